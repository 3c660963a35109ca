/*
 * Loads .mm scene files through VGL and builds meshes by hand, then checks what the meshes hold
 * and the GL calls their drawing makes. A recording GL keeps each call with its arguments;
 * clearing it before a draw lets the counts cover that draw alone. Texture and effect objects are
 * created on the same recording GL, so their ids can be matched against the bind and parameter
 * calls.
 */
package vitamin.scenesimple;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import glstub.RecordingGL;
import vitamin.ShaderCGFX;
import vitamin.ShaderTest;
import vitamin.SketchFolder;
import vitamin.TextureTest;
import vitamin.VGL;
import vitamin.VTexture;
import vitamin.VTexture2D;
import vitamin.math.Matrix;
import vitamin.math.Vector2;
import vitamin.math.Vector3;

public class SceneTest {

	@Rule
	public SketchFolder folder = new SketchFolder();

	RecordingGL gl;

	@Before
	public void setUp() {
		gl = RecordingGL.create();
	}

	static void assertVector(float x, float y, float z, Vector3 v) {
		assertArrayEquals(new float[] {x, y, z}, new float[] {v.x, v.y, v.z}, 1e-6f);
	}

	@Test
	public void loadsAndRendersAScene() throws Exception {
		folder.data("brick.png", TextureTest.png(0xFFFF0000));
		VGL vgl = new VGL(gl, new GLU());
		// The resource file holds three materials, two meshes and one each of light, camera and
		// helper; the list compares those counts in that order.
		Scene scene = vgl.loadScene(new File(getClass().getResource("scene.mm").toURI()).getPath());
		assertEquals(Arrays.<java.lang.Object>asList(3, 2, 1, 1, 1), Arrays.<java.lang.Object>asList(scene._materials.size(), scene._meshes.size(),
				scene._lights.size(), scene._cameras.size(), scene._helpers.size()));

		// names that point forward in the file are resolved
		Mesh top = scene._meshes.get(0);
		// The top mesh names a parent that comes later in the file. Its world matrix is the
		// parent's world matrix times its own local matrix.
		Mesh base = scene._meshes.get(1);
		assertSame(base, top._parent);
		assertEquals(Arrays.asList(top), base._children);
		assertArrayEquals(Matrix.mul(base._worldMatrix, top._localMatrix)._M, top._worldMatrix._M, 0);
		StandardMaterial brick = (StandardMaterial) base._mat;
		StandardMaterial plain = (StandardMaterial) scene._materials.get(1);
		assertEquals(Arrays.<Material>asList(brick, plain), ((MultiMaterial) top._mat)._matList);
		assertEquals(0.8f, brick._diffuse.x, 0);
		assertTrue(plain._doubleSided);
		assertNull(plain._texList);
		// An id above zero shows the brick texture was created from brick.png in the sketch's data
		// folder.
		int brickTex = brick._texList.get(0).getId();
		assertTrue(brickTex > 0);
		assertVector(0, 5, 20, scene._cameras.get(0)._position);
		assertVector(1, 3, 3, scene._cameras.get(0)._target);
		assertEquals(Light.eLightTypes.LT_POINT, scene._lights.get(0)._type);
		assertEquals(0.5f, scene._lights.get(0)._diffuse.y, 0);

		// one chunk per sub-material; the converted matrix turns the winding round
		assertEquals(2, top._chunkList.size());
		// The second sub-material holds one triangle, and its indices come out reversed by the
		// conversion.
		assertEquals(1, top._chunkList.get(1)._triList.size());
		assertEquals(Arrays.asList(3, 2, 0), top._chunkList.get(1)._indexList);
		assertEquals(1, base._chunkList.size());

		// each vertex of a multi-material triangle takes its own colour
		top.getVertex(1)._color.set(0, 1, 0, 1);
		// Clearing the recorded calls makes the counts below cover this render alone.
		gl.calls.clear();
		scene.render();
		assertTrue(gl.args("glColor4f").contains(Arrays.<java.lang.Object>asList(0f, 1f, 0f, 1f)));
		// Each mesh pushes its world matrix once, and top hands over its own array, not a copy.
		// The three glBegin calls are top's two chunks and base's one. The three triangles give
		// 3*3 vertices.
		assertEquals(2, gl.args("glMultMatrixf").size());
		assertSame(top._worldMatrix._M, gl.args("glMultMatrixf").get(0).get(0));
		assertEquals(3, gl.args("glBegin").size());
		assertTrue(gl.args("glBindTexture").contains(Arrays.<java.lang.Object>asList(GL.GL_TEXTURE_2D, brickTex)));
		assertTrue(gl.args("glDisable").contains(Arrays.<java.lang.Object>asList(GL.GL_TEXTURE_2D)));
		assertEquals(3 * 3, gl.args("glVertex3f").size());

		// a light, camera and mesh may leave out their local matrices; the file is closed after
		int open = SketchFolder.openFiles();
		// The file is built with CRLF line endings and has no local matrix entries. The open-file
		// count is read before loading so it can be compared after.
		scene = vgl.loadScene(folder.sketch("bare.mm", String.join("\r\n", "Light{", "  Name: \"Sun\"", "  ParentName: \"none\"",
				"  Type: \"LIGHT_DIRECTIONAL\"", "  Color: 1 1 0", "  Direction: 0 -1 0", "  Intensity: 1", "  SpotInnerAngle: 0",
				"  SpotOuterAngle: 0", "  ProjectionMap: \"none\"", "  DecayType: \"none\"", "  DecayRadius: 0", "  ShadowColor: 0 0 0",
				"  ShadowDensity: 1", "}", "Camera{", "  Name: \"Eye\"", "  ParentName: \"none\"", "  Type: \"FREE\"", "  FOV: 60",
				"  Near: 1", "  Far: 100", "  Direction: 0 0 -1", "  TargetName: \"none\"", "  TargetParentName: \"none\"", "}",
				"Mesh{", "  Name: \"Tri\"", "  ParentName: \"none\"", "  MaterialName: \"Plain\"", "  NumTexChannels: 1",
				"  Triangles: 1", "  0 1 2 0", "  Vertices: 3", "  0 0 0 0 0 0 1 1 1 1 0 0", "  1 1 0 0 0 0 1 1 1 1 1 0",
				"  2 1 1 0 0 0 1 1 1 1 1 1", "}", "")).getPath());
		assertEquals(open, SketchFolder.openFiles());
		assertEquals(Light.eLightTypes.LT_DIRECTIONAL, scene._lights.get(0)._type);
		assertEquals(60, scene._cameras.get(0)._fovy, 0);
		assertEquals("Plain", scene._meshes.get(0)._matName);
		assertEquals(3, scene._meshes.get(0).getVertexCount());
	}

