/*
 * Base for particle systems: subclasses supply update and render, while this class keeps the
 * particle list and an emission origin with an optional area that stays null unless given.
 * Particles sit in a java.util.Vector, so single add and get calls are synchronized but iteration
 * is not.
 */
package vitamin;

import java.util.Vector;

import vitamin.math.Vector3;

/**
 * VParticleSystem is an abstract class, if you need something multi-threaded implement it yourself<br>
 * 
 */
public abstract class VParticleSystem 
{
	protected int                     _type;
	protected int                     _blendMode;
	
	protected Vector<VParticle> _particles = new Vector<VParticle>(); 
	protected Vector3                 _origin;
	protected Vector3                 _originArea;
	
	public VParticleSystem()
	{
		_origin = new Vector3(0,0,0);
	}
	public VParticleSystem(Vector3 origin)
	{
		_origin = origin;
	}
	public VParticleSystem(Vector3 origin, Vector3 area)
	{
		_origin = origin;
		_originArea = area;
	}
	public void setOrigin(Vector3 o)
	{
		_origin = o;
	}	
	public void setOrigin(Vector3 o, Vector3 area)
	{
		_origin = o;
		_originArea = area;		
	}	
	public void setOriginArea(Vector3 area)
	{
		_originArea = area;
	}	
	public void addParticle(VParticle p)
	{
		_particles.add(p);
	}
	/**
	 * The tex argument is ignored.
	 */
	public void addParticle(VParticle p,int tex)
	{
		_particles.add(p);
	}
	/**
	 * Only _timeToLive is set; the puberty and death thresholds stay random from the VParticle
	 * constructor, so timeToLive may fall outside them.
	 */
	public void addParticle(Vector3 pos, Vector3 vel, Vector3 accel, float timeToLive)
	{
		VParticle p = new VParticle( pos, vel, accel );
		p.setAgeLive( timeToLive );
		_particles.add( p );
	}
	public void addParticle(Vector3 pos, Vector3 vel, Vector3 accel, float timeToLive,int tex)
	{
		addParticle( pos, vel, accel, timeToLive );
	}
	public abstract void update(float time, float delta);
	public abstract void render();
	public void applyForce( Vector3 force )
	{
		for( int i = 0; i<_particles.size(); i++ ) 
		{
			VParticle p = _particles.get(i);
			p.applyForce( force );
		}		
	}
}
