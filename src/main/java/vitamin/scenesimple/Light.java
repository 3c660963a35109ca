/*
 * Public data holder for a point, directional or spotlight light, with colours, attenuation and
 * spot angles. Position, direction and diffuse start with every component 1, the constructor
 * creates a fresh local matrix, and ambient and specular stay null.
 */
package vitamin.scenesimple;

import vitamin.math.Matrix;
import vitamin.math.Vector4;

public class Light {
	// Light type
	public static enum eLightTypes {
		LT_POINT,
		LT_DIRECTIONAL,
		LT_SPOTLIGHT
	}
	
	public String 		_name;
	public String		_parentName;
	public Vector4 	_position = new Vector4(1f,1f,1f,1f);
	public Vector4 	_direction = new Vector4(1f,1f,1f,1f);
	public eLightTypes 	_type;
	public Matrix 		_localMatrix;
	public Vector4 	_ambient;
	public Vector4 	_diffuse = new Vector4(1f,1f,1f,1f);
	public Vector4 	_specular;
	public float 		_specularExp;
	
	// Attenuation
	public float 		_range;
	public float 		_Kc;		// const
	public float 		_Kl;		// linear
	public float 		_Kq;		// quad.
		
	// Spotlight params
	public float 		_falloff;
	public float 		_theta;	// inner angle
	public float 		_phi;	// outer angle
	
	public Light() {
		_localMatrix = new Matrix();
	}
	
	public String getName() {
		return _name;
	}
	
	public Vector4 getPosition() {
		return _position;
	}
}
