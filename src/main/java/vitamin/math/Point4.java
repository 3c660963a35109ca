/*
 * Package-private subclass of Vector4 that adds no members of its own.
 */
package vitamin.math;

class Point4 extends Vector4 {
}
