/*
 * Wraps a fixed-function OpenGL context behind a Processing-style drawing API; the context comes
 * either from a Processing applet's OpenGL renderer or from GL and GLU objects passed in directly.
 * Every constructor funnels into init, which stores the GL handles, resets the fill colour and
 * texture-coordinate transform, and creates the extension helper and the shader manager. Each
 * frame, begin fetches the GL to draw with and, in Processing mode, end closes it; the matrix,
 * blend, texture and immediate-mode primitive calls in between all act on that stored GL. The fill
 * colour, texture scale and offset, and V-flip flag are shared state read by the quad, rect, line
 * and shape helpers. Textures live in an integer-keyed pool whose ids come from a running counter,
 * and release frees textures and shaders before dropping the GL, GLU and applet references.
 */
package vitamin;

import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import processing.core.PApplet;
import processing.opengl.PGraphicsOpenGL;

import vitamin.math.Matrix;
import vitamin.math.Vector3;
import vitamin.math.Vector4;
import vitamin.scenesimple.MMLoader;
import vitamin.scenesimple.Scene;

/**
 * Each public constructor binds a GL context, but getSingleton builds an instance through the
 * private constructor with null GL, GLU and parent, so that instance needs setGL and setGLU before
 * any drawing call.
 */
public class VGL {

	/**
	 * Grey levels for the single-value background and fill overloads, which repeat one value into
	 * red, green and blue.
	 */
	public static final float BLACK = 0f;
	public static final float WHITE = 1.0f;
	
	/**
	 * Matrix selectors for identity, setMatrixState and getMatrix; they are small indices of this
	 * class, not OpenGL enums, and those methods translate them to GL_PROJECTION, GL_MODELVIEW and
	 * GL_TEXTURE.
	 */
	public static final int PROJECTION = 0;
    public static final int MODELVIEW = 1;
    public static final int TEXTURE = 2;
	
	/**
	 * Created lazily by getSingleton; the public constructors never assign it, so instances made
	 * with new are separate from it.
	 */
	private static VGL _singleton;
	
	private boolean _debugMode;
	private VGLext _extensions;	
	private boolean vSyncEnabled;
	/**
	 * True when the GL comes from a Processing renderer; it makes begin and end bracket drawing
	 * with beginGL and endGL, and makes addTexture resolve paths through the applet.
	 */
	boolean _useProcessing;
	/**
	 * Kept only in Processing mode, since init sets it to null otherwise; begin uses it to fetch
	 * the renderer's GL each frame.
	 */
	private PApplet _parent;
	private GL _gl;
	private GLU _glu;
	/**
	 * Copied from the applet when constructed from a PApplet; the GL constructors leave both at 0,
	 * and no method here changes them.
	 */
	private int _width;
    private int _height;
    /**
     * Current fill colour, white after init; it is only stored here and reaches GL when quad,
     * rect, the colourless line overloads, beginShape or setColor() read it.
     */
    public float _r;
    public float _g;
    public float _b;
    public float _a;	

    /**
     * When true, rect, rectXZ and rectTopCorner swap the V coordinates between their lower and
     * upper edges and subtract the V offset instead of adding it.
     */
    boolean _flipV;
    
    /**
     * Texture-coordinate transform for the primitive helpers: the centred rect, rectXZ,
     * rectTopCorner and the grids map a corner coordinate c to c times scale plus offset, so scale
     * 2 with offset 0.5 maps 0..1 to 0.5..2.5; quad and the corner-origin rect apply only the
     * scale.
     */
    private float _uScale;
    private float _vScale;
    private float _uOffset;
    private float _vOffset;
    private ShaderManager _shaderMan;
    
    /**
     * Next texture id to hand out; it only ever increases, so ids run 0, 1, 2 in creation order
     * and are never reused.
     */
    private int _numTextures;
    /**
     * Created lazily by the first texture call; maps each id returned by loadTexture,
     * createRenderTarget, createRenderDepth or addTexture to its texture object.
     */
    private Map<Integer, VTexture> _texturePool;
    
    /**
     * Refreshed by perspective and camera with the matrix read back from GL right after each is
     * built.
     */
    Matrix _projMatrix;
    Matrix _viewMatrix;
    Matrix _transposeProjMatrix;
    Matrix _transposeViewMatrix;
	
    // note: used for PApplet
    public VGL(PApplet parent) {
    	// The size is captured once here, so getWidth and getHeight keep returning these
    	// construction-time values.
    	_width = parent.width;
		_height = parent.height;
    	// The parent's graphics must be a PGraphicsOpenGL; the casts throw ClassCastException for
    	// any other renderer.
    	init(parent, ((PGraphicsOpenGL)parent.g).gl, ((PGraphicsOpenGL)parent.g).glu, true, false);    	
    }    
    public VGL(PApplet parent, boolean debugMode) {
    	_width = parent.width;
		_height = parent.height;
    	init(parent, ((PGraphicsOpenGL)parent.g).gl, ((PGraphicsOpenGL)parent.g).glu, true, debugMode);
    }
    
    // note: used for standard OpenGL app
    public VGL(GL gl, GLU glu) {
        // Without an applet there is no size to copy, so width and height stay 0 and no parent is
        // stored.
        System.err.println("(VGL)  Application is not using processing. You should set Width and Height manually!");
    	init(null, gl, glu, false, false);
    }
    public VGL(GL gl, GLU glu, boolean debugMode) {
        System.err.println("(VGL)  Application is not using processing. You should set Width and Height manually!");
    	init(null, gl, glu, false, debugMode);
    }
    
    /**
     * Used only by getSingleton; the resulting instance holds null GL and GLU until setGL and
     * setGLU are called.
     */
    private VGL() {
    	// Empty constructor for singleton access	    	
    	init(null, null, null, false, false);
    }

    /**
     * Can be called again on an existing instance. It resets the fill colour, texture transform
     * and flip flag and builds a fresh extension helper and shader manager around the given GL. It
     * leaves the texture pool, id counter, size and cached matrices untouched.
     */
    public void init(PApplet parent, GL gl, GLU glu, boolean useProcessingGL, boolean debugMode) {
    	_useProcessing = useProcessingGL;
    	_debugMode = debugMode;
    	
    	// Logging goes to a file only in debug mode; with debugMode false the logger is not
    	// touched at all.
    	if(debugMode) {
    		VLogger.getSingleton().setFileName("vitamin.txt");
    		VLogger.getSingleton().enableDebug(debugMode);    		
    	}
    	
    	// Both branches store the GL and GLU; only Processing mode keeps the applet.
    	if(useProcessingGL) {
	    	_parent = parent;
	    	_gl = gl;
	    	_glu = glu;
    	} else {
    		_parent = null;
    		_gl = gl;
    		_glu = glu;
    	}
    	
    	_uScale = 1.0f;
    	_vScale = 1.0f;
    	_flipV = false;
    	
    	_uOffset = 0.0f;
    	_vOffset = 0.0f;
    	
    	_r = 1.0f;
    	_g = 1.0f;
    	_b = 1.0f;
    	_a = 1.0f;    	
    	
    	// Created after the GL and GLU are stored, so the shader manager gets the GL passed to
    	// this call; the extension helper gets this instance.
    	_extensions = new VGLext(this);
    	
    	_shaderMan = new ShaderManager(_gl);    	
    }    
    
    public GL gl() {
    	return _gl;
    }    
    public GLU glu() {
    	return _glu;
    }
    
    /**
     * Set a new OpenGL object and use it for reference
     * 
     * @param gl
     */
    public void setGL(GL gl) {
    	_gl = gl;
    }
    /**
     * Set a new GLU object and use it for reference
     * 
     * @param glu
     */
    public void setGLU(GLU glu) {
    	_glu = glu;
    }
    
