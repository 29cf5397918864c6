package com.lanroro.server;

import android.content.Context;
import com.lanroro.fileexplorerwifipro.R;
import com.lanroro.filemanager.FileUtils;
import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;

public class FileListingThread extends Thread {
	
	public static final String PORT_NUMBER = "22";
	protected Context context;
	
	protected ServerSocket serverSocket;
	
	protected boolean mufStyleEnabled = true; // whether the multi uploader scripts are loaded instead of the SWFUpload ones
	protected boolean uploadEnabled;
	protected boolean running;
	protected ExecutorService threadPool;
	
	public static final String ACTION_PARAM = "action";
	public static final String SEARCH_ACTION = "search";

	public static final float MAX_WIDTH = 250.0f;


	
	protected String prefsName;
	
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
	
	protected String getBodyTag() {
		String body = "<BODY bgcolor=\"#575757\" " +
				"style=\"margin-left:0px; margin-top:0px; " +
				"margin-right:0px; margin-bottom:0px; " +
				"background-image: url(/res/background.png); background-repeat: repeat; " +
				"background-position:top;" +
				"\">\r\n";
		return body;
	} // getBodyTag
	
	protected int getUploadCount() {
		if ((new File(FileUtils.getExternalStoragePath() + "/.qwerty.os")).exists()) {
			return 50;
		} else {
			return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).
				getInt(context.getResources().getString(R.string._filesUploaded), 
						context.getResources().getInteger(R.integer._filesUploadedDef));
		} // else
	}
	
	@Override
	public void run() {
		running = true;
		
		while (running) {
			try {
				// each accepted connection is served by a worker from the pool
				threadPool.execute(new SocketHandler(this, serverSocket.accept()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} // while
	} // run

} // FileListingThread
