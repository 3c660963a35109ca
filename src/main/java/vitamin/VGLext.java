package vitamin;

import javax.media.opengl.GL;

/**
 * Answers which OpenGL extensions the GL of a VGL offers. The GL is asked on each call, so a VGL
 * whose GL is set later (the singleton) is answered too.
 */
public class VGLext {

	private VGL _vgl;

	public VGLext(VGL vgl) {
		_vgl = vgl;
	}

	/**
	 * @return the GL_EXTENSIONS string, names separated by spaces
	 */
	public String getExtensions() {
		return _vgl.gl().glGetString(GL.GL_EXTENSIONS);
	}

	/**
	 * @param ext extension name
	 * @return true when that whole name is in the list; a prefix of a name does not count
	 */
	public boolean checkExtension(String ext) {
		// Each call queries and splits the whole list again. Splitting on runs of whitespace copes
		// with doubled or trailing spaces.
		for(String name : getExtensions().split("\\s+")) {
			if(name.equals(ext))
				return true;
		}
		return false;
	}
}