    /**
     * Must be paired with end. In Processing mode it replaces the stored GL with the one beginGL
     * returns and re-reads the renderer's GLU, so calls between begin and end use the renderer's
     * current context; in plain GL mode it changes nothing.
     */
    public void begin() { 
    	// The guard tests the applet and the GLU. An instance with neither, such as the singleton
    	// before setGLU, prints a message and does nothing.
    	if( _parent == null && _glu == null && _glu == null ) {
            System.err.println("(VGL)  Renderer hasn't been initialized. init() must be called before use.");
    		return;
    	}
    	
    	if(_useProcessing) {    		
        	_glu = ((PGraphicsOpenGL) _parent.g).glu;
        	_gl = ((PGraphicsOpenGL) _parent.g).beginGL();
    	}
    }
    /**
     * Like begin, but it always adopts the given GL, Processing mode included, and only takes the
     * GLU from the renderer. It never calls beginGL, yet end still calls endGL in Processing mode.
     */
    public void begin(GL gl) { 
    	if( _parent == null && _glu == null && _glu == null ) {
            System.err.println("(VGL)  Renderer hasn't been initialized. init() must be called before use.");
    		return;
    	}
    	
    	if(_useProcessing) {
    		_glu = ((PGraphicsOpenGL) _parent.g).glu;
    	}
    	_gl = gl;
    }
    
    /**
     * Closes a begin in Processing mode by calling endGL; in plain GL mode it does nothing.
     */
    public void end() {
    	if( _useProcessing )
    		((PGraphicsOpenGL) _parent.g).endGL();		
    }
    
	/**
	 * Clears depth as well as colour, so every background call also resets the depth buffer; the
	 * clear alpha is fixed at 1.
	 */
	public void background(float c) {    	
		_gl.glClearColor(c, c, c, 1.0f);
		_gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
	}
	
	public void background(float r, float g, float b) {    	
		_gl.glClearColor(r, g, b, 1.0f);
		_gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
	}
	
	/**
	 * Only this overload lets the clear alpha differ from 1.
	 */
	public void background(float r, float g, float b, float a) {    	
		_gl.glClearColor(r, g, b, a);
		_gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
	}

    /**
     * Loads a fresh orthographic projection, then leaves MODELVIEW selected and reset to identity,
     * which discards any transform made before the call.
     */
    public void ortho(float left, float right,
            final float top, final float bottom,
            float near, float far) {

        _gl.glMatrixMode(GL.GL_PROJECTION);
        _gl.glLoadIdentity();

        // glOrtho takes left, right, bottom, top, so top and bottom
        // are passed in swapped order here.
        _gl.glOrtho(left, right, bottom, top, near, far);

        _gl.glMatrixMode(GL.GL_MODELVIEW);
        _gl.glLoadIdentity();
    }

    /**
     * With top -1 and bottom 1 passed through the swap, glOrtho gets bottom 1 and top -1. World y
     * = 1 therefore lands at the bottom of the viewport and y grows downwards, while x and z span
     * -1..1.
     */
    public void ortho() {
        ortho(-1f, 1f, -1f, 1f, -1f, 1f);
    }

    /**
     * Pixel-style projection with the origin at the top-left: for 640 by 480, (0,0) maps to the
     * top-left corner and (640,480) to the bottom-right. Depth spans -100..100, and MODELVIEW is
     * left selected and reset.
     */
    public void ortho(float width, float height) {        
    	_gl.glMatrixMode(GL.GL_PROJECTION);
    	_gl.glLoadIdentity();
        _gl.glOrtho(0, width, height, 0, -100, 100);        
        _gl.glMatrixMode(GL.GL_MODELVIEW);    
    	_gl.glLoadIdentity();
    }
    
    /**
     * Uses the same swap of top and bottom as the six-argument overload, with the depth range
     * fixed at -100..100.
     */
    public void ortho(float left, float right, float top, float bottom) {        
        _gl.glMatrixMode(GL.GL_PROJECTION);
        _gl.glLoadIdentity();
        _gl.glOrtho(left, right, bottom, top, -100, 100);
        _gl.glMatrixMode(GL.GL_MODELVIEW);    
        _gl.glLoadIdentity();
    }
    
    /**
     * Unlike ortho, this leaves GL_PROJECTION as the current matrix mode. Transforms issued next
     * change the projection until camera, setViewMode or another call selects MODELVIEW.
     */
    public void perspective( float fovy, float aspect, float nearZ, float farZ )
    {    	    	
    	_gl.glMatrixMode( GL.GL_PROJECTION );
    	_gl.glLoadIdentity();
    	
    	_glu.gluPerspective(fovy, aspect, nearZ, farZ);    	    
    	
    	// Read back after gluPerspective so the cached copy holds the final projection.
    	_projMatrix = getProjMatrix();    	    
    }    
    
    /**
     * Replaces the modelview matrix with the look-at view from the eye toward the target with the
     * given up vector, so model transforms must come after this call; MODELVIEW stays selected.
     */
    public void camera(float ex, float ey, float ez, 
    				   float tx, float ty, float tz, 
    				   float ux, float uy, float uz) {
    	
    	_gl.glMatrixMode( GL.GL_MODELVIEW );
    	_gl.glLoadIdentity();
    	
        _glu.gluLookAt(ex, ey, ez, tx, ty, tz, ux, uy, uz);        
		
        // Cached right after gluLookAt and before any model transform, so it holds only the view.
        _viewMatrix = getViewMatrix();
    }
    public void camera(Vector3 e, 
    				   Vector3 t, 
    				   Vector3 u) {
    	
    	_gl.glMatrixMode( GL.GL_MODELVIEW );
    	_gl.glLoadIdentity();
    	
        _glu.gluLookAt(e.x, e.y, e.z, t.x, t.y , t.z, u.x, u.y, u.z);        
		
        _viewMatrix = getViewMatrix();
    }
    /**
     * Places the viewport at window position (0,0), the lower-left corner in OpenGL's window
     * coordinates.
     */
    public void viewport(int width, int height) {
    	viewport(0, 0, width, height);
    }
    public void viewport(int x, int y, int width, int height) {
    	_gl.glViewport(x, y, width, height);
    }
    /**
     * Resets the modelview matrix and leaves MODELVIEW selected.
     */
    public void identity() {
    	identity(MODELVIEW);
    }
    
    /**
     * Selects the requested matrix and loads identity, leaving that matrix selected. An unknown
     * value only prints a message and changes neither the mode nor any matrix.
     */
    public void identity(int mode) {
    	switch(mode) {
	    	case PROJECTION: {
	    		_gl.glMatrixMode(GL.GL_PROJECTION);
	    		_gl.glLoadIdentity();
	    	}
	    	break;
	    	
	    	case MODELVIEW: {
	    		_gl.glMatrixMode(GL.GL_MODELVIEW);
	    		_gl.glLoadIdentity();
	    	}
	    	break;
	    	
	    	case TEXTURE: {
	    		_gl.glMatrixMode(GL.GL_TEXTURE);
	    		_gl.glLoadIdentity();
	    	}
	    	break;
	    	
	    	default: {
	    		System.err.println("(VGL)  identity: parameter is not supported");
	    	}
	    	
    	}    	
    }
    
    /**
     * Only selects the mode; clearProjectionMatrix and clearViewMatrix also reset the matrix.
     */
    public void setProjectionMode() {
		_gl.glMatrixMode( GL.GL_PROJECTION );
    }
    public void setViewMode() {
    	_gl.glMatrixMode( GL.GL_MODELVIEW );
    }
    public void clearProjectionMatrix() {
		_gl.glMatrixMode( GL.GL_PROJECTION );
    	_gl.glLoadIdentity();
    }
    public void clearViewMatrix() {
    	_gl.glMatrixMode( GL.GL_MODELVIEW );
    	_gl.glLoadIdentity();
    }
    
