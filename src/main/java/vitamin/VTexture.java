package vitamin;

import java.nio.ByteBuffer;

import javax.media.opengl.GL;

/**
 * One GL texture object on a target such as GL_TEXTURE_2D or GL_TEXTURE_RECTANGLE_ARB. Format codes
 * are VImage's format constants; the pixels of an image are uploaded in the format it reports, as
 * packed ARGB when it reports NONE.
 */
public class VTexture {

	/**
	 * GL pixel format, internal format and the bit shift of each channel in a packed 0xAARRGGBB
	 * pixel, indexed by the VImage format constant (LUMINANCE, RGB, RGBA, ARGB, ALPHA, BGR, BGRA,
	 * LUMINANCE_ALPHA).
	 */
	static final int[] GL_FORMATS = { GL.GL_LUMINANCE, GL.GL_RGB, GL.GL_RGBA, GL.GL_BGRA,
		GL.GL_ALPHA, GL.GL_BGR, GL.GL_BGRA, GL.GL_LUMINANCE_ALPHA };
	static final int[] GL_INTERNAL_FORMATS = { GL.GL_LUMINANCE, GL.GL_RGB, GL.GL_RGBA, GL.GL_RGBA,
		GL.GL_ALPHA, GL.GL_RGB, GL.GL_RGBA, GL.GL_LUMINANCE_ALPHA };
	/**
	 * Example: ARGB 0xFF102030 with shifts 0, 8, 16, 24 gives bytes 0x30, 0x20, 0x10, 0xFF, that
	 * is B, G, R, A, hence GL_BGRA.
	 */
	static final int[][] CHANNEL_SHIFTS = { {0}, {16, 8, 0}, {16, 8, 0, 24}, {0, 8, 16, 24},
		{0}, {0, 8, 16}, {0, 8, 16, 24}, {0, 24} };
	
	GL _gl;
	int _id;
	int _targetID;
	/**
	 * 1 for a 2D texture, 2 for a rectangle texture: the shorthand VGL.enableTexture(boolean, int)
	 * takes.
	 */
	int _textureType;
	
	public VTexture(GL gl, int target) {
		_gl = gl;
		_targetID = target;
		// Any target other than a rectangle texture counts as 2D here.
		_textureType = (target == GL.GL_TEXTURE_RECTANGLE_ARB) ? 2 : 1;
	}
	
	/**
	 * Loads the file at once, with mipmaps unless the target is a rectangle texture.
	 */
	public VTexture(GL gl, int target, String filename) {
		this(gl, target);
		loadFromFile(filename, target != GL.GL_TEXTURE_RECTANGLE_ARB, null);
	}
	
	/**
	 * Creates an empty texture of the given size with the sampler's settings.
	 */
	public void create(int target, int width, int height, int format, VSamplerState sampler) {
		_targetID = target;
		generate(sampler);
		// A null pixel pointer reserves storage without uploading; the contents stay undefined
		// until written.
		_gl.glTexImage2D(_targetID, 0, GL_INTERNAL_FORMATS[format], width, height, 0, GL_FORMATS[format], GL.GL_UNSIGNED_BYTE, null);
	}
	
	public void create(int width, int height, int format) {
		create(_targetID, width, height, format, new VSamplerState());
	}
	
	/**
	 * Creates an empty depth texture; format is the GL depth format, e.g. GL_DEPTH_COMPONENT24.
	 */
	public void createDepth(int width, int height, int format, VSamplerState sampler) {
		generate(sampler);
		_gl.glTexImage2D(_targetID, 0, format, width, height, 0, GL.GL_DEPTH_COMPONENT, GL.GL_UNSIGNED_INT, null);
	}
	
