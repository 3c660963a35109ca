/*
 * Implements Shader on the Cg runtime through JOGL's CgGL binding. The constructor creates a Cg
 * context that manages texture parameters. load then builds vertex, fragment and optionally
 * geometry programs from source files for the latest profiles, uploads the ones that succeeded,
 * and points parameter calls at the vertex program. enable and disable bind programs and switch
 * their profiles on or off. setProgram chooses which program later named-parameter calls address,
 * and release destroys the programs and the context. Semantic-based setters have no Cg support
 * here and either print a message or do nothing.
 */
package vitamin;

import com.sun.opengl.cg.CGcontext;
import com.sun.opengl.cg.CGparameter;
import com.sun.opengl.cg.CGprogram;
import com.sun.opengl.cg.CgGL;

import javax.media.opengl.GL;

public class ShaderCG extends Shader {

  public static final int VERTEX = 0;
  public static final int FRAGMENT = 1;
  public static final int GEOMETRY = 2;

  /** Cg's CG_GL_GEOMETRY domain, which the Cg binding of JOGL 1.1.1 does not define. */
  static final int CG_GL_GEOMETRY = 10;

  CGcontext _context;

  /**
   * Profiles start at 0 and are replaced by checkProfiles or by the load methods.
   */
  int vertexProfile;
  int fragmentProfile;
  int geometryProfile;

  /**
   * Program whose parameters the setters look up by name; null until load or setProgram assigns a
   * program, and load resets it to the vertex program.
   */
  CGprogram _currProgram;
  CGprogram vertexProgram;
  CGprogram fragmentProgram;
  CGprogram geometryProgram;

  public ShaderCG(GL gl, String name){
    _gl = gl;
    _type = CG;
    _name = name;

    _context = CgGL.cgCreateContext();
    // Registers the standard OpenGL states with the new context.
    CgGL.cgGLRegisterStates( _context );
    CgGL.cgGLSetManageTextureParameters( _context, true );
    
    vertexProgram = null;
    fragmentProgram = null;
    geometryProgram = null;
    _currProgram = null;
  }
  
  
  /**
   * For each stage, picks the first supported profile in the order ARB, then the 40, 30 and 20
   * profiles; if none is supported the field keeps its old value. loadVertexShader and
   * loadFragmentShader overwrite these fields with the latest profile, so this choice only lasts
   * until the next load.
   */
  public void checkProfiles(){
    // VERTEX PROGRAM PROFILES
    if( CgGL.cgGLIsProfileSupported( CgGL.CG_PROFILE_ARBVP1 ) ){
      vertexProfile = CgGL.CG_PROFILE_ARBVP1;
      System.out.println("CG_PROFILE_ARBVP1 supported");
    }
    else if( CgGL.cgGLIsProfileSupported( CgGL.CG_PROFILE_VP40 ) ){
      vertexProfile = CgGL.CG_PROFILE_VP40;
      System.out.println("CG_PROFILE_VP40 supported");
    }
    else if( CgGL.cgGLIsProfileSupported( CgGL.CG_PROFILE_VP30 ) ){
      vertexProfile = CgGL.CG_PROFILE_VP30;
      System.out.println("CG_PROFILE_VP30 supported");
    }
    else if( CgGL.cgGLIsProfileSupported( CgGL.CG_PROFILE_VP20 ) ){
      vertexProfile = CgGL.CG_PROFILE_VP20;
      System.out.println("CG_PROFILE_VP20 supported");
    }

    // FRAGMENT PROGRAM PROFILES
    if( CgGL.cgGLIsProfileSupported( CgGL.CG_PROFILE_ARBFP1 ) ){
      fragmentProfile = CgGL.CG_PROFILE_ARBFP1;
      System.out.println("CG_PROFILE_ARBFP1 supported");
    }
    else if( CgGL.cgGLIsProfileSupported( CgGL.CG_PROFILE_FP40 ) ){
      fragmentProfile = CgGL.CG_PROFILE_FP40;
      System.out.println("CG_PROFILE_FP40 supported");
    }
    else if( CgGL.cgGLIsProfileSupported( CgGL.CG_PROFILE_FP30 ) ){
      fragmentProfile = CgGL.CG_PROFILE_FP30;
      System.out.println("CG_PROFILE_FP30 supported");
    }
    else if( CgGL.cgGLIsProfileSupported( CgGL.CG_PROFILE_FP20 ) ){
      fragmentProfile = CgGL.CG_PROFILE_FP20;
      System.out.println("CG_PROFILE_FP20 supported");
    }

  }
  
  
  /**
   * Either file may be null to skip that stage. compile runs after all loads, so only programs
   * that built with a known profile are uploaded. Parameter setters then target the vertex
   * program, which is null if no vertex file was given.
   */
  public void load( String vfile, String ffile){
    if(vfile != null) loadVertexShader(vfile);
    if(ffile != null) loadFragmentShader(ffile);
    compile();
    _currProgram = vertexProgram;
  }
  