    /**
     * Takes this class's PROJECTION, MODELVIEW or TEXTURE, not a GL enum; passing GL.GL_PROJECTION
     * falls to the default case and only prints a message.
     */
    public void setMatrixState(int mode) {    	
    	switch(mode) {
	    	case PROJECTION:
	    		_gl.glMatrixMode(GL.GL_PROJECTION);
	    		break;
	    	case MODELVIEW:
	    		_gl.glMatrixMode(GL.GL_MODELVIEW);
	    		break;
	    	case TEXTURE:
	    		_gl.glMatrixMode(GL.GL_TEXTURE);
	    		break;
	    	default:
	    		System.err.println("(VGL)  setMatrixState: parameter is not supported");
    	}
    }
    
    /**
     * Get the current value of the selected matrix
     * 
     * @param type PROJECTION, MODELVIEW or TEXTURE
     * @return a matrix object containing the current matrix value
     */
	public Matrix getMatrix(int type) {
		
		// Starting from identity means an unsupported type yields the identity matrix; for a
		// supported type, glGetFloatv overwrites all 16 values in the matrix's float buffer.
		Matrix m = new Matrix();
		m.identity();
		
		switch(type) {
			case PROJECTION: {
				_gl.glGetFloatv(GL.GL_PROJECTION_MATRIX, m.getFloatBuffer());
			}
			break;
			
			case MODELVIEW: {
				_gl.glGetFloatv(GL.GL_MODELVIEW_MATRIX, m.getFloatBuffer());
			}
			break;
			
			case TEXTURE: {
				_gl.glGetFloatv(GL.GL_TEXTURE_MATRIX, m.getFloatBuffer());
			}
			break;
			
			default: {
		    	System.err.println("(VGL)  getMatrix: parameter is not supported");
			}			
		}
		
		return m;
	}
	
	/**
	 * Return the Projection matrix
	 * @return
	 */
	public Matrix getProjMatrix() {
		
		return getMatrix(PROJECTION);
		
	}
	/**
	 * Return the Modelview matrix
	 * @return
	 */
	public Matrix getViewMatrix() {
		
		return getMatrix(MODELVIEW);
	}
	
	/**
	 * Return the Texture matrix
	 * @return
	 */
	public Matrix getTextureMatrix() {
		
		return getMatrix(TEXTURE);
	}
	
	/**
	 * Return the Projection matrix in transpose coordinate
	 * @return
	 */
	public Matrix getTransposeProjMatrix() {
		
		// No identity call is needed because glGetFloatv fills all 16 values. The transpose query
		// returns them in row-major order, the transpose of the column-major layout getMatrix
		// reads.
		Matrix m = new Matrix();
		
		_gl.glGetFloatv(GL.GL_TRANSPOSE_PROJECTION_MATRIX, m.getFloatBuffer());
		
		return m;		
	}
	
	/**
	 * Return the View matrix in transpose coordinate
	 * @return
	 */
	public Matrix getTransposeViewMatrix() {
		
		Matrix m = new Matrix();
		
		_gl.glGetFloatv(GL.GL_TRANSPOSE_MODELVIEW_MATRIX, m.getFloatBuffer());
		
		return m;		
	}
	
	/**
	 * Get the TransposeProjMatrix as a float[] array
	 * @return
	 */
	public float[] getTransposeProjMatrixArray() {
		
		// Returns a new 16-float array on each call, filled in row-major order from index 0.
		float[] m = new float[16];
		
		_gl.glGetFloatv(GL.GL_TRANSPOSE_PROJECTION_MATRIX, m, 0);
		
		return m;
		
	}
	
	/**
	 * Get the TransposeViewMatrix as a float[] array
	 * @return
	 */
	public float[] getTransposeViewMatrixArray() {
		
		float[] m = new float[16];
		
		_gl.glGetFloatv(GL.GL_TRANSPOSE_MODELVIEW_MATRIX, m, 0);
		
		return m;
		
	}
	
	/**
     * Translate the position of the next objects to be drawn in the XY plane.
     * 
     * @param x
     * @param y
     */
    public void translate(float x, float y) {    	    	
    	// Moves in the XY plane only; z is unchanged.
    	_gl.glTranslatef(x, y, 0);
    }
    
    public void translate(float x, float y, float z) {    	    	
    	_gl.glTranslatef(x, y, z);
    }
    
    public void translate(Vector3 v) {
    	_gl.glTranslatef(v.x, v.y, v.z);
    }
    
    /**
     * The w component is ignored.
     */
    public void translate(Vector4 v) {
    	_gl.glTranslatef(v.x, v.y, v.z);
    }
    
    /**
     * Rotate the next objects to be drawn
     * 
     * @param a
     */
    public void rotate(float a) {
    	// Rotates a degrees about the diagonal axis (1,1,1), which OpenGL normalises; it does not
    	// rotate about Z.
    	_gl.glRotatef(a, 1.0f, 1.0f, 1.0f);
    }
    
    public void rotate(float a, float x, float y, float z) {
    	_gl.glRotatef(a, x, y, z);
    }
    
    public void rotate(float a, Vector3 v) {
    	_gl.glRotatef(a, v.x, v.y, v.z);
    }
    
    /**
     * Reads the angle in degrees from w and the axis from x, y and z; for example (0,1,0,90) turns
     * 90 degrees about Y.
     */
    public void rotate(Vector4 v) {
    	_gl.glRotatef(v.w, v.x, v.y, v.z);
    }
    
    /**
     * Angles here and in the other rotate calls are in degrees, as glRotatef expects.
     */
    public void rotateX(float a) {        
    	_gl.glRotatef(a, 1.0f, 0.0f, 0.0f);
    }
    
    public void rotateY(float a) {
    	_gl.glRotatef(a, 0.0f, 1.0f, 0.0f);
    }
    
    public void rotateZ(float a) {    	    	
    	_gl.glRotatef(a, 0.0f, 0.0f, 1.0f);
    }
    
    /**
     * Scale the next objects to be drawn
     * 
     * @param sx
     * @param sy
     * @param sz
     */
    public void scale(float sx, float sy, float sz) {
    	_gl.glScalef(sx, sy, sz);
    }
    public void scale(float s) {
    	_gl.glScalef(s, s, s);
    }
    

	/**
	 * Replaces the matrix of whichever mode is currently selected; GL reads the 16 values in
	 * column-major order.
	 */
	public void loadMatrix(DoubleBuffer m) {
		_gl.glLoadMatrixd(m);
	}

	public void loadMatrix(FloatBuffer m) {
		_gl.glLoadMatrixf(m);
	}
	
	public void loadMatrix(Matrix m) {
		_gl.glLoadMatrixf(m.getFloatBuffer());
	}
	
	public void multMatrix(DoubleBuffer m) {
		_gl.glMultMatrixd(m);
	}

	public void multMatrix(FloatBuffer m) {
		_gl.glMultMatrixf(m);
	}
	
	/**
	 * Wraps the matrix's backing array directly, so its 16 floats must already be in the
	 * column-major order glMultMatrixf expects.
	 */
	public void multMatrix(Matrix m) {
        FloatBuffer fb = FloatBuffer.wrap(m._M);
        _gl.glMultMatrixf(fb);
	}
	
	/**
	 * Pushes onto the stack of the currently selected matrix mode; each push needs a matching
	 * popMatrix in the same mode.
	 */
	public void pushMatrix() {
		_gl.glPushMatrix();
	}
	
	public void popMatrix() {
		_gl.glPopMatrix();
	}
    
	public void enableBlend() {
		_gl.glEnable(GL.GL_BLEND);
	}
	
	public void disableBlend() {
		_gl.glDisable(GL.GL_BLEND);
	}
	
	public void setBlend(boolean f) {
		if(f) {
    		_gl.glEnable(GL.GL_BLEND);
    	} else {
    		_gl.glDisable(GL.GL_BLEND);
    	}
	}
	
	/**
	 * Standard transparency, result = src * srcAlpha + dst * (1 - srcAlpha); it takes effect only
	 * while blending is enabled.
	 */
	public void setAlphaBlend() {
		_gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	/**
	 * Adds the source colour, weighted by its alpha, onto the destination, so overlapping draws
	 * brighten; src 0.5 at alpha 0.5 over dst 0.4 gives 0.65.
	 */
	public void setAdditiveBlend() {
		_gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);
	}
	
