package vitamin.fx;

import java.util.Iterator;
import java.util.Vector;

import javax.media.opengl.GL;

/**
 * Base class for timed effects. The manager renders an effect only while the time lies inside one
 * of its segments.
 */
public abstract class Effect {

	//Effect state variables
	protected float _currentTime;           //defines the effect's current time
	protected String _name;
	protected boolean _isActive;   // handles if the effect is active or not
	
	// time segments
	protected int _currTimeSegmentIdx;
	protected TimeSegment _activeTimeSegment;
	protected Vector<TimeSegment> _timeSegmentList;
	
	// Declare gl object
	protected GL _gl= null;
	

	/**
	 * Initializes the parameters of an effect.<br> This excludes any time
	 * segment, as well as any textures loading.<br>
	 */
	public Effect() {
		
		_activeTimeSegment = null;
		_timeSegmentList = new Vector();
		
	   _isActive = false;
	   
	   // assign a default random name for the effect
	   _name = Integer.toString((int) (Math.random() * 100000));
	}

	/**
	 * Initializes the parameters of an effect that has a first time segment
	 * with startTime and endTime<br> This excludes any textures loading.<br>
	 * A time segment has continuous time
	 * 
	 */
	public Effect(float startTime, float endTime) {
		// addTimeSegment creates the segment list here, because this constructor does not.
		_activeTimeSegment = null;
		addTimeSegment(startTime,endTime);
		
	   _isActive = false;
	   
	   // assign a default random name for the effect
	   _name = Integer.toString((int) (Math.random() * 100000));
	}

	/**
	 * Initialize Effect Resources <br> Creates textures,
	 * fonts, vectors etc. that are necessary for the effect Also, its a good
	 * practice to create objects in the Init() and not in the Render() method.
	 * 
	 */
	public abstract boolean Init(GL gl);

	/**
	 * Render the effect Must be redefined according to the effect.<br>
	 * 
	 */
	public abstract void Render(float time);
	
	/**
	 * Renders the effect with the time relative to the active time segment
	 * if that segment resets its time.<br>
	 * 
	 */
	public void InnerRender(float time)
	{
		// Needs checkActivity to have set a segment first. With reset on, a segment from 10 to 20
		// rendered at time 12 passes 2 to Render.
		if (_activeTimeSegment.doResetTime()) {
			
			_currentTime = time - getStartTime();
			
		} else {
			
			_currentTime = time;
			
		}
		
		this.Render(_currentTime);
	}

	/**
	 * Updates the animation variables Must be redefined according to the effect.<br>
	 * 
	 */
	public abstract void Update(float frameTime);

	/**
	 * Destroy all effect resources (all object
	 * created in the Init() function) and free any allocated or critical
	 * resources Must be redefined according to the effect.<br>
	 * 
	 */	 
	public abstract void Release();
	
	boolean checkActivity (float time) {

		// When segments overlap, the first matching segment in list order wins. Both bounds are
		// inclusive.
		for (TimeSegment ts : _timeSegmentList) {

			if ((time >= ts._startTime) && (time <= ts._endTime)) {
				
				setActive (true);
				_activeTimeSegment = ts;
				return true;
			}
		}
		
		// The active segment is cleared here, so getStartTime and getEndTime throw
		// NullPointerException until a later call finds a match.
		setActive (false);
		_activeTimeSegment = null;
		return false;
	}

	/**
	 * Adds a time segment to the vector of time segments
	 * if startTime is higher than endTime, they are swaped
	 * per default they do reset their time to 0 if active
	 */
	
	public void addTimeSegment (float startTime, float endTime) {
		
		addTimeSegment (startTime, endTime, true);
	}
	
	public void addTimeSegment (float startTime, float endTime, boolean reset) {
		
		if (_timeSegmentList == null) {
			_timeSegmentList = new Vector();
		}
		
		TimeSegment TS = null;
		// Reversed bounds are swapped, so 5..2 is stored as 2..5.
		if (startTime > endTime) {
			
			TS = new TimeSegment(endTime, startTime, reset);
		} else { 
			
			TS = new TimeSegment(startTime, endTime, reset);
		}
			
		_timeSegmentList.add(TS);
		// The newest segment becomes the one returned by getTimeSegment. The active segment stays
		// unset until the next checkActivity.
		_currTimeSegmentIdx = _timeSegmentList.size()-1;
		_activeTimeSegment = null;
	}
	
	/**
	 * Adds the segment only if no time segment has been added yet.
	 */
	public void addTimeSegment (TimeSegment seg) {

		// Only the first segment is accepted. Later calls print a message and return without
		// adding.
		if (_timeSegmentList.size() > 0) {
			
			System.err.println ( "not possible to add multiple time segments at the moment");
			return;
		}

		if (_timeSegmentList == null) {
			_timeSegmentList = new Vector();
		}

		_timeSegmentList.add(seg);
		_currTimeSegmentIdx = _timeSegmentList.size()-1;
		_activeTimeSegment = null;
	}
	
	/**
	 * Returns the current time segment
	 */
	public TimeSegment getTimeSegment() {

		return _timeSegmentList.get(_currTimeSegmentIdx);
	}
	
	/**
	 * Returns the start time of the active time segment
	 */
	public float getStartTime() {

		return _activeTimeSegment._startTime;
	}
	
	/**
	 * Returns the end time of the active time segment
	 */
	public float getEndTime() {

		return _activeTimeSegment._endTime;
	}
	
	/**
	 * Set the effect active/inactive
	 */
	public void setActive(boolean f) {

		_isActive = f;
	}
	
	/**
	 * Returns whether the effect is active
	 */
	public boolean isActive() {

		return _isActive;
	}

}
