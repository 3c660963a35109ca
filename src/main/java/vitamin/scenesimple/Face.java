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
	int c = -1;
	int matId;
	
	Face() {
		a = b = -1;
		matId = -1;
	}
}
