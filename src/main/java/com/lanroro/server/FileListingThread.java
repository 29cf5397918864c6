/*
 * Runs a small HTTP or HTTPS server on the device that lets a browser list, search, upload,
 * download, zip, copy, move and delete files, and read media, battery and Wi-Fi status. run()
 * queues each accepted socket on threadPool inside a SocketHandler, and handleSocket reads one
 * request from a socket: it parses the URI and query, checks the login cookie against cookieId,
 * then redirects or hands control to the on... hooks, handleMultipleFiles or sendNotFound. Pages
 * are HTML strings from buildDirectoryPage that sendHtmlPage wraps in the buildPageHtml template,
 * while handleResource serves bundled scripts, images and small XML status replies. Settings read
 * once in the constructor, plus progress and batteryLevel, are shared by all worker threads.
 */
package com.lanroro.server;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import app.common.text.util.HtmlUtils;
import com.lanroro.fileexplorerwifipro.R;
import com.lanroro.filemanager.ApkIconLoader;
import com.lanroro.filemanager.AppUtils;
import com.lanroro.filemanager.FileNameFilter;
import com.lanroro.filemanager.FileUtils;
import com.lanroro.filemanager.ImageThumbnails;
import com.lanroro.filemanager.StorageFiles;
import com.lanroro.filemanager.VideoThumbnails;
import com.lanroro.filemanager.WallpaperSetter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.RequestLine;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;

/**
 * Extends Thread only for run(): the constructor already binds the listening socket and reads the
 * settings, so a port in use or a keystore that fails to load makes construction fail before
 * start() is ever called.
 */
public class FileListingThread extends Thread {
	
	// Indicates whether or not the server is listening for requests
	protected volatile boolean running;
	
	// The hostname for the server
	protected String host;
	// The port number that the server listens on
	protected int port;
	
	// The socket object used to listen for requests
	protected ServerSocket serverSocket;
	
	// Indicates if the server socket is created with SSL
	protected boolean useSsl;
	
	// The name of the saved preferences
	protected String prefsName;
	
	// Media scanner connection, not connected at start
	protected MediaScannerConnection mediaScanner;
	
	// A flag to indicate whether or not we should prompt for a password
	// before the user can browse.
	protected boolean requirePassword;
	
	// The password that we use to restrict access
	protected String password;
	
	// Indicates if the user is allowed to upload multiple files at once
	protected boolean uploadEnabled;
	
	// Indicates if the user is allowed to see file action icons
	protected boolean actionIcons;
	
	// Indicates if we always want to paginate when we are looking
	// at a list of files
	protected boolean alwaysPaginate;
	
	// How many thumbnails per page
	protected float thumbnailsPerPage;
	
	// Indicates if the user wants to see icons next to the thumbnails
	protected boolean thumbIcons;
	
	// The context that we are running in
	protected Context context;
	
	/**
	 * Set to true by the constructor; when false, buildDirectoryPage leaves the picture, video,
	 * music, camera and tree-page buttons out of the header bar and shows only the folder button.
	 */
	protected boolean mediaModesEnabled;
	
	/**
	 * Set to true by the constructor; buildDirectoryPage draws the search form only while this is
	 * set and the page is a plain listing or a search result.
	 */
	protected boolean searchEnabled;
	
	// The id of the login cookie: a random value made when the server
	// starts, which only a correct password hands out
	protected String cookieId;
	
	// The progress of the current upload
	protected volatile int progress;
	
	// Thread pool used by the server
	protected ExecutorService threadPool;
	
	// Indicates if we show files in a grid or in a list
	protected boolean gridEnabled;
	
	// Css colour params
	protected String headerColor;
	/**
	 * CSS colour placed under the gradient image of column headers, page navigation rows, the
	 * breadcrumb bar and panel labels; headerColor is used instead for the top bars and for the
	 * highlighted mode button.
	 */
	protected String bodyStyle;
	
	// Custom path to camera folder
	protected File cameraDirectory;
	/**
	 * Link target of the camera button, written as cameraUrl followed by ?view=38; the button is
	 * drawn only when cameraDirectory is set, and both stay null as the constructor leaves them.
	 */
	protected String cameraUrl;	
	
	// The home directory, where the root redirects to
	protected String homeDirectory;
	
	// string used for battery level.
	protected String batteryLevel;
	
	// Constant definitions
	public static final String FILE_SUFFIX = ".qwerty.os";
	
	public static final int MAX_CONNECTIONS = 100;
	public static final int MIN_CONNECTIONS = 20;	

	// Action constants
	public static final String ACTION_PARAM = "action";
	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_VIEW = "view";
	public static final String SEARCH_ACTION = "search";
	public static final String DEFAULT_ACTION = "7";
	public static final String VIEW_MODE = "8";
	public static final String PORT_NUMBER = "22";
	
	// Parameter constants
	public static final String PARAM_DIR_PATH = "dirpath";
	public static final String PARAM_PAGE = "page";
	public static final String PARAM_ORDER ="order";
	public static final String PARAM_MODE = "mode";
	public static final String PARAM_NAME ="name";
	public static final String PARAM_NODE_PATH = "nodepath";
	
	// Message code constants passed between server and client
	public static final String CODE_2 = "2";
	public static final String CODE_3 = "3";
	public static final String CODE_4 = "4";
	public static final String CODE_5 = "5";
	public static final String CODE_6 = "6";
	public static final String CODE_7 = "7";
	public static final String CODE_8 = "8";
	public static final String CODE_9 = "9";
	public static final String CODE_10 = "10";
	public static final String CODE_11 = "11";
	public static final String CODE_12 = "12";
	public static final String CODE_13 = "13";
	public static final String CODE_14 = "14";
	public static final String CODE_15 = "15";
	public static final String CODE_16 = "16";
	public static final String CODE_17 = "17";
	public static final String CODE_18 = "18";
	public static final String CODE_19 = "19";
	public static final String CODE_20 = "20";
	public static final String CODE_21 = "21";
	public static final String CODE_22 = "22";
	public static final String CODE_23 = "23";
	public static final String CODE_24 = "24";
	public static final String CODE_25 = "25";
	public static final String CODE_26 = "26";
	public static final String CODE_27 = "27";
	public static final String CODE_28 = "28";
	public static final String CODE_29 = "29";
	public static final String CODE_30 = "30";
	public static final String CODE_31 = "31";
	public static final String CODE_32 = "32";
	public static final String CODE_33 = "33";
	public static final String CODE_34 = "34";
	public static final String CODE_35 = "35";
	public static final String CODE_36 = "36";
	public static final String CODE_37 = "37";
	public static final String CODE_38 = "38";
	public static final String CODE_39 = "39";
	public static final String CODE_40 = "40";
	public static final String CODE_41 = "41";
	public static final String CODE_42 = "42";
	public static final String CODE_43 = "43";
	public static final String CODE_A = "A";
	public static final String CODE_1 = "1";
	public static final String CODE_2_ALT = "2";
	public static final String CODE_3_ALT = "3";
	public static final String CODE_30_ALT = "30";
	
	/**
	 * Edge length in pixels of the APK icon that sendFileOrThumbnail sends for a preview request
	 * (action 25); the small icon for action 40 is 20 pixels.
	 */
	public static final int ICON_SIZE_LARGE = 72;
	
	// Tree dark png
	public static final String RES_TREE_DARK_PNG = "/res/tree_dark.png";
	
	// Javascripts
	public static final String RES_ONLOAD_JS = "/res/onload.js";
	public static final String RES_HANDLERS_JS = "/res/handlers.js";
	
	// Sprites
	public static final String RES_OVERVIEW_PNG = "/res/overview.png";
	public static final String RES_DOWNLOAD_PNG = "/res/download.png";
	public static final String RES_DETAILS_PNG = "/res/details.png";
	public static final String RES_FOLDER_PNG = "/res/folder.png";
	public static final String RES_UPLOAD_PNG = "/res/upload.png";
	public static final String RES_RINGTONE_PNG = "/res/ringtone.png";
	public static final String RES_INSTALL_PNG = "/res/install.png";
	public static final String RES_COMPRESS_PNG = "/res/compress.png";
	public static final String RES_UNCOMPRESS_PNG = "/res/uncompress.png";
	public static final String RES_WALLPAPER_PNG = "/res/wallpaper.png";
	public static final String RES_CAMERA_PNG = "/res/camera.png";
	public static final String RES_WORD_PNG = "/res/word.png";
	public static final String RES_FILM_PNG = "/res/film.png";
	public static final String RES_PICTURE_PNG = "/res/picture.png";
	public static final String RES_PDF_PNG = "/res/pdf.png";
	public static final String RES_MUSIC_PNG = "/res/music.png";
	public static final String RES_ZIP_PNG = "/res/zip.png";
	public static final String RES_POWERPOINT_PNG = "/res/powerpoint.png";
	public static final String RES_PLAYLIST_PNG = "/res/playlist.png";
	public static final String RES_WEB_PNG = "/res/web.png";
	public static final String RES_EXCEL_PNG = "/res/excel.png";
	public static final String RES_PARENTDIR_PNG = "/res/parentdir.png";
	public static final String RES_PAGE_PNG = "/res/page.png";
	public static final String RES_CSV_PNG = "/res/csv.png";
	public static final String RES_ASC_PNG = "/res/asc.png";
	public static final String RES_DESC_PNG = "/res/desc.png";
	public static final String RES_SIZE_PNG = "/res/size.png";
	public static final String RES_GRID_PNG = "/res/grid.png";
	public static final String RES_CANCELBUTTON_GIF = "/res/cancelbutton.gif";
	public static final String RES_CLOSE_PNG = "/res/close.png";
	public static final String RES_HELP_PNG = "/res/help.png";
	public static final String RES_SEARCH_PNG = "/res/search.png";
	public static final String RES_DELETE_PNG = "/res/delete.png";
	public static final String RES_COPY_PNG = "/res/copy.png";
	public static final String RES_CROSS_PNG = "/res/cross.png";
	public static final String RES_SHADOW_PNG = "/res/shadow.png";
	public static final String RES_GRADIENT_PNG = "/res/gradient.png";
	public static final String RES_COLLAPSE_PNG = "/res/collapse.png";
	public static final String RES_EXPAND_PNG = "/res/expand.png";
	public static final String RES_RENAME_PNG = "/res/rename.png";
	
	// Tree node pages
	public static final String RES_GET_NODE_HTML = "/res/get_node.html";
	public static final String RES_GET_NODE_NO_FILES_HTML = "/res/get_node_no_files.html";
	
	// Light square icons
	public static final String RES_LIGHT_SQUARE_SPRITE_PNG = "/res/light_square/sprite.png";
	public static final String RES_LIGHT_SQUARE_BTN_NEXT_PNG = "/res/light_square/btnNext.png";
	public static final String RES_LIGHT_SQUARE_BTN_PREVIOUS_PNG = "/res/light_square/btnPrevious.png";
	public static final String RES_LIGHT_SQUARE_DEFAULT_THUMBNAIL_GIF = "/res/light_square/default_thumbnail.gif";
	public static final String RES_LIGHT_SQUARE_LOADER_GIF = "/res/light_square/loader.gif";
	
	// Dark square icons
	public static final String RES_DARK_SQUARE_SPRITE_PNG = "/res/dark_square/sprite.png";
	public static final String RES_DARK_SQUARE_BTN_NEXT_PNG = "/res/dark_square/btnNext.png";
	public static final String RES_DARK_SQUARE_BTN_PREVIOUS_PNG = "/res/dark_square/btnPrevious.png";
	public static final String RES_DARK_SQUARE_DEFAULT_THUMBNAIL_GIF = "/res/dark_square/default_thumbnail.gif";
	public static final String RES_DARK_SQUARE_LOADER_GIF = "/res/dark_square/loader.gif";
	public static final String RES_DARK_SQUARE_CONTENT_PATTERN_PNG = "/res/dark_square/contentPattern.png";
	
	// Light rounded icons
	public static final String RES_LIGHT_ROUNDED_SPRITE_PNG = "/res/light_rounded/sprite.png";
	public static final String RES_LIGHT_ROUNDED_BTN_NEXT_PNG = "/res/light_rounded/btnNext.png";
	public static final String RES_LIGHT_ROUNDED_BTN_PREVIOUS_PNG = "/res/light_rounded/btnPrevious.png";
	public static final String RES_LIGHT_ROUNDED_DEFAULT_THUMBNAIL_GIF = "/res/light_rounded/default_thumbnail.gif";
	public static final String RES_LIGHT_ROUNDED_LOADER_GIF = "/res/light_rounded/loader.gif";
	
	// Dark rounded icons
	public static final String RES_DARK_ROUNDED_SPRITE_PNG = "/res/dark_rounded/sprite.png";
	public static final String RES_DARK_ROUNDED_BTN_NEXT_PNG = "/res/dark_rounded/btnNext.png";
	public static final String RES_DARK_ROUNDED_BTN_PREVIOUS_PNG = "/res/dark_rounded/btnPrevious.png";
	public static final String RES_DARK_ROUNDED_DEFAULT_THUMBNAIL_GIF = "/res/dark_rounded/default_thumbnail.gif";
	public static final String RES_DARK_ROUNDED_LOADER_GIF = "/res/dark_rounded/loader.gif";
	public static final String RES_DARK_ROUNDED_CONTENT_PATTERN_PNG = "/res/dark_rounded/contentPattern.png";
	
	// Default icons
	public static final String RES_DEFAULT_SPRITE_PNG = "/res/default/sprite.png";
	public static final String RES_DEFAULT_SPRITE_X_PNG = "/res/default/sprite_x.png";
	public static final String RES_DEFAULT_SPRITE_Y_PNG = "/res/default/sprite_y.png";
	public static final String RES_DEFAULT_SPRITE_NEXT_PNG = "/res/default/sprite_next.png";
	public static final String RES_DEFAULT_SPRITE_PREV_PNG = "/res/default/sprite_prev.png";
	public static final String RES_DEFAULT_LOADER_GIF = "/res/default/loader.gif";
	public static final String RES_DEFAULT_DEFAULT_THUMB_PNG = "/res/default/default_thumb.png";
	
	// JS and CSS files
	public static final String RES_MUF_SCRIPT_JS = "/res/muf_script.js";
	public static final String RES_MUF_STYLE_CSS = "/res/muf_style.css";
	public static final String RES_MUF_ICONS_PNG = "/res/muf_icons.png";
	public static final String RES_COMMON_JS = "/res/common_js_v1.js";
	public static final String RES_COMMON_CSS = "/res/common_css_v1.css";
	
	// JQuery libraries
	public static final String RES_JQUERY_LATEST_JS = "/res/jquery_latest.js";
	public static final String RES_JQUERY_MIGRATE_JS = "/res/jquery_migrate.js";
	public static final String RES_JQUERY_KNOB_JS = "/res/jquery_knob.js";
	public static final String RES_JQUERY_JSTREE_JS = "/res/jquery_jstree.js";
	public static final String RES_JQUERY_COOKIE_JS = "/res/jquery_cookie.js";
	public static final String RES_JQUERY_POP_JS = "/res/jquery_pop.js";
	public static final String RES_JQUERY_PRETTY_PHOTO_JS = "/res/jquery_pretty_photo.js";
	public static final String RES_JQUERY_UI_WIDGET_JS = "/res/jquery_ui_widget.js";
	public static final String RES_JQUERY_MULTIFILE_JS = "/res/jquery_multifile.js";
	public static final String RES_JQUERY_IFRAME_TRANSPORT_JS = "/res/jquery_iframe_transport.js";
	public static final String RES_JQUERY_FILEUPLOAD_JS = "/res/jquery_fileupload.js";
	public static final String RES_JQUERY_HOTKEYS_JS = "/res/jquery_hotkeys.js";
	
	// CSS files
	public static final String RES_POP_CSS = "/res/pop.css";
	public static final String RES_PRETTY_PHOTO_CSS = "/res/pretty_photo.css";
	public static final String RES_SWFUPLOAD_CSS = "/res/swfupload.css";
	public static final String RES_THEMES_DEFAULT_STYLE_CSS = "/res/themes/default/style.css";
	
	// Resource directory
	public static final String RES_DIR = "/res/";
		
	// Icons
	public static final String RES_THUMBNAILS_PNG = "/res/thumbnails.png";
	
	// Theme icons
	public static final String RES_THEMES_DEFAULT_D1_PNG = "/res/themes/default/d1.png";
	public static final String RES_THEMES_DEFAULT_D2_GIF = "/res/themes/default/d2.gif";
	public static final String RES_THEMES_DEFAULT_THROBBER_GIF = "/res/themes/default/throbber.gif";
	
	// Banners
	public static final String RES_AMAZON_APPSTORE_PNG = "/res/amazon_appstore.png";
	public static final String RES_ANDROIDPIT_PNG = "/res/androidpit.png";
	public static final String RES_ANDROID_MARKET_PNG = "/res/android_market.png";
	public static final String RES_APP_WORLD_PNG = "/res/app_world.png";
	public static final String RES_BARNES_AND_NOBLE_PNG = "/res/barnes_and_noble.png";
	public static final String RES_GOOGLE_PLAY_PNG = "/res/google_play.png";
	public static final String RES_BACKGROUND_PNG = "/res/background.png";
	public static final String RES_SLIDEME_PNG = "/res/slideme.png";
	public static final String RES_SWFUPLOAD_JS = "/res/swfupload.js";
	public static final String RES_SWFUPLOAD_SWFOBJECT_JS = "/res/swfupload.swfobject.js";
	public static final String RES_SWFUPLOAD_QUEUE_JS = "/res/swfupload.queue.js";
	public static final String RES_SWFUPLOAD_SWF = "/res/swfupload.swf";
	public static final String RES_FILEPROGRESS_JS = "/res/fileprogress.js";
	public static final String RES_BREADCRUMB_JPG = "/res/breadcrumb.jpg";
	
	// Facebook icons
	public static final String RES_FACEBOOK_SPRITE_PNG = "/res/facebook/sprite.png";
	public static final String RES_FACEBOOK_BTN_PREVIOUS_PNG = "/res/facebook/btnPrevious.png";
	public static final String RES_FACEBOOK_BTN_NEXT_PNG = "/res/facebook/btnNext.png";
	public static final String RES_FACEBOOK_CONTENT_PATTERN_BOTTOM_PNG = "/res/facebook/contentPatternBottom.png";
	public static final String RES_FACEBOOK_CONTENT_PATTERN_LEFT_PNG = "/res/facebook/contentPatternLeft.png";
	public static final String RES_FACEBOOK_CONTENT_PATTERN_TOP_PNG = "/res/facebook/contentPatternTop.png";
	public static final String RES_FACEBOOK_CONTENT_PATTERN_RIGHT_PNG = "/res/facebook/contentPatternRight.png";
	public static final String RES_FACEBOOK_DEFAULT_THUMBNAIL_GIF = "/res/facebook/default_thumbnail.gif";
	public static final String RES_FACEBOOK_LOADER_GIF = "/res/facebook/loader.gif";
	
	// Images
	public static final String RES_MINI_BLOGGER_PNG = "/res/mini_blogger.png";
	public static final String RES_MINI_FACEBOOK_PNG = "/res/mini_facebook.png";
	public static final String RES_MINI_TWITTER_PNG = "/res/mini_twitter.png";
	public static final String RES_MUF_BORDER_IMAGE_PNG = "/res/muf_border_image.png";
	
	// Favicon
	public static final String FAVICON_ICO = "favicon.ico";
	
	// XML response templates and file names
	public static final String XML_PROGRESS = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><PROGRESS>%d</PROGRESS></DOCUMENT>";
	/**
	 * sendProgress, sendWifiSignal, sendBatteryLevel, sendFileSize and sendRescanMedia build their
	 * replies from literal copies of these templates, so a change to a template here has to be
	 * made there as well.
	 */
	public static final String XML_WIFI_SIGNAL = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><WIFISIGNALSTRENTH>%s</WIFISIGNALSTRENTH></DOCUMENT>";
	public static final String XML_BATTERY_LEVEL = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><BATTREMAINING>%s</BATTREMAINING></DOCUMENT>";
	public static final String WIFI_SIGNAL_XML = "wifi_signal_strength.xml";
	public static final String BATTERY_XML = "batt_remaining.xml";
	public static final String RESCAN_MEDIA_XML = "rescan_media.xml";
	public static final String XML_SIZE = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><SIZE>%s</SIZE></DOCUMENT>";
	public static final String XML_STATUS = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><STATUS>%s</STATUS></DOCUMENT>";
	
	public static final String TYPE_FOLDER = "folder";
	public static final String TYPE_WORD = "word";
	public static final String TYPE_EXCEL = "excel";
	public static final String TYPE_FILM = "film";
	public static final String TYPE_PICTURE = "picture";
	public static final String TYPE_PDF = "pdf";
	public static final String TYPE_MUSIC = "music";
	public static final String TYPE_ZIP = "zip";
	public static final String TYPE_POWERPOINT = "powerpoint";
	public static final String TYPE_PLAYLIST = "playlist";
	public static final String TYPE_WEB = "web";
	public static final String TYPE_CSV = "csv";
	public static final String TYPE_PAGE = "page";
	public static final String TYPE_ROOT = "root";

	// Other constants
	public static final String PROGRESS_XML = "progress.xml";
	public static final String PROGRESS_1_PNG = "progress_1.png";
	public static final String PROGRESS_2_PNG = "progress_2.png";
	
	// Default colours
	public static final String HEADER_COLOR = "#471EFF";
	public static final String BODY_COLOR = "#B2B2B2";
	
	public static final float DEFAULT_SCALE = 100.0F;
	public static final int HALF_PERCENT = 50;
	public static final int MAX_PERCENT = 100;

	public static final int SIZE_180 = 180;
	public static final int SIZE_80 = 80;
	public static final int SIZE_120 = 120;
	public static final int ROWS_PER_PAGE = 20;
	public static final int DEFAULT_DPI = 72;
	public static final float MAX_WIDTH = 250;
	
	/**
	 * Trust managers used for the SSL server socket
	 */
	private static TrustManager[] trustManagers = 
		new TrustManager[] {new LoggingTrustManager()};

	/**
	 * True is the only value given here; it selects the drop-zone uploader scripts and styles.
	 * When false, getScriptTags, buildStylesheetLinks and the upload panel in buildDirectoryPage
	 * switch to the swfupload files and widgets.
	 */
	protected boolean mufStyleEnabled = true;


	// The comparator classes that we use to sort the files in the 
	// current folder
	Comparator<File> dateDescComparator = 
		new DateDescComparator(this);
	
	/**
	 * Each comparator gets this server. buildDirectoryPage and sendPlaylist pick one from the
	 * order code: 7 and 8 date, 11 and 12 size, 9 and 10 name, 15 and 16 type, where 7, 9, 11 and
	 * 15 are the descending ones.
	 */
	Comparator<File> dateAscComparator = 
		new DateAscComparator(this);

	Comparator<File> fileSizeDescComparator =
		new FileSizeDescendingComparator(this);
	
	Comparator<File> fileSizeAscComparator =
		new FileSizeAscendingComparator(this);
	
	Comparator<File> fileNameDescComparator =
		new FileNameDescendingComparator(this);
	
	/**
	 * fileComparator is also the fallback for an empty or unknown order code, the fixed order of
	 * grid view, and the order of every folder listed for the tree by sendDirectoryListing.
	 */
	Comparator<File> fileComparator =
		new FileNameAscendingComparator(this);
	
	Comparator<File> fileTypeDescComparator =
		new FileExtensionDescendingComparator(this);
	
	Comparator<File> fileTypeAscComparator =
		new FileExtensionAscendingComparator(this);
	
	// Battery receiver
	BroadcastReceiver batteryReceiver =
		new BatteryLevelReceiver(this);
	

	
	/**
	 * Binds the listening socket on port at once, plain or TLS, then loads the user settings from
	 * the named SharedPreferences. Any socket, keystore or TLS setup failure leaves as one of the
	 * declared exceptions, and no request is served until run() is started.
	 */
	public FileListingThread(Context cxt,
			String prefsName,
			String host,
			int port,
			boolean useSsl)
	throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {

		// Always create this thread with the highest priority possible
		this.setPriority(Thread.MAX_PRIORITY);
		
		// Save the context
		this.context = cxt;
		
		// Save the host details
		this.host = host;
		this.port = port;
		
		// Remember if we need to support ssl
		this.useSsl = useSsl;
		
		this.prefsName = prefsName;
		
		// Create the server socket
		if(this.useSsl) {
			// Server-side TLS: the key managers built from the keystore below supply the
			// certificate and key, the shared static trustManagers judge any certificate a client
			// presents, and a new SecureRandom seeds the context.
			SSLContext sslContext = SSLContext.getInstance("TLS");

			// Load our application keystore
			KeyStore sslKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// KeyStore.getDefaultType() is the platform default type, so the bundled raw resource
			// has to be stored in that format or load() throws and the constructor fails.
			InputStream inputStream = this.context.getResources().openRawResource(R.raw.lanroro);
			sslKeyStore.load(inputStream, "KEYSTORE_PASSWORD".toCharArray());

			// The same literal is used to open the store and to unlock its key entries, so both
			// must have been protected with it.
			KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyFactory.init(sslKeyStore, "KEYSTORE_PASSWORD".toCharArray());

			sslContext.init(keyFactory.getKeyManagers(), 
					trustManagers, 
					new SecureRandom());

			// Both branches bind on all interfaces at port; host is not used for binding and only
			// appears later in the URLs that sendPlaylist writes.
			SSLServerSocketFactory sslServerSocketFactory = 
				sslContext.getServerSocketFactory();

			// Create a new SSL server socket
			this.serverSocket = 
				(SSLServerSocket)sslServerSocketFactory.createServerSocket(this.port);
		}
		else {
			this.serverSocket = new ServerSocket(this.port);
		}

		this.serverSocket.setReuseAddress(true);

		// mediaScanner stays null until scanMedia opens a connection for a ringtone request.
		this.mediaScanner = null;

		// Get our preferences so we know what we're and not allowed to do
		SharedPreferences prefs = 
			this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);

