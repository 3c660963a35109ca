/*
 * A vertex record whose index starts at -1 and whose position, texture coordinate, normal and
 * colour start as new vectors.
 */
package vitamin.scenesimple;

import vitamin.math.Vector2;
import vitamin.math.Vector3;

class MMVertex {
	int 				index;
	Vector3		 		pos;
	Vector2			 	texcoord;
	Vector3				norm;
	Vector3				color;
	
	MMVertex() {
		index = -1;
		pos = new Vector3();
		texcoord = new Vector2();
		norm = new Vector3();
		color = new Vector3();
	}
}
