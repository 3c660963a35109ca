package vitamin;

import java.io.File;

/**
 * Path helpers. Outside a sketch the working directory stands in for the sketch folder.
 */
public class VStringUtils {

	/**
	 * The file of that name in the sketch folder, the working directory.
	 * 
	 * @param name file name
	 * @return absolute path
	 */
	public static String sketchPath(String name) {
		// The name is appended as given; neither an absolute name nor .. segments are resolved.
		return System.getProperty("user.dir") + File.separator + name;
	}

	/**
	 * The file of that name in the data folder under the sketch folder.
	 * 
	 * @param name file name
	 * @return absolute path
	 */
	public static String dataPath(String name) {
		return sketchPath("data" + File.separator + name);
	}
}
