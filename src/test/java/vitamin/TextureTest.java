/*
 * Checks texture loading, creation and release through VGL, render-to-texture with RenderTarget2D,
 * and VImage's file readers. Image files are built in memory (PNG through ImageIO, TGA byte by
 * byte) and written into the sketch's data folder. The asserts read the RecordingGL's calls by
 * name and position, so indices such as the sixth glTexParameteri depend on how many parameter
 * calls each earlier load made.
 */
package vitamin;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import glstub.RecordingGL;

public class TextureTest {

	@Rule
	public SketchFolder folder = new SketchFolder();

	RecordingGL gl;
	VGL vgl;

	@Before
	public void setUp() {
		gl = RecordingGL.create();
		vgl = new VGL(gl, new GLU());
	}

	/** A PNG of the given packed ARGB pixels, one row. */
	public static byte[] png(int... argb) throws Exception {
		BufferedImage img = new BufferedImage(argb.length, 1, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, argb.length, 1, argb, 0, argb.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A TGA file: 18 header bytes, then the body. */
	static byte[] tga(int type, int bits, int descriptor, int w, int h, int... body) {
		byte[] b = new byte[18 + body.length];
		b[2] = (byte) type;
		b[12] = (byte) w;
		b[14] = (byte) h;
		b[16] = (byte) bits;
		b[17] = (byte) descriptor;
		for (int i = 0; i < body.length; i++) b[18 + i] = (byte) body[i];
		return b;
	}

	/**
	 * Reads through a duplicate so the recorded buffer's position is left alone for later reads.
	 */
	static byte[] bytes(Object buffer) {
		ByteBuffer bb = (ByteBuffer) buffer;
		byte[] b = new byte[bb.remaining()];
		bb.duplicate().get(b);
		return b;
	}

	@Test
	public void loadsTexturesFromTheDataFolder() throws Exception {
		// A red pixel with alpha 0x80 and an opaque green one. The upload bytes below are these
		// ARGB ints reordered to RGBA: FF 00 00 80, then 00 FF 00 FF.
		folder.data("a.png", png(0x80FF0000, 0xFF00FF00));
		int id = vgl.loadTexture("a.png");
		assertEquals(0, id);
		// The sixth parameter call of a 2D load turns on mipmap generation.
		assertEquals(Arrays.<Object>asList(GL.GL_TEXTURE_2D, GL.GL_GENERATE_MIPMAP, GL.GL_TRUE), gl.args("glTexParameteri").get(5));
		java.util.List<Object> image = gl.args("glTexImage2D").get(0);
		assertEquals(Arrays.<Object>asList(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, 2, 1, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE), image.subList(0, 8));
		assertArrayEquals(new byte[] {(byte) 0xFF, 0, 0, (byte) 0x80, 0, (byte) 0xFF, 0, (byte) 0xFF}, bytes(image.get(8)));

		// a rectangle texture from a TGA: no mipmaps; BGR in the file, RGB to GL
		folder.data("b.tga", tga(2, 24, 0x20, 1, 1, 3, 2, 1));
		assertEquals(1, vgl.addTexture(GL.GL_TEXTURE_RECTANGLE_ARB, "b.tga"));
		assertEquals(Arrays.<Object>asList(GL.GL_TEXTURE_RECTANGLE_ARB, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE), gl.args("glTexParameteri").get(9));
		// The wrap-T call is the last of ten, so the rectangle load sets no mipmap parameter.
		assertEquals(10, gl.args("glTexParameteri").size());
		image = gl.args("glTexImage2D").get(1);
		assertEquals(Arrays.<Object>asList(GL.GL_TEXTURE_RECTANGLE_ARB, 0, GL.GL_RGB, 1, 1, 0, GL.GL_RGB), image.subList(0, 7));
		assertArrayEquals(new byte[] {1, 2, 3}, bytes(image.get(8)));

		gl.calls.clear();
		// Texture index 1 binds GL name 2; indices and GL texture names differ.
		vgl.enableTexture(1);
		assertEquals(Arrays.<Object>asList(GL.GL_TEXTURE_RECTANGLE_ARB, 2), gl.args("glBindTexture").get(0));

		// a paletted image reads as ARGB: its packed pixels go up as BGRA bytes
		BufferedImage paletted = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_INDEXED);
		paletted.setRGB(0, 0, 0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(paletted, "png", out);
		folder.data("p.png", out.toByteArray());
		assertEquals(2, vgl.loadTexture("p.png"));
		// The record was cleared above, so get(0) is this upload.
		image = gl.args("glTexImage2D").get(0);
		assertEquals(Arrays.<Object>asList(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, 1, 1, 0, GL.GL_BGRA), image.subList(0, 7));
		// 0xFF3366CC as bytes in memory order: CC 66 33 FF, hence the BGRA format.
		assertArrayEquals(new byte[] {(byte) 0xCC, 0x66, 0x33, (byte) 0xFF}, bytes(image.get(8)));
	}

	@Test
	public void createsRemovesAndReleasesTextures() {
		int color = vgl.createRenderTarget(GL.GL_TEXTURE_2D, 64, 32, VImage.RGBA, new VSamplerState());
		// -1 in a sampler leaves that setting alone
		VSamplerState clamp = new VSamplerState(GL.GL_NEAREST, GL.GL_NEAREST, GL.GL_CLAMP, GL.GL_CLAMP);
		int depth = vgl.createRenderDepth(64, 32, GL.GL_DEPTH_COMPONENT24, clamp);
		assertEquals(Arrays.asList(0, 1), Arrays.asList(color, depth));
		// A null pixel pointer allocates storage without uploading data.
		assertEquals(Arrays.<Object>asList(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, 64, 32, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, null), gl.args("glTexImage2D").get(0));
		assertEquals(Arrays.<Object>asList(GL.GL_TEXTURE_2D, 0, GL.GL_DEPTH_COMPONENT24, 64, 32, 0, GL.GL_DEPTH_COMPONENT, GL.GL_UNSIGNED_INT, null), gl.args("glTexImage2D").get(1));
		// The two targets together make 9 glTexParameteri calls and one glTexParameterf.
		assertEquals(5 + 4, gl.args("glTexParameteri").size());
		assertEquals(1, gl.args("glTexParameterf").size());

		VTextureRECT rect = new VTextureRECT(gl);
		rect.create(16, 8, VImage.RGB);
		assertEquals(Arrays.<Object>asList(GL.GL_TEXTURE_RECTANGLE_ARB, 0, GL.GL_RGB, 16, 8, 0, GL.GL_RGB, GL.GL_UNSIGNED_BYTE, null), gl.args("glTexImage2D").get(2));
		// Index 12 is the fourth parameter call after the 9 above, so the rectangle texture clamps
		// T as its fourth setting.
		assertEquals(Arrays.<Object>asList(GL.GL_TEXTURE_RECTANGLE_ARB, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE), gl.args("glTexParameteri").get(12));

		// Index 0 holds GL name 1. release() then deletes only the remaining name 2, giving two
		// delete calls in all.
		vgl.removeTexture(color);
		assertArrayEquals(new int[] {1}, (int[]) gl.args("glDeleteTextures").get(0).get(1));
		vgl.release();
		assertEquals(2, gl.args("glDeleteTextures").size());
		assertArrayEquals(new int[] {2}, (int[]) gl.args("glDeleteTextures").get(1).get(1));
	}

	@Test
	public void rendersToATexture() {
		RenderTarget2D rt = new RenderTarget2D(gl, 64, 32);
		// The render target allocates its colour texture at the given size with no data, RGB
		// inside and BGR as the source format.
		assertEquals(Arrays.<Object>asList(GL.GL_TEXTURE_2D, 0, GL.GL_RGB, 64, 32, 0, GL.GL_BGR, GL.GL_UNSIGNED_BYTE, null), gl.args("glTexImage2D").get(0));
		int fbo = rt.getId();
		assertTrue(fbo > 0);

		gl.calls.clear();
		rt.bind();
		rt.attachTexture(GL.GL_COLOR_ATTACHMENT0_EXT, GL.GL_TEXTURE_2D, 1);
		rt.attachRenderBuffer(GL.GL_DEPTH_COMPONENT24);
		// -1 selects GL_NONE for both draw and read. 1 selects colour attachment 1. 7 issues no
		// call, since the draw buffers list below has only three entries.
		rt.setDrawBuffer(-1);
		rt.setDrawBuffer(1);
		rt.setDrawBuffer(7);
		// Restoring sets both the draw and read buffers back to GL_BACK.
		rt.restoreDrawBuffer();
		rt.disable();
		rt.delete();
		assertEquals(Arrays.asList(Arrays.<Object>asList(GL.GL_FRAMEBUFFER_EXT, fbo), Arrays.<Object>asList(GL.GL_FRAMEBUFFER_EXT, 0)), gl.args("glBindFramebufferEXT"));
		assertEquals(Arrays.<Object>asList(GL.GL_FRAMEBUFFER_EXT, GL.GL_COLOR_ATTACHMENT0_EXT, GL.GL_TEXTURE_2D, 1, 0), gl.args("glFramebufferTexture2DEXT").get(0));
		// The renderbuffer name is read from the out array that glGenRenderbuffersEXT filled.
		int rb = ((int[]) gl.args("glGenRenderbuffersEXT").get(0).get(1))[0];
		assertEquals(Arrays.<Object>asList(GL.GL_RENDERBUFFER_EXT, GL.GL_DEPTH_COMPONENT24, 64, 32), gl.args("glRenderbufferStorageEXT").get(0));
		assertEquals(Arrays.<Object>asList(GL.GL_FRAMEBUFFER_EXT, GL.GL_DEPTH_ATTACHMENT_EXT, GL.GL_RENDERBUFFER_EXT, rb), gl.args("glFramebufferRenderbufferEXT").get(0));
		assertEquals(Arrays.asList(Arrays.<Object>asList(GL.GL_NONE), Arrays.<Object>asList(GL.GL_COLOR_ATTACHMENT1_EXT), Arrays.<Object>asList(GL.GL_BACK)), gl.args("glDrawBuffer"));
		assertEquals(Arrays.asList(Arrays.<Object>asList(GL.GL_NONE), Arrays.<Object>asList(GL.GL_BACK)), gl.args("glReadBuffer"));
		assertEquals(1, gl.args("glDeleteFramebuffersEXT").size());
		assertEquals(1, gl.args("glDeleteRenderbuffersEXT").size());
	}

	@Test
	public void readsImageIOAndTgaFiles() throws Exception {
		VImage img = new VImage();
		assertTrue(img.loadFromFile(folder.data("c.png", png(0xFF102030, 0x00000000)).getPath()));
		assertEquals(2, img.getWidth());
		assertEquals(VImage.RGBA, img.getFormat());
		// The fully transparent pixel stays 0, so alpha is kept as read.
		assertArrayEquals(new int[] {0xFF102030, 0}, img.getData());

		// raw: the top row comes first, whichever the origin
		String raw = folder.data("raw.tga", tga(2, 24, 0, 1, 2, 1, 2, 3, 4, 5, 6)).getPath();
		assertTrue(img.loadFromFile(raw));
		assertEquals(VImage.RGB, img.getFormat());
		// Each BGR triple becomes an opaque ARGB int: 1, 2, 3 gives 0xFF030201. The bottom-up
		// file's last row becomes the first.
		assertArrayEquals(new int[] {0xFF060504, 0xFF030201}, img.getData());
		assertTrue(img.loadFromFile(folder.data("top.tga", tga(2, 24, 0x20, 1, 2, 1, 2, 3, 4, 5, 6)).getPath()));
		// Descriptor 0x20 marks a top origin, so the file order is kept.
		assertArrayEquals(new int[] {0xFF030201, 0xFF060504}, img.getData());

		// run-length encoded, bottom-up: a run of 2 and 2 raw pixels, then the rows are turned round
		assertTrue(img.loadFromFile(folder.data("rle.tga", tga(10, 24, 0, 2, 2, 0x81, 1, 2, 3, 0x01, 4, 5, 6, 7, 8, 9)).getPath()));
		// Header 0x81 has the run bit set and a count of 1 + 1 = 2 copies of one pixel. Header
		// 0x01 is a raw packet of 2 pixels. The run fills the file's first row, which becomes the
		// bottom row.
		assertArrayEquals(new int[] {0xFF060504, 0xFF090807, 0xFF030201, 0xFF030201}, img.getData());

		// Type 3 is greyscale; 8 bits with descriptor 0x08 reads as ALPHA, and the byte values are
		// kept unchanged as ints.
		assertTrue(img.loadFromFile(folder.data("grey.tga", tga(3, 8, 0x08, 2, 1, 7, 200)).getPath()));
		assertEquals(VImage.ALPHA, img.getFormat());
		assertArrayEquals(new int[] {7, 200}, img.getData());

		// every load closes its file, whether it succeeds or not
		int open = SketchFolder.openFiles();
		// 16-bit true colour is rejected. Counting entries in /proc/self/fd before and after shows
		// no file handle is left open.
		assertFalse(img.loadFromFile(folder.data("16bit.tga", tga(2, 16, 0, 1, 1, 0, 0)).getPath()));
		assertTrue(img.loadFromFile(raw));
		assertEquals(open, SketchFolder.openFiles());
		assertFalse(img.loadFromFile(new File(folder.getRoot(), "missing.png").getPath()));
		assertFalse(img.loadFromFile(new File(folder.getRoot(), "missing.tga").getPath()));

		VImage made = new VImage(2, 1, VImage.BGR);
		// Three values are given for a 2 x 1 image, and pixels() returns only the first two.
		made.setData(new int[] {5, 6, 7});
		assertArrayEquals(new int[] {5, 6}, made.pixels());
		assertEquals(VImage.BGR, made.getFormat());
	}
}
