package org.solnotec.vfs.compression;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Every archive kind the compressed file system names (.jar, .pk3, .mdz besides .zip) lying in the
 * working directory is mounted, so the data inside it is found. The working directory is a folder
 * under target/.
 */
public class ArchiveExtensionsTest {

	@Test
	public void jarPk3AndMdzAreMounted() throws Exception {
		File dir = new File("target/test-archives").getAbsoluteFile();
		dir.mkdirs();
		String[] kinds = { "jar", "pk3", "mdz" };
		for (String kind : kinds) {
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "pak0." + kind)))) {
				zip.putNextEntry(new ZipEntry("base/from-" + kind + ".txt"));
				zip.write(kind.getBytes(StandardCharsets.UTF_8));
			}
		}
		String workingDirectory = System.getProperty("user.dir");
		// init reads the working directory from this property
		System.setProperty("user.dir", dir.getPath());
		CompressedFileSystem vfs = new CompressedFileSystem();
		try {
			vfs.init();
			for (String kind : kinds) {
				org.solnotec.vfs.File file = vfs.openFile("./base/from-" + kind + ".txt");
				try (InputStream in = file.getAsStream()) {
					assertEquals(kind, new String(in.readAllBytes(), StandardCharsets.UTF_8));
				} finally {
					file.close();
				}
			}
		} finally {
			vfs.shutdown();
			System.setProperty("user.dir", workingDirectory);
		}
	}
}
