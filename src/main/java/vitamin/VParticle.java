/*
 * Holds the state of one particle and moves it with a simple force-based step: update derives
 * acceleration from force and inverse mass, folds it into velocity and position, damps velocity by
 * friction and advances age. Age is checked against three thresholds (puberty, live, die) by the
 * isPast and isDead queries. renderPoint and renderQuad draw the current position in OpenGL
 * immediate mode. Vectors passed to constructors and setters are stored by reference, so callers
 * and particles can share them.
 */
package vitamin;

import javax.media.opengl.GL;

import vitamin.math.Color4;
import vitamin.math.Vector3;

/**
 *
 * <p>VParticle is a wrapper class that holds a simple 3D point <br>
 * and some other information for making a simple particle</p>
* <h1>Example<br></h1>
* <code><pre>
 * [ Standalone ]
 * VParticle mparticle = new VParticle(point,vel,accel,age);
 * </code></pre>
 * <br> * <code><pre>
 * [ Inside VParticleSystem ]
 * mSystem.addParticle(pos,vel,accel,timetolive);
 * </code></pre>
 * 
 *
 */
public class VParticle
{
	/**
	 * Set to pos.copy() at construction and not changed afterwards, while _pos keeps the caller's
	 * own object.
	 */
	private Vector3    _origin;
	public Vector3    _pos;
	public Vector3    _oldPos;
	public Vector3    _force;
	public Vector3   _vel;
	public Vector3    _accel;
	public float      _friction;
	
	public float      _startTime;
	public float      _age;
	public float      _timeToPuberty;
	public float      _timeToLive;
	public float      _timeToDie;
	
	public float      _mass;
	public float      _invMass;
	public float      _speed;
	
	public float      _radius;
	public Color4     _color;
	
	/**
	 * Default constructor, initialize all values
	 */
	public VParticle()
	{
		_origin = new Vector3();
		
		_pos = new Vector3();
		_oldPos = new Vector3();
		_vel = new Vector3();
		_accel = new Vector3();
		_force = new Vector3(0,0,0);
		_age = 0;
		// Each threshold adds a random 0..10 to the one before, so puberty <= live <= die; e.g. 3,
		// then 3+4=7, then 7+5=12.
		_timeToPuberty = (float)(Math.random()*10.0);
		_timeToLive = _timeToPuberty+(float)(Math.random()*10.0);
		_timeToDie = _timeToLive+(float)(Math.random()*10.0);
		_friction = 0.95f;
		_mass = 1.0f;
		_invMass = 1.0f / _mass;
		_speed = 0;
		
		_color = new Color4(1,1,1,1);
	}
	
	public VParticle(Vector3 pos, Vector3 vel, Vector3 accel)
	{
		_origin = pos.copy();
		
		_pos = pos;
		// _pos and _oldPos start as the caller's pos object, so addPosition or setPosition(x,y,z)
		// also changes the caller's vector.
		_oldPos = pos;
		_vel = vel;
		_accel = accel;
		_force = new Vector3(0,0,0);
		_startTime = 0;
		_age = 0;
		_timeToPuberty = (float)(Math.random()*10.0);
		_timeToLive = _timeToPuberty+(float)(Math.random()*10.0);
		_timeToDie = _timeToLive+(float)(Math.random()*10.0);
		_friction = 0.95f;
		_mass = 1.0f;
		_invMass = 1.0f / _mass;
		_speed = 0;
		
		_color = new Color4(1,1,1,1);
	}
	/**
	 * The fourth argument sets the current age.
	 */
	public VParticle(Vector3 pos, Vector3 vel, Vector3 accel, float age)
	{
		_origin = pos.copy();
		
		_pos = pos;
		_oldPos = pos;
		_vel = vel;
		_accel = accel;
		_force = new Vector3(0,0,0);
		_startTime = 0;
		_age = age;
		_timeToPuberty = (float)(Math.random()*10.0);
		_timeToLive = _timeToPuberty+(float)(Math.random()*10.0);
		_timeToDie = _timeToLive+(float)(Math.random()*10.0);
		_friction = 0.95f;
		_mass = 1.0f;
		_invMass = 1.0f / _mass;
		_speed = 0;
		
		_color = new Color4(1,1,1,1);
	}
	/**
	 * Takes every timing value as given instead of drawing random thresholds; friction, mass and
	 * color still get the defaults.
	 */
	public VParticle(Vector3 pos, Vector3 vel, Vector3 accel, Vector3 force, float starttime, float age, float puberty, float live, float die)
	{
		_origin = pos.copy();
		
		_pos = pos;
		_oldPos = pos;
		_vel = vel;
		_accel = accel;
		_force = force;
		_startTime = starttime;
		_age = age;
		_timeToPuberty = puberty;
		_timeToLive = live;
		_timeToDie = die;
		_friction = 0.95f;
		_mass = 1.0f;
		_invMass = 1.0f / _mass;
		_speed = 0;
		_color = new Color4(1,1,1,1);
	}
	
