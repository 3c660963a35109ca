package example;

import glstub.RecordingGL;
import processing.core.PApplet;
import processing.opengl.PGraphicsOpenGL;
import vitamin.VGL;

/**
 * A short sketch on the stand-in Processing host: it draws a few shapes through VGL, and its main
 * prints the GL calls that the stand-in driver recorded.
 */
public class ExampleSketch extends PApplet {

	VGL vgl;

	public void setup() {
		vgl = new VGL(this);
	}

	public void draw() {
		vgl.begin();
		vgl.background(0.2f);
		// The float cast avoids integer division: 640 / 480 would give 1, while 640 / 480f gives
		// about 1.333.
		vgl.perspective(60, width / (float)height, 1, 100);
		vgl.camera(0, 0, 10, 0, 0, 0, 0, 1, 0);
		vgl.fill(1, 0.5f, 0, 1);
		vgl.rect(-2, 0, 0, 1, 1);
		vgl.quad(2, 0, 0, 1);
		vgl.line(-3, -2, 0, 3, -2, 0);
		vgl.drawGrid(0, 0, -1, 8, 8, 4, 4);
		vgl.end();
	}

	public static void main(String[] args) {
		// The host's part: size and renderer, then setup and one frame.
		ExampleSketch sketch = new ExampleSketch();
		sketch.width = 640;
		sketch.height = 480;
		sketch.g = new PGraphicsOpenGL();
		sketch.setup();
		sketch.draw();

		// Both casts hold only while g is the PGraphicsOpenGL set above and its gl records the
		// calls.
		for (RecordingGL.Call call : ((RecordingGL)((PGraphicsOpenGL)sketch.g).gl).calls) {
			System.out.println(call);
		}
	}
}
