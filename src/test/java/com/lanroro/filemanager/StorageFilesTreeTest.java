package com.lanroro.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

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

// The SD card outside the primary storage: once its tree is granted, writes go through the DocumentsProvider.
@RunWith(RobolectricTestRunner.class)
public class StorageFilesTreeTest {
	static File card;
	static final List<String> calls = new ArrayList<String>();

	// a document tree over the folder "card"; document ids are "root" and "root/<relative path>"
	public static class CardProvider extends DocumentsProvider {
		private static final String[] COLUMNS = { Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
				Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS };

		public boolean onCreate() { return true; }

		private static File file(String id) { return id.equals("root") ? card : new File(card, id.substring(5)); }

		private static String id(File file) { return file.equals(card) ? "root" : "root/" + card.toPath().relativize(file.toPath()); }

		private static void addRow(MatrixCursor cursor, File file) {
			cursor.addRow(new Object[] { id(file), file.getName(), file.isDirectory() ? Document.MIME_TYPE_DIR : "text/plain",
					file.length(), file.lastModified(), Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_WRITE
					| Document.FLAG_DIR_SUPPORTS_CREATE | Document.FLAG_SUPPORTS_RENAME });
		}

		public Cursor queryRoots(String[] projection) { return new MatrixCursor(COLUMNS); }

		public Cursor queryDocument(String documentId, String[] projection) {
			MatrixCursor cursor = new MatrixCursor(COLUMNS);
			if (file(documentId).exists()) addRow(cursor, file(documentId));
			return cursor;
		}

		public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(COLUMNS);
			for (File child : file(parentId).listFiles()) addRow(cursor, child);
			return cursor;
		}

		public String createDocument(String parentId, String mimeType, String displayName) throws FileNotFoundException {
			calls.add("create " + displayName);
			File target = new File(file(parentId), displayName);
			try {
				if (Document.MIME_TYPE_DIR.equals(mimeType) ? !target.mkdir() : !target.createNewFile()) throw new FileNotFoundException();
			} catch (IOException e) {
				throw new FileNotFoundException();
			}
			return id(target);
		}

		public void deleteDocument(String documentId) { calls.add("delete " + documentId); file(documentId).delete(); }

		public String renameDocument(String documentId, String displayName) {
			calls.add("rename " + displayName);
			File target = new File(file(documentId).getParentFile(), displayName);
			file(documentId).renameTo(target);
			return id(target);
		}

		public boolean isChildDocument(String parentId, String documentId) { return documentId.startsWith(parentId + "/"); }

		public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
			return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
		}
	}

	@Test
	public void grantedTreeIsVerifiedAndThenWrittenThrough() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		card = Files.createTempDirectory("card").toFile();
		calls.clear();
		ProviderInfo info = new ProviderInfo();
		info.authority = "card.documents";
		info.exported = true;
		info.grantUriPermissions = true;
		info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
		Robolectric.buildContentProvider(CardProvider.class).create(info);
		Uri tree = DocumentsContract.buildTreeDocumentUri("card.documents", "root");

		// the write check of the Settings screen leaves nothing behind
		assertTrue(StorageFiles.verifyWriteAccess(context, tree));
		assertEquals(0, card.list().length);

		File file = new File(card, "a.txt");
		OutputStream out = StorageFiles.openOutputStreamForFile(context, file);
		out.write("alpha".getBytes(StandardCharsets.UTF_8));
		out.close();
		assertEquals("alpha", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertTrue(FileUtils.createDirectory(context, new File(card, "dir")));
		assertTrue(FileUtils.moveFileTo(context, file.getAbsolutePath(), card + "/b.txt"));
		FileUtils.deleteFile(context, new File(card, "b.txt"));
		assertFalse(new File(card, "b.txt").exists());
		assertTrue(new File(card, "dir").isDirectory());
		assertEquals("[create WFE Test, delete root/WFE Test, create a.txt, create dir, rename b.txt, delete root/b.txt]",
				calls.toString());
	}
}
