/*
 * A named model whose mesh list starts null; loadFromFile returns true without reading the file.
 */
package vitamin.scenegraph;

import java.util.Vector;

public class Model {
	String 			_name = null;
	int 			_numOfMeshes = 0;
	Vector<Mesh> 	_meshes = null;

	public String name() {
		return _name;
	}

	public boolean loadFromFile(String filename) {
		// stub
		return true;
	}

	void debug() {
		// empty
	}

}
