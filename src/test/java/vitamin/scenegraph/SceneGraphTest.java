/*
 * Checks the scene graph. Compile adds each parent's position into its children, name lookup
 * searches only direct children, cameras are chosen by name, and a mesh becomes the owner of each
 * chunk added to it.
 */
package vitamin.scenegraph;

import static org.junit.Assert.*;

import org.junit.Test;

public class SceneGraphTest {

	@Test
	public void compilesPositionsDownTheTree() {
		Scene scene = new Scene();
		SceneNode a = scene.addChild("a");
		a.setPosition(1, 0, 0);
		SceneNode b = new SceneNode("b");
		b.setPosition(2, 0, 0);
		SceneNode c = new SceneNode("c");
		c.setPosition(0, 1, 0);
		a.addChild(b);
		b.addChild(c);
		// b becomes 1+2=3 on x. c then adds b's compiled x of 3 and keeps its own y of 1, so
		// compiling runs from the parent down.
		a.compile();
		assertEquals(3, b._position.x, 0);
		assertEquals(3, c._position.x, 0);
		assertEquals(1, c._position.y, 0);

		assertSame(b, a.getChildByName("b"));
		assertNull(a.getChildByName("c"));
		assertTrue(c.hasParent());
		Entity e = new Entity("box", "mesh");
		c.attachEntity(e);
		assertSame(e, c._associatedEntity);
		scene.traverseTopDown();
		scene.render();
	}

	@Test
	public void activatesCamerasByName() {
		Scene scene = new Scene();
		Camera main = new Camera();
		main._name = "main";
		scene.addCamera(main);
		scene.addLight(new Light());
		// No camera is active until a name matches. Activating the second camera added later gives
		// index 1.
		assertFalse(scene.activateCamera("other"));
		assertNull(scene.getCamera());
		assertTrue(scene.activateCamera("main"));
		assertSame(main, scene.getCamera());
		Camera side = new Camera();
		side._name = "side";
		scene.addCamera(side);
		assertTrue(scene.activateCamera("side"));
		assertEquals(1, scene.getCameraIdx());
	}

	@Test
	public void countsAddedChunks() {
		Mesh mesh = new Mesh("m");
		MeshChunk chunk = new MeshChunk();
		mesh.addChunk(chunk);
		mesh.addChunk(new MeshChunk());
		assertEquals(2, mesh.getNumChunks());
		assertEquals("m", mesh.getName());
		assertSame(mesh, chunk._owner);
	}
}