	@Test
	public void refusesOtherFiles() {
		VGL vgl = new VGL(gl, new GLU());
		// Null, other extensions and a missing .mm file all give null instead of a scene.
		assertNull(vgl.loadScene(null));
		assertNull(vgl.loadScene("scene.3ds"));
		assertNull(vgl.loadScene("scene.obj"));
		assertNull(vgl.loadScene(folder.getRoot() + "/missing.mm"));
	}

	/**
	 * A unit square in the z=0 plane with uv equal to xy, split along the diagonal from 0 to 2.
	 */
	static Mesh quad() {
		Mesh m = new Mesh("quad");
		float[][] p = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
		for (float[] xy : p) {
			Vector2 uv = new Vector2();
			uv.set(xy[0], xy[1]);
			m.addVertex(new Vector3(xy[0], xy[1], 0), new Vector3(), uv);
		}
		m.addTriangle(0, 1, 2);
		m.addTriangle(0, 2, 3);
		return m;
	}

	@Test
	public void computesNormalsTangentsAndChunks() {
		Mesh m = quad();
		// Both triangles yield the normal (0,0,-1). ComputeTBNMatrix succeeds once and then
		// refuses a second call. The tangent follows +x because u grows with x.
		m.computeNormals();
		assertVector(0, 0, -1, m.getVertex(0)._normal);
		assertTrue(m.ComputeTBNMatrix());
		assertFalse(m.ComputeTBNMatrix());
		assertVector(1, 0, 0, m.getVertex(3)._tangent);

		m.setScale(2, 3, 1);
		m.setMaterial(new StandardMaterial());
		// After processChunks, vertex 2 at (1,1,0) reads (2,3,0). The single material gives one
		// chunk holding both triangles' indices in order.
		m.processChunks();
		assertVector(2, 3, 0, m.getVertex(2).getPosition());
		assertEquals(Arrays.asList(0, 1, 2, 0, 2, 3), m._chunkList.get(0)._indexList);
		assertEquals(4, m.getVertexCount());
		assertEquals(2, m.getTriangleCount());
	}

