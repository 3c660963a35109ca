package com.sun.opengl.cg;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the Cg runtime. The CgGL class of the jogl jar calls a native library that is not
 * served, so this class takes its place at compile and run time (it comes first on the class path).
 * It holds only the members that ShaderCG and ShaderCGFX call, with the constant values of the jar's
 * CgGL. It compiles nothing: programs and effects are read from their file as text, a parameter
 * exists when the source declares that name or semantic and keeps the values set on it, techniques
 * and passes come from the effect's technique and pass blocks, and the ARB profiles are supported.
 * Binding, loading and enabling do nothing.
 */
public class CgGL {

  public static final int CG_SOURCE = 4112;
  public static final int CG_PROFILE_UNKNOWN = 6145;
  public static final int CG_PROFILE_VP20 = 6146;
  public static final int CG_PROFILE_FP20 = 6147;
  public static final int CG_PROFILE_VP30 = 6148;
  public static final int CG_PROFILE_FP30 = 6149;
  public static final int CG_PROFILE_ARBVP1 = 6150;
  public static final int CG_PROFILE_FP40 = 6151;
  public static final int CG_PROFILE_ARBFP1 = 7000;
  public static final int CG_PROFILE_VP40 = 7001;
  public static final int CG_NO_ERROR = 0;
  public static final int CG_FILE_READ_ERROR = 12;
  public static final int CG_GL_MATRIX_IDENTITY = 0;
  public static final int CG_GL_MATRIX_TRANSPOSE = 1;
  public static final int CG_GL_MATRIX_INVERSE = 2;
  public static final int CG_GL_MATRIX_INVERSE_TRANSPOSE = 3;
  public static final int CG_GL_MODELVIEW_MATRIX = 4;
  public static final int CG_GL_PROJECTION_MATRIX = 5;
  public static final int CG_GL_TEXTURE_MATRIX = 6;
  public static final int CG_GL_MODELVIEW_PROJECTION_MATRIX = 7;
  public static final int CG_GL_VERTEX = 8;
  public static final int CG_GL_FRAGMENT = 9;

  private static int lastError = CG_NO_ERROR;

  /** A context; keeps the listing of its last failed compile. */
  public static class Context extends CGcontext {
    public String listing = "";
    Context() { super(ByteBuffer.allocate(8)); }
  }

  /** A parameter with the values last set on it. */
  public static class Parameter extends CGparameter {
    public final String name;
    public float[] values;
    public double[] doubleValues;
    public int texture;
    public int stateMatrix = -1;
    public int stateMatrixType = -1;
    Parameter(String name) { super(ByteBuffer.allocate(8)); this.name = name; }
  }

  /** Source text and the parameters found in it; programs and effects share it. */
  static class Source {
    final String text;
    final Map<String, Parameter> parameters = new HashMap<String, Parameter>();
    Source(String text) { this.text = text; }

    Parameter named(String name) {
      if (name == null || !Pattern.compile("\\b" + Pattern.quote(name) + "\\b").matcher(text).find()) return null;
      Parameter p = parameters.get(name);
      if (p == null) {
        p = new Parameter(name);
        parameters.put(name, p);
      }
      return p;
    }

    Parameter bySemantic(String semantic) {
      Matcher m = Pattern.compile("(\\w+)\\s*:\\s*" + Pattern.quote(semantic) + "\\b").matcher(text);
      return m.find() ? named(m.group(1)) : null;
    }
  }

  /** A program read from its file. */
  public static class Program extends CGprogram {
    public final Source source;
    Program(String text) { super(ByteBuffer.allocate(8)); source = new Source(text); }
  }

  /** An effect read from its file, with its techniques in file order. */
  public static class Effect extends CGeffect {
    public final Source source;
    public final List<Technique> techniques = new ArrayList<Technique>();
    Effect(String text) { super(ByteBuffer.allocate(8)); source = new Source(text); }
  }

  /** A technique block and its passes. */
  public static class Technique extends CGtechnique {
    public final String name;
    public final List<Pass> passes = new ArrayList<Pass>();
    Technique next;
    Technique(String name) { super(ByteBuffer.allocate(8)); this.name = name; }
  }

  /** A pass block; stateSet is true between cgSetPassState and cgResetPassState. */
  public static class Pass extends CGpass {
    public final String name;
    public boolean stateSet;
    Pass next;
    Pass(String name) { super(ByteBuffer.allocate(8)); this.name = name; }
  }

  private static String read(CGcontext context, String file) {
    try {
      return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    } catch (IOException e) {
      lastError = CG_FILE_READ_ERROR;
      ((Context) context).listing = file + ": could not read the file";
      return null;
    }
  }

  // Contexts and error reporting

  public static CGcontext cgCreateContext() { return new Context(); }
  public static void cgDestroyContext(CGcontext context) { }
  public static void cgGLRegisterStates(CGcontext context) { }
  public static void cgGLSetManageTextureParameters(CGcontext context, boolean flag) { }

  public static int cgGetError() {
    int e = lastError;
    lastError = CG_NO_ERROR;
    return e;
  }

  public static String cgGetErrorString(int error) {
    return error == CG_FILE_READ_ERROR ? "The file could not be read." : "No error has occurred.";
  }

  public static String cgGetLastListing(CGcontext context) { return ((Context) context).listing; }

  // Profiles and programs

  public static boolean cgGLIsProfileSupported(int profile) {
    // Fixed to the two ARB profiles here, whereas Cg asks the current GL whether the profile is
    // supported.
    return profile == CG_PROFILE_ARBVP1 || profile == CG_PROFILE_ARBFP1;
  }

