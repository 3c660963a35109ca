/*
 * Selects a shader language; NONE stands for no language chosen.
 */
package vitamin;

public enum eShaderLanguageType {
	
	NONE,
	CG,
	GLSL,
	CGFX
}
