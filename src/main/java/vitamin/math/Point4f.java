/*
 * Package-private subclass of Vector4 that declares nothing beyond what it inherits.
 */
package vitamin.math;

class Point4f extends Vector4 {
}
