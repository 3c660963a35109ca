/*
 * Holds an indexed triangle mesh, with a vertex list, triangles that index into it and a material.
 * It derives per-vertex normals and tangents, bakes a scale into positions, and splits triangles
 * into MeshChunk groups per material. It draws them with immediate-mode OpenGL in several
 * variants: with a shader, without material state, raw, and fixed-function. The expected order is
 * to add vertices and triangles, call setMaterial, compute normals and tangents, then call
 * processChunks. The renderChunks variants that handle a MULTI material read _chunkList by
 * sub-material index, and every draw path reads each vertex's _normal. update only samples
 * keyframes from _keys and prints the eased value.
 */
package vitamin.scenesimple;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.media.opengl.GL;

import vitamin.ShaderCGFX;
import vitamin.VTexture;
import vitamin.interpolation.Linear;
import vitamin.interpolation.Sine;
import vitamin.math.Matrix;
import vitamin.math.Vector2;
import vitamin.math.Vector3;

// -------------------------------------------------
//   Mesh
// -------------------------------------------------
public class Mesh extends Object {

	/**
	 * Copy of the material's name, filled by setMaterial alongside _mat.
	 */
	String					_matName;
	/**
	 * Its _type chooses between the STANDARD and MULTI paths in processChunks and every render
	 * method; while it is null, the render methods draw nothing.
	 */
	public Material			_mat;
	public ArrayList<Vertex> _vertexList;
	/**
	 * Filled by processChunks with copies of the vertices after scaling, so later edits to
	 * _vertexList entries do not reach these copies.
	 */
	public ArrayList<Vertex> _instanceVertexList;
	ArrayList<Triangle>		_triangleList;
	/**
	 * Unit face normals appended by computeNormals, one per triangle, in the same order as
	 * _triangleList.
	 */
	ArrayList<Vector3>		_triNormals;
	/**
	 * For a STANDARD material this holds a single chunk; for MULTI it holds one chunk per
	 * sub-material, and its position matches the sub-material index that the render loops use.
	 */
	ArrayList<MeshChunk>	_chunkList;

	/**
	 * Only debug reads these two; when the flag is true, _triStripList must be non-null or debug
	 * throws.
	 */
	boolean 				_hasTriStrip;
	int[] 					_triStripList;

	// Morphers
	public ArrayList<Vector3> _deltas;
	public ArrayList<Float> _weights;
	public int _numOfChannels;

	/**
	 * Keyframes sampled by update, which needs at least two entries.
	 */
	ArrayList<KeyFrame>		_keys;
	
	/**
	 * Neither constructor sets this, so it stays false unless set elsewhere in the package.
	 */
	boolean		_isVisible;
	/**
	 * These two flags guard computeNormals and ComputeTBNMatrix against running a second time.
	 */
	boolean		_hasNormals;
	boolean		_hasTangents;
	/**
	 * Per-axis factors that processChunks multiplies into every position; it starts at (1,1,1),
	 * which leaves positions unchanged.
	 */
	Vector3		_scale;

	/**
	 * Creates all lists up front, so the null checks in the add methods never fire for a Mesh
	 * built here; _name and _localMatrix are inherited from the superclass.
	 */
	public Mesh() {
		_name = "Mesh";
		_hasNormals  = false;
		_hasTangents = false;
		_hasTriStrip = false;
		_scale = new Vector3(1.0f, 1.0f, 1.0f);

		_vertexList   = new ArrayList<Vertex>();
		_instanceVertexList = new ArrayList<Vertex>();
		_triangleList = new ArrayList<Triangle>();
		_triNormals   = new ArrayList<Vector3>();
		_chunkList    = new ArrayList<MeshChunk>();

		_localMatrix  = new Matrix();
	}

	/**
	 * Leaves _hasNormals and _hasTangents at Java's default of false, which matches the state the
	 * default constructor sets explicitly.
	 */
	public Mesh(String name) {
		_name = name;
		_hasTriStrip = false;
		_scale = new Vector3(1.0f, 1.0f, 1.0f);

		_vertexList   = new ArrayList<Vertex>();
		_instanceVertexList = new ArrayList<Vertex>();
		_triangleList = new ArrayList<Triangle>();
		_triNormals   = new ArrayList<Vector3>();
		_chunkList    = new ArrayList<MeshChunk>();

		_localMatrix  = new Matrix();
	}


	/**
	 * A vertex's index is its position in _vertexList at the time it is added, and addTriangle
	 * refers to vertices by that index.
	 */
	public void addVertex(float x, float y, float z) {
		if(_vertexList == null) _vertexList = new ArrayList<Vertex>();
		Vertex v = new Vertex(x, y, z);
		_vertexList.add(v);
	}

	public void addVertex(Vector3 p) {
		if(_vertexList == null) _vertexList = new ArrayList<Vertex>();
		Vertex v = new Vertex(p);
		_vertexList.add(v);
	}

	public void addVertex(Vector3 p, Vector3 n, Vector2 tex) {
		if(_vertexList == null) _vertexList = new ArrayList<Vertex>();
		Vertex v = new Vertex(p, n, tex);
		_vertexList.add(v);
	}

	public void addVertex(Vertex v) {
		if(_vertexList == null) _vertexList = new ArrayList<Vertex>();
		_vertexList.add(v);
	}

	/**
	 * The indices are not checked here; an out-of-range index surfaces later as an
	 * IndexOutOfBoundsException in computeNormals, ComputeTBNMatrix or a render call.
	 */
	public void addTriangle(int a, int b, int c) {
		if(_triangleList == null) _triangleList = new ArrayList<Triangle>();
		Triangle t = new Triangle(a, b, c);
		_triangleList.add(t);
	}

	public void addTriangle(Triangle tri) {
		if(_triangleList == null) _triangleList = new ArrayList<Triangle>();
		_triangleList.add(tri);
	}

