package vitamin;

import com.sun.opengl.cg.CGcontext;
import com.sun.opengl.cg.CGeffect;
import com.sun.opengl.cg.CGparameter;
import com.sun.opengl.cg.CGpass;
import com.sun.opengl.cg.CGtechnique;
import com.sun.opengl.cg.CgGL;

import javax.media.opengl.GL;

/**
 * CgFX back end. An effect file holds its own techniques and passes; the first valid technique and
 * its first pass are used. Named setters look parameters up by name, the semantic setters by
 * semantic, and a parameter the effect does not declare is silently ignored.
 */
public class ShaderCGFX extends Shader {

  CGcontext _context;
  CGeffect _effect;
  CGtechnique _technique;
  CGpass _pass;

  public ShaderCGFX(GL gl, String name){
    _gl = gl;
    _type = CGFX;
    _name = name;

    // Each instance owns its own context, and release destroys it.
    _context = CgGL.cgCreateContext();
    // The GL states let passes set render state; managed textures are bound with each pass.
    CgGL.cgGLRegisterStates( _context );
    CgGL.cgGLSetManageTextureParameters( _context, true );

    _effect = null;
    _technique = null;
    _pass = null;
  }


  public boolean load(String file){
    // Passing null adds no compiler arguments. A failed load comes back as a null effect, which is
    // reported before the outcome is printed.
    _effect = CgGL.cgCreateEffectFromFile( _context, file, null );
    checkErrorInfo( file, _effect );

    if(_effect != null) System.out.println("(ShaderCGFX)  Loaded effect: " + file);
    else System.err.println("(ShaderCGFX)  Failed to loaded effect: " + file);
    return _effect != null;
  }


  /**
   * Picks the first technique that validates and its first pass. Without one, setPass and
   * resetPass do nothing.
   */
  public void setFirstTechnique(){
    // After a failed load there is no effect, so no technique or pass is chosen and enable sets no
    // state.
    _technique = (_effect != null) ? CgGL.cgGetFirstTechnique( _effect ) : null;
    // Techniques are tried in file order and the first that validates wins. Because enable calls
    // this, the check runs again on every enable.
    while(_technique != null && !CgGL.cgValidateTechnique( _technique )){
      System.err.println("(ShaderCGFX)  Technique " + CgGL.cgGetTechniqueName( _technique ) + " did not validate. Skipping.");
      _technique = CgGL.cgGetNextTechnique( _technique );
    }
    // Only the first pass is used; later passes of the technique are never set here.
    _pass = (_technique != null) ? CgGL.cgGetFirstPass( _technique ) : null;
  }

  /**
   * Sets the render state and programs of the current pass.
   */
  public void setPass(){
    if(_pass != null) CgGL.cgSetPassState( _pass );
  }

  /**
   * Resets the state the current pass has set.
   */
  public void resetPass(){
    if(_pass != null) CgGL.cgResetPassState( _pass );
  }


  /**
   * Sets the state of the first pass of the first valid technique.
   */
  public void enable(){
    setFirstTechnique();
    setPass();
  }

  public void disable(){
    // Resets the pass that enable set. The chosen technique stays until the next enable picks
    // again.
    resetPass();
  }


  /**
   * Both lookups return null for a name the effect does not declare, and every setter tests for
   * that before use.
   */
  CGparameter named(String name){
    return CgGL.cgGetNamedEffectParameter( _effect, name );
  }

  CGparameter bySemantic(String semanticName){
    return CgGL.cgGetEffectParameterBySemantic( _effect, semanticName );
  }


  public void setTextureParameter(String name, int texId){
    // With managed texture parameters, the texture is bound whenever a pass is set.
    CGparameter p = named(name);
    if(p != null) CgGL.cgGLSetTextureParameter(p, texId);
  }

  public void setParameter1d(String name, double value){
    CGparameter p = named(name);
    // The value is narrowed to float, so precision beyond about seven digits is lost.
    if(p != null) CgGL.cgSetParameter1f(p, (float)value);
  }

  public void setParameter1f(String name, float value){
    CGparameter p = named(name);
    if(p != null) CgGL.cgSetParameter1f(p, value);
  }

  public void setParameter1i(String name, int value){
    CGparameter p = named(name);
    if(p != null) CgGL.cgSetParameter1i(p, value);
  }

  public void setParameter2f(String name, float valueA, float valueB){
    CGparameter p = named(name);
    if(p != null) CgGL.cgSetParameter2f(p, valueA, valueB);
  }

