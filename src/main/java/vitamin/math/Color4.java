package vitamin.math;

/**
 * RGBA color with float components
 */
public class Color4 {

    public float    r;
    public float    g;
    public float    b;
    public float    a;

    /**
     * Constructor
     * @param x     red value
     * @param y     green value
     * @param z     blue value
     * @param w     alpha value
     */
    public Color4(float x, float y, float z, float w)
    {
        // Components are kept as given; nothing clamps them to the 0 to 1 range.
        r = x; g = y; b = z; a = w;
    }
}