	/**
	 * A null mat throws a NullPointerException when its _name is read.
	 */
	public void setMaterial(Material mat) {
		_mat = mat;
		_matName = _mat._name;
	}



	/**
	 * Two passes. The first builds one normal per triangle from its edges p1-p0 and p2-p0 and
	 * keeps an unnormalized copy. The second pass, for each vertex, scans every triangle and sums
	 * the copies from the triangles that use it. The cost is vertices × triangles; for example,
	 * 1,000 vertices and 2,000 triangles give 2,000,000 checks.
	 */
	public void computeNormals() {
		if(_hasNormals) {
			System.err.println("Mesh '"+_name+"' already has vertex normals. Don't compute again");
			return;
		}
		Vector3[] tmpNormals = new Vector3[_triangleList.size()];

		for(int i = 0; i < _triangleList.size(); i++) {
			Triangle f = _triangleList.get(i);
			Vector3 p0 = _vertexList.get(f._a)._position;
			Vector3 p1 = _vertexList.get(f._b)._position;
			Vector3 p2 = _vertexList.get(f._c)._position;
			// calculate edges
			Vector3 e0 = Vector3.sub(p1, p0);
			Vector3 e1 = Vector3.sub(p2, p0);
			Vector3 normal = Vector3.cross(e1, e0);
			// The copy is taken before normalizing, so tmpNormals keeps the raw result and the
			// unit vector goes to _triNormals.
			tmpNormals[i] = normal.copy();
			normal.normalize();
			_triNormals.add(normal);
		}

		// One accumulator is reused for every vertex; the copy taken at 152 is what keeps the
		// vertices from sharing one object.
		Vector3 n = new Vector3();
		int num = 0;
		for(int vi = 0; vi < _vertexList.size(); vi++) {
			Vertex vertex = _vertexList.get(vi);
			n.set(0.0f, 0.0f, 0.0f);
			for(int fi = 0; fi < _triangleList.size(); fi++) {
				Triangle f = _triangleList.get(fi);
				if(vi == f._a || vi == f._b || vi == f._c) {
					num++;
					n.add(tmpNormals[fi]);
				}
			}
			if(num > 1) n.mul(1.0f / num);
			n.normalize();
			vertex._normal = n.copy();
		}

		_hasNormals = true;
	}



	/**
	 * Returns false without changes when tangents already exist. For each triangle it solves T and
	 * B from the position edges P and Q and the texture-coordinate deltas (s1,t1) and (s2,t2). It
	 * adds T to all three corner vertices, so a vertex shared by several triangles receives their
	 * sum. Only the normalized sums in tan1 are written to the vertices.
	 */
	public boolean ComputeTBNMatrix() {
		if(_hasTangents) {
			System.err.println("Mesh '"+_name+"' already has vertex tangent vectors. Don't compute again");
			return false;
		}

		Vector3[] tan1 = new Vector3[_vertexList.size()];
		Vector3[] tan2 = new Vector3[_vertexList.size()];
		for(int i = 0; i < _vertexList.size(); i++) {
			tan1[i] = new Vector3();
			tan2[i] = new Vector3();
		}

		int fi = 0;
		for(fi = 0; fi < _triangleList.size(); fi++) {
			Triangle t = _triangleList.get(fi);
			int i1 = t._a;
			int i2 = t._b;
			int i3 = t._c;

			Vertex vert1 = _vertexList.get(t._a);
			Vertex vert2 = _vertexList.get(t._b);
			Vertex vert3 = _vertexList.get(t._c);

			// Positions and texture coordinates are cloned, so the arithmetic below cannot alter
			// the vertex data.
			Vector3 v1 = vert1._position.clone();
			Vector3 v2 = vert2._position.clone();
			Vector3 v3 = vert3._position.clone();
			
			Vector2 w1 = vert1.getTexCoord().clone();
			Vector2 w2 = vert2.getTexCoord().clone();
			Vector2 w3 = vert3.getTexCoord().clone();
			
			float Px =  v2.x - v1.x;
			float Py =  v2.y - v1.y;
			float Pz =  v2.z - v1.z;
			float Qx =  v3.x - v1.x;
			float Qy =  v3.y - v1.y;
			float Qz =  v3.z - v1.z;
			
			float s1 =  w2.x - w1.x;
			float t1 =  w2.y - w1.y;
			float s2 =  w3.x - w1.x;
			float t2 =  w3.y - w1.y;
			
			// r is the reciprocal of the determinant of the texture-coordinate edge matrix. For
			// example, deltas (1,0) and (0,1) give r = 1 and T = P. When the texture coordinates
			// are collinear, the determinant is 0 and float division yields an infinite r, so T
			// comes out non-finite.
			float r = 1.0f / (s1 * t2 - s2 * t1);
			 
			Vector3 T = new Vector3((t2 * Px - t1 * Qx) * r,
									(t2 * Py - t1 * Qy) * r,
									(t2 * Pz - t1 * Qz) * r);
			Vector3 B = new Vector3((-s2 * Px + s1 * Qx) * r,
									(-s2 * Py + s2 * Qy) * r,
									(-s2 * Pz + s2 * Qz) * r);
			
			// Accumulated rather than assigned, so shared vertices average the directions of their
			// adjacent triangles once they are normalized below.
			tan1[i1].add(T);
			tan1[i2].add(T);
			tan1[i3].add(T);
			
			tan2[i1].add(B);
			tan2[i2].add(B);
			tan2[i3].add(B);
		}
		
		int vi = 0;
		for(vi = 0; vi < _vertexList.size(); vi++) {
			Vector3 T = tan1[vi];
			// normalize acts on the tan1 entry itself, and setTangent receives only its
			// components.
			T.normalize();
			_vertexList.get(vi).setTangent(T.x, T.y, T.z);
		}

		_hasTangents = true;
		return true;
	}


	



