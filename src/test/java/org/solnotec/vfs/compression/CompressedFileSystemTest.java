package org.solnotec.vfs.compression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The kernel's file system (f_vfs is always "compressed"): a name is looked up in the working
 * directory, then in each .zip lying there. The working directory is a folder under target/
 * holding one plain file and one archive.
 */
public class CompressedFileSystemTest {

	private static String workingDirectory;
	private static CompressedFileSystem vfs;

	@BeforeClass
	public static void mountFolderWithArchive() throws Exception {
		File dir = new File("target/test-vfs").getAbsoluteFile();
		new File(dir, "base").mkdirs();
		Files.writeString(new File(dir, "base/plain.txt").toPath(), "plain");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "pak0.zip")))) {
			zip.putNextEntry(new ZipEntry("base/scripts/packed.w"));
			zip.write("packed".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		workingDirectory = System.getProperty("user.dir");
		// init reads the working directory from this property
		System.setProperty("user.dir", dir.getPath());
		vfs = new CompressedFileSystem();
		vfs.init();
	}

	@AfterClass
	public static void restore() throws Exception {
		vfs.shutdown();
		System.setProperty("user.dir", workingDirectory);
	}

	private static String read(String name) throws Exception {
		org.solnotec.vfs.File file = vfs.openFile(name);
		try (InputStream in = file.getAsStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			file.close();
		}
	}

	@Test
	public void findsPlainFileThenArchivedFile() throws Exception {
		assertEquals("plain", read("./base/plain.txt"));
		assertEquals("plain", read(".\\base\\plain.txt"));
		assertEquals("packed", read("./base/scripts/packed.w"));
		assertEquals("packed", read("base/scripts/packed.w"));
	}

	@Test
	public void missingFileIsNotFound() throws Exception {
		try {
			vfs.openFile("./base/missing.txt");
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
