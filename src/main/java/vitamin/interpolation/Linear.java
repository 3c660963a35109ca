package vitamin.interpolation;

/**
 * Linear easing. In every easing here b is the value at t = 0 and c the value at t = d.
 */
public class Linear {

    /**
     * straight line from b to c
     */
    public static float easeNone(float t, float b, float c, float d)
    {
        // d must not be zero. Example: b = 0, c = 8 and t = d / 4 give 2.
        return b + (c - b) * t / d;
    }

    /**
     * same line as easeNone
     */
    public static float easeIn(float t, float b, float c, float d)
    {
        return easeNone(t, b, c, d);
    }
}