	// Set scale
	public void setScale(float sx, float sy, float sz) {
		// Takes effect only when processChunks bakes it into positions; calling it after that call
		// does not move the vertices.
		_scale.set(sx, sy, sz);
	}
	
	




	// ------------------------------
	// Process mesh data into
	// mesh chunks
	// ------------------------------
	public void processChunks() {

		// Positions are multiplied in place through getPosition(). Each extra call to
		// processChunks scales them again and appends more instance copies and chunks.
		for(int i = 0; i < _vertexList.size(); i++) {
			_vertexList.get(i).getPosition().mul(_scale);
		}

		// The copies are made after scaling, so the instance vertices carry the scaled positions.
		for(int i = 0; i < _vertexList.size(); i++) {
			_instanceVertexList.add( _vertexList.get(i).copy() );
		}

		// Single mesh chunk
		if(_mat._type == Material.eMaterialType.STANDARD) {
			// One chunk covers the whole mesh, and its index list holds three entries per
			// triangle; for example, 2 triangles give 6 indices. A null _mat throws a
			// NullPointerException at the type check above.
			MeshChunk mc = new MeshChunk();
			mc._owner = this;
			mc._mat = _mat;
			mc._numOfVertices = _vertexList.size();
			mc._numOfTris     = _triangleList.size();
			mc._numOfIndices  = _triangleList.size() * 3;
			int i = 0;
			for(i = 0; i < _triangleList.size(); i++) {
				Triangle t = _triangleList.get(i);
				mc._triList.add(t);
				mc._indexList.add(t._a);
				mc._indexList.add(t._b);
				mc._indexList.add(t._c);
			}
			_chunkList.add(mc);
			return;
		}

		// Multiple mesh chunks
		if(_mat._type == Material.eMaterialType.MULTI) {
			// Each sub-material's chunk collects the triangles whose _matId equals that
			// sub-material's index. A triangle with an id outside 0.._numSubMaterials-1 lands in
			// no chunk. The count fields are left unset for these chunks, and the work is
			// sub-materials × triangles.
			MultiMaterial mmat = (MultiMaterial)_mat;
			int mi = 0;
			
			for(mi = 0; mi < mmat._numSubMaterials; mi++) {
				MeshChunk mc = new MeshChunk();
				mc._owner = this;
				// Every sub-material must actually be a StandardMaterial, or this cast throws a
				// ClassCastException.
				mc._mat = (StandardMaterial)mmat._matList.get(mi);
				
				int i = 0;
				for(i = 0; i < _triangleList.size(); i++) {
					Triangle t = _triangleList.get(i);
					if(mi == t._matId) {
						mc._triList.add(t);
						mc._indexList.add(t._a);
						mc._indexList.add(t._b);
						mc._indexList.add(t._c);
					}
				}
				_chunkList.add(mc);
			}
			return;
		}
	}



	

