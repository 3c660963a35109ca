package vitamin.scenesimple;

import vitamin.math.Vector2;
import vitamin.math.Vector3;
import vitamin.math.Vector4;

/**
 * Mesh vertex. A new vertex is white, with zero position, normal, tangent and texture coordinate,
 * and index -1. The constructors copy the vectors they are given.
 */
public class Vertex {
	public int			_index;
	public Vector3		_position;
	public Vector3		_normal;
	public Vector3		_tangent;
	public Vector4		_color;
	public Vector2		_texCoord;
	
	public Vertex() {
		_index = -1;
		_position = new Vector3();
		_normal = new Vector3();
		_tangent = new Vector3();
		_color = new Vector4(1, 1, 1, 1);
		_texCoord = new Vector2();
	}
	
	public Vertex(float x, float y, float z) {
		this();
		_position.set(x, y, z);
	}
	
	public Vertex(Vector3 p) {
		this();
		_position.set(p);
	}
	
	public Vertex(Vector3 p, Vector3 n, Vector2 tex) {
		this();
		_position.set(p);
		_normal.set(n);
		// The components are copied, so the vertex never shares the caller's Vector2.
		_texCoord.set(tex.x, tex.y);
	}
	
	/**
	 * @return a new vertex with copies of every value
	 */
	public Vertex copy() {
		// This constructor copies position, normal and texture coordinate; index, tangent and
		// colour are copied on the lines below.
		Vertex v = new Vertex(_position, _normal, _texCoord);
		v._index = _index;
		v._tangent.set(_tangent);
		v._color.set(_color.x, _color.y, _color.z, _color.w);
		return v;
	}
	
	/**
	 * The vertex's own position vector, not a copy.
	 */
	public Vector3 getPosition() {
		return _position;
	}
	
	/**
	 * Returns the vertex's own vector, so changing it changes the vertex.
	 */
	public Vector2 getTexCoord() {
		return _texCoord;
	}
	
	public void setTangent(float x, float y, float z) {
		_tangent.set(x, y, z);
	}
}
