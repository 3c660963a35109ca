/*
 * Package-private subclass of Vector2 that adds no members of its own.
 */
package vitamin.math;

class Tuple2 extends Vector2 {
}
