/*
 * A tree node holding a name, position and attached entity, with children kept in insertion order.
 * addChild links a child both ways and keeps _numChildren in step with the list, and that count
 * bounds the loops in getChildByName, render, compile and traverseTopDown. compile pushes
 * positions down so each node ends up offset by all its ancestors.
 */
package vitamin.scenegraph;

import java.util.Objects;
import java.util.Vector;

import vitamin.math.Matrix;
import vitamin.math.Quaternion;
import vitamin.math.Vector3;

public class SceneNode {
	int 			_id;
	String 			_name;
	String 			_parentName;
	
	public enum eTransformSpace {
		TS_LOCAL,
		TS_PARENT,
		TS_WORLD
	}
		
	Matrix 			_localMatrix;
	Vector3 		_position;
	Vector3 		_scale;
	Quaternion 		_orientation;
	Matrix 			_worldMatrix;
	Vector3 		_worldPosition;
	Entity 			_associatedEntity;
	SceneNode 		_parentNode;
	int 			_numChildren;
	Vector<SceneNode>	_children;
	float 		_radius;
	
	public SceneNode() {
		_name = null;
		_children = new Vector<SceneNode>();
		_numChildren = 0;
		_position = new Vector3();
		_associatedEntity = null;
	}

	public SceneNode(String n) {
		_name = n;
		_children = new Vector<SceneNode>();
		_numChildren = 0;
		_position = new Vector3();
		_associatedEntity = null;
	}
	
	public void addChild(SceneNode sn) {
		sn._parentName = this._name;
		sn._parentNode = this;
		this._children.add(sn);
		this._numChildren++;
	}

	public String getName() {
		return _name;
	}
	
	/**
	 * @returns bool true if parent is not NULL, false otherwise
	 */
	public boolean hasParent() {
		if (_parentNode != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Searches direct children only and returns the first match, or null.
	 */
	public SceneNode getChildByName(String name) {
		for (int i = 0; i < _numChildren; i++) {
			SceneNode n = _children.get(i);
			if (Objects.equals(n.getName(), name)) {
				return n;
			}
		}
		return null;
	}
	
	public void setPosition(float x, float y, float z) {
		_position.x = x;
		_position.y = y;
		_position.z = z;
	}
	
	/**
	 * Keeps the given vector itself, so later changes to it move this node, and the float overload
	 * will then write into that same vector.
	 */
	public void setPosition(Vector3 v) {
		_position = v;
	}
	
	/**
	 * @desc	attach an entity to this Scene Node
	 */
	public void attachEntity(Entity e) {
		_associatedEntity = e;
	}
	
	public void render() {
		for (int i = 0; i < _numChildren; i++) {
			SceneNode n = _children.get(i);
			n.render();
		}
	}
	
	/**
	 * Each child is offset by its parent before recursing, so offsets accumulate: with the parent
	 * at (0,0,0), a child at (1,0,0) and its child at (0,2,0), the grandchild ends at (1,2,0).
	 */
	public void compile() {
		for (int i = 0; i < _numChildren; i++) {
			SceneNode n = _children.get(i);
			n._position = Vector3.add(n._position, n._parentNode._position);
			n.compile();
		}
	}
	
	/**
	 * Prints and then visits each descendant depth-first, a node before its own children.
	 */
	public void traverseTopDown() {	
		for (int i = 0; i < _numChildren; i++) {
			SceneNode n = _children.get(i);
			System.out.println(n._name + ": " + n._position.x + "," + n._position.y + "," + n._position.z);
			n.render();
			n.traverseTopDown();
		}
	}
}