	@Test
	public void drawsChunksWithAndWithoutEffects() throws Exception {
		Mesh m = quad();
		StandardMaterial mat = new StandardMaterial();
		VTexture tex = new VTexture2D(gl);
		tex.create(4, 4, 2);
		mat._texList = new java.util.ArrayList<VTexture>(Arrays.asList(tex));
		m.setMaterial(mat);
		m.processChunks();

		// The effect declares a ColorSampler parameter and one technique with one pass.
		// renderChunks sets the material's texture on that sampler.
		ShaderCGFX fx = new ShaderCGFX(gl, "fx");
		fx.load(folder.sketch("fx.cgfx", "sampler2D ColorSampler;\ntechnique T { pass P { } }").getPath());
		gl.calls.clear();
		m.renderChunks(gl, fx);
		assertEquals(tex.getId(), ShaderTest.effectParameter(fx, "ColorSampler").texture);
		// the pass was picked, set for the draw and reset after it
		assertFalse(ShaderTest.pass(fx).stateSet);
		// Two triangles of three vertices give six texture coordinates, plus six extra per-vertex
		// coordinates through glMultiTexCoord3f.
		assertEquals(5, gl.args("glMaterialfv").size());
		assertEquals(6, gl.args("glMultiTexCoord3f").size());
		assertEquals(6, gl.args("glTexCoord2f").size());

		gl.calls.clear();
		// The raw path sends no extra coordinates and binds the texture itself.
		m.renderChunksRaw(gl);
		assertEquals(0, gl.args("glMultiTexCoord3f").size());
		assertEquals(Arrays.<java.lang.Object>asList(GL.GL_TEXTURE_2D, tex.getId()), gl.args("glBindTexture").get(0));

		gl.calls.clear();
		mat._diffuse.set(0, 1, 0, 1);
		// The no-material path sends colours with glColor4f. The sixth call carries the new green
		// diffuse.
		m.renderChunksNoMaterial(gl);
		assertEquals(Arrays.<java.lang.Object>asList(0f, 1f, 0f, 1f), gl.args("glColor4f").get(5));

		gl.calls.clear();
		m.getVertex(1)._normal.set(0, 0, 1);
		// Each vertex draws a line from its position along its vector. Vertex 1 at (1,0,0) with
		// normal (0,0,1) and length 0.5 ends at (1,0,0.5), the fourth vertex sent. Four vertices,
		// two ends and two calls give 16 vertices.
		m.renderVertexNormals(gl, 0.5f);
		m.renderVertexTangents(gl, 1);
		assertEquals(Arrays.<java.lang.Object>asList(1f, 0f, 0.5f), gl.args("glVertex3f").get(3));
		assertEquals(16, gl.args("glVertex3f").size());
		assertEquals(4, gl.args("glDisable").size());
	}

	@Test
	public void generatesSpheresAndCylinders() {
		// Rings of 5 vertices give 25 vertices, and the last one, 24, is the bottom point at y=-2.
		// Index modulo 5 gives each vertex's column.
		MeshSphere sphere = new MeshSphere("ball", 2, 4);
		assertTrue(sphere.generate());
		assertEquals(25, sphere.getVertexCount());
		assertEquals(4 * 4 * 2, sphere.getTriangleCount());
		assertVector(0, -2, 0, sphere.getVertex(24).getPosition());
		// the strips reach the last ring and close the seam column, and no triangle spans more than
		// one column
		int max = 0;
		for (Triangle t : sphere.getTriList()) {
			max = Math.max(max, Math.max(t._a, Math.max(t._b, t._c)));
			assertTrue(Math.max(t._a % 5, Math.max(t._b % 5, t._c % 5)) - Math.min(t._a % 5, Math.min(t._b % 5, t._c % 5)) <= 1);
		}
		assertEquals(24, max);

		// A second generate returns false. The top vertex 11 sits at y=1+4=5.
		MeshCylinder tube = new MeshCylinder("tube", new Vector3(0, 1, 0), 1, 4, 2);
		assertTrue(tube.generate());
		assertFalse(tube.generate());
		assertEquals(12, tube.getVertexCount());
		assertEquals(10, tube.getTriangleCount());
		assertVector(0, 5, 1, tube.getVertex(11).getPosition());
		// odd triangles of the strip are turned round to keep one winding
		Triangle odd = tube.getTriangle(1);
		assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(odd._a, odd._b, odd._c));
	}
}
