/*
 * Builds a sphere mesh. generate places rings+1 rows of segments+1 vertices from the top pole
 * down, each with a unit normal, tangent and texture coordinates, then fills the strip array with
 * pairs from neighbouring rows, turns it into triangles and marks normals and tangents as present.
 * The first and last vertex of each row share a position so the texture seam gets both u ends.
 */
package vitamin.scenesimple;

import java.util.ArrayList;

import vitamin.math.Vector3;

public class MeshSphere extends Mesh {
	float 				_uMulti;
	float 				_vMulti;
	Vector3				_center;
	int 				_rings;
	int 				_segments;
	float 				_radius;
	
	/**
	 * Centered at the origin, with one count for both rings and segments.
	 */
	public MeshSphere(String name, float r, int detail) {
		_name = name;
		_vertexList = new ArrayList<Vertex>();	
		_triangleList = new ArrayList<Triangle>();
		_vMulti = 1.0f;
		_uMulti = 1.0f;
		_hasTriStrip = false;
		setCenter(new Vector3(0,0,0));
		setRadius(r);
		setDetail(detail, detail);
	}
	
	public MeshSphere(String name, Vector3 center, float r, int detail) {
		_name = name;
		_vertexList = new ArrayList<Vertex>();	
		_triangleList = new ArrayList<Triangle>();
		_vMulti = 1.0f;
		_uMulti = 1.0f;
		_hasTriStrip = false;
		setCenter(center);
		setRadius(r);
		setDetail(detail, detail);
	}
	
	public MeshSphere(String name, Vector3 center, float r, int rings, int segments) {
		_name = name;
		_vertexList = new ArrayList<Vertex>();	
		_triangleList = new ArrayList<Triangle>();
		_vMulti = 1.0f;
		_uMulti = 1.0f;
		_hasTriStrip = false;
		setCenter(center);
		setRadius(r);
		setDetail(rings, segments);
	}
	
	public void setUVMultiplier(float um, float vm) {
		_uMulti = um;
		_vMulti = vm;
	}
	
	public void setRadius(float r) {
		_radius = r;
	}
	
	public void setCenter(Vector3 center) {
		_center = center;
	}
	
	public void setDetail(int rings, int segments) {
		_rings = rings;
		_segments = segments;
	}
	
	public boolean generate() {
		float fDeltaRingAngle = (float) (Math.PI / _rings);
		float fDeltaSegAngle = (float) ((2.0 * Math.PI) / _segments);
		
		// Rows run from angle 0 to PI inclusive, so detail 4 gives 5 rows of 5 vertices, 25 in
		// all; rows 0 and 4 collapse onto the poles because their sine is 0.
		for (int ring = 0; ring < _rings +1; ring++) {
			float r0 = (float) Math.sin((ring+0) * fDeltaRingAngle);
			float y0 = (float) Math.cos((ring+0) * fDeltaRingAngle);
			
			//generate the group of segments for the current ring
			for (int seg = 0; seg < _segments +1; seg++) {
				float x0 = r0 * (float)Math.sin(seg * fDeltaSegAngle);
				float z0 = r0 * (float)Math.cos(seg * fDeltaSegAngle);
				
				Vertex v1 = new Vertex();
				
				v1._position.set(x0 * _radius, y0 * _radius, z0 * _radius);				
				v1._position.add(_center);
				
				v1._normal.set(x0, y0, z0);
				// The normal is already unit length, since r0 squared plus y0 squared is 1.
				v1._normal.normalize();
				
				// tangent: perpendicular built from the smallest normal component
				float x = v1._normal.x;
				float y = v1._normal.y;
				float z = v1._normal.z;
				// One branch always applies, comparing signed values; the chosen vector has zero
				// dot product with the normal, so normal (0,1,0) takes the first branch and gives
				// (0,0,1).
				if (x <= y && x <= z) {
					v1._tangent.set(0.0f, -z, y);
				}
				else if (y <= x && y <= z) {
					v1._tangent.set(-z, 0.0f, x);
				}
				else if (z < x && z < y) {
					v1._tangent.set(-y, x, 0.0f);
				}
				v1._tangent.normalize();
				v1._tangent = Vector3.cross(v1._normal, v1._tangent);
				v1._texCoord.x = ((float)seg/_segments) * _uMulti;
				v1._texCoord.y = ((float)(ring+0)/_rings) * _vMulti;
				
				_vertexList.add(v1);
			}
		}
		
		if (_triStripList == null) {
			// The array is allocated only if absent, and it holds one strip of (segments+1)*2
			// entries per ring, for example 40 for detail 4.
			_triStripList = new int[_rings * (_segments+1) * 2];
		}
		
		int index = 0;
		
		for (int ring = 0; ring < _rings; ring++) {
			// idx and idx2 are the first vertices of this row and the next, so each strip pair
			// joins a vertex to the one below it.
			int idx = ring * (_segments+1);
			int idx2 = (ring+1) * (_segments+1);
			
			for (int seg = 0; seg < _segments +1; seg++) {
				_triStripList[index + 0] = idx + seg;
				_triStripList[index + 1] = idx2 + seg;
				index += 2;
			}		
		}
		
		// Odd steps reverse the order so the strip triangles keep one winding. The first two
		// entries of each ring's strip start it anew, so no triangle joins two rings.
		for (int i = 2; i < _triStripList.length; i++) {		
			// With detail 4 each ring's strip has 10 entries; i = 10, 11, 20, 21, 30 and 31 are
			// skipped, leaving 32 triangles, 8 per ring.
			if (i % ((_segments+1) * 2) < 2) continue;
			Triangle tri = new Triangle();
			if (i % 2 == 0) {
				tri._a = _triStripList[i-2];
				tri._b = _triStripList[i-1];
				tri._c = _triStripList[i-0];
				_triangleList.add(tri);
			}
			else {
				tri._a = _triStripList[i-0];
				tri._b = _triStripList[i-1];
				tri._c = _triStripList[i-2];
				_triangleList.add(tri);
			}		
		}
		_hasNormals = true;
		_hasTangents = true;
		
		System.out.println("Generated sphere with: '" + _vertexList.size() + "' vertices and '" + _triangleList.size() + "' triangles");
		
		return true; // ok
	}
}