	/**
	 * Reads the file through VImage and uploads its pixels. Mipmaps are built by GL
	 * (GL_GENERATE_MIPMAP). Without a sampler the texture filters linearly.
	 * 
	 * @return false when the file could not be read
	 */
	public boolean loadFromFile(String filename, boolean mipmaps, VSamplerState sampler) {
		VImage img = new VImage();
		if(!img.loadFromFile(filename)) {
			System.err.println("(VTexture)  Failed to load texture: " + filename);
			return false;
		}
		
		// Rectangle textures take neither mipmaps nor repeat, so without mipmaps the default clamps.
		if(sampler == null) {
			sampler = mipmaps ? new VSamplerState(GL.GL_REPEAT, GL.GL_REPEAT, GL.GL_REPEAT, GL.GL_LINEAR_MIPMAP_LINEAR, GL.GL_LINEAR, 16)
				: new VSamplerState(GL.GL_LINEAR, GL.GL_LINEAR, GL.GL_CLAMP_TO_EDGE, GL.GL_CLAMP_TO_EDGE);
		}
		generate(sampler);
		if(mipmaps)
			_gl.glTexParameteri(_targetID, GL.GL_GENERATE_MIPMAP, GL.GL_TRUE);
		
		// Each packed pixel is split into the channels of its format, one byte each.
		int format = (img.getFormat() == VImage.NONE) ? VImage.ARGB : img.getFormat();
		int[] shifts = CHANNEL_SHIFTS[format];
		int[] data = img.getData();
		// One byte per channel: a 256 x 256 RGB image takes 65536 x 3 = 196608 bytes.
		ByteBuffer pixels = ByteBuffer.allocate(data.length * shifts.length);
		for(int p : data) {
			for(int s : shifts)
				pixels.put((byte)(p >>> s));
		}
		// The puts leave the position at the end, and rewinding lets GL read from the first byte.
		pixels.rewind();
		
		// Rows need not be a multiple of four bytes: an RGB row 5 pixels wide is 15 bytes.
		_gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 1);
		_gl.glTexImage2D(_targetID, 0, GL_INTERNAL_FORMATS[format], img.getWidth(), img.getHeight(), 0, GL_FORMATS[format], GL.GL_UNSIGNED_BYTE, pixels);
		return true;
	}
	
	/**
	 * Makes a new texture name, binds it and applies the sampler; a setting of -1 is left alone.
	 */
	void generate(VSamplerState s) {
		int[] ids = new int[1];
		_gl.glGenTextures(1, ids, 0);
		_id = ids[0];
		// glTexParameter acts on the bound texture, so the binding must come first.
		_gl.glBindTexture(_targetID, _id);
		
		if(s._minFilter != -1) _gl.glTexParameteri(_targetID, GL.GL_TEXTURE_MIN_FILTER, s._minFilter);
		if(s._magFilter != -1) _gl.glTexParameteri(_targetID, GL.GL_TEXTURE_MAG_FILTER, s._magFilter);
		if(s._wrapS != -1) _gl.glTexParameteri(_targetID, GL.GL_TEXTURE_WRAP_S, s._wrapS);
		if(s._wrapT != -1) _gl.glTexParameteri(_targetID, GL.GL_TEXTURE_WRAP_T, s._wrapT);
		if(s._wrapR != -1) _gl.glTexParameteri(_targetID, GL.GL_TEXTURE_WRAP_R, s._wrapR);
		if(s._anisotropy != -1) _gl.glTexParameterf(_targetID, GL.GL_TEXTURE_MAX_ANISOTROPY_EXT, s._anisotropy);
	}
	
	/**
	 * Binds the texture to its target.
	 */
	public void enable() {
		_gl.glBindTexture(_targetID, _id);
	}
	
	public int getId() {
		return _id;
	}
	
	/**
	 * Deletes the texture; a texture already removed (id 0) is left alone.
	 */
	public void release() {
		// GL never hands out 0 as a texture name, so 0 marks a deleted texture and a second
		// release does nothing.
		if(_id != 0) {
			int[] tmp = {_id};
			_gl.glDeleteTextures(1, tmp, 0);
			_id = 0;
		}
	}
}
