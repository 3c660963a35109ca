/*
 * Mesh part with material, owner and empty vertex, index and triangle lists; counts start at zero
 * and are kept apart from the lists.
 */
package vitamin.scenesimple;

import java.util.ArrayList;
import java.util.Vector;

public class MeshChunk {
	public Material				_mat;
	
	public Mesh					_owner;
	
	public int 					_numOfVertices = 0;
	
	public ArrayList<Vertex>	_vertexList;
	
	public int					_numOfIndices = 0;
	
	public ArrayList<Integer> 	_indexList;
	
	public int 					_numOfTris = 0;	
	
	public Vector<Triangle>		_triList;
	
	public MeshChunk() {	
		_vertexList = new ArrayList<Vertex>();	
		_triList = new Vector<Triangle>();
		_indexList = new ArrayList<Integer>();
	}
}
