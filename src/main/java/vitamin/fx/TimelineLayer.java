/*
 * Stores the keys of one animation variable, kept sorted by time, and turns a time into a value.
 * addValue inserts a key and re-sorts the list. update finds the two keys around a time and eases
 * between them with the chosen mode, and getCurrValue returns the value stored by the last update.
 */
package vitamin.fx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vitamin.interpolation.Circular;
import vitamin.interpolation.Linear;
import vitamin.interpolation.Sine;

/**
 * The Layer object inside the timeline<br> Contains its unique animation
 * variable that can be used in effects.<br>
 * 
 */
public class TimelineLayer {
	
	// -- layer interpolants
	   
	public static final int LINEAR = 0;
	public static final int COSINE = 1;
	public static final int CUBIC = 2;
	public static final int CIRCULAR = 3;	
	
	// Comparator
	private CustomComparator _comparator ;
	
	
	// members
	String _name;
	int _currKey;
	float _currentValue;
	int _interpolationMode;
	ArrayList<Integer> _frames;
	ArrayList<LayerObject> _values;
	
	class LayerObject {
	
		float _time;
		float _value;
		
		LayerObject (float t, float v) {

			_time = t;
			_value = v;
		}
	}
	
	class CustomComparator implements Comparator<LayerObject>, Serializable {
		
		private static final long serialVersionUID = 1L;

		@Override
		public int compare(LayerObject a, LayerObject b) {
			
			// Keys closer than 0.00001 in time compare equal, so the stable sort keeps them in
			// insertion order.
			if (a._time < b._time) return -1;
			else if (a._time - b._time < 0.00001f) return 0;
			
			return 1;
		}
	}
	
	TimelineLayer(String name, int lerpMode) {
	
		this._name = name;
		this._interpolationMode = lerpMode; // LINEAR, COSINE, CUBIC, CIRCULAR
		this._comparator = new CustomComparator(); 
	
		this._values = new ArrayList<LayerObject>();
		
	}
	
	/**
	 * Expects at least two keys, since the later key of the bracketing pair is read at index 1 or
	 * above.
	 */
	void update(float time) {
		
		float timeClamped = 0f;
		
		float endTime = _values.get(_values.size()-1)._time;
		
		// Times past the last key clamp to it; a time before the first key is not clamped and
		// gives t below zero.
		if (time >= endTime) {
			
			timeClamped = endTime;
			
		} else {
			
			timeClamped = time;
		}
		
		int key = 0;
		int key1 = 0;
		int key2 = 1;

		// find the first value and the next
		while (
				(key < _values.size())
				&& (_values.get(key)._time < timeClamped)) {
			
			key++;
		}
		
		if (key < 0) key = 0;
		if (key >= _values.size()) key = _values.size()-1;
		
		// Example: with keys at 0, 2 and 4 and time 3, the scan stops at index 2, so key1 = 1,
		// key2 = 2 and t = (3 - 2) / (4 - 2) = 0.5.
		key1 = key - 1;
		key2 = key;

		// At or before the first key the scan stops at 0, so the pair shifts to keys 0 and 1.
		if (key1 < 0) {

			key1++;
			key2++;
		}

		// update the current key
		_currKey = key1;

		// set up the timing parameters for main variables
		LayerObject before = _values.get(key1);
		LayerObject after = _values.get(key2);
		float t = (timeClamped - before._time ) / (after._time - before._time);
		
		float b = before._value;
		float c = after._value;
		float d = 1f;

		// lerp between 2 successive timed key values
		switch (_interpolationMode){

		case LINEAR: _currentValue = Linear.easeNone(t, b, c, d); 
		break;

		case COSINE: _currentValue = Sine.easeIn(t, b, c, d); 
		break;

		// Cubic mode leaves the previous value in place.
		case CUBIC: System.err.println("(TimelineLayer) Cubic interpolation still not supported");
		break;

		case CIRCULAR: _currentValue = Circular.easeIn(t, b, c, d); 
		break;

		default: _currentValue = Linear.easeIn(t, b, c, d); 
		break;
		}
	}

	void addValue (float time, float val) {
		
		// Negative times are rejected with a message and nothing is stored.
		if (time < 0) {
			
			System.err.println("(TimelineLayer) Time can't be negative");
			return;
		}
		
		LayerObject lo = new LayerObject(time, val);
		_values.add(lo);

		// resort vector
		Collections.sort(_values, _comparator);
	}
	
	String getName () {
		
		return _name;
	}
	
	ArrayList<LayerObject> getValues () {
		
		return _values;
	}
	
	float getCurrValue () {
		
		return _currentValue;
	}

	void release () {
		
		_values.clear();
		_name = null;
		_comparator = null;
	}
	
}
