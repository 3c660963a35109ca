/*
 * Builds an open cylinder as a triangle strip. The constructor stores center, radius, length and
 * one detail value used for both rings and segments; generate fills the inherited vertex list with
 * a lower and upper vertex per segment step of each ring, records a strip index for each, then
 * turns consecutive strip entries into triangles. Only the first call generates; a later call
 * finds the strip array and returns false.
 */
package vitamin.scenesimple;

import java.util.ArrayList;

import vitamin.math.Vector3;

public class MeshCylinder extends Mesh {
	float 		_uMulti;
	float 		_vMulti;
	Vector3		_center;
	int 		_rings;
	int 		_segments;
	float 		_length;
	float 		_radius;	
	
	public MeshCylinder(String name, Vector3 center, float r, float len, int detail) {
		_name = name;
		_vertexList = new ArrayList<Vertex>();	
		_triangleList = new ArrayList<Triangle>();
		_vMulti = 1.0f;
		_uMulti = 1.0f;
		_hasTriStrip = false;
		setCenter(center);
		setRadius(r);
		setLength(len);
		setDetail(detail, detail);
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
	
	public void setLength(float len) {
		_length = len;
	}
	
	public boolean generate() {
		if (_triStripList == null) {
			// Two entries per segment step, with segments+1 steps so the seam closes: rings 2 and
			// segments 3 give 16 entries and 16 vertices.
			_triStripList = new int[_rings * (_segments + 1) * 2];
		}
		else {
			return false;
		}
		float fDeltaSegAngle = (float)((2.0 * Math.PI) / _segments);
		int index = 0;
		for (int ring = 0; ring < _rings; ring++) {
			// Rings stack upward from the center's height: with length 4 and 2 rings, ring 1 spans
			// y 2 to 4 before the center is added.
			float y0 = ((float)(ring+0) / _rings) * _length;
			float y1 = ((float)(ring+1) / _rings) * _length;
			float per0 = 1.0f;
			float per1 = 1.0f;
			for (int seg = 0; seg < _segments +1; seg++) {			
				float x0, z0, x1, z1;			
				x0 = (float) ((Math.sin(seg * fDeltaSegAngle)) * per0);
				z0 = (float) ((Math.cos(seg * fDeltaSegAngle)) * per0);
				x1 = (float) ((Math.sin(seg * fDeltaSegAngle)) * per1);
				z1 = (float) ((Math.cos(seg * fDeltaSegAngle)) * per1);				
				Vertex v1 = new Vertex();
				v1._position.set(x0 * _radius, y0, z0 * _radius);				
				v1._position.add(_center);				
				v1._normal.set(x0, 0.0f, z0);			
				v1._normal.normalize();				
				v1._texCoord.x = ((float)seg/_segments) * _uMulti;
				v1._texCoord.y = ((float)ring/_rings) * _vMulti;				
				_vertexList.add(v1);
				_triStripList[index] = index;
				index++;
				
				// Upper vertex
				Vertex v2 = new Vertex();				
				v2._position.set(x1 * _radius, y1, z1 * _radius);				
				v2._position.add(_center);				
				v2._normal.set(x1, 0.0f, z1);			
				v2._normal.normalize();				
				v2._texCoord.x = ((float)seg/_segments) * _uMulti;
				v2._texCoord.y = ((float)(ring+1)/_rings) * _vMulti;				
				_vertexList.add(v2);
				_triStripList[index] = index;
				index++;
			}
		}
		
		// Even steps take (i-2, i-1, i) and odd steps reverse it, so i=2 gives (0,1,2) and i=3
		// gives (3,2,1); 16 entries yield 14 triangles.
		for (int i = 2; i < _triStripList.length; i++) {		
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
		return true;
	}
}
