/*
 * Evaluates the cubic ease 3t² - 2t³ on t, so t = 0.5 gives 0.5.
 */
package vitamin.math;

public class Interpolation {
    public static float smoothstep(float a, float b, float t)
    {
        return t*t* (3 - 2*t);
    }
}
