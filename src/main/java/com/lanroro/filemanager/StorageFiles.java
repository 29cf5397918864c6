/*
 * Maps java.io.File paths to Storage Access Framework DocumentFile objects, so files under a
 * user-granted tree can be created, renamed, deleted and written. verifyWriteAccess tests a tree
 * URI and stores it in the "SDCardPermissions" preferences. findDocumentFile later reads that URI
 * and walks from the tree root down the path. getDocumentFile falls back to DocumentFile.fromFile
 * whenever the tree lookup yields null, including every path containing the external storage path.
 * Logging writes to stdout and a debug file only while DEBUG is true.
 */
package com.lanroro.filemanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageFiles {
	/**
	 * While false, log and the logging inside logDocumentFile write nothing.
	 */
	private static boolean DEBUG = false;
	/**
	 * Resolves the parent first by recursion, then looks up this file's name inside it. When no
	 * parent resolves, the file matches only if its name equals the tree root's name, ignoring
	 * case. Example with a root named X and path /storage/X/a: "/" and "/storage" give null,
	 * "/storage/X" matches the root, and "a" is found inside it.
	 */
	private static DocumentFile findDocumentFile(Context context,
			DocumentFile pickedDir, File file) {
		DocumentFile result = null;
		// This is a substring test, so any path containing the external storage path returns null
		// here.
		if (file.getAbsolutePath().contains(FileUtils.getExternalStoragePath())) {
			// we have already write access
			log("fromFileInTreeURI", file.getAbsolutePath()
					+ " we have write access already");
		} else {
			// Only the outermost call passes null, so the saved tree is read once per lookup and
			// reused down the recursion.
			if (pickedDir == null) {
				SharedPreferences uriPref = context
						.getSharedPreferences("SDCardPermissions",
								Context.MODE_PRIVATE);
				Uri treeURI = Uri.parse(uriPref.getString("SDCardURI", ""));
				log("fromFileInTreeURI", treeURI.toString()
						+ " is the treeURI");
				pickedDir = DocumentFile.fromTreeUri(context, treeURI);
			}
			if (pickedDir != null) {
				DocumentFile parent = null;
				if (file.getParentFile() != null) {
					log("fromFileInTreeURI",
							file.getParentFile().getName() + " is the parent");
					parent = findDocumentFile(context, pickedDir,
							file.getParentFile());
				}
				if (parent == null
						&& pickedDir.getName().equalsIgnoreCase(file.getName())) {
					logDocumentFile(pickedDir, "pickedDir found");
					result = pickedDir;
				} else if (parent != null) {
					try {
						DocumentFile possibleResult = parent.findFile(file
								.getName());
						if (possibleResult != null) {
							logDocumentFile(possibleResult,
									"result.findFile found");
							result = possibleResult;
						} else {
							log("result.findFile was not found!", file.getName());
						}
					} catch (Exception e) {
						/* failed to get result so will return null */
					}
				}
			}
		}

		return result;
	}

	public static String getOpenDocumentTreeAction() {
		return Intent.ACTION_OPEN_DOCUMENT_TREE;
	}

	public static void persistUriPermission(Context context, Uri treeUri,
			int intentFlags) {
		// Only the read and write grant bits of the returned intent's flags are kept, because
		// those are the bits takePersistableUriPermission accepts.
		int takeFlags = intentFlags
				& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		context.getContentResolver().takePersistableUriPermission(treeUri,
				takeFlags);
	}

	private static void logDocumentFile(DocumentFile doc, String tag) {
		log("---DocumentFile---", tag);
		log(tag, ".canRead() " + doc.canRead());
		log(tag, ".canWrite() " + doc.canWrite());
		log(tag, ".exists() " + doc.exists());
		log(tag, ".getName() " + doc.getName());
		log(tag, ".getType() " + doc.getType());
		log(tag, ".getUri() " + doc.getUri());
		log(tag, ".isDirectory() " + doc.isDirectory());
		log(tag, ".isFile() " + doc.isFile());
		log(tag, ".lastModified() " + doc.lastModified());
		log(tag, ".length() " + doc.length());
		log(tag, ".canWrite() " + doc.canWrite());
		if (doc.isDirectory()) {
			for (DocumentFile f : doc.listFiles()) {
				log(tag,
						".listFiles() Found file " + f.getName() + " "
								+ f.getUri() + " with size " + f.length());
			}
		}
	}

	/**
	 * The debug file is opened in append mode and closed for each message. A failure to write is
	 * only printed.
	 */
	private static void log(String tag, String message) {
		if (DEBUG) {
			message = tag + " - " + message;
			System.out.println(message);
			try {
				FileOutputStream fos = new FileOutputStream(
						FileUtils.getExternalStoragePath() + "/WFEDebug.txt",
						true);
				String time_stamp = getTimestamp();
				fos.write((time_stamp + " - " + message + "\n").getBytes());
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Proves the tree is writable by creating, writing and deleting a test file. Only when the
	 * delete succeeds is the URI saved for findDocumentFile. Any earlier failure, or an I/O
	 * exception, returns false and saves nothing.
	 */
	public static boolean verifyWriteAccess(Context context, Uri treeUri) {
		boolean delete = false;
		DocumentFile pickedDir = DocumentFile.fromTreeUri(context, treeUri);
		if (pickedDir != null) {
			logDocumentFile(pickedDir, "pickedDir");
			DocumentFile newFile = pickedDir.createFile("text/plain",
					"WFE Test");
			if (newFile != null) {
				OutputStream out;
				try {
					out = context.getContentResolver().openOutputStream(
							newFile.getUri());
					out.write(treeUri.toString().getBytes());
					out.write(newFile.getUri().toString().getBytes());
					out.close();
					logDocumentFile(newFile, "newFile");
					delete = newFile.delete();
					if (delete) {
						SharedPreferences uriPref = context
								.getSharedPreferences("SDCardPermissions",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = uriPref.edit();
						editor.putString("SDCardURI", treeUri.toString());
						// commit writes synchronously, so the URI is stored before this method
						// returns.
						editor.commit();
						log("verifyUriPermission", treeUri.toString()
								+ " is the treeURI");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return delete;
	}

	/**
	 * Returns true when the directory already exists. A parent that cannot be resolved throws
	 * inside the try, and that yields false.
	 */
	public static boolean createDirectory(Context ctx, File dir)
			{
		boolean result = true;
		try {
			if (!dir.exists()) {
				DocumentFile documentFile = getDocumentFile(ctx,
						dir.getParentFile());
				DocumentFile created = documentFile.createDirectory(dir
						.getName());
				if (created == null) {
					result = false;
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static boolean renameFile(Context ctx, File file, File newName)
			throws FileNotFoundException {
		// Only the last name segment of newName is used, so the file stays in its current
		// directory.
		DocumentFile documentFile = getDocumentFile(ctx, file);
		return documentFile.renameTo(newName.getName());
	}

	public static OutputStream openOutputStreamForFile(Context ctx, File file) {
		OutputStream result = null;
		try {
			// The document is resolved again after creation, because createFile returns only a
			// boolean. Mode "wt" opens it for writing with truncation.
			boolean created = createFile(ctx, file);
			if (created) {
				log("createFileOpenOutputStream",
						file.getName() + " was created!");
				result = ctx
						.getContentResolver()
						.openOutputStream(
								getDocumentFile(ctx, file).getUri(), "wt");
			} else {
				log("createFileOpenOutputStream",
						file.getName() + " was NOT created!");
			}
		} catch (FileNotFoundException e) {
			log("createFileOpenOutputStream", file.getName() + " was NOT found!");
		}
		return result;
	}

	private static String getTimestamp() {
		String tstamp = "";
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			tstamp = simpleDateFormat.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tstamp;
	}

	public static boolean deleteFile(final Context ctx, File fileToDelete)
			throws FileNotFoundException {
		DocumentFile documentFile = getDocumentFile(ctx, fileToDelete);
		return documentFile.delete();
	}

	/**
	 * First tries a null MIME type with the full name. If that fails, it splits the name at the
	 * last dot. For "a.tar.gz" this gives extension "gz" and base "a.tar"; a name without a dot
	 * gets extension "-" and keeps its full name. A matched MIME type is tried with the base name.
	 * Otherwise, or if that attempt also fails, "application/x-sandal" is tried with the full
	 * name. Returns whether any attempt produced a document.
	 */
	public static boolean createFile(Context ctx, File fileToCreate) {
		DocumentFile t = getDocumentFile(ctx, fileToCreate.getParentFile());
		logDocumentFile(t, fileToCreate.getParentFile().getAbsolutePath()
				+ " createFile parent");
		DocumentFile newFile = t.createFile(null, fileToCreate.getName());
		if (newFile != null) {
			logDocumentFile(newFile, fileToCreate.getAbsolutePath()
					+ " createFile newFile 1");
		} else {
			log("createFile", fileToCreate.getAbsolutePath()
					+ " was NOT created 1!");
			String extension;
			if (fileToCreate.getName().lastIndexOf(".") == -1)
				extension = "-";
			else
				extension = fileToCreate.getName().substring(
						fileToCreate.getName().lastIndexOf(".") + 1,
						fileToCreate.getName().length());
			String name;
			if (fileToCreate.getName().lastIndexOf(".") == -1)
				name = fileToCreate.getName();
			else
				name = fileToCreate.getName().substring(0,
						fileToCreate.getName().lastIndexOf("."));
			// When this lookup returns null, the base-name attempt is skipped.
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension);
			log("createFile", extension + " " + name + " " + type);
			if (type == null) {
				newFile = t.createFile("application/x-sandal",
						fileToCreate.getName());
				if (newFile != null) {
					logDocumentFile(newFile, fileToCreate.getAbsolutePath()
							+ " createFile newFile 2");
				} else {
					log("createFile", fileToCreate.getAbsolutePath()
							+ " was NOT created 2!");
				}
			} else {
				newFile = t.createFile(type, name);
				if (newFile != null) {
					logDocumentFile(newFile, fileToCreate.getAbsolutePath()
							+ " createFile newFile 3");
				} else {
					log("createFile", fileToCreate.getAbsolutePath()
							+ " was NOT created 3!");
					newFile = t.createFile("application/x-sandal",
							fileToCreate.getName());
					if (newFile != null) {
						logDocumentFile(newFile,
								fileToCreate.getAbsolutePath()
										+ " createFile newFile 4");
					} else {
						log("createFile", fileToCreate.getAbsolutePath()
								+ " was NOT created 4!");
					}
				}
			}
		}
		return newFile != null;
	}

	/**
	 * Tries the saved tree first and swallows its exceptions. It falls back to a plain file-backed
	 * document when the tree gives nothing, for example for paths under the external storage path.
	 */
	private static DocumentFile getDocumentFile(Context ctx, File file) {
		DocumentFile t = null;
		try {
			t = findDocumentFile(ctx, null, file);
		} catch (Exception e) {
		}
		if (t == null) {
			t = DocumentFile.fromFile(file);
			if (t != null) {
				logDocumentFile(t, file.getName() + " fromFile");
			} else {
				log("fromFile", file.getName() + " was not found!");
			}
		} else {
			logDocumentFile(t, file.getName() + " fromFileInTreeURI");
		}
		return t;
	}
}