	/**
	 * Adds source and destination unweighted; 0.6 over 0.3 gives 0.9.
	 */
	public void setOneBlend() {
		_gl.glBlendFunc(GL.GL_ONE, GL.GL_ONE);
	}
    
    /**
     * Enable or disable lighting in the renderer
     * 
     * @param f
     */
    public void enableLighting(boolean f) {    	
    	if(f) {
    		_gl.glEnable(GL.GL_LIGHTING);
    	} else {
    		_gl.glDisable(GL.GL_LIGHTING);
    	}
    }
    
    /**
     * Enable or disable 2D texturing in the renderer
     * 
     * @param f
     */
    public void enableTexture(boolean f) {
    	if(f) {
    		_gl.glEnable(GL.GL_TEXTURE_2D);
    	} else {
    		_gl.glDisable(GL.GL_TEXTURE_2D);
    	}
    }
    
    /**
     * Accepts either the GL enum or the shorthand 1 for GL_TEXTURE_2D and 2 for
     * GL_TEXTURE_RECTANGLE_ARB; any other value falls back to GL_TEXTURE_2D.
     */
    public void enableTexture(boolean f, int texType) {    	
    	switch(texType) {
    		case GL.GL_TEXTURE_2D:
    		case 1:
    			if(f)
    	    		_gl.glEnable(GL.GL_TEXTURE_2D);
    			else
    				_gl.glDisable(GL.GL_TEXTURE_2D);
    			break;
    		case GL.GL_TEXTURE_RECTANGLE_ARB:
    		case 2:    			
    			if(f)
    				_gl.glEnable(GL.GL_TEXTURE_RECTANGLE_ARB);
    			else
    				_gl.glDisable(GL.GL_TEXTURE_RECTANGLE_ARB);
    			break;    			
    		default:
    			if(f)
    	    		_gl.glEnable(GL.GL_TEXTURE_2D);
    			else
    				_gl.glDisable(GL.GL_TEXTURE_2D);
    			    			    			
    	}
    	
    }
    
    /**
     * Switches GL_DEPTH_TEST on or off; whether depth values are written is controlled separately
     * by setDepthMask.
     */
    public void setDepthWrite(boolean f) {
    	 if(f) {
    		 _gl.glEnable(GL.GL_DEPTH_TEST);
    	 } else
    		 _gl.glDisable(GL.GL_DEPTH_TEST);
    }
    
    public void setDepthMask(boolean f) {
    	_gl.glDepthMask(f);
    }
    
    /**
     * Only updates the stored colour, resetting alpha to 1; nothing reaches GL until a primitive
     * helper or setColor() reads it.
     */
    public void fill(float c) {
    	_r = c;
    	_g = c;
    	_b = c;
    	_a = 1.0f;
    }
    public void fill(float c, float a) {
    	_r = c;
    	_g = c;
    	_b = c;
    	_a = a;
    }
    public void fill(float r, float g, float b) {
    	_r = r;
    	_g = g;
    	_b = b;
    	_a = 1.0f;
    }    
    public void fill(float r, float g, float b, float a) {
    	_r = r;
    	_g = g;
    	_b = b;
    	_a = a;
    }
    
    /**
     * Draws a square centred on (posx, posy) at depth z with half-size s, so s = 0.5 gives a unit
     * square. Texture V is 0 on the upper edge and 1 on the lower one, and the offsets and flip
     * flag are not applied.
     */
    public void quad(float posx, float posy, float z, float s) {
    	_gl.glBegin(GL.GL_QUADS);    		
			
    		_gl.glColor4f(_r, _g, _b, _a);
    		_gl.glNormal3f(0, 0, 1);
    		_gl.glTexCoord2f(0*_uScale, 0*_vScale);
    		_gl.glVertex3f(posx+-1*s, posy+1*s, z);
    		
    		_gl.glColor4f(_r, _g, _b, _a);
    		_gl.glNormal3f(0, 0, 1);
    		_gl.glTexCoord2f(1*_uScale, 0*_vScale);
    		_gl.glVertex3f(posx+1*s, posy+1*s, z);
    		
    		_gl.glColor4f(_r, _g, _b, _a);
    		_gl.glNormal3f(0, 0, 1);
    		_gl.glTexCoord2f(1*_uScale, 1*_vScale);
    		_gl.glVertex3f(posx+1*s, posy+-1*s, z);
    		
    		_gl.glColor4f(_r, _g, _b, _a);
    		_gl.glNormal3f(0, 0, 1);
    		_gl.glTexCoord2f(0*_uScale, 1*_vScale);
    		_gl.glVertex3f(posx+-1*s, posy+-1*s, z);
		
    	_gl.glEnd();
    }
    
    public void quad(float s) {
    	quad(0, 0, 0, s);
    }
    
    /**
     * Draws a rectangle centred on (posx, posy) spanning 2*sx by 2*sy, with texture coordinates
     * from the shared scale and offset. With vScale 1 and vOffset 0.25, the lower edge normally
     * gets v 0.25 and the upper edge 1.25, but 0.75 and -0.25 when _flipV is set.
     */
    public void rect(float posx, float posy, float z, float sx, float sy) {
    	if(_flipV) {
	    	_gl.glBegin(GL.GL_QUADS);    		
			
	    		_gl.glColor4f(_r, _g, _b, _a);
	    		_gl.glNormal3f(0, 0, 1);
	    		_gl.glTexCoord2f(0*_uScale+_uOffset, 1*_vScale+(_vOffset*-1));
	    		_gl.glVertex3f(posx+-1*sx, posy+-1*sy, z);
	    		
	    		_gl.glColor4f(_r, _g, _b, _a);
	    		_gl.glNormal3f(0, 0, 1);
	    		_gl.glTexCoord2f(1*_uScale+_uOffset, 1*_vScale+(_vOffset*-1));
	    		_gl.glVertex3f(posx+1*sx, posy+-1*sy, z);
	    		
	    		_gl.glColor4f(_r, _g, _b, _a);
	    		_gl.glNormal3f(0, 0, 1);
	    		_gl.glTexCoord2f(1*_uScale+_uOffset, 0*_vScale+(_vOffset*-1));
	    		_gl.glVertex3f(posx+1*sx, posy+1*sy, z);
	    		
	    		_gl.glColor4f(_r, _g, _b, _a);
	    		_gl.glNormal3f(0, 0, 1);
	    		_gl.glTexCoord2f(0*_uScale+_uOffset, 0*_vScale+(_vOffset*-1));
	    		_gl.glVertex3f(posx+-1*sx, posy+1*sy, z);
	    		
	    	_gl.glEnd();
    	} else {
    		_gl.glBegin(GL.GL_QUADS);
    	
	    		_gl.glColor4f(_r, _g, _b, _a);
				_gl.glNormal3f(0, 0, 1);
				_gl.glTexCoord2f(0*_uScale+_uOffset, 0*_vScale+_vOffset);
				_gl.glVertex3f(posx+-1*sx, posy+-1*sy, z);
				
				_gl.glColor4f(_r, _g, _b, _a);
				_gl.glNormal3f(0, 0, 1);
				_gl.glTexCoord2f(1*_uScale+_uOffset, 0*_vScale+_vOffset);
				_gl.glVertex3f(posx+1*sx, posy+-1*sy, z);
				
				_gl.glColor4f(_r, _g, _b, _a);
				_gl.glNormal3f(0, 0, 1);
				_gl.glTexCoord2f(1*_uScale+_uOffset, 1*_vScale+_vOffset);
				_gl.glVertex3f(posx+1*sx, posy+1*sy, z);
				
				_gl.glColor4f(_r, _g, _b, _a);
				_gl.glNormal3f(0, 0, 1);
				_gl.glTexCoord2f(0*_uScale+_uOffset, 1*_vScale+_vOffset);
				_gl.glVertex3f(posx+-1*sx, posy+1*sy, z);
				
	    	_gl.glEnd();
    	}
    }
    
