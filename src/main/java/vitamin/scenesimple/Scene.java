package vitamin.scenesimple;

import java.util.ArrayList;

import javax.media.opengl.GL;

import processing.core.PApplet;
import vitamin.VStringUtils;
import vitamin.VTexture;
import vitamin.math.Matrix;

/**
 * A scene read from an .mm file: materials, meshes, lights, cameras and helpers. Blocks may name
 * blocks that come later in the file, so names are resolved by process(), once everything is added.
 */
public class Scene {
	PApplet					_parent;
	GL						_gl;
	ArrayList<Material>		_materials = new ArrayList<Material>();
	ArrayList<Mesh>			_meshes = new ArrayList<Mesh>();
	ArrayList<Light>		_lights = new ArrayList<Light>();
	ArrayList<Camera>		_cameras = new ArrayList<Camera>();
	ArrayList<Helper>		_helpers = new ArrayList<Helper>();
	
	/**
	 * @param parent the sketch, whose data folder holds the textures; null outside a sketch
	 */
	public Scene(PApplet parent, GL gl) {
		_parent = parent;
		_gl = gl;
	}
	
	public void addMaterial(Material m) {
		_materials.add(m);
	}
	
	public void addMesh(Mesh m) {
		_meshes.add(m);
	}
	
	public void addLight(Light l) {
		_lights.add(l);
	}
	
	public void addCamera(Camera c) {
		_cameras.add(c);
	}
	
	public void addHelper(Helper h) {
		_helpers.add(h);
	}
	
	/**
	 * Resolves every name: sub-materials and textures of the materials, each mesh's material, each
	 * object's parent and world matrix, and each camera's position and target. Then each mesh with a
	 * material builds its chunks.
	 */
	public void process() {
		for(Material m : _materials) {
			if(m instanceof MultiMaterial) {
				MultiMaterial mm = (MultiMaterial)m;
				// A name with no material adds null, so _matList stays aligned with _nameList.
				for(String name : mm._nameList)
					mm._matList.add(findMaterial(name));
			} else {
				// Every material that is not a MultiMaterial must be a StandardMaterial, or this
				// cast throws.
				StandardMaterial sm = (StandardMaterial)m;
				for(String name : sm._texNames) {
					if(sm._texList == null)
						sm._texList = new ArrayList<VTexture>();
					String path = (_parent != null) ? _parent.dataPath(name) : VStringUtils.dataPath(name);
					// Each name loads its own texture, so two materials naming one file load it
					// twice.
					sm._texList.add(new VTexture(_gl, GL.GL_TEXTURE_2D, path));
				}
			}
		}
		
		for(Mesh m : _meshes)
			worldMatrix(m);
		for(Helper h : _helpers)
			worldMatrix(h);
		
		for(Camera c : _cameras) {
			Matrix cam = worldMatrix(c._parentName, c._localMatrix);
			Matrix target = worldMatrix(c._targetParentName, c._targetLocalMatrix);
			// The translation column of each world matrix gives the point.
			c._position.set(cam._M[12], cam._M[13], cam._M[14]);
			c._target.set(target._M[12], target._M[13], target._M[14]);
		}
		
		for(Mesh m : _meshes) {
			Material mat = findMaterial(m._matName);
			if(mat == null) {
				System.err.println("(Scene)  Mesh '" + m._name + "' has no material '" + m._matName + "'. It is not drawn.");
				continue;
			}
			m.setMaterial(mat);
			m.processChunks();
		}
	}
	
	/**
	 * Draws every visible mesh that has a material, with its world matrix.
	 */
	public void render() {
		for(Mesh m : _meshes) {
			if(!m._isVisible || m._mat == null)
				continue;
			_gl.glPushMatrix();
			// _M is column-major, the order glMultMatrixf expects, so no transpose is needed.
			_gl.glMultMatrixf(m._worldMatrix._M, 0);
			m.render(_gl);
			_gl.glPopMatrix();
		}
	}
	
	Material findMaterial(String name) {
		for(Material m : _materials) {
			// With duplicate names, the first one added wins.
			if(m._name != null && m._name.equals(name))
				return m;
		}
		return null;
	}
	
	Object findObject(String name) {
		// Meshes are searched before helpers, so a mesh wins over a helper of the same name.
		for(Mesh m : _meshes) {
			if(m._name != null && m._name.equals(name))
				return m;
		}
		for(Helper h : _helpers) {
			if(h._name != null && h._name.equals(name))
				return h;
		}
		return null;
	}
	
	/**
	 * Links the object to its parent, if the scene has one of that name, and sets its world matrix
	 * to the parent's world matrix times its local matrix. Parents are resolved first.
	 */
	Matrix worldMatrix(Object o) {
		// Once _parent is set, the stored result is returned. An object with no parent in the
		// scene is recomputed on every call.
		if(o._parent == null) {
			Object p = findObject(o._parentName);
			if(p != null) {
				o._parent = p;
				p._children.add(o);
				o._parentLocalMatrix = p._localMatrix;
				o._parentWorldMatrix = worldMatrix(p);
			}
			// The local matrix applies first: a child at (1, 0, 0) under a parent at (5, 0, 0)
			// ends up at (6, 0, 0).
			o._worldMatrix = Matrix.mul(o._parentWorldMatrix, o._localMatrix);
		}
		return o._worldMatrix;
	}
	
	/**
	 * World matrix of a local matrix under the named parent; a missing matrix counts as the identity.
	 */
	Matrix worldMatrix(String parentName, Matrix local) {
		Object p = findObject(parentName);
		// With no object of that name, the local matrix becomes the world matrix.
		Matrix parent = (p != null) ? worldMatrix(p) : new Matrix();
		return Matrix.mul(parent, (local != null) ? local : new Matrix());
	}
}
