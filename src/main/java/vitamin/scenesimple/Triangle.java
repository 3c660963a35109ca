package vitamin.scenesimple;

/**
 * Triangle with three vertex indices and the index of its sub-material.
 */
public class Triangle {
	/**
	 * The no-argument constructor leaves all three indices at 0.
	 */
	public int _a;
	public int _b;
	public int _c;
	/**
	 * Index into a MultiMaterial's sub-materials; 0 unless set.
	 */
	public int _matId;
	
	public Triangle() {
	}
	
	public Triangle(int a, int b, int c) {
		_a = a;
		_b = b;
		_c = c;
	}
}