		// Each setting is read with a key and a fallback taken from app resources, so the defaults
		// live in the resource files. Settings are read only here, so a changed preference takes
		// effect only with a new server object.
		this.requirePassword = 
			prefs.getBoolean(this.context.getResources().getString(R.string._requirePasswordKey), 
					this.context.getResources().getBoolean(R.bool._requirePasswordDef));

		// handleLogin compares this value with equals() against the URL-decoded posted password.
		this.password = 
			prefs.getString(this.context.getResources().getString(R.string._passwordKey), 
					this.context.getResources().getString(R.string._passwordDef));

		// uploadEnabled switches both the uploader scripts in getScriptTags and
		// buildStylesheetLinks and the upload widgets in the upload panel of buildDirectoryPage.
		this.uploadEnabled = 
			prefs.getBoolean(this.context.getResources().getString(R.string._multiSelectUploadKey),
					this.context.getResources().getBoolean(R.bool._multiSelectUploadDef));

		// Get whether action icons, pagination and thumbnails per page are on user preferences
		this.actionIcons = 
			prefs.getBoolean(this.context.getResources().getString(R.string._actionIconsKey),
					this.context.getResources().getBoolean(R.bool._actionIconsDef));

		// alwaysPaginate makes a plain listing split into pages of 100 rows even when it holds 250
		// entries or fewer.
		this.alwaysPaginate = 
			prefs.getBoolean(this.context.getResources().getString(R.string._alwaysPaginateKey),
					this.context.getResources().getBoolean(R.bool._alwaysPaginateDef));

		// Stored as a string and parsed here; thumbnail and grid views use it as their page size.
		// A stored value that is not a number makes Float.parseFloat throw NumberFormatException
		// out of the constructor.
		this.thumbnailsPerPage = 
			Float.parseFloat(prefs.getString(this.context.getResources().getString(R.string._thumbsPerPageKey),
					this.context.getResources().getString(R.string._thumbsPerPageDef)));
		
		// thumbIcons makes list rows load per-file icons through action 40 for pictures, videos
		// and APKs instead of the stock type icons.
		this.thumbIcons =
			prefs.getBoolean(this.context.getResources().getString(R.string._thumbIconsKey),
					this.context.getResources().getBoolean(R.bool._thumbIconsDef));
		
		this.mediaModesEnabled = true;
		
		this.searchEnabled = true;
		
		// The login cookie's id
		this.cookieId = new BigInteger(130, new SecureRandom()).toString(32);
		
		// Progress of current upload
		this.progress = 0;
		
		// Listening from here on: a shutdown before run() starts stays in force
		this.running = true;
		
		// Create our thread pool
		this.threadPool = Executors.newFixedThreadPool(50);
		
		// Default to grid view
		this.gridEnabled = true;
		
		// Default colour
		this.headerColor = HEADER_COLOR;
		this.bodyStyle = BODY_COLOR;
		
		// No camera folder by default
		this.cameraDirectory = null;
		this.cameraUrl = null;

		// The root until a subclass sets a home directory
		this.homeDirectory = "/";

