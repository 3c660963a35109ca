/*
 * Checks Cg shaders and CgFX effects driven through VGL. Sources are written into a fresh sketch
 * folder and registered with addShaderFromFile or addEffectFromFile, which return ids starting at
 * 0. setShader(id) then makes one active, and the parameter setters act only on that active one.
 * Results are read back from the CgGL parameter, pass and technique records.
 */
package vitamin;

import static org.junit.Assert.*;

import javax.media.opengl.glu.GLU;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.sun.opengl.cg.CgGL;

import glstub.RecordingGL;
import vitamin.math.Matrix;

public class ShaderTest {

	/**
	 * Gives each test its own folder as the working directory, so file paths resolve inside it.
	 */
	@Rule
	public SketchFolder folder = new SketchFolder();

	VGL vgl;

	@Before
	public void setUp() {
		vgl = new VGL(RecordingGL.create(), new GLU());
	}

	/**
	 * Fails the test on a missing parameter instead of letting a later field read throw
	 * NullPointerException.
	 */
	static CgGL.Parameter param(CgGL.Parameter p) {
		assertNotNull(p);
		return p;
	}

	/** The stand-in's record of an effect parameter. */
	public static CgGL.Parameter effectParameter(ShaderCGFX fx, String name) {
		return param((CgGL.Parameter) CgGL.cgGetNamedEffectParameter(fx._effect, name));
	}

	/** The stand-in's record of the effect's current pass. */
	public static CgGL.Pass pass(ShaderCGFX fx) {
		assertNotNull(fx._pass);
		return (CgGL.Pass) fx._pass;
	}

	@Test
	public void setsCgProgramParameters() throws Exception {
		String v = folder.sketch("v.cg", "void main(float4 pos : POSITION, uniform float4x4 modelViewProj, uniform float scale,"
				+ " uniform sampler2D heightMap, out float4 oPos : POSITION) { oPos = mul(modelViewProj, pos * scale); }").getPath();
		String f = folder.sketch("f.cg", "float4 main(float2 uv : TEXCOORD0, uniform sampler2D diffuse, uniform float4 tint) : COLOR"
				+ " { return tex2D(diffuse, uv) * tint; }").getPath();
		// Each VGL is new per test, so the first registered shader gets id 0.
		int id = vgl.addShaderFromFile(v, f);
		assertEquals(0, id);

		// nothing is set while no shader is active
		vgl.setParameter1f("scale", 5);
		vgl.setShader(id);
		ShaderCG s = (ShaderCG) vgl.getActiveShader();
		assertTrue(s._vertexShaderEnabled && s._fragmentShaderEnabled);
		assertNull(vgl.getActiveEffect());

		// The asserts below expect 2, not the 5 set earlier, which shows the earlier call changed
		// nothing.
		vgl.setParameter1f("scale", 2);
		// A name the program does not declare is dropped: no parameter appears for it later.
		vgl.setParameter1f("undeclared", 2);
		vgl.setTextureParameter("heightMap", 3);
		Matrix m = new Matrix();
		// Index 12 is the x translation in the column-major array.
		m._M[12] = 7;
		vgl.setParameter4x4f("modelViewProj", m);
		assertArrayEquals(new float[] {2}, param((CgGL.Parameter) CgGL.cgGetNamedParameter(s.vertexProgram, "scale")).values, 0);
		assertEquals(3, param((CgGL.Parameter) CgGL.cgGetNamedParameter(s.vertexProgram, "heightMap")).texture);
		// the shader receives the matrix row-major: the translation ends its first row
		assertEquals(7, param((CgGL.Parameter) CgGL.cgGetNamedParameter(s.vertexProgram, "modelViewProj")).values[3], 0);
		assertNull(CgGL.cgGetNamedParameter(s.vertexProgram, "undeclared"));

		// once the fragment program is selected, the setters reach its sampler and uniforms
		((ShaderCG) vgl.getActiveShader()).setProgram(ShaderCG.FRAGMENT);
		vgl.setTextureParameter("diffuse", 4);
		vgl.setParameter4f("tint", 1, 0.5f, 0, 1);
		assertEquals(4, param((CgGL.Parameter) CgGL.cgGetNamedParameter(s.fragmentProgram, "diffuse")).texture);
		assertArrayEquals(new float[] {1, 0.5f, 0, 1}, param((CgGL.Parameter) CgGL.cgGetNamedParameter(s.fragmentProgram, "tint")).values, 0);

		// Disabling clears the active shader, so later setters have no target.
		vgl.disableShader();
		assertNull(vgl.getActiveShader());

		// a missing file leaves its stage disabled
		vgl.setShader(vgl.addShaderFromFile(folder.getRoot() + "/missing.cg", f));
		s = (ShaderCG) vgl.getActiveShader();
		assertFalse(s._vertexShaderEnabled);
		assertTrue(s._fragmentShaderEnabled);

		// a geometry program needs a geometry profile, which this driver lacks
		s = new ShaderCG(RecordingGL.create(), "geometry");
		// The vertex source is reused as the geometry source. Both regular stages still load even
		// though the geometry stage stays off.
		s.load(v, f, v);
		assertTrue(s._vertexShaderEnabled && s._fragmentShaderEnabled);
		assertFalse(s._geometryShaderEnabled);
	}

