/*
 * Launches the whole program through StartHost with a chosen free port and a home folder on the
 * external storage, then drives its web pages over real HTTP. The tests cover uploads, folder
 * creation, rename, delete, copy, move, zip and unzip, hiding media, rescans, wallpaper, ringtone,
 * install, search, media modes, slideshow and streaming, and error pages. startProgram builds a
 * fixed tree of files before launching and waits for the serving status. request sends a GET, or a
 * multipart POST when parts are given, and records the status and Location header in fields.
 * assertRedirectTo and listed then read those fields and the returned page.
 */
package com.lanroro.server;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import com.lanroro.FileExplorerWiFiLib.HostWallpaperManager;
import com.lanroro.FileExplorerWiFiLib.Start;
import com.lanroro.FileExplorerWiFiLib.StartHost;
import com.lanroro.fileexplorerwifipro.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Web jobs II (upload, file operations, search, media modes) over real HTTP, on the program started as the
 * launcher starts it, with a home folder on the phone's external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {
	/**
	 * The boundary must not occur in any part's content, or the server would split the body
	 * wrongly.
	 */
	private static final String BOUNDARY = "----form7MA4YWxk";

	private final Application app = RuntimeEnvironment.getApplication();
	private final StartHost host = new StartHost();
	private Start start;
	private File home;
	private String server;
	private String base;
	private int status;
	private String location;

	@Before
	public void startProgram() throws Exception {
		// home lies under the external storage directory, so the media modes, which list
		// storage-wide, see its files along with cam.png at the storage root.
		home = new File(Environment.getExternalStorageDirectory(), "home");
		write("Docs/readme.txt", "hello world");
		write("Docs/unread.txt", "u");
		write("Docs/sub/notes.txt", "notes");
		write("Movies/clip.mp4", "video");
		write("Music/tune.ogg", "ogg");
		write("Apps/tool.apk", "apk");
		// This builds an ID3v1 tag: 128 bytes starting "TAG", the title from offset 3 and the
		// artist from offset 33. The streaming playlist shows these as "The Artist - Song Title".
		byte[] tag = new byte[128];
		System.arraycopy("TAGSong Title".getBytes(UTF_8), 0, tag, 0, 13);
		System.arraycopy("The Artist".getBytes(UTF_8), 0, tag, 33, 10);
		Files.write(write("Music/song.mp3", "mp3").toPath(), tag, java.nio.file.StandardOpenOption.APPEND);
		// The 64×48 size lets the wallpaper test recognise this picture. cam.png sits outside home
		// so it appears in the storage-wide picture mode but not under home.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", write("Pictures/red.png", ""));
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png",
				new File(Environment.getExternalStorageDirectory(), "cam.png"));
		// The archive's readme.txt collides with Docs/readme.txt, so unzipping shows the
		// overwrite. inner/in.txt shows that subfolders are recreated.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(write("Docs/archive.zip", "")))) {
			zip.putNextEntry(new ZipEntry("readme.txt"));
			zip.write("zipped".getBytes(UTF_8));
			zip.putNextEntry(new ZipEntry("inner/in.txt"));
			zip.write("in".getBytes(UTF_8));
		}

		int port;
		// The system picks a free port, and the socket is closed again so the program can bind
		// that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		host.setWifi(true);
		host.writeSettings(Integer.toString(port), home.getAbsolutePath());
		start = host.launch();
		// The test fails unless the program reports the serving status within 15 s.
		assertTrue(host.waitForStatus(R.string.serving, 15000));
		server = "http://127.0.0.1:" + port;
		// base is the listing URL of home; paths that do not start with "/" are appended to it.
		base = server + home.getAbsolutePath() + "/";
	}

	@After
	public void stopProgram() {
		start.finish();
		host.step();
	}

	private File write(String path, String text) throws IOException {
		File file = new File(home, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(UTF_8));
		return file;
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(home, path).toPath()), UTF_8);
	}

	private boolean exists(String path) {
		return new File(home, path).exists();
	}

	/**
	 * GET of a path below home (or, starting with "/", of the server), or with parts (name, file name or null,
	 * content, ...) a multipart POST, as the pages' forms send it.
	 */
	private String request(String path, String... parts) throws Exception {
		// A leading "/" addresses the server root, and anything else is relative to home.
		HttpURLConnection conn = (HttpURLConnection) new URL((path.startsWith("/") ? server : base) + path).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setReadTimeout(20000);
		if (parts.length > 0) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			StringBuilder body = new StringBuilder();
			// parts come in threes: field name, file name or null, and content. ("file", "a.txt",
			// "x") is an upload, while ("fileNames", null, "a:b/") is a plain field. A count that
			// is not a multiple of three would index past the end.
			for (int i = 0; i < parts.length; i += 3) {
				body.append("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\""
						+ (parts[i + 1] == null ? "" : "; filename=\"" + parts[i + 1] + "\"") + "\r\n\r\n" + parts[i + 2] + "\r\n");
			}
			// The closing boundary carries a trailing "--" after the last part.
			conn.getOutputStream().write((body + "--" + BOUNDARY + "--\r\n").getBytes(UTF_8));
		}
		status = conn.getResponseCode();
		// status and location are kept in fields for assertRedirectTo and for tests that check the
		// status directly.
		location = conn.getHeaderField("Location");
		try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	/** The answer is the redirect back to the listing of the given folder of home. */
	private void assertRedirectTo(String folder) {
		assertEquals(301, status);
		// The Location is a server-relative path: the home path, then the folder, still
		// URL-encoded where the request was.
		assertEquals(home.getAbsolutePath() + "/" + folder, location);
	}

	/** The files that a search or media page lists, by their paths below external storage. */
	private static List<String> listed(String page) {
		List<String> names = new ArrayList<String>();
		Matcher m = Pattern.compile("jstree-draggable\"><a href=\"([^\"]*)\"").matcher(page);
		while (m.find()) {
			// The storage path and its slash are cut off, so ".../home/Docs/readme.txt" becomes
			// "home/Docs/readme.txt".
			names.add(m.group(1).substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1));
		}
		return names;
	}

	@Test
	public void uploadWritesEachFileUnderAFreeNameOrOverwritesWithAction6() throws Exception {
		// Two files go in one post. readme.txt already exists, so the upload is saved as "(2)
		// readme.txt" and the original keeps its text.
		assertEquals("", request("Docs/", "file", "readme.txt", "new one", "file", "other.txt", "other"));
		assertRedirectTo("Docs/");
		assertEquals("hello world", read("Docs/readme.txt"));
		assertEquals("new one", read("Docs/(2) readme.txt"));
		assertEquals("other", read("Docs/other.txt"));

		// Action 6 writes over the existing file instead of choosing a free name.
		request("Docs/?action=6", "file", "readme.txt", "over");
		assertRedirectTo("Docs/");
		assertEquals("over", read("Docs/readme.txt"));

		// With the field "301" set to "false", the answer is 200 and not the redirect. The
		// Windows-style file name is cut to its last part, "late.txt".
		assertEquals("", request("Docs/", "301", null, "false", "file", "c:\\docs\\late.txt", "late"));
		assertEquals(200, status);
		assertEquals("late", read("Docs/late.txt"));
	}

	@Test
	public void createFolderMakesItUnderAFreeName() throws Exception {
		request("Docs/?action=17&name=New%20Folder");
		assertRedirectTo("Docs/");
		// The second request with the same name makes "(2) New Folder" beside the first.
		request("Docs/?action=17&name=New%20Folder");
		assertTrue(new File(home, "Docs/New Folder").isDirectory());
		assertTrue(new File(home, "Docs/(2) New Folder").isDirectory());
	}

	@Test
	public void renameRenamesFileAndFolder() throws Exception {
		request("Docs/readme.txt?action=21&name=read%20me.txt");
		assertRedirectTo("Docs/");
		// For a folder path, the trailing slash means the redirect goes to its parent, Docs/.
		request("Docs/sub/?action=21&name=folder");
		assertRedirectTo("Docs/");
		assertEquals("hello world", read("Docs/read me.txt"));
		assertEquals("notes", read("Docs/folder/notes.txt"));
		assertFalse(exists("Docs/readme.txt") || exists("Docs/sub"));
	}

	@Test
	public void deleteRemovesFileFolderAndSelection() throws Exception {
		request("Docs/readme.txt?action=1");
		assertRedirectTo("Docs/");
		request("Docs/sub/?action=1");
		assertRedirectTo("Docs/");
		// Action 13 deletes a colon-separated selection named relative to the requested folder,
		// here home itself, so the redirect is to "".
		request("?action=13", "fileNames", null, "Movies/clip.mp4:Music/");
		assertRedirectTo("");
		assertEquals(Arrays.asList("archive.zip", "unread.txt"), Arrays.asList(new File(home, "Docs").list()).stream().sorted().toList());
		assertFalse(exists("Movies/clip.mp4") || exists("Music"));
	}

	@Test
	public void copyCopiesFileFolderAndSelectionIntoTheNamedFolder() throws Exception {
		// The target is an absolute path, with the space encoded as %20, and the redirect keeps
		// that encoding.
		String copies = home.getAbsolutePath() + "/My%20Copies";
		request("Docs/readme.txt?action=2&name=" + copies);
		assertRedirectTo("My%20Copies/");
		request("Docs/sub/?action=2&name=" + copies);
		// The Selection folder does not exist beforehand; action 35 copies the selection into it,
		// as the reads below show.
		request("Docs/?action=35&name=" + copies + "/Selection", "fileNames", null, "unread.txt:sub/");
		assertRedirectTo("My%20Copies/Selection/");
		assertEquals("hello world", read("My Copies/readme.txt"));
		assertEquals("notes", read("My Copies/sub/notes.txt"));
		assertEquals("u", read("My Copies/Selection/unread.txt"));
		assertEquals("notes", read("My Copies/Selection/sub/notes.txt"));
		assertEquals("hello world", read("Docs/readme.txt"));
	}

	@Test
	public void copyIntoItsOwnFolderIsNamedCopyOf() throws Exception {
		String docs = home.getAbsolutePath() + "/Docs";
		// Copying into the file's own folder names the copy "Copy of readme.txt", with or without
		// a trailing slash. A second copy gets "(2) Copy of readme.txt".
		request("Docs/readme.txt?action=2&name=" + docs);
		request("Docs/readme.txt?action=2&name=" + docs + "/");
		request("Docs/?action=35&name=" + docs, "fileNames", null, "sub/");
		assertRedirectTo("Docs/");
		assertEquals("hello world", read("Docs/Copy of readme.txt"));
		assertEquals("hello world", read("Docs/(2) Copy of readme.txt"));
		assertEquals("notes", read("Docs/Copy of sub/notes.txt"));
	}

	@Test
	public void moveMovesFileFolderSelectionAndWhatIsDroppedOnTheTree() throws Exception {
		String moved = home.getAbsolutePath() + "/Moved/";
		// Action 42 moves one file or folder, and action 43 moves a selection named relative to
		// the requested folder.
		request("Docs/readme.txt?action=42&name=" + moved);
		assertRedirectTo("Moved/");
		request("Docs/sub/?action=42&name=" + moved);
		request("?action=43&name=" + moved, "fileNames", null, "Movies/clip.mp4:Apps/");
		assertRedirectTo("Moved/");
		// the tree pane's scripts join the parameters as they stand in the page
		request("Docs/unread.txt?action=42&amp;name=" + moved + "Tree/");
		assertRedirectTo("Moved/Tree/");
		// Read with "&amp;" as a separator, mode=41 is kept and carried into the redirect.
		request("Docs/?action=43&amp;name=" + moved + "Tree/&amp;mode=41", "fileNames", null, "archive.zip");
		assertRedirectTo("Docs/?mode=41");
		assertEquals("hello world", read("Moved/readme.txt"));
		assertEquals("notes", read("Moved/sub/notes.txt"));
		assertEquals("video", read("Moved/clip.mp4"));
		assertEquals("apk", read("Moved/Apps/tool.apk"));
		assertEquals("u", read("Moved/Tree/unread.txt"));
		assertTrue(exists("Moved/Tree/archive.zip"));
		// Every file and folder of Docs has been moved away, so Docs is left empty.
		assertEquals(0, new File(home, "Docs").list().length);
	}

	@Test
	public void moveIntoItsOwnFolderLeavesItWhereItIs() throws Exception {
		String docs = home.getAbsolutePath() + "/Docs/";
		// Moving into the folder it is already in leaves the file as it was, and the same holds
		// for Docs/sub selected into Docs.
		request("Docs/readme.txt?action=42&name=" + docs);
		assertRedirectTo("Docs/");
		request("?action=43&name=" + docs, "fileNames", null, "Docs/sub/");
		assertEquals(Arrays.asList("archive.zip", "readme.txt", "sub", "unread.txt"),
				Arrays.asList(new File(home, "Docs").list()).stream().sorted().toList());
	}

	@Test
	public void zipPacksAFolderBesideItAndASelectionIntoItsFolder() throws Exception {
		// Action 3 packs a folder into "sub.zip" beside it, with entries named relative to the
		// folder.
		request("Docs/sub/?action=3");
		assertRedirectTo("Docs/");
		try (ZipFile zip = new ZipFile(new File(home, "Docs/sub.zip"))) {
			assertEquals("notes", new String(zip.getInputStream(zip.getEntry("notes.txt")).readAllBytes(), UTF_8));
		}
		// Action 14 packs a selection into an archive in the requested folder, named with four
		// digits, a dash and more, ending ".zip". Folder entries keep their prefix, as in
		// "sub/notes.txt".
		request("Docs/?action=14", "fileNames", null, "readme.txt:sub/");
		assertRedirectTo("Docs/");
		File[] zips = new File(home, "Docs").listFiles((dir, name) -> name.matches("\\d{4}-.*\\.zip"));
		try (ZipFile zip = new ZipFile(zips[0])) {
			assertNotNull(zip.getEntry("readme.txt"));
			assertNotNull(zip.getEntry("sub/notes.txt"));
		}
	}

	@Test
	public void unzipExtractsBesideTheArchiveOverwritingWhatIsThere() throws Exception {
		// Action 4 extracts beside the archive. The existing readme.txt, which held "hello world",
		// is overwritten with "zipped".
		request("Docs/archive.zip?action=4");
		assertRedirectTo("Docs/");
		assertEquals("zipped", read("Docs/readme.txt"));
		assertEquals("in", read("Docs/inner/in.txt"));

		new File(home, "Docs/archive.zip").renameTo(new File(home, "Apps/archive.zip"));
		// The selection also names tool.apk, which is not an archive, yet the answer is still the
		// redirect and archive.zip is unpacked.
		request("Apps/?action=34", "fileNames", null, "archive.zip:tool.apk");
		assertRedirectTo("Apps/");
		assertEquals("in", read("Apps/inner/in.txt"));
	}

	@Test
	public void hideMediaWritesNomediaAndTheMediaModesLeaveTheFolderOut() throws Exception {
		// Action 36 writes .nomedia into the folder, and action 37 removes it again.
		request("Pictures/?action=36");
		assertRedirectTo("Pictures/");
		assertTrue(exists("Pictures/.nomedia"));
		// With .nomedia present, picture mode 28 leaves out Pictures/red.png and lists only
		// cam.png.
		assertEquals(Arrays.asList("cam.png"), listed(request("/?mode=28&view=38")));
		request("Pictures/?action=37");
		assertRedirectTo("Pictures/");
		assertFalse(exists("Pictures/.nomedia"));
	}

	@Test
	public void rescanMediaAnswersItsStatusAndAnnouncesTheStorage() throws Exception {
		// A request for rescan_media.xml in any folder answers XML whose STATUS holds the
		// rescanning text.
		String answer = request("Pictures/rescan_media.xml");
		assertTrue(answer.contains("<STATUS>" + app.getString(R.string.rescanning_media) + "</STATUS>"));
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The last broadcast is the media-mounted announcement for the storage root.
		Intent mounted = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_MOUNTED, mounted.getAction());
		assertEquals(Uri.fromFile(Environment.getExternalStorageDirectory()), mounted.getData());
	}

	@Test
	public void wallpaperIsSetFromThePicture() throws Exception {
		// The static field is cleared first, so a value left by an earlier test cannot satisfy the
		// checks.
		HostWallpaperManager.wallpaper = null;
		request("Pictures/red.png?action=39");
		assertRedirectTo("Pictures/");
		assertEquals(64, HostWallpaperManager.wallpaper.getWidth());
		assertEquals(48, HostWallpaperManager.wallpaper.getHeight());
	}

	@Test
	public void ringtoneIsSetToTheSongAsTheMediaScannerFindsIt() throws Exception {
		request("Music/song.mp3?action=32");
		assertRedirectTo("Music/");
		String ringtone = null;
		// The ringtone setting is polled every 50 ms for up to 10 s, because it is set only once
		// the media scanner has found the song.
		for (long end = System.currentTimeMillis() + 10000; ringtone == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			ringtone = Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE);
		}
		assertTrue(ringtone, ringtone.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/"));
		try (Cursor cursor = app.getContentResolver().query(Uri.parse(ringtone),
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			// The canonical path is compared because that is the form held in the DATA column.
			assertEquals(new File(home, "Music/song.mp3").getCanonicalPath(), cursor.getString(0));
		}
	}

	@Test
	public void installOpensThePackageInstallerOnTheApk() throws Exception {
		request("Apps/tool.apk?action=22");
		assertRedirectTo("Apps/");
		// Action 22 starts an ACTION_VIEW activity for the APK file with the package-archive MIME
		// type.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File(home, "Apps/tool.apk")), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void searchFindsFilesBelowTheFolderByPartOfTheName() throws Exception {
		// The search is case-insensitive and matches part of the name below the requested folder,
		// so "READ" finds readme.txt and unread.txt.
		assertEquals(Arrays.asList("home/Docs/readme.txt", "home/Docs/unread.txt"), listed(request("?mode=31&search=READ")));
		// a term in quotes stands in the page as it was typed
		String quoted = request("?mode=31&search=%22read%22");
		// The quotes are escaped as &quot; both in the result heading, which reports 0 matches,
		// and in the search field.
		assertTrue(quoted.contains("<li>\"&quot;read&quot;\" (0)</li>") && quoted.contains("name=\"search\" value=\"&quot;read&quot;\""));
	}

	@Test
	public void aSearchWithAStarMatchesWholeNamesToThePattern() throws Exception {
		// With a star, the pattern must match the whole name, so "READ*" matches readme.txt but
		// not unread.txt.
		assertEquals(Arrays.asList("home/Docs/readme.txt"), listed(request("?mode=31&search=READ*")));
	}

	@Test
	public void mediaModesListThePhonesPicturesVideosAndMusicAndTheOverviewItsTree() throws Exception {
		// Modes 28, 29 and 30 list pictures, videos and music from the whole storage. Mode 41
		// answers the tree overview, whose nodes are fetched from /res/get_node.html.
		assertEquals(Arrays.asList("cam.png", "home/Pictures/red.png"), listed(request("/?mode=28&view=38")));
		assertEquals(Arrays.asList("home/Movies/clip.mp4"), listed(request("/?mode=29&view=38")));
		assertEquals(Arrays.asList("home/Music/song.mp3", "home/Music/tune.ogg"), listed(request("/?mode=30")));
		String overview = request("/?mode=41");
		assertTrue(overview.contains("\"checkbox\"") && overview.contains("\"url\" : \"/res/get_node.html\""));
	}

	@Test
	public void slideshowShowsTheFoldersPicturesAndStreamPlaysItsMusicUnderTheMediaStoresTitles() throws Exception {
		// A folder with pictures offers a slideshow of them, and a folder with music offers a
		// stream link to action 20.
		assertTrue(request("Pictures/").contains("javascript:$.prettyPhoto.open(['red.png'],['red.png'],['']);"));
		assertTrue(request("Music/").contains("href=\"?action=20\""));
		String playlist = request("Music/?action=20");
		// The title comes from the ID3 tag. tune.ogg has no tag, so its entry shows
		// MediaStore.UNKNOWN_STRING as the artist and the name without extension as the title.
		assertTrue(playlist, playlist.contains("#EXTINF:-1,The Artist - Song Title\n"));
		assertTrue(playlist, playlist.contains("#EXTINF:-1," + MediaStore.UNKNOWN_STRING + " - tune\n"));
	}

	@Test
	public void wrongInputGivesItsErrorPage() throws Exception {
		// messages[i] is the text expected on pages[i]: an empty folder name, a missing file to
		// delete, a missing file to rename, unzipping a non-archive, and an upload without a file
		// name.
		int[] messages = { R.string.no_name_found_create_directory, R.string.cannot_find_file_or_directory,
				R.string.rename_failed, R.string.file_could_not_be_unzipped, R.string.filename_not_valied };
		String[] pages = {
				request("Docs/?action=17&name="),
				request("Docs/gone.txt?action=1"),
				request("Docs/gone.txt?action=21&name=here.txt"),
				request("Apps/tool.apk?action=4"),
				request("Docs/", "file", "", "nameless"),
		};
		for (int i = 0; i < pages.length; i++) {
			assertTrue(pages[i], pages[i].contains(app.getString(R.string.error)) && pages[i].contains(app.getString(messages[i])));
		}
		// The failed rename must not have made the target file.
		assertFalse(exists("Docs/here.txt"));
	}
}