    /**
     * Unlike the five-argument overload, (posx, posy) is the corner with the smallest x and y, and
     * the rectangle spans sx by sy at z 0. The texture offset and flip flag are ignored, and the
     * normal set once carries to all four vertices.
     */
    public void rect(float posx, float posy, float sx, float sy) {    	
    	_gl.glBegin(GL.GL_QUADS);
    		_gl.glNormal3f(0, 0, 1);
    		_gl.glColor4f(_r, _g, _b, _a);
    		_gl.glTexCoord2f(0*_uScale, 0*_vScale);
    		_gl.glVertex3f(posx+0*sx, posy+0*sy, 0.0f);
    		
    		_gl.glColor4f(_r, _g, _b, _a);
    		_gl.glTexCoord2f(1*_uScale, 0*_vScale);
    		_gl.glVertex3f(posx+1*sx, posy+0*sy, 0.0f);
    		
    		_gl.glColor4f(_r, _g, _b, _a);
    		_gl.glTexCoord2f(1*_uScale, 1*_vScale);
    		_gl.glVertex3f(posx+1*sx, posy+1*sy, 0.0f);
    		
    		_gl.glColor4f(_r, _g, _b, _a);
    		_gl.glTexCoord2f(0*_uScale, 1*_vScale);
    		_gl.glVertex3f(posx+0*sx, posy+1*sy, 0.0f);
    	_gl.glEnd();
    }
    
    /**
     * Calls the centred overload, so the rectangle is 2*sx by 2*sy around the origin, not sx by
     * sy.
     */
    public void rect(float sx, float sy) {
    	rect(0, 0, 0, sx, sy);
    }
    
    /**
     * Draw a rectangle in the plane XZ
     * This is the most common use of a floor plane. The plane used is parallel to the XZ.
     * 
     * @param posx
     * @param posy
     * @param posz
     * @param sx
     * @param sz
     */
    public void rectXZ(float posx, float posy, float posz, float sx, float sz) {
    	// The rectangle lies at height posy, centred on (posx, posz), spans 2*sx by 2*sz and faces
    	// +Y. Colour and normal are issued once and stay current for all four vertices.
    	if(_flipV) {
	    	_gl.glBegin(GL.GL_QUADS);    		
			
	    		_gl.glColor4f(_r, _g, _b, _a);
	    		_gl.glNormal3f(0, 1, 0);
	    		_gl.glTexCoord2f(0*_uScale+_uOffset, 1*_vScale+(_vOffset*-1));
	    		_gl.glVertex3f(posx+-1*sx, posy, posz+-1*sz);
	    		
	    		_gl.glTexCoord2f(1*_uScale+_uOffset, 1*_vScale+(_vOffset*-1));
	    		_gl.glVertex3f(posx+1*sx, posy, posz+-1*sz);
	    		
	    		_gl.glTexCoord2f(1*_uScale+_uOffset, 0*_vScale+(_vOffset*-1));
	    		_gl.glVertex3f(posx+1*sx, posy, posz+1*sz);
	    		
	    		_gl.glTexCoord2f(0*_uScale+_uOffset, 0*_vScale+(_vOffset*-1));
	    		_gl.glVertex3f(posx+-1*sx, posy, posz+1*sz);
	    		
	    	_gl.glEnd();
    	} else {
	    	_gl.glBegin(GL.GL_QUADS);
	    	_gl.glColor4f(_r, _g, _b, _a);
			_gl.glNormal3f(0, 1, 0);
			
			_gl.glTexCoord2f(0*_uScale+_uOffset, 0*_vScale+_vOffset);
			_gl.glVertex3f(posx+-1*sx, posy, posz+-1*sz);
			
			_gl.glTexCoord2f(1*_uScale+_uOffset, 0*_vScale+_vOffset);
			_gl.glVertex3f(posx+1*sx, posy, posz+-1*sz);
			
			_gl.glTexCoord2f(1*_uScale+_uOffset, 1*_vScale+_vOffset);
			_gl.glVertex3f(posx+1*sx, posy, posz+1*sz);
			
			_gl.glTexCoord2f(0*_uScale+_uOffset, 1*_vScale+_vOffset);
			_gl.glVertex3f(posx+-1*sx, posy, posz+1*sz);
			
	    	_gl.glEnd();
    	}
	    	
    }
    
    /**
     * The second argument is used as the Z half-size.
     */
    public void rectXZ(float sx, float sy) {
    	rectXZ(0, 0, 0, sx, sy);
    }
    
    /**
     * Follows the same texture mapping and flip rules as the centred rect, but (posx, posy) is the
     * corner with the smallest x and y and the rectangle spans sx by sy.
     */
    public void rectTopCorner(float posx, float posy, float z, float sx, float sy) {
    	if(_flipV) {
	    	_gl.glBegin(GL.GL_QUADS);    		
			
	    		_gl.glColor4f(_r, _g, _b, _a);
	    		_gl.glNormal3f(0, 0, 1);
	    		_gl.glTexCoord2f(0*_uScale+_uOffset, 1*_vScale+(_vOffset*-1));
	    		_gl.glVertex3f(posx+0*sx, posy+0*sy, z);
	    		
	    		_gl.glColor4f(_r, _g, _b, _a);
	    		_gl.glNormal3f(0, 0, 1);
	    		_gl.glTexCoord2f(1*_uScale+_uOffset, 1*_vScale+(_vOffset*-1));
	    		_gl.glVertex3f(posx+1*sx, posy+0*sy, z);
	    		
	    		_gl.glColor4f(_r, _g, _b, _a);
	    		_gl.glNormal3f(0, 0, 1);
	    		_gl.glTexCoord2f(1*_uScale+_uOffset, 0*_vScale+(_vOffset*-1));
	    		_gl.glVertex3f(posx+1*sx, posy+1*sy, z);
	    		
	    		_gl.glColor4f(_r, _g, _b, _a);
	    		_gl.glNormal3f(0, 0, 1);
	    		_gl.glTexCoord2f(0*_uScale+_uOffset, 0*_vScale+(_vOffset*-1));
	    		_gl.glVertex3f(posx+0*sx, posy+1*sy, z);
	    		
	    	_gl.glEnd();
    	} else {
    		_gl.glBegin(GL.GL_QUADS);
    	
	    		_gl.glColor4f(_r, _g, _b, _a);
				_gl.glNormal3f(0, 0, 1);
				_gl.glTexCoord2f(0*_uScale+_uOffset, 0*_vScale+_vOffset);
				_gl.glVertex3f(posx+0*sx, posy+0*sy, z);
				
				_gl.glColor4f(_r, _g, _b, _a);
				_gl.glNormal3f(0, 0, 1);
				_gl.glTexCoord2f(1*_uScale+_uOffset, 0*_vScale+_vOffset);
				_gl.glVertex3f(posx+1*sx, posy+0*sy, z);
				
				_gl.glColor4f(_r, _g, _b, _a);
				_gl.glNormal3f(0, 0, 1);
				_gl.glTexCoord2f(1*_uScale+_uOffset, 1*_vScale+_vOffset);
				_gl.glVertex3f(posx+1*sx, posy+1*sy, z);
				
				_gl.glColor4f(_r, _g, _b, _a);
				_gl.glNormal3f(0, 0, 1);
				_gl.glTexCoord2f(0*_uScale+_uOffset, 1*_vScale+_vOffset);
				_gl.glVertex3f(posx+0*sx, posy+1*sy, z);
				
	    	_gl.glEnd();
    	}
    }
    
    public void rectTopCorner(float sx, float sy) {
    	rectTopCorner(0, 0, 0, sx, sy);
    }
    
    public void drawGrid(float x, float y, float z, float wid, float hei, int xCells, int yCells) {
    	drawGrid(x, y, z, wid, hei, xCells, yCells, false);
    }
    
