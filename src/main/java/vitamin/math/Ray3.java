/*
 * Holds two vectors and a float in package-private fields, with no methods.
 */
package vitamin.math;

/**
 * 3D ray
 */
public class Ray3 {

    Vector3     _n;
    float       _d;
    Vector3     _dir;

}
