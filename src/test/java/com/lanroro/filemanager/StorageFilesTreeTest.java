/*
 * Serves a temporary folder as a document tree under the authority "card.documents" and checks
 * StorageFiles against it. The check covers the write-access test on the granted tree, writing a
 * file, creating a folder, a move and a delete, all reaching the files through CardProvider. The
 * provider records every call it handles in the static list calls, and the test compares that log
 * at the end. Both fields are static because Robolectric builds the provider itself, so the test
 * and the provider share the folder and the log through the class.
 */
package com.lanroro.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// The SD card outside the primary storage: once its tree is granted, writes go through its documents provider.
@RunWith(RobolectricTestRunner.class)
public class StorageFilesTreeTest {
	/**
	 * This is set by the test before the provider is asked anything; every id the provider maps
	 * resolves against it.
	 */
	static File card;
	/**
	 * The log is shared across runs because it is static, so the test clears it before use.
	 */
	static final List<String> calls = new ArrayList<String>();

	// a document tree over the folder "card"; document ids are "root" and "root/<relative path>". A plain
	// ContentProvider that answers what DocumentsContract sends: Robolectric's resolver calls the five-argument
	// query, which a DocumentsProvider refuses ("Pre-Android-O query format not supported").
	public static class CardProvider extends ContentProvider {
		public boolean onCreate() { return true; }

		/**
		 * The five characters "root/" are dropped, so "root/dir/a.txt" maps to card/dir/a.txt and
		 * "root" maps to the card folder itself.
		 */
		private static File file(String id) { return id.equals("root") ? card : new File(card, id.substring(5)); }

		/**
		 * This is the inverse of file(): card/dir/a.txt gives "root/dir/a.txt", so ids round-trip
		 * through both methods.
		 */
		private static String id(File file) { return file.equals(card) ? "root" : "root/" + card.toPath().relativize(file.toPath()); }

		// a document, or the children of a folder (.../children); only the asked columns
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			File file = file(DocumentsContract.getDocumentId(uri));
			// A Uri ending in "children" lists the folder's entries. Any other Uri yields a
			// one-row array holding the document itself.
			for (File row : uri.getLastPathSegment().equals("children") ? file.listFiles() : new File[] { file }) {
				// Missing files add no row, so asking about a deleted or never-made document
				// answers an empty cursor.
				if (row.exists()) cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id(row)).add(Document.COLUMN_DISPLAY_NAME, row.getName())
						.add(Document.COLUMN_MIME_TYPE, row.isDirectory() ? Document.MIME_TYPE_DIR : "text/plain")
						.add(Document.COLUMN_SIZE, row.length()).add(Document.COLUMN_LAST_MODIFIED, row.lastModified())
						.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_WRITE
						| Document.FLAG_DIR_SUPPORTS_CREATE | Document.FLAG_SUPPORTS_RENAME);
			}
			return cursor;
		}

		// create, rename and delete; create and rename answer the document's new Uri
		public Bundle call(String method, String arg, Bundle extras) {
			Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
			File file = file(DocumentsContract.getDocumentId(uri));
			String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
			Bundle out = new Bundle();
			// The method name picks the operation. Anything that is neither delete nor rename is
			// handled as create.
			if (method.equals(DocumentsContract.METHOD_DELETE_DOCUMENT)) {
				calls.add("delete " + id(file));
				file.delete();
			} else if (method.equals(DocumentsContract.METHOD_RENAME_DOCUMENT)) {
				calls.add("rename " + name);
				// A rename keeps the document in its parent folder and changes only its name.
				File target = new File(file.getParentFile(), name);
				file.renameTo(target);
				out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, id(target)));
			} else {
				calls.add("create " + name);
				File target = new File(file, name);
				try {
					// A directory MIME type makes a folder, and any other type makes an empty
					// file. The Uri is added only if the file system call succeeded, so an empty
					// Bundle tells the caller nothing was made.
					if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? target.mkdir() : target.createNewFile())
						out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, id(target)));
				} catch (IOException e) {
					// not made: no Uri
				}
			}
			return out;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The mode string, such as "w" or "rw", is parsed into the flags
			// ParcelFileDescriptor.open needs, and the id is mapped to the file.
			return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
		}

		/**
		 * None of the paths exercised here use getType, insert, delete or update, so they answer
		 * null or 0.
		 */
		public String getType(Uri uri) { return null; }

		public Uri insert(Uri uri, ContentValues values) { return null; }

		public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	@Test
	public void grantedTreeIsVerifiedAndThenWrittenThrough() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// A fresh temporary folder is used each run, and calls is cleared so the final log holds
		// only this test's operations.
		card = Files.createTempDirectory("card").toFile();
		calls.clear();
		// This registers the provider under the authority that the tree Uri below names.
		Robolectric.buildContentProvider(CardProvider.class).create("card.documents");
		// The tree's root document id is "root", which file() maps to the card folder.
		Uri tree = DocumentsContract.buildTreeDocumentUri("card.documents", "root");

		// the write check of the Settings screen leaves nothing behind
		assertTrue(StorageFiles.verifyWriteAccess(context, tree));
		// The check creates and then deletes a probe document through the provider, which the
		// first two log entries show, so the folder is empty again.
		assertEquals(0, card.list().length);

		File file = new File(card, "a.txt");
		// A plain File under the card folder is written through the provider, as the log entry
		// "create a.txt" shows.
		OutputStream out = StorageFiles.openOutputStreamForFile(context, file);
		out.write("alpha".getBytes(StandardCharsets.UTF_8));
		out.close();
		assertEquals("alpha", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertTrue(FileUtils.createDirectory(context, new File(card, "dir")));
		// A move within the same folder reaches the provider as a rename of the document, not as a
		// copy and delete.
		assertTrue(FileUtils.moveFileTo(context, file.getAbsolutePath(), card + "/b.txt"));
		FileUtils.deleteFile(context, new File(card, "b.txt"));
		assertFalse(new File(card, "b.txt").exists());
		assertTrue(new File(card, "dir").isDirectory());
		// The order is the probe's create and delete, then the file, the folder, the rename and
		// the final delete. The delete ids use the "root/" form built by id().
		assertEquals("[create WFE Test, delete root/WFE Test, create a.txt, create dir, rename b.txt, delete root/b.txt]",
				calls.toString());
	}
}
