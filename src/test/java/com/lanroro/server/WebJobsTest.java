/*
 * Starts a real FileExplorerPage HTTP server on a free loopback port for each test and checks its
 * answers with HttpURLConnection. The server browses a temporary home folder seeded with two
 * pictures, a fake video and APK, text files, a zip and 101 files in Many. Settings reach the
 * server only through the "FileExplorerWiFiSettings" shared preferences, which are written before
 * the server is constructed; serve can run again after shutdown to restart with other settings.
 * Helpers build space-escaped folder URLs, read bodies including error bodies, and pull names out
 * of HTML with regexes or out of zip archives.
 */
package com.lanroro.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.lanroro.FileExplorerWiFiLib.FileExplorerPage;
import com.lanroro.fileexplorerwifipro.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Web jobs I over real HTTP: browsing views, paging, the tree pane, downloads, thumbnails, the status
 * XML, static files and error pages. The home folder's name has a space.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

	/**
	 * TemporaryFolder deletes the home folder and everything in it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private File home;
	private String base;
	private FileExplorerPage server;

	@Before
	public void startServer() throws Exception {
		// The space in the name checks %20 escaping in URLs and '+' in the tree pane's
		// form-encoded query.
		home = tmp.newFolder("my home");
		// At 640x480 the photo is larger than a thumbnail and gets scaled, while the 10x10 PNG is
		// smaller and is sent unchanged.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", file("Pictures/photo.jpg"));
		ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", file("Pictures/small.png"));
		write("Movies/clip.mp4", "not a video");
		write("Apps/app.apk", "not an apk");
		write("Docs/readme.txt", "hello");
		write("Docs/Sub/note.txt", "note");
		write("archive.zip", "zip");
		// The names run from f101 to f201, all three digits, so name order matches number order
		// and the paging asserts can predict which file starts each page.
		for (int i = 101; i <= 201; i++) {
			write("Many/f" + i + ".txt", "");
		}
		serve(false);
	}

	private void serve(boolean alwaysPaginate) throws Exception {
		// commit writes synchronously, so the preferences are in place before the server below is
		// constructed and reads them.
		context.getSharedPreferences("FileExplorerWiFiSettings", Context.MODE_PRIVATE).edit()
				.putString(context.getString(R.string._homeDirKey), home.getAbsolutePath())
				.putBoolean(context.getString(R.string._alwaysPaginateKey), alwaysPaginate).commit();
		int port = freePort();
		server = new FileExplorerPage(context, "FileExplorerWiFiSettings", "127.0.0.1", port, false);
		server.start();
		base = "http://127.0.0.1:" + port;
	}

	@After
	public void stopServer() {
		server.shutdown();
	}

	/**
	 * Port 0 makes the OS pick a free port, and the socket is closed at the end of the try so the
	 * server can bind that port.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket probe = new ServerSocket(0)) {
			return probe.getLocalPort();
		}
	}

	private File file(String name) {
		File file = new File(home, name);
		// Parent folders are created first because ImageIO and Files.write do not create missing
		// directories.
		file.getParentFile().mkdirs();
		return file;
	}

	private void write(String name, String text) throws IOException {
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private String dir(String name) {
		// Only spaces are escaped; the absolute path already starts with "/", so the result is a
		// ready URL path such as "/tmp/x/my%20home/Pictures/".
		return (home.getAbsolutePath() + "/" + name).replace(" ", "%20");
	}

	private HttpURLConnection open(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		// Redirects are not followed, so each test sees the server's own response and not the page
		// a redirect points to.
		conn.setInstanceFollowRedirects(false);
		return conn;
	}

	private static byte[] body(HttpURLConnection conn) throws IOException {
		// For a status of 400 or above getInputStream throws, so the error stream is read instead;
		// the error page tests depend on this.
		try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			return in.readAllBytes();
		}
	}

	private String page(String path) throws IOException {
		return new String(body(open(path)), StandardCharsets.UTF_8);
	}

	private byte[] raw(int id) throws IOException {
		try (InputStream in = context.getResources().openRawResource(id)) {
			return in.readAllBytes();
		}
	}

	/**
	 * Returns capture group 1 of every match, in the order the matches appear in the text.
	 */
	private static List<String> all(String regex, String text) {
		List<String> found = new ArrayList<String>();
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			found.add(m.group(1));
		}
		return found;
	}

	private static List<String> zipEntries(byte[] zip) throws IOException {
		List<String> names = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				names.add(entry.getName());
			}
		}
		// Sorted so the assertions do not depend on the order of entries inside the archive.
		Collections.sort(names);
		return names;
	}

	@Test
	public void eachViewListsTheFolderWithItsParentLink() throws Exception {
		// View code 23 lists checkboxes and small action=40 icons, 24 shows action=25 thumbnails
		// with checkboxes, and 38 shows thumbnails without checkboxes.
		String details = page(dir("Pictures/?view=23"));
		assertEquals(Arrays.asList("photo.jpg", "small.png"), all("class=\"chkbox\" name=\"([^\"]*)\"", details));
		assertTrue(details.contains("src=\"photo.jpg?action=40\""));
		String thumbnails = page(dir("Pictures/?view=24"));
		assertEquals(2, all("class=\"chkbox\" name=\"([^\"]*)\"", thumbnails).size());
		assertTrue(thumbnails.contains("<img class=\"thumbImage\" src=\"photo.jpg?action=25\""));
		String grid = page(dir("Pictures/?view=38"));
		assertFalse(grid.contains("class=\"chkbox\""));
		assertTrue(grid.contains("<img class=\"thumbImage\" src=\"small.png?action=25\""));
		for (String view : Arrays.asList(details, thumbnails, grid)) {
			assertTrue(view.contains("<a href=\"../\"><img"));
		}

		// below the root the parent link leads to the root's listing
		String top = home.getAbsolutePath().split("/")[1];
		// A top-level folder has no parent folder to link to, so its parent link goes to the root
		// listing.
		assertTrue(page("/" + top + "/").contains("<a href=\"/?dirpath=/\"><img"));
		assertTrue(page("/?dirpath=/").contains("class=\"chkbox\" name=\"" + top + "/\""));
	}

	private List<String> listedPage(String query) throws IOException {
		// Only file links followed by a target attribute match, and group 1 is the file name.
		return all("href=\"(f\\d+\\.txt)\" target", page(dir("Many/?" + query)));
	}

	@Test
	public void thumbnailViewsArePagedAndTheDetailsViewOnlyWhenPagingIsOn() throws Exception {
		// With 25 entries per page, 101 files make 5 pages; the current page's number is shown in
		// brackets.
		String first = page(dir("Many/?view=38"));
		assertTrue(first.contains("<a href=\"?page=1&amp;view=38\">[1]</a>"));
		assertTrue(first.contains("<a href=\"?page=5&amp;view=38\">5</a>"));
		List<String> names = listedPage("view=38");
		assertEquals(25, names.size());
		assertEquals("f101.txt", names.get(0));
		List<String> second = listedPage("view=24&page=2");
		// Page 2 covers the 26th to 50th files, f126 to f150, and page 5 holds only f201.
		assertEquals(Arrays.asList(25, "f126.txt", "f150.txt"), Arrays.asList(second.size(), second.get(0), second.get(24)));
		assertEquals(Arrays.asList("f201.txt"), listedPage("view=24&page=5"));
		// Page 9 is beyond the 5 pages, and the server shows the first page.
		assertEquals(names, listedPage("view=38&page=9")); // past the last page: the first
		// Without always-paginate the details view is not paged: it lists all 101 files and shows
		// no page links.
		assertEquals(101, listedPage("view=23").size());
		assertFalse(page(dir("Many/")).contains("?page="));

		server.shutdown();
		// With always-paginate on, the details view shows 100 entries per page, so page 2 holds
		// only the 101st file, f201.
		serve(true);
		assertEquals(100, listedPage("").size());
		assertEquals(Arrays.asList("f201.txt"), listedPage("page=2"));
	}

	@Test
	public void treePaneNodesListAFoldersSubfoldersAndFiles() throws Exception {
		// jsTree asks with the path form-encoded, a space as '+'
		String query = "?nodepath=" + home.getAbsolutePath().replace("/", "%2F").replace(" ", "+") + "%2F";
		String withFiles = page("/res/get_node.html" + query);
		// The path is quoted so that characters such as dots match literally; node paths in the
		// answer escape the space as %20.
		String prefix = Pattern.quote(home.getAbsolutePath().replace(" ", "%20") + "/");
		// Folders come first, in name order and marked rel folder, followed by files; the zip is
		// marked rel zip, and text files sit only in subfolders.
		assertEquals(Arrays.asList("Apps/\" rel=\"folder", "Docs/\" rel=\"folder", "Many/\" rel=\"folder", "Movies/\" rel=\"folder",
				"Pictures/\" rel=\"folder", "archive.zip\" rel=\"zip"), all("<li id=\"[^\"]*\" nodepath=\"" + prefix + "([^\"]*\" rel=\"[^\"]*)\"", withFiles));
		// Without files only the five folders remain as nodes.
		assertEquals(5, all("<li id=\"([^\"]*)\"", page("/res/get_node_no_files.html" + query)).size());
	}

	@Test
	public void downloadsAFileAFolderAndASelection() throws Exception {
		// A plain fetch sends the file inline, while action=5 adds an attachment
		// Content-Disposition.
		assertEquals("hello", page(dir("Docs/readme.txt")));
		HttpURLConnection attachment = open(dir("Docs/readme.txt?action=5"));
		assertEquals("attachment; filename=\"readme.txt\"", attachment.getHeaderField("Content-Disposition"));
		assertEquals("hello", new String(body(attachment), StandardCharsets.UTF_8));

		// A folder download is a zip named after the folder, whose entries are relative to that
		// folder.
		HttpURLConnection folder = open(dir("Docs/?action=5"));
		assertEquals("attachment; filename=\"Docs.zip\"", folder.getHeaderField("Content-Disposition"));
		assertEquals(Arrays.asList("Sub/note.txt", "readme.txt"), zipEntries(body(folder)));

		// action=18 posts a multipart form whose "filenames" field lists colon-separated names
		// relative to the requested folder, here home; the entries keep their Docs/ prefix.
		HttpURLConnection selection = open(dir("?action=18"));
		// Enabling output makes HttpURLConnection send the request as a POST.
		selection.setDoOutput(true);
		selection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		selection.getOutputStream().write(("--XyZ\r\nContent-Disposition: form-data; name=\"filenames\"\r\n\r\n"
				+ "Docs/:archive.zip\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
		// Reading a header sends the request and waits for the response.
		assertEquals("application/zip", selection.getHeaderField("Content-Type"));
		byte[] zip = body(selection);
		assertEquals(Arrays.asList("Docs/Sub/note.txt", "Docs/readme.txt", "archive.zip"), zipEntries(zip));
		// the download ends with the zip's end record, nothing after it
		assertArrayEquals(new byte[] {'P', 'K', 5, 6}, Arrays.copyOfRange(zip, zip.length - 22, zip.length - 18));
		// the same zip read from the entity's own stream ends where the zip ends
		try (InputStream in = new FileStreamEntity(context, new File[] {file("Docs"), file("archive.zip")}, home).getContent()) {
			assertEquals(zipEntries(zip), zipEntries(in.readAllBytes()));
		}
	}

	@Test
	public void thumbnailsOfPicturesVideosAndApksOrTheTypesIcon() throws Exception {
		BufferedImage large = ImageIO.read(new ByteArrayInputStream(body(open(dir("Pictures/photo.jpg?action=25")))));
		// 640x480 is scaled to 120x90, keeping the 4:3 ratio, while action=40 gives a 20x20
		// square.
		assertEquals(Arrays.asList(120, 90), Arrays.asList(large.getWidth(), large.getHeight()));
		BufferedImage small = ImageIO.read(new ByteArrayInputStream(body(open(dir("Pictures/photo.jpg?action=40")))));
		assertEquals(Arrays.asList(20, 20), Arrays.asList(small.getWidth(), small.getHeight()));
		// a picture smaller than a thumbnail is sent as it is
		assertArrayEquals(Files.readAllBytes(file("Pictures/small.png").toPath()), body(open(dir("Pictures/small.png?action=25"))));

		// a video or an APK without a picture of its own gets its type's icon
		for (String action : Arrays.asList("25", "40")) {
			assertEquals("image/png", open(dir("Movies/clip.mp4?action=" + action)).getHeaderField("Content-Type"));
			assertEquals("image/png", open(dir("Apps/app.apk?action=" + action)).getHeaderField("Content-Type"));
		}
	}

	@Test
	public void statusXmlTellsFolderSizeProgressBatteryAndWifiSignal() throws Exception {
		// what the phone's system sends and holds
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
		// Runs pending main-looper work so the sticky battery intent is delivered before the
		// server asks for it.
		shadowOf(Looper.getMainLooper()).idle();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The server is expected to report this -60 as 85 in the signal XML.
		shadowOf(info).setRssi(-60);
		shadowOf(wifi).setConnectionInfo(info);

		// Docs holds "hello" (5 bytes) and Sub/note.txt "note" (4 bytes), so the total is 9, shown
		// as "9.0 bytes".
		assertTrue(page(dir("Docs/?action=26")).endsWith("<DOCUMENT><SIZE>9.0 bytes</SIZE></DOCUMENT>"));
		// Progress reads 0 when no job has run.
		assertTrue(page(dir("progress.xml")).endsWith("<DOCUMENT><PROGRESS>0</PROGRESS></DOCUMENT>"));
		assertTrue(page("/batt_remaining.xml").endsWith("<DOCUMENT><BATTREMAINING>42</BATTREMAINING></DOCUMENT>"));
		assertTrue(page("/wifi_signal_strength.xml").endsWith("<WIFISIGNALSTRENTH>85</WIFISIGNALSTRENTH></DOCUMENT>"));
	}

	@Test
	public void staticFilesTitleImagesAndTheProVersionPage() throws Exception {
		// paths and types are parallel arrays, and the path is passed as the assertion message so
		// a failure names the URL.
		String[] paths = {"/res/folder.png", "/favicon.ico", "/res/wifi_title.png", "/res/wifi_pro_title.png"};
		String[] types = {"image/png", "image/x-icon", "image/png", "image/png"};
		for (int i = 0; i < paths.length; i++) {
			assertEquals(paths[i], types[i], open(paths[i]).getHeaderField("Content-Type"));
		}
		// The _v1 URLs serve exactly the bytes of these raw resources.
		int[] resources = {R.raw.common_js, R.raw.common_css};
		paths = new String[] {"/res/common_js_v1.js", "/res/common_css_v1.css"};
		types = new String[] {"application/javascript", "text/css"};
		for (int i = 0; i < paths.length; i++) {
			HttpURLConnection conn = open(paths[i]);
			assertEquals(paths[i], types[i], conn.getHeaderField("Content-Type"));
			assertArrayEquals(paths[i], raw(resources[i]), body(conn));
		}
		assertTrue(page(dir("pro_version.html")).contains("Feature not available"));
	}

	@Test
	public void errorPagesForAMissingPathAndAFailedZip() throws Exception {
		// The message shows the unescaped absolute path of the missing folder.
		assertTrue(page(dir("nothing/")).contains("Cannot find file or directory " + home.getAbsolutePath() + "/nothing/"));
		// An '&' in the path comes back HTML-escaped as &amp; in the page.
		assertTrue(page(dir("Tom & Jerry/")).contains("Cannot find file or directory " + home.getAbsolutePath() + "/Tom &amp; Jerry/"));

		// The symlink points to a file that does not exist, so zipping Broken fails.
		Files.createSymbolicLink(file("Broken/dangling.txt").toPath(), new File(home, "gone").toPath());
		// Read as ISO-8859-1 so that any bytes decode and the error text can be searched.
		String zip = new String(body(open(dir("Broken/?action=5"))), StandardCharsets.ISO_8859_1);
		assertTrue(zip.contains("Directory could not be zipped download"));
	}
}
