package vitamin.math;

/**
 * Rotation quaternion, vector part (x, y, z) and scalar part w
 */
public class Quaternion {

    public float    x;
    public float    y;
    public float    z;
    public float    w;

    /**
     * Constructor. A new quaternion is the identity, no rotation.
     */
    public Quaternion()
    {
        setIdentity();
    }

    /**
     * set to the identity
     */
    public void setIdentity()
    {
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
        w = 1.0f;
    }

    /**
     * set value
     * @param q     quaternion to copy
     */
    public void set(Quaternion q)
    {
        x = q.x; y = q.y; z = q.z; w = q.w;
    }

    /**
     * set value
     * @param v     vector part
     * @param s     scalar part
     */
    public void set(Vector3 v, float s)
    {
        x = v.x; y = v.y; z = v.z; w = s;
    }

    /**
     * normalize to unit length
     */
    public void normalize()
    {
        // A zero quaternion is left as it is rather than divided by zero.
        float m = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        if (m > 0) {
            m = 1.0f / m;
            x *= m; y *= m; z *= m; w *= m;
        }
    }

    /**
     * Hamilton product a times b: the rotation of b is applied first, then that of a.
     */
    public static Quaternion mul(Quaternion a, Quaternion b)
    {
        Quaternion r = new Quaternion();
        // The product is not commutative: mul(a, b) and mul(b, a) differ in general, so argument
        // order is rotation order.
        r.w = a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z;
        r.x = a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y;
        r.y = a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x;
        r.z = a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w;
        return r;
    }

    /**
     * rotation matrix of a unit quaternion
     * @return  column-major matrix
     */
    public Matrix toRotationMatrix()
    {
        // Starting from the identity leaves the fourth row and column as 0, 0, 0, 1.
        Matrix m = new Matrix();
        // Only a unit quaternion gives a pure rotation; otherwise the matrix also scales, so
        // normalize first.
        m._M[0]  = 1.0f - 2.0f * (y * y + z * z);
        // Example: 90 degrees about z is w = z = 0.7071, giving _M[1] = 1 and _M[4] = -1, so x
        // turns into y.
        m._M[1]  = 2.0f * (x * y + w * z);
        m._M[2]  = 2.0f * (x * z - w * y);
        m._M[4]  = 2.0f * (x * y - w * z);
        m._M[5]  = 1.0f - 2.0f * (x * x + z * z);
        m._M[6]  = 2.0f * (y * z + w * x);
        m._M[8]  = 2.0f * (x * z + w * y);
        m._M[9]  = 2.0f * (y * z - w * x);
        m._M[10] = 1.0f - 2.0f * (x * x + y * y);
        return m;
    }
}
