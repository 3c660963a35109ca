package vitamin.scenesimple;

/*
 * Triangle face with three vertex indices
 * and face material index
 */
class Face {
	/**
	 * -1 in any index means the field has not been set.
	 */
	int a;
	int b;
	int c;
	int matId;
	
	Face() {
		a = b = c = -1;
		matId = -1;
	}
}
