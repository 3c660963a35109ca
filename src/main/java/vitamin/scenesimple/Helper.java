/*
 * Extends this package's Object, whose constructor prepares child list, matrices and position.
 */
package vitamin.scenesimple;

public class Helper extends Object {
	Helper() {
		super();
		// empty
	}	
}
