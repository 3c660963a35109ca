/*
 * Keeps six planes that bound a view volume and tests points and spheres against them. The planes
 * come from one of three builders: compute and build(Matrix) read a combined clip matrix,
 * build(view, proj) first multiplies the two matrices, and the long build derives corner points
 * from camera parameters. Whichever builder ran last defines the planes. isPointVisible and
 * isSphereVisible then only read _planes and treat a negative plane distance as outside, so a
 * builder should run before the tests are used.
 */
package vitamin.math;

public class Frustum {

    /**
     * These are the slots in _planes used by compute and by both matrix builds; the
     * camera-parameter build fills slots 0 to 5 in another order.
     */
    private static final int FRUSTUM_RIGHT   = 0;
    private static final int FRUSTUM_LEFT    = 1;
    private static final int FRUSTUM_TOP     = 2;
    private static final int FRUSTUM_BOTTOM  = 3;
    private static final int FRUSTUM_FAR     = 4;
    private static final int FRUSTUM_NEAR    = 5;


    /**
     * Six entries, allocated in the constructor. The build methods overwrite their coefficients in
     * place, while compute swaps in new Plane objects.
     */
    Plane[]     _planes;
    /**
     * Set to identity by the constructor. No builder shown changes projMatrix or viewMatrix, since
     * build(view, proj) takes parameters with the same names that shadow these fields.
     */
    Matrix  projMatrix;
    Matrix  viewMatrix;
    /**
     * Holds the product made by build(view, proj); otherwise it stays the identity set by the
     * constructor.
     */
    Matrix  finalMatrix;


    /**
     * default constructor
     */
    public Frustum()
    {
        // Planes are allocated up front so the builds can write coefficients into existing objects
        // field by field.
        _planes = new Plane[6];
        for (int i = 0; i < 6; ++i) {
            _planes[i] = new Plane();
        }
        projMatrix = new Matrix();
        projMatrix.identity();
        viewMatrix = new Matrix();
        viewMatrix.identity();
        finalMatrix = new Matrix();
        finalMatrix.identity();
    }

/**
 * extracts the six clip planes from a combined clip matrix,
 * replacing the current planes without normalizing them
 */	
    public void compute( Matrix clipMatrix )
    {
        // Each plane is row 3 plus or minus row 0, 1 or 2 of the clip matrix. This gives the same
        // coefficients as build(Matrix), but compute allocates new Plane objects and leaves them
        // unnormalized, so distances come out scaled by each normal's length, and isSphereVisible
        // then compares them with radius in those scaled units.
        float mvp[] = new float[16];

        for (int i = 0; i < 16; i++) {
            // Matrix is column-major, so the copy is transposed: mvp[4*r+c] is row r, column c.
            mvp[i] = clipMatrix._M[(i%4)*4 + i/4];
        }

	// Extract the numbers for the RIGHT plane
        _planes[FRUSTUM_RIGHT] = new Plane( mvp[12] - mvp[ 0], mvp[13] - mvp[ 1],
                                mvp[14] - mvp[ 2], mvp[15] - mvp[ 3]);


	// Extract the numbers for the LEFT plane
        _planes[FRUSTUM_LEFT] = new Plane( mvp[12] + mvp[ 0], mvp[13] + mvp[ 1],
                                mvp[14] + mvp[ 2], mvp[15] + mvp[ 3]);


	// Extract the TOP plane
        _planes[FRUSTUM_TOP] = new Plane( mvp[12] - mvp[ 4], mvp[13] - mvp[ 5],
                                mvp[14] - mvp[ 6], mvp[15] - mvp[ 7]);

	// Extract the BOTTOM plane
        _planes[FRUSTUM_BOTTOM] = new Plane( mvp[12] + mvp[ 4], mvp[13] + mvp[ 5],
                                mvp[14] + mvp[ 6], mvp[15] + mvp[ 7]);
                                

	// Extract the FAR plane
        _planes[FRUSTUM_FAR] = new Plane( mvp[12] - mvp[ 8], mvp[13] - mvp[ 9],
                                mvp[14] - mvp[10], mvp[15] - mvp[11]);


	// Extract the NEAR plane
        _planes[FRUSTUM_NEAR] = new Plane( mvp[12] + mvp[ 8], mvp[13] + mvp[ 9],
                                mvp[14] + mvp[10], mvp[15] + mvp[11]);

    }

