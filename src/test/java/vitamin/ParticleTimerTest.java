/*
 * Checks particle motion and the timer. A single VParticle is stepped under a force, aged past its
 * thresholds and drawn as a quad. A VParticleSystem subclass shares one force among its particles.
 * VTimer is run in offline and real-time modes. Drawing is checked on a RecordingGL, whose calls
 * the asserts read back by name.
 */
package vitamin;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.media.opengl.GL;

import org.junit.Test;

import glstub.RecordingGL;
import vitamin.math.Vector3;

public class ParticleTimerTest {

	/** A sketch's particle system. */
	static class Fountain extends VParticleSystem {
		/**
		 * Each particle advances by delta alone; the time argument is not used here.
		 */
		public void update(float time, float delta) {
			for (VParticle p : _particles) p.update(delta);
		}

		public void render() {
		}
	}

	@Test
	public void movesParticlesUnderAForce() {
		VParticle p = new VParticle(new Vector3(0, 0, 0), new Vector3(), new Vector3(), new Vector3(0, -10, 0), 0, 0, 1, 2, 3);
		p.setMass(2);
		// Worked step with mass 2 and force -10: acceleration -5, velocity -5 * 0.1 = -0.5,
		// position -0.5 * 0.1 = -0.05, then friction scales velocity to -0.475. The age expected
		// after this 0.1 step is 1/30, not the step itself.
		p.update(0.1f);
		// acceleration from force / mass, then velocity, then position, then friction
		assertEquals(-0.05f, p._pos.y, 1e-6f);
		assertEquals(-0.5f * 0.95f, p._vel.y, 1e-6f);
		assertEquals(1 / 30f, p.getAge(), 1e-6f);
		// The origin keeps the start position while _pos moves.
		assertEquals(0, p.getOrigin().y, 0);

		p.setAge(1.5f);
		assertTrue(p.isPastPuberty());
		assertFalse(p.isPastLive());
		// Age 3 still counts as alive and 3.5 as dead, so the death check lies strictly between
		// them.
		p.setAge(3);
		assertFalse(p.isDead());
		p.setAge(3.5f);
		assertTrue(p.isDead());

		RecordingGL gl = RecordingGL.create();
		// With size 1 the first corner is offset by -1 in x and +1 in y from the position (0,
		// -0.05, 0), giving (-1, 0.95, 0).
		p.renderQuad(gl, 1);
		assertEquals(Arrays.<Object>asList(GL.GL_QUADS), gl.args("glBegin").get(0));
		assertEquals(Arrays.<Object>asList(-1f, 1 - 0.05f, 0f), gl.args("glVertex3f").get(0));

		// velocity(v) sets the velocity, which the next step moves by
		p.velocity(new Vector3(10, 0, 0));
		// The new velocity of 10 moves x by 10 * 0.1 = 1 from its starting 0.
		p.update(0.1f);
		assertEquals(1, p._pos.x, 1e-6f);
	}

	@Test
	public void appliesOneForceToTheWholeSystem() {
		Fountain f = new Fountain();
		f.addParticle(new Vector3(), new Vector3(1, 0, 0), new Vector3(), 5);
		f.addParticle(new VParticle());
		f.addParticle(new Vector3(), new Vector3(), new Vector3(), 7, 1);
		// a new particle starts at age 0 and lives the time given
		assertEquals(Arrays.asList(0f, 5f, 0f, 7f), Arrays.asList(f._particles.get(0).getAge(), f._particles.get(0)._timeToLive,
				f._particles.get(2).getAge(), f._particles.get(2)._timeToLive));
		Vector3 wind = new Vector3(3, 0, 0);
		// Every particle is handed the same Vector3 object, so later changes to wind reach all of
		// them.
		f.applyForce(wind);
		f.update(0, 1);
		assertSame(wind, f._particles.get(1)._force);
		// Particle 0 starts with x velocity 1; adding wind 3 over a step of 1 gives 4, then
		// friction gives 3.8. Particle 1 starts at rest and gets 3 * 0.95.
		assertEquals(4 * 0.95f, f._particles.get(0)._vel.x, 1e-6f);
		assertEquals(3 * 0.95f, f._particles.get(1)._vel.x, 1e-6f);
	}

	@Test
	public void stepsOfflineAndRunsInRealTime() throws Exception {
		// At 25 frames per second each update advances one 40 ms frame, so three updates give 0.12
		// s and frame 3.
		VTimer offline = new VTimer(VTimer.OFFLINE, 25);
		offline.start();
		for (int i = 0; i < 3; i++) offline.update();
		assertEquals(0.12f, offline.time(), 1e-6f);
		assertEquals(3, offline.getCurrFrame());
		offline.reset();
		assertEquals(0, offline.getCurrTime(), 0);
		// each call steps one frame of 40 ms
		offline.millis();
		assertEquals(80, offline.millis(), 0);

		VTimer real = new VTimer(VTimer.REALTIME);
		real.start();
		// The wide bounds on the sleep allow for scheduler delay. After one update the frame rate
		// is still 0.
		Thread.sleep(30);
		real.update();
		assertTrue(real.time() >= 0.025f && real.time() < 5);
		assertEquals(real.time(), real.getFrameTime(), 0);
		assertEquals(0, real.getFrameRate(), 0);
		assertTrue(real.millis() >= 25 && real.millis() < 5000);
	}
}
