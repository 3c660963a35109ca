/*
 * Part of a mesh, with its material and vertex and index counts.
 */
package vitamin.scenegraph;

public class MeshChunk {
	Material				_attributes;
	Mesh	_owner;
	int 					_numOfVertices;
	int 					_numOfIndices;
}