    /**
     * Extracts the planes from a clip matrix read in _M order, writes them into the existing Plane
     * objects, then normalizes them. With the identity matrix, for example, right gets normal (-1,
     * 0, 0) and d = 1, so x <= 1 is inside; near gets normal (0, 0, 1) and d = 1, so z >= -1 is
     * inside.
     */
    public void build(Matrix clipMatrix)
    {
        float mvp[] = new float[16];

        for (int i = 0; i < 16; i++) {
            mvp[i] = clipMatrix._M[i];
        }

        /* Extract the planes */

        /* right */
        _planes[FRUSTUM_RIGHT]._normal.x  = mvp[ 3] - mvp[ 0];
        _planes[FRUSTUM_RIGHT]._normal.y  = mvp[ 7] - mvp[ 4];
        _planes[FRUSTUM_RIGHT]._normal.z  = mvp[11] - mvp[ 8];
        _planes[FRUSTUM_RIGHT]._d = mvp[15] - mvp[12];

        /* left */
        _planes[FRUSTUM_LEFT]._normal.x   = mvp[ 3] + mvp[ 0];
        _planes[FRUSTUM_LEFT]._normal.y   = mvp[ 7] + mvp[ 4];
        _planes[FRUSTUM_LEFT]._normal.z   = mvp[11] + mvp[ 8];
        _planes[FRUSTUM_LEFT]._d  = mvp[15] + mvp[12];


        /* top */
        _planes[FRUSTUM_TOP]._normal.x     = mvp[ 3] - mvp[ 1];
        _planes[FRUSTUM_TOP]._normal.y     = mvp[ 7] - mvp[ 5];
        _planes[FRUSTUM_TOP]._normal.z     = mvp[11] - mvp[ 9];
        _planes[FRUSTUM_TOP]._d    = mvp[15] - mvp[13];

        /* bottom */
        _planes[FRUSTUM_BOTTOM]._normal.x    = mvp[ 3] + mvp[ 1];
        _planes[FRUSTUM_BOTTOM]._normal.y    = mvp[ 7] + mvp[ 5];
        _planes[FRUSTUM_BOTTOM]._normal.z    = mvp[11] + mvp[ 9];
        _planes[FRUSTUM_BOTTOM]._d   = mvp[15] + mvp[13];

        /* far */
        _planes[FRUSTUM_FAR]._normal.x    = mvp[ 3] - mvp[ 2];
        _planes[FRUSTUM_FAR]._normal.y    = mvp[ 7] - mvp[ 6];
        _planes[FRUSTUM_FAR]._normal.z    = mvp[11] - mvp[10];
        _planes[FRUSTUM_FAR]._d   = mvp[15] - mvp[14];

        /* near */
        _planes[FRUSTUM_NEAR]._normal.x   = mvp[ 3] + mvp[ 2];
        _planes[FRUSTUM_NEAR]._normal.y   = mvp[ 7] + mvp[ 6];
        _planes[FRUSTUM_NEAR]._normal.z   = mvp[11] + mvp[10];
        _planes[FRUSTUM_NEAR]._d  = mvp[15] + mvp[14];

        /* Normalize the plane equations */
        for (int i = 0; i < 6; ++i) {
            // After this step distance returns true distances, which the radius comparison in
            // isSphereVisible depends on. Plane.normalize divides _d by the old normal length, so
            // a zero-length normal would leave _d infinite or NaN.
            _planes[i].normalize();
        }
    }
    
