/*
 * Data holder for a camera with public name, parent and target names, placement vectors and field
 * of view. Position, target, up and direction start as new vectors, while the matrices,
 * orientation and frustum stay null.
 */
package vitamin.scenesimple;

import vitamin.math.Frustum;
import vitamin.math.Matrix;
import vitamin.math.Quaternion;
import vitamin.math.Vector3;

public class Camera {
	
	public static final int FREE = 0;
	public static final int TARGET  = 1;
	
	int 		width;
	int 		height;
	
	public String 		_name;

	public String		_parentName;
	
	public String		_targetName;
	
	public String		_targetParentName;
	
	public Vector3 		_position = new Vector3();
	public Vector3 		_target = new Vector3();
	
	public Vector3 		_up = new Vector3();
	public Vector3 		_dir = new Vector3();
	
	public String 		_type;
	
	Matrix 		_localMatrix;
	
	Matrix		_targetLocalMatrix;

	Matrix		_viewMatrix;
	
	Quaternion 	_orientation;
	
	public float 		_fovy;
	
	float 		_focalLength;
	
	float 		_nearPlane;
	
	float 		_farPlane;
	
	Matrix 		_projMatrix;
	
	Frustum		_frustum;
	
	float 		aperture;
	
	float 		eyesep;
}
