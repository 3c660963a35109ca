package vitamin.scenesimple;

class MeshFactory {

	
	public MeshFactory() {
		// empty
	}
}
