/*
 * Holds one time interval, with start no greater than end, plus a flag that tells
 * Effect.InnerRender whether to pass time relative to the start. The constructors order the two
 * bounds by swapping them, but the setters store values as given.
 */
package vitamin.fx;

public class TimeSegment {
	
	boolean  _resetTime;
	float    _startTime;
	float    _endTime;
	
	public TimeSegment () {
		_startTime = 0;
		_endTime = 0;
		_resetTime = true;
	}
	
	public TimeSegment (float startTime, float endTime) {
		if (startTime > endTime) {
			_startTime = endTime;
			_endTime = startTime;
		}
		else {
			_startTime = startTime;
			_endTime = endTime;
		}		
		_resetTime = true;
	}
	
	public TimeSegment (float startTime, float endTime, boolean reset) {
		if (startTime > endTime) {
			_startTime = endTime;
			_endTime = startTime;
		}
		else {
			_startTime = startTime;
			_endTime = endTime;
		}		
		
		_resetTime = reset;
	}
	
	public void setStartTime (float sTime) {
		_startTime = sTime;
	}
	
	public void setEndTime (float eTime) {
		_endTime = eTime;
	}

	public float getStartTime () {
		return _startTime;
	}
	
	public float startTime () {
		return _startTime;
	}
	
	public float getEndTime () {
		return _endTime;
	}

	public float endTime () {
		return _endTime;
	}
	
	/**
	 * Both ends count as inside, so a segment from 2 to 5 is active at 2 and at 5.
	 */
	public boolean isActive(float time) {
		
		if ((time >= _startTime) && (time <= _endTime)) 
			return true;
			
		return false;
	}
	
	boolean doResetTime () {
		return _resetTime;
	}
}
