package vitamin.math;

import static org.junit.Assert.*;

import org.junit.Test;

import vitamin.util.VArcball;

public class MathTest {

	static Matrix translation(float x) {
		Matrix m = new Matrix();
		// Column-major: the translation sits in elements 12 to 14.
		m._M[12] = x;
		return m;
	}

	static Matrix scaling(float s) {
		Matrix m = new Matrix();
		m._M[0] = m._M[5] = m._M[10] = s;
		return m;
	}

	@Test
	public void multipliesMatricesRightToLeft() {
		// mul(a, b) applies b first: scale by 2, then move by 5
		assertEquals(5, Matrix.mul(translation(5), scaling(2))._M[12], 0);
		// Translating first and scaling after doubles the offset to 10.
		assertEquals(10, Matrix.mul(scaling(2), translation(5))._M[12], 0);
		assertArrayEquals(Matrix.mul(scaling(2), translation(5))._M, scaling(2).mulColumnMajor(translation(5))._M, 0);
		// the array handed to Cg is row-major
		assertEquals(5, translation(5).getArray()[3], 0);
	}

	static Quaternion about(float x, float y, float z, double degrees) {
		Quaternion q = new Quaternion();
		// Unit quaternion for an axis and angle: the axis times sin(angle / 2), with w = cos(angle
		// / 2).
		float s = (float) Math.sin(Math.toRadians(degrees) / 2);
		q.set(new Vector3(x * s, y * s, z * s), (float) Math.cos(Math.toRadians(degrees) / 2));
		return q;
	}

	@Test
	public void rotatesWithQuaternions() {
		// 90 degrees about z takes the x axis to the y axis
		float[] m = about(0, 0, 1, 90).toRotationMatrix()._M;
		// Elements 0 to 2 are the image of x and 4 to 6 that of y, so x goes to y and y goes to
		// -x.
		assertArrayEquals(new float[] {0, 1, 0, -1, 0, 0}, new float[] {m[0], m[1], m[2], m[4], m[5], m[6]}, 1e-6f);
		// mul(a, b) turns by b first: x about x stays x, then about z becomes y
		m = Quaternion.mul(about(0, 0, 1, 90), about(1, 0, 0, 90)).toRotationMatrix()._M;
		assertArrayEquals(new float[] {0, 1, 0}, new float[] {m[0], m[1], m[2]}, 1e-6f);

		Quaternion q = about(0, 1, 0, 30);
		// (0, 3, 0, 4) has length 5, so normalizing gives w = 4/5.
		q.set(new Vector3(0, 3, 0), 4);
		q.normalize();
		assertEquals(0.8f, q.w, 1e-6f);
		q.setIdentity();
		assertArrayEquals(new Matrix()._M, q.toRotationMatrix()._M, 0);
	}

	@Test
	public void rotatesWithTheArcball() {
		// a drag from the centre to the right edge turns about the y axis
		VArcball ball = new VArcball(new Vector3(100, 100, 0), 100);
		ball.mousePressed(100, 100);
		ball.mouseDragged(200, 100);
		ball.run();
		float[] m = ball.getMatrix()._M;
		// The drag spans 90 degrees on the ball but turns the model half round about y, flipping x
		// and z.
		assertArrayEquals(new float[] {-1, 0, 0, 0, 1, 0, 0, 0, -1}, new float[] {m[0], m[1], m[2], m[4], m[5], m[6], m[8], m[9], m[10]}, 1e-6f);

		// a drag back to the press point keeps the orientation
		ball.mousePressed(150, 100);
		ball.mouseDragged(150, 100);
		ball.run();
		assertArrayEquals(m, ball.getMatrix()._M, 1e-6f);
	}

