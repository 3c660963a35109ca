package vitamin;

/**
 * Selects which matrix an operation applies to.
 */
public enum eMatrixState {
	
	PROJECTION, 	///< Projection matrix
	MODELVIEW,		///< Model view matrix
	TEXTURE			///< Texture Matrix
}
