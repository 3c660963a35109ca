package vitamin;

import javax.media.opengl.GL;

public class VTextureRECT extends VTexture {

	/**
	 * Every constructor and create call uses GL_TEXTURE_RECTANGLE_ARB, so this texture is always
	 * allocated and loaded as a rectangle texture.
	 */
	public VTextureRECT (GL gl) {
		super(gl,GL.GL_TEXTURE_RECTANGLE_ARB);
		_textureType = 2; // rectangle texture
	}
	
	public VTextureRECT(GL gl, String filename){
		super(gl,GL.GL_TEXTURE_RECTANGLE_ARB);
		_textureType = 2;
		loadFromFile(filename);
	}
	
	@Override
	public void create (int width, int height, int surfaceFormat) {
		// Linear filtering with clamp-to-edge wrapping is the default sampler for both create and
		// loadFromFile.
		VSamplerState samp = new VSamplerState (GL.GL_LINEAR, GL.GL_LINEAR, GL.GL_CLAMP_TO_EDGE, GL.GL_CLAMP_TO_EDGE) ;
		
		create(GL.GL_TEXTURE_RECTANGLE_ARB, width, height, surfaceFormat, samp);
	}
	
	public void create (int width, int height, int surfaceFormat, VSamplerState samp) {
		create(GL.GL_TEXTURE_RECTANGLE_ARB, width, height, surfaceFormat, samp);
	}
	
	public void loadFromFile(String filename){
		VSamplerState samp = new VSamplerState (GL.GL_LINEAR, GL.GL_LINEAR, GL.GL_CLAMP_TO_EDGE, GL.GL_CLAMP_TO_EDGE);
		super.loadFromFile(filename,false, samp);
	}

}
