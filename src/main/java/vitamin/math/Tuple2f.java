/*
 * Package-private subclass of Vector2 that declares nothing beyond what it inherits.
 */
package vitamin.math;

class Tuple2f extends Vector2 {
}