  public void setParameter2i(String name, int valueA, int valueB){
    CGparameter p = named(name);
    if(p != null) CgGL.cgSetParameter2i(p, valueA, valueB);
  }

  public void setParameter3f(String name, float valueA, float valueB, float valueC){
    CGparameter p = named(name);
    if(p != null) CgGL.cgSetParameter3f(p, valueA, valueB, valueC);
  }

  public void setParameter3fv(String name, float[] values){
    CGparameter p = named(name);
    // values must hold at least three floats from index 0, and any more are not read.
    if(p != null) CgGL.cgSetParameter3fv(p, values, 0);
  }

  public void setParameter4f(String name, float valueA, float valueB, float valueC, float valueD){
    CGparameter p = named(name);
    if(p != null) CgGL.cgSetParameter4f(p, valueA, valueB, valueC, valueD);
  }

  public void setParameter4fv(String name, float[] values){
    CGparameter p = named(name);
    // values must hold at least four floats from index 0.
    if(p != null) CgGL.cgSetParameter4fv(p, values, 0);
  }

  public void setParameter4x4d(String name, double[] v){
    // Matrix.getArray gives this row-major order from a column-major Matrix.
    CGparameter p = named(name);
    // Expects 16 doubles in row-major order.
    if(p != null) CgGL.cgSetMatrixParameterdr(p, v, 0);
  }

  public void setParameter4x4f(String name, float[] v){
    CGparameter p = named(name);
    // Expects 16 floats in row-major order.
    if(p != null) CgGL.cgSetMatrixParameterfr(p, v, 0);
  }

  /**
   * Binds the named parameter to a GL matrix (CG_GL_MODELVIEW_MATRIX, ...) in the given form
   * (CG_GL_MATRIX_IDENTITY, CG_GL_MATRIX_TRANSPOSE, ...).
   */
  public void setParameter4x4f(String name, int matrix, int matrixType){
    CGparameter p = named(name);
    // Cg reads the GL matrix when this is called, so call it again after that matrix changes.
    if(p != null) CgGL.cgGLSetStateMatrixParameter(p, matrix, matrixType);
  }


  // SEMANTIC SETTERS

  public void setMatrixParameterSemantic(String semanticName, int matrix, int matrixType){
    CGparameter p = bySemantic(semanticName);
    if(p != null) CgGL.cgGLSetStateMatrixParameter(p, matrix, matrixType);
  }

  public void setParameter4x4fBySemantic(String semanticName, int matrix, int matrixType){
    // Same as setMatrixParameterSemantic with a GL state matrix.
    setMatrixParameterSemantic(semanticName, matrix, matrixType);
  }

  public void setMatrixParameterSemantic(String semanticName, float[] v){
    CGparameter p = bySemantic(semanticName);
    if(p != null) CgGL.cgSetMatrixParameterfr(p, v, 0);
  }

  public void setParameterSemantic(String semanticName, float val){
    CGparameter p = bySemantic(semanticName);
    if(p != null) CgGL.cgSetParameter1f(p, val);
  }

  public void setParameterSemantic(String semanticName, float x, float y){
    CGparameter p = bySemantic(semanticName);
    if(p != null) CgGL.cgSetParameter2f(p, x, y);
  }

  public void setParameterSemantic(String semanticName, float x, float y, float z){
    CGparameter p = bySemantic(semanticName);
    if(p != null) CgGL.cgSetParameter3f(p, x, y, z);
  }

  public void setParameterSemantic(String semanticName, float x, float y, float z, float w){
    CGparameter p = bySemantic(semanticName);
    if(p != null) CgGL.cgSetParameter4f(p, x, y, z, w);
  }



  // UTILITY METHODS

  private void checkErrorInfo(String fn , CGeffect effect){
    // Runs only when effect creation has returned null. It prints the error and the compiler
    // listing from the context.
    if( effect == null ){
      // cgGetError also clears the error, so it is read once and kept for the message.
      int error = CgGL.cgGetError();
      System.out.println("(ShaderCGFX)  Cg error(s) in " + fn );
      System.out.println("(ShaderCGFX)  " + CgGL.cgGetErrorString( error ) );
      System.out.println("(ShaderCGFX)  " + CgGL.cgGetLastListing( _context ) );
    }
  }


  /**
   * Destroys the effect, then the context itself. Do not use this object afterwards.
   */
  public void release(){
    // The effect goes first, while the context it was made in still exists.
    if(_effect != null) CgGL.cgDestroyEffect( _effect );
    if(_context != null) CgGL.cgDestroyContext( _context );
  }

}
