/*
 * Named object with a parent by id and name; both constructors start it hidden.
 */
package vitamin.scenegraph;

class MovableObject {
	String name;
	int parentId;
	String parentName;
	boolean isVisible;
	
	MovableObject() {
		isVisible = false;
	}		
	
	MovableObject(String n) {
		name = n;
		isVisible = false;
	}
	
	String getName() {
		return name;
	}
}
