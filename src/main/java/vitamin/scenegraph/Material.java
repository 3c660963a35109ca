/*
 * Surface material defaults: ambient and emissive black, diffuse and specular white, each with
 * fourth component 1, single-sided, fully opaque, and zero specular level and glossiness.
 */
package vitamin.scenegraph;

import vitamin.math.Vector4;

public class Material {
	String 			_name;
	boolean 		_doubleSided;
	float 			_opacity;
	float 			_specularLevel;
	float 			_glossiness;
	Vector4			_ambient;
	Vector4			_diffuse;
	Vector4			_specular;
	Vector4 		_emissive = new Vector4(0,0,0,1);
	public Material() {
		_ambient = new Vector4(0,0,0,1);
		_diffuse = new Vector4(1,1,1,1);
		_specular = new Vector4(1,1,1,1);
		_doubleSided = false;
		_opacity = 1.0f;
		_specularLevel = 0.0f;
		_glossiness = 0.0f;
	}
}
