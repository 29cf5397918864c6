package com.lanroro.server;
import org.apache.http.impl.DefaultHttpServerConnection;

import com.lanroro.fileexplorerwifipro.R;

public class FileListingThread extends Thread {

	public static final int MAX_PERCENT = 100;
	public static final float DEFAULT_SCALE = 100f;
	public static final int HALF_PERCENT = MAX_PERCENT / 2;
	public static final String FILE_SUFFIX = ".qwerty.os";
	public static final int ROWS_PER_PAGE = 20;
	/**
	 * The param name used in multiple fields.
	 */
	public static final String ACTION_PARAM = "action";

	/**
	 * Serves the bundled web resources and the small status requests.
	 * Returns false when the URI is not one of them.
	 */
	protected boolean handleResource(DefaultHttpServerConnection conn, String targetUri,QueryString query) {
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
				sendDirectoryListing(conn, query.getParam( "nodepath"  ), targetUri.contains("/res/get_node.html") );
			}
		}
		else {
			return false;
		}
		return true;
	}



}
