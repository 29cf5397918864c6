/*
 * Serves the Wi-Fi file browser's pages on top of FileListingThread. The constructor settles the
 * cookie id and the home directory, saves a fallback directory when needed, and then starts the
 * server. Requests reach three hooks. onRequestLine answers login and title-image requests and
 * sends the login page for anything else. onFileRequest serves title images and the upgrade page,
 * and passes every other path to handleFileAction. onSocketRequest receives uploads. Each hook
 * first offers the path to handleResource and falls through only when it returns false.
 * buildPageHeader and buildPageFooter wrap pages in HTML; the header's image path comes from
 * getTitleImage and is mapped back to a drawable by the hooks.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.RequestLine;
import org.apache.http.impl.DefaultHttpServerConnection;

import com.lanroro.filemanager.FileUtils;
import com.lanroro.fileexplorerwifipro.R;
import com.lanroro.server.FileListingThread;
import com.lanroro.server.QueryString;

/**
 * Represents the web server handler that handles the page out to the user.
 */
public class FileExplorerPage extends FileListingThread
{
    // Title image path, pro image path, cookie, and the pro
    // version page.
    private static final String cookieName = "cookie";
    /**
     * Matched by substring against request paths in onFileRequest, so any path containing this
     * name is answered with the upgrade page.
     */
    private static final String proVersionPage = "pro_version.html";
    /**
     * getTitleImage hands out these two paths, and both request hooks serve them from drawables.
     * Each string must match in both places or the header image breaks.
     */
    private static final String titleImagePath = "/res/wifi_title.png";
    private static final String proTitleImagePath = "/res/wifi_pro_title.png";

    /**
     * Constructor which sends over the context, address and port.
     * @param context The current context of the application.
     * @param host The address the server is reached at.
     * @param port The port number.
     * @throws IOException
     * @throws KeyStoreException 
     * @throws NoSuchAlgorithmException 
     * @throws UnrecoverableKeyException 
     * @throws KeyManagementException 
     * @throws CertificateException 
     */
    public FileExplorerPage(Context context, String preferences, String host, int port, boolean ssl) throws IOException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, CertificateException
    {
        // The base constructor runs first, so cookieId and context already hold the superclass's
        // values when they are read below.
        super(context, preferences, host, port, ssl);
        
        // the login cookie's id: the cookie's name and the server's random value
        cookieId = cookieName + cookieId;
        // Gets the root.
        SharedPreferences settings = this.context.getSharedPreferences(preferences, Context.MODE_PRIVATE);
        // Defaults to the external storage path when the key is absent. The value is trimmed so
        // stray spaces do not make the existence check below fail.
        homeDirectory = settings.getString(this.context.getResources().getString(R.string._homeDirKey), FileUtils.getExternalStoragePath());
        homeDirectory = homeDirectory.trim();
        String root = homeDirectory;
        
        // Falls back to the external storage path when the stored home directory is missing.
        File dir = new File(root);
        // A missing path and a path that is a plain file both take the fallback. The fallback is
        // written back so later reads of the preference agree with it.
        if((!dir.exists()) || (!dir.isDirectory()))
        {
	        String s;
	        s = FileUtils.getExternalStoragePath();
	            
	        root = s;
	        homeDirectory = root;
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString(this.context.getResources().getString(R.string._homeDirKey), root);
	        // commit writes synchronously, so the preference is stored before the server starts.
	        editor.commit();
        }
        
        // Removes the trailing slash.
        if((homeDirectory.length() > 1) && (homeDirectory.lastIndexOf("/") == homeDirectory.length() - 1))
        {
	        // Drops one trailing slash: "/sdcard/" becomes "/sdcard". "/" is kept because of the
	        // length check, and "/a//" only becomes "/a/".
	        homeDirectory = homeDirectory.substring(0, homeDirectory.lastIndexOf("/"));
        }
        
        // Called last so the server runs with the final cookieId and homeDirectory.
        startServer();
    }
    
    
    /**
     * Get the relative path of the title image.
     * @param context The current context.
     * @return The relative path.
     */
    public static String getTitleImage(Context context)
    {
    	// The pro check only picks which path goes into the header; both request hooks serve
    	// either image whatever the version.
    	if ((com.lanroro.FileExplorerWiFiLib.Settings.isProVersion(context)))
    	{
    		return proTitleImagePath;
    	}
    	else
    	{
    		return titleImagePath;
    	}
    }
    
    
    /* (non-Javadoc)
     * @see com.lanroro.server.FileListingThread#getServerName()
     */
    @Override
    protected String getServerName()
    {
    	// The same localized title string that onRequestLine passes to handleLogin.
    	return getLocalizedString(R.string.title, true, false);
    }

    
    /* (non-Javadoc)
     * @see com.lanroro.server.FileListingThread#buildPageHeader(boolean)
     */
    @Override
    protected String buildPageHeader(boolean loggedIn)
    {
        // Builds a one-row table followed by a shadow image. The row holds the title image linking
        // to "/", an optional upgrade cell, a logout cell and a help link. The upgrade cell
        // appears for the non-pro build or when _disChannel equals _disTrial; otherwise the cell
        // is left out entirely. The logout link shows only when the user is logged in and
        // requirePassword is set; otherwise the cell holds &nbsp; so the column stays. Its href
        // calls deleteCookie with this page's cookieId.
        return
                "<table bgcolor=\"#575757\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%%\">" + // table start
                    "<tr>" + // tr start
                        "<td style=\"padding-left:8px; padding-top:6px; padding-bottom:6px;\">" + // td start
                            // Title and home link start
                            "<a href=\"/\"><img style=\"vertical-align:middle;border-style: none\" src=\"" + getTitleImage(context) + "\" alt=\"img\"></a>" +
                            // Title and home link end
                        "</td>" + // td end 
                        (((!com.lanroro.FileExplorerWiFiLib.Settings.isProVersion(context)) || (context.getResources().getInteger(R.integer._disChannel) == context.getResources().getInteger(R.integer._disTrial))) ? // Ad start
                        "<td width=\"100%%\" align=\"right\" style=\"padding-right:14px;\">" +
                            buildStoreRow(context.getResources().getInteger(R.integer._disChannel),
            					"sandal_link",
            					getLocalizedString(R.string.upgrade, true, false),
            					getLocalizedString(R.string._appLink, true, false),
            					getLocalizedString(R.string._slideMeLink, true, false),
            					getLocalizedString(R.string._appWorldLink, true, false),
            					getLocalizedString(R.string._barnesAndNobleLink, true, false),
            					false) +
                        "</td>"
                        : "") + // Ad end
                        "<td align=\"right\" style=\"padding-right:14px;\">" + // td start
                            // Logout link start
                            (loggedIn && requirePassword ? "<span class=\"sandal_small_text\"><span class=\"sandal_link\"><a href='javascript:deleteCookie(\"" + cookieId + "\")'>" + getLocalizedString(R.string.logout, true, false) + "</a></span></span>" : "&nbsp;") +
                            // Logout link end
                        "</td>" + // td end
                        "<td align=\"right\" style=\"padding-right:16px;\">" + // td start
                            // Help link start
                            "<a href=\"#\" id=\"openHelp\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/help.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.help, true, false) + "\"></a>" +
                            // Help link end
                        "</td>" + // td end
                    "</tr>" +  // tr end
                "</table>" // table end
                + "<img width=\"100%%\" height=\"12\" style=\"vertical-align:top;border-style: none\" src=\"/res/shadow.png\" alt=\"img\">\r\n";
    }
    
