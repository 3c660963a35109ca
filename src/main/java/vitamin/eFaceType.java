package vitamin;

/**
 * Topology kinds that a face list can be interpreted as.
 */
public enum eFaceType {
	POINTS,			//!< Point topology.
	LINES,			//!< Line topology.
	TRIANGLES,		//!< Triangles topology.
	QUADS,			//!< Quads topology.
	LINE_STRIP, 	//!< Line strip topology.
	TRIANGLE_STRIP, //!< Triangle strip topology.
	QUAD_STRIP		//!< Quad strip topology.

}