    /**
     * Builds a wid by hei grid centred on (x, y) at depth z, drawn as yCells triangle strips of
     * xCells quads each. Vertex colour is fixed to white regardless of fill, and texture
     * coordinates span 0..1 before scale and offset are applied.
     */
    public void drawGrid(float x, float y, float z, float wid, float hei, int xCells, int yCells, boolean flipNormals) {
    	
    	Vector3 p1 = new Vector3();
    	Vector3 p2 = new Vector3();
    	
    	// With wid 10 and xCells 5, xstep is 2 and the strip vertices sit at x-5, x-3, x-1, x+1,
    	// x+3 and x+5. Zero cells make these divisions yield infinity, but the strips then hold
    	// no triangle.
    	float xstep = wid / xCells;
    	float ystep = hei / yCells;
    	float invXCells = 1.0f/xCells;
    	float invYCells = 1.0f/yCells;
    	
    	// Each row is one triangle strip.
    	for(int j=0; j<yCells; j++) {    		
 
    		_gl.glBegin(GL.GL_TRIANGLE_STRIP);
    		    		
    		for(int i=0; i<=xCells; i++) {
    		
    			p1.set(x+i*xstep-wid*0.5f, y+j*ystep-hei*0.5f, z);
    			p2.set(x+i*xstep-wid*0.5f, y+(j+1)*ystep-hei*0.5f, z);
    			
    			// u walks 0..1 across the columns, and v1 and v2 are the row's lower and upper
    			// fractions; with 4 rows and vScale 1, row j = 1 uses v 0.25 and 0.5.
    			float u = (i*invXCells)*_uScale+_uOffset;
    			float v1 = (j*invYCells)*_vScale+_vOffset;
    			float v2 = ((j+1)*invYCells)*_vScale+_vOffset;
    			
    			_gl.glColor4f(1, 1, 1, 1);
    			
    			// flipNormals points the normals along -Z instead of +Z.
    			if(flipNormals)
    				_gl.glNormal3f(0, 0, -1);
    			else
    				_gl.glNormal3f(0, 0, 1);
    				
    			_gl.glTexCoord2f(u, v1);
				_gl.glVertex3f(p1.x, p1.y, p1.z);	
				
				_gl.glColor4f(1, 1, 1, 1);
				if(flipNormals)
    				_gl.glNormal3f(0, 0, -1);
    			else
    				_gl.glNormal3f(0, 0, 1);
				_gl.glTexCoord2f(u, v2);
				_gl.glVertex3f(p2.x, p2.y, p2.z);
    		}	
    		
    		_gl.glEnd();
    	}
    	
    }
    
    /**
     * XZ counterpart of drawGrid at height y: hei is the extent along Z, rows advance along Z and
     * normals face +Y, with no normal-flip option.
     */
    public void drawGridXZ(float x, float y, float z, float wid, float hei, int xCells, int zCells) {
    	
    	Vector3 p1 = new Vector3();
    	Vector3 p2 = new Vector3();
    	
    	float xstep = wid / xCells;
    	float zstep = hei / zCells;
    	float invXCells = 1.0f/xCells;
    	float invZCells = 1.0f/zCells;
    	
    	for(int j=0; j<zCells; j++) {    		
 
    		_gl.glBegin(GL.GL_TRIANGLE_STRIP);
    		    		
    		for(int i=0; i<=xCells; i++) {
    		
    			p1.set(x+i*xstep-wid*0.5f, y, z+j*zstep-hei*0.5f);
    			p2.set(x+i*xstep-wid*0.5f, y, z+(j+1)*zstep-hei*0.5f);
    			
    			float u = (i*invXCells)*_uScale+_uOffset;
    			float v1 = (j*invZCells)*_vScale+_vOffset;
    			float v2 = ((j+1)*invZCells)*_vScale+_vOffset;
    			
    			_gl.glColor4f(1, 1, 1, 1);
    			_gl.glNormal3f(0, 1, 0);
    				
    			_gl.glTexCoord2f(u, v1);
				_gl.glVertex3f(p1.x, p1.y, p1.z);	
				
				_gl.glColor4f(1, 1, 1, 1);
				_gl.glNormal3f(0, 1, 0);
				_gl.glTexCoord2f(u, v2);
				_gl.glVertex3f(p2.x, p2.y, p2.z);
    		}	
    		
    		_gl.glEnd();
    	}
    	
    }
	
    /**
     * Set the scaling value for texture coordinates
     * 
     * @param uScale
     * @param vScale
     */
    public void texCoordScale(float uScale, float vScale) {
    	// Stays in effect for every later helper call until changed; it is only read by the
    	// helpers and never loaded into the GL texture matrix.
    	_uScale = uScale;
    	_vScale = vScale;
    }
    
    /**
     * Offset the texture coordinate
     * 
     * @param uo
     * @param vo
     */
    public void texCoordOffset(float uo, float vo) {
    	// Stays in effect for later rect, rectXZ, rectTopCorner and grid calls; quad and the
    	// corner-origin rect ignore it.
    	_uOffset = uo;
    	_vOffset = vo;
    }
    
    /**
     * Both endpoints take the current fill colour.
     */
    public void line(Vector3 p1, Vector3 p2) {
    	_gl.glBegin(GL.GL_LINES);
		
    		_gl.glColor4f(_r, _g, _b, _a);
    		_gl.glVertex3f(p1.x, p1.y, p1.z);
    		_gl.glVertex3f(p2.x, p2.y, p2.z);
		
    	_gl.glEnd();
    }
    
    /**
     * Each endpoint gets a grey level that also serves as its alpha, and GL interpolates between
     * them; with blending on, i1 = 1 and i2 = 0 fades the line from opaque white to transparent.
     */
    public void line(Vector3 p1, Vector3 p2, float i1, float i2) {
    	_gl.glBegin(GL.GL_LINES);
		
    		_gl.glColor4f(i1, i1, i1, i1);
    		_gl.glVertex3f(p1.x, p1.y, p1.z);
    		
    		_gl.glColor4f(i2, i2, i2, i2);
    		_gl.glVertex3f(p2.x, p2.y, p2.z);
		
    	_gl.glEnd();
    }
    
    public void line(Vector3 p1, Vector3 p2, float r1, float g1, float b1, float a1, float r2, float g2, float b2, float a2) {
    	_gl.glBegin(GL.GL_LINES);
		
    		_gl.glColor4f(r1, g1, b1, a1);
    		_gl.glVertex3f(p1.x, p1.y, p1.z);
    		
    		_gl.glColor4f(r2, g2, b2, a2);
    		_gl.glVertex3f(p2.x, p2.y, p2.z);
		
    	_gl.glEnd();
    }
    
    /**
     * Colours are read as (x, y, z, w) = (r, g, b, a).
     */
    public void line(Vector3 p1, Vector3 p2, Vector4 col1, Vector4 col2) {
    	_gl.glBegin(GL.GL_LINES);
		
    		_gl.glColor4f(col1.x, col1.y, col1.z, col1.w);
    		_gl.glVertex3f(p1.x, p1.y, p1.z);
    		
    		_gl.glColor4f(col2.x, col2.y, col2.z, col2.w);
    		_gl.glVertex3f(p2.x, p2.y, p2.z);
		
    	_gl.glEnd();
    }
    
    public void line(float p1x, float p1y, float p1z, float p2x, float p2y, float p2z) {
    	_gl.glBegin(GL.GL_LINES);
		
    		_gl.glColor4f(_r, _g, _b, _a);
    		_gl.glVertex3f(p1x, p1y, p1z);
    		_gl.glVertex3f(p2x, p2y, p2z);
		
    	_gl.glEnd();
    }    
    
