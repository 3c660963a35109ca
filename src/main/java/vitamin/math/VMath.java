package vitamin.math;

/**
 * contains simple math functions
 */
public class VMath {
    /**Bias function
     * 
     * 
     * @param value
     * @param b
     * @return Float
     */
    public static float bias(float value, float b){
        // Raises value to the power log(b)/log(0.5), so bias(0.5, b) equals b; b = 0.5 leaves
        // value unchanged, and b of zero or less returns 0.
        return (b>0.0f)?(float)Math.pow(value, Math.log(b)/Math.log(0.5)):0.0f;
    }
    /**Gain function
     * 
     * 
     * @param value
     * @param g
     * @return Float
     */
    public static float gain(float value, float g){
        // Applies bias to each half of the range, mirrored about 0.5, so gain(0.5, g) is 0.5.
        return 0.5f * ((value < 0.5)?bias(2.0f*value,1.0f-g):(2.0f-bias(2.0f-2.0f*value, 1.0f-g)));
    }
    /**
     * bilinear interpolation between four corner values
     * @param a value at (0, 0)
     * @param b value at (1, 0)
     * @param c value at (0, 1)
     * @param d value at (1, 1)
     * @param u first coordinate
     * @param v second coordinate
     * @return interpolated value
     */
    public static float bilerp (float a, float b,
 	   float c, float d,
			 float u, float v)
{
	// The four weights add up to 1; for example u = v = 0.5 gives the mean of a, b, c and d.
	return a * ((1.0f-u) * (1.0f-v)) +
	       b * (u * (1.0f-v)) +
	       c * (v * (1.0f-u)) +
	       d * (u * v);
}

    /**Smoothstep function
     * 
     * smoothly interpolates to 1
     * @param a
     * limit value to return 0
     * @param b
     * limit value to return 1
     * @param x
     * @return Float
     */
    public static float smoothstep (float a, float b, float x){
        if (x < a){
            return 0;
        }
        // Checking x >= b first means a == b returns 0 or 1 and never divides by zero.
        if (x >= b){
            return 1;
        }    
        x = (x - a) / (b - a); 
        return x*x*(3 - 2*x);
    }

    /** Convert spherical to cartesian coordinates
     *
     * 
     * @param rho
     * @param phi
     * @param theta
     * @return float tab
     * float tab[0] and tab[1] and tab[2] resp. x, y and z
     */

    public static float[] sphericalToCartesian(float rho,float phi,float theta){
        float x,y,z;
        // phi is measured from the xz plane, with y as the up axis.
        x = rho*(float)Math.cos(phi)*(float)Math.cos(theta);
        y = rho*(float)Math.sin(phi);
        z = rho*(float)Math.cos(phi)*(float)Math.sin(theta);
        return new float[]{x,y,z};
    }

     /** Convert cartesian to spherical coordinates
     * 
     * @param x cartesian coordinate
     * @param y cartesian coordinate
     * @param z cartesian coordinate
     * @return float tab
     * float tab[0] and tab[1] and tab[2] resp. rho, phi and theta
     */

    public static float[] cartesionToSpherical(float x,float y,float z){
        float r = (float)Math.sqrt(x*x+y*y+z*z);
        // Here phi is measured from the z axis, a different convention from sphericalToCartesian,
        // so the two functions are not inverses; r = 0 gives NaN.
        float phi = (float)Math.acos(z/r);
        float theta = (float)Math.atan2(y, x);
        return new float[]{r,phi,theta};
    }
}
