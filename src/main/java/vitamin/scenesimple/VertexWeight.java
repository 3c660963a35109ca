package vitamin.scenesimple;

/**
 * Morph weights of one vertex in a KeyFrame.
 */
class VertexWeight {
	/**
	 * Null until something assigns it; no length is fixed here.
	 */
	public float[] _morphWeights;
}