  public static int cgGLGetLatestProfile(int type) {
    if (type == CG_GL_VERTEX) return CG_PROFILE_ARBVP1;
    if (type == CG_GL_FRAGMENT) return CG_PROFILE_ARBFP1;
    return CG_PROFILE_UNKNOWN;
  }

  public static void cgGLSetOptimalOptions(int profile) { }
  public static void cgGLEnableProfile(int profile) { }
  public static void cgGLDisableProfile(int profile) { }

  /**
   * The file is only read, never compiled, so bad source still gives a program here, while Cg
   * returns null and sets a compile error.
   */
  public static CGprogram cgCreateProgramFromFile(CGcontext context, int type, String file, int profile, String entry, String[] args) {
    String text = read(context, file);
    return text == null ? null : new Program(text);
  }

  /**
   * Does nothing here; Cg loads the compiled program into GL.
   */
  public static void cgGLLoadProgram(CGprogram program) { }
  public static void cgGLBindProgram(CGprogram program) { }
  public static void cgDestroyProgram(CGprogram program) { }

  public static CGparameter cgGetNamedParameter(CGprogram program, String name) {
    return program == null ? null : ((Program) program).source.named(name);
  }

  // Effects, techniques and passes

  public static CGeffect cgCreateEffectFromFile(CGcontext context, String file, String[] args) {
    String text = read(context, file);
    if (text == null) return null;
    Effect effect = new Effect(text);
    Matcher t = Pattern.compile("technique\\s+(\\w+)\\s*\\{").matcher(text);
    int from = 0;
    while (t.find(from)) {
      Technique technique = new Technique(t.group(1));
      int depth = 1, end = t.end();
      while (depth > 0 && end < text.length()) {
        char c = text.charAt(end++);
        if (c == '{') depth++;
        if (c == '}') depth--;
      }
      Matcher p = Pattern.compile("pass\\s+(\\w+)").matcher(text.substring(t.end(), end));
      while (p.find()) {
        Pass pass = new Pass(p.group(1));
        if (!technique.passes.isEmpty()) technique.passes.get(technique.passes.size() - 1).next = pass;
        technique.passes.add(pass);
      }
      if (!effect.techniques.isEmpty()) effect.techniques.get(effect.techniques.size() - 1).next = technique;
      effect.techniques.add(technique);
      from = end;
    }
    return effect;
  }

  public static void cgDestroyEffect(CGeffect effect) { }

  public static CGtechnique cgGetFirstTechnique(CGeffect effect) {
    List<Technique> list = ((Effect) effect).techniques;
    return list.isEmpty() ? null : list.get(0);
  }

  public static CGtechnique cgGetNextTechnique(CGtechnique technique) { return ((Technique) technique).next; }
  /**
   * Always true here; Cg returns false when the technique cannot run on the current GL.
   */
  public static boolean cgValidateTechnique(CGtechnique technique) { return true; }
  public static String cgGetTechniqueName(CGtechnique technique) { return ((Technique) technique).name; }

  public static CGpass cgGetFirstPass(CGtechnique technique) {
    List<Pass> list = ((Technique) technique).passes;
    return list.isEmpty() ? null : list.get(0);
  }

  /**
   * Only flags the pass here; Cg applies the pass's render state to GL.
   */
  public static void cgSetPassState(CGpass pass) { ((Pass) pass).stateSet = true; }
  public static void cgResetPassState(CGpass pass) { ((Pass) pass).stateSet = false; }

  public static CGparameter cgGetNamedEffectParameter(CGeffect effect, String name) {
    return effect == null ? null : ((Effect) effect).source.named(name);
  }

  public static CGparameter cgGetEffectParameterBySemantic(CGeffect effect, String semantic) {
    return effect == null ? null : ((Effect) effect).source.bySemantic(semantic);
  }

  // Parameter values

  public static void cgSetParameter1f(CGparameter p, float x) { ((Parameter) p).values = new float[] {x}; }
  public static void cgSetParameter1i(CGparameter p, int x) { ((Parameter) p).values = new float[] {x}; }
  public static void cgSetParameter2f(CGparameter p, float x, float y) { ((Parameter) p).values = new float[] {x, y}; }
  public static void cgSetParameter2i(CGparameter p, int x, int y) { ((Parameter) p).values = new float[] {x, y}; }
  public static void cgSetParameter3f(CGparameter p, float x, float y, float z) { ((Parameter) p).values = new float[] {x, y, z}; }
  public static void cgSetParameter4f(CGparameter p, float x, float y, float z, float w) { ((Parameter) p).values = new float[] {x, y, z, w}; }

  public static void cgSetParameter3fv(CGparameter p, float[] v, int offset) { cgSetParameter3f(p, v[offset], v[offset + 1], v[offset + 2]); }
  public static void cgSetParameter4fv(CGparameter p, float[] v, int offset) { cgSetParameter4f(p, v[offset], v[offset + 1], v[offset + 2], v[offset + 3]); }

  /** Keeps the 16 values in the row-major order given. */
  public static void cgSetMatrixParameterfr(CGparameter p, float[] v, int offset) {
    float[] m = new float[16];
    System.arraycopy(v, offset, m, 0, 16);
    ((Parameter) p).values = m;
  }

  public static void cgSetMatrixParameterdr(CGparameter p, double[] v, int offset) {
    double[] m = new double[16];
    System.arraycopy(v, offset, m, 0, 16);
    ((Parameter) p).doubleValues = m;
  }

  /** Records which GL matrix, and in which form, the parameter tracks. */
  public static void cgGLSetStateMatrixParameter(CGparameter p, int matrix, int transform) {
    ((Parameter) p).stateMatrix = matrix;
    ((Parameter) p).stateMatrixType = transform;
  }

  public static void cgGLSetTextureParameter(CGparameter p, int texture) { ((Parameter) p).texture = texture; }
}
