/*
 * Wraps an EXT framebuffer object of a fixed width and height for off-screen drawing. The
 * constructor creates a texture of that size and a framebuffer name. Callers then bind the
 * framebuffer, attach colour textures and, if needed, a depth renderbuffer, check completeness
 * with validate, and choose draw buffers before rendering. unbind or disable returns drawing to
 * the window framebuffer, restoreDrawBuffer resets drawing and reading to the back buffer, and
 * delete frees the framebuffer, the renderbuffer and the texture.
 */
package vitamin;

import javax.media.opengl.GL;

public class RenderTarget2D {

  GL _gl;
  VTexture _tex;
  
  /**
   * One-element arrays because the GL gen and delete calls fill and read names through an array
   * and an offset.
   */
  private int[] _fboID;
  private int[] _depthStencilBufferID;

  int _width;
  int _height;
  
  int _id;

  /**
   * Only generates the framebuffer name; nothing is bound or attached here, so the texture made
   * with the same width and height is not yet part of the framebuffer.
   */
  public RenderTarget2D(GL gl, int width, int height){
    _gl = gl;
    _width = width;
    _height = height;
    _tex = new VTexture(_gl, GL.GL_TEXTURE_2D, "RenderTarget");
    _tex.create(GL.GL_TEXTURE_2D, _width, _height, VImage.BGR, new VSamplerState());
    _fboID = new int[1];
    _depthStencilBufferID = new int[1];
    _gl.glGenFramebuffersEXT(1, _fboID, 0);
  }

  
  public void bind(){
    _gl.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, _fboID[0]);   
  }
  
  public void unbind(){
    _gl.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, 0);    
  }

  /**
   * Does the same as bind, just as disable does the same as unbind.
   */
  public void enable(){
    _gl.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, _fboID[0]);
  }

  
  public void disable(){
    _gl.glBindFramebufferEXT(GL.GL_FRAMEBUFFER_EXT, 0);
  }

 
  public void attachTexture(int attachPoint, int texTarget, int texId){
    _gl.glFramebufferTexture2DEXT(GL.GL_FRAMEBUFFER_EXT, attachPoint, texTarget, texId, 0);
  }
  
  
  /**
   * Acts on the currently bound framebuffer, so call it after bind. The storage uses this target's
   * width and height, which keeps it the same size as the texture, and it is always attached as
   * the depth attachment whatever internalFormat is given.
   */
  public void attachRenderBuffer(int internalFormat){
    _gl.glGenRenderbuffersEXT(1, _depthStencilBufferID, 0);
    _gl.glBindRenderbufferEXT( GL.GL_RENDERBUFFER_EXT, _depthStencilBufferID[0] );
    _gl.glRenderbufferStorageEXT(GL.GL_RENDERBUFFER_EXT, internalFormat , _width , _height );
    _gl.glFramebufferRenderbufferEXT( GL.GL_FRAMEBUFFER_EXT, GL.GL_DEPTH_ATTACHMENT_EXT, GL.GL_RENDERBUFFER_EXT, _depthStencilBufferID[0] );
  }


  /**
   * -1 turns off both drawing and reading of colour buffers, 0 and 1 select a colour attachment
   * for drawing only, and any other value leaves the draw buffer unchanged.
   */
  public void setDrawBuffer(int idx) {
    if(idx == -1){
      _gl.glDrawBuffer(GL.GL_NONE);
      _gl.glReadBuffer(GL.GL_NONE);
    }
    else if(idx == 0){
      _gl.glDrawBuffer(GL.GL_COLOR_ATTACHMENT0_EXT);
    }
    else if(idx == 1){
      _gl.glDrawBuffer(GL.GL_COLOR_ATTACHMENT1_EXT);
    }

  }
  
  
  public void restoreDrawBuffer() {
    _gl.glReadBuffer(GL.GL_BACK);
    _gl.glDrawBuffer(GL.GL_BACK);
    
  }

  /**
   * Checks whichever framebuffer is currently bound, so bind first; the status is only logged,
   * never returned or thrown.
   */
  public void validate(){
    int stat = _gl.glCheckFramebufferStatusEXT( GL.GL_FRAMEBUFFER_EXT );
    switch(stat){
      case GL.GL_FRAMEBUFFER_COMPLETE_EXT :
        VLogger.getSingleton().log("(RenderTarget2D)  GL_FRAMEBUFFER_COMPLETE_EXT");
        break;
      case GL.GL_FRAMEBUFFER_UNSUPPORTED_EXT :
        VLogger.getSingleton().log("(RenderTarget2D)  GL_FRAMEBUFFER_UNSUPPORTED_EXT");
        break;
      case GL.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT_EXT:
        VLogger.getSingleton().log("(RenderTarget2D)  GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT_EXT");
        break;
      case GL.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT_EXT:
        VLogger.getSingleton().log("(RenderTarget2D)  GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT_EXT");
        break;
      case GL.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS_EXT:
        VLogger.getSingleton().log("(RenderTarget2D)  GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS_EXT");
        break;
      case GL.GL_FRAMEBUFFER_INCOMPLETE_FORMATS_EXT :
        VLogger.getSingleton().log("(RenderTarget2D)  GL_FRAMEBUFFER_INCOMPLETE_FORMATS_EXT");
        break;
      case GL.GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT:
        VLogger.getSingleton().log("(RenderTarget2D)  GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT");
        break;           
      case GL.GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER_EXT:
        VLogger.getSingleton().log("(RenderTarget2D)  GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER_EXT");
        break;           
      default :
        VLogger.getSingleton().log("(RenderTarget2D)  Unknown");
        break;
    }
  }


  public void delete(){
    _gl.glDeleteFramebuffersEXT(1, _fboID, 0);
    _gl.glDeleteRenderbuffersEXT(1, _depthStencilBufferID, 0);
    _tex.release();
  }
 

  public int getWidth(){
    return _width;
  }
  public int getHeight(){
    return _height;
  }
  public int getId(){
    return _fboID[0];
  }
  
  
}
