package vitamin.math;

/**
 * 4D vector with float components
 */
public class Vector4 {

    public float    x;
    public float    y;
    public float    z;
    public float    w;

    /**
     * Constructor
     */
    public Vector4()
    {
        // A new vector starts with every component at zero.
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
        w = 0.0f;
    }

    /**
     * Constructor
     * @param x     x value
     * @param y     y value
     * @param z     z value
     * @param w     w value
     */
    public Vector4(float x, float y, float z, float w)
    {
        this.x = x; this.y = y; this.z = z; this.w = w;
    }

    /**
     * set value
     * @param x     x value
     * @param y     y value
     * @param z     z value
     * @param w     w value
     */
    public void set(float x, float y, float z, float w)
    {
        this.x = x; this.y = y; this.z = z; this.w = w;
    }

    /**
     * set value
     * @param v     x, y and z
     * @param w     w value
     */
    public void set(Vector3 v, float w)
    {
        // x, y and z come from v. The parameter w shadows the field, hence this.w.
        x = v.x; y = v.y; z = v.z; this.w = w;
    }

    /**
     * reset values to 0.0
     */
    public void reset()
    {
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
        w = 0.0f;
    }
}