    /**
     * Must be closed with endShape, with vertex and texcoord calls in between. The fill colour is
     * issued once right after glBegin, so every vertex shares it unless setColor is called. Any
     * face type not listed falls back to points.
     */
    public void beginShape(eFaceType ft) {
    	
    	switch(ft) {
    		case POINTS:
    			_gl.glBegin(GL.GL_POINTS);
    			break;
    		case LINES:
    			_gl.glBegin(GL.GL_LINES);
    			break;    		   		
    		case TRIANGLES:
    			_gl.glBegin(GL.GL_TRIANGLES);
    			break;
    		case QUADS:
    			_gl.glBegin(GL.GL_QUADS);
    			break;
    		case LINE_STRIP:
    			_gl.glBegin(GL.GL_LINE_STRIP);
    			break;
    		case TRIANGLE_STRIP:
    			_gl.glBegin(GL.GL_TRIANGLE_STRIP);
    			break;
    		case QUAD_STRIP:    			
    			_gl.glBegin(GL.GL_QUAD_STRIP);
    			break;
    		default:
    			_gl.glBegin(GL.GL_POINTS);
    			break;
    	}
    	
    	_gl.glColor4f(_r, _g, _b, _a);
    }
    
    public void endShape() {
    	_gl.glEnd();
    }
    
    public void vertex(float x, float y, float z) {
    	_gl.glVertex3f(x, y, z);
    }
    
    public void vertex(Vector3 v) {
    	_gl.glVertex3f(v.x, v.y, v.z);
    }
    
    public void texcoord(float u, float v) {
    	_gl.glTexCoord2f(u, v);
    }
    public void texcoord(float u, float v, float w) {
    	_gl.glTexCoord3f(u, v, w);
    }
    
    /**
     * Sends the stored fill colour to GL now, for example between vertex calls inside a shape.
     */
    public void setColor() {
    	_gl.glColor4f(_r, _g, _b, _a);
    }
    
    /**
     * @param r
     * @param g
     * @param b
     * @param a
     */
    public void setColor(float r, float g, float b, float a) {
    	// Sets the GL colour directly without touching the stored fill colour, so later helpers
    	// still use the fill.
    	_gl.glColor4f(r, g, b, a);
    }
    
    /**
     * Get Vertical Retrace state
     * 
     * @return Return true if the vertical retrace is enable
     */
    public boolean isvSyncEnabled() {
		return vSyncEnabled;
	}    

    /**
     * Records the flag before asking GL, so isvSyncEnabled reports the requested state. Interval 1
     * waits for one vertical retrace per buffer swap, while 0 swaps immediately.
     */
    public void setVSync(boolean val) {
    	this.vSyncEnabled = val;
    	
    	// flag = 1 -> vsync enable
    	// flag = 0 -> vsync disable
    	
    	int flag = 1;
    	if(!val)
    		flag = 0;

    	_gl.setSwapInterval(flag);
    }
    
    /**
     * Returns the index the shader manager assigns; setShader and enableShader take that index.
     */
    public int addEffectFromFile(String effectFilename) {    	
    	return _shaderMan.addEffect(effectFilename, effectFilename);
    }
    
    public int addShaderFromFile(String vfile, String ffile) {
    	return _shaderMan.addShader(vfile, vfile, ffile);    	
    }
    
    /**
     * Identical to enableShader.
     */
    public void setShader(int idx) {
    	_shaderMan.enable(idx);
    }
    
    public void enableShader(int idx) {
    	_shaderMan.enable(idx);
    }
    
    public void disableShader() {
    	_shaderMan.disable();
    }
    
    /**
     * This setter and the parameter setters below do nothing when no shader is active, so a shader
     * must be enabled before its parameters are set; otherwise the value is silently dropped.
     */
    public void setTextureParameter(final String param, final int val) {
    	
    	if( _shaderMan.getActiveShader() != null) {
    		_shaderMan.getActiveShader().setTextureParameter(param, val);
    	}
    }
    
    public void setParameter1i(final String param, final int val) {
    	
    	if( _shaderMan.getActiveShader() != null) {
    		_shaderMan.getActiveShader().setParameter1i(param, val);
    	}
    }
    
    public void setParameter1f(final String param, final float val) {
    
    	if( _shaderMan.getActiveShader() != null) {
    		_shaderMan.getActiveShader().setParameter1f(param, val);
    	}
    }
    
    public void setParameter2f(final String param, final float x, final float y) {
    
    	if( _shaderMan.getActiveShader() != null) {
    		_shaderMan.getActiveShader().setParameter2f(param, x, y);
    	}
    }
    
    public void setParameter2i(final String param, final int x, final int y) {
    	
    	if( _shaderMan.getActiveShader() != null) {
    		_shaderMan.getActiveShader().setParameter2i(param, x, y);
    	}
    }
    
    public void setParameter3f(final String param, final float x, final float y, final float z) {
    
    	if( _shaderMan.getActiveShader() != null) {
    		_shaderMan.getActiveShader().setParameter3f(param, x, y, z);
    	}
    }
    
    public void setParameter3f(final String param, final Vector3 v) {
    
    	if( _shaderMan.getActiveShader() != null) {
    		_shaderMan.getActiveShader().setParameter3f(param, v.x, v.y, v.z);
    	}
    }
    
    public void setParameter4f(final String param, final float x, final float y, final float z, final float w) {
    	
    	if( _shaderMan.getActiveShader() != null) {
    		_shaderMan.getActiveShader().setParameter4f(param, x, y, z, w);
		}
    }
    public void setParameter4f(final String param, final Vector4 v) {
		
		if( _shaderMan.getActiveShader() != null) {
    		_shaderMan.getActiveShader().setParameter4f(param, v.x, v.y, v.z, v.w);
		}
    }
        
    /**
     * Makes the same shader-manager call, with the same arguments, as setMatrixParameterSemantic.
     */
    public void setParameter4x4fBySemantic(final String param, final int matrix, final int matrixType) {
		
		if( _shaderMan.getActiveShader() != null ) {
    		_shaderMan.setMatrixParameterSemantic(param, matrix, matrixType);
		}
    }
    
    /**
     * Bind a parameter to a known matrix type using Cg syntax.
     * 
     * @param param - shader parameter name
     * @param matrix - matrix type. use eMatrixType to choose the matrix.
     * @param matrixType - input a combination of eMatrixFlag parameters.     
     * CG_GL_MATRIX_IDENTITY, CG_GL_MATRIX_TRANSPOSE, CG_GL_MATRIX_INVERSE, CG_GL_MATRIX_INVERSE_TRANSPOSE
     * 
     */
    public void setMatrixParameterSemantic(final String param, final int matrix, final int matrixType) {
		
		if( _shaderMan.getActiveShader() != null ) {
    		_shaderMan.setMatrixParameterSemantic(param, matrix, matrixType);
		}
    }
    
    /**
     * Use this method to pass any matrix to the shader.
     * 
     * @param param - shader parameter name
     * @param v - matrix float[16] array
     */
    public void setMatrixParameterSemantic(final String param, final float[] v) {
		
		if( _shaderMan.getActiveShader() != null ) {
    		_shaderMan.setMatrixParameterSemantic(param, v);
		}
    }
    
    /**
     * Bind a parameter to a known matrix type using GLSL syntax.
     * You should declare the parameter as an 'uniform' in your fragment or vertex shader.
     * Example:
     * uniform Mat4 mViewMatrix;         
     * 
     * @param param - shader parameter name
     * @param matrix - matrix type. use eMatrixType to choose the matrix.
     * @param matrixType - input a combination of eMatrixFlag parameters.     
     * CG_GL_MATRIX_IDENTITY, CG_GL_MATRIX_TRANSPOSE, CG_GL_MATRIX_INVERSE, CG_GL_MATRIX_INVERSE_TRANSPOSE
     * 
     */
    public void setParameter4x4f(final String param, final int matrix, final int matrixType) {
		
		if( _shaderMan.getActiveShader() != null ) {
    		_shaderMan.setParameter4x4f(param, matrix, matrixType);
		}
    }
    
    /**
     * Set a custom matrix
     * @param param
     * @param m
     */
    public void setParameter4x4f(final String param, final Matrix m) {
		
		// Hands the active shader the array returned by the matrix's getArray.
		if( _shaderMan.getActiveShader() != null) {
    		_shaderMan.getActiveShader().setParameter4x4f(param, m.getArray());
		}
    }
    
