package vitamin.math;

/**
 *
 *          PLANE IN THE FORM f(x, y, z) = Ax + By + Cz + D
 *
 */
public class Plane {

    /**
     * For distance to give true lengths, _normal must have unit length.
     */
    public Vector3 _normal;
    public float _d;

    /**
     * default constructor
     */
    public Plane()
    {
        _normal     = new Vector3();
        _d          = 0.0f;
    }

    /**
     * constructor - plane specified as Ax + By + Cz + D = 0
     * @param x component
     * @param y component
     * @param z component
     * @param d component
     */
    public Plane(float x, float y, float z, float d)
    {
        _normal     = new Vector3(x, y, z);
        _d          = d;
    }

    /**
     * constructor
     * @param n     normal
     * @param d     scalar
     */
    public Plane(Vector3 n, float d)
    {
        // Keeps the given vector itself, so later changes to n also change this plane.
        _normal     = n;
        _d          = d;
    }

    /**
     * constructor
     * @param p     point
     * @param n     normal
     */
    public Plane(Vector3 p, Vector3 n)
    {
        _normal     	= n.copy();
        // The normal is flipped, so points on the side n points toward get a negative distance.
        _normal.mul(-1.0f);
        _d              = -Vector3.dot(_normal, p);
    }

    /**
     * constructor
     * @param v0    point
     * @param v1    point
     * @param v2    point
     */
    public Plane(Vector3 v0, Vector3 v1, Vector3 v2)
    {
        Vector3 e0, e1;

        e0             = Vector3.sub(v1, v0);
        e1             = Vector3.sub(v2, v0);

        // The normal follows the right-hand rule over v0, v1, v2; collinear points give a zero
        // cross product.
        _normal        = Vector3.cross(e0, e1);
        _normal.normalize();

        float a = _normal.x;
        float b = _normal.y;
        float c = _normal.z;

        _d          	= -(a * v0.x + b * v0.y + c * v0.z);
    }

    /**
     * normalize plane equation
     */
    public void     normalize()
    {
        float len;
        len = _normal.length();
        _normal.normalize();
        // A zero-length normal here divides d by zero.
        _d /= len;
    }

    /**
     * computes plane parameters from three points
     * @param v0    point
     * @param v1    point
     * @param v2    point
     */
    public void     redefine(Vector3 v0, Vector3 v1, Vector3 v2)
    {
        Vector3 e0, e1;

        e0             = Vector3.sub(v1, v0);
        e1             = Vector3.sub(v2, v0);

        // Makes a new normal object rather than writing into the old one.
        _normal        = Vector3.cross(e0, e1);
        _normal.normalize();

        float a = _normal.x;
        float b = _normal.y;
        float c = _normal.z;

        _d = - (a * v0.x + b * v0.y + c * v0.z);
    }


    /**
     * compute signed distance from point to plane
     * @param v point
     * @return  scalar value
     *
	 *      positive distance - same side normal pointing towards
	 *      negative distance - other side
	 *      zero distance - on the plane
     */
    public float    signedDistance(Vector3 v)
    {
        float dot = Vector3.dot(_normal, v);
        return dot + _d;
    }

    /**
     * compute distance from point to plane
     * @param v point
     * @return scalar value
     */
    public float    distance(Vector3 v)
    {
    	// Same value as signedDistance; it is signed, not an absolute distance.
    	return _normal.x * v.x + _normal.y * v.y + _normal.z * v.z + _d;
    }


}
