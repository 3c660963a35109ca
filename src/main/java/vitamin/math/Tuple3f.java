/*
 * Package-private subclass of Vector3 that declares nothing beyond what it inherits.
 */
package vitamin.math;

class Tuple3f extends Vector3 {
}
