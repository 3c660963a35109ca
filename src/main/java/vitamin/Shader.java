/*
 * Defines the common interface of a shader back end. It holds a type tag, a name and id, and flags
 * for which stages loaded. Abstract operations switch the shader on and off, free it, and set
 * uniform, texture, semantic and matrix parameters by name.
 */
package vitamin;

import javax.media.opengl.GL;

public abstract class Shader {

  public static final int UNKNOWN = 0;
  public static final int CG = 1;
  public static final int CGFX = 2;
  public static final int GLSL = 3;

  /**
   * One of the constants above; the base constructor leaves it UNKNOWN until a subclass sets its
   * own tag.
   */
  int _type;
  String _name;
  /**
   * Starts at -1 and changes only through setId.
   */
  int _id;
  boolean _isActive;
  /**
   * Each stage flag starts false; ShaderCG sets them when a stage loads and uses them to decide
   * what to compile, enable, disable and release.
   */
  boolean _vertexShaderEnabled;
  boolean _fragmentShaderEnabled;
  boolean _geometryShaderEnabled;
  /**
   * Null until a subclass assigns it, since the base class never sets it.
   */
  GL _gl = null;

  public Shader(){
    _type = UNKNOWN;
    _name = null;
    _id = -1;
    _vertexShaderEnabled = false;
    _fragmentShaderEnabled = false;
    _geometryShaderEnabled = false;
  }

  /**
   * Set an id for this shader.
   */
  public void setId(int id){
    _id = id;
  }

  /**
   * Set a name for this shader.
   */
  public void setName(String n){
    _name = n;
  }

  public abstract void enable();

  public abstract void disable();

  /**
   * Frees what the back end created. Do not use this object afterwards.
   */
  public abstract void release();

  public abstract void setTextureParameter(String name, int texId);

  public abstract void setParameter1d(String name, double x);

  public abstract void setParameter1f(String name, float x);

  public abstract void setParameter1i(String name, int x);

  public abstract void setParameter2f(String name, float x, float y);

  public abstract void setParameter2i(String name, int x, int y);

  public abstract void setParameter3f(String name, float x, float y, float z);

  public abstract void setParameter3fv(String name, float[] v);

  public abstract void setParameter4f(String name, float x, float y, float z, float w);
  public abstract void setParameter4fv(String name, float[] v);

  public abstract void setMatrixParameterSemantic(String semanticName, int matrix, int matrixType);
  public abstract void setMatrixParameterSemantic(String name, float[] v);

  public abstract void setParameterSemantic(String semanticName, float val);
  public abstract void setParameterSemantic(String semanticName, float x, float y);
  public abstract void setParameterSemantic(String semanticName, float x, float y, float z);
  public abstract void setParameterSemantic(String semanticName, float x, float y, float z, float w);

  public abstract void setParameter4x4fBySemantic(String matrixSemantic, int matrix, int matrixType);
  public abstract void setParameter4x4f(String semanticName, int matrix, int matrixType);
  public abstract void setParameter4x4d(String name, double[] v);
  public abstract void setParameter4x4f(String name, float[] v);

}
