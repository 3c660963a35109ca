package processing.core;

/**
 * STAND-IN for Processing 1.x's PGraphics, the base of a sketch's renderer.
 */
public class PGraphics {
}
