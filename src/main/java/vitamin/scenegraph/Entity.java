/*
 * Named, typed object; both constructors leave the model and parent node null.
 */
package vitamin.scenegraph;

public class Entity {
	String _name;
	String _type;
	Model _model;
	SceneNode _parentNode;
	
	public Entity() {
		// empty
	}
	
	public Entity(String n, String type) {
		_name = n;
		_type = type;
	}
	
	public String getName() {
		return _name;
	}
}
