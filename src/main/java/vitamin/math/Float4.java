/*
 * Public subclass of Vector4 that adds no members of its own.
 */
package vitamin.math;

public class Float4 extends Vector4 {
}