		// Register the battery receiver
		this.context.registerReceiver(this.batteryReceiver, 
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));		
	}

	/**
	 * Used as the page TITLE in buildPageHtml; a subclass can return its own name.
	 */
	protected String getServerName() {
		return "Example Web Server";
	}

	/**
	 * Adds one to the stored upload count. Because getUploadCount reports 50 once the marker file
	 * exists, the stored value stops at 51: from 49 it becomes 50 and the marker is written; every
	 * later call reads 50 and stores 51 again. receiveUploads calls this for each saved file
	 * unless its numbers flag is set.
	 */
	private void incrementUploadCount() {

		int count = getUploadCount() + 1;

		SharedPreferences prefs = 
			this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);

		// commit() writes the new count before returning.
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(this.context.getResources().getString(R.string._filesUploaded), count);
		edit.commit();

		// After 50 uploads a marker file is written to external storage
		if(count >= 50) {
			try {
				// This path has to stay the same as the one getUploadCount tests, which builds it
				// from the same storage path and the same name.
				String fileSuffix = FileUtils.getExternalStoragePath() + "/" + FILE_SUFFIX;
				// false truncates an existing marker; the single byte written is never read, only
				// the file's existence is checked.
				FileOutputStream fileOutput = new FileOutputStream(fileSuffix, false);
				fileOutput.write("1".getBytes());
				fileOutput.close();
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns a fixed one-row table with a 16x16 store badge and a text link; the badge image is
	 * served by handleResource. buildDirectoryPage appends it at the bottom of the side column.
	 */
	protected String buildPromoHtml(int type, String promo) {
		
		String html = "";
		html += "<table border=\"0\" cellspacing=\"3\" cellpadding=\"3\">";
		html += "<tr>";
		html += "<td style=\"vertical-align:middle; "
			+ "padding-left:8px; padding-right:8px;\"><a "
			+ "href=\"http://play.google.com/store/apps/developer?id=Example+Studio\" target=\"_blank\"><img"
			+ " style=\"vertical-align:middle;"
			+ "border-style: none\""
			+ " src=\"" + RES_GOOGLE_PLAY_PNG + "\" alt=\"img\" width=\"16\"" 
			+ " height=\"16\"></a>"
			+ "</td>";
		html += "<td style=\"vertical-align:middle; "
			+ "padding-right:8px;\">" 
			+ "<span class=\"sandal_small_text_bold_white\">"
			+ "Get more apps by "
			+ "<span class=\"sandal_link\"><a href=\"http://play.google.com/store/apps/developer?id=Example+Studio"
			+ "\" target=\"_blank\">Example Studio</a></span>"
			+ "</span>"
			+ "</td>";
		html += "</tr>";
		html += "</table>";
		
		return html;
	}

    // builds an HTML table linking to the app's page in the given store
    protected String buildStoreRow(int storeServerEnum, String cssClassName, String appName, String googlePlayUrlFragment, String amazonPackageName, String bbPackageName, String barnesAndNoblePackageName, boolean useSpans)
    {
        // One table is built: tableStartRow opens it with its first row, storeCells fills the
        // cells, and tableEnd closes the last row and the table.
        String tableStart = "<table border=\"0\" cellspacing=\"2\" cellpadding=\"6\">";
        String rowEnd = "</tr>";
        String tableClose = "</table>";

        String tableStartRow;
        // With useSpans the row holds a full-size icon and a text link; without it the row starts
        // with a cell naming appName and the icon is drawn at 24x24 with no text link.
        if(useSpans == true)
            tableStartRow = tableStart + "<tr>";
        else
            tableStartRow = tableStart + "<tr><td><span class=\"" + "sandal_medium_text" + "\">" + appName + "...</span></td>";

        String storeCells = "";
        // The store is chosen by comparing storeServerEnum with three integers from resources; any
        // other value takes the final branch. The package name arguments are appended to each
        // store URL as given.
        if(storeServerEnum == context.getResources().getInteger(R.integer._disAppWorld)) {
            storeCells = "<td>" + "<a href=\"http://appworld.blackberry.com/webstore/content/" + bbPackageName + "/?lang=en\" target=\"_blank\">" +
                    "<img src=\"" + "/res/app_world.png" + "\" style=\"border-style: none\" alt=\"img\"" + (useSpans == true ? "" : " width=\"24\" height=\"24\"") + "></a></td>";

            if(useSpans == true)
                storeCells += "<td><span class=\"" + "sandal_medium_text" + "\"><span class=\"" + cssClassName + "\"><a href=\"http://appworld.blackberry.com/webstore/content/" + bbPackageName + "/?lang=en\" target=\"_blank\">" + getLocalizedString(R.string.app_world, true, false) + "</a></span></span></td>";
        }
        else if(storeServerEnum == context.getResources().getInteger(R.integer._disBarnesAndNoble)) {
            storeCells = "<td><a href=\"http://www.barnesandnoble.com/c/examplesoft\" target=\"_blank\">" +
                    "<img src=\"" + "/res/barnes_and_noble.png" + "\" style=\"border-style: none\" alt=\"img\"" + (useSpans == true ? "" : " width=\"24\" height=\"24\"") + "></a></td>";

            if(useSpans == true)
                storeCells += "<td><span class=\"" + "sandal_medium_text" + "\"><span class=\"" + cssClassName + "\"><a href=\"http://www.barnesandnoble.com/c/examplesoft\" target=\"_blank\">" + getLocalizedString(R.string.barnes_and_noble, true, false) + "</a></span></span></td>";
        }
        else if(storeServerEnum == context.getResources().getInteger(R.integer._disAmazon)) {

            storeCells = "<td><a href=\"http://www.amazon.com/gp/mas/dl/android?p=com.examplesoft." + amazonPackageName + "\" target=\"_blank\">" +
                    "<img src=\"" + "/res/amazon_appstore.png" + "\" style=\"border-style: none\" alt=\"img\"" + (useSpans == true ? "" : " width=\"24\" height=\"24\"") + "></a></td>";

            if(useSpans == true)
                storeCells += "<td><span class=\"" + "sandal_medium_text" + "\"><span class=\"" + cssClassName + "\"><a href=\"http://www.amazon.com/gp/mas/dl/android?p=com.examplesoft." + amazonPackageName + "\" target=\"_blank\">" + getLocalizedString(R.string.amazon_appstore, true, false) + "</a></span></span></td>";
        }
        else {
            storeCells = "<td><a href=\"http://play.google.com/store/apps/details?id=com.lanroro." + googlePlayUrlFragment + "\" target=\"_blank\">" +
                    "<img src=\"" + "/res/google_play.png" + "\" style=\"border-style: none\" alt=\"img\"" + (useSpans == true ? "" : " width=\"24\" height=\"24\"") + "></a></td>";

            // Only this branch ends the row and opens another in span mode, so tableEnd then
            // closes an empty second row.
            if(useSpans == true) {
                storeCells += "<td><span class=\"" + "sandal_medium_text" + "\"><span class=\"" + cssClassName + "\"><a href=\"http://play.google.com/store/apps/details?id=com.lanroro." + googlePlayUrlFragment + "\" target=\"_blank\">" + getLocalizedString(R.string.android_market, true, false) + "</a></span></span></td>";
                storeCells += rowEnd + "<tr>";
            }
        }
        String tableEnd = rowEnd + tableClose;

        return tableStartRow + storeCells + tableEnd;
    }

    /**
     * Prepares a resource string for one of two places. escHtmlString true HTML-escapes it for
     * page text; false backslash-escapes single quotes for a single-quoted JavaScript literal and,
     * when convEntityToChar is set, turns HTML entities back into characters. Example with false
     * and true: the text It's done becomes It\'s done, ready for an alert('...') call.
     */
    protected String getLocalizedString(int id, boolean escHtmlString, boolean convEntityToChar)
    {

        String s = context.getResources().getString(id);

        if(escHtmlString == false)
            s = s.replace("'", "\\'");

        if(escHtmlString == true)
        {
            s = HtmlUtils.escapeHtml(s);
        }
        else
        {
            if(convEntityToChar == true)
                s = HtmlUtils.unescapeHtml(s);
        }

        return s;
    }

    /**
     * Returns the parent path of file, or an empty string when getParent() is null (a bare name or
     * the root) and the call throws. Callers pass the result to encodePath, which gives an empty
     * string for it, so the redirect built from it goes to /.
     */
    protected String getParentPath(File file)
    {
        String path = "";

        try {
            path =  file.getParent().substring(0);
        } catch (Exception e) {}

        return path;
    }

    /**
     * Picks the target folder for copy and move actions. Without params, or with an empty name
     * parameter, it returns the item's own parent with a trailing slash; otherwise name is taken
     * as the folder path, gets a trailing slash and is created with mkdirs when missing. Example:
     * name /sdcard/Backup gives /sdcard/Backup/. Callers compare the result with getParent() plus
     * / to notice a copy into the same folder.
     */
    protected String ensureDirectory(File f, QueryString qString) throws IOException {
        String parent = f.getParent() + "/";

        if(qString == null)
            return parent;

        String dirName = qString.getParam("name");

        if(dirName.equalsIgnoreCase(""))
            return parent;


        // Only a name that already ends in a slash is left as is; any other gets one appended.
        if(dirName.lastIndexOf("/") != dirName.length() - 1) {
            dirName += "/";
        }

        File dir = new File(dirName);
        if (!dir.exists()) {
            // mkdirs also creates missing ancestors; false means the folder could not be made, and
            // the IOException reaches the caller's error page.
            if (dir.mkdirs() == false)
                throw new IOException(getLocalizedString(R.string.directory_could_not_be_created, true, false));
        }

        return dirName;
    }

    /**
     * Decodes a request URI or form value to plain text: after HtmlUtils.normalizeUrl, %27 and %20
     * are replaced by their characters and &amp; by &, then URLDecoder decodes the rest as UTF-8.
     * URLDecoder throws for a percent sign that is not followed by two hex digits; handleSocket
     * catches that and falls back to the root.
     */
    protected String decodeUrl(String url) throws UnsupportedEncodingException
    {
        url = HtmlUtils.normalizeUrl(url);

        url = url.replace("%27", "'");
        url = url.replace("%20", " ");
        url = url.replace("&amp;", "&"); // the query of a redirect or of a script-built link

        return URLDecoder.decode(url, "utf8"); // return decoded url
    }

    /**
     * Joins a path and an optional query into a root-relative URL: buildPath("sdcard/DCIM/",
     * "order=7") gives /sdcard/DCIM/?order=7, and an empty query adds no question mark. The
     * parameter named context is a path string and hides the Android context field inside this
     * method.
     */
    protected String buildPath(String context, String query)
    {
        String path = "/" + context;

        if(query.equals("") == false)
            path += "?" + query;
        return path;
    }

    /**
     * Builds the inner HTML of a listing page for sendHtmlPage to wrap. One method serves plain
     * folder listings, recursive search (mode 31), MediaStore picture, video and music lists (28,
     * 29, 30) and the tree page (41), each as a details list, a thumbnail list (view 24) or a
     * four-column grid (view 38). It lists, sorts and pages the entries, writes a row with an
     * action popup per entry, then builds the breadcrumb bar, the stats panel and the upload panel
     * and arranges them around the list. details carries the current query so action links return
     * to the same view.
     */
    protected String buildDirectoryPage(String requestPath, String details, File path, String order, String view, String page, String mode, String search, boolean zipEnabled, String disabledActionLink, boolean treeEnabled, String parentTitle, boolean ignoreDirpath, int appWorldMode, boolean tree) {
		// "27" and an empty mode mean plain directory listing, every other mode is a search or media view
		boolean isListMode = mode.equalsIgnoreCase("27") || mode.equals("");
		
		// prepare & validate ordering params for navigation links
		if(!details.equals(""))
			details = "&amp;" + details;
		
		// Each of the three link parameter strings keeps the current settings except the one its
		// links replace: view links keep order, page, mode and search; sort links keep view, page,
		// mode and search; page links keep order, view, mode and search. Example: with order 7 and
		// page 2 the details view link is ?view=23&amp;order=7&amp;page=2. details already starts
		// with &amp;, so an action code followed by details reads as 18&amp;order=7.
		String viewLinkParams = "";
		
		if(!order.equals(""))
			viewLinkParams += "&amp;order=" + order;
		
		if(!page.equals(""))
			viewLinkParams += "&amp;page=" + page;
		
		if(!mode.equals(""))
			viewLinkParams += "&amp;mode=" + mode;
		
		if(!search.equals(""))
			viewLinkParams += "&amp;search=" + StringEscapeUtils.escapeHtml(search);
		
		String orderLinkParams = "";
		
		if(!view.equals(""))
			orderLinkParams += "&amp;view=" + view;
		
		if(!page.equals(""))
			orderLinkParams += "&amp;page=" + page;
		
		if(!mode.equals(""))
			orderLinkParams += "&amp;mode=" + mode;
		
		if(!search.equals(""))
			orderLinkParams += "&amp;search=" + StringEscapeUtils.escapeHtml(search);
		
		String pageLinkParams = "";
		
		if(!order.equals(""))
			pageLinkParams += "&amp;order=" + order;
		
		if(!view.equals(""))
			pageLinkParams += "&amp;view=" + view;
		
		if(!mode.equals(""))
			pageLinkParams += "&amp;mode=" + mode;
		
		if(!search.equals(""))
			pageLinkParams += "&amp;search=" + StringEscapeUtils.escapeHtml(search);
		
		// Only when no view was asked for does the camera folder default to thumbnails; a view in
		// the URL wins. The absolute paths are compared without regard to case.
		if(cameraDirectory != null && view.equals(""))
			if(cameraDirectory.getAbsolutePath().equalsIgnoreCase(path.getAbsolutePath()))
				// for camera folder, set view mode to thumbnails
				view = "24";
		
		// Build the page
		StringBuilder outputBuff = new StringBuilder("");
		
		// The black outer table with cellpadding 1 draws a one-pixel frame around the white inner
		// table; both are closed after the totals row.
		outputBuff.append("<table bgcolor=\"#000000\" border=\"0\" cellspacing=\"0\" cellpadding=\"1\" width=\"100%\"><tr><td>");
        outputBuff.append("<table bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"3\" width=\"100%\">");
        outputBuff.append("<tr height=\"30\" style=\"" + gradientBackgroundStyle(headerColor) + "\">");
        
        // The title cell spans the whole row: one column on the tree page, four grid cells, or
        // five list columns (checkbox or row number, name, type, size, date).
        if(mode.equalsIgnoreCase("41"))
        	outputBuff.append("<td>");
        else if(view.equalsIgnoreCase("38"))
        	outputBuff.append("<td colspan=4>");
        else
        	outputBuff.append("<td colspan=5>");
        
        outputBuff.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
        outputBuff.append("<tr>");
        outputBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\">");
        
        // Batch buttons appear for plain details or thumbnail listings and for the tree page;
        // search, media and grid pages get only the parent-folder link in this cell.
        if((isListMode && !view.equalsIgnoreCase("38")) || mode.equalsIgnoreCase("41")){
        	// zip archive or delete a batch of files
        	
        	if(!mode.equalsIgnoreCase("41"))
				outputBuff.append("<input value=\"\" type=\"checkbox\" name=\"selectAll\" onClick=\"setCheckAll();\">&nbsp;&nbsp;");
				
        	// Each batch button calls a page script with the form URL, the action parameter name
        	// and a code followed by details, then submits the multiSelect form built at the end
        	// of this method. handleSocket routes a POST carrying code 13, 18, 14, 34, 35 or 43 to
        	// handleMultipleFiles.
        	outputBuff.append(buildButtonHtml(
					getLocalizedString(R.string.download_zip, true, false),
					"javascript:setMultiSelect('" + buildPath(StringEscapeUtils.escapeHtml(requestPath), "") + "', '" + ACTION_PARAM + "', '18" + details + "');javascript:document.multiSelect.submit();",
					"", true) + "&nbsp;");
        	
        	// The confirm text goes into a single-quoted script string, hence getLocalizedString
        	// with false and true, which escapes quotes instead of HTML-escaping.
        	outputBuff.append(buildButtonHtml(
        			getLocalizedString(R.string.delete, true, false),
        			"javascript:setMultiSelectConfirm('" + getLocalizedString(R.string.sure_delete, false, true) + "', '" + buildPath(StringEscapeUtils.escapeHtml(requestPath), "") + "', '" + ACTION_PARAM + "', '13" + details + "');javascript:document.multiSelect.submit();",
        			"", true) + "&nbsp;");
        	
        	// Copy asks for a target folder and offers the current folder's absolute path as the
        	// start value. Its script call uses double quotes, so the button's href is
        	// single-quoted by passing false for doubleQuoted.
        	if(!mode.equalsIgnoreCase("41")){
        		// create a copy of a batch of files
        		outputBuff.append(buildButtonHtml(
            			getLocalizedString(R.string.create_copy, true, false),
            			"javascript:setMultiSelectPromptQuery(\"" + getLocalizedString(R.string.create_copy, false, true) + "\", \"" + StringEscapeUtils.escapeHtml(path.getAbsolutePath() + "/") + "\", \"" + buildPath(StringEscapeUtils.escapeHtml(requestPath), "") + "\", \"" + ACTION_PARAM + "\", \"35" + details + "\", \"" + "name" + "\");javascript:document.multiSelect.submit();",
            			"", false) + "&nbsp;");
            	
            	// zipEnabled governs both zip and unzip; when it is off both buttons point at
            	// disabledActionLink.
            	if(zipEnabled){
            		outputBuff.append(buildButtonHtml(
            				getLocalizedString(R.string.zip, true, false),
            				"javascript:setMultiSelect('" + buildPath(StringEscapeUtils.escapeHtml(requestPath), "") + "', '" + ACTION_PARAM + "', '14" + details + "');javascript:document.multiSelect.submit();",
            				"", true) + "&nbsp;");
            		
            		outputBuff.append(buildButtonHtml(
            				getLocalizedString(R.string.unzip, true, false),
	            			"javascript:setMultiSelectConfirm('" + getLocalizedString(R.string.sure_unzip, false, true) + "', '" + buildPath(StringEscapeUtils.escapeHtml(requestPath), "") + "', '" + ACTION_PARAM + "', '34" + details + "');javascript:document.multiSelect.submit();",
	            			"", true));
            	}else{
            		// zipping not available, buttons lead to the disabled action link
            		outputBuff.append(buildButtonHtml(
            				getLocalizedString(R.string.zip, true, false),
            				disabledActionLink,
            				"", true) + "&nbsp;");
            		
            		outputBuff.append(buildButtonHtml(
            				getLocalizedString(R.string.unzip, true, false),
	            			disabledActionLink,
	            			"", true));
            	}
        	}
        	
        }else{
        	outputBuff.append("<span class=\"sandal_small_text_bold\">");
        	
	        // Parent link: a folder directly under the root links to /?dirpath=/ (or / when
	        // ignoreDirpath), a deeper folder links to ../, and the root itself or a non-list page
	        // gets a blank. Example: /sdcard gets /?dirpath=/ and /sdcard/DCIM gets ../.
	        // getParent() is only reached after the path is known not to be /, so it is not null
	        // there.
	        if(!path.getAbsolutePath().equalsIgnoreCase("/") && path.getParent().equalsIgnoreCase("/") && isListMode)
	        	if(!ignoreDirpath)
	        		outputBuff.append("&nbsp;<a href=\"/?dirpath=/\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/parentdir.png\" alt=\"img\" title=\"" + parentTitle + "\"></a>");
	        	else
	        		outputBuff.append("&nbsp;<a href=\"/\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/parentdir.png\" alt=\"img\" title=\"" + parentTitle + "\"></a>");
	        else if(!path.getAbsolutePath().equalsIgnoreCase("/") && isListMode)
	        	if(!ignoreDirpath)
	        		outputBuff.append("&nbsp;<a href=\"../\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/parentdir.png\" alt=\"img\" title=\"" + parentTitle + "\"></a>");
	        	else
	        		outputBuff.append("&nbsp;<a href=\"/\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/parentdir.png\" alt=\"img\" title=\"" + parentTitle + "\"></a>");
	        else
	        	outputBuff.append("&nbsp;");
	        
	        outputBuff.append("</span>");
        }
        
		outputBuff.append("</td>");
		
		// The view switch column is left out on the tree page, which has a single column.
		if(!mode.equalsIgnoreCase("41")){
			// draw a column with view mode setting buttons
			outputBuff.append("<td align=\"right\" style=\"white-space: nowrap;vertical-align:middle\">");
	        outputBuff.append("<span class=\"sandal_small_text_bold\">");
	        outputBuff.append("&nbsp;&nbsp;&nbsp;&nbsp;");
	        
	        // tree comes from the treeview cookie read in handleSocket; the switch shows only on
	        // plain details or thumbnail listings and only when treeEnabled.
	        if((isListMode && !view.equalsIgnoreCase("38")) && treeEnabled){
	        	// show/hide treeview switch
	        	if(tree)
		        	outputBuff.append("<a href=\"javascript:hideTreeview()\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/tree_dark.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.hide_treeview, true, false) + "\"></a>&nbsp;&nbsp;&nbsp;&nbsp;");
		        else
		        	outputBuff.append("<a href=\"javascript:showTreeview()\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/tree_dark.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.show_treeview, true, false) + "\"></a>&nbsp;&nbsp;&nbsp;&nbsp;");
		        
		        outputBuff.append("|&nbsp;&nbsp;&nbsp;&nbsp;");
	        }
	        
	        // details view
	        outputBuff.append("<a href=\"?view=23" + viewLinkParams + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/details.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.details, true, false) + "\"></a>&nbsp;&nbsp;&nbsp;&nbsp;");
	        
	        outputBuff.append("|&nbsp;&nbsp;&nbsp;&nbsp;");
	        
	        // thumbnails view
	        outputBuff.append("<a href=\"?view=24" + viewLinkParams + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/thumbnails.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.thumbnails, true, false) + "\"></a>&nbsp;&nbsp;&nbsp;&nbsp;");
	        outputBuff.append("|&nbsp;&nbsp;&nbsp;&nbsp;");
	        
	        // grid view
	        outputBuff.append("<a href=\"?view=38" + viewLinkParams + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/grid.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.thumbnails, true, false) + "\"></a>&nbsp;&nbsp;&nbsp;&nbsp;");
	        
	        outputBuff.append("</span></td>");
		}
        
        outputBuff.append("</tr></table>");
        
        outputBuff.append("</tr>");
		
        // Totals for the footer: count numbers every row drawn on this page, fileCount and
        // dirCount split it, size sums only file lengths, and totalFiles is the whole search hit
        // count shown in the breadcrumb.
        long totalFiles = 0;
        long count = 0;
        long dirCount = 0;
        long fileCount = 0;
        long size = 0;
        // containsMedia enables the stream button in the stats panel; containsNoMedia switches its
        // hide button to unhide.
        boolean containsMedia = false;
        boolean containsNoMedia = false;
        String pictures = ""; // locations of pictures displayed by a slideshow
        String pictureTitles = ""; // titles of pictures displayed by a slideshow
        String pictureCaptions = ""; // captions of pictures displayed by a slideshow
        
        // The tree page shows the tree with checkboxes in place of a list, and has no column
        // headers, rows or totals.
        if(mode.equalsIgnoreCase("41")){
        	outputBuff.append("<tr style=\"background-color: #EBEBEB\"><td>");
	        outputBuff.append(buildTreeHtml("#EBEBEB", mode, requestPath));
	        outputBuff.append("</td></tr>");
        }else{
            // column headers
        	StringBuilder columnHeaderBuff = new StringBuilder("");
	        
	        Comparator<File> sort;
	        
	        // Grid view has no column headers and is always sorted by name ascending, whatever
	        // order was asked for.
	        if(view.equalsIgnoreCase("38")){
	        	sort = fileComparator;
	        }else{
	    		// Headers go into their own buffer so the same row can be appended again under the
	    		// list.
	    		columnHeaderBuff.append("<tr style=\"" + gradientBackgroundStyle(bodyStyle) + "\">");
	    		columnHeaderBuff.append("<td style=\"vertical-align:middle; width: 24px\"><span class=\"sandal_small_text_bold\">");
	        	
	        	if(!path.getAbsolutePath().equalsIgnoreCase("/") && path.getParent().equalsIgnoreCase("/") && isListMode)
	        		if(!ignoreDirpath)
	        			columnHeaderBuff.append("&nbsp;<a href=\"/?dirpath=/\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/parentdir.png\" alt=\"img\" title=\"" + parentTitle + "\"></a>");
	        		else
	        			columnHeaderBuff.append("&nbsp;<a href=\"/\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/parentdir.png\" alt=\"img\" title=\"" + parentTitle + "\"></a>");
		        else if(!path.getAbsolutePath().equalsIgnoreCase("/") && isListMode)
		        	if(!ignoreDirpath)
		        		columnHeaderBuff.append("&nbsp;<a href=\"../\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/parentdir.png\" alt=\"img\" title=\"" + parentTitle + "\"></a>");
		        	else
		        		columnHeaderBuff.append("&nbsp;<a href=\"/\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/parentdir.png\" alt=\"img\" title=\"" + parentTitle + "\"></a>");
		        else
		        	columnHeaderBuff.append("&nbsp;");
		        
	        	columnHeaderBuff.append("</span></td>");
	        	
	        	// sorting
		        if(order.equalsIgnoreCase("7")){
		        	// sort by date descending, link reverses to ascending
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + orderLinkParams + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + orderLinkParams + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + orderLinkParams + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + orderLinkParams + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/desc.png\" alt=\"img\"></td>");
		        	
		        	sort = dateDescComparator;
		        }else if(order.equalsIgnoreCase("8")){
		        	// sort by date ascending, link reverses to descending
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + orderLinkParams + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + orderLinkParams + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + orderLinkParams + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=7" + orderLinkParams + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/asc.png\" alt=\"img\"></td>");
		        	
		        	sort = dateAscComparator;
		        }else if(order.equalsIgnoreCase("11")){
		        	// sort by file size descending, link reverses to ascending
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + orderLinkParams + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + orderLinkParams + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + orderLinkParams + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/desc.png\" alt=\"img\"></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + orderLinkParams + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileSizeDescComparator;
		        }else if(order.equalsIgnoreCase("12")){
		        	// sort by file size ascending, link reverses to descending
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + orderLinkParams + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + orderLinkParams + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=11" + orderLinkParams + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/asc.png\" alt=\"img\"></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + orderLinkParams + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileSizeAscComparator;
		        }else if(order.equalsIgnoreCase("9")){
		        	// sort by name descending, link reverses to ascending
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + orderLinkParams + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/desc.png\" alt=\"img\"></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + orderLinkParams + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + orderLinkParams + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + orderLinkParams + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileNameDescComparator;
		        }else if(order.equalsIgnoreCase("10")){
		        	// sort by name ascending, link reverses to descending
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=9" + orderLinkParams + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/asc.png\" alt=\"img\"></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + orderLinkParams + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + orderLinkParams + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + orderLinkParams + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileComparator;
		        }else if(order.equalsIgnoreCase("15")){
		        	// sort by type descending, link reverses to ascending
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + orderLinkParams + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + orderLinkParams + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/desc.png\" alt=\"img\"></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + orderLinkParams + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + orderLinkParams + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileTypeDescComparator;
		        }else if(order.equalsIgnoreCase("16")){
		        	// sort by type ascending, link reverses to descending
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + orderLinkParams + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=15" + orderLinkParams + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/asc.png\" alt=\"img\"></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + orderLinkParams + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + orderLinkParams + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileTypeAscComparator;
		        }else{
		        	// sort by name ascending, link reverses to descending
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=9" + orderLinkParams + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/asc.png\" alt=\"img\"></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + orderLinkParams + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + orderLinkParams + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	columnHeaderBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + orderLinkParams + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileComparator;
		        }
		        
		        columnHeaderBuff.append("</tr>");
		        
	        }
			
	        outputBuff.append(columnHeaderBuff.toString());
	        
	        // An unreadable folder in a plain listing draws no rows; only the headers and zero
	        // totals remain.
	        if(path.listFiles() == null && isListMode){
	        	// directory can't be listed
	        }else{
	        	// only list mode counts the folder's files; search and media modes may have no listing
	        	long listedCount = isListMode ? path.listFiles().length : 0;
	        	
	        	// An empty folder likewise draws no rows. Search and media pages always go on,
	        	// since listedCount is 0 for them.
	        	if(listedCount <= 0 && isListMode){
	        		// empty directory
	        	}else{
	        		// listedFiles is only iterated in list mode; on search and media pages it is
	        		// not read.
	        		File[] listedFiles = path.listFiles();
	        		Vector<File> fileList = new Vector<File>();
	        		Vector<File> directoryList = new Vector<File>();
	        		
	        		// Paging starts from alwaysPaginate. A plain listing turns it on by itself
	        		// above 250 entries and then uses 250-row pages, otherwise 100. Example: 300
	        		// entries without alwaysPaginate give pages of 250 and 50.
	        		boolean paginate = alwaysPaginate;
	        		float rowsPerPage;
	        		
	        		if(isListMode){
	        			for(File listedFile : listedFiles){
	        				if(listedFile.isDirectory())
	        					directoryList.add(listedFile);
	        				else
	        					fileList.add(listedFile);
	        			}
	        			
	        			if(!paginate && listedCount > 250.0f){
	        				// paginate very long directories
	        				paginate = true;
	        				rowsPerPage = 250.0f;
	        			}else
	        				rowsPerPage = 100.0f;
	        		}else if(mode.equalsIgnoreCase("31")){ // search
	        			// A term holding * is matched as a case-insensitive wildcard; without one
	        			// FileNameFilter decides. Search results always page at 100 rows, and
	        			// totalFiles keeps the count before paging.
	        			fileList.addAll(FileUtils.listFilesRecursive(path, (FilenameFilter)(search.contains("*") ? new WildcardFileFilter(search, IOCase.INSENSITIVE) : new FileNameFilter(search)), true));
	        			totalFiles = fileList.size();
	        			rowsPerPage = 100.0f;
	        			paginate = true;
	        		}else{ // multimedia
	        			// Media pages ask MediaStore for every indexed item of one kind and keep
	        			// the paths that still exist on disk; a mode other than 28, 29 or 30
	        			// leaves the list empty.
	        			ContentResolver resolver = context.getContentResolver();
	        			
	        			// columns to extract from media source
	        			String[] columns = new String[] {
	        					MediaStore.Images.Media.DATA, // File path
	        			};
	        			
	        			Cursor cursor;
	        			
	        			if(mode.equalsIgnoreCase("28"))
	        				cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
	        			else if(mode.equalsIgnoreCase("29"))
	        				cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
	        			else if(mode.equalsIgnoreCase("30"))
	        				cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
	        			else
	        				cursor = null;
	        			
	        			if(cursor != null && cursor.getCount() > 0)
	        				while (cursor.moveToNext()) {
	        					// Images.Media.DATA is the path column that all MediaStore media
	        					// tables share, so reading it from a video or audio cursor works.
	        					File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
	        					if(file.exists())
	        						fileList.add(file);
	        				}
	        			
	        			// The cursor is closed whether or not rows were read.
	        			if(cursor != null)
	        				cursor.close();
	        			
	        			paginate = true;
	        			rowsPerPage = 100.0f;
	        		}
	        		
	        		// Only list mode fills directoryList; search and media results are all in
	        		// fileList.
	        		File[] directories = directoryList.toArray(new File[directoryList.size()]);
	        		File[] files = fileList.toArray(new File[fileList.size()]);
	        		
	        		// Folders and files are sorted apart with the same comparator so the join
	        		// below keeps them as two blocks.
	        		Arrays.sort(directories, sort);
	        		Arrays.sort(files, sort);
	        		
	        		if(!order.equalsIgnoreCase("7") && !order.equalsIgnoreCase("9") && !order.equalsIgnoreCase("11") && !order.equalsIgnoreCase("15")) // directories first
	        			files = (File[])ArrayUtils.addAll((Object[])directories, (Object[])files);
	        		else // descending orders list files before directories
	        			files = (File[])ArrayUtils.addAll((Object[])files, (Object[])directories);
	        		
	        		// navigationBuff stays empty unless there is more than one page; it is then
	        		// drawn both above and below the rows.
	        		StringBuilder navigationBuff = new StringBuilder("");
	        		int numDontDisplay;
	        		
	        		// Without paging a details list shows every entry. Thumbnail and grid views
	        		// always go through the page logic, even when paging is off.
	        		if(!paginate && !view.equalsIgnoreCase("24") && !view.equalsIgnoreCase("38")){
	        			numDontDisplay = 0;
	        		}else{
	        			int viewPage = 1;
	        			
	        			if(!page.equalsIgnoreCase("")){
	        				// try to parse requested page number
	        				try{
	        					// A page value that is not a number is ignored and page 1 is
	        					// shown.
	        					viewPage = Integer.parseInt(page);
	        				}catch(Exception ex){}
	        			}
	        			
	        			// Thumbnail and grid views use thumbnailsPerPage from the settings as
	        			// their page size.
	        			if(view.equalsIgnoreCase("24") || view.equalsIgnoreCase("38"))
	        				rowsPerPage = thumbnailsPerPage;
	        			
	        			// Example: 230 entries at 100 per page give ceil(2.3) = 3 pages; asking
	        			// for page 5 falls back to page 1.
	        			int numPages = (int)Math.ceil(files.length / rowsPerPage);
	        			
	        			if(viewPage > numPages)
	        				// pointing to nonexistent page, switch to first page
	        				viewPage = 1;
	        			
	        			// build navigation links for paginated file list
	        			if(numPages > 1){
	        				navigationBuff.append("<tr style=\"" + gradientBackgroundStyle(bodyStyle) + "\">");
	        				
	        				if(view.equalsIgnoreCase("38"))
	        					navigationBuff.append("<td colspan=4 align=\"center\"><span class=\"sandal_tiny_text\">");
	        				else
	        					navigationBuff.append("<td colspan=5 align=\"center\"><span class=\"sandal_tiny_text\">");
	        				
	        				// Every page gets a link and the current one is drawn as [n];
	        				// pageLinkParams keeps order, view, mode and search.
	        				for(int i = 1; i <= numPages; i++){
	        					String label = Integer.toString(i);
	        					
	        					if(i == viewPage)
	        						label = "[" + label + "]";
	        					
	        					navigationBuff.append("<span class=\"sandal_link_file\"><a href=\"?page=" + Integer.toString(i) + pageLinkParams + "\">" + label + "</a></span>&nbsp;");
	        				}
	        				
	        				navigationBuff.append("</span></td>");
	        				navigationBuff.append("</tr>");
	        				
	        				// cut the elements of the requested page
	        				numDontDisplay = (viewPage - 1) * (int)rowsPerPage;
	        				// Example: page 3 at 100 rows skips 200 entries and keeps indexes 200
	        				// to 299; subarray stops at the array end, so the last page of 230
	        				// entries holds 30.
	        				files = (File[])ArrayUtils.subarray((Object[])files, numDontDisplay, (int)rowsPerPage + numDontDisplay);
	        			}else
	        				numDontDisplay = 0;
	        		}
	        		
	        		if(!navigationBuff.toString().equals(""))
	        			outputBuff.append(navigationBuff.toString());
	        		
	        		// gridCount runs from 1 to 4 across one grid row: a row opens at 1 and closes
	        		// at 4.
	        		long gridCount = 0;
	        		
	        		for(int i = 0; i < files.length; i++) {
	        			File currentFile = files[i];
	        			
	        			// count is the row number within this page; its parity picks the stripe
	        			// colour.
	        			count += 1;
	        			
	        			if(view.equalsIgnoreCase("38"))
	        				gridCount += 1;
	        			
	        			String name = currentFile.getName();
	        			
	        			// A .nomedia entry on this page switches the stats panel button from hide
	        			// to unhide.
	        			if(name.equalsIgnoreCase(".nomedia"))
	        				containsNoMedia = true;
	        			
	        			String encodedName = StringEscapeUtils.escapeHtml(name);
	        			// List-mode links are relative to the folder URL, so the name alone is
	        			// enough; search and media rows come from many folders and use the
	        			// absolute path.
	        			String encodedFilePath = encodeUrl(isListMode ? name : currentFile.getAbsolutePath());
	        			String currentPath = currentFile.getParent();
	        			String escapedCurrentPath = StringEscapeUtils.escapeHtml(currentPath);
	        			// encodedCurrentPath starts with the absolute folder path, so the folder
	        			// link under search and media rows is root-relative.
	        			String encodedCurrentPath = encodeUrl(currentPath) + "/";
	        			String fileSize;
	        			
	        			if(currentFile.isDirectory()){
	        				dirCount += 1;
	        				// The trailing slash makes the folder link resolve as a folder, so
	        				// relative names and ../ inside the next page work.
	        				encodedFilePath = encodedFilePath + "/";
	        				// directory size is requested on demand
	        				fileSize = "<a href='javascript:sendDirectorySizeRequest(\"" + encodedFilePath + "?action=26\")'><img style=\"vertical-align:middle;border-style: none\" src=\"/res/size.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.size, true, false) + "\"></a>&nbsp;";
	        			}else{
	        				fileCount += 1;
	        				// Only files add to size; a folder's size is fetched on demand with
	        				// action 26, which handleFileAction answers through sendFileSize.
	        				fileSize = FileUtils.formatSize(currentFile.length());
	        				size += currentFile.length();
	        			}
	        			
	        			if(!view.equalsIgnoreCase("38")){
	        				// Rows alternate grey and white; in grid view a table row opens only
	        				// at the first of every four cells.
	        				if(count % 2 == 0)
	        					outputBuff.append("<tr style=\"background-color:#EBEBEB;\" onMouseOver=\"this.className='tr_highlight'\" onMouseOut=\"this.className='tr_even'\">");
	        				else
	        					outputBuff.append("<tr style=\"background-color:white;\" onMouseOver=\"this.className='tr_highlight'\" onMouseOut=\"this.className='tr_odd'\">");
	        			}else if(gridCount == 1)
	        				outputBuff.append("<tr style=\"background-color:#EBEBEB;\">");
	        			
	        			boolean isAudio = false;
	        			boolean isVideo = false;
	        			boolean isPicture = false;
	        			boolean isAndroid = false;
	        			String imageSrc;
	        			
	        			// The icon comes from the first extension list that matches; with
	        			// thumbIcons, pictures and videos get a live small icon through action 40.
	        			if(currentFile.isFile()){
	        				if(FileUtils.hasExtension(currentFile, context.getResources().getStringArray(R.array.picture))){
	        					imageSrc = thumbIcons ? encodedFilePath + "?action=40" : "/res/picture.png";
	        					isPicture = true;
	        				}else if(FileUtils.hasExtension(currentFile, context.getResources().getStringArray(R.array.music))){
	        					imageSrc = "/res/music.png";
	        					isAudio = true;
	        					containsMedia = true;
	        				}else if(FileUtils.hasExtension(currentFile, context.getResources().getStringArray(R.array.film))){
	        					imageSrc = thumbIcons ? encodedFilePath + "?action=40" : "/res/film.png";
	        					isVideo = true;
	        					containsMedia = true;
	        				}else if(FileUtils.hasExtension(currentFile, context.getResources().getStringArray(R.array.zip)))
	        					imageSrc = "/res/zip.png";
	        				else if(FileUtils.hasExtension(currentFile, context.getResources().getStringArray(R.array.playlist)))
	        					imageSrc = "/res/playlist.png";
	        				else if(FileUtils.hasExtension(currentFile, context.getResources().getStringArray(R.array.pdf)))
	        					imageSrc = "/res/pdf.png";
	        				else if(FileUtils.hasExtension(currentFile, context.getResources().getStringArray(R.array.csv)))
	        					imageSrc = "/res/csv.png";
	        				else if(FileUtils.hasExtension(currentFile, context.getResources().getStringArray(R.array.excel)))
	        					imageSrc = "/res/excel.png";
	        				else if(FileUtils.hasExtension(currentFile, context.getResources().getStringArray(R.array.powerpoint)))
	        					imageSrc = "/res/powerpoint.png";
	        				else if(FileUtils.hasExtension(currentFile, context.getResources().getStringArray(R.array.web)))
	        					imageSrc = "/res/web.png";
	        				else if(FileUtils.hasExtension(currentFile, context.getResources().getStringArray(R.array.word)))
	        					imageSrc = "/res/word.png";
	        				else
	        					imageSrc = "/res/page.png";
	        				
	        				// APKs are checked after the list, so with thumbIcons their action 40
	        				// icon replaces whatever type icon was chosen.
	        				if(thumbIcons && FileUtils.getExtension(currentFile).equalsIgnoreCase("apk")){
	        					imageSrc = encodedFilePath + "?" + ACTION_PARAM + "=" + "40";
	        					isAndroid = true;
	        				}
	        			}else{
	        				imageSrc = "/res/folder.png";
	        			}
	        			
	        			if(!view.equalsIgnoreCase("38")){
	        				// Example of the row number shown on search and media pages: the
	        				// second row of page 3 at 100 per page shows 200 + 2 = 202.
	        				outputBuff.append("<td style=\"vertical-align:middle\"><span class=\"sandal_tiny_text\">");
	        				
	        				if(isListMode)
	        					// selection checkbox in explorer mode
	        					outputBuff.append("<input value=\"\" type=\"checkbox\" id=\"id_chk" + count + "\" class=\"chkbox\" name=\"" + encodedFilePath + "\">");
	        				else
	        					// row numbers in search or multimedia mode
	        					outputBuff.append(numDontDisplay + count);
	        				
	        				outputBuff.append("</span></td>");
	        			}
	        			
	        			if(view.equalsIgnoreCase("38"))
	        				outputBuff.append("<td width=\"25%\" onMouseOver=\"this.className='td_highlight'\" onMouseOut=\"this.className='td_even'\"><table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\"><tr>");
	        			else
	        				outputBuff.append("<td><table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\"><tr>");
	        			
	        			outputBuff.append("<td style=\"vertical-align:middle;padding-left:2px;padding-right:8px;\">");
	        			
	        			// Action 5 downloads: handleFileAction sends a file as an attachment and a
	        			// folder as a zip.
	        			String linkAction = encodedFilePath + "?action=5";
	        			
	        			outputBuff.append("<a href=\"" + linkAction + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/download.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.download_zip, true, false) + "\"></a>");
	        			
	        			outputBuff.append("</td>");
	        			
	        			// Details view shows the small icon inline; thumbnail and grid views show
	        			// a preview through action 25, which sendFileOrThumbnail scales down to
	        			// 120x180 when larger.
	        			if(!view.equalsIgnoreCase("24") && !view.equalsIgnoreCase("38")){
	        				outputBuff.append("<td width=\"100%\" align=\"left\" style=\"vertical-align:middle\"><img style=\"vertical-align:middle\" src=\"" + imageSrc + "\" alt=\"img\"><span class=\"sandal_small_text\">&nbsp;");
	        			}else{
	        				outputBuff.append("<td width=\"100%\" style=\"vertical-align:middle\" align=\"center\">");
	        				
	        				// Picture previews join a prettyPhoto gallery, video previews open in
	        				// a new tab, and APK previews are plain images.
	        				if(isPicture)
	        					outputBuff.append("<a href=\"" + encodedFilePath + "\" rel=\"prettyPhoto[pp_gal1]\" title=\"\"><img class=\"thumbImage\" src=\"" + encodedFilePath + "?action=25\" alt=\"" + encodedName + "\"></a><span class=\"sandal_small_text\"><br>");
	        				else if(isVideo)
	        					outputBuff.append("<a href=\"" + encodedFilePath + "\" target=\"_blank\"><img class=\"thumbImage\" src=\"" + encodedFilePath + "?action=25\" alt=\"" + encodedName + "\"></a><span class=\"sandal_small_text\"><br>");
	        				else if(isAndroid)
	        					outputBuff.append("<img class=\"thumbImage\" src=\"" + encodedFilePath + "?action=25\" alt=\"img\"><span class=\"sandal_small_text\"><br>");
	        				else
	        					outputBuff.append("<img style=\"vertical-align:middle\" src=\"" + imageSrc + "\" alt=\"img\"><span class=\"sandal_small_text\"><br>");
	        			}
	        			
	        			outputBuff.append("<span class=\"sandal_link_file jstree-draggable\">");
	        			
	        			// Picture names join a second gallery and feed the slideshow lists; other
	        			// files open in a new tab and folders in the same one.
	        			if(currentFile.isFile()){
	        				if(isPicture){
	        					outputBuff.append("<a href=\"" + encodedFilePath + "\" rel=\"prettyPhoto[pp_gal2]\" title=\"" + encodedName + "\">" + encodedName + "</a></span></span>");
	        					
	        					// collect pictures for the slideshow
	        					if(pictures.equalsIgnoreCase(""))
	        						pictures = "'" + encodedFilePath + "'";
	        					else
	        						pictures += ", '" + encodedFilePath + "'";
	        					
	        					// The three slideshow lists get one entry per picture each,
	        					// captions empty, so the script call in the stats panel receives
	        					// arrays of equal length.
	        					if(pictureTitles.equalsIgnoreCase(""))
	        						pictureTitles = "'" + encodedName + "'";
	        					else
	        						pictureTitles += ", '" + encodedName + "'";
	        					
	        					if(pictureCaptions.equalsIgnoreCase(""))
	        						pictureCaptions = "''";
	        					else
	        						pictureCaptions += ", ''";
	        				}else
	        					outputBuff.append("<a href=\"" + encodedFilePath + "\" target=\"_blank\">" + encodedName + "</a></span></span>");
	        			}else
	        				outputBuff.append("<a href=\"" + encodedFilePath + "\">" + encodedName + "</a></span></span>");
	        			
	        			if(!isListMode)
	        				// show the containing directory in search or multimedia mode
	        				outputBuff.append("<span class=\"sandal_tiny_text\"><span class=\"sandal_link_header\"><br>[<a href=\"" + encodedCurrentPath + "\">" + escapedCurrentPath + "</a>]</span></span>");
	        			
	        			outputBuff.append("</td>");
	        			
	        			// actions popup for each file
	        			outputBuff.append("<td style=\"vertical-align:middle;padding-right:16px;\">");
	        			
	        			// paramForceMediaUpdate is passed as the last argument of the page script
	        			// calls below; it is true on search and media pages.
	        			String paramForceMediaUpdate = "false";
	        			
	        			if(!isListMode)
	        				paramForceMediaUpdate = "true";
	        			
	        			outputBuff.append("<div class='pop'><div class='pop_content'><span class=\"sandal_tiny_text\">"); // popup div
	        			
	        			outputBuff.append("<br><a href=\"" + linkAction + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/download.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.download_zip, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href=\"" + linkAction + "\">" + getLocalizedString(R.string.download_zip, true, false) + "</a></span>");
	        			
	        			// Popup actions link to the item itself with a code: 1 delete, 21 rename,
	        			// 2 copy, 4 unzip, 22 install, 32 ringtone, 39 wallpaper, 3 zip.
	        			// handleFileAction carries each out and redirects back with details.
	        			String javascriptParam = "javascript:confirmAction(\"" + getLocalizedString(R.string.sure_delete, false, true) + "\", \"" + encodedFilePath + "?" + ACTION_PARAM + "=" + "1" + details + "\", " + paramForceMediaUpdate + ")";
	        			
	        			outputBuff.append("<br><br><a href='" + javascriptParam + "'><img style=\"vertical-align:middle;border-style: none\" src=\"/res/delete.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.delete, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href='" + javascriptParam + "'>" + getLocalizedString(R.string.delete, true, false) + "</a></span>");
	        			
	        			// Rename offers the item's own link path as the start value and sends the
	        			// answer as the name parameter.
	        			javascriptParam = "javascript:promptQuery(\"" + getLocalizedString(R.string.rename, false, true) + "\", \"" + encodedFilePath + "\", \"" + encodedFilePath + "?" + ACTION_PARAM + "=" + "21" + details + "\", \"name\", " + paramForceMediaUpdate + ")";
	        			
	        			outputBuff.append("<br><br><a href='" + javascriptParam + "'><img style=\"vertical-align:middle;border-style: none\" src=\"/res/rename.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.rename, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href='" + javascriptParam + "'>" + getLocalizedString(R.string.rename, true, false) + "</a></span>");
	        			
	        			// Copy offers the item's folder as the target; handleFileAction gives the
	        			// name parameter to ensureDirectory.
	        			javascriptParam = "javascript:promptQuery(\"" + getLocalizedString(R.string.create_copy, false, true) + "\", \"" + escapedCurrentPath + "\", \"" + encodedFilePath + "?" + ACTION_PARAM + "=" + "2" + details + "\", \"name\", " + paramForceMediaUpdate + ")";
	        			
	        			outputBuff.append("<br><br><a href='" + javascriptParam + "'><img style=\"vertical-align:middle;border-style: none\" src=\"/res/copy.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.create_copy, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href='" + javascriptParam + "'>" + getLocalizedString(R.string.create_copy, true, false) + "</a></span>");
	        			
	        			if(currentFile.isFile()){
	        				// Unzip is offered only for files with the zip extension.
	        				if(FileUtils.getExtension(currentFile).equalsIgnoreCase("zip")){
	        					if(zipEnabled)
	        						javascriptParam = "javascript:confirmAction(\"" + getLocalizedString(R.string.sure_unzip, false, true) + "\", \"" + encodedFilePath + "?" + ACTION_PARAM + "=" + "4" + details + "\", " + paramForceMediaUpdate + ")";
	        					else
	        						javascriptParam = disabledActionLink;
	        					
	        					outputBuff.append("<br><br><a href='" + javascriptParam + "'><img style=\"vertical-align:middle;border-style: none\" src=\"/res/uncompress.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.unzip, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href='" + javascriptParam + "'>" + getLocalizedString(R.string.unzip, true, false) + "</a></span>");
	        				}
	        				
	        				// Install and ringtone links are left out when appWorldMode equals the
	        				// resource integer _disAppWorld.
	        				if(appWorldMode != context.getResources().getInteger(R.integer._disAppWorld) && isAndroid){
	        					// installation link for APKs
	        					javascriptParam = encodedFilePath + "?action=22" + details;
	        					
	        					outputBuff.append("<br><br><a href=\"" + javascriptParam + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/install.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.install, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href=\"" + javascriptParam + "\">" + getLocalizedString(R.string.install, true, false) + "</a></span>");
	        				}
	        				
	        				if(appWorldMode != context.getResources().getInteger(R.integer._disAppWorld) && isAudio){
	        					javascriptParam = encodedFilePath + "?action=32" + details;
	        					
	        					outputBuff.append("<br><br><a href=\"" + javascriptParam + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/ringtone.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.ringtone, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href=\"" + javascriptParam + "\">" + getLocalizedString(R.string.ringtone, true, false) + "</a></span>");
	        				}
	        				
	        				// Build.VERSION.SDK is the API level as a string; the wallpaper link
	        				// needs level 5 or higher.
	        				if(Integer.parseInt(Build.VERSION.SDK) >= 5 && isPicture){
	        					// allow usage as wallpaper
	        					javascriptParam = encodedFilePath + "?action=39" + details;
	        					
	        					outputBuff.append("<br><br><a href=\"" + javascriptParam + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/wallpaper.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.wallpaper, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href=\"" + javascriptParam + "\">" + getLocalizedString(R.string.wallpaper, true, false) + "</a></span>");
	        				}
	        			}else{
	        				// Folders get only the zip action on top of download, delete, rename
	        				// and copy.
	        				if(zipEnabled)
	        					// allow compression
	        					javascriptParam = encodedFilePath + "?action=3" + details;
	        				else
	        					javascriptParam = disabledActionLink;
	        				
	        				outputBuff.append("<br><br><a href=\"" + javascriptParam + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/compress.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.zip, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href=\"" + javascriptParam + "\">" + getLocalizedString(R.string.zip, true, false) + "</a></span>");
	        			}
	        			
	        			outputBuff.append("</span></div></div><span class=\"sandal_small_text\">&nbsp;</span>"); // close popup div
	        			
	        			outputBuff.append("</td></tr></table>");
	        			
	        			outputBuff.append("</td>");
	        			
	        			if(!view.equalsIgnoreCase("38")){
	        				// Type column: the text after the last dot of the escaped name,
	        				// upper-cased, or - for folders and names without a dot.
	        				String extension = !currentFile.isFile() ? "-" : encodedName.lastIndexOf(".") == -1 ? "-" : encodedName.substring(encodedName.lastIndexOf(".") + 1, encodedName.length());
	        				
	        				outputBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_tiny_text_grey\">" + extension.toUpperCase() + "</span></td>");
	        				outputBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_tiny_text_grey\">" + fileSize + "</span></td>");
	        				outputBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_tiny_text_grey\">" + FileUtils.formatModifiedDate(currentFile) + "</span></td>");
	        				
	        				outputBuff.append("</tr>");
	        			}else if(gridCount == 4){
	        				outputBuff.append("</tr>");
	        				gridCount = 0;
	        			}
	        		}
	        		
	        		// Example: 6 items in grid view leave gridCount at 2, so two blank cells are
	        		// added and the row closes at 4; a multiple of four needs none.
	        		if(view.equalsIgnoreCase("38"))
	        			// fill up remaining empty cells of grid to make it regular
	        			while(gridCount != 0){
	        				gridCount += 1;
	        				outputBuff.append("<td width=\"25%\" onMouseOver=\"this.className='td_highlight'\" onMouseOut=\"this.className='td_even'\">&nbsp;</td>");
	        				
	        				if(gridCount == 4){
	        					outputBuff.append("</tr>");
	        					gridCount = 0;
	        				}
	        			}
	        		
	        		if(!navigationBuff.toString().equals(""))
	        			outputBuff.append(navigationBuff.toString());
	        	}
	        }
	        
	        // Headers are repeated under the list only when at least one row was drawn.
	        if(count > 0){
	        	// repeat the column headers below the list
	        	outputBuff.append(columnHeaderBuff.toString());
	        }
	        
	        // last table row with sum figures for the listed files
	        outputBuff.append("<tr style=\"" + gradientBackgroundStyle(bodyStyle) + "\">");
	        // Totals cover only this page's rows, and size only files: three files and two folders
	        // read as the three files' size, then 5 objects (3 files, 2 directories).
	        if(view.equalsIgnoreCase("38"))
	        	outputBuff.append("<td colspan=4 align=\"right\"><span class=\"sandal_tiny_text_grey\">" + FileUtils.formatSize(size) + " - " + count + " " + getLocalizedString(R.string.objects, true, false) + " (" + fileCount + " " + getLocalizedString(R.string.files, true, false) + ", " + dirCount + " " + getLocalizedString(R.string.directories, true, false) + ")</span></td>");
	        else
	        	outputBuff.append("<td colspan=5 align=\"right\"><span class=\"sandal_tiny_text_grey\">" + FileUtils.formatSize(size) + " - " + count + " " + getLocalizedString(R.string.objects, true, false) + " (" + fileCount + " " + getLocalizedString(R.string.files, true, false) + ", " + dirCount + " " + getLocalizedString(R.string.directories, true, false) + ")</span></td>");
	        outputBuff.append("</tr>");
        }
        
        // These two appends close the white inner table and the black frame opened at the top.
        outputBuff.append("</table>");
        outputBuff.append("</td></tr></table>");
        
        // build path breadcrumb
        StringBuilder headerBuff = new StringBuilder("");
        
        headerBuff.append("<table border=\"0\" cellspacing=\"2\" cellpadding=\"3\" width=\"100%\" style=\"" + gradientBackgroundStyle(bodyStyle) + "\">");
        headerBuff.append("<tr height=\"42\">");
        
        // highlight the navigation button of the current mode
        String cellAttrStyle_general = "";
        String cellAttrStyle_overview = "";
        String cellAttrStyle_pictures = "";
        String cellAttrStyle_videos = "";
        String cellAttrStyle_music = "";
        
        String labelMedia = "";
        
    	// The current mode's button gets the header colour; a mode other than 41, 28, 29 or 30
    	// highlights the folder button.
    	if (mode.equalsIgnoreCase("41")) {
    		cellAttrStyle_overview = gradientBackgroundStyle(headerColor);
    		labelMedia = getLocalizedString(R.string.overview_mode, true, false);
    	} else if (mode.equalsIgnoreCase("28")) {
    		cellAttrStyle_pictures = gradientBackgroundStyle(headerColor);
    		labelMedia = getLocalizedString(R.string.pictures, true, false);
    	} else if (mode.equalsIgnoreCase("29")) {
    		cellAttrStyle_videos = gradientBackgroundStyle(headerColor);
    		labelMedia = getLocalizedString(R.string.videos, true, false);
    	} else if (mode.equalsIgnoreCase("30")) {
    		cellAttrStyle_music = gradientBackgroundStyle(headerColor);
    		labelMedia = getLocalizedString(R.string.music, true, false);
    	} else
    		cellAttrStyle_general = gradientBackgroundStyle(headerColor);
		
    	String cellAttrStyle_camera = "";
    	
		// The camera button is highlighted only on a plain listing of the camera folder itself.
		if (cameraDirectory != null && isListMode && cameraDirectory.getAbsolutePath().equalsIgnoreCase(path.getAbsolutePath()))
			cellAttrStyle_camera = gradientBackgroundStyle(headerColor);
        
        headerBuff.append("<td style=\"white-space: nowrap;" + cellAttrStyle_general + "\"><a href=\"/\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/folder.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.explore, true, false) + "\"></a></td>");
        
        if(mediaModesEnabled){
        	headerBuff.append("<td style=\"white-space: nowrap;" + cellAttrStyle_pictures + "\"><a href=\"/?mode=28&amp;view=38\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/picture.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.pictures, true, false) + "\"></a></td>");
        	headerBuff.append("<td style=\"white-space: nowrap;" + cellAttrStyle_videos + "\"><a href=\"/?mode=29&amp;view=38\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/film.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.videos, true, false) + "\"></a></td>");
        	headerBuff.append("<td style=\"white-space: nowrap;" + cellAttrStyle_music + "\"><a href=\"/?mode=30\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/music.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.music, true, false) + "\"></a></td>");
        	
        	// The camera button is drawn only when a camera folder is set and opens cameraUrl in
        	// grid view.
        	if(cameraDirectory != null)
        		headerBuff.append("<td style=\"white-space: nowrap;" + cellAttrStyle_camera + "\"><a href=\"" + cameraUrl + "?view=38\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/camera.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.camera_mode, true, false) + "\"></a></td>");
        	
        	headerBuff.append("<td style=\"white-space: nowrap;" + cellAttrStyle_overview + "\"><a href=\"/?mode=41\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/overview.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.overview_mode, true, false) + "\"></a></td>");
        }
		
        headerBuff.append("<td style=\"white-space: nowrap;\" width=\"100%\"><span class=\"sandal_large_text\"><span class=\"sandal_link_file\">");
        
        headerBuff.append("<ul id=\"breadcrumbs\">");
        
        // Media and tree pages show their label; plain listings and searches show the path as
        // crumbs, as links only when treeEnabled.
        if(!isListMode && !mode.equalsIgnoreCase("31")){
        	headerBuff.append("<li>" + labelMedia + "</li>");
        }else{
	        if (treeEnabled)
	        	headerBuff.append("<li><a href=\"/?dirpath=/\">/</a></li>");
	        else
	        	headerBuff.append("<li>/</li>");
	        
	        // Each token of the escaped path extends aggr, so every crumb links to its own prefix.
	        // Example: sdcard/DCIM gives /, then sdcard/ linking to /sdcard/, then DCIM/ linking
	        // to /sdcard/DCIM/.
	        StringTokenizer parser = new StringTokenizer(StringEscapeUtils.escapeHtml(requestPath), "/", false);
	        String aggr = "";
	        
	        while(parser.hasMoreTokens()){
	        	String token = parser.nextToken();
	        	aggr += token + "/";
	        	
	        	if (treeEnabled)
	        		headerBuff.append("<li><a href=\"" + buildPath(aggr, "") + "\">" + token + "/</a></li>");
	        	else
	        		headerBuff.append("<li>" + token + "/</li>");
	        }
	        
	        // Search pages add the escaped term and totalFiles, the full hit count before paging.
	        if(mode.equalsIgnoreCase("31"))
	        	headerBuff.append("<li>\"" + StringEscapeUtils.escapeHtml(search) + "\" (" + totalFiles + ")</li>");
        }
        
        headerBuff.append("</ul>");
        
        headerBuff.append("</span></span></td>");
        // The search form submits by GET to the current folder with mode 31; handleSocket leaves
        // mode 31 out of searchString, so redirects after an action drop the search.
        if(searchEnabled && (isListMode || mode.equalsIgnoreCase("31"))){
        	headerBuff.append("<td align=\"right\" style=\"white-space: nowrap;\">");
        	headerBuff.append("<form onSubmit=\"return setSearchFiles();\" name=\"searchFiles\" style=\"margin: 0px; padding: 0px;\" ");
        	headerBuff.append("action=\"" + buildPath(StringEscapeUtils.escapeHtml(requestPath), "") + "\" enctype=\"multipart/form-data\" method=\"GET\">");
        	headerBuff.append("<input type=\"hidden\" name=\"mode\" value=\"31\">");
        	headerBuff.append("<input type=\"text\" name=\"search\" value=\"" + StringEscapeUtils.escapeHtml(search) + "\">&nbsp;");
        	headerBuff.append("<input type=\"image\" style=\"vertical-align:middle; border-style: none\" src=\"/res/search.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.search, true, false) + "\">");
        	headerBuff.append("</form>");
        	headerBuff.append("</td>");
        }
        headerBuff.append("</tr>");
        headerBuff.append("</table>");
        	
        // Build the stats panel
        StringBuilder statsBuff = new StringBuilder("");
        
        // The stats panel uses the same condition as the batch buttons, and the final layout shows
        // the side column under the same test.
        if((isListMode && !view.equalsIgnoreCase("38")) || mode.equalsIgnoreCase("41")){
        	statsBuff.append("<table bgcolor=\"#000000\" border=\"0\" cellspacing=\"0\" cellpadding=\"1\" width=\"275\"><tr><td>");
	        statsBuff.append("<table bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"3\" width=\"100%\">");
	        statsBuff.append("<tr height=\"30\" style=\"" + gradientBackgroundStyle(headerColor) + "\">");
	        statsBuff.append("<td colspan=2 style=\"white-space: nowrap;\"><span class=\"sandal_small_text_bold\">" + getLocalizedString(R.string.stats_and_actions, true, false) + "</span></td>");
	        statsBuff.append("</tr>");
	        
	        statsBuff.append("<tr>");
	        statsBuff.append("<td style=\"" + gradientBackgroundStyle(bodyStyle) + "\"><span class=\"sandal_small_text_bold\">" + getLocalizedString(R.string.space, true, false) + "</span></td>");
	        statsBuff.append("<td align=\"center\" style=\"white-space: nowrap;\">");
	        
	        // free space in percent
	        float percentExternal = 100.0f - 100.0f * (((float)FileUtils.getExternalTotalSpace() - FileUtils.getExternalAvailableSpace()) / FileUtils.getExternalTotalSpace());
	        
	        // Both values are free space in percent, 100 minus the used share. Example: 8 GB total
	        // with 2 GB free gives 100 - 75 = 25.
	        float percentInternal = 100.0f - 100.0f * (((float)FileUtils.getDataTotalSpace() - FileUtils.getAvailableDataSpace()) / FileUtils.getDataTotalSpace());
	        
	        // The bar image is shifted left by 1.23 pixels per percent, truncated to an int: 25
	        // percent gives -30px, 100 percent gives -123px.
	        statsBuff.append("<img src=\"progress_1.png\" class=\"progress\" style=\"vertical-align: middle; background-position: " + (0 - (int)(1.23f * percentExternal)) + "px 0pt;\" alt=\"img\" title=\"text\"><br>");
	        statsBuff.append("<span class=\"sandal_tiny_text\">Ext.: " + FileUtils.formatSize(FileUtils.getExternalAvailableSpace()) + " / " + FileUtils.formatSize(FileUtils.getExternalTotalSpace()) + "</span>");
	        statsBuff.append("<br>");
	        statsBuff.append("<img src=\"progress_1.png\" class=\"progress\" style=\"vertical-align: middle; background-position: " + (0 - (int)(1.23f * percentInternal)) + "px 0pt;\" alt=\"img\" title=\"text\"><br>");
	        statsBuff.append("<span class=\"sandal_tiny_text\">Int.: " + FileUtils.formatSize(FileUtils.getAvailableDataSpace()) + " / " + FileUtils.formatSize(FileUtils.getDataTotalSpace()) + "</span>");
			
	        statsBuff.append("</td>");
	        statsBuff.append("</tr>");
	        
	        statsBuff.append("<tr>");
	        statsBuff.append("<td style=\"" + gradientBackgroundStyle(bodyStyle) + "\"><span class=\"sandal_small_text_bold\">" + getLocalizedString(R.string.battery, true, false) + "</span></td>");
	        // Battery and Wi-Fi bars start blank here; batt_remaining.xml and
	        // wifi_signal_strength.xml, answered in handleResource, carry their values.
	        statsBuff.append("<td align=\"center\" style=\"white-space: nowrap;\"><img id='sandal_batt' src=\"progress_1.png\" class=\"progress\" style=\"vertical-align: middle\" alt=\"img\"><br><span class=\"sandal_tiny_text\" id=\"sandal_batt_remaining\">&nbsp;</span></td>");
	        statsBuff.append("</tr>");
	        
	        statsBuff.append("<tr>");
	        statsBuff.append("<td style=\"" + gradientBackgroundStyle(bodyStyle) + "\"><span class=\"sandal_small_text_bold\">" + getLocalizedString(R.string.wifi_strength, true, false) + "</span></td>");
	        statsBuff.append("<td align=\"center\" style=\"white-space: nowrap;\"><img id='sandal_wifi' src=\"progress_1.png\" class=\"progress\" style=\"vertical-align: middle\" alt=\"img\"><br><span class=\"sandal_tiny_text\" id=\"sandal_wifi_strength\">&nbsp;</span></td>");
	        statsBuff.append("</tr>");
	        
	        if(!mode.equalsIgnoreCase("41")){
		        statsBuff.append("<tr>");
		        statsBuff.append("<td style=\"" + gradientBackgroundStyle(bodyStyle) + "\"><span class=\"sandal_small_text_bold\">" + getLocalizedString(R.string.actions_2, true, false) + "</span></td>");
		        
		        // Action 20 keeps the sort order, so sendPlaylist lists the folder in the order
		        // shown on the page.
		        String actionStreamLibrary = "?" + ACTION_PARAM + "=" + "20" + (!order.equalsIgnoreCase("") ? "&amp;order=" + order : "");
		        
		        // Without media on this page the stream button shows an alert; without pictures
		        // the slideshow button does.
		        actionStreamLibrary = containsMedia ? actionStreamLibrary : "javascript:alert('" + getLocalizedString(R.string.no_media, false, true) + "')";
		        String actionSlideshow = "javascript:$.prettyPhoto.open([" + pictures + "],[" + pictureTitles + "],[" + pictureCaptions + "]);";
		        actionSlideshow = !pictures.equalsIgnoreCase("") ? actionSlideshow : "javascript:alert('" + getLocalizedString(R.string.no_pictures, false, true) + "')";
		        
		        statsBuff.append("<td align=\"center\" style=\"white-space: nowrap;\">");
		        
		        statsBuff.append("<div style=\"padding: 0px 0px\">");
		        
		        // Create-folder sends action 17 with the name; handleFileAction makes the folder
		        // inside the current one.
		        if(zipEnabled)
		        	statsBuff.append(buildWideButton(getLocalizedString(R.string.create_directory, true, false), "javascript:promptQuery(\"" + getLocalizedString(R.string.enter_directory_name, false, true) + "\", \"" + getLocalizedString(R.string.new_folder, false, false) + "\", \"?" + ACTION_PARAM + "=" + "17" + details + "\", \"" + "name" + "\", false)", "width: 100%", false));
		        else
		        	statsBuff.append(buildWideButton(getLocalizedString(R.string.create_directory, true, false), disabledActionLink, "width: 100%", true));
		        
		        statsBuff.append(getSpacer() + buildWideButton(getLocalizedString(R.string.stream_media, true, false), actionStreamLibrary, "width: 100%", true));
		        statsBuff.append(getSpacer() + buildWideButton(getLocalizedString(R.string.slideshow, true, false), actionSlideshow, "width: 100%", true));
		        
		        statsBuff.append(getSpacer() + buildWideButton(getLocalizedString(R.string.rescan_media, true, false), "javascript:sendRescanMediaRequest('rescan_media.xml');", "width: 100%", true));
		        
		        // Hide and unhide need API level 8 and an appWorldMode other than _disAppWorld;
		        // which of the two shows depends on a .nomedia entry listed on this page.
		        // handleFileAction answers 36 and 37 through FileUtils.setNoMediaAndRescan.
		        if (appWorldMode != context.getResources().getInteger(R.integer._disAppWorld) && Integer.parseInt(Build.VERSION.SDK) >= 8) {
		        	if (containsNoMedia)
		        		statsBuff.append(getSpacer() + buildWideButton(getLocalizedString(R.string.unhide_media, true, false), "javascript:alertAction(\"" + getLocalizedString(R.string.unhiding_media, false, true) + " " + getLocalizedString(R.string.may_take_several_minutes, false, true) + "\", \"?" + ACTION_PARAM + "=" + "37" + details + "\")", "width: 100%", false));
		        	else
		        		statsBuff.append(getSpacer() + buildWideButton(getLocalizedString(R.string.hide_media, true, false), "javascript:alertAction(\"" + getLocalizedString(R.string.hiding_media, false, true) + " " + getLocalizedString(R.string.may_take_several_minutes, false, true) + "\", \"?" + ACTION_PARAM + "=" + "36" + details + "\")", "width: 100%", false));
		        }
		        
		        statsBuff.append("</div>");
		        
		        statsBuff.append("</td>");
		        
		        statsBuff.append("</tr>");
	        }
	        
	        statsBuff.append("</table>");
	        statsBuff.append("</td></tr></table><br>");
        }
        
        // Build the upload panel
        StringBuilder uploadBuff = new StringBuilder("");
        
        // The upload panel appears only on plain details and thumbnail listings, since the upload
        // goes into the listed folder.
        if(isListMode && !view.equalsIgnoreCase("38")){
        	uploadBuff.append("<table bgcolor=\"#000000\" border=\"0\" cellspacing=\"0\" cellpadding=\"1\" width=\"275\"><tr><td>");
	        uploadBuff.append("<table bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"3\" width=\"100%\">");
	        uploadBuff.append("<tr height=\"30\" style=\"" + gradientBackgroundStyle(headerColor) + "\">");
	        uploadBuff.append("<td style=\"white-space: nowrap;\"><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td>" + "<span class=\"sandal_small_text_bold\">" + getLocalizedString(R.string.upload_a_file, true, false) + "&nbsp;" + "</span>" + "<img style=\"vertical-align:middle;border-style: none\" src=\"/res/upload.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.upload, true, false) + "\"></td>" + "</tr></table></td>");
	        uploadBuff.append("</tr>");
	        
	        uploadBuff.append("<tr>");
	        uploadBuff.append("<td>");
	        uploadBuff.append("<form id=\"upload\" name=\"uploadFile\" style=\"margin: 0px; padding: 0px;\" ");
	        
	        // Without zipEnabled and with 50 or more counted uploads the form targets
	        // disabledActionLink by GET instead of posting to this folder.
	        if(!zipEnabled && getUploadCount() >= 50){
	        	// upload limit reached, the form leads to the disabled action link
		        uploadBuff.append("action=\"" + disabledActionLink + "\" enctype=\"multipart/form-data\" method=\"GET\">");
	        }else
		        uploadBuff.append("action=\"" + buildPath(StringEscapeUtils.escapeHtml(requestPath), "") + "\" enctype=\"multipart/form-data\" method=\"POST\">");
	        
	        uploadBuff.append("<span class=\"sandal_small_text\">");
			
			if (uploadEnabled) {
				if (mufStyleEnabled) {
					if (!zipEnabled) {
				        // Example: 47 counted uploads leave 3; 60 would give -10 and is shown as
				        // 0.
				        int uploadsRemaining = 50 - getUploadCount();
				        
				        if (uploadsRemaining < 0)
				        	uploadsRemaining = 0;
						
						uploadBuff.append("<span class=\"sandal_tiny_text_grey\">" + String.format(getLocalizedString(R.string.uploads_remaining, true, false), 50, uploadsRemaining) + "</span>");
						uploadBuff.append("<br><br>");
					}
		            
					// Each of the three uploaders has its own overwrite box, with distinct names
					// overwriteMUF, overwriteSWF and overwrite.
					uploadBuff.append("<input type=\"checkbox\" name=\"overwriteMUF\">" + getLocalizedString(R.string.overwrite, true, false));
					
					uploadBuff.append("<br><br><div id=\"drop\">");
					uploadBuff.append(getLocalizedString(R.string.drop_here, true, false));
					uploadBuff.append("<br>");
					uploadBuff.append("<a>" + getLocalizedString(R.string.select_files, true, false) + "</a>");
				    uploadBuff.append("<input type=\"file\" name=\"upl\" multiple />");
					uploadBuff.append("</div>");
					
					uploadBuff.append("<ul>");
				    uploadBuff.append("<!-- The file uploads will be shown here -->");
				    uploadBuff.append("</ul>");
				    
					// The hidden notPro div is emitted only when the upload limit has been
					// reached.
					if (!zipEnabled && getUploadCount() >= 50)
						uploadBuff.append("<div id=\"notPro\" style=\"display: none; overflow: hidden;\"></div>");
				} else {
					uploadBuff.append("<div id=\"divSWFUploadUI\">");
					
					uploadBuff.append("<span id=\"spanButtonPlaceHolder\"></span>");
					uploadBuff.append("<span class=\"sandal_small_text_bold\"><span class=\"sandal_link_select_files\"><a href=\"#\">Select Files</a></span></span>");
					uploadBuff.append("<div id=\"fsUploadProgress\"></div>");
					
					// With zipEnabled the start button passes action 6; receiveUploads writes to
					// the plain path for action 6 and to a unique name for any other.
					if(zipEnabled)
						uploadBuff.append("<br>" + buildButtonHtml(getLocalizedString(R.string.upload, true, false), "javascript:setOverwriteStartUpload('" + ACTION_PARAM + "', '" + "6" + details + "');", "", true));
					else
						uploadBuff.append("<br>" + buildButtonHtml(getLocalizedString(R.string.upload, true, false), "javascript:document.uploadFile.submit();", "", true));
					
					uploadBuff.append("<input type=\"checkbox\" name=\"overwriteSWF\">" + getLocalizedString(R.string.overwrite, true, false));
					uploadBuff.append("</div>");
				}
				
				// traditional upload form as hidden fallback
				uploadBuff.append("<div id=\"divAlternateContent\" style=\"display: none; overflow: hidden;\">");
			}
			
	        // The plain file input is always present; when uploadEnabled it sits inside the hidden
	        // fallback div, which is closed further down under the same test.
	        uploadBuff.append("<input name=\"file\" type=\"file\" class=\"multi\" maxlength=\"500\" size=\"0\">");
	        
	        // This submit also starts polling progress.xml, which sendProgress answers from the
	        // progress field.
	        if(zipEnabled)
	        	uploadBuff.append("<br>" + "<input type=\"submit\" value=\"" + getLocalizedString(R.string.upload, true, false) + "\" onClick=\"setOverwrite('" + ACTION_PARAM + "', '" + "6" + details + "'); pollingProgressStart('" + "progress.xml" + "');\">");
	        else
	        	uploadBuff.append("<br>" + "<input type=\"submit\" value=\"" + getLocalizedString(R.string.upload, true, false) + "\">");
	        
	        uploadBuff.append("<input type=\"checkbox\" name=\"overwrite\">" + getLocalizedString(R.string.overwrite, true, false));
	        
	        uploadBuff.append("&nbsp;&nbsp;&nbsp;<img id='sandal_prog' src=\"progress_1.png\" class=\"progress\" style=\"visibility: hidden; vertical-align: middle\" alt=\"img\">");
	        if (uploadEnabled)
		        uploadBuff.append("</div>");
	        
	        uploadBuff.append("</span></form></td>");
	        uploadBuff.append("</tr>");
	        
	        uploadBuff.append("</table>");
	        uploadBuff.append("</td></tr></table><br>");
        }
        
        // The page is assembled in this order: breadcrumb bar, optional tree column, then the list
        // form and the side column.
        StringBuilder outputBuffFinal = new StringBuilder("");
        
        // assemble output
        outputBuffFinal.append("<div class=\"header row\">");
        outputBuffFinal.append(headerBuff.toString());
        outputBuffFinal.append("</div>");
        
        // The split tree layout is used only for plain details or thumbnail listings with the tree
        // shown; it opens a right column that is closed at the end under the same test.
        if(isListMode && !view.equalsIgnoreCase("38") && tree){
			outputBuffFinal.append("<div class=\"body row\">");
	        outputBuffFinal.append(buildTreeHtml("#EBEBEB", "", requestPath));
	        outputBuffFinal.append("<div style=\"" + gradientBackgroundStyle("#EBEBEB") + "\" class=\"left_footer row\">");
	        outputBuffFinal.append("<div style=\"padding: 5px\" class=\"sandal_tiny_text_grey\">");

	        // render text describing drag & drop
	        outputBuffFinal.append(getLocalizedString(R.string.drag_and_drop_1, true, false) + "<br>" + getLocalizedString(R.string.drag_and_drop_2, true, false));
			
	        outputBuffFinal.append("</div>");
	        outputBuffFinal.append("</div>");
	        
	        outputBuffFinal.append("<div class=\"right col scroll-x scroll-y\">");
        }else
        	outputBuffFinal.append("<div class=\"body row scroll-x scroll-y\">");
        
        outputBuffFinal.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"6\" width=\"100%\">");
        outputBuffFinal.append("<tr>");
        outputBuffFinal.append("<td width=\"100%\" style=\"vertical-align:top;\">");
        
        // The multiSelect form wraps the whole list, so the row checkboxes and the hidden
        // fileNames field are posted together with the batch action.
        outputBuffFinal.append("<form name=\"multiSelect\" style=\"margin: 0px; padding: 0px;\" action=\"" + buildPath(StringEscapeUtils.escapeHtml(requestPath), "") + "\" enctype=\"multipart/form-data\" method=\"POST\">");
        outputBuffFinal.append("<input type=\"hidden\" name=\"fileNames\" value=\"\">");
        
        outputBuffFinal.append(outputBuff.toString());
        
        outputBuffFinal.append("</form>");
        outputBuffFinal.append("</form>");
        
        outputBuffFinal.append("</td>");
		
        if((isListMode && !view.equalsIgnoreCase("38")) || mode.equalsIgnoreCase("41")){
	        outputBuffFinal.append("<td style=\"vertical-align:top;\">");
	        // The side column stacks the stats panel, the upload panel and the promo table.
	        outputBuffFinal.append(statsBuff.toString() + uploadBuff.toString() + buildPromoHtml(appWorldMode, "http://www.social.example/pages/explorer-app"));
	        outputBuffFinal.append("</td>");
        }
		
        outputBuffFinal.append("</tr></table>");
        
        if(isListMode && !view.equalsIgnoreCase("38") && tree)
        	outputBuffFinal.append("</div>");
        
        outputBuffFinal.append("</div>");
        
        return outputBuffFinal.toString();
	}

	/**
	 * Emits an empty div and a script that turns it into a jstree whose nodes load on demand from
	 * /res/get_node.html (tree page, files included) or /res/get_node_no_files.html (folders
	 * only); handleResource answers both through sendDirectoryListing. Dropping items on a folder
	 * becomes a request: with rows checked, action 43 posts the multiSelect form to path;
	 * otherwise the dragged item's link is requested with action 42 and the target node as name.
	 */
	protected String buildTreeHtml(String color, String mode, String path) {
		String additionalParams = "";
		// A non-empty mode is added to the move URLs; with mode 41 the move handlers redirect back
		// to the starting folder instead of the destination.
		if (!mode.equalsIgnoreCase("")) {
			additionalParams += "&amp;" + 
				"mode" + "=" + mode;
		}

		StringBuilder s = new StringBuilder("");

		// On the tree page the div scrolls by itself; elsewhere it is the left column of the split
		// layout.
		if (mode.equalsIgnoreCase("41")) {
			s.append("<div id=\"sandal_tree\" style=\"overflow: auto; "+
							 gradientBackgroundStyle(color)+
							 "\" class=\"sandal_small_text sandal_link_file\"></div>");
		} else {
			s.append("<div id=\"sandal_tree\" style=\""+
							 gradientBackgroundStyle(color)+
							 "\" class=\"left col scroll-x scroll-y sandal_small_text sandal_link_file\"></div>");
		}
		
		s.append("<script type=\"text/javascript\" class=\"source\">");
		s.append("$(function () {");
		s.append("$(\"#sandal_tree\").jstree({ ");
		s.append("\"core\" : { \"initially_open\" : [ \"sandal_tree_root\" ] },");
		s.append("\"cookies\" : { \"cookie_options\" : { path : \"/\" } },");

		if (mode.equalsIgnoreCase("41")) {
			// real_checkboxes_names returns the node's nodepath as the field name and 1 as its
			// value, so checked nodes are posted with the form.
			s.append("\"checkbox\" : { ");
			s.append("  \"two_state\" : true, ");
			s.append("  \"real_checkboxes\" : true, ");
			s.append("  \"real_checkboxes_names\" : function (n) { ");
			s.append("    return [n.attr ? n.attr(\"nodepath\") : \"\", 1]; ");
			s.append("  }");
			s.append("},");
		}

		s.append("\"html_data\" : {");
		// The root node starts closed with nodepath /, so the first ajax call asks for the root
		// folder.
		s.append("\"data\" : \"<li id='sandal_tree_root' class='jstree-closed' nodepath='/' rel='root'><a href='/?dirpath=/'>/</a></li>\",");
		s.append("\"ajax\" : {");
		if (mode.equalsIgnoreCase("41")) {
			s.append("\"url\" : \"/res/get_node.html\",");
		} else {
			s.append("\"url\" : \"/res/get_node_no_files.html\",");
		}
		s.append("\"data\" : function (n) { ");
		// The listing writes nodepath URL-encoded, so it is decoded before sending and reaches
		// sendDirectoryListing as a plain path.
		s.append("return { nodepath : n.attr ? decodeURIComponent(n.attr(\"nodepath\")) : \"/\" }; ");
		s.append("}");
		s.append("}");
		s.append("},");
	
		s.append("\"themes\" : {");
		s.append("\"theme\" : \"default\",");
		s.append("\"url\" : \"/res/themes/default/style.css\",");
		s.append("},");
		s.append("\"dnd\" : {");
		s.append("  \"drag_finish\" : function (data) {");
		s.append("     if (isAnyChecked()) {  ");
		// path is escaped for a single-quoted JavaScript string; the drop target's nodepath
		// becomes the name parameter, which ensureDirectory uses as the destination.
		s.append("       setMultiSelect('"+buildPath(
							 StringEscapeUtils.escapeJavaScript(path), "")+"', 'action', '43&amp;name=' + data.r.attr(\"nodepath\") + '"+additionalParams+"');");
		s.append("       document.multiSelect.submit();");
		s.append("     } else {");
		s.append("       window.location.href = $(data.o).attr(\"href\") + '?"+
						 ACTION_PARAM+"=")
			.append("42&amp;name=' + data.r.attr(\"nodepath\") + '"+additionalParams+"';");
		s.append("     }");
		s.append("                    },");
		s.append("  \"drop_finish\" : function (data) {");
		s.append("                      alert(\"DROP\");");
		s.append("                    },");
		s.append("  \"drag_check\" : function (data) {");
		// Drops are accepted only inside folder nodes, never before or after a node.
		s.append("                      if(data.r.attr(\"rel\") != \"folder\") {");
		s.append("                          return false;");
		s.append("                      }");
		s.append("                      return {");
		s.append("                          after : false,");
		s.append("                          before : false,");
		s.append("                          inside : true");
		s.append("                      };");
		s.append("                    }");
		s.append("},");
		s.append("\"crrm\" : {");
		s.append("  \"move\" :  {");
		s.append("    \"default_position\" : \"inside\",");
		// check_move allows a move only onto a folder, only into a parent other than the node's
		// current one, and never beside the target.
		s.append("    \"check_move\" : function (m) {");
		s.append("        var newp = m.np;");
		s.append("        var oldp = m.op;");
		s.append("        var rel = m.r.attr ? m.r.attr(\"rel\") : \"page\";");
		s.append("        if (rel != \"folder\") {");
		s.append("          return false;");
		s.append("        }");
		s.append("        if (newp[0].id != oldp[0].id) {");
		s.append("          return !(m.p === \"before\" || m.p === \"after\");");
		s.append("        }");
		s.append("        return false;");
		s.append("        ");
		s.append("      }");
		s.append("  }");
		s.append("},");
		s.append("\"types\" : {");
		s.append("  \"max_children\"  : -2,");
		s.append("  \"max_depth\"  : -2,");
		s.append("  \"types\" : {");
		// These type names match the rel values written by sendDirectoryListing and the root node;
		// any other rel uses default.
		s.append("    \"root\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/size.png\"");
		s.append("      }");
		s.append("    },");
		s.append("    \"folder\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/folder.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"picture\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/picture.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"music\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/music.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"film\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/film.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"zip\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/zip.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"playlist\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/playlist.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"pdf\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/pdf.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"csv\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/csv.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"excel\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/excel.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"powerpoint\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/powerpoint.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"web\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/web.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"word\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/word.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"page\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/page.png\"");
		s.append("      }\t");
		s.append("    },");
		s.append("    \"default\" : {");
		s.append("      \"icon\" : { ");
		s.append("        \"image\" : \"/res/page.png\"");
		s.append("      }\t");
		s.append("    }");
		s.append("  }");
		s.append("},");

		// Only the tree page loads the checkbox plugin.
		if (mode.equalsIgnoreCase("41")) {
		s.append("\"plugins\" : [ \"themes\", \"html_data\", \"types\", \"cookies\", \"dnd\", \"crrm\", \"checkbox\" ]");
		} else {
			s.append("\"plugins\" : [ \"themes\", \"html_data\", \"types\", \"cookies\", \"dnd\", \"crrm\" ]");
		}
 
		// move_node repeats the drag_finish logic for moves made inside the tree, reading the
		// nodes from data.rslt.
		s.append("}).bind(\"move_node.jstree\", function(event, data) {")
		.append("     if (isAnyChecked()) {  ")
		.append("       setMultiSelect('"+buildPath(
							 StringEscapeUtils.escapeJavaScript(path), "")+"', 'action', '43&amp;name=' + data.rslt.r.attr(\"nodepath\") + '"+additionalParams+"');")
		.append("       document.multiSelect.submit();")
		.append("     } else {")
		.append("       window.location.href = data.rslt.o.attr(\"nodepath\") + '?action=")
		.append("42&amp;name=' + data.rslt.r.attr(\"nodepath\") + '"+additionalParams+"';")
		.append("     }")
		.append("});")
		.append("});")
		.append("</script>");

		return s.toString();
	}

	/**
	 * Builds a message page: title in a header-coloured bar, subtitle in a body-coloured bar, and
	 * a link to buildPath of the escaped path and query. Error pages pass the encoded parent
	 * folder and searchString, so the link returns to the same listing view.
	 */
	protected String buildTitleHtml(String title, String subtitle, 
																	String path, String query, 
																	String goUpCaption) {
		String html = "<table border=\"0\" cellspacing=\"0\" cellpadding=\"16\" width=\"100%\">"+
			"<tr><td style=\"vertical-align:top;\">" +
			"<table width=\"700\" "+
			"border=\"0\" cellspacing=\"3\" cellpadding=\"5\" width=\"100%\" "+
			"style=\""+gradientBackgroundStyle(headerColor)+"\">"+
			"<tr><td><center><span class=\"sandal_large_text\">"+
			title+
			"</span>"+
			"</center></td></tr>"+
			"</table>"+
			"<br>"+
			"<table width=\"700\" border=\"0\" cellspacing=\"3\" cellpadding=\"5\" width=\"100%\" "+
			"style=\""+gradientBackgroundStyle(bodyStyle)+"\">"+
			"<tr><td>"+
			"<span class=\"sandal_medium_text\">"+
			subtitle+			
			"</span>"+	
			"</td></tr></table><br>"+
			"<span class=\"sandal_medium_text\">"+
			"<span class=\"sandal_link\">&nbsp;&nbsp;<a href=\""+buildPath(
				StringEscapeUtils.escapeHtml(path), query)+"\">"+
			"&gt;&gt;&nbsp;"+
			goUpCaption+
			"&nbsp;&gt;&gt;</a>"+
			"</span></span>"+
			"<BR>"+
			"</td></tr></table>"+
			"<br>";
		return html;
	}

	/**
	 * Returns an anchor styled as a button. href is wrapped in single quotes, or double quotes
	 * when doubleQuoted, so it must not contain that quote; a script holding double-quoted strings
	 * needs doubleQuoted false. width is written as the whole style attribute value.
	 */
	protected String buildButtonHtml(String text, 
																	 String href, 
																	 String width, 
																	 boolean doubleQuoted) {
		String q = "'";
		if (doubleQuoted) {
			q = "\"";
		}
		String html = "<a class=\"sandal_button\" href="+q+
			href+q+
			" style=\""+
			width+"\">"+
			text+
			"</a>";
		return html;
	}

	/**
	 * Returns only a line break; loggedIn is passed so an override can vary the header.
	 */
	protected String buildPageHeader(boolean loggedIn) {
		return "\r\n";
	}

	/**
	 * Opens a MediaScannerConnection whose client is a RingtoneScanClient for path and
	 * ringtoneType; connect() returns before the connection is up. The connection replaces any
	 * earlier one in mediaScanner, and failures are swallowed so the request still redirects.
	 */
	protected void scanMedia(String path, int ringtoneType) {
		try {
			mediaScanner = new MediaScannerConnection(context, 
																								new RingtoneScanClient(this, path, 
																																			 ringtoneType));
			mediaScanner.connect();
		} catch (Exception e) {
			// Ignore
		}
	}

	/**
	 * Carries out a batch action posted by the multiSelect form: reads the colon-separated names
	 * from the first multipart field, resolves each against absolutePath, applies actionParam to
	 * each, then redirects to linkHrefRoot with searchString. Codes: 13 delete, 34 unzip zip
	 * files, 35 copy and 43 move into ensureDirectory's folder, 18 download and 14 zip the
	 * gathered items. Failures on single items are swallowed; failures reading the request reach
	 * handleMultipleFiles through rethrow.
	 */
	protected void handleUpload(String absolutePath, String actionParam, QueryString params,
															HttpRequest request, DefaultHttpServerConnection conn, String linkHrefRoot,
															String searchString) {
		try {
			// A missing Content-Type header makes this throw, and handleMultipleFiles shows the
			// error page.
			Header ctHeader = request.getFirstHeader("Content-Type");
			String ct = ctHeader.getValue();
			final String boundaryToken = "boundary=";
			final String boundaryStartToken = "name=\"filenames\"";
			// Everything after boundary= is taken as the boundary: multipart/form-data;
			// boundary=XyZ gives XyZ.
			String boundary = ct.substring(ct.indexOf(boundaryToken)+boundaryToken.length());

			// handleSocket read only the header; this entity-enclosing request receives the body
			// from the same connection.
			BasicHttpEntityEnclosingRequest postRequest = 
				new BasicHttpEntityEnclosingRequest(request.getRequestLine());
			postRequest.setHeaders(request.getAllHeaders());

			conn.receiveRequestEntity(postRequest);

			// Without skipPreamble, readBodyData copies from the first byte up to the first
			// delimiter that begins with a line break, which is the first part's delimiter line,
			// headers and value; that is why the text is searched for the field name below.
			MultipartStream multipartIn = 
				new MultipartStream(postRequest.getEntity().getContent(), boundary.getBytes());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			multipartIn.readBodyData(bos);
			String mpData = bos.toString();
			bos.close();

			// The field name is searched in lower case, so the form's fileNames field matches; the
			// text after it, trimmed, is the value, such as a.jpg:b%20c.jpg.
			int startBoundaryPos = mpData.toLowerCase().indexOf(boundaryStartToken)+
				boundaryStartToken.length();
			mpData = mpData.substring(startBoundaryPos);

			mpData = mpData.trim();

			// Colons separate the names; empty tokens are skipped by StringTokenizer.
			StringTokenizer fileNames = new StringTokenizer(mpData, ":", false);

			Vector<File> computeSizeForFiles = new Vector<File>();

			// mode comes from the query, not the form, and decides below whether copy and move
			// redirect to the destination.
			String mode = "";
			if (params != null) {
				mode = params.getParam("mode");
			}

			while (fileNames.hasMoreTokens()) {
				// Example: absolutePath /sdcard/DCIM/ and token a%20b.jpg give /sdcard/DCIM/a
				// b.jpg.
				String currentFile = absolutePath+decodeUrl(fileNames.nextToken().trim());
				File f = new File(currentFile);
				// Each branch acts on one item; an item that is neither file nor folder is passed
				// over.
				if (actionParam.equalsIgnoreCase("13")) {
					// Delete file
					if (f.isDirectory()) {
						try {
							FileUtils.deleteRecursive(context, f);
						} catch (Exception e) {
							// Ignore
						}
					} else if (f.isFile()) {
						try {
							FileUtils.deleteFile(context, f);
						} catch (Exception e) {
							// Ignore
						}
					}
				} else if (actionParam.equalsIgnoreCase("34")) {
					// Unzip file
					if (f.isFile() && FileUtils.getExtension(f).equalsIgnoreCase(
								"zip")) {
						try {
							FileUtils.unzip(context, f);
						} catch (Exception e) {
							// Ignore
						}
					}
				} else if (actionParam.equalsIgnoreCase(
										 "35")) {
					String chosenDir = ensureDirectory(f, params);
					String copyOf = "";
					// A copy into the item's own folder gets the prefix Copy of, so it does not
					// land on the original.
					if (chosenDir.equalsIgnoreCase(f.getParent()+"/")) {
						copyOf = "Copy of ";
					}
					if (f.isDirectory()) {
						// Copy to chosen dir
						try {
							FileUtils.copyRecursiveNamed(context, f, chosenDir+
																					 copyOf+
																					 f.getName());
						} catch (Exception e) {
							// Ignore
						}
					} else if (f.isFile()) {
						try {
							FileUtils.copyFileWithName(context, f, chosenDir+
																				 copyOf+
																				 f.getName());
						} catch (Exception e) {
							// Ignore
						}
					}
					// Outside the tree page the redirect goes to the destination folder; on it,
					// linkHrefRoot stays the posted folder.
					if (!mode.equalsIgnoreCase("41")) {
						linkHrefRoot = encodePath(absolutePathOf(new File(chosenDir)));
					}
				} else if (actionParam.equalsIgnoreCase(
										 "43")) {
					String chosenDir = ensureDirectory(f, params);
					// A move into the folder the item already sits in is skipped.
					if (!chosenDir.equalsIgnoreCase(f.getParent()+"/")) {
						if (f.isDirectory()) {
							try {
								FileUtils.moveDirectory(context, f, 
																				chosenDir+f.getName());
							} catch (Exception e) {
								// Ignore
							}
						} else if (f.isFile()) {
							try {
								FileUtils.moveFileToName(context, f,
																				 chosenDir+f.getName());
							} catch (Exception e) {
								// Ignore
							}
						}
					}
					if (!mode.equalsIgnoreCase("41")) {
						linkHrefRoot = encodePath(absolutePathOf(new File(chosenDir)));
					}
				} else if ((actionParam.equalsIgnoreCase("18")) ||
									 (actionParam.equalsIgnoreCase("14"))) {
					// Only names that exist are gathered for codes 18 and 14.
					if (f.isFile() || f.isDirectory()) {
						computeSizeForFiles.add(f);
					}
				}
			}

			if ((actionParam.equalsIgnoreCase("18")) ||
					(actionParam.equalsIgnoreCase("14"))) {
				if (computeSizeForFiles.size() > 0) {
					if (actionParam.equalsIgnoreCase("18")) { 
						// One folder is sent zipped, one file as a plain attachment, several items
						// as one zip with absolutePath passed as the compression folder.
						if (computeSizeForFiles.size() == 1) {
							if (computeSizeForFiles.firstElement().isDirectory()) {
								sendZipped(conn, computeSizeForFiles.
													 firstElement().getAbsolutePath());
							} else {
								sendAttachment(conn, computeSizeForFiles.firstElement());
							}
						} else {
							sendZipResponse(conn, computeSizeForFiles.toArray(
															new File[computeSizeForFiles.size()]), new File(absolutePath));
						}
						// the download is the answer: a redirect after it would end up in the file
						return;
					} else {
						// For 14 FileUtils.zipFiles gets the items and absolutePath, and the
						// request then ends with the redirect like the other codes.
						FileUtils.zipFiles(context,
															 computeSizeForFiles.toArray(new File[computeSizeForFiles.size()]),
															 new File(absolutePath), 
															 null);
						
					}
				}
			}

			// linkHrefRoot arrives already encoded from handleSocket or from the copy and move
			// branches, so buildPath only adds the leading slash and the query.
			sendRedirect(conn, buildPath(linkHrefRoot, searchString));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Serves one request on one socket. It decodes the URI, splits off the query into params,
	 * builds searchString from order, view, page and mode, works out dirPath and absolutePath,
	 * reads the treeview and login cookies, then dispatches: a redirect to homeDirectory for a
	 * bare root request, onRequestLine when not logged in, onFileRequest for GET and HEAD,
	 * handleMultipleFiles or onSocketRequest for POST, and 404 otherwise. It flushes and closes
	 * the connection itself.
	 */
	public void handleSocket(final Socket socket) {
		try {
			DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
			conn.bind(socket, new BasicHttpParams());		
			// Only the request line and headers are read here; a POST body stays unread for the
			// handler that needs it.
			HttpRequest request = conn.receiveRequestHeader();			
			RequestLine requestLine = request.getRequestLine();
			
			String queryUri = requestLine.getUri();
			try {
				queryUri = decodeUrl(queryUri);
			} catch (Exception e) {
				// Fall back to the root
				e.printStackTrace();
				queryUri = "/";
			}
			String action = "";
			String currentMode = "";
			String dirPath = "";
			String searchString = "";
			boolean reRoot = false;

			// The leading slash is dropped so queryUri and dirPath are relative:
			// /sdcard/DCIM/?view=24 becomes sdcard/DCIM/?view=24.
			if (queryUri.substring(0, 1).equals("/")) {
				// Trim leading slash
				queryUri = queryUri.substring(1);
			}
			// Example: sdcard/DCIM/?view=24&page=2 splits into the path sdcard/DCIM/ and the raw
			// query view=24&page=2 for QueryString.
			int queryMark = queryUri.indexOf("?");
			QueryString params = null;
			if (queryMark != -1) {
				// Without parsed parameters the raw query is taken as the action
				action = queryUri.substring(queryMark+1);
				params = new QueryString(this, action);
				if (params.hasParams()) {
					action = params.getParam("action");
					dirPath = params.getParam("dirpath");

					String order = params.getParam("order");
					if (!order.equals("")) {
						// searchString is rebuilt from these keys only and joined with &amp;.
						// Example: ?order=9&view=24&mode=31 gives order=9&amp;view=24, since mode
						// 31 is left out.
						searchString = "order="+order;
					}

					String view = params.getParam("view");
					if (!view.equals("")) {
						searchString += (searchString.equals("") ? "" : "&amp;") + 
							"view" + "=" + view;
					}
					String currentPageStr = params.getParam("page");
					if (!currentPageStr.equals("")) {
						searchString += (searchString.equals("") ? "" : "&amp;") + 
							"page" + "=" + currentPageStr;
					}

					currentMode = params.getParam("mode");
					if (!currentMode.equals("") && !currentMode.equals("31")) {
						searchString += (searchString.equals("") ? "" : "&amp;") + 
							"mode" + "=" + currentMode;
					}
				}
				// queryUri keeps only the path part from here on.
				queryUri = queryUri.substring(0, queryMark);
			}

			// For a plain listing an explicit dirpath parameter wins over the URI path; other
			// modes always take the URI path.
			if (currentMode.equalsIgnoreCase("27") ||
					currentMode.equalsIgnoreCase("")) {
				if (!dirPath.equalsIgnoreCase("")) {
					if (dirPath.substring(0, 1).equals("/")) {
						// Trim leading slash
						dirPath = dirPath.substring(1);
					}
				} else {
					// A bare GET or HEAD for / with no query is redirected to homeDirectory,
					// unless that is / itself, where the redirect would point back to the same
					// page.
					if ((queryUri.equalsIgnoreCase("")) && (queryMark == -1)) {
						if (requestLine.getMethod().equals("GET") || 
								requestLine.getMethod().equals("HEAD")) {
							if (!homeDirectory.equalsIgnoreCase("/")) {
								reRoot = true;
							}
						}
					}
					dirPath = queryUri;
				}
			} else {
				dirPath = queryUri;
			}

			// Example: dirPath sdcard/DCIM/ gives absolutePath /sdcard/DCIM/.
			String absolutePath = rootedPath(dirPath);

			// The tree shows unless the cookie says otherwise: treeview= followed by anything
			// other than 1 turns it off.
			boolean treeView = true;
			Header cookieHeader = request.getFirstHeader("Cookie");
			String cookie = null;
			if (cookieHeader != null) {
				cookie = cookieHeader.getValue();
				if (cookie != null) {
					if (cookie.indexOf("treeview=") > -1) {
						treeView = cookie.substring(cookie.
																				indexOf("treeview=")+
																				"treeview=".length()).
							startsWith("1");
					}
				}
			}

			boolean loggedIn = false;
			// With a password required, a request counts as logged in when the text after the
			// first id= in the Cookie header contains cookieId; without one every request counts
			// as logged in.
			if (requirePassword) {
				if ((cookie != null) && (cookie.indexOf("id=") > -1)) {
					String id = cookie.substring(cookie.indexOf("id=")+
																				"id=".length());
					if (id.contains(cookieId)) {
						loggedIn = true;
					}
				}
			} else {
				loggedIn = true;
			}

			// handleSocket writes no response of its own for requests that are not logged in;
			// onRequestLine is the only call made for them.
			if (reRoot == true) {
				sendRedirect(conn, encodePath(homeDirectory));
			} else if (loggedIn == false) {
				onRequestLine(conn, absolutePath, dirPath, searchString, request, requestLine, loggedIn);
			} else {
				if ((requestLine.getMethod().equals("GET")) || 
						(requestLine.getMethod().equals("HEAD"))) {
					onFileRequest(conn, absolutePath, action, params, dirPath, searchString, loggedIn, treeView);
				} else {
					if (requestLine.getMethod().equals("POST")) {
						// dirPath is encoded here because handleMultipleFiles passes it on as the
						// redirect root and as the back link of its error page.
						dirPath = encodePath(dirPath);
						
						// Operations on a selection of files
						if ((action.equalsIgnoreCase("13")) ||
								(action.equalsIgnoreCase("18")) ||
								(action.equalsIgnoreCase("14")) ||
								(action.equalsIgnoreCase("34")) ||
								(action.equalsIgnoreCase("35")) ||
								(action.equalsIgnoreCase("43"))
							) {
							handleMultipleFiles(conn, request, absolutePath, action, params, dirPath,
																	searchString, loggedIn);
						} else {
							onSocketRequest(conn, socket, request, absolutePath, action, dirPath, searchString, loggedIn);
						}
					} else {
						sendNotFound(conn);
					}
				}
			}
			// The response is flushed before the optional pause and the close.
			conn.flush();
			Header uaHeader = request.getFirstHeader("User-Agent");
			if (uaHeader != null) {
				String userAgent = uaHeader.getValue();
				// User agents holding the words CHROME or SAFARI get a 50 ms pause before the
				// connection is closed.
				if (userAgent.toUpperCase().contains("CHROME") || 
						userAgent.toUpperCase().contains("SAFARI")) {
					Thread.sleep(50L);
					Thread.yield();
				}
				// The user agent is written to standard output for every request that sends one.
				System.out.println(userAgent);
			}
			// Plain connections are closed in order; TLS connections are shut down, which closes
			// the socket at once.
			if (!useSsl) {
				conn.close();
			} else {
				conn.shutdown();
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}		
	}

	protected void onConnection(DefaultHttpServerConnection conn) {
	}

	protected void sendRawResource(DefaultHttpServerConnection conn, 
																 int resourceId, String contentType, boolean cache) {
		try {
			HttpResponse response = new BasicHttpResponse(
																										new HttpVersion(1,1), 200, "OK");
			InputStream raw = context.getResources().openRawResource(resourceId);
			if (cache) {
				response.setHeader("Cache-Control", "max-age=600, must-revalidate");
			}
			// available() gives both the Content-Length header and the entity length. With cache
			// set, Cache-Control lets the browser reuse the response for 600 seconds before
			// revalidating.
			response.setHeader("Content-Length", ""+raw.available());
			response.setHeader("Content-Type", contentType);
			response.setEntity(new InputStreamEntity(raw, raw.available()));
			conn.sendResponseHeader(response);
			conn.sendResponseEntity(response);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

    /**
     * Sends a file inline with a type from its extension; unlike sendAttachment it sets no
     * Content-Disposition, so the browser may show the file itself.
     */
    protected void sendFile(DefaultHttpServerConnection conn, File filePath) {
        try {
        	HttpVersion ver = new HttpVersion(1,1);
        	HttpResponse resp = new BasicHttpResponse(ver, 200, "OK");
        	// A name without a dot gets - as its extension; an extension that MimeTypeMap does not
        	// know is sent as application/x-sandal.
        	String ext = filePath.getName().lastIndexOf(".") == -1 ? "-" : filePath.getName().substring(filePath.getName().lastIndexOf(".") + 1, filePath.getName().length());
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			resp.setHeader("Content-Type", mimeType == null ? "application/x-sandal" : mimeType);
			resp.setHeader("Content-Length", "" + filePath.length());
			// The FileInputStream is handed to the entity, which sends filePath.length() bytes
			// from it.
			resp.setEntity(new InputStreamEntity(new FileInputStream(filePath), filePath.length()));
			conn.sendResponseHeader(resp);
			conn.sendResponseEntity(resp);			
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		} 
    }
			
    /**
     * Answers action 40 (thumbnail true) and 25 (false) with an image: 20x20 JPEGs for pictures,
     * videos and APKs when thumbnail is set; otherwise 120x180 previews of large pictures and of
     * videos, the original file for small pictures, and a 72-pixel APK icon. When no bitmap can be
     * made the stock picture, film or zip icon is sent. Music and other types get no response
     * here. Exceptions go back to handleFileAction, which sends a type icon.
     */
    protected void sendFileOrThumbnail(DefaultHttpServerConnection conn, File filePath, boolean thumbnail) {
    	try {
	        if (thumbnail && FileUtils.hasExtension(filePath, context.getResources().getStringArray(R.array.picture))) {
				Bitmap bmp = null;
	            // Build.VERSION_CODES.ECLAIR is API level 5; older systems get the stock picture
	            // icon.
	            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
					bmp = ImageThumbnails.getImageThumbnailScaled(context, filePath.getAbsolutePath(), 20, 20);
					if (bmp == null) {
		            	sendRawResource(conn, R.raw.picture, "image/png", false);
		            	return;
		            }
                } else {
                    sendRawResource(conn, R.raw.picture, "image/png", false);
                    return;
                }
	            ByteArrayOutputStream out = new ByteArrayOutputStream();
	            // Small icons are compressed at quality 100 and previews at 80.
	            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
	            HttpVersion ver = new HttpVersion(1,1);
	    	    HttpResponse resp = new BasicHttpResponse(ver, 200, "OK");
				resp.setHeader("Content-Type", "image/jpeg");
				resp.setHeader("Content-Length", "" + out.size());
				resp.setEntity(new ByteArrayEntity(out.toByteArray()));
				conn.sendResponseHeader(resp);
				conn.sendResponseEntity(resp);
			} else if (FileUtils.hasExtension(filePath, context.getResources().getStringArray(R.array.picture))) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				// inJustDecodeBounds reads only the size; -1 for width or height means the file
				// could not be decoded, and the IOException makes handleFileAction send the stock
				// icon.
				BitmapFactory.decodeFile(filePath.getAbsolutePath(), opt);
				
				if (opt.outWidth == -1 || opt.outHeight == -1) throw new IOException();
		    	
				    // When AppUtils.isImageLargerThan reports the picture larger than 120 by 180 a
				    // scaled copy is sent; otherwise the original file goes out through sendFile.
				    if (AppUtils.isImageLargerThan(filePath.getAbsolutePath(), 120, 180)) {
				    	Bitmap bmp = null;
		                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
							bmp = ImageThumbnails.getImageThumbnail(context, filePath.getAbsolutePath(), 120, 180);
		                } else {
		                	// Before API level 5 the picture is decoded sampled with 120 as the
		                	// size argument and then scaled to 120x180.
		                	bmp = AppUtils.scaleBitmap(AppUtils.decodeFileSampled(filePath.getAbsolutePath(), 120), 120 , 180);
		                }
		                if (bmp == null) {
		                	sendRawResource(conn, R.raw.picture, "image/png", false);
		                	return;
		                }
		                ByteArrayOutputStream out = new ByteArrayOutputStream();
		   	            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		   	            HttpVersion ver = new HttpVersion(1,1);
		   	    	    HttpResponse resp = new BasicHttpResponse(ver, 200, "OK");
		   				resp.setHeader("Content-Type", "image/jpeg");
		   				resp.setHeader("Content-Length", "" + out.size());
		   				resp.setEntity(new ByteArrayEntity(out.toByteArray()));
		   				conn.sendResponseHeader(resp);
		   				conn.sendResponseEntity(resp);
		   				return;
				    } else {
				    	sendFile(conn, filePath);
				    	return;
				    }
			} else if (FileUtils.hasExtension(filePath, context.getResources().getStringArray(R.array.music))) {
				// music files get no response here
				return;
			} else if (thumbnail && FileUtils.hasExtension(filePath, context.getResources().getStringArray(R.array.film))) {
	        	Bitmap bmp = null;
	            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
					bmp = VideoThumbnails.getVideoThumbnailScaled(context, filePath.getAbsolutePath(), 20, 20);
					if (bmp == null) {
		            	sendRawResource(conn, R.raw.film, "image/png", false);
		            	return;
		            }
                } else {
                    sendRawResource(conn, R.raw.film, "image/png", false);
                    return;
                }
	            ByteArrayOutputStream out = new ByteArrayOutputStream();
	            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
	            HttpVersion ver = new HttpVersion(1,1);
	    	    HttpResponse resp = new BasicHttpResponse(ver, 200, "OK");
				resp.setHeader("Content-Type", "image/jpeg");
				resp.setHeader("Content-Length", "" + out.size());
				resp.setEntity(new ByteArrayEntity(out.toByteArray()));
				conn.sendResponseHeader(resp);
				conn.sendResponseEntity(resp);
			} else if (FileUtils.hasExtension(filePath, context.getResources().getStringArray(R.array.film))) {
				Bitmap bmp = null;
	            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
					bmp = VideoThumbnails.getVideoThumbnail(context, filePath.getAbsolutePath(), 120, 180);
					if (bmp == null) {
		            	sendRawResource(conn, R.raw.film, "image/png", false);
		            	return;
		            }
                } else {
                    sendRawResource(conn, R.raw.film, "image/png", false);
                    return;
                }
	            ByteArrayOutputStream out = new ByteArrayOutputStream();
	            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
	            HttpVersion ver = new HttpVersion(1,1);
	    	    HttpResponse resp = new BasicHttpResponse(ver, 200, "OK");
				resp.setHeader("Content-Type", "image/jpeg");
				resp.setHeader("Content-Length", "" + out.size());
				resp.setEntity(new ByteArrayEntity(out.toByteArray()));
				conn.sendResponseHeader(resp);
				conn.sendResponseEntity(resp);		
		    } else if (thumbnail && FileUtils.getExtension(filePath).equalsIgnoreCase("apk")) {
		    	Bitmap bmp = ApkIconLoader.loadApkIcon(context, filePath.getAbsolutePath(), 20, 20);
		    	if (bmp == null) {
	            	sendRawResource(conn, R.raw.zip, "image/png", false);
	            	return;
	            }
	            ByteArrayOutputStream out = new ByteArrayOutputStream();
	            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
	            HttpVersion ver = new HttpVersion(1,1);
	    	    HttpResponse resp = new BasicHttpResponse(ver, 200, "OK");
				resp.setHeader("Content-Type", "image/jpeg");
				resp.setHeader("Content-Length", "" + out.size());
				resp.setEntity(new ByteArrayEntity(out.toByteArray()));
				conn.sendResponseHeader(resp);
				conn.sendResponseEntity(resp);
		    } else if (FileUtils.getExtension(filePath).equalsIgnoreCase("apk")) {
		    	Bitmap bmp = ApkIconLoader.loadApkIcon(context, filePath.getAbsolutePath(), ICON_SIZE_LARGE, ICON_SIZE_LARGE);
		    	if (bmp == null) {
	            	sendRawResource(conn, R.raw.zip, "image/png", false);
	            	return;
	            }
	            ByteArrayOutputStream out = new ByteArrayOutputStream();
	            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
	            HttpVersion ver = new HttpVersion(1,1);
	    	    HttpResponse resp = new BasicHttpResponse(ver, 200, "OK");
				resp.setHeader("Content-Type", "image/jpeg");
				resp.setHeader("Content-Length", "" + out.size());
				resp.setEntity(new ByteArrayEntity(out.toByteArray()));
				conn.sendResponseHeader(resp);
				conn.sendResponseEntity(resp);
		    }
    	} catch (Throwable thrown) {
    		throw rethrow(thrown);
    	} 
    }
    
    /**
     * Sends html as it is, without the template that sendHtmlPage adds, and with caching
     * forbidden.
     */
    protected void sendHtml(DefaultHttpServerConnection conn, String html) {
    	try {
			HttpVersion ver = new HttpVersion(1,1);
		    HttpResponse resp = new BasicHttpResponse(ver, 200, "OK");
		    resp.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
		    resp.setHeader("Content-Type", "text/html");
		    resp.setEntity(new StringEntity(html));
		    conn.sendResponseHeader(resp);
		    conn.sendResponseEntity(resp);
    	} catch (Throwable thrown) {
    		throw rethrow(thrown);
    	}
	}
    
    protected void sendPlaylist(DefaultHttpServerConnection conn, String filePath, String order) {
    	try {
	    	HttpVersion ver = new HttpVersion(1,1);
	    	HttpResponse resp = new BasicHttpResponse(ver, 200, "OK");
	    	String playlist = "#EXTM3U\n\n";
	    	String prot = "http://";
	        String uri = "";
			if (useSsl) {
				prot = "https://";
			}
			uri = new StringBuilder(prot).append(host).append(":").append(port).toString();
	
			ContentResolver resolver = context.getContentResolver();
			String[] columns = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE};
			File folder = new File(filePath);
			// A missing or unreadable folder, or one without media, gives a playlist with only the
			// #EXTM3U header.
			File[] files = folder.listFiles();
		    if (files != null && files.length > 0) {
		    	Comparator<File> comparator = null;
		    	if (order.equalsIgnoreCase("7")) {
		    		comparator = dateDescComparator;
		    	} else if (order.equalsIgnoreCase("8")) {
		    		comparator = dateAscComparator;
		    	} else if (order.equalsIgnoreCase("11")) {
		    		comparator = fileSizeDescComparator;
		    	} else if (order.equalsIgnoreCase("12")) {
		    		comparator = fileSizeAscComparator;
		    	} else if (order.equalsIgnoreCase("9")) {
		    		comparator = fileNameDescComparator;
		    	} else if (order.equalsIgnoreCase("10")) {
		    		comparator = fileComparator;
		    	} else if (order.equalsIgnoreCase("15")) {
		    		comparator = fileTypeDescComparator;
		    	} else if (order.equalsIgnoreCase("16")) {
		    		comparator = fileTypeAscComparator;
		    	} else {
		    		comparator = fileComparator;
		    	}
		        Arrays.sort(files, comparator);
		        for (File f : files) {
		        	if (FileUtils.hasExtension(f, context.getResources().getStringArray(R.array.music)) || FileUtils.hasExtension(f, context.getResources().getStringArray(R.array.film))) {
		        		String list = "";
		        		try {
		        			// Film files are looked up in the audio table too; when no row
		        			// matches, or the lookup throws, they get the fallback line.
		        			Cursor cur = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Audio.Media.DATA + "=?", new String[]{f.getAbsolutePath()}, null);
							if (cur != null && cur.getCount() > 0) {
								cur.moveToFirst();
								list = "#EXTINF:-1,"+ cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST)) +" - " + cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE)) + "\n";
							} else {
								list = "#EXTINF:-1,"+ "Unknown Artist" +" - " + f.getName() + "\n";
							}
							if (cur != null) cur.close();
						} catch (Exception e) {
							list = "#EXTINF:-1,"+ "Unknown Artist" +" - " + f.getName() + "\n";
						}
		        		try {
		        			// The URL uses the absolute path as it is; if appending fails the
		        			// playlist is reset to its header and later files continue from there.
		        			playlist = new StringBuilder(playlist).append(list).append(uri).append(absolutePathOf(f)).append("\n\n").toString();	
		        		} catch (Exception ex) {
		        			playlist = "#EXTM3U\n\n";
		        		}
		        	}	
			    }
		    }
	        resp.setHeader("Cache-Control", "no-cache");
		    resp.setHeader("Content-Length", "" + playlist.length());
		    resp.setHeader("Content-Disposition", "attachment; filename=\"" + folder.getName() + "_playlist.m3u\"");
		    resp.setHeader("Content-Type", "audio/x-mpegurl");
		    resp.setEntity(new StringEntity(playlist));
		    conn.sendResponseHeader(resp);
		    conn.sendResponseEntity(resp);
    	} catch (Throwable thrown) {
    		throw rethrow(thrown);
    	}
	}

	/**
	 * Carries out a GET action on one path and answers with a redirect, a file, XML or an HTML
	 * page. Codes 17 (new folder) and 21 (rename) are handled before the existence check; then a
	 * missing path gets an error page, and folders and files each have their own action set. A
	 * folder without a known action gets its listing from buildDirectoryPage. Failures are shown
	 * through buildTitleHtml with a link back to the parent.
	 */
	protected void handleFileAction(DefaultHttpServerConnection client, String path, String action, QueryString params, String dirPath, String searchString, boolean username, String disabledActionLink, boolean treeEnabled, String parentTitle, boolean ignoreDirpath, boolean loggedIn, int appWorldMode, boolean treeView) throws HttpException, IOException {
        final File f = new File(path);

        if (action.equalsIgnoreCase("17") || action.equalsIgnoreCase("21")) {
            // For 17 the request is the folder URL itself, which ends in a slash, so parentPath
            // returns it unchanged and the redirect stays in that folder: sdcard/Music/ gives
            // sdcard/Music/. For 21 the renamed item's parent is used: /sdcard/a.txt gives
            // /sdcard, encoded as sdcard/.
            if (action.equalsIgnoreCase("17"))
                dirPath = parentPath(dirPath);
            else if (action.equalsIgnoreCase("21"))
                dirPath = getParentPath(f);

            String parent = encodePath(dirPath);

            if (params != null) {
                String name = params.getParam("name");

                if (name.equalsIgnoreCase("")) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.no_name_found_create_directory, true, false), parent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                } else {
                    try {
                        if (action.equalsIgnoreCase("17")) {
                            // The name passes through FileUtils.uniqueFileName before the folder
                            // is made; a false result becomes an IOException shown on the error
                            // page.
                            if (!FileUtils.createDirectory(context, FileUtils.uniqueFileName(path + name)))
                                throw new IOException(getLocalizedString(R.string.create_directory_failed, true, false));
                        } else if (action.equalsIgnoreCase("21")) {
                            // A rename keeps the item in its folder: the new name is joined to
                            // f.getParent().
                            if (!FileUtils.moveFileTo(context, path, f.getParent() + "/" + name))
                                throw new IOException(getLocalizedString(R.string.rename_failed, true, false));
                        }

                        sendRedirect(client, buildPath(parent, searchString));
                    } catch (Exception e) {
                        sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.directory_could_not_be_created, true, false) + "<BR>" + e.toString(), parent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                    }
                }
            } else {
                sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.no_parameters_found_create_directory, true, false), parent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
            }
        } else if (!f.isDirectory() && !f.isFile()) {
            // The back link is empty here, so buildPath sends the user to /.
            sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.cannot_find_file_or_directory, true, false) + " " + StringEscapeUtils.escapeHtml(path), "", searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
        } else if (f.isDirectory()) {
            String parent = encodePath(getParentPath(f));
            String sortOrder = "";
            String layoutMode = "";
            String pageNum = "";
            String actionMode = "";
            String query = "";

            // Listing settings come from the query; without params they stay empty, which means
            // name order, details view, page 1 and a plain listing.
            if (params != null) {
                sortOrder = params.getParam("order");
                layoutMode = params.getParam("view");
                pageNum = params.getParam("page");
                actionMode = params.getParam("mode");
                query = params.getParam("search");
            }

            if (action.equalsIgnoreCase("1")) {
                // delete directory
                try {
                    FileUtils.deleteRecursive(context, f);
                    sendRedirect(client, buildPath(parent, searchString));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.directory_could_not_be_deleted, true, false) + "<BR>" + e.toString(), parent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                }
            } else if (action.equalsIgnoreCase("2")) {
                // copy directory
                try {
                    String destination = ensureDirectory(f, params);
                    String prefix = (destination.equalsIgnoreCase((f.getParent() + "/")) ? "Copy of " : "");

                    FileUtils.copyRecursiveNamed(context, f, destination + prefix + f.getName());
                    // After a copy the browser is sent to the destination folder.
                    sendRedirect(client, buildPath(encodePath(absolutePathOf(new File(destination))), searchString));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_copied, true, false) + "<BR>" + e.toString(), dirPath, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                }
            } else if (action.equalsIgnoreCase("42")) {
                // move directory
                try {
                    String destination = ensureDirectory(f, params);
                    if (!destination.equalsIgnoreCase((f.getParent() + "/"))) {
                        FileUtils.moveDirectory(context, f, destination + f.getName());
                    }

                    // On the tree page (mode 41) a move returns to the parent; elsewhere it goes
                    // to the destination.
                    if (actionMode.equalsIgnoreCase("41"))
                        sendRedirect(client, buildPath(parent, searchString));
                    else
                        sendRedirect(client, buildPath(encodePath(absolutePathOf(new File(destination))), searchString));

                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_copied, true, false) + "<BR>" + e.toString(), dirPath, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                }
            } else if (action.equalsIgnoreCase("3")) {
                // zip directory
                try {
                    // FileUtils.zipDirectory gets path and null for its last two arguments; the
                    // user returns to the parent listing when it finishes.
                    FileUtils.zipDirectory(context, path, null, null);
                    sendRedirect(client, buildPath(parent, searchString));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.directory_could_not_be_zipped, true, false) + "<BR>" + e.toString(), parent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                }
            } else if (action.equalsIgnoreCase("5")) {
                // zip download directory
                try {
                    sendZipped(client, path);
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.directory_could_not_be_zipped_download, true, false) + "<BR>" + e.toString(), parent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                }
            } else if (action.equalsIgnoreCase("20")) {
                sendPlaylist(client, path, sortOrder);
            } else if (action.equalsIgnoreCase("26")) {
                sendFileSize(client, f);
            } else if (action.equalsIgnoreCase("36")) {
                // Hide file command
                String noMediaParent = encodePath(parentPath(dirPath));

                // For a folder request dirPath ends in a slash, so noMediaParent is the folder
                // itself and the same listing reloads.
                try {
                    FileUtils.setNoMediaAndRescan(context, f, true);
                    sendRedirect(client, buildPath(noMediaParent, searchString));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_copied, true, false) + "<BR>" + e.toString(), noMediaParent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                }
            } else if (action.equalsIgnoreCase("37")) {
                // Show file command
                String noMediaParent = encodePath(parentPath(dirPath));

                try {
                    FileUtils.setNoMediaAndRescan(context, f, false);
                    sendRedirect(client, buildPath(noMediaParent, searchString));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_deleted, true, false) + "<BR>" + e.toString(), noMediaParent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                }
            } else {
                try {
                    // username is passed where buildDirectoryPage expects zipEnabled.
                    sendHtmlPage(client, buildDirectoryPage(dirPath, searchString, f, sortOrder, layoutMode, pageNum, actionMode, query, username, disabledActionLink, treeEnabled, parentTitle, ignoreDirpath, appWorldMode, treeView), loggedIn);
                } catch (Exception e) {
                    e.printStackTrace();

                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.directory_could_not_be_dispalyed, true, false) + "<BR>" + e.toString(), parent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                }
            }
        } else if (f.isFile()) {
            // A file URL has no trailing slash, so parentPath gives its folder: sdcard/Music/a.mp3
            // gives sdcard/Music/.
            String parent = encodePath(parentPath(dirPath));
            String actionMode = "";

            if (params != null) {
                actionMode = params.getParam(PARAM_MODE);
            }

            if (action.equalsIgnoreCase("1")) {
                // delete file
                try {
                    FileUtils.deleteFile(context, f);
                    sendRedirect(client, buildPath(parent, searchString));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_deleted, true, false) + "<BR>" + e.toString(), parent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                }
            } else if (action.equalsIgnoreCase("2")) {
                // copy file
                try {
                    String destination = ensureDirectory(f, params);
                    String prefix = (destination.equalsIgnoreCase((f.getParent() + "/")) ? "Copy of " : "");

                    FileUtils.copyFileWithName(context, f, destination + prefix + f.getName());
                    sendRedirect(client, buildPath(encodePath(absolutePathOf(new File(destination))), searchString));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_copied, true, false) + "<BR>" + e.toString(), parent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                }
            } else if (action.equalsIgnoreCase("42")) {
                // move file
                try {
                    String destination = ensureDirectory(f, params);
                    if (!destination.equalsIgnoreCase((f.getParent() + "/"))) {
                        FileUtils.moveFileToName(context, f, destination + f.getName());
                    }

                    if (actionMode.equalsIgnoreCase("41"))
                        sendRedirect(client, buildPath(parent, searchString));
                    else
                        sendRedirect(client, buildPath(encodePath(absolutePathOf(new File(destination))), searchString));

                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_copied, true, false) + "<BR>" + e.toString(), parent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                }
            } else if (action.equalsIgnoreCase("4")) {
                // unzip file
                try {
                    FileUtils.unzip(context, f);
                    sendRedirect(client, buildPath(parent, searchString));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_unzipped, true, false) + "<BR>" + e.toString(), parent, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                }
            } else if (action.equalsIgnoreCase("5")) {
                // download file
                sendAttachment(client, f);
            } else if (action.equalsIgnoreCase("19")) {
                // cut
                sendAttachment(client, f);

                // Action 19 sends the file first and deletes it after its content was written to
                // the connection; the result of delete() is not checked.
                try {
                    f.delete();
                } catch (Exception e) {

                }
            } else if (action.equalsIgnoreCase("22")) {
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                    // Activity; the install screen opens on the device, and the browser is
                    // redirected either way.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);

                    sendRedirect(client, buildPath(parent, searchString));
                } catch (Exception e) {
                    e.printStackTrace();
                    sendRedirect(client, buildPath(parent, searchString));
                }
            } else if (action.equalsIgnoreCase("32")) {
                // Scan the file within the OS
                try {
                    // The path and the ringtone type go to scanMedia, which returns before the
                    // scan finishes.
                    scanMedia(path, RingtoneManager.TYPE_RINGTONE);

                    sendRedirect(client, buildPath(parent, searchString));
                } catch (Exception e) {
                    e.printStackTrace();
                    sendRedirect(client, buildPath(parent, searchString));
                }

            } else if (action.equalsIgnoreCase("39")) {
                try {
                    // Below API level 5 nothing is changed, but the redirect still happens.
                    if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
                        WallpaperSetter.setWallpaperFromFile(context, f);
                    }

                    sendRedirect(client, buildPath(parent, searchString));
                } catch (Exception e) {
                    e.printStackTrace();
                    sendRedirect(client, buildPath(parent, searchString));
                }
            } else if (action.equalsIgnoreCase("25") || action.equalsIgnoreCase("40")) {
                // download file thumbnail
                try {
                    // 40 asks for a small icon and 25 for a preview; if making one throws, a stock
                    // icon for the type is sent instead.
                    sendFileOrThumbnail(client, f, action.equalsIgnoreCase("40"));
                } catch (Exception e) {
                    if (FileUtils.hasExtension(f, context.getResources().getStringArray(R.array.picture))) {
                        sendRawResource(client, R.raw.picture, "image/png", false);
                    } else if (FileUtils.hasExtension(f, context.getResources().getStringArray(R.array.music))) {
                        sendRawResource(client, R.raw.music, "image/png", false);
                    } else if (FileUtils.hasExtension(f, context.getResources().getStringArray(R.array.film))) {
                        sendRawResource(client, R.raw.film, "image/png", false);
                    } else if (FileUtils.getExtension(f).equalsIgnoreCase("apk")) {
                        sendRawResource(client, R.raw.zip, "image/png", false);
                    } else {
                        sendRawResource(client, R.raw.page, "image/png", false);
                    }
                }
        	} else if (action.equalsIgnoreCase("33")) {
        	    // Action 33 sends the file inline and tries once more if the first attempt throws.
        	    try {
        	        sendFile(client, f);
                } catch (Exception e) {
                    sendFile(client, f);
                }
            } else {
                // Any other code, including none, shows the file inline.
                sendFile(client, f);
            }
        }
	}

    /**
     * Hook for requests that are not logged in; empty here, and handleSocket sends nothing else
     * for them.
     */
    protected void onRequestLine(DefaultHttpServerConnection client, String absolutePath, String dirPath, String searchString, HttpRequest request, RequestLine requestLine, boolean loggedIn) throws HttpException, IOException {
        // Override this function if you like...
    }

    /**
     * Hook for logged-in GET and HEAD requests; empty here. handleResource and handleFileAction
     * are the pieces an override can call.
     */
    protected void onFileRequest(DefaultHttpServerConnection client, String absolutePath, String action, QueryString params, String dirPath, String searchString, boolean loggedIn, boolean treeView) throws HttpException, IOException {
        // Override this function if you like...
    }

    /**
     * Hook for logged-in POST requests that are not batch actions; empty here. receiveUploads and
     * handleLogin read such bodies.
     */
    protected void onSocketRequest(DefaultHttpServerConnection client, Socket socket, HttpRequest request, String absolutePath, String action, String dirPath, String searchString, boolean loggedIn) throws HttpException, IOException {
        // Override this function if you like...
    }

    /**
     * Wraps html in the template from buildPageHtml and sends it with caching turned off.
     * String.format fills the template's single %s, so the template may hold no other percent
     * sign; html is an argument and may contain any.
     */
    protected void sendHtmlPage(DefaultHttpServerConnection client, String html, boolean loggedIn) throws HttpException, IOException {
        HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
        response.setHeader("Content-Type", "text/html");
        response.setEntity(new StringEntity(String.format(buildPageHtml(loggedIn), html)));

        client.sendResponseHeader(response);
        client.sendResponseEntity(response);
    }

    /**
     * Runs a batch action and turns any Exception, including those rethrown from handleUpload,
     * into an error page that links back to dirPath.
     */
    protected void handleMultipleFiles(DefaultHttpServerConnection client, HttpRequest request, String absolutePath, String action, QueryString params, String dirPath, String searchString, boolean loggedIn) throws HttpException, IOException {
        try {
            handleUpload(absolutePath, action, params, request, client, dirPath, searchString);
        } catch (Exception e) {
            sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.could_not_complete_multiple_files, true, false) + "<BR>" + e.toString(), dirPath, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
        }
    }

    /**
     * Checks a posted login form: reads the whole body, takes the text after the first = as the
     * password, URL-decodes it and compares it with password. Success sends 302 to / with the
     * cookie id=cookieId on path /; failure sends 401 with the login page and an error line.
     * Example: password=a%26b is checked as a&b. cookieId here is the parameter; handleSocket
     * compares against the field.
     */
    protected void handleLogin(DefaultHttpServerConnection client, HttpRequest request, RequestLine requestLine, String cookieId, String title, boolean loggedIn) {
        try {
            BasicHttpEntityEnclosingRequest enclosingRequest = new BasicHttpEntityEnclosingRequest(request.getRequestLine());
            enclosingRequest.setHeaders(request.getAllHeaders());
            client.receiveRequestEntity(enclosingRequest);

            InputStreamReader r = new InputStreamReader(enclosingRequest.getEntity().getContent());
            StringBuffer reqData = new StringBuffer();

            // the whole posted body: ready() is false while the rest of it is still on its way
            for (int c = r.read(); c != -1; c = r.read())
                reqData.append((char) c);

            String realPassword = reqData.substring(reqData.indexOf("=") + 1);

            if (decodeUrl(realPassword).equals(password)) {
                HttpResponse res = new BasicHttpResponse(new HttpVersion(1, 1), HttpStatus.SC_MOVED_TEMPORARILY, "Found");
                res.addHeader("Location", "/");
                res.addHeader("Set-Cookie", "id=" + cookieId + "; path=/");
                res.setEntity(new StringEntity(("<html><head><title>" + title + "</title></head><body>Correct!</body></html>")));

                client.sendResponseHeader(res);
                client.sendResponseEntity(res);
            } else {
                HttpResponse res = new BasicHttpResponse(new HttpVersion(1, 1), HttpStatus.SC_UNAUTHORIZED, "Unauthorized");
                res.setEntity(new StringEntity(String.format(buildPageHtml(loggedIn), loginFailedPage())));

                client.sendResponseHeader(res);
                client.sendResponseEntity(res);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Streams the selected items as one zip named after FileUtils.timestampName();
     * FileStreamEntity gets the items and compressionDirectory, and no Content-Length is set.
     */
    protected void sendZipResponse(DefaultHttpServerConnection client, File[] selectedFiles, File compressionDirectory) throws HttpException, IOException {
        HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");

        response.setHeader("Cache-Control", "no-cache");
        response.setHeader("Content-Type", "application/zip");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + FileUtils.timestampName() + ".zip\"");
        response.setEntity(new FileStreamEntity(context, selectedFiles, compressionDirectory));

        client.sendResponseHeader(response);
        client.sendResponseEntity(response);
    }

    /**
     * Saves each file part of a multipart POST under path and returns false only if a form field
     * named 301 carried false. progress is reset to 0 first; each TransferProgress gets this
     * server, the request's Content-Length and the bytes done so far. Action 6 writes to path plus
     * the file name; any other action uses FileUtils.uniqueFileName. Saved files go to the media
     * scanner and, unless numbers is set, to incrementUploadCount.
     */
    protected boolean receiveUploads(String path, String action, HttpRequest request, DefaultHttpServerConnection client, boolean numbers) {
        try {
            boolean success = true;
            progress = 0;

            // Parse the content type and parse the boundary
            String contentType = request.getFirstHeader("Content-Type").getValue();
            // Everything after boundary= is the boundary: multipart/form-data; boundary=XyZ gives
            // XyZ.
            String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());

            // Parse the content length
            long length = Long.parseLong(request.getFirstHeader("Content-Length").getValue());

            // Set up a request enclosing the request
            BasicHttpEntityEnclosingRequest enclosingRequest = new BasicHttpEntityEnclosingRequest(request.getRequestLine());
            enclosingRequest.setHeaders(request.getAllHeaders());
            client.receiveRequestEntity(enclosingRequest);

            // Grab the input stream from the wrapped request
            InputStream input = enclosingRequest.getEntity().getContent();
            MultipartStream multipart = new MultipartStream(input, boundary.getBytes());

            // skipPreamble moves to the first part; false means the body holds no part and the
            // loop is skipped.
            boolean hasNext = multipart.skipPreamble();
            long totalTransferred = 0;

            while (hasNext) {
                String headers = multipart.readHeaders();
                String filename = null;

                // The file name is the text between filename=" and the next quote in the part
                // headers, passed through FileUtils.extractFileName.
                int index = headers.toLowerCase().indexOf("filename=\"");
                if (index > -1) {
                    // Extract the file name from the part headers
                    filename = FileUtils.extractFileName(headers.substring(index + "filename=\"".length(), headers.indexOf("\"", index + "filename=\"".length())).trim());
                }

                // name is the form field name taken from the same headers.
                index = headers.toLowerCase().indexOf("name=\"");
                String name = null;

                if (index > -1) {
                    name = headers.substring(index + "name=\"".length(), headers.indexOf("\"", index + "name=\"".length())).trim();
                }

                // Parts without filename are form fields; parts with one are files, and an empty
                // name after extraction raises the IOException below.
                if (filename != null) {
                    // Make sure the part carries a non-empty file name
                    if (filename.length() > 0) {
                        String fileName;

                        if (action.equalsIgnoreCase("6")) {
                            fileName = path + filename;
                        } else {
                            fileName = FileUtils.uniqueFileName(path + filename);
                        }

                        File f = new File(fileName);
                        // totalTransferred carries the count over between parts, so a later file's
                        // progress starts where the earlier ones stopped.
                        TransferProgress transferProgress = new TransferProgress(this, length, totalTransferred);
                        OutputStream out;

                        // From API level 21 the stream comes from
                        // StorageFiles.openOutputStreamForFile; before that a
                        // ByteCountingOutputStream writes the file and gets transferProgress.
                        if (Integer.parseInt(Build.VERSION.SDK) >= 21) {
                            out = StorageFiles.openOutputStreamForFile(context, f);
                        } else {
                            out = new ByteCountingOutputStream(this, f, transferProgress);
                        }

                        // Copy the bytes to the file and close the file
                        try {
                            // readBodyData copies this part up to the next boundary; the finally
                            // closes the file even when the copy fails.
                            multipart.readBodyData(out);
                            totalTransferred = transferProgress.getTransferred();
                        } finally {
                            out.close();
                        }

                        // Scan the file in the OS
                        try {
                            // A failed media scan does not fail the upload.
                            FileUtils.scanFile(context, fileName, null);
                        } catch (Exception e) {

                        }

                        if (!numbers)
                            incrementUploadCount();
                    } else {
                        throw new IOException(getLocalizedString(R.string.filename_not_valied, true, false) + " " + filename);
                    }
                } else {
                    // Field values are read fully into memory.
                    ByteArrayOutputStream fout = new ByteArrayOutputStream();
                    multipart.readBodyData(fout);

                    // A form field named 301 with the value false clears the success flag
                    if (name != null && name.equalsIgnoreCase("301") && fout.toString().trim().equalsIgnoreCase("false"))
                        success = false;

                    fout.close();
                }

                // hasNext is cleared first, so an exception from readBoundary ends the loop
                // instead of reading on.
                hasNext = false;

                try {
                    hasNext = multipart.readBoundary();
                } catch (Exception e) {

                }
            }

            return success;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

	/**
	 * Serves the bundled web resources and the small status requests.
	 * Returns false when the URI is not one of them.
	 */
	protected boolean handleResource(DefaultHttpServerConnection conn, String targetUri,QueryString query) throws HttpException, IOException {
		// Matching uses contains(), so the name may sit anywhere in the URI and the first match
		// wins; a new name that contains an existing one has to go above it. All bundled files are
		// sent with caching on except background.png and favicon.ico.
		if (targetUri.contains("/res/common_css_v1.css")) {
			sendRawResource(conn, R.raw.common_css, "text/css", true);
		}
		else if (targetUri.contains("/res/common_js_v1.js")) {
			sendRawResource(conn, R.raw.common_js, "application/javascript", true);
		}
		else if (targetUri.contains("/res/jquery_latest.js")) {
			sendRawResource(conn, R.raw.jquery_latest, "application/javascript", true);
		}
		else if (targetUri.contains("/res/jquery_migrate.js")) {
			sendRawResource(conn, R.raw.jquery_migrate, "application/javascript", true);
		}
		else if (targetUri.contains("/res/jquery_multifile.js")) {
			sendRawResource(conn, R.raw.jquery_multifile, "application/javascript", true);
		}
		else if (targetUri.contains("/res/swfupload.css")) {
			sendRawResource(conn, R.raw.swfupload_css, "text/css", true);
		}
		else if (targetUri.contains("/res/swfupload.js")) {
			sendRawResource(conn, R.raw.swfupload_js, "application/javascript", true);
		}
		else if (targetUri.contains("/res/swfupload.swfobject.js")) {
			sendRawResource(conn, R.raw.swfupload_swfobject_js, "application/javascript", true);
		}
		else if (targetUri.contains("/res/swfupload.queue.js")) {
			sendRawResource(conn, R.raw.swfupload_queue_js, "application/javascript", true);
		}
		else if (targetUri.contains("/res/fileprogress.js")) {
			sendRawResource(conn, R.raw.fileprogress, "application/javascript", true);
		}
		else if (targetUri.contains("/res/handlers.js")) {
			sendRawResource(conn, R.raw.handlers, "application/javascript", true);
		}
		else if (targetUri.contains("/res/swfupload.swf")) {
			sendRawResource(conn, R.raw.swfupload_swf, "application/x-shockwave-flash", true);
		}
		else if (targetUri.contains("/res/muf_style.css")) {
			sendRawResource(conn, R.raw.muf_style, "text/css", true);
		}
		else if (targetUri.contains("/res/muf_border_image.png")) {
			sendRawResource(conn, R.raw.muf_border_image, "image/png", true);
		}
		else if (targetUri.contains("/res/muf_icons.png")) {
			sendRawResource(conn, R.raw.muf_icons, "image/png", true);
		}
		else if (targetUri.contains("/res/jquery_fileupload.js")) {
			sendRawResource(conn, R.raw.jquery_fileupload, "application/javascript", true);
		}
		else if (targetUri.contains("/res/jquery_iframe_transport.js")) {
			sendRawResource(conn, R.raw.jquery_iframe_transport, "application/javascript", true);
		}
		else if (targetUri.contains("/res/jquery_knob.js")) {
			sendRawResource(conn, R.raw.jquery_knob, "application/javascript", true);
		}
		else if (targetUri.contains("/res/jquery_ui_widget.js")) {
			sendRawResource(conn, R.raw.jquery_ui_widget, "application/javascript", true);
		}
		else if (targetUri.contains("/res/muf_script.js")) {
			sendRawResource(conn, R.raw.muf_script, "application/javascript", true);
		}
		else if (targetUri.contains("/res/onload.js")) {
			sendRawResource(conn, R.raw.onload, "application/javascript", true);
		}
		else if (targetUri.contains("/res/cancelbutton.gif")) {
			sendRawResource(conn, R.raw.cancelbutton, "image/gif", true);
		}
		else if (targetUri.contains("/res/pretty_photo.css")) {
			sendRawResource(conn, R.raw.pretty_photo, "text/css", true);
		}
		else if (targetUri.contains("/res/jquery_pretty_photo.js")) {
			sendRawResource(conn, R.raw.jquery_pretty_photo, "application/javascript", true);
		}
		else if (targetUri.contains("/res/jquery_cookie.js")) {
			sendRawResource(conn, R.raw.jquery_cookie, "application/javascript", true);
		}
		else if (targetUri.contains("/res/jquery_hotkeys.js")) {
			sendRawResource(conn, R.raw.jquery_hotkeys, "application/javascript", true);
		}
		else if (targetUri.contains("/res/jquery_jstree.js")) {
			sendRawResource(conn, R.raw.jquery_jstree, "application/javascript", true);
		}
		else if (targetUri.contains("/res/themes/default/d2.gif")) {
			sendRawResource(conn, R.raw.d2, "image/gif", true);
		}
		else if (targetUri.contains("/res/themes/default/d1.png")) {
			sendRawResource(conn, R.raw.d1, "image/png", true);
		}
		else if (targetUri.contains("/res/themes/default/style.css")) {
			sendRawResource(conn, R.raw.style, "text/css", true);
		}
		else if (targetUri.contains("/res/themes/default/throbber.gif")) {
			sendRawResource(conn, R.raw.throbber, "image/gif", true);
		}
		else if (targetUri.contains("/res/dark_rounded/btnNext.png")) {
			sendRawResource(conn, R.raw.dark_rounded_btn_next, "image/png", true);
		}
		else if (targetUri.contains("/res/dark_rounded/btnPrevious.png")) {
			sendRawResource(conn, R.raw.dark_rounded_btn_previous, "image/png", true);
		}
		else if (targetUri.contains("/res/dark_rounded/contentPattern.png")) {
			sendRawResource(conn, R.raw.dark_rounded_content_pattern, "image/png", true);
		}
		else if (targetUri.contains("/res/dark_rounded/default_thumbnail.gif")) {
			sendRawResource(conn, R.raw.dark_rounded_default_thumbnail, "image/gif", true);
		}
		else if (targetUri.contains("/res/dark_rounded/loader.gif")) {
			sendRawResource(conn, R.raw.dark_rounded_loader, "image/gif", true);
		}
		else if (targetUri.contains("/res/dark_rounded/sprite.png")) {
			sendRawResource(conn, R.raw.dark_rounded_sprite, "image/png", true);
		}
		else if (targetUri.contains("/res/dark_square/btnNext.png")) {
			sendRawResource(conn, R.raw.dark_square_btn_next, "image/png", true);
		}
		else if (targetUri.contains("/res/dark_square/btnPrevious.png")) {
			sendRawResource(conn, R.raw.dark_square_btn_previous, "image/png", true);
		}
		else if (targetUri.contains("/res/dark_square/contentPattern.png")) {
			sendRawResource(conn, R.raw.dark_square_content_pattern, "image/png", true);
		}
		else if (targetUri.contains("/res/dark_square/default_thumbnail.gif")) {
			sendRawResource(conn, R.raw.dark_square_default_thumbnail, "image/gif", true);
		}
		else if (targetUri.contains("/res/dark_square/loader.gif")) {
			sendRawResource(conn, R.raw.dark_square_loader, "image/gif", true);
		}
		else if (targetUri.contains("/res/dark_square/sprite.png")) {
			sendRawResource(conn, R.raw.dark_square_sprite, "image/png", true);
		}
		else if (targetUri.contains("/res/default/default_thumb.png")) {
			sendRawResource(conn, R.raw.default_default_thumb, "image/png", true);
		}
		else if (targetUri.contains("/res/default/loader.gif")) {
			sendRawResource(conn, R.raw.default_loader, "image/gif", true);
		}
		else if (targetUri.contains("/res/default/sprite.png")) {
			sendRawResource(conn, R.raw.default_sprite, "image/png", true);
		}
		else if (targetUri.contains("/res/default/sprite_next.png")) {
			sendRawResource(conn, R.raw.default_sprite_next, "image/png", true);
		}
		else if (targetUri.contains("/res/default/sprite_prev.png")) {
			sendRawResource(conn, R.raw.default_sprite_prev, "image/png", true);
		}
		else if (targetUri.contains("/res/default/sprite_x.png")) {
			sendRawResource(conn, R.raw.default_sprite_x, "image/png", true);
		}
		else if (targetUri.contains("/res/default/sprite_y.png")) {
			sendRawResource(conn, R.raw.default_sprite_y, "image/png", true);
		}
		else if (targetUri.contains("/res/facebook/btnNext.png")) {
			sendRawResource(conn, R.raw.facebook_bt_previous, "image/png", true);
		}
		else if (targetUri.contains("/res/facebook/btnPrevious.png")) {
			sendRawResource(conn, R.raw.facebook_btn_next, "image/png", true);
		}
		else if (targetUri.contains("/res/facebook/contentPatternRight.png")) {
			sendRawResource(conn, R.raw.facebook_conten_pattern_right, "image/png", true);
		}
		else if (targetUri.contains("/res/facebook/contentPatternBottom.png")) {
			sendRawResource(conn, R.raw.facebook_content_pattern_bottom, "image/png", true);
		}
		else if (targetUri.contains("/res/facebook/contentPatternLeft.png")) {
			sendRawResource(conn, R.raw.facebook_content_pattern_left, "image/png", true);
		}
		else if (targetUri.contains("/res/facebook/contentPatternTop.png")) {
			sendRawResource(conn, R.raw.facebook_content_pattern_top, "image/png", true);
		}
		else if (targetUri.contains("/res/facebook/default_thumbnail.gif")) {
			sendRawResource(conn, R.raw.facebook_default_thumbnail, "image/gif", true);
		}
		else if (targetUri.contains("/res/facebook/loader.gif")) {
			sendRawResource(conn, R.raw.facebook_loader, "image/gif", true);
		}
		else if (targetUri.contains("/res/facebook/sprite.png")) {
			sendRawResource(conn, R.raw.facebook_sprite, "image/png", true);
		}
		else if (targetUri.contains("/res/light_rounded/btnNext.png")) {
			sendRawResource(conn, R.raw.light_rounded_btn_next, "image/png", true);
		}
		else if (targetUri.contains("/res/light_rounded/btnPrevious.png")) {
			sendRawResource(conn, R.raw.light_rounded_btn_previous, "image/png", true);
		}
		else if (targetUri.contains("/res/light_rounded/default_thumbnail.gif")) {
			sendRawResource(conn, R.raw.light_rounded_default_thumbnail, "image/gif", true);
		}
		else if (targetUri.contains("/res/light_rounded/loader.gif")) {
			sendRawResource(conn, R.raw.light_rounded_loader, "image/gif", true);
		}
		else if (targetUri.contains("/res/light_rounded/sprite.png")) {
			sendRawResource(conn, R.raw.light_rounded_sprite, "image/png", true);
		}
		else if (targetUri.contains("/res/light_square/btnNext.png")) {
			sendRawResource(conn, R.raw.light_square_btn_next, "image/png", true);
		}
		else if (targetUri.contains("/res/light_square/btnPrevious.png")) {
			sendRawResource(conn, R.raw.light_square_btn_previous, "image/png", true);
		}
		else if (targetUri.contains("/res/light_square/default_thumbnail.gif")) {
			sendRawResource(conn, R.raw.light_square_default_thumbnail, "image/gif", true);
		}
		else if (targetUri.contains("/res/light_square/loader.gif")) {
			sendRawResource(conn, R.raw.light_square_loader, "image/gif", true);
		}
		else if (targetUri.contains("/res/light_square/sprite.png")) {
			sendRawResource(conn, R.raw.light_square_sprite, "image/png", true);
		}
		else if (targetUri.contains("/res/pop.css")) {
			sendRawResource(conn, R.raw.pop, "text/css", true);
		}
		else if (targetUri.contains("/res/jquery_pop.js")) {
			sendRawResource(conn, R.raw.jquery_pop, "application/javascript", true);
		}
		else if (targetUri.contains("/res/asc.png")) {
			sendRawResource(conn, R.raw.asc, "image/png", true);
		}
		else if (targetUri.contains("/res/desc.png")) {
			sendRawResource(conn, R.raw.desc, "image/png", true);
		}
		else if (targetUri.contains("/res/csv.png")) {
			sendRawResource(conn, R.raw.csv, "image/png", true);
		}
		else if (targetUri.contains("/res/excel.png")) {
			sendRawResource(conn, R.raw.excel, "image/png", true);
		}
		else if (targetUri.contains("/res/film.png")) {
			sendRawResource(conn, R.raw.film, "image/png", true);
		}
		else if (targetUri.contains("/res/folder.png")) {
			sendRawResource(conn, R.raw.folder, "image/png", true);
		}
		else if (targetUri.contains("/res/music.png")) {
			sendRawResource(conn, R.raw.music, "image/png", true);
		}
		else if (targetUri.contains("/res/camera.png")) {
			sendRawResource(conn, R.raw.camera_mode, "image/png", true);
		}
		else if (targetUri.contains("/res/tree_dark.png")) {
			sendRawResource(conn, R.raw.tree_dark, "image/png", true);
		}
		else if (targetUri.contains("/res/overview.png")) {
			sendRawResource(conn, R.raw.overview, "image/png", true);
		}
		else if (targetUri.contains("/res/page.png")) {
			sendRawResource(conn, R.raw.page, "image/png", true);
		}
		else if (targetUri.contains("/res/pdf.png")) {
			sendRawResource(conn, R.raw.pdf, "image/png", true);
		}
		else if (targetUri.contains("/res/picture.png")) {
			sendRawResource(conn, R.raw.picture, "image/png", true);
		}
		else if (targetUri.contains("/res/playlist.png")) {
			sendRawResource(conn, R.raw.playlist, "image/png", true);
		}
		else if (targetUri.contains("/res/powerpoint.png")) {
			sendRawResource(conn, R.raw.powerpoint, "image/png", true);
		}
		else if (targetUri.contains("/res/web.png")) {
			sendRawResource(conn, R.raw.web, "image/png", true);
		}
		else if (targetUri.contains("/res/word.png")) {
			sendRawResource(conn, R.raw.word, "image/png", true);
		}
		else if (targetUri.contains("/res/zip.png")) {
			sendRawResource(conn, R.raw.zip, "image/png", true);
		}
		else if (targetUri.contains("/res/compress.png")) {
			sendRawResource(conn, R.raw.compress, "image/png", true);
		}
		else if (targetUri.contains("/res/uncompress.png")) {
			sendRawResource(conn, R.raw.uncompress, "image/png", true);
		}
		else if (targetUri.contains("/res/download.png")) {
			sendRawResource(conn, R.raw.download, "image/png", true);
		}
		else if (targetUri.contains("/res/upload.png")) {
			sendRawResource(conn, R.raw.upload, "image/png", true);
		}
		else if (targetUri.contains("/res/copy.png")) {
			sendRawResource(conn, R.raw.copy, "image/png", true);
		}
		else if (targetUri.contains("/res/delete.png")) {
			sendRawResource(conn, R.raw.delete, "image/png", true);
		}
		else if (targetUri.contains("/res/rename.png")) {
			sendRawResource(conn, R.raw.rename, "image/png", true);
		}
		else if (targetUri.contains("/res/install.png")) {
			sendRawResource(conn, R.raw.install, "image/png", true);
		}
		else if (targetUri.contains("/res/ringtone.png")) {
			sendRawResource(conn, R.raw.ringtone, "image/png", true);
		}
		else if (targetUri.contains("/res/background.png")) {
			// background.png comes from a drawable resource rather than a raw one and is opened
			// the same way through openRawResource.
			sendRawResource(conn, R.drawable.background, "image/png", false);
		}
		else if (targetUri.contains("/res/shadow.png")) {
			sendRawResource(conn, R.raw.shadow, "image/png", true);
		}
		else if (targetUri.contains("/res/breadcrumb.jpg")) {
			sendRawResource(conn, R.raw.breadcrums, "image/jpeg", true);
		}
		else if (targetUri.contains("/res/help.png")) {
			sendRawResource(conn, R.raw.help, "image/png", true);
		}
		else if (targetUri.contains("/res/close.png")) {
			sendRawResource(conn, R.raw.close, "image/png", true);
		}
		else if (targetUri.contains("/res/cross.png")) {
			sendRawResource(conn, R.raw.cross, "image/png", true);
		}
		else if (targetUri.contains("/res/expand.png")) {
			sendRawResource(conn, R.raw.expand, "image/png", true);
		}
		else if (targetUri.contains("/res/collapse.png")) {
			sendRawResource(conn, R.raw.collapse, "image/png", true);
		}
		else if (targetUri.contains("/res/wallpaper.png")) {
			sendRawResource(conn, R.raw.wallpaper, "image/png", true);
		}
		else if (targetUri.contains("/res/parentdir.png")) {
			sendRawResource(conn, R.raw.parentdir, "image/png", true);
		}
		else if (targetUri.contains("/res/details.png")) {
			sendRawResource(conn, R.raw.details, "image/png", true);
		}
		else if (targetUri.contains("/res/thumbnails.png")) {
			sendRawResource(conn, R.raw.thumbnails, "image/png", true);
		}
		else if (targetUri.contains("/res/grid.png")) {
			sendRawResource(conn, R.raw.grid, "image/png", true);
		}
		else if (targetUri.contains("/res/size.png")) {
			sendRawResource(conn, R.raw.drive, "image/png", true);
		}
		else if (targetUri.contains("/res/search.png")) {
			sendRawResource(conn, R.raw.search, "image/png", true);
		}
		else if (targetUri.contains("/res/gradient.png")) {
			sendRawResource(conn, R.raw.gradient, "image/png", true);
		}
		else if (targetUri.contains("/res/mini_blogger.png")) {
			sendRawResource(conn, R.raw.blogger_16, "image/png", true);
		}
		else if (targetUri.contains("/res/mini_twitter.png")) {
			sendRawResource(conn, R.raw.twitter_16, "image/png", true);
		}
		else if (targetUri.contains("/res/mini_facebook.png")) {
			sendRawResource(conn, R.raw.facebook_16, "image/png", true);
		}
		else if (targetUri.contains("/res/android_market.png")) {
			sendRawResource(conn, R.raw.android_market, "image/png", true);
		}
		else if (targetUri.contains("/res/amazon_appstore.png")) {
			sendRawResource(conn, R.raw.amazon_appstore, "image/png", true);
		}
		else if (targetUri.contains("/res/slideme.png")) {
			sendRawResource(conn, R.raw.slideme, "image/png", true);
		}
		else if (targetUri.contains("/res/androidpit.png")) {
			sendRawResource(conn, R.raw.androidpit, "image/png", true);
		}
		else if (targetUri.contains("/res/app_world.png")) {
			sendRawResource(conn, R.raw.app_world, "image/png", true);
		}
		else if (targetUri.contains("/res/barnes_and_noble.png")) {
			sendRawResource(conn, R.raw.barnes_and_noble, "image/png", true);
		}
		else if (targetUri.contains("/res/google_play.png")) {
			sendRawResource(conn, R.raw.google_play, "image/png", true);
		}
		else if (targetUri.contains("favicon.ico")) {
			sendRawResource(conn, R.raw.favicon, "image/x-icon",false);
		}
		else if (targetUri.contains("progress_1.png")) {
			sendRawResource(conn, R.raw.progress1, "image/png", true);
		}
		else if (targetUri.contains("progress_2.png")) {
			sendRawResource(conn, R.raw.progress2, "image/png", true);
		}
		else if (targetUri.contains("progress.xml")) {
			// progress.xml reports the current upload percent; the three branches below are the
			// battery, Wi-Fi and media rescan replies.
			sendProgress(conn);
		}
		else if (targetUri.contains("batt_remaining.xml")) {
			sendBatteryLevel(conn);
		}
		else if (targetUri.contains("wifi_signal_strength.xml")) {
			sendWifiSignal(conn);
		}
		else if (targetUri.contains("rescan_media.xml")) {
			sendRescanMedia(conn);
		}
		else if (targetUri.contains("/res/get_node.html") ||
				targetUri.contains("/res/get_node_no_files.html" ) ) {
			//Send the jstree HTML for a given subfolder
			if (query != null && query.hasParams()) {
				// The tree's nodepath goes to sendDirectoryListing as given; get_node.html
				// includes files, get_node_no_files.html only folders. Without a query nothing is
				// sent, yet true is still returned.
				sendDirectoryListing(conn, query.getParam( "nodepath"  ), targetUri.contains("/res/get_node.html") );
			}
		}
		else {
			// false tells the caller the URI is none of the bundled resources or status replies.
			return false;
		}
		return true;
	}

	/**
	 * Links the shared CSS, the gallery and popup styles and, when uploads are on, the stylesheet
	 * of the uploader mufStyleEnabled selects; getScriptTags makes the same choice for scripts.
	 */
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

	/**
	 * Builds the page template with one %s for the body: head with title, scripts and stylesheets,
	 * body tag, header hook, body, footer hook and an inline script. The script sets up the
	 * prettyPhoto gallery with a 12-second slideshow, the help panel toggle, the popups and
	 * shift-click range selection of row checkboxes. sendHtmlPage and handleLogin fill it with
	 * String.format, so anything added to the template must avoid other percent signs.
	 */
	protected String buildPageHtml(boolean loggedIn) {
		String s = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\r\n";
		s += "<HTML>\r\n";
		s += "<HEAD>\r\n";
		s += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\r\n";
		s += "<TITLE>" + getServerName() + "</TITLE>\r\n";
		s += getScriptTags();
		s += buildStylesheetLinks();
		s += "</HEAD>\r\n";
		s += getBodyTag();
		s += buildPageHeader(loggedIn);
		// The single placeholder where the page body goes.
		s += "%s\r\n";
		s += buildPageFooter();
		// gridEnabled only adds getTrailingNewline's text here.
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
		// Shift-click sets every checkbox between the last clicked box and this one to the last
		// clicked box's state. Example: click row 2, then shift-click row 6, and rows 2 to 6 take
		// row 2's state.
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

	/**
	 * Same as buildButtonHtml with the sandal_button_wide class; style is written as the whole
	 * style attribute value.
	 */
	protected String buildWideButton(String label, String href, String style, boolean doubleQuoted) {
		String quote = "'";
		if (doubleQuoted) {
			quote = "\"";
		}
		return "<a class=\"sandal_button_wide\" href=" + quote + href + quote + " style=\"" + style + "\">" + label + "</a>";
	}

	/**
	 * Sends an empty 200 response with no headers set here.
	 */
	protected void sendOk(DefaultHttpServerConnection conn) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	/**
	 * Sends a file for download: Content-Disposition attachment with the file's name, a type from
	 * its extension as in sendFile, and its length.
	 */
	protected void sendAttachment(DefaultHttpServerConnection conn, File file) {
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
			throw rethrow(t);
		}
	}

	/**
	 * Sends a 301 with Location path and no body; handleSocket's flush writes it out. Callers pass
	 * root-relative paths built by buildPath.
	 */
	protected void sendRedirect(DefaultHttpServerConnection conn, String path) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 301, "Moved Permanently");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Location", path);
		response.setHeader("Content-Type", "text/html");
		conn.sendResponseHeader(response);
	}

	/**
	 * Answers the tree's ajax request with a bare list of li nodes for one folder: subfolders
	 * first, then files when includeFiles is set, each group sorted by name. Folders are closed
	 * nodes whose id, nodepath and link are the encoded absolute path with a trailing slash;
	 * pictures open in the gallery script and other files in a new tab. rel holds a type that
	 * buildTreeHtml maps to an icon. A missing, unreadable or empty folder gives an empty 200
	 * body.
	 */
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
					File[] result = (File[]) ArrayUtils.addAll(directories, files);
					// build a list item per entry
					for (File file : result) {
						String type = "";
						name = file.getName();
						absPath = file.getAbsolutePath();
						s = StringEscapeUtils.escapeHtml(name);
						// t is percent-escaped and HTML-escaped by encodeUrl, so it fits
						// attributes and links; s is the HTML-escaped display name.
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
						// The trailing slash on folder ids makes the tree ask for the folder's
						// contents with a path that resolves as a folder.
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

	/**
	 * Plain-text 404, sent by handleSocket for methods other than GET, HEAD and POST.
	 */
	protected void sendNotFound(DefaultHttpServerConnection conn) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 404, "NOT FOUND");
		response.setEntity(new StringEntity("NOT FOUND"));
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}


	/**
	 * Sends a JPEG at quality 60 of the picture decoded sampled with 400 as the size argument; the
	 * length header is the compressed size.
	 */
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
		// No Content-Length is set; FileStreamEntity supplies the body from path.
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Content-Type", "application/zip");
		File file = new File(path);
		response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + ".zip\"");
		FileStreamEntity entity = new FileStreamEntity(context, path);

		response.setEntity(entity);
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	/**
	 * Makes a path fit for an HTML link: %, space, +, ' and # are percent-encoded, % first so the
	 * escapes added after it are not encoded again, then the result is HTML-escaped. Example: a
	 * b#1.txt gives a%20b%231.txt. Slashes and other characters are left as they are.
	 */
	protected String encodeUrl(String str) {
		return StringEscapeUtils.escapeHtml(str.replace("%", "%25").replace(" ", "%20").replace("+", "%2B").replace("'", "%27").replace("#", "%23"));
	}


	/**
	 * An override can change how files map to URL paths; handleUpload, handleFileAction and
	 * sendPlaylist build redirects and playlist URLs through it.
	 */
	protected String absolutePathOf(File file) {
		return file.getAbsolutePath();
	}

	/**
	 * Cuts after the last slash: sdcard/Music/a.mp3 gives sdcard/Music/, sdcard/Music/ gives
	 * itself, and a name with no slash gives an empty string.
	 */
	protected String parentPath(String str) {
		return (str.indexOf("/") > -1 ? str.substring(0, str.lastIndexOf("/") + 1) : "");
	}

	/**
	 * URL-encodes each path segment and ends every one with a slash, dropping the leading slash
	 * and empty segments. Example: /sdcard/My Files gives sdcard/My%20Files/, and buildPath adds
	 * the leading slash back. If UTF-8 were unsupported the result would be empty.
	 */
	protected String encodePath(String path) {
		String encodedPath = "";
		StringTokenizer st = new StringTokenizer(path, "/", false);
		String t;
		while (st.hasMoreTokens()) {
			t = st.nextToken();
			try {
				// a space as %20: decodeUrl keeps a '+' in a path a plus
				encodedPath += URLEncoder.encode(t, "utf8").replace("+", "%20") + "/";
			} catch (UnsupportedEncodingException e) {
				encodedPath = "";
				break;
			}
		}
		return encodedPath;
	}

	/**
	 * Turns the relative request path into a filesystem path from /; an override can root requests
	 * elsewhere.
	 */
	protected String rootedPath(String path) {
		return "/" + path;
	}

	/**
	 * Stops the server from any thread. running goes false before the socket closes, so the
	 * accept() that then fails ends run()'s loop instead of being retried. The battery receiver is
	 * unregistered and context cleared, so this is called once and the object not used afterwards.
	 * threadPool.shutdown() lets queued requests finish and takes no new ones.
	 */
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

	/**
	 * Replies with the current upload percentage from the volatile progress field, which
	 * receiveUploads resets to 0 at the start of each upload.
	 */
	protected void sendProgress(DefaultHttpServerConnection conn) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Content-Type", "text/xml");
		response.setEntity(new StringEntity(String.format("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><PROGRESS>%d</PROGRESS></DOCUMENT>", progress)));
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	/**
	 * Answers a row's size link (action 26) with the formatted result of FileUtils.getSize for the
	 * file or folder; any failure gives N/A.
	 */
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

	/**
	 * Starts a StoragePathResolver for this server on a new thread and returns at once; it does
	 * not call start() on this thread.
	 */
	public void startServer() {
		new Thread(new StoragePathResolver(this)).start();
	}

	/**
	 * Replies with batteryLevel as last stored; until a value is stored, %s prints null.
	 */
	protected void sendBatteryLevel(DefaultHttpServerConnection conn) throws IOException, HttpException {
		HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Content-Type", "text/xml");
		response.setEntity(new StringEntity(String.format("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><DOCUMENT><BATTREMAINING>%s</BATTREMAINING></DOCUMENT>", batteryLevel)));
		conn.sendResponseHeader(response);
		conn.sendResponseEntity(response);
	}

	/**
	 * The login form with a red wrong-password line after it.
	 */
	protected String loginFailedPage() {
		String response = "<BR><span class=\"sandal_small_text_bold_red\">" + getLocalizedString(R.string.password_incorect, true, false) + "</span><BR>\r\n";
		return buildLoginPage(response);
	}

	/**
	 * Builds the password form that posts to /login as URL-encoded password=...; handleLogin reads
	 * the value after the first =. messageStr is appended after the button.
	 */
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

	/**
	 * Converts the current Wi-Fi RSSI to a 0 to 100 value in steps of 5 and sends it as XML.
	 * Without a WifiManager rssi stays 0 and the reply is 100.
	 */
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

		// getConnectionInfo reports the RSSI in dBm, a negative number while connected.
		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			rssi = wifiInfo.getRssi();
		}

		// map the RSSI in dBm to a percentage in steps of 5
		if (rssi <= -97.75) {
			// Each band is 2.25 dBm wide, from -97.75 up to -55. Example: -60 lies in (-61.75,
			// -59.5] and gives 85; -50 gives 100; -100 gives 0.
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

	/**
	 * A 6-pixel-high block put between the wide buttons of the stats panel.
	 */
	protected String getSpacer() {
		return "<div style=\"line-height: 6px\">&nbsp;</div>";
	}

	/**
	 * CSS for a solid colour with the gradient image repeated along the top; the colour shows
	 * below the image.
	 */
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

	/**
	 * This and the two hooks below return only a line break here; an override can add text at
	 * these points of the template.
	 */
	protected String buildPageFooter() {
		return "\r\n";
	}

	protected String getTrailingNewline() {
		return "\r\n";
	}

	protected String getEndNewline() {
		return "\r\n";
	}

	/**
	 * Lists the scripts in load order: the shared script, jQuery and its migrate layer, then the
	 * plugins that extend jQuery and need it loaded first. Uploader scripts follow only when
	 * uploads are on, the drop-zone set or the swfupload set as mufStyleEnabled selects, matching
	 * buildStylesheetLinks.
	 */
	protected String getScriptTags() {
		String scriptTags = "<script src=\"/res/common_js_v1.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
		scriptTags += "<script src=\"/res/jquery_latest.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
		scriptTags += "<script src=\"/res/jquery_migrate.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
		scriptTags += "<script src=\"/res/jquery_multifile.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
		scriptTags += "<script src=\"/res/jquery_pretty_photo.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
		scriptTags += "<script src=\"/res/jquery_pop.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
		scriptTags += "<script src=\"/res/jquery_cookie.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
		scriptTags += "<script src=\"/res/jquery_hotkeys.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
		scriptTags += "<script src=\"/res/jquery_jstree.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";

		if (uploadEnabled) {
			if (mufStyleEnabled) {
				scriptTags += "<script src=\"/res/jquery_knob.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
				scriptTags += "<script src=\"/res/jquery_ui_widget.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
				scriptTags += "<script src=\"/res/jquery_iframe_transport.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
				scriptTags += "<script src=\"/res/jquery_fileupload.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
				scriptTags += "<script src=\"/res/muf_script.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
			} else {
				scriptTags += "<script src=\"/res/swfupload.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
				scriptTags += "<script src=\"/res/swfupload.swfobject.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
				scriptTags += "<script src=\"/res/swfupload.queue.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
				scriptTags += "<script src=\"/res/fileprogress.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
				scriptTags += "<script src=\"/res/handlers.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
				scriptTags += "<script src=\"/res/onload.js\" type=\"text/javascript\" language=\"javascript\"></script>\r\n";
			} // else
		} // if
		return scriptTags + getNewline();
	} // getScriptTags
	
	protected String getNewline() {
		return "\r\n";
	}
	
	/**
	 * Body with no margins and background.png tiled; handleResource serves that image from a
	 * drawable without caching.
	 */
	protected String getBodyTag() {
		String body = "<BODY bgcolor=\"#575757\" " +
				"style=\"margin-left:0px; margin-top:0px; " +
				"margin-right:0px; margin-bottom:0px; " +
				"background-image: url(/res/background.png); background-repeat: repeat; " +
				"background-position:top;" +
				"\">\r\n";
		return body;
	} // getBodyTag
	
	/**
	 * Returns 50 while the marker file written by incrementUploadCount exists, otherwise the
	 * stored count with its default from resources. buildDirectoryPage compares the result with 50
	 * to limit uploads when zipEnabled is off.
	 */
	protected int getUploadCount() {
		if ((new File(FileUtils.getExternalStoragePath() + "/.qwerty.os")).exists()) {
			return 50;
		} else {
			return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).
				getInt(context.getResources().getString(R.string._filesUploaded), 
						context.getResources().getInteger(R.integer._filesUploadedDef));
		} // else
	}
	
	/**
	 * Accept loop: blocks in accept() and queues each connection on threadPool. An exception is
	 * printed and the loop goes on while running; shutdown() clears running and closes the socket
	 * to end it.
	 */
	@Override
	public void run() {
		while (running) {
			try {
				// each accepted connection is served by a worker from the pool
				threadPool.execute(new SocketHandler(this, serverSocket.accept()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} // while
	} // run

	// throws a checked exception from a method that does not declare it
	@SuppressWarnings("unchecked")
	protected static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable is thrown unchanged;
		// callers write throw rethrow(t) so the compiler sees the path end, and no
		// RuntimeException is ever returned.
		throw (T) thrown;
	}
}
