/*
 * Plain data holder for a camera: viewport size, name, placement vectors, orientation and
 * projection settings with a frustum. It has no methods, so package code reads and writes the
 * fields directly.
 */
package vitamin.scenegraph;

import vitamin.math.Frustum;
import vitamin.math.Matrix;
import vitamin.math.Quaternion;
import vitamin.math.Vector3;

public class Camera {
	int 			_width;
	int 			_height;
	protected String 		_name;
	
	protected Vector3 		_position;
	protected Vector3 		_target;
	protected Vector3 		_up;
	protected Vector3 		_dir;
	
	protected String 		_type;
	
	Matrix 			_localMatrix;
	
	Matrix			_targetLocalMatrix;
	
	Quaternion 		_orientation;
	
	float 			_fovy;
	float 			_focalLength;
	float 			_nearPlane;
	float 			_farPlane;
	Matrix 			_projMatrix;
	Frustum			_frustum;
	float 			aperture;
	float 			eyesep;
}
