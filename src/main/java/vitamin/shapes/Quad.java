/*
 * Holds four corner vectors and an int texture id in public fields; set stores the given
 * references themselves, not copies.
 */
package vitamin.shapes;

import vitamin.math.Vector3;

/**
 * Quadrilateral of four corner points, with a texture id
 */
public class Quad {
    public Vector3 _a;
    public Vector3 _b;
    public Vector3 _c;
    public Vector3 _d;
    public int _texId;

    /**
     * Leaves all four corners null and the texture id zero until set is called.
     */
    public Quad() {}

    public Quad(Vector3 a, Vector3 b, Vector3 c, Vector3 d) {
        this.set(a, b, c, d);
    }

    public void set(Vector3 a, Vector3 b, Vector3 c, Vector3 d) {
        this._a = a;
        this._b = b;
        this._c = c;
        this._d = d;
    }
}
