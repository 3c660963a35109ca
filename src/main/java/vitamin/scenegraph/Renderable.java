/*
 * Carries only a visibility flag, which starts false.
 */
package vitamin.scenegraph;

class Renderable {
	boolean _isVisible;
	
	Renderable() {
		_isVisible = false;
	}
}
