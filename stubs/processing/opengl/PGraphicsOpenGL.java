package processing.opengl;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import glstub.RecordingGL;
import processing.core.PGraphics;

/**
 * STAND-IN for Processing 1.x's OpenGL renderer. Its gl is a recording GL (glstub.RecordingGL) and
 * its glu JOGL's own GLU. As in Processing, beginGL saves the renderer's matrix and hands out gl,
 * and endGL restores the matrix.
 */
public class PGraphicsOpenGL extends PGraphics {
  public GL gl = RecordingGL.create();
  public GLU glu = new GLU();

  public GL beginGL() {
    gl.glPushMatrix();
    return gl;
  }

  public void endGL() {
    gl.glPopMatrix();
  }
}
