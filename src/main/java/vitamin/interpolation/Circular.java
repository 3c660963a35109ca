package vitamin.interpolation;

/**
 * Circular easing, from b at t = 0 to c at t = d.
 */
public class Circular {

    /**
     * follows a quarter circle, slow at the start and steep at the end
     */
    public static float easeIn(float t, float b, float c, float d)
    {
        t /= d;
        // Example: at t = d / 2 the factor is 1 - sqrt(0.75), about 0.134.
        return b + (c - b) * (1.0f - (float) Math.sqrt(1.0f - t * t));
    }
}
