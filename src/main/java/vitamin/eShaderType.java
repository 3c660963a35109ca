/*
 * Selects a shader stage; NONE stands for no stage chosen.
 */
package vitamin;

public enum eShaderType {
	
	NONE,
	VERTEX_SHADER,
	FRAGMENT_SHADER,
	GEOMETRY_SHADER
}
