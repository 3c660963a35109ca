package vitamin.math;

/**
 * 2D vector with float components
 */
public class Vector2 {

    public float    x;
    public float    y;

    /**
     * set value
     * @param x     x value
     * @param y     y value
     */
    public void set(float x, float y)
    {
        this.x = x; this.y = y;
    }

    /**
     * clone operation
     */
    @Override
    public Vector2 clone()
    {
        // The copy is built with new, so it needs no Cloneable and cannot throw
        // CloneNotSupportedException.
        Vector2 v = new Vector2();
        v.set(x, y);
        return v;
    }
}
