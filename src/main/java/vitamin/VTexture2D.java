package vitamin;

import javax.media.opengl.GL;

/**
 * A texture on GL_TEXTURE_2D.
 */
public class VTexture2D extends VTexture {

	public VTexture2D(GL gl) {
		// This only stores the target; no texture exists until create or loadFromFile.
		super(gl, GL.GL_TEXTURE_2D);
	}
}
