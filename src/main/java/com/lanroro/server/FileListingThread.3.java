package com.lanroro.server;

import a.a.a.c.ai;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import com.lanroro.fileexplorerwifipro.R;
import com.lanroro.filemanager.FileNameFilter;
import com.lanroro.filemanager.FileUtils;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileListingThread extends Thread {
    public static final int MAX_PERCENT = 100;

    public static final int ROWS_PER_PAGE = 20;
    
    public static final String ACTION_PARAM = "action";
    
    protected boolean mufStyleEnabled = true;
	
	Comparator<File> dateDescComparator = new DateDescComparator(this);
	Comparator<File> dateAscComparator = new DateAscComparator(this);
	
	Comparator<File> fileSizeDescComparator = new FileSizeDescendingComparator(this);
	Comparator<File> fileSizeAscComparator = new FileSizeAscendingComparator(this);
	
	Comparator<File> fileNameDescComparator = new FileNameDescendingComparator(this);
    Comparator<File> fileComparator = new FileNameAscendingComparator(this);
    
    Comparator<File> fileTypeDescComparator = new FileExtensionDescendingComparator(this);
    Comparator<File> fileTypeAscComparator = new FileExtensionAscendingComparator(this);
    
    protected Context context;
    
    protected boolean uploadEnabled;

    protected boolean alwaysPaginate;
    
    protected float thumbnailsPerPage;
    
    protected boolean thumbIcons;

    protected boolean mediaModesEnabled;
    
	protected boolean searchEnabled;
    
    protected String headerColor;
    
    protected String bodyStyle;
    
    protected File cameraDirectory;
    
    protected String cameraUrl;
	
    protected String buildDirectoryPage(String requestPath, String details, File path, String order, String view, String page, String mode, String search, boolean zipEnabled, String disabledActionLink, boolean treeEnabled, String parentTitle, boolean ignoreDirpath, int appWorldMode, boolean tree) {
		// "27" and an empty mode mean plain directory listing, every other mode is a search or media view
		boolean isListMode = mode.equalsIgnoreCase("27") || mode.equals("");
		
		// prepare & validate ordering params for navigation links
		if(!details.equals(""))
			details = "&amp;" + details;
		
		String detailsBuff = "";
		
		if(!order.equals(""))
			detailsBuff += "&amp;order=" + order;
		
		if(!page.equals(""))
			detailsBuff += "&amp;page=" + page;
		
		if(!mode.equals(""))
			detailsBuff += "&amp;mode=" + mode;
		
		if(!search.equals(""))
			detailsBuff += "&amp;search=" + search;
		
		String detailsBuff2 = "";
		
		if(!view.equals(""))
			detailsBuff2 += "&amp;view=" + view;
		
		if(!page.equals(""))
			detailsBuff2 += "&amp;page=" + page;
		
		if(!mode.equals(""))
			detailsBuff2 += "&amp;mode=" + mode;
		
		if(!search.equals(""))
			detailsBuff2 += "&amp;search=" + search;
		
		String detailsBuff3 = "";
		
		if(!order.equals(""))
			detailsBuff3 += "&amp;order=" + order;
		
		if(!view.equals(""))
			detailsBuff3 += "&amp;view=" + view;
		
		if(!mode.equals(""))
			detailsBuff3 += "&amp;mode=" + mode;
		
		if(!search.equals(""))
			detailsBuff3 += "&amp;search=" + search;
		
		if(cameraDirectory != null && view.equals(""))
			if(cameraDirectory.getAbsolutePath().equalsIgnoreCase(path.getAbsolutePath()))
				// for camera folder, set view mode to thumbnails
				view = "24";
		
		// Build the page
		StringBuilder outputBuff = new StringBuilder("");
		
		outputBuff.append("<table bgcolor=\"#000000\" border=\"0\" cellspacing=\"0\" cellpadding=\"1\" width=\"100%\"><tr><td>");
        outputBuff.append("<table bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"3\" width=\"100%\">");
        outputBuff.append("<tr height=\"30\" style=\"" + buildBackgroundStyle(headerColor) + "\">");
        
        if(mode.equalsIgnoreCase("41"))
        	outputBuff.append("<td>");
        else if(view.equalsIgnoreCase("38"))
        	outputBuff.append("<td colspan=4>");
        else
        	outputBuff.append("<td colspan=5>");
        
        outputBuff.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
        outputBuff.append("<tr>");
        outputBuff.append("<td style=\"white-space: nowrap;vertical-align:middle\">");
        
        if((isListMode && !view.equalsIgnoreCase("38")) || mode.equalsIgnoreCase("41")){
        	// zip archive or delete a batch of files
        	
        	if(!mode.equalsIgnoreCase("41"))
				outputBuff.append("<input value=\"\" type=\"checkbox\" name=\"selectAll\" onClick=\"setCheckAll();\">&nbsp;&nbsp;");
				
        	outputBuff.append(buildButtonHtml(
					getLocalizedString(R.string.download_zip, true, false),
					"javascript:setMultiSelect('" + buildPath(ai.e(requestPath), "") + "', '" + ACTION_PARAM + "', '18" + details + "');javascript:document.multiSelect.submit();",
					"", true) + "&nbsp;");
        	
        	outputBuff.append(buildButtonHtml(
        			getLocalizedString(R.string.delete, true, false),
        			"javascript:setMultiSelectConfirm('" + getLocalizedString(R.string.sure_delete, false, true) + "', '" + buildPath(ai.e(requestPath), "") + "', '" + ACTION_PARAM + "', '13" + details + "');javascript:document.multiSelect.submit();",
        			"", true) + "&nbsp;");
        	
        	if(!mode.equalsIgnoreCase("41")){
        		// create a copy of a batch of files
        		outputBuff.append(buildButtonHtml(
            			getLocalizedString(R.string.create_copy, true, false),
            			"javascript:setMultiSelectPromptQuery(\"" + getLocalizedString(R.string.create_copy, false, true) + "\", \"" + ai.e(path.getAbsolutePath() + "/") + "\", \"" + buildPath(ai.e(requestPath), "") + "\", \"" + ACTION_PARAM + "\", \"35" + details + "\", \"" + "name" + "\");javascript:document.multiSelect.submit();",
            			"", false) + "&nbsp;");
            	
            	if(zipEnabled){
            		outputBuff.append(buildButtonHtml(
            				getLocalizedString(R.string.zip, true, false),
            				"javascript:setMultiSelect('" + buildPath(ai.e(requestPath), "") + "', '" + ACTION_PARAM + "', '14" + details + "');javascript:document.multiSelect.submit();",
            				"", true) + "&nbsp;");
            		
            		outputBuff.append(buildButtonHtml(
            				getLocalizedString(R.string.unzip, true, false),
	            			"javascript:setMultiSelectConfirm('" + getLocalizedString(R.string.sure_unzip, false, true) + "', '" + buildPath(ai.e(requestPath), "") + "', '" + ACTION_PARAM + "', '34" + details + "');javascript:document.multiSelect.submit();",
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
		
		if(!mode.equalsIgnoreCase("41")){
			// draw a column with view mode setting buttons
			outputBuff.append("<td align=\"right\" style=\"white-space: nowrap;vertical-align:middle\">");
	        outputBuff.append("<span class=\"sandal_small_text_bold\">");
	        outputBuff.append("&nbsp;&nbsp;&nbsp;&nbsp;");
	        
	        if((isListMode && !view.equalsIgnoreCase("38")) && treeEnabled){
	        	// show/hide treeview switch
	        	if(tree)
		        	outputBuff.append("<a href=\"javascript:hideTreeview()\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/tree_dark.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.hide_treeview, true, false) + "\"></a>&nbsp;&nbsp;&nbsp;&nbsp;");
		        else
		        	outputBuff.append("<a href=\"javascript:showTreeview()\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/tree_dark.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.show_treeview, true, false) + "\"></a>&nbsp;&nbsp;&nbsp;&nbsp;");
		        
		        outputBuff.append("|&nbsp;&nbsp;&nbsp;&nbsp;");
	        }
	        
	        // details view
	        outputBuff.append("<a href=\"?view=23" + detailsBuff + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/details.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.details, true, false) + "\"></a>&nbsp;&nbsp;&nbsp;&nbsp;");
	        
	        outputBuff.append("|&nbsp;&nbsp;&nbsp;&nbsp;");
	        
	        // thumbnails view
	        outputBuff.append("<a href=\"?view=24" + detailsBuff + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/thumbnails.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.thumbnails, true, false) + "\"></a>&nbsp;&nbsp;&nbsp;&nbsp;");
	        outputBuff.append("|&nbsp;&nbsp;&nbsp;&nbsp;");
	        
	        // grid view
	        outputBuff.append("<a href=\"?view=38" + detailsBuff + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/grid.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.thumbnails, true, false) + "\"></a>&nbsp;&nbsp;&nbsp;&nbsp;");
	        
	        outputBuff.append("</span></td>");
		}
        
        outputBuff.append("</tr></table>");
        
        outputBuff.append("</tr>");
		
        long totalFiles = 0;
        long count = 0;
        long dirCount = 0;
        long fileCount = 0;
        long size = 0;
        boolean containsMedia = false;
        boolean containsNoMedia = false;
        String pictures = ""; // locations of pictures displayed by a slideshow
        String pictureTitles = ""; // titles of pictures displayed by a slideshow
        String pictureCaptions = ""; // captions of pictures displayed by a slideshow
        
        if(mode.equalsIgnoreCase("41")){
        	outputBuff.append("<tr style=\"background-color: #EBEBEB\"><td>");
	        outputBuff.append(buildTreeHtml("#EBEBEB", mode, requestPath));
	        outputBuff.append("</td></tr>");
        }else{
            // column headers
        	StringBuilder detailsBuff5 = new StringBuilder("");
	        
	        Comparator<File> sort;
	        
	        if(view.equalsIgnoreCase("38")){
	        	sort = fileComparator;
	        }else{
	    		detailsBuff5.append("<tr style=\"" + buildBackgroundStyle(bodyStyle) + "\">");
	    		detailsBuff5.append("<td style=\"vertical-align:middle; width: 24px\"><span class=\"sandal_small_text_bold\">");
	        	
	        	if(!path.getAbsolutePath().equalsIgnoreCase("/") && path.getParent().equalsIgnoreCase("/") && isListMode)
	        		if(!ignoreDirpath)
	        			detailsBuff5.append("&nbsp;<a href=\"/?dirpath=/\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/parentdir.png\" alt=\"img\" title=\"" + parentTitle + "\"></a>");
	        		else
	        			detailsBuff5.append("&nbsp;<a href=\"/\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/parentdir.png\" alt=\"img\" title=\"" + parentTitle + "\"></a>");
		        else if(!path.getAbsolutePath().equalsIgnoreCase("/") && isListMode)
		        	if(!ignoreDirpath)
		        		detailsBuff5.append("&nbsp;<a href=\"../\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/parentdir.png\" alt=\"img\" title=\"" + parentTitle + "\"></a>");
		        	else
		        		detailsBuff5.append("&nbsp;<a href=\"/\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/parentdir.png\" alt=\"img\" title=\"" + parentTitle + "\"></a>");
		        else
		        	detailsBuff5.append("&nbsp;");
		        
	        	detailsBuff5.append("</span></td>");
	        	
	        	// sorting
		        if(order.equalsIgnoreCase("7")){
		        	// sort by date descending, link reverses to ascending
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + detailsBuff2 + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + detailsBuff2 + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + detailsBuff2 + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + detailsBuff2 + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/desc.png\" alt=\"img\"></td>");
		        	
		        	sort = dateDescComparator;
		        }else if(order.equalsIgnoreCase("8")){
		        	// sort by date ascending, link reverses to descending
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + detailsBuff2 + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + detailsBuff2 + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + detailsBuff2 + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=7" + detailsBuff2 + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/asc.png\" alt=\"img\"></td>");
		        	
		        	sort = dateAscComparator;
		        }else if(order.equalsIgnoreCase("11")){
		        	// sort by file size descending, link reverses to ascending
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + detailsBuff2 + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + detailsBuff2 + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + detailsBuff2 + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/desc.png\" alt=\"img\"></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + detailsBuff2 + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileSizeDescComparator;
		        }else if(order.equalsIgnoreCase("12")){
		        	// sort by file size ascending, link reverses to descending
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + detailsBuff2 + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + detailsBuff2 + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=11" + detailsBuff2 + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/asc.png\" alt=\"img\"></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + detailsBuff2 + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileSizeAscComparator;
		        }else if(order.equalsIgnoreCase("9")){
		        	// sort by name descending, link reverses to ascending
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + detailsBuff2 + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/desc.png\" alt=\"img\"></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + detailsBuff2 + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + detailsBuff2 + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + detailsBuff2 + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileNameDescComparator;
		        }else if(order.equalsIgnoreCase("10")){
		        	// sort by name ascending, link reverses to descending
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=9" + detailsBuff2 + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/asc.png\" alt=\"img\"></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + detailsBuff2 + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + detailsBuff2 + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + detailsBuff2 + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileComparator;
		        }else if(order.equalsIgnoreCase("15")){
		        	// sort by type descending, link reverses to ascending
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + detailsBuff2 + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + detailsBuff2 + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/desc.png\" alt=\"img\"></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + detailsBuff2 + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + detailsBuff2 + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileTypeDescComparator;
		        }else if(order.equalsIgnoreCase("16")){
		        	// sort by type ascending, link reverses to descending
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=10" + detailsBuff2 + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=15" + detailsBuff2 + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/asc.png\" alt=\"img\"></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + detailsBuff2 + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + detailsBuff2 + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileTypeAscComparator;
		        }else{
		        	// sort by name ascending, link reverses to descending
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=9" + detailsBuff2 + "\">" + getLocalizedString(R.string.name, true, false) + "</a></span></span><img style=\"vertical-align:middle\" src=\"/res/asc.png\" alt=\"img\"></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=16" + detailsBuff2 + "\">" + getLocalizedString(R.string.type, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=12" + detailsBuff2 + "\">" + getLocalizedString(R.string.size, true, false) + "</a></span></span></td>");
		        	detailsBuff5.append("<td style=\"white-space: nowrap;vertical-align:middle\"><span class=\"sandal_small_text_bold\"><span class=\"sandal_link_header\"><a href=\"?order=8" + detailsBuff2 + "\">" + getLocalizedString(R.string.date_modified, true, false) + "</a></span></span></td>");
		        	
		        	sort = fileComparator;
		        }
		        
		        detailsBuff5.append("</tr>");
		        
	        }
			
	        outputBuff.append(detailsBuff5.toString());
	        
	        if(path.listFiles() == null && isListMode){
	        	// directory can't be listed
	        }else{
	        	long listedCount = path.listFiles().length;
	        	
	        	if(listedCount <= 0 && isListMode){
	        		// empty directory
	        	}else{
	        		File[] listedFiles = path.listFiles();
	        		Vector<File> fileList = new Vector<File>();
	        		Vector<File> directoryList = new Vector<File>();
	        		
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
	        			fileList.addAll(FileUtils.listFilesRecursive(path, (FilenameFilter)(search.contains("*") ? new a.a.a.b.a.v(search, a.a.a.b.n.b) : new FileNameFilter(search)), true));
	        			totalFiles = fileList.size();
	        			rowsPerPage = 100.0f;
	        			paginate = true;
	        		}else{ // multimedia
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
	        					File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
	        					if(file.exists())
	        						fileList.add(file);
	        				}
	        			
	        			if(cursor != null)
	        				cursor.close();
	        			
	        			paginate = true;
	        			rowsPerPage = 100.0f;
	        		}
	        		
	        		File[] directories = (File[])directoryList.toArray(new File[directoryList.size()]);
	        		File[] files = (File[])fileList.toArray(new File[fileList.size()]);
	        		
	        		Arrays.sort(directories, sort);
	        		Arrays.sort(files, sort);
	        		
	        		if(!order.equalsIgnoreCase("7") && !order.equalsIgnoreCase("9") && !order.equalsIgnoreCase("11") && !order.equalsIgnoreCase("15")) // directories first
	        			files = (File[])a.a.a.c.a_2.b((Object[])directories, (Object[])files);
	        		else // descending orders list files before directories
	        			files = (File[])a.a.a.c.a_2.b((Object[])files, (Object[])directories);
	        		
	        		StringBuilder navigationBuff = new StringBuilder("");
	        		int numDontDisplay;
	        		
	        		if(!paginate && !view.equalsIgnoreCase("24") && !view.equalsIgnoreCase("38")){
	        			numDontDisplay = 0;
	        		}else{
	        			int viewPage = 1;
	        			
	        			if(!page.equalsIgnoreCase("")){
	        				// try to parse requested page number
	        				try{
	        					viewPage = Integer.parseInt(page);
	        				}catch(Exception ex){}
	        			}
	        			
	        			if(view.equalsIgnoreCase("24") || view.equalsIgnoreCase("38"))
	        				rowsPerPage = thumbnailsPerPage;
	        			
	        			int numPages = (int)Math.ceil(files.length / rowsPerPage);
	        			
	        			if(viewPage > numPages)
	        				// pointing to nonexistent page, switch to first page
	        				viewPage = 1;
	        			
	        			// build navigation links for paginated file list
	        			if(numPages > 1){
	        				navigationBuff.append("<tr style=\"" + buildBackgroundStyle(bodyStyle) + "\">");
	        				
	        				if(view.equalsIgnoreCase("38"))
	        					navigationBuff.append("<td colspan=4 align=\"center\"><span class=\"sandal_tiny_text\">");
	        				else
	        					navigationBuff.append("<td colspan=5 align=\"center\"><span class=\"sandal_tiny_text\">");
	        				
	        				for(int i = 1; i <= numPages; i++){
	        					String label = Integer.toString(i);
	        					
	        					if(i == viewPage)
	        						label = "[" + label + "]";
	        					
	        					navigationBuff.append("<span class=\"sandal_link_file\"><a href=\"?page=" + Integer.toString(i) + detailsBuff3 + "\">" + label + "</a></span>&nbsp;");
	        				}
	        				
	        				navigationBuff.append("</span></td>");
	        				navigationBuff.append("</tr>");
	        				
	        				// cut the elements of the requested page
	        				numDontDisplay = (viewPage - 1) * (int)rowsPerPage;
	        				files = (File[])a.a.a.c.a_2.a((Object[])files, numDontDisplay, (int)rowsPerPage + numDontDisplay);
	        			}else
	        				numDontDisplay = 0;
	        		}
	        		
	        		if(!navigationBuff.toString().equals(""))
	        			outputBuff.append(navigationBuff.toString());
	        		
	        		long gridCount = 0;
	        		
	        		for(int i = 0; i < files.length; i++) {
	        			File currentFile = files[i];
	        			
	        			count += 1;
	        			
	        			if(view.equalsIgnoreCase("38"))
	        				gridCount += 1;
	        			
	        			String name = currentFile.getName();
	        			
	        			if(name.equalsIgnoreCase(".nomedia"))
	        				containsNoMedia = true;
	        			
	        			String encodedName = ai.e(name);
	        			String encodedFilePath = encodeUrl(isListMode ? name : currentFile.getAbsolutePath());
	        			String currentPath = currentFile.getParent();
	        			String escapedCurrentPath = ai.e(currentPath);
	        			String encodedCurrentPath = encodeUrl(currentPath) + "/";
	        			String fileSize;
	        			
	        			if(currentFile.isDirectory()){
	        				dirCount += 1;
	        				encodedFilePath = encodedFilePath + "/";
	        				// directory size is requested on demand
	        				fileSize = "<a href='javascript:sendDirectorySizeRequest(\"" + encodedFilePath + "?action=26\")'><img style=\"vertical-align:middle;border-style: none\" src=\"/res/size.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.size, true, false) + "\"></a>&nbsp;";
	        			}else{
	        				fileCount += 1;
	        				fileSize = FileUtils.formatSize(currentFile.length());
	        				size += currentFile.length();
	        			}
	        			
	        			if(!view.equalsIgnoreCase("38")){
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
	        				
	        				if(thumbIcons && FileUtils.getExtension(currentFile).equalsIgnoreCase("apk")){
	        					imageSrc = encodedFilePath + "?" + ACTION_PARAM + "=" + "40";
	        					isAndroid = true;
	        				}
	        			}else{
	        				imageSrc = "/res/folder.png";
	        			}
	        			
	        			if(!view.equalsIgnoreCase("38")){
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
	        			
	        			String linkAction = encodedFilePath + "?action=5";
	        			
	        			outputBuff.append("<a href=\"" + linkAction + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/download.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.download_zip, true, false) + "\"></a>");
	        			
	        			outputBuff.append("</td>");
	        			
	        			if(!view.equalsIgnoreCase("24") && !view.equalsIgnoreCase("38")){
	        				outputBuff.append("<td width=\"100%\" align=\"left\" style=\"vertical-align:middle\"><img style=\"vertical-align:middle\" src=\"" + imageSrc + "\" alt=\"img\"><span class=\"sandal_small_text\">&nbsp;");
	        			}else{
	        				outputBuff.append("<td width=\"100%\" style=\"vertical-align:middle\" align=\"center\">");
	        				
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
	        			
	        			if(currentFile.isFile()){
	        				if(isPicture){
	        					outputBuff.append("<a href=\"" + encodedFilePath + "\" rel=\"prettyPhoto[pp_gal2]\" title=\"" + encodedName + "\">" + encodedName + "</a></span></span>");
	        					
	        					// collect pictures for the slideshow
	        					if(pictures.equalsIgnoreCase(""))
	        						pictures = "'" + encodedFilePath + "'";
	        					else
	        						pictures += ", '" + encodedFilePath + "'";
	        					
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
	        			
	        			String paramForceMediaUpdate = "false";
	        			
	        			if(!isListMode)
	        				paramForceMediaUpdate = "true";
	        			
	        			outputBuff.append("<div class='pop'><div class='pop_content'><span class=\"sandal_tiny_text\">"); // popup div
	        			
	        			outputBuff.append("<br><a href=\"" + linkAction + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/download.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.download_zip, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href=\"" + linkAction + "\">" + getLocalizedString(R.string.download_zip, true, false) + "</a></span>");
	        			
	        			String javascriptParam = "javascript:confirmAction(\"" + getLocalizedString(R.string.sure_delete, false, true) + "\", \"" + encodedFilePath + "?" + ACTION_PARAM + "=" + "1" + details + "\", " + paramForceMediaUpdate + ")";
	        			
	        			outputBuff.append("<br><br><a href='" + javascriptParam + "'><img style=\"vertical-align:middle;border-style: none\" src=\"/res/delete.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.delete, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href='" + javascriptParam + "'>" + getLocalizedString(R.string.delete, true, false) + "</a></span>");
	        			
	        			javascriptParam = "javascript:promptQuery(\"" + getLocalizedString(R.string.rename, false, true) + "\", \"" + encodedFilePath + "\", \"" + encodedFilePath + "?" + ACTION_PARAM + "=" + "21" + details + "\", \"name\", " + paramForceMediaUpdate + ")";
	        			
	        			outputBuff.append("<br><br><a href='" + javascriptParam + "'><img style=\"vertical-align:middle;border-style: none\" src=\"/res/rename.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.rename, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href='" + javascriptParam + "'>" + getLocalizedString(R.string.rename, true, false) + "</a></span>");
	        			
	        			javascriptParam = "javascript:promptQuery(\"" + getLocalizedString(R.string.create_copy, false, true) + "\", \"" + escapedCurrentPath + "\", \"" + encodedFilePath + "?" + ACTION_PARAM + "=" + "2" + details + "\", \"name\", " + paramForceMediaUpdate + ")";
	        			
	        			outputBuff.append("<br><br><a href='" + javascriptParam + "'><img style=\"vertical-align:middle;border-style: none\" src=\"/res/copy.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.create_copy, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href='" + javascriptParam + "'>" + getLocalizedString(R.string.create_copy, true, false) + "</a></span>");
	        			
	        			if(currentFile.isFile()){
	        				if(FileUtils.getExtension(currentFile).equalsIgnoreCase("zip")){
	        					if(zipEnabled)
	        						javascriptParam = "javascript:confirmAction(\"" + getLocalizedString(R.string.sure_unzip, false, true) + "\", \"" + encodedFilePath + "?" + ACTION_PARAM + "=" + "4" + details + "\", " + paramForceMediaUpdate + ")";
	        					else
	        						javascriptParam = disabledActionLink;
	        					
	        					outputBuff.append("<br><br><a href='" + javascriptParam + "'><img style=\"vertical-align:middle;border-style: none\" src=\"/res/uncompress.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.unzip, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href='" + javascriptParam + "'>" + getLocalizedString(R.string.unzip, true, false) + "</a></span>");
	        				}
	        				
	        				if(appWorldMode != context.getResources().getInteger(R.integer._disAppWorld) && isAndroid){
	        					// installation link for APKs
	        					javascriptParam = encodedFilePath + "?action=22" + details;
	        					
	        					outputBuff.append("<br><br><a href=\"" + javascriptParam + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/install.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.install, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href=\"" + javascriptParam + "\">" + getLocalizedString(R.string.install, true, false) + "</a></span>");
	        				}
	        				
	        				if(appWorldMode != context.getResources().getInteger(R.integer._disAppWorld) && isAudio){
	        					javascriptParam = encodedFilePath + "?action=32" + details;
	        					
	        					outputBuff.append("<br><br><a href=\"" + javascriptParam + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/ringtone.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.ringtone, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href=\"" + javascriptParam + "\">" + getLocalizedString(R.string.ringtone, true, false) + "</a></span>");
	        				}
	        				
	        				if(Integer.parseInt(Build.VERSION.SDK) >= 5 && isPicture){
	        					// allow usage as wallpaper
	        					javascriptParam = encodedFilePath + "?action=39" + details;
	        					
	        					outputBuff.append("<br><br><a href=\"" + javascriptParam + "\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/wallpaper.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.wallpaper, true, false) + "\"></a>&nbsp;<span class=\"sandal_link_file\"><a href=\"" + javascriptParam + "\">" + getLocalizedString(R.string.wallpaper, true, false) + "</a></span>");
	        				}
	        			}else{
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
	        
	        if(count > 0){
	        	// repeat the column headers below the list
	        	outputBuff.append(detailsBuff5.toString());
	        }
	        
	        // last table row with sum figures for the listed files
	        outputBuff.append("<tr style=\"" + buildBackgroundStyle(bodyStyle) + "\">");
	        if(view.equalsIgnoreCase("38"))
	        	outputBuff.append("<td colspan=4 align=\"right\"><span class=\"sandal_tiny_text_grey\">" + FileUtils.formatSize(size) + " - " + count + " " + getLocalizedString(R.string.objects, true, false) + " (" + fileCount + " " + getLocalizedString(R.string.files, true, false) + ", " + dirCount + " " + getLocalizedString(R.string.directories, true, false) + ")</span></td>");
	        else
	        	outputBuff.append("<td colspan=5 align=\"right\"><span class=\"sandal_tiny_text_grey\">" + FileUtils.formatSize(size) + " - " + count + " " + getLocalizedString(R.string.objects, true, false) + " (" + fileCount + " " + getLocalizedString(R.string.files, true, false) + ", " + dirCount + " " + getLocalizedString(R.string.directories, true, false) + ")</span></td>");
	        outputBuff.append("</tr>");
        }
        
        outputBuff.append("</table>");
        outputBuff.append("</td></tr></table>");
        
        // build path breadcrumb
        StringBuilder detailsBuff4 = new StringBuilder("");
        
        detailsBuff4.append("<table border=\"0\" cellspacing=\"2\" cellpadding=\"3\" width=\"100%\" style=\"" + buildBackgroundStyle(bodyStyle) + "\">");
        detailsBuff4.append("<tr height=\"42\">");
        
        // highlight the navigation button of the current mode
        String cellAttrStyle_general = "";
        String cellAttrStyle_overview = "";
        String cellAttrStyle_pictures = "";
        String cellAttrStyle_videos = "";
        String cellAttrStyle_music = "";
        
        String labelMedia = "";
        
    	if (mode.equalsIgnoreCase("41")) {
    		cellAttrStyle_overview = buildBackgroundStyle(headerColor);
    		labelMedia = getLocalizedString(R.string.overview_mode, true, false);
    	} else if (mode.equalsIgnoreCase("28")) {
    		cellAttrStyle_pictures = buildBackgroundStyle(headerColor);
    		labelMedia = getLocalizedString(R.string.pictures, true, false);
    	} else if (mode.equalsIgnoreCase("29")) {
    		cellAttrStyle_videos = buildBackgroundStyle(headerColor);
    		labelMedia = getLocalizedString(R.string.videos, true, false);
    	} else if (mode.equalsIgnoreCase("30")) {
    		cellAttrStyle_music = buildBackgroundStyle(headerColor);
    		labelMedia = getLocalizedString(R.string.music, true, false);
    	} else
    		cellAttrStyle_general = buildBackgroundStyle(headerColor);
		
    	String cellAttrStyle_camera = "";
    	
		if (cameraDirectory != null && isListMode && cameraDirectory.getAbsolutePath().equalsIgnoreCase(path.getAbsolutePath()))
			cellAttrStyle_camera = buildBackgroundStyle(headerColor);
        
        detailsBuff4.append("<td style=\"white-space: nowrap;" + cellAttrStyle_general + "\"><a href=\"/\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/folder.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.explore, true, false) + "\"></a></td>");
        
        if(mediaModesEnabled){
        	detailsBuff4.append("<td style=\"white-space: nowrap;" + cellAttrStyle_pictures + "\"><a href=\"/?mode=28&amp;view=38\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/picture.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.pictures, true, false) + "\"></a></td>");
        	detailsBuff4.append("<td style=\"white-space: nowrap;" + cellAttrStyle_videos + "\"><a href=\"/?mode=29&amp;view=38\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/film.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.videos, true, false) + "\"></a></td>");
        	detailsBuff4.append("<td style=\"white-space: nowrap;" + cellAttrStyle_music + "\"><a href=\"/?mode=30\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/music.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.music, true, false) + "\"></a></td>");
        	
        	if(cameraDirectory != null)
        		detailsBuff4.append("<td style=\"white-space: nowrap;" + cellAttrStyle_camera + "\"><a href=\"" + cameraUrl + "?view=38\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/camera.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.camera_mode, true, false) + "\"></a></td>");
        	
        	detailsBuff4.append("<td style=\"white-space: nowrap;" + cellAttrStyle_overview + "\"><a href=\"/?mode=41\"><img style=\"vertical-align:middle;border-style: none\" src=\"/res/overview.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.overview_mode, true, false) + "\"></a></td>");
        }
		
        detailsBuff4.append("<td style=\"white-space: nowrap;\" width=\"100%\"><span class=\"sandal_large_text\"><span class=\"sandal_link_file\">");
        
        detailsBuff4.append("<ul id=\"breadcrumbs\">");
        
        if(!isListMode && !mode.equalsIgnoreCase("31")){
        	detailsBuff4.append("<li>" + labelMedia + "</li>");
        }else{
	        if (treeEnabled)
	        	detailsBuff4.append("<li><a href=\"/?dirpath=/\">/</a></li>");
	        else
	        	detailsBuff4.append("<li>/</li>");
	        
	        StringTokenizer parser = new StringTokenizer(ai.e(requestPath), "/", false);
	        String aggr = "";
	        
	        while(parser.hasMoreTokens()){
	        	String token = parser.nextToken();
	        	aggr += token + "/";
	        	
	        	if (treeEnabled)
	        		detailsBuff4.append("<li><a href=\"" + buildPath(aggr, "") + "\">" + token + "/</a></li>");
	        	else
	        		detailsBuff4.append("<li>" + token + "/</li>");
	        }
	        
	        if(mode.equalsIgnoreCase("31"))
	        	detailsBuff4.append("<li>\"" + search + "\" (" + totalFiles + ")</li>");
        }
        
        detailsBuff4.append("</ul>");
        
        detailsBuff4.append("</span></span></td>");
        if(searchEnabled && (isListMode || mode.equalsIgnoreCase("31"))){
        	detailsBuff4.append("<td align=\"right\" style=\"white-space: nowrap;\">");
        	detailsBuff4.append("<form onSubmit=\"return setSearchFiles();\" name=\"searchFiles\" style=\"margin: 0px; padding: 0px;\" ");
        	detailsBuff4.append("action=\"" + buildPath(ai.e(requestPath), "") + "\" enctype=\"multipart/form-data\" method=\"GET\">");
        	detailsBuff4.append("<input type=\"hidden\" name=\"mode\" value=\"31\">");
        	detailsBuff4.append("<input type=\"text\" name=\"search\" value=\"" + search + "\">&nbsp;");
        	detailsBuff4.append("<input type=\"image\" style=\"vertical-align:middle; border-style: none\" src=\"/res/search.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.search, true, false) + "\">");
        	detailsBuff4.append("</form>");
        	detailsBuff4.append("</td>");
        }
        detailsBuff4.append("</tr>");
        detailsBuff4.append("</table>");
        	
        // Build the stats panel
        StringBuilder outputBuff2 = new StringBuilder("");
        
        if((isListMode && !view.equalsIgnoreCase("38")) || mode.equalsIgnoreCase("41")){
        	outputBuff2.append("<table bgcolor=\"#000000\" border=\"0\" cellspacing=\"0\" cellpadding=\"1\" width=\"275\"><tr><td>");
	        outputBuff2.append("<table bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"3\" width=\"100%\">");
	        outputBuff2.append("<tr height=\"30\" style=\"" + buildBackgroundStyle(headerColor) + "\">");
	        outputBuff2.append("<td colspan=2 style=\"white-space: nowrap;\"><span class=\"sandal_small_text_bold\">" + getLocalizedString(R.string.stats_and_actions, true, false) + "</span></td>");
	        outputBuff2.append("</tr>");
	        
	        outputBuff2.append("<tr>");
	        outputBuff2.append("<td style=\"" + buildBackgroundStyle(bodyStyle) + "\"><span class=\"sandal_small_text_bold\">" + getLocalizedString(R.string.space, true, false) + "</span></td>");
	        outputBuff2.append("<td align=\"center\" style=\"white-space: nowrap;\">");
	        
	        // free space in percent
	        float percentExternal = 100.0f - 100.0f * (((float)FileUtils.getExternalTotalSpace() - FileUtils.getExternalAvailableSpace()) / FileUtils.getExternalTotalSpace());
	        
	        float percentInternal = 100.0f - 100.0f * (((float)FileUtils.getDataTotalSpace() - FileUtils.getAvailableDataSpace()) / FileUtils.getDataTotalSpace());
	        
	        outputBuff2.append("<img src=\"progress_1.png\" class=\"progress\" style=\"vertical-align: middle; background-position: " + (0 - (int)(1.23f * percentExternal)) + "px 0pt;\" alt=\"img\" title=\"text\"><br>");
	        outputBuff2.append("<span class=\"sandal_tiny_text\">Ext.: " + FileUtils.formatSize(FileUtils.getExternalAvailableSpace()) + " / " + FileUtils.formatSize(FileUtils.getExternalTotalSpace()) + "</span>");
	        outputBuff2.append("<br>");
	        outputBuff2.append("<img src=\"progress_1.png\" class=\"progress\" style=\"vertical-align: middle; background-position: " + (0 - (int)(1.23f * percentInternal)) + "px 0pt;\" alt=\"img\" title=\"text\"><br>");
	        outputBuff2.append("<span class=\"sandal_tiny_text\">Int.: " + FileUtils.formatSize(FileUtils.getAvailableDataSpace()) + " / " + FileUtils.formatSize(FileUtils.getDataTotalSpace()) + "</span>");
			
	        outputBuff2.append("</td>");
	        outputBuff2.append("</tr>");
	        
	        outputBuff2.append("<tr>");
	        outputBuff2.append("<td style=\"" + buildBackgroundStyle(bodyStyle) + "\"><span class=\"sandal_small_text_bold\">" + getLocalizedString(R.string.battery, true, false) + "</span></td>");
	        outputBuff2.append("<td align=\"center\" style=\"white-space: nowrap;\"><img id='sandal_batt' src=\"progress_1.png\" class=\"progress\" style=\"vertical-align: middle\" alt=\"img\"><br><span class=\"sandal_tiny_text\" id=\"sandal_batt_remaining\">&nbsp;</span></td>");
	        outputBuff2.append("</tr>");
	        
	        outputBuff2.append("<tr>");
	        outputBuff2.append("<td style=\"" + buildBackgroundStyle(bodyStyle) + "\"><span class=\"sandal_small_text_bold\">" + getLocalizedString(R.string.wifi_strength, true, false) + "</span></td>");
	        outputBuff2.append("<td align=\"center\" style=\"white-space: nowrap;\"><img id='sandal_wifi' src=\"progress_1.png\" class=\"progress\" style=\"vertical-align: middle\" alt=\"img\"><br><span class=\"sandal_tiny_text\" id=\"sandal_wifi_strength\">&nbsp;</span></td>");
	        outputBuff2.append("</tr>");
	        
	        if(!mode.equalsIgnoreCase("41")){
		        outputBuff2.append("<tr>");
		        outputBuff2.append("<td style=\"" + buildBackgroundStyle(bodyStyle) + "\"><span class=\"sandal_small_text_bold\">" + getLocalizedString(R.string.actions_2, true, false) + "</span></td>");
		        
		        String actionStreamLibrary = "?" + ACTION_PARAM + "=" + "20" + (!order.equalsIgnoreCase("") ? "&amp;order=" + order : "");
		        
		        actionStreamLibrary = containsMedia ? actionStreamLibrary : "javascript:alert('" + getLocalizedString(R.string.no_media, false, true) + "')";
		        String actionSlideshow = "javascript:$.prettyPhoto.open([" + pictures + "],[" + pictureTitles + "],[" + pictureCaptions + "]);";
		        actionSlideshow = !pictures.equalsIgnoreCase("") ? actionSlideshow : "javascript:alert('" + getLocalizedString(R.string.no_pictures, false, true) + "')";
		        
		        outputBuff2.append("<td align=\"center\" style=\"white-space: nowrap;\">");
		        
		        outputBuff2.append("<div style=\"padding: 0px 0px\">");
		        
		        if(zipEnabled)
		        	outputBuff2.append(buildButtonLink(getLocalizedString(R.string.create_directory, true, false), "javascript:promptQuery(\"" + getLocalizedString(R.string.enter_directory_name, false, true) + "\", \"" + getLocalizedString(R.string.new_folder, false, false) + "\", \"?" + ACTION_PARAM + "=" + "17" + details + "\", \"" + "name" + "\", false)", "width: 100%", false));
		        else
		        	outputBuff2.append(buildButtonLink(getLocalizedString(R.string.create_directory, true, false), disabledActionLink, "width: 100%", true));
		        
		        outputBuff2.append(buildDivider() + buildButtonLink(getLocalizedString(R.string.stream_media, true, false), actionStreamLibrary, "width: 100%", true));
		        outputBuff2.append(buildDivider() + buildButtonLink(getLocalizedString(R.string.slideshow, true, false), actionSlideshow, "width: 100%", true));
		        
		        outputBuff2.append(buildDivider() + buildButtonLink(getLocalizedString(R.string.rescan_media, true, false), "javascript:sendRescanMediaRequest('rescan_media.xml');", "width: 100%", true));
		        
		        if (appWorldMode != context.getResources().getInteger(R.integer._disAppWorld) && Integer.parseInt(Build.VERSION.SDK) >= 8) {
		        	if (containsNoMedia)
		        		outputBuff2.append(buildDivider() + buildButtonLink(getLocalizedString(R.string.unhide_media, true, false), "javascript:alertAction(\"" + getLocalizedString(R.string.unhiding_media, false, true) + " " + getLocalizedString(R.string.may_take_several_minutes, false, true) + "\", \"?" + ACTION_PARAM + "=" + "37" + details + "\")", "width: 100%", false));
		        	else
		        		outputBuff2.append(buildDivider() + buildButtonLink(getLocalizedString(R.string.hide_media, true, false), "javascript:alertAction(\"" + getLocalizedString(R.string.hiding_media, false, true) + " " + getLocalizedString(R.string.may_take_several_minutes, false, true) + "\", \"?" + ACTION_PARAM + "=" + "36" + details + "\")", "width: 100%", false));
		        }
		        
		        outputBuff2.append("</div>");
		        
		        outputBuff2.append("</td>");
		        
		        outputBuff2.append("</tr>");
	        }
	        
	        outputBuff2.append("</table>");
	        outputBuff2.append("</td></tr></table><br>");
        }
        
        // Build the upload panel
        StringBuilder outputBuff3 = new StringBuilder("");
        
        if(isListMode && !view.equalsIgnoreCase("38")){
        	outputBuff3.append("<table bgcolor=\"#000000\" border=\"0\" cellspacing=\"0\" cellpadding=\"1\" width=\"275\"><tr><td>");
	        outputBuff3.append("<table bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"3\" width=\"100%\">");
	        outputBuff3.append("<tr height=\"30\" style=\"" + buildBackgroundStyle(headerColor) + "\">");
	        outputBuff3.append("<td style=\"white-space: nowrap;\"><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td>" + "<span class=\"sandal_small_text_bold\">" + getLocalizedString(R.string.upload_a_file, true, false) + "&nbsp;" + "</span>" + "<img style=\"vertical-align:middle;border-style: none\" src=\"/res/upload.png\" alt=\"img\" title=\"" + getLocalizedString(R.string.upload, true, false) + "\"></td>" + "</tr></table></td>");
	        outputBuff3.append("</tr>");
	        
	        outputBuff3.append("<tr>");
	        outputBuff3.append("<td>");
	        outputBuff3.append("<form id=\"upload\" name=\"uploadFile\" style=\"margin: 0px; padding: 0px;\" ");
	        
	        if(!zipEnabled && getUploadCount() >= 50){
	        	// upload limit reached, the form leads to the disabled action link
		        outputBuff3.append("action=\"" + disabledActionLink + "\" enctype=\"multipart/form-data\" method=\"GET\">");
	        }else
		        outputBuff3.append("action=\"" + buildPath(ai.e(requestPath), "") + "\" enctype=\"multipart/form-data\" method=\"POST\">");
	        
	        outputBuff3.append("<span class=\"sandal_small_text\">");
			
			if (uploadEnabled) {
				if (mufStyleEnabled) {
					if (!zipEnabled) {
				        int uploadsRemaining = 50 - getUploadCount();
				        
				        if (uploadsRemaining < 0)
				        	uploadsRemaining = 0;
						
						outputBuff3.append("<span class=\"sandal_tiny_text_grey\">" + String.format(getLocalizedString(R.string.uploads_remaining, true, false), 50, uploadsRemaining) + "</span>");
						outputBuff3.append("<br><br>");
					}
		            
					outputBuff3.append("<input type=\"checkbox\" name=\"overwriteMUF\">" + getLocalizedString(R.string.overwrite, true, false));
					
					outputBuff3.append("<br><br><div id=\"drop\">");
					outputBuff3.append(getLocalizedString(R.string.drop_here, true, false));
					outputBuff3.append("<br>");
					outputBuff3.append("<a>" + getLocalizedString(R.string.select_files, true, false) + "</a>");
				    outputBuff3.append("<input type=\"file\" name=\"upl\" multiple />");
					outputBuff3.append("</div>");
					
					outputBuff3.append("<ul>");
				    outputBuff3.append("<!-- The file uploads will be shown here -->");
				    outputBuff3.append("</ul>");
				    
					if (!zipEnabled && getUploadCount() >= 50)
						outputBuff3.append("<div id=\"notPro\" style=\"display: none; overflow: hidden;\"></div>");
				} else {
					outputBuff3.append("<div id=\"divSWFUploadUI\">");
					
					outputBuff3.append("<span id=\"spanButtonPlaceHolder\"></span>");
					outputBuff3.append("<span class=\"sandal_small_text_bold\"><span class=\"sandal_link_select_files\"><a href=\"#\">Select Files</a></span></span>");
					outputBuff3.append("<div id=\"fsUploadProgress\"></div>");
					
					if(zipEnabled)
						outputBuff3.append("<br>" + buildButtonHtml(getLocalizedString(R.string.upload, true, false), "javascript:setOverwriteStartUpload('" + ACTION_PARAM + "', '" + "6" + details + "');", "", true));
					else
						outputBuff3.append("<br>" + buildButtonHtml(getLocalizedString(R.string.upload, true, false), "javascript:document.uploadFile.submit();", "", true));
					
					outputBuff3.append("<input type=\"checkbox\" name=\"overwriteSWF\">" + getLocalizedString(R.string.overwrite, true, false));
					outputBuff3.append("</div>");
				}
				
				// traditional upload form as hidden fallback
				outputBuff3.append("<div id=\"divAlternateContent\" style=\"display: none; overflow: hidden;\">");
			}
			
	        outputBuff3.append("<input name=\"file\" type=\"file\" class=\"multi\" maxlength=\"500\" size=\"0\">");
	        
	        if(zipEnabled)
	        	outputBuff3.append("<br>" + "<input type=\"submit\" value=\"" + getLocalizedString(R.string.upload, true, false) + "\" onClick=\"setOverwrite('" + ACTION_PARAM + "', '" + "6" + details + "'); pollingProgressStart('" + "progress.xml" + "');\">");
	        else
	        	outputBuff3.append("<br>" + "<input type=\"submit\" value=\"" + getLocalizedString(R.string.upload, true, false) + "\">");
	        
	        outputBuff3.append("<input type=\"checkbox\" name=\"overwrite\">" + getLocalizedString(R.string.overwrite, true, false));
	        
	        outputBuff3.append("&nbsp;&nbsp;&nbsp;<img id='sandal_prog' src=\"progress_1.png\" class=\"progress\" style=\"visibility: hidden; vertical-align: middle\" alt=\"img\">");
	        if (uploadEnabled)
		        outputBuff3.append("</div>");
	        
	        outputBuff3.append("</span></form></td>");
	        outputBuff3.append("</tr>");
	        
	        outputBuff3.append("</table>");
	        outputBuff3.append("</td></tr></table><br>");
        }
        
        StringBuilder outputBuffFinal = new StringBuilder("");
        
        // assemble output
        outputBuffFinal.append("<div class=\"header row\">");
        outputBuffFinal.append(detailsBuff4.toString());
        outputBuffFinal.append("</div>");
        
        if(isListMode && !view.equalsIgnoreCase("38") && tree){
			outputBuffFinal.append("<div class=\"body row\">");
	        outputBuffFinal.append(buildTreeHtml("#EBEBEB", "", requestPath));
	        outputBuffFinal.append("<div style=\"" + buildBackgroundStyle("#EBEBEB") + "\" class=\"left_footer row\">");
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
        
        outputBuffFinal.append("<form name=\"multiSelect\" style=\"margin: 0px; padding: 0px;\" action=\"" + buildPath(ai.e(requestPath), "") + "\" enctype=\"multipart/form-data\" method=\"POST\">");
        outputBuffFinal.append("<input type=\"hidden\" name=\"fileNames\" value=\"\">");
        
        outputBuffFinal.append(outputBuff.toString());
        
        outputBuffFinal.append("</form>");
        outputBuffFinal.append("</form>");
        
        outputBuffFinal.append("</td>");
		
        if((isListMode && !view.equalsIgnoreCase("38")) || mode.equalsIgnoreCase("41")){
	        outputBuffFinal.append("<td style=\"vertical-align:top;\">");
	        outputBuffFinal.append(outputBuff2.toString() + outputBuff3.toString() + buildPromoHtml(appWorldMode, "http://www.social.example/pages/explorer-app"));
	        outputBuffFinal.append("</td>");
        }
		
        outputBuffFinal.append("</tr></table>");
        
        if(isListMode && !view.equalsIgnoreCase("38") && tree)
        	outputBuffFinal.append("</div>");
        
        outputBuffFinal.append("</div>");
        
        return outputBuffFinal.toString();
	}
}