	// ------------------------------
	// Render chunks
	// (With Shader)
	// ------------------------------
	public void renderChunks(GL gl, ShaderCGFX shader) {

		// Shader path. For STANDARD it draws _triangleList directly and ignores _chunkList. For
		// MULTI it draws _chunkList.get(i) for each sub-material, so processChunks must have run
		// first. With a null shader it still sets the texture and material state and draws.
		if(_mat != null) {
			if(_mat._type == Material.eMaterialType.STANDARD) {

				boolean hasTex = true;
				StandardMaterial smat = (StandardMaterial)_mat;



				// Check for texture
				try {
					// With an empty or null _texList, this get throws, and the catch turns
					// texturing off and unbinds. A null entry at slot 0 leaves texturing on with
					// whatever texture was bound before.
					VTexture tex = smat._texList.get(0);
					gl.glEnable(GL.GL_TEXTURE_2D);
					if(tex != null) gl.glBindTexture(GL.GL_TEXTURE_2D, tex.getId());
					hasTex = true;
				} catch(Exception e) {
					hasTex = false;
					gl.glDisable(GL.GL_TEXTURE_2D);
					gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
				}



				// Activate Shader and setup all its textures
				// (if specified)
				if(shader != null) {

					// Each sampler has its own try, so a missing slot 1 or 2 does not stop the
					// others from being set. Slot 0 feeds ColorSampler, slot 1 NormalSampler and
					// slot 2 AOSampler.
					try {
						VTexture tex0 = smat._texList.get(0);
						shader.setTextureParameter("ColorSampler", tex0.getId());
					} catch(Exception e) {
					}

					try {
						VTexture tex1 = smat._texList.get(1);
						shader.setTextureParameter("NormalSampler", tex1.getId());
					} catch(Exception e) {
					}

					try {
						VTexture tex2 = smat._texList.get(2);
						shader.setTextureParameter("AOSampler", tex2.getId());
					} catch(Exception e) {
					}


					try {
						// The technique and pass are chosen after the samplers are set, and the
						// resetPass call after glEnd closes this pass.
						shader.setFirstTechnique();
						shader.setPass();
					} catch(Exception e) {
					}

				}
				


				// Material properties
				float[] emis = {smat._emissive.x, smat._emissive.y, smat._emissive.z, smat._emissive.w};
				float[] amb = {smat._ambient.x, smat._ambient.y, smat._ambient.z, smat._ambient.w};
				float[] diff = {smat._diffuse.x, smat._diffuse.y, smat._diffuse.z, smat._diffuse.w};
				float[] spec = {smat._specular.x, smat._specular.y, smat._specular.z, smat._specular.w};
				float[] shininess = {smat._specularLevel};
				// The same values apply to both faces, and the shininess exponent comes from
				// _specularLevel.
				gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_EMISSION, emis, 0);
				gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT, amb, 0);
				gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_DIFFUSE, diff, 0);
				gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, spec, 0);
				gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, shininess, 0);



				// Render triangles
				int i = 0;				
				// In immediate mode, glVertex emits a vertex with whatever attributes are current.
				// So for each corner, the color, normal, texture coordinate and tangent must be
				// set before the glVertex3f call for that corner. The texture coordinate is sent
				// only when slot 0 was found.
				gl.glBegin(GL.GL_TRIANGLES);
					for(i = 0; i < _triangleList.size(); i++) {
						Triangle t = _triangleList.get(i);
						Vertex v0 = _vertexList.get(t._a);
						Vertex v1 = _vertexList.get(t._b);
						Vertex v2 = _vertexList.get(t._c);

						gl.glColor4f(v0._color.x, v0._color.y, v0._color.z, v0._color.w); 
						gl.glNormal3f(v0._normal.x, v0._normal.y, v0._normal.z);
						if(hasTex) gl.glTexCoord2f(v0._texCoord.x, v0._texCoord.y);
						// The tangent travels as a 3-component texture coordinate on unit 1, which
						// is how a shader receives it. This reads _tangent, so tangents need to be
						// set by the time the mesh is drawn.
						gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v0._tangent.x, v0._tangent.y, v0._tangent.z);
						gl.glVertex3f(v0._position.x, v0._position.y, v0._position.z);

						gl.glColor4f(v1._color.x, v1._color.y, v1._color.z, v1._color.w); 
						gl.glNormal3f(v1._normal.x, v1._normal.y, v1._normal.z);
						if(hasTex) gl.glTexCoord2f(v1._texCoord.x, v1._texCoord.y);
						gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v1._tangent.x, v1._tangent.y, v1._tangent.z);
						gl.glVertex3f(v1._position.x, v1._position.y, v1._position.z);

						gl.glColor4f(v2._color.x, v2._color.y, v2._color.z, v2._color.w); 
						gl.glNormal3f(v2._normal.x, v2._normal.y, v2._normal.z);
						if(hasTex) gl.glTexCoord2f(v2._texCoord.x, v2._texCoord.y);
						gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v2._tangent.x, v2._tangent.y, v2._tangent.z);
						gl.glVertex3f(v2._position.x, v2._position.y, v2._position.z); 
					}
				gl.glEnd();
				


				if(shader != null) {
					try { shader.resetPass(); } catch(Exception e) {}
				}

				return;
			}



			// Multi material
			if(_mat._type == Material.eMaterialType.MULTI) {
				// Each sub-material is paired with the chunk at the same index, which holds when
				// processChunks ran once on this MULTI material. An extra sub-material beyond the
				// chunk count throws an IndexOutOfBoundsException.
				MultiMaterial mmat = (MultiMaterial)_mat;
				int i = 0;
				for(i = 0; i < mmat._numSubMaterials; i++) {
					StandardMaterial smat = (StandardMaterial)mmat._matList.get(i);



					// Check for texture
					boolean hasTex = false;
					// The texture check is repeated for each sub-material, so each chunk draws
					// with its own slot-0 texture or with texturing off.
					try {
						VTexture tex = smat._texList.get(0);
						gl.glEnable(GL.GL_TEXTURE_2D);
						if(tex != null) gl.glBindTexture(GL.GL_TEXTURE_2D, tex.getId()); 
						hasTex = true; 
					} catch(Exception e) {
						hasTex = false; 
						gl.glDisable(GL.GL_TEXTURE_2D); 
						gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
					}



					// Activate Shader and setup all its textures
					// (if specified)
					if(shader != null) {

						try {
							VTexture tex0 = smat._texList.get(0);
							shader.setTextureParameter("ColorSampler", tex0.getId());
						} catch(Exception e) {
						}

						try {
							VTexture tex1 = smat._texList.get(1);
							shader.setTextureParameter("NormalSampler", tex1.getId());
						} catch(Exception e) {
						}

						try {
							VTexture tex2 = smat._texList.get(2);
							shader.setTextureParameter("AOSampler", tex2.getId());
						} catch(Exception e) {
						}


						try {
							shader.setFirstTechnique();
							shader.setPass();
						} catch(Exception e) {
						}

					}
					


					// Setup material properties
					float[] emis = {smat._emissive.x, smat._emissive.y, smat._emissive.z, smat._emissive.w};
					float[] amb = {smat._ambient.x, smat._ambient.y, smat._ambient.z, smat._ambient.w};
					float[] diff = {smat._diffuse.x, smat._diffuse.y, smat._diffuse.z, smat._diffuse.w};
					float[] spec = {smat._specular.x, smat._specular.y, smat._specular.z, smat._specular.w};
					float[] shininess = {smat._specularLevel};
					gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_EMISSION, emis, 0);
					gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT, amb, 0);
					gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_DIFFUSE, diff, 0);
					gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, spec, 0);
					gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, shininess, 0);
					
					
					
					// Render triangles
					MeshChunk mc = _chunkList.get(i);
					int ti = 0;
					// Each chunk gets its own glBegin/glEnd, so the material and shader pass set
					// above apply to exactly that chunk's triangles.
					gl.glBegin(GL.GL_TRIANGLES);
						for(ti = 0; ti < mc._triList.size(); ti++) {
							Triangle t = mc._triList.get(ti);
							Vertex v0 = _vertexList.get(t._a);
							Vertex v1 = _vertexList.get(t._b);
							Vertex v2 = _vertexList.get(t._c);

							gl.glColor4f(v0._color.x, v0._color.y, v0._color.z, v0._color.w); 
							gl.glNormal3f(v0._normal.x, v0._normal.y, v0._normal.z);
							if(hasTex) gl.glTexCoord2f(v0._texCoord.x, v0._texCoord.y);
							gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v0._tangent.x, v0._tangent.y, v0._tangent.z);
							gl.glVertex3f(v0._position.x, v0._position.y, v0._position.z);

							gl.glColor4f(v1._color.x, v1._color.y, v1._color.z, v1._color.w); 
							gl.glNormal3f(v1._normal.x, v1._normal.y, v1._normal.z);
							if(hasTex) gl.glTexCoord2f(v1._texCoord.x, v1._texCoord.y);
							gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v1._tangent.x, v1._tangent.y, v1._tangent.z);
							gl.glVertex3f(v1._position.x, v1._position.y, v1._position.z);

							gl.glColor4f(v2._color.x, v2._color.y, v2._color.z, v2._color.w); 
							gl.glNormal3f(v2._normal.x, v2._normal.y, v2._normal.z);
							if(hasTex) gl.glTexCoord2f(v2._texCoord.x, v2._texCoord.y);
							gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v2._tangent.x, v2._tangent.y, v2._tangent.z);
							gl.glVertex3f(v2._position.x, v2._position.y, v2._position.z); 
						}
					gl.glEnd();
					

					if(shader != null) {
						try { shader.resetPass(); } catch(Exception e) {}
					}
				}

				return;
			}
		}
	}



	// ------------------------------
	// Render chunks
	// with no material
	// ------------------------------
	public void renderChunksNoMaterial(GL gl) {

		// Sets no texture, lighting material or shader state. Every corner is colored with the
		// material's diffuse value instead of its own vertex color, and texture coordinates and
		// tangents are always sent.
		if(_mat != null) {
			if(_mat._type == Material.eMaterialType.STANDARD) {
				
				StandardMaterial smat = (StandardMaterial)_mat;
				
				// Render triangles
				int i = 0;				
				gl.glBegin(GL.GL_TRIANGLES);
					for(i = 0; i < _triangleList.size(); i++) {
						Triangle t = _triangleList.get(i);
						Vertex v0 = _vertexList.get(t._a);
						Vertex v1 = _vertexList.get(t._b);
						Vertex v2 = _vertexList.get(t._c);

						// The same diffuse color repeats for each corner because glColor4f has to
						// be current before each glVertex3f call.
						gl.glColor4f(smat._diffuse.x, smat._diffuse.y, smat._diffuse.z, smat._diffuse.w); 
						gl.glNormal3f(v0._normal.x, v0._normal.y, v0._normal.z);
						gl.glTexCoord2f(v0._texCoord.x, v0._texCoord.y);
						gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v0._tangent.x, v0._tangent.y, v0._tangent.z);
						gl.glVertex3f(v0._position.x, v0._position.y, v0._position.z);

						gl.glColor4f(smat._diffuse.x, smat._diffuse.y, smat._diffuse.z, smat._diffuse.w); 
						gl.glNormal3f(v1._normal.x, v1._normal.y, v1._normal.z);
						gl.glTexCoord2f(v1._texCoord.x, v1._texCoord.y);
						gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v1._tangent.x, v1._tangent.y, v1._tangent.z);
						gl.glVertex3f(v1._position.x, v1._position.y, v1._position.z);

						gl.glColor4f(smat._diffuse.x, smat._diffuse.y, smat._diffuse.z, smat._diffuse.w); 
						gl.glNormal3f(v2._normal.x, v2._normal.y, v2._normal.z);
						gl.glTexCoord2f(v2._texCoord.x, v2._texCoord.y);
						gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v2._tangent.x, v2._tangent.y, v2._tangent.z);
						gl.glVertex3f(v2._position.x, v2._position.y, v2._position.z); 
					}
				gl.glEnd();

				return;
			}


			if(_mat._type == Material.eMaterialType.MULTI) {
				MultiMaterial mmat = (MultiMaterial)_mat;
				int i = 0;
				for(i = 0; i < mmat._numSubMaterials; i++) {
					StandardMaterial smat = (StandardMaterial)mmat._matList.get(i);
					
					// Render triangles
					MeshChunk mc = _chunkList.get(i);
					int ti = 0;
					gl.glBegin(GL.GL_TRIANGLES);
						for(ti = 0; ti < mc._triList.size(); ti++) {
							Triangle t = mc._triList.get(ti);
							Vertex v0 = _vertexList.get(t._a);
							Vertex v1 = _vertexList.get(t._b);
							Vertex v2 = _vertexList.get(t._c);

							gl.glColor4f(smat._diffuse.x, smat._diffuse.y, smat._diffuse.z, smat._diffuse.w); 
							gl.glNormal3f(v0._normal.x, v0._normal.y, v0._normal.z);
							gl.glTexCoord2f(v0._texCoord.x, v0._texCoord.y);
							gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v0._tangent.x, v0._tangent.y, v0._tangent.z);
							gl.glVertex3f(v0._position.x, v0._position.y, v0._position.z);

							gl.glColor4f(smat._diffuse.x, smat._diffuse.y, smat._diffuse.z, smat._diffuse.w); 
							gl.glNormal3f(v1._normal.x, v1._normal.y, v1._normal.z);
							gl.glTexCoord2f(v1._texCoord.x, v1._texCoord.y);
							gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v1._tangent.x, v1._tangent.y, v1._tangent.z);
							gl.glVertex3f(v1._position.x, v1._position.y, v1._position.z);

							gl.glColor4f(smat._diffuse.x, smat._diffuse.y, smat._diffuse.z, smat._diffuse.w); 
							gl.glNormal3f(v2._normal.x, v2._normal.y, v2._normal.z);
							gl.glTexCoord2f(v2._texCoord.x, v2._texCoord.y);
							gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v2._tangent.x, v2._tangent.y, v2._tangent.z);
							gl.glVertex3f(v2._position.x, v2._position.y, v2._position.z); 
						}
					gl.glEnd();
				}
				return;
			}


		}
	}



	// ------------------------------
	// Render chunks
	// (RAW RENDERING)
	// ------------------------------
	public void renderChunksRaw(GL gl) {

		// Binds the slot-0 texture but sets no glMaterial values and no shader. In the STANDARD
		// branch only color, normal, texture coordinate and position are sent; no tangent is sent.
		if(_mat != null) {
			if(_mat._type == Material.eMaterialType.STANDARD) {

				boolean hasTex = true;
				StandardMaterial smat = (StandardMaterial)_mat;

				// Check for texture
				try {
					VTexture tex = smat._texList.get(0);
					gl.glEnable(GL.GL_TEXTURE_2D);
					if(tex != null) gl.glBindTexture(GL.GL_TEXTURE_2D, tex.getId());
					hasTex = true;
				} catch(Exception e) {
					hasTex = false;
					gl.glDisable(GL.GL_TEXTURE_2D);
					gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
				}

				// Render triangles
				int i = 0;				
				gl.glBegin(GL.GL_TRIANGLES);
					for(i = 0; i < _triangleList.size(); i++) {
						Triangle t = _triangleList.get(i);
						Vertex v0 = _vertexList.get(t._a);
						Vertex v1 = _vertexList.get(t._b);
						Vertex v2 = _vertexList.get(t._c);

						gl.glColor4f(v0._color.x, v0._color.y, v0._color.z, v0._color.w); 
						gl.glNormal3f(v0._normal.x, v0._normal.y, v0._normal.z);
						if(hasTex) gl.glTexCoord2f(v0._texCoord.x, v0._texCoord.y);
						gl.glVertex3f(v0._position.x, v0._position.y, v0._position.z);

						gl.glColor4f(v1._color.x, v1._color.y, v1._color.z, v1._color.w); 
						gl.glNormal3f(v1._normal.x, v1._normal.y, v1._normal.z);
						if(hasTex) gl.glTexCoord2f(v1._texCoord.x, v1._texCoord.y);
						gl.glVertex3f(v1._position.x, v1._position.y, v1._position.z);

						gl.glColor4f(v2._color.x, v2._color.y, v2._color.z, v2._color.w); 
						gl.glNormal3f(v2._normal.x, v2._normal.y, v2._normal.z);
						if(hasTex) gl.glTexCoord2f(v2._texCoord.x, v2._texCoord.y);
						gl.glVertex3f(v2._position.x, v2._position.y, v2._position.z); 
					}
				gl.glEnd();
				
				return;
			}



			// Multi material
			if(_mat._type == Material.eMaterialType.MULTI) {
				MultiMaterial mmat = (MultiMaterial)_mat;
				int i = 0;
				for(i = 0; i < mmat._numSubMaterials; i++) {
					StandardMaterial smat = (StandardMaterial)mmat._matList.get(i);

					// Check for texture
					boolean hasTex = false;
					// The same texture check as the shader path, applied once per sub-material
					// chunk.
					try {
						VTexture tex = smat._texList.get(0);
						gl.glEnable(GL.GL_TEXTURE_2D);
						if(tex != null) gl.glBindTexture(GL.GL_TEXTURE_2D, tex.getId()); 
						hasTex = true; 
					} catch(Exception e) {
						hasTex = false; 
						gl.glDisable(GL.GL_TEXTURE_2D); 
						gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
					}
					
					// Render triangles
					MeshChunk mc = _chunkList.get(i);
					int ti = 0;
					gl.glBegin(GL.GL_TRIANGLES);
						for(ti = 0; ti < mc._triList.size(); ti++) {
							Triangle t = mc._triList.get(ti);
							Vertex v0 = _vertexList.get(t._a);
							Vertex v1 = _vertexList.get(t._b);
							Vertex v2 = _vertexList.get(t._c);

							gl.glColor4f(v0._color.x, v0._color.y, v0._color.z, v0._color.w); 
							gl.glNormal3f(v0._normal.x, v0._normal.y, v0._normal.z);
							if(hasTex) gl.glTexCoord2f(v0._texCoord.x, v0._texCoord.y);
							gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v0._tangent.x, v0._tangent.y, v0._tangent.z);
							gl.glVertex3f(v0._position.x, v0._position.y, v0._position.z);

							gl.glColor4f(v1._color.x, v1._color.y, v1._color.z, v1._color.w); 
							gl.glNormal3f(v1._normal.x, v1._normal.y, v1._normal.z);
							if(hasTex) gl.glTexCoord2f(v1._texCoord.x, v1._texCoord.y);
							gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v1._tangent.x, v1._tangent.y, v1._tangent.z);
							gl.glVertex3f(v1._position.x, v1._position.y, v1._position.z);

							gl.glColor4f(v2._color.x, v2._color.y, v2._color.z, v2._color.w); 
							gl.glNormal3f(v2._normal.x, v2._normal.y, v2._normal.z);
							if(hasTex) gl.glTexCoord2f(v2._texCoord.x, v2._texCoord.y);
							gl.glMultiTexCoord3f(GL.GL_TEXTURE1, v2._tangent.x, v2._tangent.y, v2._tangent.z);
							gl.glVertex3f(v2._position.x, v2._position.y, v2._position.z); 
						}
					gl.glEnd();
				}
				return;
			}

		}
	}








	// Render mesh with fixed-function OpenGL materials (no shader)
	public void render(GL gl) {
		// Fixed-function path. It enables GL_COLOR_MATERIAL, so per-vertex glColor calls override
		// the tracked material components (ambient and diffuse by default in OpenGL). The material
		// arrays are passed through FloatBuffer.wrap instead of as arrays with an offset.
		if(_mat!=null) {
			if(_mat._type == Material.eMaterialType.STANDARD) {
				StandardMaterial smat = (StandardMaterial)_mat;
			 
				boolean hasTex = true;
				try {
					VTexture tex = smat._texList.get(0);
					gl.glEnable(GL.GL_TEXTURE_2D);
					if(tex != null) gl.glBindTexture(GL.GL_TEXTURE_2D, tex.getId());
					hasTex = true;
				} catch(Exception e) {
					hasTex = false;
					gl.glDisable(GL.GL_TEXTURE_2D);
					gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
				}
			 
				float amb[] = { smat._ambient.x, smat._ambient.y, smat._ambient.z, smat._ambient.w };
				float diff[] = { smat._diffuse.x, smat._diffuse.y, smat._diffuse.z, smat._diffuse.w };
				float spec[] = { smat._specular.x, smat._specular.y, smat._specular.z, smat._specular.w };
				float shininess[] = { smat._specularLevel };
				// This stays enabled after the method returns, which affects later draws in the
				// same context.
				gl.glEnable( GL.GL_COLOR_MATERIAL );
				FloatBuffer fb = FloatBuffer.wrap(amb);
				gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT, fb);
				fb = FloatBuffer.wrap(diff);
				gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_DIFFUSE, fb);
				fb = FloatBuffer.wrap(spec);
				gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, fb);
				fb = FloatBuffer.wrap(shininess);
				gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, fb);
			 
				int i = 0;
				gl.glBegin(GL.GL_TRIANGLES);
					for(i = 0; i < _triangleList.size(); i++) {
						Triangle t = _triangleList.get(i);
						Vertex v0 = _vertexList.get(t._a);
						Vertex v1 = _vertexList.get(t._b);
						Vertex v2 = _vertexList.get(t._c);
			 
						gl.glColor4f(v0._color.x, v0._color.y, v0._color.z, v0._color.w); 			
						if(hasTex) gl.glTexCoord2f(v0._texCoord.x, v0._texCoord.y);
						
						gl.glNormal3f(v0._normal.x, v0._normal.y, v0._normal.z);
						gl.glVertex3f(v0._position.x, v0._position.y, v0._position.z);
			 
						gl.glColor4f(v1._color.x, v1._color.y, v1._color.z, v1._color.w); 
						if(hasTex) gl.glTexCoord2f(v1._texCoord.x, v1._texCoord.y);
			 
						gl.glNormal3f(v1._normal.x, v1._normal.y, v1._normal.z);
						gl.glVertex3f(v1._position.x, v1._position.y, v1._position.z);
			 
						gl.glColor4f(v2._color.x, v2._color.y, v2._color.z, v2._color.w); 
						if(hasTex) gl.glTexCoord2f(v2._texCoord.x, v2._texCoord.y);
			 
						gl.glNormal3f(v2._normal.x, v2._normal.y, v2._normal.z);
						gl.glVertex3f(v2._position.x, v2._position.y, v2._position.z); 
					}
				gl.glEnd();
				
			} else if(_mat._type == Material.eMaterialType.MULTI) {
				// Does not use _chunkList, so it works without processChunks. For each triangle it
				// looks up the sub-material by _matId, sets texture and material state, and issues
				// its own glBegin/glEnd. An out-of-range _matId throws an
				// IndexOutOfBoundsException.
				int i = 0;
				for(i = 0; i < _triangleList.size(); i++) {
					Triangle t = _triangleList.get(i);
					Vertex v0 = _vertexList.get(t._a);
					Vertex v1 = _vertexList.get(t._b);
					Vertex v2 = _vertexList.get(t._c);
					
					MultiMaterial mmat = (MultiMaterial)_mat;
					StandardMaterial smat = (StandardMaterial)mmat._matList.get(t._matId);
					
					// A non-null but empty _texList leaves texturing enabled with the previous
					// binding, because the failed get is swallowed. Texture coordinates are sent
					// in every case.
					if(smat._texList != null) {
						gl.glEnable(GL.GL_TEXTURE_2D);
						try {
							VTexture tex = smat._texList.get(0);
							if(tex != null) gl.glBindTexture(GL.GL_TEXTURE_2D, tex.getId());
						} catch(Exception e) {}
					} else {
						gl.glDisable(GL.GL_TEXTURE_2D);
						gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
					}
			 
					float amb[] = { smat._ambient.x, smat._ambient.y, smat._ambient.z, smat._ambient.w };
					float diff[] = { smat._diffuse.x, smat._diffuse.y, smat._diffuse.z, smat._diffuse.w };
					float spec[] = { smat._specular.x, smat._specular.y, smat._specular.z, smat._specular.w };
					float shininess[] = { smat._specularLevel };
					gl.glEnable( GL.GL_COLOR_MATERIAL );
					FloatBuffer fb = FloatBuffer.wrap(amb);
					gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT, fb);
					fb = FloatBuffer.wrap(diff);
					gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_DIFFUSE, fb);
					fb = FloatBuffer.wrap(spec);
					gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, fb);
					fb = FloatBuffer.wrap(shininess);
					gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, fb);
					
					gl.glBegin(GL.GL_TRIANGLES );
						gl.glColor4f(v0._color.x, v0._color.y, v0._color.z, v0._color.w); 
						gl.glNormal3f(v0._normal.x, v0._normal.y, v0._normal.z); 
						gl.glTexCoord2f(v0._texCoord.x, v0._texCoord.y);
						gl.glVertex3f(v0._position.x, v0._position.y, v0._position.z);
						
						gl.glColor4f(v1._color.x, v1._color.y, v1._color.z, v1._color.w);
						gl.glNormal3f(v1._normal.x, v1._normal.y, v1._normal.z); 
						gl.glTexCoord2f(v1._texCoord.x, v1._texCoord.y);
						gl.glVertex3f(v1._position.x, v1._position.y, v1._position.z);
						
						gl.glColor4f(v2._color.x, v2._color.y, v2._color.z, v2._color.w);
						gl.glNormal3f(v2._normal.x, v2._normal.y, v2._normal.z); 
						gl.glTexCoord2f(v2._texCoord.x, v2._texCoord.y);
						gl.glVertex3f(v2._position.x, v2._position.y, v2._position.z);
					gl.glEnd();
				}
			}
		}
	}

	






	// Render vertex normals
	public void renderVertexNormals(GL gl, float scal) {
		// Lighting and texturing are switched off and stay off after return. Each normal is drawn
		// as a magenta line from the position to the position plus normal × scal. For example, a
		// normal (0,1,0) at (1,1,1) with scal 0.5 ends at (1,1.5,1).
		gl.glDisable(GL.GL_LIGHTING);
		gl.glDisable(GL.GL_TEXTURE_2D);
		
		int i = 0;
		for(i = 0; i < _vertexList.size(); i++) {
			Vertex v0 = _vertexList.get(i);
			Vector3 N = Vector3.mul(v0._normal, scal);
			gl.glBegin(GL.GL_LINES);
				gl.glColor4f(1.0f, 0.0f, 1.0f, 0.75f);
				gl.glVertex3f(v0._position.x, v0._position.y, v0._position.z);
				gl.glVertex3f(v0._position.x + N.x, v0._position.y + N.y, v0._position.z + N.z);
			gl.glEnd();
		}
	}

	// Render vertex tangents
	public void renderVertexTangents(GL gl, float scal) {
		// Same scheme as renderVertexNormals, but it draws green lines along _tangent, so tangents
		// must be set.
		gl.glDisable(GL.GL_LIGHTING);
		gl.glDisable(GL.GL_TEXTURE_2D);
		
		int i = 0;
		for(i = 0; i < _vertexList.size(); i++) {
			Vertex v0 = _vertexList.get(i);
			Vector3 T = Vector3.mul(v0._tangent, scal);
			gl.glBegin(GL.GL_LINES);
				gl.glColor4f(0.0f, 1.0f, 0.0f, 0.75f);
				gl.glVertex3f(v0._position.x, v0._position.y, v0._position.z);
				gl.glVertex3f(v0._position.x + T.x, v0._position.y + T.y, v0._position.z + T.z);
			gl.glEnd();
		}
	}



	// Update mesh
	public void update(float time) {

		// Times above 10 wrap into [0,10); for example, 23.5 becomes 3.5. Times of 10 or less,
		// including negative values, pass through unchanged.
		float timeClamped = 0.0f;
		if(time > 10.0f) {
			timeClamped = time % 10.0f;
		} else {
			timeClamped = time;
		}

		int key = 0;
		int key1 = 0;
		int key2 = 0;
		// Finds the first key whose time is not before timeClamped, clamping to the last key. For
		// example, with keys at 0, 2 and 5 and a time of 3.5, key = 2, giving key1 = 1, key2 = 2
		// and t = (3.5−2)/(5−2) = 0.5.
		while(key < _keys.size() && _keys.get(key)._time < timeClamped)
			key++;
		if(key < 0) key = 0;
		if(key >= _keys.size()) key = _keys.size()-1;

		key1 = key-1;
		key2 = key;
		// When the first key already satisfies the time, the pair shifts to keys 0 and 1, which
		// needs at least two keys. An empty _keys list ends with negative indices and throws.
		if(key1 < 0) {
			key1++;
			key2++;
		}

		KeyFrame before = _keys.get(key1);
		KeyFrame after  = _keys.get(key2);

		// Two neighbouring keys with the same time make the divisor zero, so t comes out
		// non-finite.
		float t = (timeClamped-before._time) / (after._time-before._time);
		// Only the first morph weight of the first per-vertex entry in each key is sampled.
		float d0 = before._vertWeights.get(0)._morphWeights[0];
		float d1 = after._vertWeights.get(0)._morphWeights[0];
		// Both eased values are only printed; nothing in the mesh is changed by update.
		float dt = Linear.easeIn(t, d0, d1, Math.abs(d1-d0));
		float dtcos = Sine.easeIn(t, d0, d1, Math.abs(d1-d0));

		System.out.println( key1+":"+key2 + " | "+ "time: "+time+",  dt: "+dt+",  dtcos: "+dtcos);
	}








	// Print out some details about the mesh
	public void debug() {
		// The strip count is printed only when _hasTriStrip is set.
		System.out.println("(Mesh)  ----------------------------");
		System.out.println("(Mesh)  mesh name: " + _name);
		System.out.println("(Mesh)  num of vertices: " + _vertexList.size());
		System.out.println("(Mesh)  num of triangles: " + _triangleList.size());
		if(_hasTriStrip) System.out.println("(Mesh)  num of tristrips: " + _triStripList.length);
		System.out.println("(Mesh)  ----------------------------\n");
	}


	//getters
	public String getName() {
		return _name;
	}

	public boolean isVisible() {
		return _isVisible;
	}

	public int getVertexCount() {
		return _vertexList.size();
	}

	public int getTriangleCount() {
		return _triangleList.size();
	}

	/**
	 * Throws an IndexOutOfBoundsException for an index outside 0..getVertexCount()-1.
	 */
	public Vertex getVertex(int idx) {
		return _vertexList.get(idx);
	}

	public Triangle getTriangle(int idx) {
		return _triangleList.get(idx);
	}

	/**
	 * Returns the mesh's own list, so changes made through it change the mesh itself.
	 */
	public ArrayList<Vertex> getVertexList() {
		return _vertexList;
	}

	/**
	 * Returns the mesh's own list, so triangles added here bypass addTriangle but are still drawn.
	 */
	public ArrayList<Triangle> getTriList() {
		return _triangleList;
	}
	

}
