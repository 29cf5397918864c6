package com.lanroro.server;

import app.common.text.util.HtmlUtils;
import android.content.Context;
import com.lanroro.fileexplorerwifipro.R;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FileListingThread extends Thread {
    public static final String ACTION_PARAM = "action";

    protected Context context;

    // builds an HTML table linking to the app's page in the given store
    protected String buildStoreRow(int storeServerEnum, String cssClassName, String appName, String googlePlayUrlFragment, String amazonPackageName, String bbPackageName, String barnesAndNoblePackageName, boolean useSpans)
    {
        String outh = "<table border=\"0\" cellspacing=\"2\" cellpadding=\"6\">";
        String outr = "</tr>";
        String outt = "</table>";

        String outhb;
        if(useSpans == true)
            outhb = outh + "<tr>";
        else
            outhb = outh + "<tr><td><span class=\"" + "sandal_medium_text" + "\">" + appName + "...</span></td>";

        String outtscbb = "";
        if(storeServerEnum == context.getResources().getInteger(R.integer._disAppWorld)) {
            outtscbb = "<td>" + "<a href=\"http://appworld.blackberry.com/webstore/content/" + bbPackageName + "/?lang=en\" target=\"_blank\">" +
                    "<img src=\"" + "/res/app_world.png" + "\" style=\"border-style: none\" alt=\"img\"" + (useSpans == true ? "" : " width=\"24\" height=\"24\"") + "></a></td>";

            if(useSpans == true)
                outtscbb += "<td><span class=\"" + "sandal_medium_text" + "\"><span class=\"" + cssClassName + "\"><a href=\"http://appworld.blackberry.com/webstore/content/" + bbPackageName + "/?lang=en\" target=\"_blank\">" + getLocalizedString(R.string.app_world, true, false) + "</a></span></span></td>";
        }
        else if(storeServerEnum == context.getResources().getInteger(R.integer._disBarnesAndNoble)) {
            outtscbb = "<td><a href=\"http://www.barnesandnoble.com/c/examplesoft\" target=\"_blank\">" +
                    "<img src=\"" + "/res/barnes_and_noble.png" + "\" style=\"border-style: none\" alt=\"img\"" + (useSpans == true ? "" : " width=\"24\" height=\"24\"") + "></a></td>";

            if(useSpans == true)
                outtscbb += "<td><span class=\"" + "sandal_medium_text" + "\"><span class=\"" + cssClassName + "\"><a href=\"http://www.barnesandnoble.com/c/examplesoft\" target=\"_blank\">" + getLocalizedString(R.string.barnes_and_noble, true, false) + "</a></span></span></td>";
        }
        else if(storeServerEnum == context.getResources().getInteger(R.integer._disAmazon)) {

            outtscbb = "<td><a href=\"http://www.amazon.com/gp/mas/dl/android?p=com.examplesoft." + amazonPackageName + "\" target=\"_blank\">" +
                    "<img src=\"" + "/res/amazon_appstore.png" + "\" style=\"border-style: none\" alt=\"img\"" + (useSpans == true ? "" : " width=\"24\" height=\"24\"") + "></a></td>";

            if(useSpans == true)
                outtscbb += "<td><span class=\"" + "sandal_medium_text" + "\"><span class=\"" + cssClassName + "\"><a href=\"http://www.amazon.com/gp/mas/dl/android?p=com.examplesoft." + amazonPackageName + "\" target=\"_blank\">" + getLocalizedString(R.string.amazon_appstore, true, false) + "</a></span></span></td>";
        }
        else {
            outtscbb = "<td><a href=\"http://play.google.com/store/apps/details?id=com.lanroro." + googlePlayUrlFragment + "\" target=\"_blank\">" +
                    "<img src=\"" + "/res/google_play.png" + "\" style=\"border-style: none\" alt=\"img\"" + (useSpans == true ? "" : " width=\"24\" height=\"24\"") + "></a></td>";

            if(useSpans == true) {
                outtscbb += "<td><span class=\"" + "sandal_medium_text" + "\"><span class=\"" + cssClassName + "\"><a href=\"http://play.google.com/store/apps/details?id=com.lanroro." + googlePlayUrlFragment + "\" target=\"_blank\">" + getLocalizedString(R.string.android_market, true, false) + "</a></span></span></td>";
                outtscbb += outr + "<tr>";
            }
        }
        String outtb = outr + outt;

        return outhb + outtscbb + outtb;
    }

    protected String getLocalizedString(int id, boolean escHtmlString, boolean convEntityToChar)
    {

        String s = context.getResources().getString(id);

        s = s.replace("'", "'");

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

    protected String getParentPath(File file)
    {
        String path = "";

        try {
            path =  file.getParent().substring(0);
        } catch (Exception e) {}

        return path;
    }

    protected String ensureDirectory(File f, QueryString qString) throws IOException {
        String parent = f.getParent() + "/";

        if(qString == null)
            return parent;

        String dirName = qString.getParam("name");

        if(dirName.equalsIgnoreCase(""))
            return parent;


        if(dirName.lastIndexOf("/") != dirName.length() - 1) {
            dirName += "/";
        }

        File dir = new File(dirName);
        if (!dir.exists()) {
            if (dir.mkdirs() == false)
                throw new IOException(getLocalizedString(R.string.directory_could_not_be_created, true, false));
        }

        return dirName;
    }

    protected String decodeUrl(String url) throws UnsupportedEncodingException
    {
        url = HtmlUtils.normalizeUrl(url);

        url = url.replace("%27", "'");
        url = url.replace("%20", " ");

        return URLDecoder.decode(url, "utf8"); // return decoded url
    }

    protected String buildPath(String context, String query)
    {
        String path = "/" + context;

        if(query.equals("") == false)
            path += "?" + query;
        return path;
    }
}
