/*
 * Starts a FileExplorerPage web server on a free local port with a temporary home folder and talks
 * to it over real HTTP. Before each test, four files of chosen sizes and dates plus one folder are
 * written, and the home path is stored in the "FileExplorerWiFiSettings" preferences the server is
 * built with. The tests check the redirect from "/" to the home listing and the sort orders of the
 * listing and the playlist. They also check how request paths are decoded and how the password
 * login, its cookie and a shutdown before start behave. request and get send the requests and
 * return either the body or, for 302 answers, the Set-Cookie header.
 */
package com.lanroro.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.lanroro.FileExplorerWiFiLib.FileExplorerPage;
import com.lanroro.fileexplorerwifipro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web server started the way WSS starts it, on a temporary home folder, asked over real HTTP. */
@RunWith(RobolectricTestRunner.class)
public class FileListingThreadTest {

	/**
	 * TemporaryFolder makes a new folder for each test and deletes it afterwards, so the files
	 * written in startServer never carry over.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home;
	private int port;
	private FileExplorerPage server;

	@Before
	public void startServer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The folder holds four files and the folder "d", which keeps their names, sizes, dates
		// and types distinct for the sort checks.
		home = tmp.newFolder("home");
		// sizes a < e < c < b; types mp3 (b) < mp4 (a) < ogg (c) < wav (e); dates c oldest, then a, e, b newest
		write("a.mp4", 10, 2000000000000L);
		write("b.mp3", 30, 4000000000000L);
		write("c.ogg", 20, 1000000000000L);
		write("e.wav", 15, 3000000000000L);
		assertTrue(new File(home, "d").mkdir());

		// The preference file name must match the one passed to FileExplorerPage in serve, or the
		// server would not see this home folder.
		context.getSharedPreferences("FileExplorerWiFiSettings", Context.MODE_PRIVATE).edit()
				.putString(context.getString(R.string._homeDirKey), home.getAbsolutePath()).commit();
		serve(context);
	}

	private void serve(Context context) throws Exception {
		// Binding port 0 lets the system choose a free port. The probe socket is closed before the
		// server binds that port.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		server = new FileExplorerPage(context, "FileExplorerWiFiSettings", "127.0.0.1", port, false);
		server.start();
	}

	@After
	public void stopServer() {
		// The server is shut down after each test, including the login test, which replaces the
		// one started here.
		server.shutdown();
	}

	@Test
	public void aServerStoppedBeforeItsThreadRunsEnds() throws Exception {
		// as WSS stops a server whose start failed after it was made
		FileExplorerPage stopped = new FileExplorerPage(RuntimeEnvironment.getApplication(), "FileExplorerWiFiSettings", "127.0.0.1", 0, false);
		// Here shutdown is called before start, so the thread's run must notice the earlier stop
		// and return. join waits up to 5 s for that.
		stopped.shutdown();
		stopped.start();
		stopped.join(5000);
		assertFalse(stopped.isAlive());
	}

	private void write(String name, int size, long modified) throws Exception {
		File file = new File(home, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		// setLastModified can fail on some file systems, and the date sort checks depend on these
		// times.
		assertTrue(file.setLastModified(modified));
	}

	private String get(String path, int expectedStatus) throws Exception {
		return request(path, null, null, expectedStatus);
	}

	/**
	 * cookie and form are optional. Redirects are not followed, so a 302 answer is returned as its
	 * Set-Cookie header instead of a body.
	 */
	private String request(String path, String cookie, String form, int expectedStatus) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		// Without this, a 302 from /login would be followed and the test would never see the
		// cookie it sets.
		conn.setInstanceFollowRedirects(false);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		// The path is used as the assertion message so a failing request can be identified.
		assertEquals(path, expectedStatus, conn.getResponseCode());
		if (expectedStatus == 302) {
			return conn.getHeaderField("Set-Cookie");
		}
		// Answers of 400 or more have their body on the error stream, and getInputStream would
		// throw for them.
		try (InputStream in = expectedStatus < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			return body.toString(StandardCharsets.UTF_8.name());
		}
	}

	private String homeUrl() {
		// The absolute home path doubles as the URL path. The trailing slash asks for the folder
		// listing.
		return home.getAbsolutePath() + "/";
	}

	@Test
	public void rootRedirectsToTheHomeFolderWhoseListingIsServed() throws Exception {
		// This connection follows redirects by default, so getURL below reports the address the
		// "/" request ended at.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
		conn.setReadTimeout(20000);
		assertEquals(200, conn.getResponseCode());
		assertEquals(homeUrl(), conn.getURL().getPath());
		String page = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The default order lists the folder first, marked by "/", then the files by name.
		assertEquals(Arrays.asList("d/", "a.mp4", "b.mp3", "c.ogg", "e.wav"), listedNames(page));
		assertTrue(page.contains("name=\"search\""));
	}

	private static List<String> names(Pattern pattern, String text) {
		List<String> names = new ArrayList<String>();
		Matcher m = pattern.matcher(text);
		while (m.find()) {
			names.add(m.group(1));
		}
		return names;
	}

	private static List<String> listedNames(String page) {
		// Each listed entry has a checkbox whose name attribute is its URL-encoded file name.
		return names(Pattern.compile("class=\"chkbox\" name=\"([^\"]*)\""), page);
	}

	@Test
	public void eachOrderSortsTheListingAndThePlaylistTheSameWay() throws Exception {
		// Each row holds an order code followed by the files in the order it should produce. Codes
		// 7, 9, 11 and 15 are the descending variants of date, name, size and type.
		String[][] orders = {
				{"7", "b.mp3", "e.wav", "a.mp4", "c.ogg"}, // date descending, folders last
				{"8", "c.ogg", "a.mp4", "e.wav", "b.mp3"},
				{"9", "e.wav", "c.ogg", "b.mp3", "a.mp4"}, // name
				{"10", "a.mp4", "b.mp3", "c.ogg", "e.wav"},
				{"11", "b.mp3", "c.ogg", "e.wav", "a.mp4"}, // size
				{"12", "a.mp4", "e.wav", "c.ogg", "b.mp3"},
				{"15", "e.wav", "c.ogg", "a.mp4", "b.mp3"}, // type
				{"16", "b.mp3", "a.mp4", "c.ogg", "e.wav"},
		};
		for (String[] order : orders) {
			List<String> files = Arrays.asList(order).subList(1, order.length);
			boolean descending = Arrays.asList("7", "9", "11", "15").contains(order[0]);
			List<String> expected = new ArrayList<String>(files);
			// The folder goes last in descending orders and first otherwise. For order 7, [b, e,
			// a, c] becomes [b, e, a, c, d/]; for 8, d/ is put at index 0.
			expected.add(descending ? expected.size() : 0, "d/");

			String page = get(homeUrl() + "?order=" + order[0], 200);
			assertEquals("order " + order[0], expected, listedNames(page));

			// action=20 answers a playlist holding files only, one URL per line, so it is compared
			// with the files without "d/".
			String playlist = get(homeUrl() + "?action=20&order=" + order[0], 200);
			assertEquals("playlist order " + order[0], files,
					names(Pattern.compile("(?m)^http://127\\.0\\.0\\.1:\\d+" + Pattern.quote(home.getAbsolutePath()) + "/(.+)$"), playlist));
		}
	}

	@Test
	public void requestPathsKeepPlusSignsAndLonePercentSigns() throws Exception {
		// In the path, '+' stays a plus and a '%' not followed by two hex digits stays as it is
		// ("%.t" here).
		assertEquals("/a+b 100%.txt", server.decodeUrl("/a+b%20100%.txt"));
		assertEquals("/a+b 100%.txt", server.decodeUrl("/a%2Bb%20100%25.txt"));
		// %C3%A9 is decoded as UTF-8 to é, while the trailing "%2" is incomplete and is kept
		// literally.
		assertEquals("/caf\u00e9 50%2", server.decodeUrl("/caf%C3%A9%2050%2"));
		assertEquals("/it's", server.decodeUrl("/it%27s"));
		// After the '?', the query follows form encoding: '+' becomes a space and %2B a plus sign.
		assertEquals("/a+b/?search=a b+", server.decodeUrl("/a+b/?search=a+b%2B")); // form-encoded query

		try (FileOutputStream out = new FileOutputStream(new File(home, "a+b 100%.txt"))) {
			out.write("plus and percent".getBytes(StandardCharsets.UTF_8));
		}
		// The same decoding is used when a file is served, so a name with a plus, a space and a
		// percent sign can be fetched.
		assertEquals("plus and percent", get(homeUrl() + "a+b%20100%.txt", 200));
		// In the listing, '+', ' ' and '%' are encoded as %2B, %20 and %25.
		assertTrue(get(homeUrl(), 200).contains("name=\"a%2Bb%20100%25.txt\""));
	}

	@Test
	public void loginReadsThePostedPasswordAndSetsTheCookieThatOpensTheFiles() throws Exception {
		// The running server is shut down and a new one started only after the password settings
		// are saved.
		server.shutdown();
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("FileExplorerWiFiSettings", Context.MODE_PRIVATE).edit()
				.putBoolean(context.getString(R.string._requirePasswordKey), true)
				.putString(context.getString(R.string._passwordKey), "se+cret 100%").commit();
		serve(context);

		assertTrue(get(homeUrl(), 200).contains("name=\"password\""));
		// A wrong password answers 401 with the error text and the login form again.
		String wrong = request("/login", null, "password=wrong", 401);
		assertTrue(wrong.contains("The password is incorrect") && wrong.contains("name=\"password\""));
		// the form as a browser posts it: a space as '+'
		String setCookie = request("/login", null, "password=se%2Bcret+100%25", 302);
		// The cookie value is "cookie" followed by at least 20 word characters, and its path is
		// "/".
		assertTrue(setCookie, setCookie.matches("id=cookie\\w{20,}; path=/"));
		// The id is the text between "id=" and the first ';', for example "cookieAbc…".
		String id = setCookie.substring("id=".length(), setCookie.indexOf(';'));
		// The cookie header is sent as a browser would send it, with another cookie before the id.
		String files = request(homeUrl(), "treeview=1; id=" + id, null, 200);
		assertEquals(5, listedNames(files).size());
		// logout deletes the cookie; without it, or with another id, the password is asked again
		assertTrue(files.contains("<a href='javascript:deleteCookie(\"" + id + "\")'>Logout</a>"));
		// "cookie" alone, without the random part, does not match the issued id, so the form is
		// shown.
		assertTrue(request(homeUrl(), "id=cookie; treeview=1", null, 200).contains("name=\"password\""));
		// a posted action without the cookie is not run either
		assertTrue(request(homeUrl() + "?action=13", null, "fileNames=a.mp4", 200).contains("name=\"password\""));
		// The file still exists, proving the delete-selection action 13 was refused.
		assertTrue(new File(home, "a.mp4").exists());
	}
}