	@Test
	public void runsCgFxEffects() throws Exception {
		// Main has passes P0 and P1, and Fallback has one pass, so the selection of the first
		// technique and first pass can be seen.
		String file = folder.sketch("fx.cgfx", "float4x4 WorldViewProj : WorldViewProjection;\nfloat4x4 World;\nfloat Shine;\n"
				+ "technique Main {\n pass P0 { VertexProgram = compile arbvp1 vs(); }\n pass P1 { }\n}\n"
				+ "technique Fallback { pass Only { } }\n").getPath();
		assertEquals(0, vgl.addEffectFromFile(file));
		assertNull(vgl.getActiveEffect());
		// setShader takes effect ids too; the activated effect is also the active shader and the
		// shader manager's active effect.
		vgl.setShader(0);
		ShaderCGFX fx = vgl.getActiveEffect();
		assertSame(fx, vgl.getActiveShader());
		assertSame(fx, vgl.getShaderManager().getActiveEffect());

		// enabling sets the state of the first pass of the first technique
		CgGL.Pass pass = pass(fx);
		assertEquals("P0", pass.name);
		assertEquals("Main", ((CgGL.Technique) fx._technique).name);
		assertTrue(pass.stateSet);

		// The lookup is by semantic: WorldViewProjection resolves to the parameter named
		// WorldViewProj.
		vgl.setMatrixParameterSemantic("WorldViewProjection", CgGL.CG_GL_MODELVIEW_PROJECTION_MATRIX, CgGL.CG_GL_MATRIX_IDENTITY);
		vgl.setParameter4x4f("World", CgGL.CG_GL_MODELVIEW_MATRIX, CgGL.CG_GL_MATRIX_INVERSE_TRANSPOSE);
		vgl.setParameter1f("Shine", 3);
		CgGL.Parameter wvp = param((CgGL.Parameter) CgGL.cgGetEffectParameterBySemantic(fx._effect, "WorldViewProjection"));
		assertEquals("WorldViewProj", wvp.name);
		assertEquals(CgGL.CG_GL_MODELVIEW_PROJECTION_MATRIX, wvp.stateMatrix);
		CgGL.Parameter world = effectParameter(fx, "World");
		assertEquals(CgGL.CG_GL_MATRIX_INVERSE_TRANSPOSE, world.stateMatrixType);
		assertArrayEquals(new float[] {3}, effectParameter(fx, "Shine").values, 0);

		float[] rows = new float[16];
		rows[3] = 1;
		// The array form stores the 16 values as given. The state-matrix call that follows acts on
		// the same parameter object, so both show on wvp.
		vgl.setMatrixParameterSemantic("WorldViewProjection", rows);
		vgl.setParameter4x4fBySemantic("WorldViewProjection", CgGL.CG_GL_PROJECTION_MATRIX, CgGL.CG_GL_MATRIX_TRANSPOSE);
		assertArrayEquals(rows, wvp.values, 0);
		assertEquals(CgGL.CG_GL_PROJECTION_MATRIX, wvp.stateMatrix);

		vgl.disableShader();
		// Disabling resets the pass state that enabling set.
		assertFalse(pass.stateSet);
		assertNull(vgl.getActiveEffect());

		// a missing effect is reported and sets nothing
		vgl.setShader(vgl.addEffectFromFile(folder.getRoot() + "/missing.cgfx"));
		vgl.setParameter1f("Shine", 1);
		// An effect object still becomes active for the missing file, but with no effect handle
		// and no pass.
		assertNull(vgl.getActiveEffect()._effect);
		assertNull(vgl.getActiveEffect()._pass);
	}
}