  public void load( String vfile, String ffile, String gfile){
    if(vfile != null) loadVertexShader(vfile);
    if(ffile != null) loadFragmentShader(ffile);
    if(gfile != null) loadGeometryShader(gfile);
    compile();
    _currProgram = vertexProgram;
  }

  /**
   * Creation is attempted even when the profile is unknown, but the stage is marked enabled only
   * when the program exists and the profile is known; the fragment and geometry loaders keep the
   * same rule.
   */
  boolean loadVertexShader(String file){
    vertexProfile = CgGL.cgGLGetLatestProfile( CgGL.CG_GL_VERTEX );
    if(vertexProfile == CgGL.CG_PROFILE_UNKNOWN){
      System.out.println("(ShaderCG)  Vertex profile could not be created");
    }
    else{
      CgGL.cgGLSetOptimalOptions( vertexProfile );
    }

    // A null result means compilation failed; checkErrorInfo then prints the Cg error and the
    // compiler listing.
    vertexProgram = CgGL.cgCreateProgramFromFile( _context, CgGL.CG_SOURCE, file, vertexProfile, null, null );
    checkErrorInfo( file, vertexProgram );
    _vertexShaderEnabled = (vertexProgram!=null && vertexProfile != CgGL.CG_PROFILE_UNKNOWN);

    if(_vertexShaderEnabled) System.out.println("(ShaderCG)  Loaded vertex program: " + file);
    else System.out.println("(ShaderCG)  Failed to loaded vertex program: " + file);
    return _vertexShaderEnabled;
  }


  boolean loadFragmentShader(String file){
    fragmentProfile = CgGL.cgGLGetLatestProfile( CgGL.CG_GL_FRAGMENT );
    if(fragmentProfile == CgGL.CG_PROFILE_UNKNOWN){
      System.err.println("(ShaderCG)  Fragment profile could not be created");
    }
    else{
      CgGL.cgGLSetOptimalOptions( fragmentProfile );
    }

    fragmentProgram = CgGL.cgCreateProgramFromFile( _context, CgGL.CG_SOURCE, file, fragmentProfile, null, null );
    checkErrorInfo( file, fragmentProgram );
    _fragmentShaderEnabled = (fragmentProgram!=null && fragmentProfile != CgGL.CG_PROFILE_UNKNOWN);

    if(_fragmentShaderEnabled) System.out.println("(ShaderCG)  Loaded fragment program: " + file);
    else System.err.println("(ShaderCG)  Failed to loaded fragment program: " + file);

    return _fragmentShaderEnabled;
  }

  boolean loadGeometryShader(String file){
    // JOGL's CgGL names no geometry domain, so Cg's own value for it is used
    geometryProfile = CgGL.cgGLGetLatestProfile( CG_GL_GEOMETRY );
    geometryProgram = CgGL.cgCreateProgramFromFile( _context, CgGL.CG_SOURCE, file, geometryProfile, null, null );
    checkErrorInfo( file, geometryProgram );
    _geometryShaderEnabled = (geometryProgram!=null && geometryProfile != CgGL.CG_PROFILE_UNKNOWN);

    if(_geometryShaderEnabled) System.out.println("(ShaderCG)  Loaded geometry program: " + file);
    else System.err.println("(ShaderCG)  Failed to loaded geometry program: " + file);

    return _geometryShaderEnabled;
  }

  
  /**
   * Uploads only the stages whose enabled flag is set, so a stage that failed to load is skipped
   * rather than uploaded.
   */
  public void compile(){
    if(_vertexShaderEnabled) CgGL.cgGLLoadProgram( vertexProgram );
    if(_fragmentShaderEnabled) CgGL.cgGLLoadProgram( fragmentProgram );
    if(_geometryShaderEnabled) CgGL.cgGLLoadProgram( geometryProgram );
  }


