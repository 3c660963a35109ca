/*
 * Material tagged MULTI holding parallel lists of sub-material names and materials, both empty at
 * start; without a given name, one is built from a random value below 1000.
 */
package vitamin.scenesimple;

import java.util.ArrayList;

public class MultiMaterial extends Material {
	int			_numSubMaterials;
	ArrayList<String>	_nameList;
	ArrayList<Material>	_matList;
	
	MultiMaterial() {		
		_name = "StandardMat_" + (Math.random() * 1000.0);
		_type = eMaterialType.MULTI;
		_numSubMaterials = 0;
		_nameList = new ArrayList<String>();
		_matList = new ArrayList<Material>();
	}
	
	MultiMaterial(String name) {		
		_name = name;
		_type = eMaterialType.MULTI;
		_numSubMaterials = 0;
		_nameList = new ArrayList<String>();
		_matList = new ArrayList<Material>();
	}
}
