package processing.core;

import java.io.File;

/**
 * STAND-IN for Processing 1.x's PApplet, the host a sketch runs VGL in (Processing 1.x is not
 * served). It holds only what VGL uses: the sketch size, its graphics and dataPath. Nothing opens
 * a window or runs an animation loop; the host's part (size, graphics, setup and draw) is done by
 * whoever makes the applet.
 */
public class PApplet {
  public int width;
  public int height;
  public PGraphics g;

  /** The file of that name in the data folder under the working directory. */
  public String dataPath(String name) {
    // Uses the working directory, not Processing's sketchPath.
    return System.getProperty("user.dir") + File.separator + "data" + File.separator + name;
  }
}
