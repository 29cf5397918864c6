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

// On SDK 35 every write goes through StorageFiles and the DocumentFile stand-in.
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	private Context context;
	private File home;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		home = new File(Environment.getExternalStorageDirectory(), "home");
		assertTrue(home.mkdirs());
	}

	private static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void copiesFileAndFolderToAFreeName() throws IOException {
		File source = write(new File(home, "a.txt"), "alpha");
		String copy = FileUtils.copyFileWithName(context, source, home + "/b.txt");
		assertEquals("alpha", read(new File(copy)));
		// the name is taken: the second copy gets a "(2) " prefix
		String second = FileUtils.copyFileWithName(context, source, home + "/b.txt");
		assertEquals(home + "/(2) b.txt", second);
		assertEquals("alpha", read(new File(second)));

		write(new File(home, "dir/sub/c.txt"), "gamma");
		String folder = FileUtils.copyRecursiveNamed(context, new File(home, "dir"), home + "/Copy of dir");
		assertEquals("gamma", read(new File(folder, "sub/c.txt")));
		assertTrue(new File(home, "dir/sub/c.txt").exists());
	}

	@Test
	public void movesFileAndFolder() throws IOException {
		File target = new File(home, "target");
		assertTrue(FileUtils.createDirectory(context, target.getAbsolutePath()));
		File source = write(new File(home, "a.txt"), "alpha");
		FileUtils.moveFileToName(context, source, target + "/a.txt");
		assertFalse(source.exists());
		assertEquals("alpha", read(new File(target, "a.txt")));

		File dir = new File(home, "dir");
		write(new File(dir, "sub/c.txt"), "gamma");
		FileUtils.moveDirectory(context, dir, target + "/dir");
		assertFalse(dir.exists());
		assertEquals("gamma", read(new File(target, "dir/sub/c.txt")));
	}

	@Test
	public void renamesFileAndFolder() throws IOException {
		File source = write(new File(home, "a.txt"), "alpha");
		assertTrue(FileUtils.moveFileTo(context, source.getAbsolutePath(), home + "/renamed.txt"));
		assertFalse(source.exists());
		assertEquals("alpha", read(new File(home, "renamed.txt")));

		write(new File(home, "dir/c.txt"), "gamma");
		assertTrue(FileUtils.moveFileTo(context, home + "/dir", home + "/folder"));
		assertEquals("gamma", read(new File(home, "folder/c.txt")));
	}

	@Test
	public void deletesFileAndFolder() throws IOException {
		File file = write(new File(home, "a.txt"), "alpha");
		FileUtils.deleteFile(context, file);
		assertFalse(file.exists());

		File dir = new File(home, "dir");
		write(new File(dir, "sub/c.txt"), "gamma");
		new File(dir, "empty").mkdirs();
		FileUtils.deleteRecursive(context, dir);
		assertFalse(dir.exists());
	}

	@Test
	public void zipsFolderAndUnzipsItAgain() throws IOException {
		File dir = new File(home, "dir");
		write(new File(dir, "a.txt"), "alpha");
		write(new File(dir, "sub/c.txt"), "gamma");
		new File(dir, "empty").mkdirs();
		String zip = FileUtils.zipDirectory(context, dir.getAbsolutePath(), null, null);
		assertEquals(dir + ".zip", zip);

		File unpacked = new File(home, "unpacked");
		FileUtils.createDirectory(context, unpacked);
		File moved = new File(unpacked, "dir.zip");
		assertTrue(new File(zip).renameTo(moved));
		FileUtils.unzip(context, moved);
		assertEquals("alpha", read(new File(unpacked, "a.txt")));
		assertEquals("gamma", read(new File(unpacked, "sub/c.txt")));
		// an empty folder travels as a placeholder entry
		assertTrue(new File(unpacked, "empty/empty.txt").isFile());
	}

	@Test
	public void zipsSelectionRelativeToItsFolder() throws IOException {
		File a = write(new File(home, "a.txt"), "alpha");
		write(new File(home, "dir/c.txt"), "gamma");
		String zip = FileUtils.zipFiles(context, new File[] { a, new File(home, "dir") }, home, null);
		assertTrue(zip.startsWith(home + "/") && zip.endsWith(".zip"));

		File unpacked = new File(home, "unpacked");
		unpacked.mkdirs();
		File moved = new File(unpacked, "selection.zip");
		assertTrue(new File(zip).renameTo(moved));
		FileUtils.unzip(context, moved);
		assertEquals("alpha", read(new File(unpacked, "a.txt")));
		assertEquals("gamma", read(new File(unpacked, "dir/c.txt")));
	}

	@Test
	public void unzipSkipsEntriesOutsideItsFolder() throws IOException {
		File dir = new File(home, "dir");
		dir.mkdirs();
		File zip = new File(dir, "evil.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("../outside.txt"));
		out.write("x".getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
		out.putNextEntry(new ZipEntry("inside.txt"));
		out.write("y".getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
		out.close();
		FileUtils.unzip(context, zip);
		assertFalse(new File(home, "outside.txt").exists());
		assertArrayEquals("y".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dir, "inside.txt").toPath()));
	}
}
