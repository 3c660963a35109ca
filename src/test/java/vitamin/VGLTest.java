/*
 * Checks VGL, the drawing front end over GL. It covers setup inside a sketch and in a plain
 * program, debug logging, clearing and projection, matrix selection and readback, transforms,
 * rectangles, grids, lines and shapes, render state, extension queries and sketch paths. Most
 * tests use the VGL built on a new RecordingGL in setUp and compare the names or arguments of the
 * recorded calls. Some clear the record first so that indices count from that point.
 */
package vitamin;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import glstub.RecordingGL;
import processing.core.PApplet;
import processing.opengl.PGraphicsOpenGL;
import vitamin.math.Matrix;
import vitamin.math.Vector3;
import vitamin.math.Vector4;

public class VGLTest {

	@Rule
	public SketchFolder folder = new SketchFolder();

	RecordingGL gl;
	VGL vgl;

	@Before
	public void setUp() {
		gl = RecordingGL.create();
		vgl = new VGL(gl, new GLU());
	}

	/**
	 * Recorded call names in call order, for checking sequences.
	 */
	static List<String> names(RecordingGL gl) {
		List<String> names = new ArrayList<String>();
		for (RecordingGL.Call c : gl.calls) names.add(c.name);
		return names;
	}

	/**
	 * An applet with a size and an OpenGL renderer object, enough for the VGL(PApplet) constructor
	 * to read its width and height.
	 */
	static PApplet sketch(int w, int h) {
		PApplet applet = new PApplet();
		applet.width = w;
		applet.height = h;
		applet.g = new PGraphicsOpenGL();
		return applet;
	}

	@Test
	public void setsUpInASketch() {
		PApplet applet = sketch(320, 240);
		VGL v = new VGL(applet);
		assertEquals(320, v.getWidth());
		assertEquals(240, v.getHeight());
		assertSame(applet, v.getParent());

		// begin takes the frame's GL from beginGL; end hands it back with endGL.
		RecordingGL frame = RecordingGL.create();
		((PGraphicsOpenGL) applet.g).gl = frame;
		v.begin();
		v.background(0.5f);
		v.end();
		assertSame(frame, v.gl());
		// begin and end wrap the frame in a matrix push and pop. background(0.5) clears to grey
		// with alpha 1.
		assertEquals(Arrays.asList("glPushMatrix", "glClearColor", "glClear", "glPopMatrix"), names(frame));
		assertEquals(Arrays.asList(0.5f, 0.5f, 0.5f, 1f), frame.args("glClearColor").get(0));
	}

	@Test
	public void setsUpInAPlainProgram() {
		assertNull(vgl.getParent());
		// With no applet there is no parent, and the width stays 0.
		assertEquals(0, vgl.getWidth());
		// Outside a sketch begin(gl) draws on the GL it is handed.
		RecordingGL frame = RecordingGL.create();
		vgl.begin(frame);
		vgl.rotateZ(30);
		vgl.end();
		assertSame(frame, vgl.gl());
		assertEquals(Arrays.asList(Arrays.<Object>asList(30f, 0f, 0f, 1f)), frame.args("glRotatef"));

		// The same instance is returned each time; it has no GL until setGL and setGLU are called.
		VGL single = VGL.getSingleton();
		assertSame(single, VGL.getSingleton());
		single.setGL(gl);
		single.setGLU(new GLU());
		single.scale(2);
		assertEquals(Arrays.<Object>asList(2f, 2f, 2f), gl.args("glScalef").get(0));
	}

	@Test
	public void debugModeWritesTheLog() throws Exception {
		// The log file sits in the sketch folder root, which the rule made user.dir.
		File log = new File(folder.getRoot(), "vitamin.txt");
		// With debug off, log() leaves no file.
		VLogger.getSingleton().log("(VGLTest)  not written");
		assertFalse(log.exists());

		VGL v = new VGL(sketch(8, 8), true);
		assertTrue(v.DEBUG());
		// validate() on the new render target logs the single "Unknown" line.
		new RenderTarget2D(gl, 4, 4).validate();
		// release() comes before the file is read, and debug is then switched off so later tests
		// start without logging.
		VLogger.getSingleton().release();
		VLogger.getSingleton().enableDebug(false);
		assertEquals(Arrays.asList("(RenderTarget2D)  Unknown "), Files.readAllLines(log.toPath()));
	}

