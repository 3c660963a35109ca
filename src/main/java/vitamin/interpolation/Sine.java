package vitamin.interpolation;

/**
 * Sine easing, from b at t = 0 to c at t = d.
 */
public class Sine {

    /**
     * starts slowly along a quarter cosine and ends at full speed
     */
    public static float easeIn(float t, float b, float c, float d)
    {
        // Example: at t = d / 2 the factor is 1 - cos(pi / 4), about 0.293.
        return b + (c - b) * (1.0f - (float) Math.cos(t / d * (Math.PI / 2)));
    }
}
