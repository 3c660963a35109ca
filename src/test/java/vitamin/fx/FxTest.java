/*
 * Drives the effect manager and the timeline through their public calls. A logging effect records
 * every call the manager makes on it, so the first test can check which effects are rendered or
 * updated at each time, and with what time value. The second test adds keys to named variables,
 * steps the clock with update and reads the interpolated values back with getValue.
 */
package vitamin.fx;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.opengl.GL;

import org.junit.Test;

import glstub.RecordingGL;

public class FxTest {

	/** A sketch's effect: it notes each call. */
	static class Noting extends Effect {
		List<String> log = new ArrayList<String>();

		Noting(float start, float end) {
			super(start, end);
		}

		public boolean Init(GL gl) { log.add("init"); return true; }
		public void Render(float time) { log.add("render " + time); }
		public void Update(float frameTime) { log.add("update " + frameTime); }
		public void Release() { log.add("release"); }
	}

	@Test
	public void rendersEffectsInsideTheirTimeSegments() {
		EffectManager man = new EffectManager(RecordingGL.create());
		// The bounds are passed reversed. At t=12 this effect renders with 12-10=2, so the manager
		// treats the segment as running from 10 to 20.
		Noting a = new Noting(20, 10);
		a.addTimeSegment(30, 40, false);
		Noting b = new Noting(0, 5);
		assertEquals(0, man.AddEffect(a));
		assertEquals(1, man.AddEffect(b));
		man.process();

		// a segment that resets passes time from its start; the other passes it unchanged
		for (float t : new float[] {5, 12, 25, 35, 50}) man.Render(t);
		assertEquals(Arrays.asList("init", "render 2.0", "update 12.0", "render 35.0", "update 35.0"), a.log);
		assertEquals(Arrays.asList("init", "render 5.0", "update 5.0"), b.log);
		assertFalse(a.isActive());

		// RenderEffect draws by index even outside the effect's segments (b ends at 5). It adds
		// only a render entry, so the release lands at index 4.
		man.RenderEffect(1, 7);
		assertEquals("render 7.0", b.log.get(3));

		// After index 0 is removed, b shifts to index 0, and Release reaches only the effects
		// still held by the manager.
		man.RemoveEffectById(0);
		assertEquals(1, man.getCount());
		assertSame(b, man.getEffectByIdx(0));
		man.Release();
		assertEquals("release", b.log.get(4));
		assertFalse(a.log.contains("release"));

		TimeSegment seg = new TimeSegment(3, 1);
		assertTrue(seg.isActive(1) && seg.isActive(3) && !seg.isActive(3.5f));
	}

	@Test
	public void interpolatesBetweenKeys() {
		Timeline line = new Timeline();
		line.addVariable("cos", Timeline.COSINE);
		line.addVariable("circ", Timeline.CIRCULAR);
		line.addVariable("cubic", Timeline.CUBIC);
		for (String name : new String[] {"lin", "cos", "circ", "cubic"}) {
			// keys may come in any order; a negative time is refused
			line.addVariableTime(name, 3, 20);
			line.addVariableTime(name, 1, 10);
			line.addVariableTime(name, -1, 99);
		}
		// Time 2 lies halfway between the keys at 1 and 3, so the fraction is 0.5. Linear gives
		// 10+10*0.5=15, and the cosine and circular curves shape that same fraction.
		line.update(2);
		assertEquals(15, line.getValue("lin"), 1e-5f);
		assertEquals(10 + 10 * (1 - Math.cos(Math.PI / 4)), line.getValue("cos"), 1e-5f);
		assertEquals(10 + 10 * (1 - Math.sqrt(0.75)), line.getValue("circ"), 1e-5f);
		assertEquals(0, line.getValue("cubic"), 0);
		assertEquals(-99999f, line.getValue("missing"), 0);

		// past the last key the value holds
		line.update(5);
		assertEquals(20, line.getValue("lin"), 0);
		line.release();
		assertEquals(-99999f, line.getValue("lin"), 0);

		// a fixed-rate timeline steps by 1/fps whatever it is given
		Timeline fixed = new Timeline(false, 4);
		fixed.addVariableTime("v", 0, 0);
		fixed.addVariableTime("v", 1, 8);
		fixed.update(100);
		fixed.update(100);
		assertEquals(4, fixed.getValue("v"), 1e-5f);
	}
}
