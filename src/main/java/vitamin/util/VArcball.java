package vitamin.util;

import vitamin.math.Matrix;
import vitamin.math.Quaternion;
import vitamin.math.Vector3;

/**
 * 弧形球
 * <p>
 * 该类是用于从鼠标坐标转化为旋转方向
 */
public class VArcball {
    static float Epsilon = 1.0e-6f; // 判断运动的极限值
    Vector3 circlePointStart = new Vector3(); // 开始点在圆上的点
    Vector3 circlePointEnd = new Vector3(); // 结束点在圆上的点
    Vector3 spherePointStart = new Vector3(); // 开始点在球面上的点
    Vector3 spherePointEnd = new Vector3(); // 结束点在球面上的点
    Quaternion clickQuat = new Quaternion(); // 按下鼠标时的朝向四元数
    Quaternion dragQuat = new Quaternion(); // 拖动产生的旋转四元数
    Quaternion orientation = new Quaternion(); // 当前朝向四元数
    Matrix matrix = new Matrix(); // 旋转矩阵

    float _radius;
    Vector3 _sphereCenter; // 球心位置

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

        //到球心距离的平方
        float mag = result.x * result.x + result.y * result.y;
        if (mag > 1.0f) {
            float isr = 1.0f / (float) Math.sqrt(mag); //落在圆外时投影到圆周上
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
            float isr = 1.0f / (float) Math.sqrt(len); //落在圆外时投影到圆周上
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

        //叉积长度足够大时才视为有旋转
        if (len > Epsilon) {
            float dotResult = Vector3.dot(pStartPoint, pEndPoint);
            //叉积作为旋转轴部分，点积作为标量部分
            result.set(crossResult, dotResult);
        } else {
            // Nearly parallel points give no rotation: the identity.
            result.set(new Vector3(0.0f, 0.0f, 0.0f), 1f);
        }

        return result;
    }

    /**
     * 在得到一个鼠标点击之后，求出该点在圆球上的坐标值
     *
     * @param mouseX 按下时鼠标所在点的X值
     * @param mouseY 按下时鼠标所在点的Y值
     */
    public void mousePressed(float mouseX, float mouseY) {
        circlePointStart.x = (mouseX - _sphereCenter.x) / _radius;
        // Screen y grows downward, so it is negated to make an upward drag give positive y.
        circlePointStart.y = -(mouseY - _sphereCenter.y) / _radius;

        //求出该点在球面上的第三维
        spherePointStart = getPointSphere(circlePointStart);
        // Records the orientation at press time so each drag is applied relative to it, not
        // accumulated per event.
        clickQuat.set(orientation);
        dragQuat.setIdentity();
    }

    public void mouseDragged(float mouseX, float mouseY) {
        circlePointEnd.x = (mouseX - _sphereCenter.x) / _radius;
        circlePointEnd.y = -(mouseY - _sphereCenter.y) / _radius;

        //求出该点在球面上的第三维
        spherePointEnd = getPointSphere(circlePointEnd);
        dragQuat = getQuat(spherePointStart, spherePointEnd);
    }

    public void run() {
        // The drag rotation is applied after the press-time orientation. orientation and matrix
        // change only when run is called, not on drag.
        orientation = Quaternion.mul(dragQuat, clickQuat);
        orientation.normalize(); //单位化四元数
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
