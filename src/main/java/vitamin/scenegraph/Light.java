/*
 * Data holder for a point, directional or spotlight light, with colour terms, attenuation factors
 * and spot angles; the constructor sets nothing, so every reference field starts null.
 */
package vitamin.scenegraph;

import vitamin.math.Matrix;
import vitamin.math.Vector4;

public class Light {
	public enum eLightTypes {
		LT_POINT,
		LT_DIRECTIONAL,
		LT_SPOTLIGHT
	}

	String _name;
	Vector4 _position;
	Vector4 _direction;
	eLightTypes _type;
	Matrix _localMatrix;
	Vector4 _ambient;
	Vector4 _diffuse;
	Vector4 _specular;
	float _specularExp;
	float _range;
	float _Kc;
	float _Kl;
	float _Kq;
	float _falloff;
	float _theta;
	float _phi;
	
	public Light() {
	}
	
	public String getName() {
		return _name;
	}
	
	public Vector4 getPosition() {
		return _position;
	}
}
