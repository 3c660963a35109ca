/*
 * Public subclass of Vector2 that adds no members of its own.
 */
package vitamin.math;

public class Float2 extends Vector2 {
}
