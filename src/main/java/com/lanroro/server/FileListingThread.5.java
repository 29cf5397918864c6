package com.lanroro.server;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.lanroro.fileexplorerwifipro.R;
import com.lanroro.filemanager.ApkIconLoader;
import com.lanroro.filemanager.AppUtils;
import com.lanroro.filemanager.FileUtils;
import com.lanroro.filemanager.ImageThumbnails;
import com.lanroro.filemanager.VideoThumbnails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.message.BasicHttpResponse;

public class FileListingThread extends Thread {
    
	public static final String ACTION_PARAM = "action";
	public static final int MAX_PERCENT = 100;
	
    Comparator<File> dateDescComparator = new DateDescComparator(this);
	Comparator<File> dateAscComparator = new DateAscComparator(this);
	Comparator<File> fileDateAscComparator = new FileSizeDescendingComparator(this);
	Comparator<File> fileDateDescComparator = new FileSizeAscendingComparator(this);
	Comparator<File> fileSizeAscComparator = new FileNameDescendingComparator(this);
	Comparator<File> fileComparator = new FileNameAscendingComparator(this);
	Comparator<File> fileTypeAscComparator = new FileExtensionDescendingComparator(this);
	Comparator<File> fileTypeDescComparator = new FileExtensionAscendingComparator(this);
		
	protected boolean keepAlive;
	protected String host;
	protected int port;
	protected Context context;
    
    protected void sendFile(DefaultHttpServerConnection conn, File filePath) {
        try {
        	HttpVersion ver = new HttpVersion(1,1);
        	HttpResponse resp = new BasicHttpResponse(ver, 200, "OK");
        	String ext = filePath.getName().lastIndexOf(".") == -1 ? "-" : filePath.getName().substring(filePath.getName().lastIndexOf(".") + 1, filePath.getName().length());
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			resp.setHeader("Content-Type", mimeType == null ? "application/x-sandal" : mimeType);
			resp.setHeader("Content-Length", "" + filePath.length());
			resp.setEntity(new InputStreamEntity(new FileInputStream(filePath), filePath.length()));
			conn.sendResponseHeader(resp);
			conn.sendResponseEntity(resp);			
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		} 
    }
			
    protected void sendFileOrThumbnail(DefaultHttpServerConnection conn, File filePath, boolean thumbnail) {
    	try {
	        if (thumbnail && FileUtils.hasExtension(filePath, context.getResources().getStringArray(R.array.picture))) {
				Bitmap bmp = null;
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
				BitmapFactory.decodeFile(filePath.getAbsolutePath(), opt);
				
				if (opt.outWidth == -1 || opt.outHeight == -1) throw new IOException();
		    	
				    if (AppUtils.isImageLargerThan(filePath.getAbsolutePath(), 120, 180)) {
				    	Bitmap bmp = null;
		                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
							bmp = ImageThumbnails.getImageThumbnail(context, filePath.getAbsolutePath(), 120, 180);
		                } else {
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
		    	Bitmap bmp = ApkIconLoader.loadApkIcon(context, filePath.getAbsolutePath(), 72, 72);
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
			if (keepAlive) {
				prot = "https://";
			}
			uri = new StringBuilder(prot).append(host).append(":").append(port).toString();
	
			ContentResolver resolver = context.getContentResolver();
			String[] columns = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE};
			File folder = new File(filePath);
			File[] files = folder.listFiles();
		    if (files != null && files.length > 0) {
		    	Comparator<File> comparator = null;
		    	if (order.equalsIgnoreCase("7")) {
		    		comparator = dateDescComparator;
		    	} else if (order.equalsIgnoreCase("8")) {
		    		comparator = dateAscComparator;
		    	} else if (order.equalsIgnoreCase("11")) {
		    		comparator = fileDateAscComparator;
		    	} else if (order.equalsIgnoreCase("12")) {
		    		comparator = fileDateDescComparator;
		    	} else if (order.equalsIgnoreCase("9")) {
		    		comparator = fileSizeAscComparator;
		    	} else if (order.equalsIgnoreCase("10")) {
		    		comparator = fileComparator;
		    	} else if (order.equalsIgnoreCase("15")) {
		    		comparator = fileTypeAscComparator;
		    	} else if (order.equalsIgnoreCase("16")) {
		    		comparator = fileTypeDescComparator;
		    	} else {
		    		comparator = fileComparator;
		    	}
		        Arrays.sort(files, comparator);
		        for (File f : files) {
		        	if (FileUtils.hasExtension(f, context.getResources().getStringArray(R.array.music)) || FileUtils.hasExtension(f, context.getResources().getStringArray(R.array.film))) {
		        		String list = "";
		        		try {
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
 
}
