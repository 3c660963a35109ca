/*
 * Package-private subclass of Vector4 that declares nothing beyond what it inherits.
 */
package vitamin.math;

class Tuple4f extends Vector4 {
}