    public Shader getActiveShader() {
    	return _shaderMan.getActiveShader();
    }
    
    public ShaderCGFX getActiveEffect() {
    	return _shaderMan.getActiveEffect();
    }
	
	/**
	 * Negative ids are ignored. GL_TEXTURE_2D is enabled before the lookup, so an id with no pool
	 * entry still turns on 2D texturing without calling enable on any texture.
	 */
	public void enableTexture(int idx) {
		if(idx<0)
			return;
		
		VTexture tex = _texturePool.get(idx);
		
		_gl.glEnable(GL.GL_TEXTURE_2D);
		
		if(tex != null)
			tex.enable();
	}
	
	/**
	 * Binding texture 0 also unbinds whatever 2D texture was bound before.
	 */
	public void disableTexture() {
		
		_gl.glDisable(GL.GL_TEXTURE_2D);
		_gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
		
	}
	
	/**
	 * Creates the pool on first use and resolves the file through VStringUtils.dataPath in both
	 * modes; addTexture instead uses the applet's data path in Processing mode. The returned id is
	 * the counter value before it is incremented, so the first texture gets 0.
	 */
	public int loadTexture(String filename) {
		
		if(_texturePool == null)
			_texturePool = new HashMap<Integer, VTexture>();
		
		VTexture2D tex = new VTexture2D(_gl);
		tex.loadFromFile(VStringUtils.dataPath(filename), true, null);
		
		try {
			_texturePool.put(_numTextures, tex);
			
			int texID = _numTextures;
			_numTextures++;
			
			return texID;			
		} catch(Exception e) {
			System.err.println("(VGL)  Failed to create texture: " + filename);
			return 0;
		}		
	}
	
	/**
	 * Creates an empty texture with the given target, size, format and sampler settings, registers
	 * it in the pool and returns its id the same way loadTexture does.
	 */
	public int createRenderTarget(int target, int w, int h, int format, VSamplerState sampler) {
		
		if(_texturePool == null)
			_texturePool = new HashMap<Integer, VTexture>();
		
		VTexture tex = new VTexture(_gl, target);
		tex.create(target, w, h, format, sampler);
		
		try {
			_texturePool.put(_numTextures, tex);
			
			int texID = _numTextures;
			_numTextures++;
			
			return texID;			
		} catch(Exception e) {
			System.err.println("(VGL) Failed to create texture!");
			return 0;
		}				
	}
	
	/**
	 * Like createRenderTarget, but always a GL_TEXTURE_2D set up through createDepth.
	 */
	public int createRenderDepth(int w, int h, int format, VSamplerState sampler) {
		
		if(_texturePool == null)
			_texturePool = new HashMap<Integer, VTexture>();
		
		VTexture tex = new VTexture(_gl, GL.GL_TEXTURE_2D);
		tex.createDepth(w, h, format, sampler);
		
		try {
			_texturePool.put(_numTextures, tex);
			
			int texID = _numTextures;
			_numTextures++;
			
			return texID;			
		} catch(Exception e) {
			System.err.println("(VGL) Failed to create texture!");
			return 0;
		}	
	}
	
	public int addTexture(int targetID, String filename) {
		
		// An empty pool is replaced by a new map, but the id counter keeps counting, so new ids
		// continue from earlier ones.
		if(_texturePool == null || _texturePool.size()<=0)
			_texturePool = new HashMap<Integer, VTexture>();
		
		VTexture tex = null;
		
		if(_useProcessing)
			tex = new VTexture(_gl, targetID, _parent.dataPath(filename));
		else
			tex = new VTexture(_gl, targetID, VStringUtils.dataPath(filename));
		
		try {
			_texturePool.put(_numTextures, tex);
			
			int texID = _numTextures;
			_numTextures++;
			
			return texID;			
		} catch(Exception e) {
			System.err.println("(VGL) Failed to load texture: " + filename);
			return 0;
		}
	}
	
	/**
	 * Deletes the GL object but keeps the pool entry, so the id stays mapped and is not reused. A
	 * renderbuffer target is deleted with glDeleteRenderbuffersEXT and any other non-zero target
	 * with glDeleteTextures; the stored id is then set to 0.
	 */
	public void removeTexture(int texid) {
		
		VTexture tex = _texturePool.get(texid);
		
		if(tex._targetID != 0) {
			
			if(tex._targetID == GL.GL_RENDERBUFFER_EXT) {
				int[] tmp = {tex.getId()};
				_gl.glDeleteRenderbuffersEXT(1, tmp, 0);
			} else {
				int[] tmp = {tex.getId()};
				_gl.glDeleteTextures(1, tmp, 0);
			}
				
			tex._id = 0;
		}
	}
    
    /**
     * Load a complete scene from an mm file.
     * 
     * @return An element of class Scene
     */
    public Scene loadScene(String filename) {
    	return loadScene(filename, false);
    }
    /**
     * Picks the loader from the text after the last dot, compared case-sensitively. 'mm' loads
     * into a new Scene with swapYZ passed on, '3ds' is rejected with a message, and any other
     * extension returns null. A failed load also returns null, so callers must check the result.
     */
    public Scene loadScene(String filename, boolean swapYZ) {    	
    	
    	if( filename == null ) {
    		System.out.println("(VGL) Scene filename is null. Try with a real filename");
    		return null;
    	}
    	
    	String[] ext = filename.split("\\.");
			
		if( ext[ext.length-1].equals("3ds") ) {
			
			System.err.println("(VGL)  3ds file format is not supported.");
			return null;
			
		} else if( ext[ext.length-1].equals("mm") ) {
    		
			MMLoader mm = new MMLoader(_gl);        	
        	Scene scene = new Scene(_parent, _gl);

        	boolean res = mm.load(filename, scene, swapYZ);
        	
        	if( !res ) {
        		return null;
        	}
        	
        	return scene;
        	
    	} else
    		return null;
    }
    
    /**
     * Frees pool textures by looking up ids from 0 up to the pool size minus one, the order the id
     * counter hands them out. It then releases the shader manager and drops the GL, GLU and applet
     * references, so later drawing calls have no GL to use.
     */
    public void release() {
    	
    	// Remove textures
    	if(_texturePool != null) {
        	for(int i=0; i<_texturePool.size(); i++) {
        		VTexture t = _texturePool.get(i);
        		t.release();
        	}
        	
        	_texturePool.clear();
        	_texturePool = null;
    	}
    	
    	if(_shaderMan != null) {
    		_shaderMan.release();
    		_shaderMan = null;
    	}
    	
    	_extensions = null;
    	
    	_parent = null;
		_gl = null;
		_glu = null;	
    }
    
    /**
     * Get the OpenGL extensions
     * 
     * @return
     */
    public String getExtensions() {
    	return _extensions.getExtensions();
    }
    
    /**
     * Check if an specific OpenGL extension is supported
     * 
     * @param ext extension name
     * @return true if the extension is supported, false otherwise
     */
    public boolean checkExtension(String ext) {
    	return _extensions.checkExtension(ext);
    }
    
    /**
     * Get the Shader Manager
     * 
     * @return
     */
    public ShaderManager getShaderManager() {
    	return _shaderMan;
    }
    
    /**
     * Get the parent PApplet reference
     * 
     * @return PApplet reference
     */
    public PApplet getParent() {
    	return _parent;
    }
    
    /**
     * Flip the V texture coordinates
     * 
     * @param f
     */
    public void setFlipV(boolean f) {
    	_flipV = f;
    }
    
    public boolean DEBUG() {
    	return _debugMode;
    }
    
    public int getWidth() {
    	return _width;
    }
    
    public int getHeight() {
    	return _height;
    }
    
    /**
     * Lazily builds one shared instance without a GL context; it is separate from any instance
     * created with the public constructors.
     */
    public static VGL getSingleton() {
    	if(_singleton == null)
    		_singleton = new VGL();
    	
    	return _singleton;
    }
    
    /**
     * Always throws, so an instance cannot be duplicated through clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
    	throw new CloneNotSupportedException();
    }
}
