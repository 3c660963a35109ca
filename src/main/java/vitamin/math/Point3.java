/*
 * Package-private subclass of Vector3 that adds no members of its own.
 */
package vitamin.math;

class Point3 extends Vector3 {
}