    /**
     * Multiplies projection and view, stores the product in finalMatrix, then runs the same
     * extraction and normalization as build(Matrix).
     */
    public void build(Matrix viewMatrix, Matrix projMatrix)
    {
        finalMatrix = Matrix.mul(projMatrix, viewMatrix);
  
        float mvp[] = new float[16];

        for (int i = 0; i < 16; i++) {
            mvp[i] = finalMatrix._M[i];
        }

        /* Extract the planes */

        /* right */
        _planes[FRUSTUM_RIGHT]._normal.x  = mvp[ 3] - mvp[ 0];
        _planes[FRUSTUM_RIGHT]._normal.y  = mvp[ 7] - mvp[ 4];
        _planes[FRUSTUM_RIGHT]._normal.z  = mvp[11] - mvp[ 8];
        _planes[FRUSTUM_RIGHT]._d = mvp[15] - mvp[12];

        /* left */
        _planes[FRUSTUM_LEFT]._normal.x   = mvp[ 3] + mvp[ 0];
        _planes[FRUSTUM_LEFT]._normal.y   = mvp[ 7] + mvp[ 4];
        _planes[FRUSTUM_LEFT]._normal.z   = mvp[11] + mvp[ 8];
        _planes[FRUSTUM_LEFT]._d  = mvp[15] + mvp[12];


        /* top */
        _planes[FRUSTUM_TOP]._normal.x     = mvp[ 3] - mvp[ 1];
        _planes[FRUSTUM_TOP]._normal.y     = mvp[ 7] - mvp[ 5];
        _planes[FRUSTUM_TOP]._normal.z     = mvp[11] - mvp[ 9];
        _planes[FRUSTUM_TOP]._d    = mvp[15] - mvp[13];

        /* bottom */
        _planes[FRUSTUM_BOTTOM]._normal.x    = mvp[ 3] + mvp[ 1];
        _planes[FRUSTUM_BOTTOM]._normal.y    = mvp[ 7] + mvp[ 5];
        _planes[FRUSTUM_BOTTOM]._normal.z    = mvp[11] + mvp[ 9];
        _planes[FRUSTUM_BOTTOM]._d   = mvp[15] + mvp[13];

        /* far */
        _planes[FRUSTUM_FAR]._normal.x    = mvp[ 3] - mvp[ 2];
        _planes[FRUSTUM_FAR]._normal.y    = mvp[ 7] - mvp[ 6];
        _planes[FRUSTUM_FAR]._normal.z    = mvp[11] - mvp[10];
        _planes[FRUSTUM_FAR]._d   = mvp[15] - mvp[14];

        /* near */
        _planes[FRUSTUM_NEAR]._normal.x   = mvp[ 3] + mvp[ 2];
        _planes[FRUSTUM_NEAR]._normal.y   = mvp[ 7] + mvp[ 6];
        _planes[FRUSTUM_NEAR]._normal.z   = mvp[11] + mvp[10];
        _planes[FRUSTUM_NEAR]._d  = mvp[15] + mvp[14];

        /* Normalize the plane equations */
        for (int i = 0; i < 6; ++i) {
            _planes[i].normalize();
        }

    }

    
    /**
     * Builds the planes from camera parameters instead of a matrix. angle is the full vertical
     * field of view in degrees, ratio is width over height, and near and far are distances along
     * the view direction.
     */
    public void build(float angle, float ratio, float near, float far,
                        Vector3 camPos, Vector3 lookAt, Vector3 up) {
        Vector3 nc, fc, X, Y, Z;
        
        // Z points from lookAt back toward the camera, so the view direction is -Z. up must not be
        // parallel to it, or X has zero length.
        Z = Vector3.sub(camPos, lookAt);
        Z.normalize();
        X = Vector3.cross(up, Z);
        X.normalize();

        // Y needs no normalize because Z and X are unit length and perpendicular.
        Y = Vector3.cross(Z, X);

        // These are the half-extents of the near and far rectangles. For example, angle 90 gives
        // tang = 1, so near 1 with ratio 2 gives nh = 1 and nw = 2, a near rectangle 4 wide and 2
        // high.
        float tang = (float) Math.tan(angle * Math.PI / 180.0 * 0.5);
        float nh = near * tang;
        float nw = nh * ratio;

        float fh = far * tang;
        float fw = fh * ratio;

        // The near and far centers lie in front of the camera, which is why Z is subtracted from
        // camPos.
        nc = Vector3.mul(Z, near);
        nc = Vector3.sub(camPos, nc);
        fc = Vector3.mul(Z, far);
        fc = Vector3.sub(camPos, fc);

        Vector3 nw_x = Vector3.mul(X, nw);
        Vector3 fw_x = Vector3.mul(X, fw);

        Vector3 nh_y = Vector3.mul(Y, nh);
        Vector3 fh_y = Vector3.mul(Y, fh);
        
        // In the corner names, f/n means far/near, t/b means top/bottom and l/r means left/right;
        // each corner is a center plus or minus the half-extent vectors along Y and X.
        Vector3 ftl = Vector3.add(fc, fh_y);
        ftl.sub(fw_x);
        Vector3 ftr = Vector3.add(fc, fh_y);
        ftr.add(fw_x);
        Vector3 fbl = Vector3.sub(fc, fh_y);
        fbl.sub(fw_x);
        Vector3 fbr = Vector3.sub(fc, fh_y);
        fbr.add(fw_x);

        Vector3 ntl = Vector3.add(nc, nh_y);
        ntl.sub(nw_x);
        Vector3 ntr = Vector3.add(nc, nh_y);
        ntr.add(nw_x);
        Vector3 nbl = Vector3.sub(nc, nh_y);
        nbl.sub(nw_x);
        Vector3 nbr = Vector3.sub(nc, nh_y);
        nbr.add(nw_x);



        // Slots here hold top, bottom, left, right, near and far, not the FRUSTUM_ order; both
        // visibility tests loop over all six, so they are unaffected. With a right-handed cross
        // product, the order of each point triple makes the normal point into the frustum, as the
        // sign tests require.
        _planes[0].redefine(ntr, ntl, ftl);
        _planes[1].redefine(nbl, nbr, fbr);
        _planes[2].redefine(ntl, nbl, fbl);
        _planes[3].redefine(nbr, ntr, fbr);
        _planes[4].redefine(ntl, ntr,nbr);
        _planes[5].redefine(ftr, ftl, fbl);
    }

    /**
     * A point counts as visible only if it lies on or in front of every plane. The loop returns at
     * the first negative distance, and a point exactly on a plane counts as inside.
     */
    public boolean isPointVisible(Vector3 p)
    {        
        float distance = 0.0f;

        for (int i = 0; i < 6; ++i) {
            distance = _planes[i].distance(p);
		if ( distance < 0 ) {
                    return false;
                }
        }

        return true;
    }

    /**
     * A sphere is rejected only when its center lies more than radius behind some plane, so a
     * sphere near an edge or corner can pass while lying outside. For example, with a normalized
     * plane, a center distance of -3 culls a sphere of radius 2 but keeps one of radius 4.
     */
    public boolean isSphereVisible(Vector3 center, float radius)
    {
        float distance = 0.0f;

        for (int i = 0; i < 6; ++i) {

            distance = _planes[i].distance(center);
		if ( distance < -radius ) {
                    return false;
                }

        }

        return true;
    }

}
