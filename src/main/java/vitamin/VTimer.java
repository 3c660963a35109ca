/*
 * Measures time for a render loop in one of two modes: REALTIME reads the wall clock, while
 * OFFLINE advances by a fixed step per update. In REALTIME, start sets the clock base that update
 * and millis measure from. Each update then moves the current time and frame count, and in
 * REALTIME also a frame rate refreshed about once per second; the getters only read what update
 * last stored. In OFFLINE mode, millis moves its own millisecond counter on every call.
 */
package vitamin;

public class VTimer {

	// timer types
	public static int REALTIME = 0;
	public static int OFFLINE = 1;
	
	private int _type; // REALTIME or OFFLINE
	private int _currFrame;
	
	// DATA FOR REALTIME TIMER
	private long _sTime;
	private long _cTime;
	private float _frameTime;
	private float _lastCurrTime;
	private float _currTime;
	
	/**
	 * Counts updates since _frameResetTime; once a second has passed the count becomes _frameRate,
	 * so 60 updates in that window give 60.
	 */
	private float _frameRateCount;
	private float _frameRate;
	private float _frameRateTime;
	private float _frameResetTime;
	
	public VTimer() {
		_type = VTimer.REALTIME;
		_currTime = 0;
		_currFrame =0;
		_frameTime = 0;
		_frameRate = 0;
		_frameRateTime = 0;
		_frameResetTime = 0;
		
	}
	
	public VTimer(int type) {

		_type = type;
		
		if (_type == VTimer.REALTIME) {
			_currTime = 0;
			_currFrame =0;
			_frameTime = 0;
			_frameRate = 0;
			_frameRateTime = 0;
			_frameResetTime = 0;
			
		} else if (_type == VTimer.OFFLINE) {
			_currTime = 0;
			_currFrame =0;
			// A fixed step of 1/30 s, so thirty updates advance the time by about one second.
			_frameTime = 1.0f/30;
			_sTime = 0;
			_frameRate = 30;
			_frameRateTime = 0;
			_frameResetTime = 0;
			
		} else {
			System.err.println ("(VTimer) This timer type is not supported. Pleae choose REALTIME or OFFLINE type");
		}
	}

	public VTimer(int type, int frameRate) {

		_type = type;
		
		if (_type == VTimer.REALTIME) {
			_currTime = 0;
			_currFrame =0;
			_frameTime = 0;
			_frameRate = 0;
			_frameRateTime = 0;
			_frameResetTime = 0;
			
		} else if (_type == VTimer.OFFLINE) {
			_currTime = 0;
			_currFrame =0;
			// A rate of 25 gives a step of 0.04 s per update.
			_frameTime = 1.0f/frameRate;
			_sTime = 0;
			_frameRate = frameRate;
			_frameRateTime = 0;
			_frameResetTime = 0;
			
		} else {
			System.err.println ("(VTimer) This timer type is not supported. Pleae choose REALTIME or OFFLINE type");
		}
	}

	public float millis() {
		if (_type == VTimer.REALTIME) {
			_cTime = System.currentTimeMillis();
		} else {
			// the step is in seconds, and _cTime counts whole milliseconds
			_cTime += Math.round(_frameTime*1000);
		}
		// Time since start: a float cannot hold the wall clock's milliseconds themselves.
		return _cTime - _sTime;
	}
	
	public void start() {
	
		if (_type == VTimer.REALTIME) {
			_sTime = System.currentTimeMillis();
			
			// Clears the frame-rate window so the first rate is counted from this start.
			_frameTime = _frameRateTime = _frameResetTime = 0;
			_frameRate = _frameRateCount = 0;
			
		}
	}
	
	public void update() {
		
		if (_type == VTimer.REALTIME) {
				
			_lastCurrTime = _currTime;
			_cTime = System.currentTimeMillis();

			// Milliseconds since start turned into seconds, e.g. 1500 ms gives 1.5.
			_currTime = (_cTime - _sTime)*0.001f;

			_currFrame++;
		
			_frameTime = _currTime - _lastCurrTime;
			_frameRateCount++;
			
			_frameRateTime = _currTime - _frameResetTime;
			
			if (_frameRateTime >= 1.0f) {
				_frameRate = _frameRateCount;
				_frameResetTime = _currTime;
				_frameRateCount = 0;
			}
			
		} else {
			
			// Offline time ignores the clock and grows by the fixed step only.
			_currTime += _frameTime;
			_currFrame++;
		}
	}
	
	/**
	 * Moves the time origin to now, or to zero offline, while the frame counter is kept.
	 */
	public void reset() {
	
		if (_type == VTimer.REALTIME) {
			_sTime = System.currentTimeMillis();
			_cTime = _sTime;
			
			_currTime = (_cTime - _sTime)*0.001f;
			
		} else {
			_sTime = 0;
			_cTime = 0;
			_currTime = 0;
		}
	}
	
	public float time () {
		return _currTime;

	}
	
	public float getCurrTime() {
		return _currTime;
	}
	
	public int getCurrFrame() {
		return _currFrame;
	}
	
	public float getFrameTime() {
		return _frameTime;
	}
	
	public float getFrameRate() {
		return _frameRate;
	}
}