	@Test
	public void clearsAndProjects() {
		// The three-value form uses alpha 1 and clears both the colour and depth buffers.
		vgl.background(0.1f, 0.2f, 0.3f);
		assertEquals(Arrays.asList(0.1f, 0.2f, 0.3f, 1f), gl.args("glClearColor").get(0));
		assertEquals(Arrays.<Object>asList(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT), gl.args("glClear").get(0));

		// top and bottom are handed to glOrtho swapped
		vgl.ortho(-2, 2, -1, 1, 0, 10);
		// With no arguments the ortho volume is -1 to 1 on every axis.
		vgl.ortho();
		// Pixel sizes give 0 to width and 0 to height with top and bottom swapped, so y grows
		// downwards, and a fixed depth range of ±100.
		vgl.ortho(640, 480);
		vgl.ortho(0, 4, 0, 3);
		assertEquals(Arrays.asList(
				Arrays.<Object>asList(-2d, 2d, 1d, -1d, 0d, 10d),
				Arrays.<Object>asList(-1d, 1d, 1d, -1d, -1d, 1d),
				Arrays.<Object>asList(0d, 640d, 480d, 0d, -100d, 100d),
				Arrays.<Object>asList(0d, 4d, 3d, 0d, -100d, 100d)), gl.args("glOrtho"));

		gl.calls.clear();
		// Worked numbers for fov 90, aspect 1, near 1, far 3: 1 / tan(45°) = 1 at index 0; (far +
		// near) / (near - far) = 4 / -2 = -2 at index 10; -1 at index 11; 2 * far * near / (near -
		// far) = 6 / -2 = -3 at index 14. The matrix is read back afterwards with glGetFloatv.
		vgl.perspective(90, 1, 1, 3);
		assertEquals(Arrays.asList("glMatrixMode", "glLoadIdentity", "glMultMatrixd", "glGetFloatv"), names(gl));
		DoubleBuffer p = (DoubleBuffer) gl.args("glMultMatrixd").get(0).get(0);
		assertEquals(1, p.get(0), 1e-9);
		assertEquals(-2, p.get(10), 1e-9);
		assertEquals(-1, p.get(11), 1e-9);
		assertEquals(-3, p.get(14), 1e-9);

		gl.calls.clear();
		// The eye looks straight down -z with y up, so the translation is the negated eye (-1, -2,
		// -10). The view matrix is then read back.
		vgl.camera(new Vector3(1, 2, 10), new Vector3(1, 2, 0), new Vector3(0, 1, 0));
		assertEquals(Arrays.<Object>asList(GL.GL_MODELVIEW), gl.args("glMatrixMode").get(0));
		assertEquals(Arrays.<Object>asList(-1d, -2d, -10d), gl.args("glTranslated").get(0));
		assertEquals(Arrays.<Object>asList(GL.GL_MODELVIEW_MATRIX), gl.args("glGetFloatv").get(0).subList(0, 1));
	}

	@Test
	public void selectsAndClearsMatrices() {
		vgl.viewport(640, 480);
		assertEquals(Arrays.<Object>asList(0, 0, 640, 480), gl.args("glViewport").get(0));

		gl.calls.clear();
		vgl.identity(VGL.TEXTURE);
		// Unknown ids such as 99 issue no call. The six recorded names come from
		// identity(TEXTURE), setMatrixState(PROJECTION), setViewMode() and clearProjectionMatrix()
		// only.
		vgl.identity(99);
		vgl.setMatrixState(VGL.PROJECTION);
		vgl.setMatrixState(99);
		vgl.setViewMode();
		vgl.clearProjectionMatrix();
		assertEquals(Arrays.asList("glMatrixMode", "glLoadIdentity", "glMatrixMode", "glMatrixMode", "glMatrixMode", "glLoadIdentity"), names(gl));
		assertEquals(Arrays.asList(Arrays.<Object>asList(GL.GL_TEXTURE), Arrays.<Object>asList(GL.GL_PROJECTION),
				Arrays.<Object>asList(GL.GL_MODELVIEW), Arrays.<Object>asList(GL.GL_PROJECTION)), gl.args("glMatrixMode"));
	}

