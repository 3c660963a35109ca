package vitamin.math;

import java.nio.FloatBuffer;

/**
 * 4x4 matrix stored in column-major order, as OpenGL keeps it: element (row, col) is
 * _M[col * 4 + row], and the translation sits in _M[12], _M[13] and _M[14].
 */
public class Matrix {

    public float[]  _M;

    /**
     * Constructor. A new matrix is the identity.
     */
    public Matrix()
    {
        _M = new float[16];
        identity();
    }

    /**
     * set the matrix to the identity
     */
    public void identity()
    {
        for (int i = 0; i < 16; i++) {
            // Indices 0, 5, 10 and 15 are the diagonal, the only ones below 16 where i % 5 is 0.
            _M[i] = (i % 5 == 0) ? 1.0f : 0.0f;
        }
    }

    /**
     * Wraps _M without copying, so GL calls that write into the buffer, such as glGetFloatv,
     * write into this matrix.
     * @return  buffer over the 16 elements
     */
    public FloatBuffer getFloatBuffer()
    {
        return FloatBuffer.wrap(_M);
    }

    /**
     * Returns a row-major copy of the matrix, the order the Cg matrix setters expect.
     * @return  new array of 16 floats
     */
    public float[] getArray()
    {
        float[] a = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // This transposes, so the translation in _M[12], _M[13] and _M[14] lands in a[3],
                // a[7] and a[11].
                a[row * 4 + col] = _M[col * 4 + row];
            }
        }
        return a;
    }

    /**
     * multiply operation, this times m
     * @param m     right-hand matrix
     * @return      new matrix
     */
    public Matrix mulColumnMajor(Matrix m)
    {
        return mul(this, m);
    }

    /**
     * multiply operation, a times b, so b is applied to a point first
     * @param a     left-hand matrix
     * @param b     right-hand matrix
     * @return      new matrix
     */
    public static Matrix mul(Matrix a, Matrix b)
    {
        Matrix r = new Matrix();
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float s = 0.0f;
                for (int k = 0; k < 4; k++) {
                    // a(row, k) times b(k, col), both read column-major; this is the usual
                    // row-by-column product.
                    s += a._M[k * 4 + row] * b._M[col * 4 + k];
                }
                r._M[col * 4 + row] = s;
            }
        }
        return r;
    }
}
