package com.lanroro.server;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import com.lanroro.fileexplorerwifipro.R;
import com.lanroro.filemanager.FileUtils;
import com.lanroro.filemanager.StorageFiles;
import com.lanroro.filemanager.WallpaperSetter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import org.apache.commons.fileupload.MultipartStream;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.RequestLine;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpResponse;

// Handles file actions such as delete, copy, move, zip and unzip, sends HTML pages and responses,
// and processes uploads and logins.
public class FileListingThread extends Thread
{
	public static final int MAX_PERCENT = 100;
	public static final int DEFAULT_DPI = 0x48;
	public static final float DEFAULT_SCALE = FileListingThread.MAX_PERCENT;
	public static final int HALF_PERCENT = FileListingThread.MAX_PERCENT / 2;
	
	public static final String PARAM_MODE = "mode";
	public static final String FILE_SUFFIX = ".qwerty.os";
	public static final String ACTION_PARAM = "action";
	public static final String DEFAULT_ACTION = "7";
	
	protected String password;
	protected volatile int progress;

	protected Context context;

	protected void handleFileAction(DefaultHttpServerConnection client, String path, String action, QueryString params, String url, String ip, boolean username, String showIcons, boolean password, String viewMode, boolean style, boolean numbers, int screensize, boolean hidden) throws HttpException, IOException {
        final File f = new File(path);

        if (action.equalsIgnoreCase("17") || action.equalsIgnoreCase("21")) {
            if (action.equalsIgnoreCase("17"))
                url = parentPath(url);
            else if (action.equalsIgnoreCase("21"))
                url = getParentPath(f);

            String parent = encodePath(url);

            if (params != null) {
                String name = params.getParameter("name");

                if (name.equalsIgnoreCase("")) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.no_name_found_create_directory, true, false), parent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                } else {
                    try {
                        if (action.equalsIgnoreCase("17")) {
                            if (!FileUtils.createDirectoryNamed(context, FileUtils.uniqueFileName(path + name)))
                                throw new IOException(getLocalizedString(R.string.create_directory_failed, true, false));
                        } else if (action.equalsIgnoreCase("21")) {
                            if (!FileUtils.moveFileTo(context, path, f.getParent() + "/" + name))
                                throw new IOException(getLocalizedString(R.string.rename_failed, true, false));
                        }

                        sendRedirect(client, buildPath(parent, ip));
                    } catch (Exception e) {
                        sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.directory_could_not_be_created, true, false) + "<BR>" + e.toString(), parent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                    }
                }
            } else {
                sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.no_parameters_found_create_directory, true, false), parent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
            }
        } else if (!f.isDirectory() && !f.isFile()) {
            sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.cannot_find_file_or_directory, true, false) + " " + path, "", ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
        } else if (f.isDirectory()) {
            String parent = encodePath(getParentPath(f));
            String sortOrder = "";
            String layoutMode = "";
            String pageNum = "";
            String actionMode = "";
            String query = "";

            if (params != null) {
                sortOrder = params.getParameter("order");
                layoutMode = params.getParameter("view");
                pageNum = params.getParameter("page");
                actionMode = params.getParameter("mode");
                query = params.getParameter("search");
            }

            if (action.equalsIgnoreCase("1")) {
                // delete directory
                try {
                    FileUtils.deleteRecursive(context, f);
                    sendRedirect(client, buildPath(parent, ip));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.directory_could_not_be_deleted, true, false) + "<BR>" + e.toString(), parent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                }
            } else if (action.equalsIgnoreCase("2")) {
                // copy directory
                try {
                    String destination = ensureDirectory(f, params);
                    String prefix = (destination.equalsIgnoreCase((f.getParent() + "/")) ? "Copy of " : "");

                    FileUtils.copyRecursiveNamed(context, f, destination + prefix + f.getName());
                    sendRedirect(client, buildPath(encodePath(absolutePathOf(new File(destination))), ip));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_copied, true, false) + "<BR>" + e.toString(), url, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                }
            } else if (action.equalsIgnoreCase("42")) {
                // move directory
                try {
                    String destination = ensureDirectory(f, params);
                    if (!destination.equalsIgnoreCase((f.getParent() + "/"))) {
                        FileUtils.moveDirectory(context, f, destination + f.getName());
                    }

                    if (actionMode.equalsIgnoreCase("41"))
                        sendRedirect(client, buildPath(parent, ip));
                    else
                        sendRedirect(client, buildPath(encodePath(absolutePathOf(new File(destination))), ip));

                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_copied, true, false) + "<BR>" + e.toString(), url, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                }
            } else if (action.equalsIgnoreCase("3")) {
                // zip directory
                try {
                    FileUtils.zipDirectory(context, path, null, null);
                    sendRedirect(client, buildPath(parent, ip));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.directory_could_not_be_zipped, true, false) + "<BR>" + e.toString(), parent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                }
            } else if (action.equalsIgnoreCase("5")) {
                // zip download directory
                try {
                    sendZipped(client, path);
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.directory_could_not_be_zipped_download, true, false) + "<BR>" + e.toString(), parent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                }
            } else if (action.equalsIgnoreCase("20")) {
                sendPlaylist(client, path, sortOrder);
            } else if (action.equalsIgnoreCase("26")) {
                sendFileSize(client, f);
            } else if (action.equalsIgnoreCase("36")) {
                // Hide file command
                String noMediaParent = encodePath(parentPath(url));

                try {
                    FileUtils.setNoMediaAndRescan(context, f, true);
                    sendRedirect(client, buildPath(noMediaParent, ip));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_copied, true, false) + "<BR>" + e.toString(), noMediaParent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                }
            } else if (action.equalsIgnoreCase("37")) {
                // Show file command
                String noMediaParent = encodePath(parentPath(url));

                try {
                    FileUtils.setNoMediaAndRescan(context, f, false);
                    sendRedirect(client, buildPath(noMediaParent, ip));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_deleted, true, false) + "<BR>" + e.toString(), noMediaParent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                }
            } else {
                try {
                    sendHtmlPage(client, buildDirectoryPage(url, ip, f, sortOrder, layoutMode, pageNum, actionMode, query, username, showIcons, password, viewMode, style, screensize, hidden), numbers);
                } catch (Exception e) {
                    e.printStackTrace();

                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.directory_could_not_be_dispalyed, true, false) + "<BR>" + e.toString(), parent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                }
            }
        } else if (f.isFile()) {
            String parent = encodePath(parentPath(url));
            String actionMode = "";

            if (params != null) {
                actionMode = params.getParameter(PARAM_MODE);
            }

            if (action.equalsIgnoreCase("1")) {
                // delete file
                try {
                    FileUtils.deleteFile(context, f);
                    sendRedirect(client, buildPath(parent, ip));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_deleted, true, false) + "<BR>" + e.toString(), parent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                }
            } else if (action.equalsIgnoreCase("2")) {
                // copy file
                try {
                    String destination = ensureDirectory(f, params);
                    String prefix = (destination.equalsIgnoreCase((f.getParent() + "/")) ? "Copy of " : "");

                    FileUtils.copyFileWithName(context, f, destination + prefix + f.getName());
                    sendRedirect(client, buildPath(encodePath(absolutePathOf(new File(destination))), ip));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_copied, true, false) + "<BR>" + e.toString(), parent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                }
            } else if (action.equalsIgnoreCase("42")) {
                // move file
                try {
                    String destination = ensureDirectory(f, params);
                    if (!destination.equalsIgnoreCase((f.getParent() + "/"))) {
                        FileUtils.moveFileToName(context, f, destination + f.getName());
                    }

                    if (actionMode.equalsIgnoreCase("41"))
                        sendRedirect(client, buildPath(parent, ip));
                    else
                        sendRedirect(client, buildPath(encodePath(absolutePathOf(new File(destination))), ip));

                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_copied, true, false) + "<BR>" + e.toString(), parent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                }
            } else if (action.equalsIgnoreCase("4")) {
                // unzip file
                try {
                    FileUtils.unzip(context, f);
                    sendRedirect(client, buildPath(parent, ip));
                } catch (Exception e) {
                    sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.file_could_not_be_unzipped, true, false) + "<BR>" + e.toString(), parent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
                }
            } else if (action.equalsIgnoreCase("5")) {
                // download file
                sendFile2(client, f);
            } else if (action.equalsIgnoreCase("19")) {
                // cut
                sendFile2(client, f);

                try {
                    f.delete();
                } catch (Exception e) {

                }
            } else if (action.equalsIgnoreCase("22")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);

                    sendRedirect(client, buildPath(parent, ip));
                } catch (Exception e) {
                    e.printStackTrace();
                    sendRedirect(client, buildPath(parent, ip));
                }
            } else if (action.equalsIgnoreCase("32")) {
                // Scan the file within the OS
                try {
                    scanMedia(path, 1);

                    sendRedirect(client, buildPath(parent, ip));
                } catch (Exception e) {
                    e.printStackTrace();
                    sendRedirect(client, buildPath(parent, ip));
                }

            } else if (action.equalsIgnoreCase("39")) {
                try {
                    if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
                        WallpaperSetter.setWallpaperFromFile(context, f);
                    }

                    sendRedirect(client, buildPath(parent, ip));
                } catch (Exception e) {
                    e.printStackTrace();
                    sendRedirect(client, buildPath(parent, ip));
                }
            } else if (action.equalsIgnoreCase("25") || action.equalsIgnoreCase("40")) {
                // download file thumbnail
                try {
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
        	    try {
        	        sendFile(client, f);
                } catch (Exception e) {
                    sendFile(client, f);
                }
            } else {
                sendFile(client, f);
            }
        }
	}

    protected void onRequestLine(DefaultHttpServerConnection client, String path, String action, String ip, HttpRequest request, RequestLine requestLine, boolean numbers) {
        // Override this function if you like...
    }

    protected void onFileRequest(DefaultHttpServerConnection client, String path, String action, QueryString params, String url, String ip, boolean username, boolean numbers) {
        // Override this function if you like...
    }

    protected void onSocketRequest(DefaultHttpServerConnection client, Socket connection, HttpRequest request, String path, String action, String ip, String userAgent, boolean numbers) {
        // Override this function if you like...
    }

    protected void sendHtmlPage(DefaultHttpServerConnection client, String html, boolean numbers) throws HttpException, IOException {
        HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");
		response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
        response.setHeader("Content-Type", "text/html");
        response.setEntity(new StringEntity(String.format(buildPageHtml(numbers), html)));

        client.sendResponseHeader(response);
        client.sendResponseEntity(response);
    }

    protected void handleMultipleFiles(DefaultHttpServerConnection client, HttpRequest request, String path, String action, QueryString params, String userAgent, String ip, boolean numbers) throws HttpException, IOException {
        try {
            handleUpload(path, action, params, request, client, userAgent, ip);
        } catch (Exception e) {
            sendHtmlPage(client, buildTitleHtml(getLocalizedString(R.string.error, true, false), getLocalizedString(R.string.could_not_complete_multiple_files, true, false) + "<BR>" + e.toString(), userAgent, ip, getLocalizedString(R.string.back_to_files, true, false)), numbers);
        }
    }

    protected void handleLogin(DefaultHttpServerConnection client, HttpRequest request, RequestLine requestLine, String userAgent, String ip, boolean numbers) {
        try {
            BasicHttpEntityEnclosingRequest enclosingRequest = new BasicHttpEntityEnclosingRequest(request.getRequestLine());
            client.receiveRequestEntity(enclosingRequest);

            InputStreamReader r = new InputStreamReader(enclosingRequest.getEntity().getContent());
            StringBuffer reqData = new StringBuffer();

            while (r.ready())
                reqData.append((char) r.read());

            String realPassword = reqData.substring(reqData.indexOf("=") + 1);

            if (decodeUrl(realPassword).equals(password)) {
                HttpResponse res = new BasicHttpResponse(new HttpVersion(1, 1), HttpStatus.SC_MOVED_TEMPORARILY, "Found");
                res.addHeader("Location", "/");
                res.addHeader("Set-Cookie", "id=" + userAgent + "; path=/");
                res.setEntity(new StringEntity(("<html><head><title>" + ip + "</title></head><body>Correct!</body></html>")));

                client.sendResponseHeader(res);
                client.sendResponseEntity(res);
            } else {
                HttpResponse res = new BasicHttpResponse(new HttpVersion(1, 1), HttpStatus.SC_UNAUTHORIZED, "Unauthorized");
                res.setEntity(new StringEntity(String.format(buildPageHtml(numbers), loginFailedPage())));

                client.sendResponseHeader(res);
                client.sendResponseEntity(res);
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    protected void sendZipResponse(DefaultHttpServerConnection client, File[] selectedFiles, File compressionDirectory) throws HttpException, IOException {
        HttpResponse response = new BasicHttpResponse(new HttpVersion(1, 1), 200, "OK");

        response.setHeader("Cache-Control", "no-cache");
        response.setHeader("Content-Type", "application/zip");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + FileUtils.timestampName() + ".zip\"");
        response.setEntity(new FileStreamEntity(context, selectedFiles, compressionDirectory));

        client.sendResponseHeader(response);
        client.sendResponseEntity(response);
    }

    protected boolean receiveUploads(String path, String action, HttpRequest request, DefaultHttpServerConnection client, boolean numbers) {
        try {
            boolean success = true;
            progress = 0;

            // Parse the content type and parse the boundary
            String contentType = request.getFirstHeader("Content-Type").getValue();
            String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());

            // Parse the content length
            long length = Long.parseLong(request.getFirstHeader("Content-Length").getValue());

            // Set up a request enclosing the request
            BasicHttpEntityEnclosingRequest enclosingRequest = new BasicHttpEntityEnclosingRequest(request.getRequestLine());
            client.receiveRequestEntity(enclosingRequest);

            // Grab the input stream from the wrapped request
            InputStream input = enclosingRequest.getEntity().getContent();
            MultipartStream multipart = new MultipartStream(input, boundary.getBytes());

            boolean hasNext = multipart.skipPreamble();
            long totalTransferred = 0;

            while (hasNext) {
                String headers = multipart.readHeaders();
                String filename = null;

                int index = headers.toLowerCase().indexOf("filename=\"");
                if (index > -1) {
                    // Extract the file name from the part headers
                    filename = FileUtils.getFileName(headers.substring(index + "filename=\"".length(), headers.indexOf("\"", index + "filename=\"".length())).trim());
                }

                index = headers.toLowerCase().indexOf("name=\"");
                String name = null;

                if (index > -1) {
                    name = headers.substring(index + "name=\"".length(), headers.indexOf("\"", index + "name=\"".length())).trim();
                }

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
                        TransferProgress transferProgress = new TransferProgress(this, length, totalTransferred);
                        OutputStream out;

                        if (Integer.parseInt(Build.VERSION.SDK) >= 21) {
                            out = StorageFiles.openOutputStreamForFile(context, f);
                        } else {
                            out = new ByteCountingOutputStream(this, f, transferProgress);
                        }

                        // Copy the bytes to the file and close the file
                        multipart.readBodyData(out);
                        totalTransferred = transferProgress.getTransferred();

                        out.close();

                        // Scan the file in the OS
                        try {
                            FileUtils.scanFile(context, fileName, null);
                        } catch (Exception e) {

                        }

                        if (!numbers)
                            incrementUploadCount();
                    } else {
                        throw new IOException(getLocalizedString(R.string.filename_not_valied, true, false) + " " + filename);
                    }
                } else {
                    ByteArrayOutputStream fout = new ByteArrayOutputStream();
                    multipart.readBodyData(fout);

                    // A form field named 301 with the value false clears the success flag
                    if (name != null && name.equalsIgnoreCase("301") && fout.toString().trim().equalsIgnoreCase("false"))
                        success = false;

                    fout.close();
                }

                hasNext = false;

                try {
                    hasNext = multipart.readBoundary();
                } catch (Exception e) {

                }
            }

            return success;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }
}
