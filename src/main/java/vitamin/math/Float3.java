/*
 * Public subclass of Vector3 that adds no members of its own.
 */
package vitamin.math;

public class Float3 extends Vector3 {
}
