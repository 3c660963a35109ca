/*
 * Keeps a node tree under an unnamed root created by the first addChild, plus camera and light
 * lists. Nodes added by name are also indexed in a map, activateCamera selects the current camera,
 * and render and traverseTopDown start at the root, which is itself not printed.
 */
package vitamin.scenegraph;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public class Scene {
	Map<String, SceneNode>	_objMap;
	int						_numCameras;
	Vector<Camera>			_cameraList;
	int						_numLights;
	Vector<Light>			_lightList;
	int						_currCamIdx;
	Camera					_currCam;
	SceneNode				_root;
	
	public Scene() {
		_cameraList = new Vector<Camera>();	
		_lightList 	= new Vector<Light>();
		_objMap		= new HashMap<String, SceneNode>();
	}
	
	public void addChild(SceneNode n) {
		if (_root == null) {
			_root = new SceneNode();
		}
		_root.addChild(n);
	}
		
	/**
	 * Only this overload indexes the node by name; a repeated name replaces the map entry while
	 * both nodes stay in the tree.
	 */
	public SceneNode addChild(String name) {
		if (_root == null) {
			_root = new SceneNode();
		}
		SceneNode sn = new SceneNode(name);
		_root.addChild(sn);
		_objMap.put(sn.getName(), sn);
		return sn;
	}
	
	public void addCamera(Camera c) {
		_cameraList.add(c);
	}
	
	public void addLight(Light l) {
		_lightList.add(l);
	}
	
	public int getCameraIdx() {
		return _currCamIdx;
	}
	
	public Camera getCamera() {
		return _currCam;
	}
	
	/**
	 * The first camera with an equal name wins, null matching null; with no match the current
	 * camera and index stay unchanged, so getCamera returns null until a match.
	 */
	public boolean activateCamera(String name) {
		for (int i = 0; i < _cameraList.size(); i++) {
			Camera c = _cameraList.get(i);
			if (Objects.equals(name, c._name)) {
				_currCam = c;
				_currCamIdx = i;
				return true;
			}
		}
		return false;
	}	
	
	public void render() {
		if (_root != null) {
			_root.render();
		}
	}
	
	public void traverseTopDown() {	
		if (_root == null) {
			return;
		}
		for (int i = 0; i < _root._numChildren; i++) {
			SceneNode n = _root._children.get(i);
			System.out.println(n._name + ": " + n._position.x + "," + n._position.y + "," + n._position.z);
			n.traverseTopDown();
		}
	}
}
