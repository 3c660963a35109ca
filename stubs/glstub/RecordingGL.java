package glstub;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawable;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.implementation.bind.annotation.AllArguments;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.This;
import net.bytebuddy.matcher.ElementMatchers;

/**
 * STAND-IN for the OpenGL driver. JOGL's native libraries are not served, so nothing here draws:
 * create() builds, with ByteBuddy, a class implementing every method of javax.media.opengl.GL
 * that records each call in order (name and arguments) in calls. glGen* hand out increasing names,
 * glGetString answers this stand-in's vendor, renderer, version and extension strings, and every
 * other call returns 0, false or null. create() also makes a small GLContext holding the new GL
 * current on the calling thread, so that JOGL's own GLU (gluPerspective, gluLookAt) runs on it.
 */
public abstract class RecordingGL implements GL {

  public static final String VENDOR = "stand-in";
  public static final String RENDERER = "recording GL";
  public static final String VERSION = "2.1 stand-in";
  public static final String EXTENSIONS = "GL_ARB_multitexture GL_ARB_texture_rectangle"
      + " GL_EXT_framebuffer_object GL_EXT_texture_filter_anisotropic";

  /** One recorded call. */
  public static class Call {
    public final String name;
    public final Object[] args;

    Call(String name, Object[] args) {
      this.name = name;
      this.args = args;
    }

    @Override
    public String toString() {
      return name + Arrays.deepToString(args).replace('[', '(').replace(']', ')');
    }
  }

  /** Every call made on this GL, in order. */
  public final List<Call> calls = new ArrayList<Call>();
  private int nextName = 1;
  private static Class<? extends RecordingGL> recordingClass;

  /** A new recording GL, made current on this thread. */
  public static synchronized RecordingGL create() {
    try {
      if (recordingClass == null) {
        recordingClass = new ByteBuddy().subclass(RecordingGL.class)
            .method(ElementMatchers.isAbstract()).intercept(MethodDelegation.to(Recorder.class))
            .make().load(RecordingGL.class.getClassLoader()).getLoaded();
      }
      RecordingGL gl = recordingClass.getDeclaredConstructor().newInstance();
      new Context(gl).makeCurrent();
      return gl;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The arguments of each call of one name, in order. */
  public List<List<Object>> args(String name) {
    List<List<Object>> list = new ArrayList<List<Object>>();
    for (Call c : calls) {
      if (c.name.equals(name)) list.add(Arrays.asList(c.args));
    }
    return list;
  }

  /** Receives every GL call of the generated class. */
  public static class Recorder {
    @RuntimeType
    public static Object record(@This RecordingGL gl, @Origin(cache = false) Method method, @AllArguments Object[] args) {
      return gl.answer(method, args);
    }
  }

  Object answer(Method method, Object[] args) {
    String name = method.getName();
    calls.add(new Call(name, args));
    Class<?> type = method.getReturnType();
    if (name.startsWith("glGen") && args.length == 3 && args[1] instanceof int[]) {
      // Names come from one counter starting at 1, shared by every glGen* call on this GL.
      for (int i = 0; i < (Integer) args[0]; i++) ((int[]) args[1])[(Integer) args[2] + i] = nextName++;
    }
    if (name.equals("glGetString")) {
      switch ((Integer) args[0]) {
        case GL_VENDOR: return VENDOR;
        case GL_RENDERER: return RENDERER;
        case GL_VERSION: return VERSION;
        case GL_EXTENSIONS: return EXTENSIONS;
        default: return null;
      }
    }
    if (type == boolean.class) return false;
    // Every int result is 0, so glGetError always reports GL_NO_ERROR, unlike a driver.
    if (type == int.class) return 0;
    return null;
  }

  /** The GL context of a recording GL; it is current once makeCurrent is called. */
  static class Context extends GLContext {
    private GL gl;

    Context(GL gl) { this.gl = gl; }

    public int makeCurrent() {
      setCurrent(this);
      // Always reports success without binding a drawable, unlike JOGL, which can return
      // CONTEXT_NOT_CURRENT.
      return CONTEXT_CURRENT;
    }

    public void release() { setCurrent(null); }
    public GLDrawable getGLDrawable() { return null; }
    public void copy(GLContext source, int mask) { }
    public void destroy() { }
    public boolean isSynchronized() { return false; }
    public void setSynchronized(boolean isSynchronized) { }
    public GL getGL() { return gl; }
    public void setGL(GL gl) { this.gl = gl; }
  }
}