  /**
   * Binds each enabled stage's program and switches its profile on; the programs must already have
   * been uploaded by compile.
   */
  public void enable(){
    if(_vertexShaderEnabled){
      CgGL.cgGLBindProgram( vertexProgram );
      CgGL.cgGLEnableProfile( vertexProfile );
    }

    if(_fragmentShaderEnabled){
      CgGL.cgGLBindProgram( fragmentProgram );
      CgGL.cgGLEnableProfile( fragmentProfile );
    }

    if(_geometryShaderEnabled){
      CgGL.cgGLBindProgram( geometryProgram );
      CgGL.cgGLEnableProfile( geometryProfile );
    }
  }


  /**
   * Only switches off the profiles of enabled stages; nothing is unbound here.
   */
  public void disable(){
    if(_vertexShaderEnabled) CgGL.cgGLDisableProfile( vertexProfile );
    if(_fragmentShaderEnabled) CgGL.cgGLDisableProfile( fragmentProfile );
    if(_geometryShaderEnabled) CgGL.cgGLDisableProfile( geometryProfile );
  }
  

  /**
   * Unknown values fall back to the vertex program. The choice applies to every later
   * named-parameter setter until it is changed again.
   */
  public void setProgram(int p){
    switch(p){
      case VERTEX :
        _currProgram = vertexProgram;
        break;
      case FRAGMENT :
        _currProgram = fragmentProgram;
        break;
      case GEOMETRY :
        _currProgram = geometryProgram;
        break;
      default :
        _currProgram = vertexProgram;
        break;
       
    }
  }
  

  public void setTextureParameter(String name, int texId){
    // The context manages texture parameters, so binding the program binds the texture too.
    CGparameter p = CgGL.cgGetNamedParameter(_currProgram, name);
    // A name the current program does not declare gives a null parameter, and the call then does
    // nothing; every named setter below behaves the same way.
    if(p != null) CgGL.cgGLSetTextureParameter(p, texId);
  }

  
  /**
   * The double is narrowed to float because cgSetParameter1f is used, so 0.1 becomes the nearest
   * float value.
   */
  public void setParameter1d(String name, double value){
    CGparameter p = CgGL.cgGetNamedParameter(_currProgram, name);
    if(p != null) CgGL.cgSetParameter1f(p, (float)value);
  }
  
  
  public void setParameter1f(String name, float value){
    CGparameter p = CgGL.cgGetNamedParameter(_currProgram, name);
    if(p != null) CgGL.cgSetParameter1f(p, value);
  }

  public void setParameter1i(String name, int value){
    CGparameter p = CgGL.cgGetNamedParameter(_currProgram, name);
    if(p != null) CgGL.cgSetParameter1i(p, value);
  }
  