	@Test
	public void readsAndSetsMatrices() {
		// The matrix is read into the returned matrix's own array.
		Matrix m = vgl.getViewMatrix();
		assertEquals(GL.GL_MODELVIEW_MATRIX, gl.args("glGetFloatv").get(0).get(0));
		assertSame(m._M, ((FloatBuffer) gl.args("glGetFloatv").get(0).get(1)).array());
		// The transpose forms ask GL for the transposed enums instead of transposing locally.
		vgl.getTransposeProjMatrix();
		vgl.getTransposeViewMatrixArray();
		assertEquals(GL.GL_TRANSPOSE_PROJECTION_MATRIX, gl.args("glGetFloatv").get(1).get(0));
		assertEquals(GL.GL_TRANSPOSE_MODELVIEW_MATRIX, gl.args("glGetFloatv").get(2).get(0));

		gl.calls.clear();
		// An unknown id returns a fresh-matrix value and makes no GL call.
		assertArrayEquals(new Matrix()._M, vgl.getMatrix(99)._M, 0);
		assertTrue(gl.calls.isEmpty());

		Matrix t = new Matrix();
		t._M[12] = 5;
		vgl.pushMatrix();
		vgl.loadMatrix(t);
		vgl.multMatrix(t);
		vgl.popMatrix();
		assertEquals(Arrays.asList("glPushMatrix", "glLoadMatrixf", "glMultMatrixf", "glPopMatrix"), names(gl));
		// multMatrix passes the matrix's own array.
		assertSame(t._M, ((FloatBuffer) gl.args("glMultMatrixf").get(0).get(0)).array());
	}

	@Test
	public void transforms() {
		vgl.translate(1, 2);
		// The two-value form sets z to 0. The Vector4 form uses x, y, z and drops w.
		vgl.translate(new Vector4(3, 4, 5, 6));
		vgl.rotate(45);
		// rotate(angle) turns about (1, 1, 1). The Vector4 form takes w as the angle and x, y, z
		// as the axis.
		vgl.rotate(new Vector4(1, 0, 0, 90));
		vgl.rotateY(10);
		vgl.scale(1, 2, 3);
		assertEquals(Arrays.asList(Arrays.<Object>asList(1f, 2f, 0f), Arrays.<Object>asList(3f, 4f, 5f)), gl.args("glTranslatef"));
		assertEquals(Arrays.asList(Arrays.<Object>asList(45f, 1f, 1f, 1f), Arrays.<Object>asList(90f, 1f, 0f, 0f),
				Arrays.<Object>asList(10f, 0f, 1f, 0f)), gl.args("glRotatef"));
		assertEquals(Arrays.<Object>asList(1f, 2f, 3f), gl.args("glScalef").get(0));
	}

