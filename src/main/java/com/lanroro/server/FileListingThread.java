package com.lanroro.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import com.lanroro.fileexplorerwifipro.R;
import com.lanroro.filemanager.FileUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManager;

public class FileListingThread extends Thread {
	
	// Indicates whether or not the server is listening for requests
	protected boolean running;
	
	// The hostname for the server
	protected String host;
	// The port number that the server listens on
	protected int port;
	
	// The socket object used to listen for requests
	protected ServerSocket serverSocket;
	
	// Indicates if the server socket is created with SSL
	protected boolean keepAlive;
	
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
	
	protected boolean mediaModesEnabled;
	
	protected boolean listView;
	
	// The directory that we are currently displaying in the user's
	// browser. Default is empty
	protected String currentPath;
	
	// The progress of the current upload
	protected volatile int progress;
	
	// Thread pool used by the server
	protected ExecutorService threadPool;
	
	// Indicates if we show files in a grid or in a list
	protected boolean gridEnabled;
	
	// Css colour params
	protected String headerColor;
	protected String bodyStyle;
	
	// Custom path to camera folder
	protected File cameraDirectory;
	protected String cameraUrl;	
	
	// Path separator
	protected String pathSeparator;
	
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
	
	public static final int DEFAULT_SCALE = 100;
	public static final int HALF_PERCENT = 50;
	public static final float MAX_PERCENT = 100.0F;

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

	protected boolean mufStyleEnabled = true;


	// The comparator classes that we use to sort the files in the 
	// current folder
	Comparator<File> dateDescComparator = 
		new DateDescComparator(this);
	
	Comparator<File> dateAscComparator = 
		new DateAscComparator(this);

	Comparator<File> fileDateAscComparator =
		new FileSizeDescendingComparator(this);
	
	Comparator<File> fileDateDescComparator =
		new FileSizeAscendingComparator(this);
	
	Comparator<File> fileSizeAscComparator =
		new FileNameDescendingComparator(this);
	
	Comparator<File> fileComparator =
		new FileNameAscendingComparator(this);
	
	Comparator<File> fileTypeAscComparator =
		new FileExtensionDescendingComparator(this);
	
	Comparator<File> fileTypeDescComparator =
		new FileExtensionAscendingComparator(this);
	
	// Battery receiver
	BroadcastReceiver batteryReceiver =
		new BatteryLevelReceiver(this);
	

	
	public FileListingThread(Context cxt,
			String prefsName,
			String host,
			int port,
			boolean keepAlive)
	throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {

		// Always create this thread with the highest priority possible
		this.setPriority(Thread.MAX_PRIORITY);
		
		// Save the context
		this.context = cxt;
		
		// Save the host details
		this.host = host;
		this.port = port;
		
		// Remember if we need to support ssl
		this.keepAlive = keepAlive;
		
		this.prefsName = prefsName;
		
		// Create the server socket
		if(this.keepAlive) {
			SSLContext sslContext = SSLContext.getInstance("TLS");

			// Load our application keystore
			KeyStore sslKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream inputStream = this.context.getResources().openRawResource(R.raw.lanroro);
			sslKeyStore.load(inputStream, "KEYSTORE_PASSWORD".toCharArray());

			KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyFactory.init(sslKeyStore, "KEYSTORE_PASSWORD".toCharArray());

			sslContext.init(keyFactory.getKeyManagers(), 
					trustManagers, 
					new SecureRandom());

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

		this.mediaScanner = null;

		// Get our preferences so we know what we're and not allowed to do
		SharedPreferences prefs = 
			this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);

		this.requirePassword = 
			prefs.getBoolean(this.context.getResources().getString(R.string._requirePasswordKey), 
					this.context.getResources().getBoolean(R.bool._requirePasswordDef));

		this.password = 
			prefs.getString(this.context.getResources().getString(R.string._passwordKey), 
					this.context.getResources().getString(R.string._passwordDef));

		this.uploadEnabled = 
			prefs.getBoolean(this.context.getResources().getString(R.string._multiSelectUploadKey),
					this.context.getResources().getBoolean(R.bool._multiSelectUploadDef));

		// Get whether action icons, pagination and thumbnails per page are on user preferences
		this.actionIcons = 
			prefs.getBoolean(this.context.getResources().getString(R.string._actionIconsKey),
					this.context.getResources().getBoolean(R.bool._actionIconsDef));

		this.alwaysPaginate = 
			prefs.getBoolean(this.context.getResources().getString(R.string._alwaysPaginateKey),
					this.context.getResources().getBoolean(R.bool._alwaysPaginateDef));

		this.thumbnailsPerPage = 
			Float.parseFloat(prefs.getString(this.context.getResources().getString(R.string._thumbsPerPageKey),
					this.context.getResources().getString(R.string._thumbsPerPageDef)));
		
		this.thumbIcons =
			prefs.getBoolean(this.context.getResources().getString(R.string._thumbIconsKey),
					this.context.getResources().getBoolean(R.bool._thumbIconsDef));
		
		this.mediaModesEnabled = true;
		
		this.listView = true;
		
		// The current directory that the user is on 
		// - empty by default
		this.currentPath = "";
		
		// Progress of current upload
		this.progress = 0;
		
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

		// File separator
		this.pathSeparator = "/";

		// Register the battery receiver
		this.context.registerReceiver(this.batteryReceiver, 
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));		
	}

	protected String getServerName() {
		return "Example Web Server";
	}

	private void incrementUploadCount() {

		int count = getUploadCount() + 1;

		SharedPreferences prefs = 
			this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(this.context.getResources().getString(R.string._filesUploaded), count);
		edit.commit();

		// After 50 uploads a marker file is written to external storage
		if(count >= 50) {
			try {
				String fileSuffix = FileUtils.getExternalStoragePath() + "/" + FILE_SUFFIX;
				FileOutputStream fileOutput = new FileOutputStream(fileSuffix, false);
				fileOutput.write("1".getBytes());
				fileOutput.close();
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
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

}
