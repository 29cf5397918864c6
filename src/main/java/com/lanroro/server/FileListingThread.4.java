package com.lanroro.server;

import a.a.a.c.ai;
import android.content.Context;
import android.media.MediaScannerConnection;

import com.lanroro.filemanager.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.RequestLine;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;

public class FileListingThread extends Thread {
	public static final int MAX_PERCENT = 100;
	public static final int DEFAULT_DPI = 72;
	public static final float DEFAULT_SCALE = 100.0F;
	public static final int HALF_PERCENT = 50;
	public static final int ROWS_PER_PAGE = 20;

	public static final String ACTION_PARAM = "action";
	public static final String VIEW_MODE = "8";

	protected Context context;
	protected String currentPath;
	protected boolean requirePassword;
	protected String headerColor;
	protected String bodyStyle;
	protected boolean keepAlive;
	protected MediaScannerConnection mediaScanner;
	protected String pathSeparator;

	protected String buildTreeHtml(String title, String mode, String path) {
		String additionalParams = "";
		if (!mode.equalsIgnoreCase("")) {
			additionalParams += "&amp;" + 
				"mode" + "=" + mode;
		}

		StringBuilder s = new StringBuilder("");

		if (mode.equalsIgnoreCase("41")) {
			s.append("<div id=\"sandal_tree\" style=\"overflow: auto; "+
							 buildBackgroundStyle(title)+
							 "\" class=\"sandal_small_text sandal_link_file\"></div>");
		} else {
			s.append("<div id=\"sandal_tree\" style=\""+
							 buildBackgroundStyle(title)+
							 "\" class=\"left col scroll-x scroll-y sandal_small_text sandal_link_file\"></div>");
		}
		
		s.append("<script type=\"text/javascript\" class=\"source\">");
		s.append("$(function () {");
		s.append("$(\"#sandal_tree\").jstree({ ");
		s.append("\"core\" : { \"initially_open\" : [ \"sandal_tree_root\" ] },");
		s.append("\"cookies\" : { \"cookie_options\" : { path : \"/\" } },");

		if (mode.equalsIgnoreCase("41")) {
			s.append("\"checkbox\" : { ");
			s.append("  \"two_state\" : true, ");
			s.append("  \"real_checkboxes\" : true, ");
			s.append("  \"real_checkboxes_names\" : function (n) { ");
			s.append("    return [n.attr ? n.attr(\"nodepath\") : \"\", 1]; ");
			s.append("  }");
			s.append("},");
		}

		s.append("\"html_data\" : {");
		s.append("\"data\" : \"<li id='sandal_tree_root' class='jstree-closed' nodepath='/' rel='root'><a href='/?dirpath=/'>/</a></li>\",");
		s.append("\"ajax\" : {");
		if (mode.equalsIgnoreCase("41")) {
			s.append("\"url\" : \"/res/get_node.html\",");
		} else {
			s.append("\"url\" : \"/res/get_node_no_files.html\",");
		}
		s.append("\"data\" : function (n) { ");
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
		s.append("       setMultiSelect('"+buildPath(
							 ai.b(path), "")+"', 'action', '43&amp;name=' + data.r.attr(\"nodepath\") + '"+additionalParams+"');");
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

		if (mode.equalsIgnoreCase("41")) {
		s.append("\"plugins\" : [ \"themes\", \"html_data\", \"types\", \"cookies\", \"dnd\", \"crrm\", \"checkbox\" ]");
		} else {
			s.append("\"plugins\" : [ \"themes\", \"html_data\", \"types\", \"cookies\", \"dnd\", \"crrm\" ]");
		}
 
		s.append("}).bind(\"move_node.jstree\", function(event, data) {")
		.append("     if (isAnyChecked()) {  ")
		.append("       setMultiSelect('"+buildPath(
							 ai.b(path), "")+"', 'action', '43&amp;name=' + data.rslt.r.attr(\"nodepath\") + '"+additionalParams+"');")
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

	protected String buildTitleHtml(String title, String subtitle, 
																	String path, String mode, 
																	String goUpCaption) {
		String html = "<table border=\"0\" cellspacing=\"0\" cellpadding=\"16\" width=\"100%\">"+
			"<tr><td style=\"vertical-align:top;\">" +
			"<table width=\"700\" "+
			"border=\"0\" cellspacing=\"3\" cellpadding=\"5\" width=\"100%\" "+
			"style=\""+buildBackgroundStyle(headerColor)+"\">"+
			"<tr><td><center><span class=\"sandal_large_text\">"+
			title+
			"</span>"+
			"</center></td></tr>"+
			"</table>"+
			"<br>"+
			"<table width=\"700\" border=\"0\" cellspacing=\"3\" cellpadding=\"5\" width=\"100%\" "+
			"style=\""+buildBackgroundStyle(bodyStyle)+"\">"+
			"<tr><td>"+
			"<span class=\"sandal_medium_text\">"+
			subtitle+			
			"</span>"+	
			"</td></tr></table><br>"+
			"<span class=\"sandal_medium_text\">"+
			"<span class=\"sandal_link\">&nbsp;&nbsp;<a href=\""+buildPath(
				ai.e(path), mode)+"\">"+
			"&gt;&gt;&nbsp;"+
			goUpCaption+
			"&nbsp;&gt;&gt;</a>"+
			"</span></span>"+
			"<BR>"+
			"</td></tr></table>"+
			"<br>";
		return html;
	}

	protected String buildButtonHtml(String text, 
																	 String href, 
																	 String width, 
																	 boolean nice) {
		String q = "'";
		if (nice) {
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

	protected String lineBreak(boolean removeAll) {
		return "\r\n";
	}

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

	protected void handleUpload(String sdcard, String actionParam, QueryString params,
															HttpRequest request, DefaultHttpServerConnection conn, String linkHrefRoot,
															String searchString) {
		try {
			Header ctHeader = request.getFirstHeader("Content-Type");
			String ct = ctHeader.getValue();
			final String boundaryToken = "boundary=";
			final String boundaryStartToken = "name=\"filenames\"";
			String boundary = ct.substring(ct.indexOf(boundaryToken)+boundaryToken.length());

			BasicHttpEntityEnclosingRequest postRequest = 
				new BasicHttpEntityEnclosingRequest(request.getRequestLine());

			conn.receiveRequestEntity(postRequest);

			a.a.a.a.z multipartIn = 
				new a.a.a.a.z(postRequest.getEntity().getContent(), boundary.getBytes());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			multipartIn.a(bos);
			String mpData = bos.toString();
			bos.close();

			int startBoundaryPos = mpData.toLowerCase().indexOf(boundaryStartToken)+
				boundaryStartToken.length();
			mpData = mpData.substring(startBoundaryPos);

			mpData = mpData.trim();

			StringTokenizer fileNames = new StringTokenizer(mpData, ":", false);

			Vector<File> computeSizeForFiles = new Vector<File>();

			String mode = "";
			if (params != null) {
				mode = params.getParam("mode");
			}

			while (fileNames.hasMoreTokens()) {
				String currentFile = sdcard+decodeUrl(fileNames.nextToken().trim());
				File f = new File(currentFile);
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
					if (!mode.equalsIgnoreCase("41")) {
						linkHrefRoot = encodePath(absolutePathOf(new File(chosenDir)));
					}
				} else if (actionParam.equalsIgnoreCase(
										 "43")) {
					String chosenDir = ensureDirectory(f, params);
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
					if (f.isFile() || f.isDirectory()) {
						computeSizeForFiles.add(f);
					}
				}
			}

			if ((actionParam.equalsIgnoreCase("18")) ||
					(actionParam.equalsIgnoreCase("14"))) {
				if (computeSizeForFiles.size() > 0) {
					if (actionParam.equalsIgnoreCase("18")) { 
						if (computeSizeForFiles.size() == 1) {
							if (computeSizeForFiles.firstElement().isDirectory()) {
								sendZipped(conn, computeSizeForFiles.
													 firstElement().getAbsolutePath());
							} else {
								sendFile2(conn, computeSizeForFiles.firstElement());
							}
						} else {
							sendZipResponse(conn, computeSizeForFiles.toArray(
															new File[computeSizeForFiles.size()]), new File(sdcard));
						}
					} else {
						FileUtils.zipFiles(context,
															 computeSizeForFiles.toArray(new File[computeSizeForFiles.size()]),
															 new File(sdcard), 
															 null);
						
					}
				}
			}

			sendRedirect(conn, buildPath(linkHrefRoot, searchString));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public void handleSocket(final Socket socket) {
		try {
			DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
			conn.bind(socket, new BasicHttpParams());		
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

			if (queryUri.substring(0, 1).equals("/")) {
				// Trim leading slash
				queryUri = queryUri.substring(1);
			}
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
				queryUri = queryUri.substring(0, queryMark);
			}

			if (currentMode.equalsIgnoreCase("27") ||
					currentMode.equalsIgnoreCase("")) {
				if (!dirPath.equalsIgnoreCase("")) {
					if (dirPath.substring(0, 1).equals("/")) {
						// Trim leading slash
						dirPath = dirPath.substring(1);
					}
				} else {
					if ((queryUri.equalsIgnoreCase("")) && (queryMark == -1)) {
						if (requestLine.getMethod().equals("GET") || 
								requestLine.getMethod().equals("HEAD")) {
							if (!pathSeparator.equalsIgnoreCase("/")) {
								reRoot = true;
							}
						}
					}
					dirPath = queryUri;
				}
			} else {
				dirPath = queryUri;
			}

			String sdcard = rootedPath(dirPath);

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
			if ((!requestLine.getMethod().equals("POST")) || 
					(sdcard.contains("login"))) {
				if (requirePassword) {
					if ((cookie != null) && (cookie.indexOf("id=") > -1)) {
						String id = cookie.substring(cookie.indexOf("id=")+
																					"id=".length());
						if (id.contains(currentPath)) {
							loggedIn = true;
						}
					}
				} else {
					loggedIn = true;
				}
			} else {
				loggedIn = true;
			}

			if (reRoot == true) {
				sendRedirect(conn, encodePath(pathSeparator));
			} else if (loggedIn == false) {
				onRequestLine(conn, sdcard, dirPath, searchString, request, requestLine, loggedIn);
			} else {
				if ((requestLine.getMethod().equals("GET")) || 
						(requestLine.getMethod().equals("HEAD"))) {
					onFileRequest(conn, sdcard, action, params, dirPath, searchString, loggedIn, treeView);
				} else {
					if (requestLine.getMethod().equals("POST")) {
						dirPath = encodePath(dirPath);
						
						// Operations on a selection of files
						if ((action.equalsIgnoreCase("13")) ||
								(action.equalsIgnoreCase("18")) ||
								(action.equalsIgnoreCase("14")) ||
								(action.equalsIgnoreCase("34")) ||
								(action.equalsIgnoreCase("35")) ||
								(action.equalsIgnoreCase("43"))
							) {
							handleMultipleFiles(conn, request, sdcard, action, params, dirPath,
																	searchString, loggedIn);
						} else {
							onSocketRequest(conn, socket, request, sdcard, action, dirPath, searchString, loggedIn);
						}
					} else {
						sendNotFound(conn);
					}
				}
			}
			conn.flush();
			Header uaHeader = request.getFirstHeader("User-Agent");
			if (uaHeader != null) {
				String userAgent = uaHeader.getValue();
				if (userAgent.toUpperCase().contains("CHROME") || 
						userAgent.toUpperCase().contains("SAFARI")) {
					Thread.sleep(50L);
					Thread.yield();
				}
				System.out.println(userAgent);
			}
			if (!keepAlive) {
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
			response.setHeader("Content-Length", ""+raw.available());
			response.setHeader("Content-Type", contentType);
			response.setEntity(new InputStreamEntity(raw, raw.available()));
			conn.sendResponseHeader(response);
			conn.sendResponseEntity(response);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
}
