/*
 * Package-private subclass of Vector4 that adds no members of its own.
 */
package vitamin.math;

class Tuple4 extends Vector4 {
}
