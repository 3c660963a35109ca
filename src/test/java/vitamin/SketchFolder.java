package vitamin;

import java.io.File;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;

/**
 * Test rule: a new sketch folder with a data folder, made the working directory (user.dir, which
 * VStringUtils and the stand-in PApplet read) for the time of one test.
 */
public class SketchFolder extends TemporaryFolder {
	private String _userDir;

	@Override
	protected void before() throws Throwable {
		super.before();
		// data() writes without creating directories, so the data folder must already exist.
		newFolder("data");
		// The old value is saved first so after() can restore the working directory for later
		// tests.
		_userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", getRoot().getPath());
	}

	@Override
	protected void after() {
		System.setProperty("user.dir", _userDir);
		super.after();
	}

	/** Writes a file into the data folder. */
	public File data(String name, byte[] content) throws Exception {
		File f = new File(getRoot(), "data" + File.separator + name);
		Files.write(f.toPath(), content);
		return f;
	}

	/** The number of files this process holds open. */
	public static int openFiles() {
		// Linux only: File.list returns null where /proc/self/fd does not exist, and length then
		// throws.
		return new File("/proc/self/fd").list().length;
	}

	/** Writes a file into the sketch folder. */
	public File sketch(String name, String content) throws Exception {
		File f = new File(getRoot(), name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}
}
