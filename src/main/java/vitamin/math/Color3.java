package vitamin.math;

/**
 * RGB color with float components
 */
public class Color3 {
    /**
     * These instances are shared and mutable, so calling add, mul or clamp on them changes the
     * constant for every user.
     */
    public static final Color3 WHITE = new Color3(1.0f, 1.0f, 1.0f);
    public static final Color3 BLACK = new Color3(0.0f, 0.0f, 0.0f);

    public float    r;
    public float    g;
    public float    b;

    /**
     * Constructor
     */
    public Color3()
    {
        // A new color starts as black, with every component at zero.
        b = 0.0f;
        g = 0.0f;
        r = 0.0f;
    }

    /**
     * Constructor
     * @param x     red value
     * @param y     green value
     * @param z     blue value
     */
    public Color3(float x, float y, float z)
    {
        r = x; g = y; b = z;
    }

    /**
     * Constructor
     * @param v     color to copy
     */
    public Color3(Color3 v)
    {
        // Copies the three components, so later changes to either color leave the other as it was.
        r = v.r;
        g = v.g;
        b = v.b;
    }

    /**
     * set value
     * @param x     red value
     * @param y     green value
     * @param z     blue value
     */
    public void set(float x, float y, float z)
    {
        r = x; g = y; b = z;
    }

    /**
     * reset values to 0.0
     */
    public void reset()
    {
        r = 0.0f;
        g = 0.0f;
        b = 0.0f;
    }

    /**
     * copy operation
     * @return  new color
     */
    public Color3 copy()
    {
        // Returns an independent color with the same components; same result as clone.
        return new Color3(r, g, b);
    }

    /**
     * clone operation
     */
    @Override
    public Color3 clone()
    {
        return new Color3(r, g, b);
    }


    /**
     * Limits each component to the range 0 to 1 in place, for example (1.5, -0.2, 0.4) becomes (1,
     * 0, 0.4).
     */
    public void clamp()
    {
        if (r < 0.0f) {
            r = 0.0f;
        }
        if (g < 0.0f) {
            g = 0.0f;
        }
        if (b < 0.0f) {
            b = 0.0f;
        }

        if (r > 1.0f) {
            r = 1.0f;
        }
        if (g > 1.0f) {
            g = 1.0f;
        }
        if (b > 1.0f) {
            b = 1.0f;
        }
    }


    /**
     * add operation
     * @param v     color
     */
    public void add(Color3 v)
    {
        r += v.r;
        g += v.g;
        b += v.b;
    }

    /**
     * substract operation
     * @param v     color
     */
    public void sub(Color3 v)
    {
        r -= v.r;
        g -= v.g;
        b -= v.b;
    }


    /**
     * multiply operation
     * @param v     color
     */
    public void mul(Color3 v)
    {
        r *= v.r;
        g *= v.g;
        b *= v.b;
    }

    /**
     * divide operation
     * @param v     color
     */
    public void div(Color3 v)
    {
        // Divides component by component; a zero component in v gives infinity or NaN.
        r /= v.r;
        g /= v.g;
        b /= v.b;
    }


    /**
     * multiply scalar operation
     * @param s     scalar
     */
    public void mul(float s)
    {
        r *= s;
        g *= s;
        b *= s;
    }

    /**
     * divide scalar operation
     * @param s     scalar
     */
    public void div(float s)
    {
        // Multiplies by the reciprocal, so dividing by 4 scales each component by 0.25; a zero
        // divisor gives infinity or NaN.
        s = 1.0f / s;
        r *= s;
        g *= s;
        b *= s;
    }

    /**
     * dot product operation
     * @param v     color
     * @return      scalar
     */
    public float dot(Color3 v)
    {
        return (r * v.r + g * v.g + b * v.b);
    }

    /**
     * length operation (magnitude)
     * @return scalar value
     */
    public float length()
    {
        return (float) Math.sqrt ( r * r + g * g + b * b );
    }

    /**
     * Length squared operation
     * @return scalar value
     */
    public float lengthSqr()
    {
        return (r * r + g * g + b * b );
    }

    /**
     * normalize
     */
    public void normalize()
    {
        // Black has zero length and is left as it is rather than divided by zero.
        float m = length();
        if (m > 0) {
            div(m);
        }
    }

    /**
     * linear interpolation
     * @param V1    color
     * @param s     scalar
     */
    public Color3 lerp(Color3 V1, float s)
    {
        // s = 0 returns this color and s = 1 returns V1; values outside 0 to 1 extrapolate and are
        // not clamped.
        return new Color3(r + s * (V1.r - r),
                            g + s * (V1.g - g),
                            b + s * (V1.b - b));
    }

 

    /**
     * transform color by matrix
     * @param left  4x4 matrix
     */
    public Color3 transform(Matrix left)
    {
        // Uses only the upper 3x3 part of the matrix, reading it in column order, so elements 12
        // to 15 and any translation are ignored.
        float xr = r * left._M[0] + g * left._M[4] + b * left._M[8] ;
        float yg = r * left._M[1] + g * left._M[5] + b * left._M[9] ;
        float zb = r * left._M[2] + g * left._M[6] + b * left._M[10] ;

        return new Color3(xr, yg, zb);
    }


    /**
     * The static forms return a new color and leave both arguments unchanged.
     */
    public static Color3 add(Color3 a, Color3 b)
    {
        return new Color3(a.r + b.r,
                            a.g + b.g,
                            a.b + b.b);
    }

    public static Color3 sub(Color3 a, Color3 b)
    {
        return new Color3(a.r - b.r,
                            a.g - b.g,
                            a.b - b.b);
    }

    public static Color3 mul(Color3 a, Color3 b)
    {
        return new Color3(a.r * b.r,
                            a.g * b.g,
                            a.b * b.b);
    }

    public static Color3 mul(Color3 a, float f)
    {
        return new Color3(a.r * f,
                            a.g * f,
                            a.b * f);
    }


    /**
     * distance between two colors
     * @param v1    color
     * @param v2    color
     */
    public static float distance(Color3 v1, Color3 v2)
    {
        float dr = v1.r - v2.r;
        float dg = v1.g - v2.g;
        float db = v1.b - v2.b;

        // Euclidean distance in RGB space, for example from black to white it is sqrt(3), about
        // 1.732.
        return (float)Math.sqrt(dr * dr + dg * dg + db * db);
    }


    /**
     * print color to standard output
     */
    public void debug()
    {
        System.out.println(r + ", " + g + ", " + b);
    }

    /**
     * convert color to string
     * @return  string
     */
        @Override
        public String toString()
        {
            return r + ", " + g + ", " + b;
        }
}