	@Test
	public void drawsRectanglesWithTextureScaleOffsetAndFlip() {
		vgl.fill(1, 0, 0, 0.5f);
		vgl.texCoordScale(2, 1);
		vgl.texCoordOffset(0.5f, 0);
		// The centre form takes half sizes: x 10 ± 2 gives 8 to 12, y 20 ± 3 gives 17 to 23, at z
		// 1. u = u * 2 + 0.5 gives 0.5 and 2.5, and v stays 0 and 1.
		vgl.rect(10, 20, 1, 2, 3);
		assertEquals(Arrays.asList(Arrays.<Object>asList(8f, 17f, 1f), Arrays.<Object>asList(12f, 17f, 1f),
				Arrays.<Object>asList(12f, 23f, 1f), Arrays.<Object>asList(8f, 23f, 1f)), gl.args("glVertex3f"));
		assertEquals(Arrays.asList(Arrays.<Object>asList(0.5f, 0f), Arrays.<Object>asList(2.5f, 0f),
				Arrays.<Object>asList(2.5f, 1f), Arrays.<Object>asList(0.5f, 1f)), gl.args("glTexCoord2f"));
		assertEquals(Arrays.<Object>asList(1f, 0f, 0f, 0.5f), gl.args("glColor4f").get(0));

		// flipped, every corner takes the v offset with the same sign
		gl.calls.clear();
		vgl.setFlipV(true);
		vgl.texCoordOffset(0.5f, 0.25f);
		vgl.rect(0, 0, 0, 1, 1);
		// Flipped v is 1 - v - 0.25: corner v 0 gives 0.75, and v 1 gives -0.25.
		assertEquals(Arrays.asList(Arrays.<Object>asList(0.5f, 0.75f), Arrays.<Object>asList(2.5f, 0.75f),
				Arrays.<Object>asList(2.5f, -0.25f), Arrays.<Object>asList(0.5f, -0.25f)), gl.args("glTexCoord2f"));
		vgl.rectXZ(0, 0, 0, 1, 1);
		vgl.rectTopCorner(0, 0, 0, 1, 1);
		// The fourth corners of rectXZ (index 7) and rectTopCorner (index 11) take the same
		// flipped value as rect's.
		assertEquals(Arrays.<Object>asList(0.5f, -0.25f), gl.args("glTexCoord2f").get(7));
		assertEquals(Arrays.<Object>asList(0.5f, -0.25f), gl.args("glTexCoord2f").get(11));

		// the corner forms reach from (x, y) by the full sizes
		gl.calls.clear();
		vgl.rect(1, 1, 2, 3);
		vgl.rectTopCorner(1, 1, 0, 2, 3);
		assertEquals(Arrays.<Object>asList(3f, 4f, 0f), gl.args("glVertex3f").get(2));
		assertEquals(Arrays.<Object>asList(3f, 4f, 0f), gl.args("glVertex3f").get(6));

		gl.calls.clear();
		// rectXZ(1, 2) lies in the XZ plane with an up normal and half sizes 1 and 2, starting at
		// (-1, 0, -2). quad(1)'s first vertex is (-1, 1, 0).
		vgl.rectXZ(1, 2);
		vgl.quad(1);
		assertEquals(Arrays.<Object>asList(0f, 1f, 0f), gl.args("glNormal3f").get(0));
		assertEquals(Arrays.<Object>asList(-1f, 0f, -2f), gl.args("glVertex3f").get(0));
		assertEquals(Arrays.<Object>asList(-1f, 1f, 0f), gl.args("glVertex3f").get(4));
	}

	@Test
	public void drawsGridsAsStrips() {
		// yCells strips of xCells+1 vertex pairs cover the whole grid
		vgl.drawGrid(0, 0, 0, 10, 10, 5, 3);
		assertEquals(3, gl.args("glBegin").size());
		assertEquals(Arrays.<Object>asList(GL.GL_TRIANGLE_STRIP), gl.args("glBegin").get(0));
		assertEquals(36, gl.args("glVertex3f").size());
		assertEquals(Arrays.<Object>asList(-5f, -5f, 0f), gl.args("glVertex3f").get(0));
		assertEquals(Arrays.<Object>asList(5f, 5f, 0f), gl.args("glVertex3f").get(35));

		gl.calls.clear();
		// One 4 x 4 cell at height 1 is one strip of 4 vertices, alternating z -2 and 2 at each x.
		vgl.drawGridXZ(0, 1, 0, 4, 4, 1, 1);
		assertEquals(Arrays.asList(Arrays.<Object>asList(-2f, 1f, -2f), Arrays.<Object>asList(-2f, 1f, 2f),
				Arrays.<Object>asList(2f, 1f, -2f), Arrays.<Object>asList(2f, 1f, 2f)), gl.args("glVertex3f"));
		assertEquals(Arrays.<Object>asList(0f, 1f, 0f), gl.args("glNormal3f").get(0));
	}

