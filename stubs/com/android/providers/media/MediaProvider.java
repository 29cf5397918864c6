/*
 * Stand-in for the system's media store (the content provider of authority "media" that MediaStore's calls reach),
 * which Robolectric does not have. Written for this project from what the app asks of it: the pictures, videos and
 * music under external storage, found by the extensions of the picture, film and music arrays (folders that hold
 * a .nomedia file are left out, as the media scanner does), with the _data column, and for music the artist and
 * title (from an ID3v1 tag, else "<unknown>" and the file name); and the media scanner's "scan_file" call, which
 * answers the scanned file's content Uri. It keeps no rows of its own: the files on disk are its rows, and a file's
 * id is its place in the list of files it has handed out. Registered by StartHost, for the launcher and the tests.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.lanroro.fileexplorerwifipro.R;

public class MediaProvider extends ContentProvider {
	private static final Uri[] KINDS = { MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI };
	private static final int[] EXTENSIONS = { R.array.picture, R.array.film, R.array.music };
	private static final int AUDIO = 2;

	private final List<String> handedOut = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int kind = kind(uri);
		if (selection != null && !selection.equals(MediaStore.MediaColumns.DATA + "=?")) {
			throw new IllegalArgumentException("Unsupported selection: " + selection);
		}
		for (String column : projection) {
			if (!column.equals(MediaStore.MediaColumns.DATA) && !(kind == AUDIO
					&& (column.equals(MediaStore.Audio.AudioColumns.TITLE) || column.equals(MediaStore.Audio.AudioColumns.ARTIST)))) {
				throw new IllegalArgumentException("Invalid column " + column);
			}
		}
		List<File> files = new ArrayList<File>();
		List<String> segments = uri.getPathSegments(); // external, images|video|audio, media[, id]
		if (segments.size() > 3) {
			int id = Integer.parseInt(segments.get(3));
			if (id > 0 && id <= handedOut.size()) {
				files.add(new File(handedOut.get(id - 1)));
			}
		} else {
			collect(Environment.getExternalStorageDirectory(), kind, files);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (File file : files) {
			if (!file.isFile() || !isMedia(file, kind)
					|| (selection != null && !file.getAbsolutePath().equals(selectionArgs[0]))) {
				continue;
			}
			handOut(file);
			String name = file.getName();
			String[] tag = kind == AUDIO ? readTag(file) : null;
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				if (projection[i].equals(MediaStore.MediaColumns.DATA)) {
					row[i] = file.getAbsolutePath();
				} else if (projection[i].equals(MediaStore.Audio.AudioColumns.TITLE)) {
					row[i] = tag != null ? tag[0] : name.substring(0, name.lastIndexOf('.'));
				} else {
					row[i] = tag != null ? tag[1] : MediaStore.UNKNOWN_STRING;
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	// MediaStore.scanFile: arg is the path; the answer holds the file's content Uri when it is media under
	// external storage
	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		Bundle result = new Bundle();
		File file = new File(arg);
		for (int kind = 0; kind < KINDS.length && "scan_file".equals(method); kind++) {
			if (file.isFile() && isMedia(file, kind) && isUnder(file, Environment.getExternalStorageDirectory())) {
				result.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(KINDS[kind], handOut(file)));
			}
		}
		return result;
	}

	private int kind(Uri uri) {
		for (int kind = 0; kind < KINDS.length; kind++) {
			if (uri.toString().startsWith(KINDS[kind].toString())) {
				return kind;
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	// the media files of one kind in a folder and below it; a .nomedia file hides its folder
	private void collect(File folder, int kind, List<File> found) {
		File[] children = new File(folder, ".nomedia").exists() ? null : folder.listFiles();
		for (File child : children == null ? new File[0] : children) {
			if (child.isDirectory()) {
				collect(child, kind, found);
			} else if (isMedia(child, kind)) {
				found.add(child);
			}
		}
	}

	private boolean isMedia(File file, int kind) {
		for (String extension : getContext().getResources().getStringArray(EXTENSIONS[kind])) {
			if (file.getName().toLowerCase().endsWith("." + extension.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	private static boolean isUnder(File file, File folder) {
		try {
			return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private long handOut(File file) {
		if (!handedOut.contains(file.getAbsolutePath())) {
			handedOut.add(file.getAbsolutePath());
		}
		return handedOut.indexOf(file.getAbsolutePath()) + 1;
	}

	// title and artist of an ID3v1 tag (the last 128 bytes, starting "TAG"); null when the file has none
	private static String[] readTag(File file) {
		byte[] tag = new byte[128];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			if (in.length() < tag.length) {
				return null;
			}
			in.seek(in.length() - tag.length);
			in.readFully(tag);
		} catch (IOException e) {
			return null;
		}
		if (!new String(tag, 0, 3, StandardCharsets.ISO_8859_1).equals("TAG")) {
			return null;
		}
		return new String[] { field(tag, 3), field(tag, 33) };
	}

	private static String field(byte[] tag, int from) {
		String text = new String(tag, from, 30, StandardCharsets.ISO_8859_1);
		return (text.indexOf('\0') < 0 ? text : text.substring(0, text.indexOf('\0'))).trim();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	// a file's row goes with the file, which the app deletes itself
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
