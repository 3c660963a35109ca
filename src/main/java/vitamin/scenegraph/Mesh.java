/*
 * A named mesh that owns a growing list of chunks; addChunk creates the list on first use, sets
 * the chunk's owner to this mesh and keeps the count in step.
 */
package vitamin.scenegraph;

import java.util.Vector;

public class Mesh {
	String 			_name;
	int 			_numOfChunks;
	Vector<MeshChunk> _chunks;

	public Mesh() {
		// empty
	}

	public Mesh(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public int getNumChunks() {
		return _numOfChunks;
	}

	public void addChunk(MeshChunk chunk) {
		if (_chunks == null) {
			_chunks = new Vector<MeshChunk>();
		}
		chunk._owner = this;
		_chunks.add(chunk);
		_numOfChunks++;
	}

	public boolean loadFromFile(String filename) {
		// empty
		return true;
	}


	public void Debug() {
		// empty
	}

}
