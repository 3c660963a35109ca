package vitamin;

import java.util.ArrayList;

import javax.media.opengl.GL;

/**
 * Keeps the shaders and effects a VGL has made, in order, and which one is active. Indices are
 * handed out in the order the shaders were added.
 */
public class ShaderManager {

  GL _gl;
  ArrayList<Shader> _shaders;
  Shader _activeShader;

  /**
   * Makes no Cg call, so it can be built before any GL exists.
   */
  public ShaderManager(GL gl){
    _gl = gl;
    _shaders = new ArrayList<Shader>();
    _activeShader = null;
  }

  /**
   * Loads a Cg vertex and fragment program pair.
   * @return the index of the new shader
   */
  public int addShader(String name, String vfile, String ffile){
    ShaderCG s = new ShaderCG(_gl, name);
    s.load(vfile, ffile);
    // The shader is indexed even if loading failed, so an index alone does not mean a usable
    // shader.
    return add(s);
  }

  /**
   * Loads a CgFX effect file.
   * @return the index of the new effect
   */
  public int addEffect(String name, String file){
    ShaderCGFX s = new ShaderCGFX(_gl, name);
    s.load(file);
    return add(s);
  }

  int add(Shader s){
    _shaders.add(s);
    // The id is the list position, so ids run 0, 1, 2 in the order of adding and index _shaders
    // directly.
    s.setId(_shaders.size()-1);
    return s._id;
  }

  /**
   * Makes shader idx the active one and enables it.
   */
  public void enable(int idx){
    // An idx outside 0 to size-1 throws from the list before any state changes.
    _activeShader = _shaders.get(idx);
    _activeShader._isActive = true;
    _activeShader.enable();
  }

  /**
   * Disables the active shader and leaves none active.
   */
  public void disable(){
    if(_activeShader != null){
      _activeShader.disable();
      _activeShader._isActive = false;
      _activeShader = null;
    }
  }

  public Shader getActiveShader(){
    return _activeShader;
  }

  /**
   * @return the active shader when it is a CgFX effect, null otherwise
   */
  public ShaderCGFX getActiveEffect(){
    if(_activeShader != null && _activeShader._type == Shader.CGFX) return (ShaderCGFX)_activeShader;
    return null;
  }

  // The matrix calls below go to the active shader; callers check that there is one.

  public void setMatrixParameterSemantic(String semanticName, int matrix, int matrixType){
    _activeShader.setMatrixParameterSemantic(semanticName, matrix, matrixType);
  }

  public void setMatrixParameterSemantic(String name, float[] v){
    _activeShader.setMatrixParameterSemantic(name, v);
  }

  public void setParameter4x4f(String name, int matrix, int matrixType){
    _activeShader.setParameter4x4f(name, matrix, matrixType);
  }

  /**
   * Releases every shader and leaves none active.
   */
  public void release(){
    for(Shader s : _shaders) s.release();
    // After clearing, the next add starts again at index 0, and indices handed out earlier no
    // longer apply.
    _shaders.clear();
    _activeShader = null;
  }
}
