/*
 * Named material tagged as standard or multi; the type starts null.
 */
package vitamin.scenesimple;

public class Material {
	public static enum eMaterialType {
		STANDARD,
		MULTI
	}	
	
	String 				_name;
	eMaterialType		_type;
}