  public void setParameter2f(String name, float valueA, float valueB){
    CGparameter p = CgGL.cgGetNamedParameter(_currProgram, name);
    if(p != null) CgGL.cgSetParameter2f(p, valueA, valueB);
  }
  
  
  public void setParameter2i(String name, int valueA, int valueB){
    CGparameter p = CgGL.cgGetNamedParameter(_currProgram, name);
    if(p != null) CgGL.cgSetParameter2i(p, valueA, valueB);
  }
  
  
  public void setParameter3f(String name, float valueA, float valueB, float valueC){
    CGparameter p = CgGL.cgGetNamedParameter(_currProgram, name);
    if(p != null) CgGL.cgSetParameter3f(p, valueA, valueB, valueC);
  }
  
  
  /**
   * Reads the first three values of the array, starting at index 0.
   */
  public void setParameter3fv(String name, float[] values){
    CGparameter p = CgGL.cgGetNamedParameter(_currProgram, name);
    if(p != null) CgGL.cgSetParameter3fv(p, values, 0);
  }
  
  
  public void setParameter4f(String name, float valueA, float valueB, float valueC, float valueD){
    CGparameter p = CgGL.cgGetNamedParameter(_currProgram, name);
    if(p != null) CgGL.cgSetParameter4f(p, valueA, valueB, valueC, valueD);
  }
  
  
  public void setParameter4fv(String name, float[] values){
    CGparameter p = CgGL.cgGetNamedParameter(_currProgram, name);
    if(p != null) CgGL.cgSetParameter4fv(p, values, 0);
  }
  

  public void setMatrixParameterSemantic(String name, int matrix, int matrixType){
    System.err.println("(ShaderCG)  'setMatrixParameterSemantic( String param, int matrix, int matrixType )' isnt supported by Cg Shaders");
  }
  

  public void setMatrixParameterSemantic(String name, float[] v){
    System.err.println("(ShaderCG)  'setMatrixParameterSemantic( String param, float[] v )' isnt supported by Cg Shaders");
  }
  

  /**
   * This overload and the two- and three-component overloads do nothing at all, not even print a
   * message.
   */
  public void setParameterSemantic(String name, float val){
  
  }
  
  
  public void setParameterSemantic(String name, float x, float y){
    
  }

    public void setParameterSemantic(String name, float x, float y, float z){
    
  }
  
  
  @Override
  public void setParameterSemantic(String semanticName, float x, float y, float z, float w){
    System.err.println("(ShaderCG)  'setParameterSemantic( String param, float x, float y, float z, float w )' isnt supported by Cg Shaders");
  }

  
  /**
   * The r variants of Cg's matrix setters read the array in row order, so v holds the matrix row
   * by row; for example, v[3] is row 0, column 3.
   */
  public void setParameter4x4d(String name, double[] v){
    CGparameter p = CgGL.cgGetNamedParameter(_currProgram, name);
    if(p != null) CgGL.cgSetMatrixParameterdr(p, v, 0);
  }
  
  
  public void setParameter4x4f(String name, float[] v){
    CGparameter p = CgGL.cgGetNamedParameter(_currProgram, name);
    if(p != null) CgGL.cgSetMatrixParameterfr(p, v, 0);
  }
  

  @Override
  public void setParameter4x4f(String semanticName, int matrix, int matrixType){
    System.err.println("(ShaderCG)  'setParameter4x4f( String semanticName, int matrix, int matrixType )' isnt supported by Cg Shaders");
  }
  
  
  @Override
  public void setParameter4x4fBySemantic(String semanticName, int matrix, int matrixType){
    System.err.println("(ShaderCG)  'setParameter4x4fBySemantic( String semanticName, int matrix, int matrixType )' isnt supported by Cg Shaders");
  }
  
  
  
  // UTILITY METHODS

  private void checkErrorInfo(String fn , CGprogram prog){
    // Reports only when the program is null; cgGetError returns the current Cg error code, which
    // is then turned into a message.
    if( prog == null ){
      int error = CgGL.cgGetError();
      System.out.println("(ShaderCG)  Cg error(s) in " + fn );
      System.out.println("(ShaderCG)  " + CgGL.cgGetErrorString( error ) );
      // The last listing holds the compiler output for the file that failed.
      System.out.println("(ShaderCG)  " + CgGL.cgGetLastListing( _context ) );
    }
  }

  
  /**
   * Destroys programs only for stages whose enabled flag is set, and destroys the context last,
   * after its programs.
   */
  public void release(){
    if(_vertexShaderEnabled) CgGL.cgDestroyProgram( vertexProgram );
    if(_fragmentShaderEnabled) CgGL.cgDestroyProgram( fragmentProgram );
    if(_geometryShaderEnabled) CgGL.cgDestroyProgram( geometryProgram );
    if(_context != null ) CgGL.cgDestroyContext( _context );
  }
  
}
