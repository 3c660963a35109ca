package vitamin.scenesimple;

import java.util.ArrayList;

import vitamin.VTexture;
import vitamin.math.Vector4;

/**
 * Material with colour terms and textures. MMLoader fills the values and the texture names; the
 * Scene loads the textures into _texList, which stays null when the material names none.
 */
public class StandardMaterial extends Material {
	boolean				_doubleSided;
	float				_opacity;
	float				_glossiness;
	float				_specularLevel;
	Vector4				_emissive = new Vector4(0, 0, 0, 1);
	Vector4				_ambient = new Vector4(0, 0, 0, 1);
	Vector4				_diffuse = new Vector4(1, 1, 1, 1);
	Vector4				_specular = new Vector4(1, 1, 1, 1);
	int					_numOfTextures;
	ArrayList<String>	_texNames = new ArrayList<String>();
	ArrayList<VTexture>	_texList;
	
	StandardMaterial() {
		_type = eMaterialType.STANDARD;
		// Opacity is the only float term that starts at 1; glossiness and specular level start at
		// 0.
		_opacity = 1.0f;
	}
}