	@Test
	public void computesVectors() {
		Vector3 z = Vector3.cross(new Vector3(1, 0, 0), new Vector3(0, 1, 0));
		assertArrayEquals(new float[] {0, 0, 1}, new float[] {z.x, z.y, z.z}, 0);
		Vector3 v = Vector3.sub(new Vector3(3, 4, 0), new Vector3(0, 0, 0));
		assertEquals(5, v.length(), 0);
		v.normalize();
		assertEquals(0.6f, v.x, 1e-6f);
		v.mul(new Vector3(2, 0, 1));
		assertEquals(1.2f, v.x, 1e-6f);
		assertEquals(0, v.y, 0);
		Vector3 zero = new Vector3();
		// A zero vector stays zero rather than turning into NaN.
		zero.normalize();
		assertEquals(0, zero.length(), 0);
		// The zeroed (1, 0, 0) adds nothing, leaving (1, 1, 1), whose dot with (1, 2, 3) is 6.
		assertEquals(6, Vector3.dot(new Vector3(1, 2, 3), Vector3.add(new Vector3(1, 1, 1), Vector3.mul(new Vector3(1, 0, 0), 0))), 0);

		// three points in counter-clockwise order face +z
		Plane p = new Plane(new Vector3(0, 0, 1), new Vector3(1, 0, 1), new Vector3(0, 1, 1));
		// The plane is z = 1 with normal +z, so z = 3 lies 2 in front of it.
		assertEquals(2, p.signedDistance(new Vector3(5, 5, 3)), 1e-6f);

		Color3 c = new Color3(1.5f, -0.2f, 0.4f);
		// Clamping brings each channel into 0..1, giving (1, 0, 0.4).
		c.clamp();
		assertEquals(0.5f, c.lerp(Color3.BLACK, 0.5f).r, 0);
		assertEquals(0, c.g, 0);
	}

	/** gluPerspective(90, 1, 1, 10), column-major */
	static Matrix projection() {
		Matrix p = new Matrix();
		p._M[10] = -11f / 9;
		p._M[11] = -1;
		p._M[14] = -20f / 9;
		p._M[15] = 0;
		return p;
	}

	static void assertSeesOnlyTheFront(Frustum f) {
		assertTrue(f.isPointVisible(new Vector3(0, 0, -5)));
		assertFalse(f.isPointVisible(new Vector3(0, 0, 5)));
		assertFalse(f.isPointVisible(new Vector3(0, 0, -20)));
		// At depth 5 a 90 degree field reaches x = 5, so 6 is outside.
		assertFalse(f.isPointVisible(new Vector3(6, 0, -5)));
		assertFalse(f.isPointVisible(new Vector3(0, -6, -5)));
	}

	@Test
	public void cullsOutsideTheFrustum() {
		Frustum f = new Frustum();
		f.build(new Matrix(), projection());
		assertSeesOnlyTheFront(f);
		// a sphere is culled only when it lies wholly outside
		assertTrue(f.isSphereVisible(new Vector3(6, 0, -5), 2));
		assertFalse(f.isSphereVisible(new Vector3(6, 0, -5), 0.5f));

		// with a view matrix moving the world 10 back, the origin is in front
		Matrix view = new Matrix();
		view._M[14] = -10;
		f.build(view, projection());
		// The origin lands exactly on the far plane at depth 10, which counts as inside.
		assertTrue(f.isPointVisible(new Vector3(0, 0, 0)));

		f.compute(projection());
		assertSeesOnlyTheFront(f);

		f.build(90, 1, 1, 10, new Vector3(0, 0, 0), new Vector3(0, 0, -1), new Vector3(0, 1, 0));
		assertSeesOnlyTheFront(f);
	}

	@Test
	public void shapesValues() {
		assertEquals(0.3f, VMath.bias(0.5f, 0.3f), 1e-6f);
		assertEquals(0.5f, VMath.gain(0.5f, 0.8f), 1e-6f);
		assertEquals(2.5f, VMath.bilerp(1, 2, 3, 4, 0.5f, 0.5f), 1e-6f);
		assertEquals(0, VMath.smoothstep(1, 2, 0), 0);
		assertEquals(1, VMath.smoothstep(1, 2, 3), 0);
		assertEquals(0.5f, VMath.smoothstep(1, 2, 1.5f), 1e-6f);
		assertEquals(0.5f, Interpolation.smoothstep(0, 1, 0.5f), 1e-6f);
		// Radius 2 at these angles lands on the y axis; the inverse returns the radius first.
		assertArrayEquals(new float[] {0, 2, 0}, VMath.sphericalToCartesian(2, (float) (Math.PI / 2), 0), 1e-6f);
		assertEquals(2, VMath.cartesionToSpherical(0, 0, 2)[0], 1e-6f);
	}
}