	@Test
	public void drawsLinesAndShapes() {
		Vector3 a = new Vector3(0, 0, 0);
		Vector3 b = new Vector3(1, 1, 1);
		vgl.fill(0.5f);
		vgl.line(a, b);
		vgl.line(a, b, 0.2f, 0.8f);
		vgl.line(a, b, 1, 0, 0, 1, 0, 1, 0, 1);
		vgl.line(a, b, new Vector4(0, 0, 1, 1), new Vector4(1, 1, 1, 1));
		vgl.line(0, 0, 0, 2, 2, 2);
		// Expected colours in order: the plain line uses the fill. The two-float form gives each
		// end a grey with alpha equal to the grey. The RGBA and Vector4 forms colour each end. The
		// six-float form uses the fill again. Five lines give 10 vertices.
		assertEquals(Arrays.asList(Arrays.<Object>asList(0.5f, 0.5f, 0.5f, 1f), Arrays.<Object>asList(0.2f, 0.2f, 0.2f, 0.2f),
				Arrays.<Object>asList(0.8f, 0.8f, 0.8f, 0.8f), Arrays.<Object>asList(1f, 0f, 0f, 1f), Arrays.<Object>asList(0f, 1f, 0f, 1f),
				Arrays.<Object>asList(0f, 0f, 1f, 1f), Arrays.<Object>asList(1f, 1f, 1f, 1f), Arrays.<Object>asList(0.5f, 0.5f, 0.5f, 1f)),
				gl.args("glColor4f"));
		assertEquals(10, gl.args("glVertex3f").size());

		// Indexed by eFaceType ordinal, so this table must follow the enum order.
		int[] modes = {GL.GL_POINTS, GL.GL_LINES, GL.GL_TRIANGLES, GL.GL_QUADS, GL.GL_LINE_STRIP, GL.GL_TRIANGLE_STRIP, GL.GL_QUAD_STRIP};
		for (eFaceType ft : eFaceType.values()) {
			gl.calls.clear();
			vgl.beginShape(ft);
			vgl.texcoord(0, 1);
			vgl.vertex(a);
			vgl.endShape();
			assertEquals(Arrays.<Object>asList(modes[ft.ordinal()]), gl.args("glBegin").get(0));
			// beginShape issues the current colour once, right after glBegin.
			assertEquals(Arrays.asList("glBegin", "glColor4f", "glTexCoord2f", "glVertex3f", "glEnd"), names(gl));
		}
	}

	@Test
	public void switchesRenderState() {
		vgl.setBlend(true);
		vgl.disableBlend();
		vgl.enableLighting(true);
		// Passing 2 enables the rectangle target, while GL_TEXTURE_2D is disabled as itself.
		vgl.enableTexture(true, 2);
		vgl.enableTexture(false, GL.GL_TEXTURE_2D);
		// setDepthWrite(false) disables the depth test; the depth mask is set only by
		// setDepthMask.
		vgl.setDepthWrite(false);
		assertEquals(Arrays.asList(Arrays.<Object>asList(GL.GL_BLEND), Arrays.<Object>asList(GL.GL_LIGHTING),
				Arrays.<Object>asList(GL.GL_TEXTURE_RECTANGLE_ARB)), gl.args("glEnable"));
		assertEquals(Arrays.asList(Arrays.<Object>asList(GL.GL_BLEND), Arrays.<Object>asList(GL.GL_TEXTURE_2D),
				Arrays.<Object>asList(GL.GL_DEPTH_TEST)), gl.args("glDisable"));

		vgl.setAlphaBlend();
		vgl.setAdditiveBlend();
		vgl.setOneBlend();
		assertEquals(Arrays.asList(Arrays.<Object>asList(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA),
				Arrays.<Object>asList(GL.GL_SRC_ALPHA, GL.GL_ONE), Arrays.<Object>asList(GL.GL_ONE, GL.GL_ONE)), gl.args("glBlendFunc"));

		vgl.setDepthMask(false);
		// Turning vsync on sets a swap interval of 1.
		vgl.setVSync(true);
		assertTrue(vgl.isvSyncEnabled());
		assertEquals(Arrays.<Object>asList(false), gl.args("glDepthMask").get(0));
		assertEquals(Arrays.<Object>asList(1), gl.args("setSwapInterval").get(0));
	}

	@Test
	public void answersExtensionsByWholeName() {
		assertEquals(RecordingGL.EXTENSIONS, vgl.getExtensions());
		// Matching is by whole name: a prefix of a listed extension is not found.
		assertTrue(vgl.checkExtension("GL_EXT_framebuffer_object"));
		assertFalse(vgl.checkExtension("GL_EXT_framebuffer"));
		assertFalse(vgl.checkExtension("GL_NV_fence"));
	}

	@Test
	public void resolvesSketchAndDataPaths() {
		String root = folder.getRoot().getPath();
		// Both paths resolve against user.dir; data paths go through the data folder.
		assertEquals(root + File.separator + "log.txt", VStringUtils.sketchPath("log.txt"));
		assertEquals(root + File.separator + "data" + File.separator + "a.png", VStringUtils.dataPath("a.png"));
	}
}
