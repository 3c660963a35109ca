/*
 * A timed list of vertex weights; add keeps _numOfVerts equal to the list size.
 */
package vitamin.scenesimple;

import java.util.ArrayList;

class KeyFrame {
	public float						_time;
	public int							_numOfVerts = 0;
	public ArrayList<VertexWeight> 	_vertWeights = new ArrayList<VertexWeight>();
	
	void add(VertexWeight v) {
		_vertWeights.add(v);
		_numOfVerts++;
	}
}
