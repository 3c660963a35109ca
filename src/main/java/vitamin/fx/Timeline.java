/*
 * Keeps named animation variables, each a TimelineLayer of timed keys, driven by one clock shared
 * by all of them. Keys are added by name, and a LINEAR layer is created when the name is new.
 * update advances the clock, in realtime by the given frame time and otherwise by one frame at the
 * fixed rate, and then has every layer recompute its value at the new time. getValue reads the
 * value each layer stored on the last update.
 */
package vitamin.fx;

import java.util.HashMap;
import java.util.Vector;

public class Timeline {

	// -- layer interpolants	   
	public static final int LINEAR = 0;
	public static final int COSINE = 1;
	public static final int CUBIC = 2;
	public static final int CIRCULAR = 3;
 

	// -- Members	
	boolean _isRealtime;
	int _framesPerSecond;
	int _currFrame;
	float _currTime;
	Vector<TimelineLayer> _layers;
	HashMap<String,TimelineLayer> _layerList;
	
	
	public Timeline() {

		_isRealtime = true;
		_framesPerSecond = 0;
		_currFrame = 0;
		_currTime = 0;
		_layers = new Vector(); 
	}

	public Timeline(boolean realtime, int fps) {

		_isRealtime = realtime;
		_framesPerSecond = fps;
		_currFrame = 0;
		_currTime = 0;
		_layers = new Vector(); 
	}
	
	public void addVariable(String name) {
	
		addVariable (name,Timeline.LINEAR);
		
	}
		
	public void addVariable(String name, int lerpMode) {

		if (name == null) {

			System.err.println("(Timeline) Invalid variable name.");
			return;
		}

		if (getLayer(name) != null) {

			System.err.println("(Timeline) There is already a layer with this name.");
		}
		
		System.out.println("(Timeline) New Variable Added to Timeline with name: "+name+"  ("+_layers.size()+")");
		_layers.add(new TimelineLayer(name,lerpMode));
		
	}
	
	/**
	 * An unknown name first gets a LINEAR layer, so keys can be added without declaring the
	 * variable first.
	 */
	public void addVariableTime(String name, float position, float value) {

		
		TimelineLayer t = getLayer(name);
		
		if (t == null) {
			
			addVariable(name,Timeline.LINEAR);
			t = getLayer(name);
			t.addValue(position, value);
			
		} else {
			
			if (t != null) {
				
				t.addValue(position, value);
			}
		}	
	}	
	
	public float getValue(String name) {
	
		TimelineLayer t = getLayer(name);
		
		if (t == null) {
			
			// Unknown names yield -99999f rather than throwing.
			System.err.println("(Timeline) Invalid variable name. returning -99999f");
			return -99999f;
			
		} else {
			
			return t.getCurrValue();			
		}	
	}
	
	public TimelineLayer getLayer(String name) {

		// Linear scan by name; with duplicate names the earliest layer wins.
		for (TimelineLayer variable : _layers) {
		
			if (variable.getName().equals(name)){
				
				return variable;
			}
		}
		

		return null;
	}

 
	/**
	 * Updates the timeline.<br> Advances the current time and updates
	 * every layer with it.<br>
	 * 
	 */
	public void update(float frameTime) {

		_currFrame++;
		if(_isRealtime) {
			_currTime +=frameTime;
		} else {
			// Offline mode ignores frameTime: at 25 fps each update adds 0.04 s.
			_currTime += (1f/_framesPerSecond);
		}
		
		for (TimelineLayer variable : _layers) {
		
			variable.update(_currTime);
		}
	}

	/**
	 * Releases all layers and clears the layer list.<br>
	 * 
	 */
	public void release() {

		for (TimelineLayer variable : _layers) {
		
			variable.release();
		}
		
		_layers.clear();
	}

}
