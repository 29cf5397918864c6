/*
 * Robolectric tests of FileUtils on a folder named "home" under the external storage directory.
 * The tests cover zipping a folder and unpacking the archive again, skipping archive entries whose
 * names climb out of the archive's folder, and formatting a byte count too large for an int. setUp
 * makes the folder before each test. The write and read helpers use java.nio directly, so only the
 * calls under test go through FileUtils.
 */
package com.lanroro.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// On SDK 35 every write goes through StorageFiles and DocumentFile.
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	private Context context;
	private File home;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		home = new File(Environment.getExternalStorageDirectory(), "home");
		// mkdirs answers false when the folder could not be made or already exists, so setUp fails
		// unless each test begins without it.
		assertTrue(home.mkdirs());
	}

	private static File write(File file, String text) throws IOException {
		// Parents are made first so that nested names such as "sub/c.txt" can be written; the
		// result is ignored because the folder may already exist.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void zipsFolderAndUnzipsItAgain() throws IOException {
		File dir = new File(home, "dir");
		write(new File(dir, "a.txt"), "alpha");
		write(new File(dir, "sub/c.txt"), "gamma");
		new File(dir, "empty").mkdirs();
		// The archive is written beside the folder and named after it, so "home/dir" gives
		// "home/dir.zip".
		String zip = FileUtils.zipDirectory(context, dir.getAbsolutePath(), null, null);
		assertEquals(dir + ".zip", zip);

		File unpacked = new File(home, "unpacked");
		FileUtils.createDirectory(context, unpacked);
		File moved = new File(unpacked, "dir.zip");
		// unzip extracts beside the archive with no "dir/" prefix, as the asserts below show.
		// Moving the archive into an empty folder keeps the extracted files apart from the source
		// folder they would otherwise overwrite.
		assertTrue(new File(zip).renameTo(moved));
		FileUtils.unzip(context, moved);
		assertEquals("alpha", read(new File(unpacked, "a.txt")));
		assertEquals("gamma", read(new File(unpacked, "sub/c.txt")));
		// an empty folder travels as a placeholder entry
		assertTrue(new File(unpacked, "empty/empty.txt").isFile());
	}

	@Test
	public void unzipSkipsEntriesOutsideItsFolder() throws IOException {
		File dir = new File(home, "dir");
		dir.mkdirs();
		File zip = new File(dir, "evil.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// If written as named, this entry would land at home/outside.txt, one level above the
		// archive's folder.
		out.putNextEntry(new ZipEntry("../outside.txt"));
		out.write("x".getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
		out.putNextEntry(new ZipEntry("inside.txt"));
		out.write("y".getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
		out.close();
		FileUtils.unzip(context, zip);
		assertFalse(new File(home, "outside.txt").exists());
		// The entry inside the folder is still extracted, so the bad entry is skipped rather than
		// ending the whole unzip.
		assertArrayEquals("y".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dir, "inside.txt").toPath()));
	}

	@Test
	public void formatsSizesAboveTwentyGigabytes() {
		// 25L << 30 is 25 × 1,073,741,824 = 26,843,545,600 bytes, beyond Integer.MAX_VALUE, and it
		// prints as exactly "25.0 GB".
		assertEquals("25.0 GB", FileUtils.formatSize(25L << 30));
	}
}