    /* (non-Javadoc)
     * @see com.lanroro.server.FileListingThread#onFileRequest(org.apache.http.impl.DefaultHttpServerConnection, java.lang.String, java.lang.String, com.lanroro.server.QueryString, java.lang.String, java.lang.String, boolean, boolean)
     */
    @Override
    protected void onFileRequest(DefaultHttpServerConnection connection, String absolutePath, String action, QueryString queryString,
    		String dirPath, String searchString, boolean loggedIn, boolean treeView) throws HttpException, IOException
    {
        // handleResource gets first claim on every path, and the checks below are tried in order
        // only when it returns false.
        if (!handleResource(connection, absolutePath, queryString))
        {
            // The match uses contains, so any path that includes this string, not just the exact
            // path, gets the white title drawable.
            if (absolutePath.contains(titleImagePath))
            {
                sendRawResource(connection, R.drawable.title_white, "image/png", true);
            }
            else if (absolutePath.contains(proTitleImagePath))
            {
                sendRawResource(connection, R.drawable.title_pro_white, "image/png", true);
            }
            else if (absolutePath.contains(proVersionPage))
            {
                String targetDir = parentPath(dirPath);

                String s;

                // The upgrade page's store row uses the sandal_link_upgrade class and passes true
                // as its last argument, where the header passes sandal_link and false.
                s =
                        buildStoreRow(context.getResources().getInteger(R.integer._disChannel),
    	            					"sandal_link_upgrade",
    	            					getLocalizedString(R.string.upgrade, true, false),
    	            					getLocalizedString(R.string._appLink, true, false),
    	            					getLocalizedString(R.string._slideMeLink, true, false),
    	            					getLocalizedString(R.string._appWorldLink, true, false),
    	            					getLocalizedString(R.string._barnesAndNobleLink, true, false),
    	            					true);

                // gridEnabled is a shared field. It is switched off only while this message page
                // is built and sent, and switched back on after sendHtmlPage returns.
                gridEnabled = false;
                s =
                    getLocalizedString(R.string.feature_not_available_text_1, true, false) +
                        "<BR><BR>" + s +
                            "<BR>" +
                            getLocalizedString(R.string.feature_not_available_text_2, true, false);

                // Free uploads per session.
                if (getUploadCount() >= 50)
                {
                    // The limit text is a format string filled with 50, the same number the check
                    // above uses, so the two must change together.
                    String ns = String.format(getLocalizedString(R.string.feature_not_available_limit_reached, true, false), 50);
                    s = ns + "<BR><BR>" + s;
                }

                sendHtmlPage(connection,
                        buildTitleHtml(getLocalizedString(R.string.feature_not_available, true, false),
                        s,
                        targetDir, dirPath, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
                gridEnabled = true;
            }
            else
            {
				// Every other path goes to handleFileAction. The call passes the pro flag, the
				// upgrade page name, the localized parent-directory label and the _disChannel
				// integer.
				handleFileAction(connection, absolutePath, action, queryString, dirPath, searchString,
                    com.lanroro.FileExplorerWiFiLib.Settings.isProVersion(context), proVersionPage, true, getLocalizedString(R.string.parent_driectory, true, false),
                    false, loggedIn, context.getResources().getInteger(R.integer._disChannel), treeView);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.lanroro.server.FileListingThread#onRequestLine(org.apache.http.impl.DefaultHttpServerConnection, java.lang.String, java.lang.String, java.lang.String, org.apache.http.HttpRequest, org.apache.http.RequestLine, boolean)
     */
    @Override
    protected void onRequestLine(DefaultHttpServerConnection connection, String absolutePath, String dirPath, String searchString, HttpRequest request, RequestLine requestLine, boolean loggedIn) throws HttpException, IOException
    {
        // Unlike onFileRequest, this hook gives handleResource a null query string.
        if (!handleResource(connection, absolutePath, null))
        {
            // Any path containing "login" goes to handleLogin with cookieId. Title images are
            // still served here so the header image can load on this path.
            if(absolutePath.contains("login"))
            {
                handleLogin(connection, request, requestLine, cookieId, getLocalizedString(R.string.title, true, false), loggedIn);
            }
            else if(absolutePath.contains(titleImagePath))
            {
                sendRawResource(connection, R.drawable.title_white, "image/png", true);
            }
            	else if (absolutePath.contains(proTitleImagePath))
        	{
        		sendRawResource(connection, R.drawable.title_pro_white, "image/png", true);
        	}
            else
            {
                // Every remaining path is answered with the login page.
                sendHtmlPage(connection, buildLoginPage(""), loggedIn);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.lanroro.server.FileListingThread#onSocketRequest(org.apache.http.impl.DefaultHttpServerConnection, java.net.Socket, org.apache.http.HttpRequest, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)
     */
    @Override
    protected void onSocketRequest(DefaultHttpServerConnection connection, Socket socket, HttpRequest request, String absolutePath, String action,
    		String dirPath, String searchString, boolean loggedIn) throws HttpException, IOException
    {
        try
        {
            // Storage is checked before the request body is touched. When it is not mounted, the
            // client gets an error page with the external_not_found message.
            if (!FileUtils.isExternalStorageMounted())
            {
                // Sends the error page.
                String s = getLocalizedString(R.string.error, true, false);
                sendHtmlPage(connection, buildTitleHtml(s, getLocalizedString(R.string.external_not_found, true, false), dirPath, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
            }
        	// Process the upload.
            else if(receiveUploads( absolutePath, action, request, connection, com.lanroro.FileExplorerWiFiLib.Settings.isProVersion(context)))
            {
                // When receiveUploads returns true, the client is redirected to the listing built
                // from dirPath and searchString; when it returns false, only an OK response is
                // sent.
                sendRedirect(connection, buildPath(dirPath, searchString));
            }
            else
            {
                sendOk(connection);
            }
        }
        catch(Exception ex)
        {
            // Any exception from the storage check or the upload, not only IO or HTTP ones,
            // becomes an error page with ex.toString() appended after the localized message.
            String s = getLocalizedString(R.string.could_not_upload_file, true, false);
            sendHtmlPage(connection, buildTitleHtml(getLocalizedString(R.string.error, true, false),
                s + "<BR>" +
                ex.toString(),
                dirPath, searchString, getLocalizedString(R.string.back_to_files, true, false)), loggedIn);
        }
    }


    /* (non-Javadoc)
     * @see com.lanroro.server.FileListingThread#buildPageFooter()
     */
    @Override
    protected String buildPageFooter()
    {
    	// Help
        return "<div id=\"helpDiv\" class=\"footer row\" style=\"display:none;z-index: 5000;background-image: url(/res/background.png); background-repeat: repeat; background-position:top;\">" +
            " <table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%%\">" +
            "<tr>" +
            "<td align=\"right\" style=\"vertical-align:middle; padding-left:8px; padding-top:10px; padding-bottom:10px; padding-right:16px;\">" +
            "<a href=\"#\" id=\"closeHelp\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/close.png\" alt=\"img\" title=\"\"></a>" +
            "</td>" +
            "</tr>" +
            "</table></div>\r\n";
    }

    /* (non-Javadoc)
     * @see com.lanroro.server.FileListingThread#getTrailingNewline()
     */
    @Override
    protected String getTrailingNewline()
    {
        return "";
    }
}
