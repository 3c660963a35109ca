package vitamin.math;

/**
 * 3D vector with float components
 */
public class Vector3 {

    public float    x;
    public float    y;
    public float    z;

    /**
     * Constructor
     */
    public Vector3()
    {
        // A new vector starts at the origin, with every component at zero.
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
    }

    /**
     * Constructor
     * @param x     x value
     * @param y     y value
     * @param z     z value
     */
    public Vector3(float x, float y, float z)
    {
        this.x = x; this.y = y; this.z = z;
    }

    /**
     * set value
     * @param x     x value
     * @param y     y value
     * @param z     z value
     */
    public void set(float x, float y, float z)
    {
        this.x = x; this.y = y; this.z = z;
    }

    /**
     * set value
     * @param v     vector to copy the components from
     */
    public void set(Vector3 v)
    {
        x = v.x; y = v.y; z = v.z;
    }

    /**
     * reset values to 0.0
     */
    public void reset()
    {
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
    }

    /**
     * copy operation
     * @return  new vector
     */
    public Vector3 copy()
    {
        // copy and clone return the same thing: a new, independent vector.
        return new Vector3(x, y, z);
    }

    /**
     * clone operation
     */
    @Override
    public Vector3 clone()
    {
        return new Vector3(x, y, z);
    }

    /**
     * add operation
     * @param v     vector
     */
    public void add(Vector3 v)
    {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    /**
     * add operation
     * @param x     x value
     * @param y     y value
     * @param z     z value
     */
    public void add(float x, float y, float z)
    {
        this.x += x;
        this.y += y;
        this.z += z;
    }

    /**
     * substract operation
     * @param v     vector
     */
    public void sub(Vector3 v)
    {
        x -= v.x;
        y -= v.y;
        z -= v.z;
    }

    /**
     * multiply operation, component by component
     * @param v     vector
     */
    public void mul(Vector3 v)
    {
        // This works component by component: (1, 2, 3) times (4, 5, 6) gives (4, 10, 18), not a
        // dot or cross product.
        x *= v.x;
        y *= v.y;
        z *= v.z;
    }

    /**
     * multiply scalar operation
     * @param s     scalar
     */
    public void mul(float s)
    {
        x *= s;
        y *= s;
        z *= s;
    }

    /**
     * dot product operation
     * @param v     vector
     * @return      scalar
     */
    public float dot(Vector3 v)
    {
        // The result is the product of the two lengths times the cosine of the angle, so
        // perpendicular vectors give zero.
        return (x * v.x + y * v.y + z * v.z);
    }

    /**
     * length operation (magnitude)
     * @return scalar value
     */
    public float length()
    {
        // Example: (3, 4, 0) has length 5.
        return (float) Math.sqrt ( x * x + y * y + z * z );
    }

    /**
     * normalize
     */
    public void normalize()
    {
        // The zero vector has no direction and is left as it is rather than divided by zero.
        float m = length();
        if (m > 0) {
            // Multiplying by the reciprocal divides only once. (3, 4, 0) becomes (0.6, 0.8, 0).
            mul(1.0f / m);
        }
    }

    /**
     * The static forms return a new vector and leave both arguments unchanged.
     */
    public static Vector3 add(Vector3 a, Vector3 b)
    {
        return new Vector3(a.x + b.x,
                            a.y + b.y,
                            a.z + b.z);
    }

    public static Vector3 sub(Vector3 a, Vector3 b)
    {
        return new Vector3(a.x - b.x,
                            a.y - b.y,
                            a.z - b.z);
    }

    public static Vector3 mul(Vector3 a, float f)
    {
        return new Vector3(a.x * f,
                            a.y * f,
                            a.z * f);
    }

    /**
     * dot product of two vectors
     */
    public static float dot(Vector3 a, Vector3 b)
    {
        return (a.x * b.x + a.y * b.y + a.z * b.z);
    }

    /**
     * cross product, right-handed: cross(x axis, y axis) is the z axis
     */
    public static Vector3 cross(Vector3 a, Vector3 b)
    {
        // Order matters: cross(b, a) is the negation of cross(a, b). The result is perpendicular
        // to both, and zero for parallel vectors.
        return new Vector3(a.y * b.z - a.z * b.y,
                            a.z * b.x - a.x * b.z,
                            a.x * b.y - a.y * b.x);
    }
}
