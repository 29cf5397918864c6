package com.lanroro.server;

import a.a.a.c.ai;

import com.lanroro.filemanager.AppUtils;
import com.lanroro.filemanager.FileUtils;
import com.lanroro.fileexplorerwifipro.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.message.BasicHttpResponse;

public class FileListingThread extends Thread {

	public static final int MAX_PERCENT = 100;
	public static final int DEFAULT_DPI = 72;
	public static final float DEFAULT_SCALE = 100f;
	public static final int HALF_PERCENT = 50;
	public static final String FILE_SUFFIX = ".qwerty.os";
	public static final int ROWS_PER_PAGE = 20;
	public static final int MAX_CONNECTIONS = 100;
	public static final int MIN_CONNECTIONS = 20;
	public static final float MAX_WIDTH = 250;
	protected boolean running;
	protected Context context;
	protected ServerSocket serverSocket;
	protected ExecutorService threadPool;
	protected String batteryLevel;
	protected volatile int progress;
	protected boolean mufStyleEnabled = true;
	protected boolean uploadEnabled;
	protected boolean gridEnabled;

	Comparator<File> fileComparator = new FileNameAscendingComparator(this);

	BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);

	public static final String ACTION_PARAM = "action";
	
	protected String buildStylesheetLinks() {
		String s = "<link rel=\"stylesheet\" type=\"text/css\" href=\"/res/common_css_v1.css\">\r\n";
		s += "<link rel=\"stylesheet\" type=\"text/css\" href=\"/res/pretty_photo.css\" media=\"screen\">\r\n";
		s += "<link rel=\"stylesheet\" type=\"text/css\" href=\"/res/pop.css\" media=\"screen\">\r\n";
		if (uploadEnabled) {
			if (mufStyleEnabled) {
				s += "<link rel=\"stylesheet\" type=\"text/css\" href=\"/res/muf_style.css\">\r\n";
			} else {
				s += "<link rel=\"stylesheet\" type=\"text/css\" href=\"/res/swfupload.css\">\r\n";
			}
		}
		s += getEndNewline();
		return s;
	}

	protected String buildPageHtml(boolean includeSpanish) {
		String s = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n";
		s += "<HTML>\r\n";
		s += "<HEAD>\r\n";
		s += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\r\n";
		s += "<TITLE>" + getServerName() + "</TITLE>\r\n";
		s += getScriptTags();
		s += buildStylesheetLinks();
		s += "</HEAD>\r\n";
		s += getBodyTag();
		s += lineBreak(includeSpanish);
		s += "%s\r\n";
		s += getLineBreak();
		if (gridEnabled) {
			s += getTrailingNewline();
		}
		s += "<script type=\"text/javascript\" charset=\"utf-8\">";
		s += "  $(document).ready(function(){";
		s += "    $(\"a[rel^='prettyPhoto']\").prettyPhoto({";
		s += "        overlay_gallery: false,";
		s += "        slideshow: 12000,";
		s += "        theme: 'pp_default',";
		s += "        social_tools: false";
		s += "      });";
		s += "  });";
		s += "  $(document).ready(function(){";
		s += "    $(\"#openHelp\").click(function () {";
		s += "      $(\"#helpDiv\").slideToggle('fast');";
		s += "      return false;";
		s += "    });";
		s += "    $(\"#closeHelp\").click(function () {";
		s += "      $(\"#helpDiv\").slideToggle('fast');";
		s += "      return false;";
		s += "    });";
		s += "  });";
		s += "  $(document).ready(function(){";
		s += "    $.pop();";
		s += "  });";
		s += "  var lastChecked = null;";
		s += "  $(document).ready(function() {";
		s += "    var $chkboxes = $(\".chkbox\");";
		s += "    $chkboxes.click(function(event) {";
		s += "      if(!lastChecked) {";
		s += "        lastChecked = this;";
		s += "        return;";
		s += "      }";
		s += "      if(event.shiftKey) {";
		s += "        var start = $chkboxes.index(this);";
		s += "        var end = $chkboxes.index(lastChecked);";
		s += "        $chkboxes.slice(Math.min(start,end), Math.max(start,end)+ 1).attr('checked', lastChecked.checked);";
		s += "      }";
		s += "      lastChecked = this;";
		s += "    });";
		s += "  });";
		s += "</script>";
		s += "</BODY>\r\n";
		s += "</HTML>\r\n";
		return s;
	}

	protected String buildWideButton(String label, String href, String style, boolean doubleQuoted) {
		String quote = "'";
		if (doubleQuoted) {
			quote = "\"";
		}
		return "<a class=\"sandal_button_wide\" href=" + quote + href + quote + " style=\"" + style + "\">" + label + "</a>";
	}

	protected void sendOk(DefaultHttpServerConnection conn) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	protected void sendFile2(DefaultHttpServerConnection conn, File file) {
		try {
			HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
			String extension = (file.getName().lastIndexOf(".") == -1 ? "-" : file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()));
			String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			response.setHeader("Content-Type", mimetype == null ? "application/x-sandal" : mimetype);
			response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
			response.setHeader("Content-Length", "" + file.length());
			InputStreamEntity entity = new InputStreamEntity(new FileInputStream(file), file.length());
			response.setEntity(entity);
			conn.sendResponseHeader(response);
			conn.sendResponseEntity(response);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	protected void sendRedirect(DefaultHttpServerConnection conn, String path) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 301, "Moved Permanently");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Location", path);
		response.setHeader("Content-Type", "text/html");
		conn.sendResponseHeader(response);
	}

	protected void sendDirectoryListing(DefaultHttpServerConnection conn, String dirPath, boolean includeFiles) throws IOException, HttpException {
		String name = "";
		String absPath = "";
		String s = "";
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Content-Type", "text/html");
		StringBuilder sb = new StringBuilder("");
		File root = new File(dirPath);
		if (root.exists() && root.isDirectory()) {
			if (root.listFiles() != null) {
				if (root.listFiles().length > 0) {
					// separate the files and folders
					File[] children = root.listFiles();
					Vector<File> filesVector = new Vector<File>();
					Vector<File> dirsVector = new Vector<File>();
					for (File file : children) {
						if (file.isDirectory()) {
							dirsVector.add(file);
						} else if (includeFiles) {
							filesVector.add(file);
						}
					}
					File[] directories = dirsVector.toArray(new File[dirsVector.size()]);
					File[] files = filesVector.toArray(new File[filesVector.size()]);
					Arrays.sort(directories, fileComparator);
					Arrays.sort(files, fileComparator);
					// append the sorted files & folders into a single array
					File[] result = (File[]) a.a.a.c.a_2.b(directories, files);
					// build a list item per entry
					for (File file : result) {
						String type = "";
						name = file.getName();
						absPath = file.getAbsolutePath();
						s = ai.e(name);
						String t = encodeUrl(absPath);
						if (file.isFile()) {
							if (FileUtils.hasExtension(file, context.getResources().getStringArray(R.array.picture))) {
								type = "picture";
							} else if (FileUtils.hasExtension(file, context.getResources().getStringArray(R.array.music))) {
								type = "music";
							} else if (FileUtils.hasExtension(file, context.getResources().getStringArray(R.array.film))) {
								type = "film";
							} else if (FileUtils.hasExtension(file, context.getResources().getStringArray(R.array.zip))) {
								type = "zip";
							} else if (FileUtils.hasExtension(file, context.getResources().getStringArray(R.array.playlist))) {
								type = "playlist";
							} else if (FileUtils.hasExtension(file, context.getResources().getStringArray(R.array.pdf))) {
								type = "pdf";
							} else if (FileUtils.hasExtension(file, context.getResources().getStringArray(R.array.csv))) {
								type = "csv";
							} else if (FileUtils.hasExtension(file, context.getResources().getStringArray(R.array.excel))) {
								type = "excel";
							} else if (FileUtils.hasExtension(file, context.getResources().getStringArray(R.array.powerpoint))) {
								type = "powerpoint";
							} else if (FileUtils.hasExtension(file, context.getResources().getStringArray(R.array.web))) {
								type = "web";
							} else if (FileUtils.hasExtension(file, context.getResources().getStringArray(R.array.word))) {
								type = "word";
							} else {
								type = "page";
							}
						} else {
							type = "folder";
						}
						if (file.isDirectory()) {
							String archiveUrl = t + "/";
							sb.append("<li id=\"" + archiveUrl + "\" nodepath=\"" + archiveUrl + "\" rel=\"" + type + "\" class=\"jstree-closed\">" + "<a href=\"" + archiveUrl + "\">" + s
									+ "</a></li>");
						} else {
							if (type.equalsIgnoreCase("picture")) {
								sb.append("<li id=\"" + t + "\" nodepath=\"" + t + "\" rel=\"" + type + "\"><a href=\"javascript:$.prettyPhoto.open(['" + t + "'],['" + s + "'],['']);\">" + s
										+ "</a></li>");
							} else {
								sb.append("<li id=\"" + t + "\" nodepath=\"" + t + "\" rel=\"" + type + "\"><a href=\"" + t + "\" target=\"_blank\">" + s + "</a></li>");
							}
						}
					}
				}
			}
		}
		response.setEntity(new StringEntity(sb.toString()));
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	protected void sendNotFound(DefaultHttpServerConnection conn) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 404, "NOT FOUND");
		response.setEntity(new StringEntity("NOT FOUND"));
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}


	protected void sendThumbnail(DefaultHttpServerConnection conn, File file) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Content-Type", "image/jpeg");
		Bitmap bitmap = AppUtils.decodeFileSampled(file.getAbsolutePath(), 400);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		response.setHeader("Content-Length", "" + baos.size());
		ByteArrayEntity entity = new ByteArrayEntity(baos.toByteArray());
		response.setEntity(entity);
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	/**
	 * Sends the given path to the client as a zip attachment
	 * 
	 * @param conn
	 * @param path
	 */
	protected void sendZipped(DefaultHttpServerConnection conn, String path) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Content-Type", "application/zip");
		File file = new File(path);
		response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + ".zip\"");
		ZipStreamingEntity entity = new ZipStreamingEntity(context, path);

		response.setEntity(entity);
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	protected String encodeUrl(String str) {
		return ai.e(str.replace("%", "%25").replace(" ", "%20").replace("+", "%2B").replace("'", "%27").replace("#", "%23"));
	}


	protected String absolutePathOf(File file) {
		return file.getAbsolutePath().substring(0);
	}

	protected String parentPath(String str) {
		return (str.indexOf("/") > -1 ? str.substring(0, str.lastIndexOf("/") + 1) : "");
	}

	protected String encodePath(String path) {
		String encodedPath = "";
		StringTokenizer st = new StringTokenizer(path, "/", false);
		String t;
		while (st.hasMoreTokens()) {
			t = st.nextToken();
			try {
				encodedPath += URLEncoder.encode(t, "utf8") + "/";
			} catch (UnsupportedEncodingException e) {
				encodedPath = "";
				break;
			}
		}
		return encodedPath;
	}

	protected String rootedPath(String path) {
		return "/" + path;
	}

	public void shutdown() {
		running = false;
		context.unregisterReceiver(batteryReceiver);
		context = null;
		try {
			serverSocket.close();
		} catch (Exception e) {
			// ignore
		}
		threadPool.shutdown();
	}

	protected void sendProgress(DefaultHttpServerConnection conn) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Content-Type", "text/xml");
		response.setEntity(new StringEntity(String.format("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><PROGRESS>%d</PROGRESS></DOCUMENT>", progress)));
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	protected void sendFileSize(DefaultHttpServerConnection conn, File file) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Content-Type", "text/xml");
		String size = "N/A";
		try {
			size = FileUtils.formatSize(FileUtils.getSize(file));
		} catch (Exception e) {
			// ignore
		}
		response.setEntity(new StringEntity(String.format("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><SIZE>%s</SIZE></DOCUMENT>", size)));
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	public void startServer() {
		new Thread(new StoragePathResolver(this)).start();
	}

	protected void sendBatteryLevel(DefaultHttpServerConnection conn) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Content-Type", "text/xml");
		response.setEntity(new StringEntity(String.format("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><BATTREMAINING>%s</BATTREMAINING></DOCUMENT>", batteryLevel)));
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	protected String loginFailedPage() {
		String response = "<BR><span class=\"sandal_small_text_bold_red\">" + getLocalizedString(R.string.password_incorect, true, false) + "</span><BR>\r\n";
		return buildLoginPage(response);
	}

	protected String buildLoginPage(String messageStr) {
		String title = "<span class=\"sandal_small_text_bold_white\">" + getLocalizedString(R.string.enter_password, true, false) + "</span><BR>";
		String button = "<input type=\"submit\" class=\"sandal_button\" value=\"" + getLocalizedString(R.string.login, true, false) + "\"/></form>";
		String html = "";
		html += "<table border=\"0\" cellspacing=\"0\" cellpadding=\"16\" width=\"100%\">";
		html += "<tr><td style=\"vertical-align:top;\">";
		html += title;
		html += "<form method=\"POST\" style=\"margin: 0px; padding: 0px;\" action=\"/login\" enctype=\"application/x-www-form-urlencoded\"/>";
		html += "<input type=\"password\" name=\"password\"/>";
		html += button;
		html += messageStr;
		html += "</td></tr>";
		html += "</table>";
		html += "<br>";
		return html;
	}

	protected void sendWifiSignal(DefaultHttpServerConnection conn) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Content-Type", "text/xml");

		WifiManager wifiManager = null;
		try {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
			wifiManager = null;
		}

		String ss = "N/A";
		int rssi = 0;

		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			rssi = wifiInfo.getRssi();
		}

		// map the RSSI in dBm to a percentage in steps of 5
		if (rssi <= -97.75) {
			ss = "0";
		} else if (rssi > -97.75 && rssi <= -95.5) {
			ss = "5";
		} else if (rssi > -95.5 && rssi <= -93.25) {
			ss = "10";
		} else if (rssi > -93.25 && rssi <= -91) {
			ss = "15";
		} else if (rssi > -91 && rssi <= -88.75) {
			ss = "20";
		} else if (rssi > -88.75 && rssi <= -86.5) {
			ss = "25";
		} else if (rssi > -86.5 && rssi <= -84.25) {
			ss = "30";
		} else if (rssi > -84.25 && rssi <= -82) {
			ss = "35";
		} else if (rssi > -82 && rssi <= -79.75) {
			ss = "40";
		} else if (rssi > -79.75 && rssi <= -77.5) {
			ss = "45";
		} else if (rssi > -77.5 && rssi <= -75.25) {
			ss = "50";
		} else if (rssi > -75.25 && rssi <= -73) {
			ss = "55";
		} else if (rssi > -73 && rssi <= -70.75) {
			ss = "60";
		} else if (rssi > -70.75 && rssi <= -68.5) {
			ss = "65";
		} else if (rssi > -68.5 && rssi <= -66.25) {
			ss = "70";
		} else if (rssi > -66.25 && rssi <= -64) {
			ss = "75";
		} else if (rssi > -64 && rssi <= -61.75) {
			ss = "80";
		} else if (rssi > -61.75 && rssi <= -59.5) {
			ss = "85";
		} else if (rssi > -59.5 && rssi <= -57.25) {
			ss = "90";
		} else if (rssi > -57.25 && rssi <= -55) {
			ss = "95";
		} else if (rssi > -55) {
			ss = "100";
		}

		response.setEntity(new StringEntity(String.format("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><WIFISIGNALSTRENTH>%s</WIFISIGNALSTRENTH></DOCUMENT>", ss)));
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	protected String getSpacer() {
		return "<div style=\"line-height: 6px\">&nbsp;</div>";
	}

	protected String gradientBackgroundStyle(String color) {
		return "background-color: " + color + "; background-image: url(/res/gradient.png); background-repeat: repeat-x; background-position:top;";
	}

	protected void sendRescanMedia(DefaultHttpServerConnection conn) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Content-Type", "text/xml");
		try {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + FileUtils.getExternalStoragePath())));
			response.setEntity(new StringEntity(String.format("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><STATUS>%s</STATUS></DOCUMENT>",
					getLocalizedString(R.string.rescanning_media, false, true))));
		} catch (Exception e) {
			response.setEntity(new StringEntity(String.format("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><STATUS>%s</STATUS></DOCUMENT>",
					getLocalizedString(R.string.rescanning_media_failed, false, true))));
		}
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	protected String getLineBreak() {
		return "\r\n";
	}

	protected String getTrailingNewline() {
		return "\r\n";
	}

	protected String getEndNewline() {
		return "\r\n";
	}
}
