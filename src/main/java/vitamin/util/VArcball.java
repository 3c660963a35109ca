package vitamin.util;

import vitamin.math.Matrix;
import vitamin.math.Quaternion;
import vitamin.math.Vector3;

/**
 * Arcball
 * <p>
 * Turns mouse coordinates into a rotation.
 */
public class VArcball {
    static float Epsilon = 1.0e-6f; // smallest cross product that counts as a rotation
    Vector3 circlePointStart = new Vector3(); // start point on the circle
    Vector3 circlePointEnd = new Vector3(); // end point on the circle
    Vector3 spherePointStart = new Vector3(); // start point on the sphere
    Vector3 spherePointEnd = new Vector3(); // end point on the sphere
    Quaternion clickQuat = new Quaternion(); // orientation when the mouse was pressed
    Quaternion dragQuat = new Quaternion(); // rotation made by the drag
    Quaternion orientation = new Quaternion(); // current orientation
    Matrix matrix = new Matrix(); // rotation matrix

    float _radius;
    Vector3 _sphereCenter; // centre of the sphere

    public VArcball(Vector3 sphereCenter, float radius) {
        matrix.identity();
        this._radius = radius;
        this._sphereCenter = sphereCenter;
    }

    public Vector3 getPointSphere(float mx, float my) {
        Vector3 result = new Vector3();
        // Unlike mousePressed and mouseDragged, this overload does not negate y.
        result.x = (mx - _sphereCenter.x) / _radius;
        result.y = (my - _sphereCenter.y) / _radius;

        //squared distance from the centre
        float mag = result.x * result.x + result.y * result.y;
        if (mag > 1.0f) {
            float isr = 1.0f / (float) Math.sqrt(mag); //outside the circle: projected onto its rim
            result.x *= isr;
            result.y *= isr;
            result.z = 0.0f;
        } else
            result.z = (float) Math.sqrt(1.0f - mag);

        return result;
    }

    public Vector3 getPointSphere(Vector3 P) {
        float len = P.x * P.x + P.y * P.y;
        Vector3 result = new Vector3();
        result.x = P.x;
        result.y = P.y;
        result.z = P.z;
        // Inside the unit circle z is lifted to sqrt(1 - len) so the point has length 1, e.g.
        // (0.6, 0) gives z = 0.8. Outside, the point is scaled onto the rim with z = 0.
        if (len > 1.0f) {
            float isr = 1.0f / (float) Math.sqrt(len); //outside the circle: projected onto its rim
            result.x *= isr;
            result.y *= isr;
            result.z = 0.0f;
        } else
            result.z = (float) Math.sqrt(1.0f - len);
        return result;
    }

    public Quaternion getQuat(Vector3 pStartPoint, Vector3 pEndPoint) {
        Quaternion result = new Quaternion();
        Vector3 crossResult = Vector3.cross(pStartPoint, pEndPoint);
        float len = crossResult.length();

        //only a long enough cross product counts as a rotation
        if (len > Epsilon) {
            float dotResult = Vector3.dot(pStartPoint, pEndPoint);
            //the cross product is the axis part, the dot product the scalar part
            result.set(crossResult, dotResult);
        } else {
            // Nearly parallel points give no rotation: the identity.
            result.set(new Vector3(0.0f, 0.0f, 0.0f), 1f);
        }

        return result;
    }

    /**
     * After a mouse press, finds the point's coordinates on the sphere
     *
     * @param mouseX X of the mouse when pressed
     * @param mouseY Y of the mouse when pressed
     */
    public void mousePressed(float mouseX, float mouseY) {
        circlePointStart.x = (mouseX - _sphereCenter.x) / _radius;
        // Screen y grows downward, so it is negated to make an upward drag give positive y.
        circlePointStart.y = -(mouseY - _sphereCenter.y) / _radius;

        //find the point's third coordinate on the sphere
        spherePointStart = getPointSphere(circlePointStart);
        // Records the orientation at press time so each drag is applied relative to it, not
        // accumulated per event.
        clickQuat.set(orientation);
        dragQuat.setIdentity();
    }

    public void mouseDragged(float mouseX, float mouseY) {
        circlePointEnd.x = (mouseX - _sphereCenter.x) / _radius;
        circlePointEnd.y = -(mouseY - _sphereCenter.y) / _radius;

        //find the point's third coordinate on the sphere
        spherePointEnd = getPointSphere(circlePointEnd);
        dragQuat = getQuat(spherePointStart, spherePointEnd);
    }

    public void run() {
        // The drag rotation is applied after the press-time orientation. orientation and matrix
        // change only when run is called, not on drag.
        orientation = Quaternion.mul(dragQuat, clickQuat);
        orientation.normalize(); //unit quaternion
        matrix = orientation.toRotationMatrix();
    }

    /**
     * The rotation computed by the last run(), column-major, for VGL.multMatrix(Matrix).
     *
     * @return the rotation matrix
     */
    public Matrix getMatrix() {
        return matrix;
    }
}
