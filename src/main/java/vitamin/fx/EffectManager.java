package vitamin.fx;

import java.util.Vector;

import javax.media.opengl.GL;

public class EffectManager {

	
	// Members 				
	
	int _effectCount; // number of current effects
	Vector<Integer> _activeEffectsID;	// active effects in this session
	Vector<Effect> _effectList;	// list of effects
	
	GL _gl;
	
	public EffectManager(GL gl)
	{

	   this._gl = gl;
	   
	   this._activeEffectsID = new Vector ();
	   this._effectList = new Vector ();
	}
	
	/**
	 * The returned id is the count before adding. It equals the list index only while no effect
	 * has been removed.
	 */
	public int AddEffect(Effect fx){
		
		_effectList.add(fx);
		int fxId = _effectCount;
		_effectCount++;
		return fxId;
	}

	/**
	 * Removes the effect from the effect list and its ID from the active effect vector
	 */
	public void RemoveEffectById(int id){
	
		   // removeElementAt shifts every later effect down by one index.
		   this._effectList.removeElementAt(id);
		   this._activeEffectsID.remove(Integer.valueOf(id));
		   this._effectCount--;
	}
	
	public void process(){
		
		for(Effect fx : _effectList){
			
			fx.Init(_gl);
		}
	}
	
	public boolean Render(float time){
	
		for(Effect fx : _effectList){
			
			// Only effects inside a segment at this time are rendered and then updated, in list
			// order.
			if (fx.checkActivity(time)){
				fx.InnerRender(time);
				fx.Update(time);
			}
		}
		return true;
	}

	public boolean RenderEffect(int fxID, float time){
		
		// Skips the activity check and passes the time unchanged, with no segment-relative offset.
		_effectList.get(fxID).Render(time);
		return true;
	}
	
	public void Release(){
	
		for(Effect fx : _effectList){
			
			fx.Release();
		}
		
		this._effectList.clear();	
		this._activeEffectsID.clear();	
		this._effectCount = 0;
	}
	
	/**
	 * Returns the effect by the index in the effect vector
	 * does not give the id of the effect
	 */
	
	public Effect getEffectByIdx(int idx) {
	
		return _effectList.get(idx);
	}
	
	/**
	 * Returns the current number of effects
	 */
	public int getCount(){

		return _effectCount;
	}
}