    // -------------------- [ SETTERS ] --------------------------
	public void position(Vector3 p)
	{
		_pos = p;
	}
	public void setPosition(Vector3 p)
	{
		_pos = p;
	}
	public void setPosition(float x, float y, float z)
	{
		_pos.set(x,y,z);
	}
	public void addPosition(Vector3 f)
	{
		_pos.add(f);
	}
	public void addPosition(float x, float y, float z)
	{
		_pos.add(x,y,z);
	}
	public void velocity(Vector3 v)
	{
		_vel = v;
	}
	public void setVelocity(Vector3 v)
	{
		_vel = v;
	}
	public void setVelocity(float x, float y, float z)
	{
		_vel.set(x,y,z);
	}
	public void accel(Vector3 a)
	{
		_accel = a;
	}
	public void setAcceleration(Vector3 a)
	{
		_accel = a;
	}
	public void setAcceleration(float x, float y, float z)
	{
		_accel.set(x,y,z);
	}
	public void setAge(float starttime, float age, float puberty, float live, float die)
	{
		_startTime = starttime;
		_age = age;
		_timeToPuberty = puberty;
		_timeToLive = live;
		_timeToDie = die;
	}
	public void setAge(float age)
	{
		_age = age;
	}
	public void setAge(float age, float starttime)
	{
		_age = age;
		_startTime = starttime;
	}
	public void setAgePuberty(float age)
	{
		_timeToPuberty = age;
	}
	public void setAgeLive(float age)
	{
		_timeToLive = age;
	}
	public void setAgeDie(float age)
	{
		_timeToDie = age;
	}
	public void applyForce(Vector3 f)
	{
		_force = f;
	}
	/**
	 * Writes into the current force object; after VParticleSystem.applyForce hands one vector to
	 * every particle, this changes the force of all of them.
	 */
	public void applyForce(float x, float y, float z)
	{
		_force.set(x,y,z);
	}
	public void setFriction(float f)
	{
		_friction = f;
	}
	public void setMass(float m)
	{
		_mass = m;
		_invMass = 1.0f / m;
	}
	
    // -------------------- [ GETTERS ] --------------------------
	public Vector3 getOrigin()
	{
		return _origin;
	}
	public float getStartTime()
	{
		return _startTime;
	}
	public float getAge()
	{
		return _age;
	}
	public float getAgePuberty()
	{
		return _timeToPuberty;
	}
	public float getAgeLive()
	{
		return _timeToLive;
	}
	public float getAgeDie()
	{
		return _timeToDie;
	}
	public float getMass()
	{
		return _mass;
	}
	public float getInvMass()
	{
		return _invMass;
	}
	public float getSpeed()
	{
		return _speed;
	}
    // -------------------- [ ACTIONS ] --------------------------	

	public void reset()
	{
		// Only age and the motion vectors are reset; lifetime thresholds, origin, mass, friction
		// and color keep their values.
		_age = 0;
		_pos.reset();
		_oldPos.reset();
		_vel.reset();
		_accel.reset();
		_force.reset();
	}
	public boolean isPastPuberty()
	{
		if( _age <= _timeToPuberty )
			return false;
		return true;
	}
	public boolean isPastLive()
	{
		if( _age <= _timeToLive )
			return false;
		return true;
	}
	/**
	 * The comparison is strict, so a particle whose age equals the threshold still counts as
	 * alive.
	 */
	public boolean isDead()
	{
		if( _age <= _timeToDie )
			return false;
		return true;
	}
	/**
	 * Steps one frame: acceleration is recomputed from force, so values from setAcceleration are
	 * replaced here; velocity gains accel*dt before position moves by the new velocity, then
	 * friction damps it. E.g. force (0,-9.8,0), mass 2, dt 0.1: accel (0,-4.9,0), velocity changes
	 * by (0,-0.49,0).
	 */
	public void update(float dt)
	{		
		_oldPos = _pos.copy();
		_accel = Vector3.mul(_force,_invMass);
		_vel.add(Vector3.mul(_accel,dt)); // velocity += _accel * dt;

		_pos.add(Vector3.mul(_vel,dt)); 

		_vel.mul(_friction); // velocity *= friction
		
		_speed = _vel.length();
		
		// Age grows by a fixed 1/30 per call whatever dt is, so a _timeToDie of 12 is passed after
		// roughly 360 calls.
		_age += 1.0 / 30.0;		
	}
	
	public void renderPoint(GL gl )
	{
		gl.glBegin(GL.GL_POINTS);
			gl.glColor4f(_color.r,_color.g,_color.b,_color.a);
			gl.glVertex3f(_pos.x,_pos.y,_pos.z);
		gl.glEnd();     	
	}
	/**
	 * Draws a square of side 2*s centred on _pos in the plane z = _pos.z, texture (0,0) at corner
	 * (x-s, y+s); s = 0.5 gives a 1x1 quad. It opens its own glBegin, so it must not be called
	 * inside another glBegin/glEnd pair.
	 */
	public void renderQuad( GL gl, float s )
	{
		gl.glBegin(GL.GL_QUADS);
			gl.glColor4f(_color.r,_color.g,_color.b,_color.a);
			gl.glTexCoord2f( 0, 0); gl.glVertex3f(_pos.x+-1.0f*s,_pos.y+ 1.0f*s, _pos.z);
			gl.glTexCoord2f( 1, 0); gl.glVertex3f(_pos.x+ 1.0f*s,_pos.y+ 1.0f*s, _pos.z);
			gl.glTexCoord2f( 1, 1); gl.glVertex3f(_pos.x+ 1.0f*s,_pos.y+-1.0f*s, _pos.z);
			gl.glTexCoord2f( 0, 1); gl.glVertex3f(_pos.x+-1.0f*s,_pos.y+-1.0f*s, _pos.z);			
		gl.glEnd();     	
	}
}
