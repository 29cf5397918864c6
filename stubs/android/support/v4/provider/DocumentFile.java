/*
 * Stand-in for android.support.v4.provider.DocumentFile of the Android support library
 * (com.android.support:support-v4), which no reachable registry serves. Written for this project from the calls
 * in com.lanroro.filemanager.StorageFiles, with only the members that it calls: fromFile works on the file system
 * (its Uri is a file:// Uri, which the content resolver opens), fromTreeUri on a granted document tree through
 * DocumentsContract and the content resolver (queries in the Bundle form, the one that a DocumentsProvider answers).
 */
package android.support.v4.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class DocumentFile {

	public static DocumentFile fromFile(File file) {
		return new FileDocument(file);
	}

	// null when the Uri is not a document tree
	public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
		if (!DocumentsContract.isTreeUri(treeUri)) {
			return null;
		}
		return new TreeDocument(context, DocumentsContract.buildDocumentUriUsingTree(treeUri,
				DocumentsContract.getTreeDocumentId(treeUri)));
	}

	public abstract Uri getUri();

	public abstract String getName();

	// the MIME type of a file; null for a directory
	public abstract String getType();

	public abstract boolean isDirectory();

	public abstract boolean isFile();

	public abstract long lastModified();

	public abstract long length();

	public abstract boolean canRead();

	public abstract boolean canWrite();

	public abstract boolean exists();

	public abstract DocumentFile[] listFiles();

	// a new file in this directory (the extension of mimeType is added to displayName); null when it fails
	public abstract DocumentFile createFile(String mimeType, String displayName);

	public abstract DocumentFile createDirectory(String displayName);

	public abstract boolean delete();

	public abstract boolean renameTo(String displayName);

	public DocumentFile findFile(String displayName) {
		for (DocumentFile child : listFiles()) {
			if (displayName.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}

	private static class FileDocument extends DocumentFile {
		private File file;

		FileDocument(File file) {
			this.file = file;
		}

		public Uri getUri() {
			return Uri.fromFile(file);
		}

		public String getName() {
			return file.getName();
		}

		public String getType() {
			if (file.isDirectory()) {
				return null;
			}
			String name = file.getName();
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					name.substring(name.lastIndexOf('.') + 1).toLowerCase());
			return type != null ? type : "application/octet-stream";
		}

		public boolean isDirectory() {
			return file.isDirectory();
		}

		public boolean isFile() {
			return file.isFile();
		}

		public long lastModified() {
			return file.lastModified();
		}

		public long length() {
			return file.length();
		}

		public boolean canRead() {
			return file.canRead();
		}

		public boolean canWrite() {
			return file.canWrite();
		}

		public boolean exists() {
			return file.exists();
		}

		public DocumentFile[] listFiles() {
			File[] files = file.listFiles();
			DocumentFile[] result = new DocumentFile[files == null ? 0 : files.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = new FileDocument(files[i]);
			}
			return result;
		}

		// an existing file of that name is handed back, to be overwritten by its writer
		public DocumentFile createFile(String mimeType, String displayName) {
			String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
			File target = new File(file, extension == null ? displayName : displayName + "." + extension);
			try {
				target.createNewFile();
			} catch (IOException e) {
				return null;
			}
			return target.isFile() ? new FileDocument(target) : null;
		}

		public DocumentFile createDirectory(String displayName) {
			File target = new File(file, displayName);
			return target.mkdir() || target.isDirectory() ? new FileDocument(target) : null;
		}

		public boolean delete() {
			return file.delete();
		}

		public boolean renameTo(String displayName) {
			File target = new File(file.getParentFile(), displayName);
			if (file.renameTo(target)) {
				file = target;
				return true;
			}
			return false;
		}
	}

	private static class TreeDocument extends DocumentFile {
		private final Context context;
		private Uri uri;

		TreeDocument(Context context, Uri uri) {
			this.context = context;
			this.uri = uri;
		}

		private String queryString(String column) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] { column }, (Bundle) null, null);
				if (cursor != null && cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndexOrThrow(column))) {
					return cursor.getString(cursor.getColumnIndexOrThrow(column));
				}
			} catch (Exception e) {
				// the document is gone or cannot be read
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}

		private long queryLong(String column) {
			String value = queryString(column);
			return value == null ? 0 : Long.parseLong(value);
		}

		private boolean hasPermission(int mode) {
			return context.checkCallingOrSelfUriPermission(uri, mode) == PackageManager.PERMISSION_GRANTED;
		}

		public Uri getUri() {
			return uri;
		}

		public String getName() {
			return queryString(Document.COLUMN_DISPLAY_NAME);
		}

		public String getType() {
			return isDirectory() ? null : queryString(Document.COLUMN_MIME_TYPE);
		}

		public boolean isDirectory() {
			return Document.MIME_TYPE_DIR.equals(queryString(Document.COLUMN_MIME_TYPE));
		}

		public boolean isFile() {
			String type = queryString(Document.COLUMN_MIME_TYPE);
			return type != null && type.length() > 0 && !Document.MIME_TYPE_DIR.equals(type);
		}

		public long lastModified() {
			return queryLong(Document.COLUMN_LAST_MODIFIED);
		}

		public long length() {
			return queryLong(Document.COLUMN_SIZE);
		}

		public boolean canRead() {
			return hasPermission(Intent.FLAG_GRANT_READ_URI_PERMISSION) && queryString(Document.COLUMN_MIME_TYPE) != null;
		}

		public boolean canWrite() {
			if (!hasPermission(Intent.FLAG_GRANT_WRITE_URI_PERMISSION) || queryString(Document.COLUMN_MIME_TYPE) == null) {
				return false;
			}
			long flags = queryLong(Document.COLUMN_FLAGS);
			return (flags & Document.FLAG_SUPPORTS_DELETE) != 0
					|| (flags & (isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE)) != 0;
		}

		public boolean exists() {
			return queryString(Document.COLUMN_DOCUMENT_ID) != null;
		}

		public DocumentFile[] listFiles() {
			List<DocumentFile> children = new ArrayList<DocumentFile>();
			Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(childrenUri,
						new String[] { Document.COLUMN_DOCUMENT_ID }, (Bundle) null, null);
				while (cursor != null && cursor.moveToNext()) {
					children.add(new TreeDocument(context,
							DocumentsContract.buildDocumentUriUsingTree(uri,
							cursor.getString(cursor.getColumnIndexOrThrow(Document.COLUMN_DOCUMENT_ID)))));
				}
			} catch (Exception e) {
				// an unreadable directory lists nothing
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return children.toArray(new DocumentFile[children.size()]);
		}

		public DocumentFile createFile(String mimeType, String displayName) {
			try {
				Uri created = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
				return created == null ? null : new TreeDocument(context, created);
			} catch (Exception e) {
				return null;
			}
		}

		public DocumentFile createDirectory(String displayName) {
			return createFile(Document.MIME_TYPE_DIR, displayName);
		}

		public boolean delete() {
			try {
				return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
			} catch (Exception e) {
				return false;
			}
		}

		// the provider answers null when the document keeps its Uri
		public boolean renameTo(String displayName) {
			try {
				Uri renamed = DocumentsContract.renameDocument(context.getContentResolver(), uri, displayName);
				if (renamed != null) {
					uri = renamed;
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
}
