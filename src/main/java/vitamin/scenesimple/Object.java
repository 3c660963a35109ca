/*
 * Base scene object with a type, name, parent by name and by reference, position, local and world
 * matrices plus matrices held for the parent, and a child list. Within this package the name
 * Object refers to this class rather than the language's root class. Both constructors create
 * fresh matrices, position and an empty child list; the named one also sets the name, while type
 * and parent stay null.
 */
package vitamin.scenesimple;

import java.util.Vector;

import vitamin.math.Matrix;
import vitamin.math.Vector3;

class Object {
	enum eObjectType {
		MESH,
		LIGHT,
		CAMERA,
		HELPER	
	}

	public eObjectType	_type;
	
	public String		_name;
	
	public String		_parentName;
	
	public Object		_parent;			// Parent object	
	
	public Vector3 	_position;
	
	public Matrix 	_localMatrix;		// Local matrix
	
	public Matrix 	_parentLocalMatrix;	// Parent local matrix
	
	public Matrix 	_worldMatrix;		// World matrix
	
	public Matrix 	_parentWorldMatrix;	// Parent world matrix
	
	public Vector<Object> _children;
	
	// constructor
	Object() {		
		_children = new Vector<Object>();
		_localMatrix = new Matrix();
		_parentLocalMatrix = new Matrix();
		_worldMatrix = new Matrix();
		_parentWorldMatrix = new Matrix();
		_position = new Vector3();
	}
	
	Object(String name) {
		_name = name;
		_children = new Vector<Object>();
		_localMatrix = new Matrix();
		_parentLocalMatrix = new Matrix();
		_worldMatrix = new Matrix();
		_parentWorldMatrix = new Matrix();
		_position = new Vector3();
	}
}
