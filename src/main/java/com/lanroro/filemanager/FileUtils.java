/*
 * Static helpers for the file manager: sizing files and folders, copying, moving, deleting,
 * zipping and unzipping, and reading storage capacity. Most writes branch on the platform SDK
 * level, handing API 21 and above to StorageFiles and using plain java.io below it. After a file
 * is written, moved or removed, scanFile or rescanPath is called so the media scanner hears of the
 * change, and scan failures are caught so they do not fail the main operation. Moves fall back to
 * copy-then-delete built from copyFileWithName and copyRecursiveNamed, which pick a free target
 * through uniqueFileName. Errors mostly become an IOException with a short message, or a false or
 * empty result.
 */
package com.lanroro.filemanager;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.lanroro.fileexplorerwifipro.R;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class FileUtils {
	/**
	 * Sizes at or below this are treated as unknown: formatSize then returns NO_SIZE_TEXT, which
	 * is how the -1 from the external space getters is shown.
	 */
	public static final int INVALID_VALUE = -1;
	public static final String ANDRO_DIR = "100ANDRO";
	/**
	 * Sub-folder of DCIM that findCameraDirectory tries before any other sub-folder.
	 */
	public static final String CAMERA_DIR = "Camera";
	public static final String DCIM_DIR = "DCIM";
	public static final String MEDIA_DIR = "100MEDIA";
	public static final String NO_SIZE_TEXT = "-";
	
	
	/**
	 * Sums file lengths in bytes, descending into sub-folders; a plain file returns its own
	 * length, and a path that is neither file nor folder, or a folder that cannot be listed, adds
	 * 0.
	 */
	public static long computeSize(File file)
	{
		long dir_size= 0l;
		
		if(file.isFile())
			dir_size = file.length();
		else if(file.isDirectory())
		{
			File[] fld_list = file.listFiles();
			if(fld_list!=null){
				for(File item : fld_list)
				{
					if(item.isFile())
					{
						dir_size += item.length();
					}
					else if(item.isDirectory())
						dir_size += computeSize(item);
				}
			}
		}
		return dir_size;
	}
	
	/**
	 * Picks DCIM/Camera if it directly holds a file with an extension from the picture list, else
	 * the first non-hidden direct sub-folder of DCIM holding such a file, else DCIM itself on SDK
	 * 8 and above. On older SDKs, when nothing matches, or on any exception it returns null.
	 */
	public static File findCameraDirectory(Context context)
	{
		File dirDcim = null;
		File dirCamera = null;
		try
		{
			Vector<File> list = new Vector<File>();
			
			// Build.VERSION.SDK is a string, so it is parsed before comparing; SDK 8 and above get
			// DCIM from StorageDirs, older versions build it from the external storage path.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 8) {
				dirDcim = StorageDirs.getDcimDirectory();
				if (dirDcim.exists() && dirDcim.isDirectory()) {
					list.add(dirDcim);
				}
				else {
					dirDcim = null;
				}
			}
			else {
				File dirExtDcim = new File(FileUtils.getExternalStoragePath() + "/DCIM");
				if (dirExtDcim.exists() && dirExtDcim.isDirectory()) {
					list.add(dirExtDcim);
				}
				// Keeping dirDcim null here means the final fallback returns null rather than DCIM
				// on old SDKs.
				dirDcim = null;
			}
			
			if (list.size() > 0)
			{
				// list holds at most one folder, and putting dirCamera == null in each loop
				// condition stops every loop at the first match.
				for (int i = 0; i < list.size() && dirCamera == null; i++) {
					File dcim = list.get(i);
					if (dcim.exists() && dcim.isDirectory()) {
						File camera = new File(dcim.getAbsolutePath() + "/" + CAMERA_DIR);
						if (camera.exists() && camera.isDirectory()) {
							// With "*" and bRecurse false, only the direct children of Camera are
							// listed, files and folders alike.
							WildcardFileFilter fileFilter = new WildcardFileFilter("*", IOCase.INSENSITIVE);
							Vector<File> cameraList = new Vector<File>();
							cameraList.addAll(FileUtils.listFilesRecursive(camera, fileFilter, false));
							if (cameraList.size() > 0) {
								for (int iCam = 0; iCam < cameraList.size() && dirCamera == null; iCam++) {
									File fileCam = cameraList.get(iCam);
									if (fileCam.exists() && fileCam.isFile() && FileUtils.hasExtension(fileCam, context.getResources().getStringArray(R.array.picture))) {
										dirCamera = camera;
									}
								}
							}
						}
						if (dirCamera == null) {
							// Otherwise take the first visible sub-folder that holds a picture
							WildcardFileFilter fileFilter = new WildcardFileFilter("*", IOCase.INSENSITIVE);
							Vector<File> dirs = new Vector<File>();
							dirs.addAll(FileUtils.listFilesRecursive(dcim, fileFilter, false));
							if (dirs.size() > 0) {
								for (int iDir = 0; iDir < dirs.size() && dirCamera == null; iDir++) {
									camera = dirs.get(iDir);
									// Names starting with a dot count as hidden and are passed
									// over; files in the listing fail the isDirectory check.
									if (camera.exists() && camera.isDirectory() && !camera.getName().startsWith(".")) {
										Vector<File> cameraList = new Vector<File>();
										cameraList.addAll(FileUtils.listFilesRecursive(camera, fileFilter, false));
										if (cameraList.size() > 0) {
											for (int iCam = 0; iCam < cameraList.size() && dirCamera == null; iCam++) {
												File fileCam = cameraList.get(iCam);
												if (fileCam.exists() && fileCam.isFile() && FileUtils.hasExtension(fileCam, context.getResources().getStringArray(R.array.picture))) {
													dirCamera = camera;
												}
											}
										}
									}
								}
							}
							
						}
					}
				}//...for
			}
			list.clear();
			// No picture folder found: fall back to DCIM, which is null on old SDKs or when DCIM
			// is missing.
			if (dirCamera == null) {
				dirCamera = dirDcim;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			dirCamera = null;
		}
		return dirCamera;
	}
	
	/**
	 * Divides by 1024 at each step and rounds to two decimals, stopping at the first unit below
	 * 1024 or at GB. For example 1536 becomes 1.5 and gives "1.5 KB", and 500 gives "500.0 bytes"
	 * because a float is concatenated; negative sizes give NO_SIZE_TEXT.
	 */
	public static String formatSize(long size)
	{
		String hrSize = NO_SIZE_TEXT;

		if(size>INVALID_VALUE)
		{
			float bytes = size;
			
			// break scale leaves the block with hrSize holding the last unit reached; values past
			// 1024 GB still show in GB.
			scale: {
				hrSize = bytes+" bytes";
				
				if(bytes<1024)
					break scale;
				
				float k = bytes/1024.0f;
				// Math.round works in double and returns a long, and dividing by 100.0f keeps two
				// decimals, so 1.23456 becomes 1.23.
				bytes = Math.round(k*100.0)/100.0f;
				
				hrSize = bytes+" KB";
				
				if(bytes<1024)
					break scale;
				
				k = bytes/1024.0f;
				bytes = Math.round(k*100.0)/100.0f;
				
				hrSize = bytes+" MB";
				
				if(bytes<1024)
					break scale;
				
				k = bytes/1024.0f;
				bytes = Math.round(k*100.0)/100.0f;
				
				hrSize = bytes+" GB";
			}
		}

		return hrSize;	    
	}
	
	/**
	 * newName is a full path; uniqueFileName prefixes "(n) " when it is taken, so an existing file
	 * at that path is not overwritten.
	 */
	public static String copyFileWithName(Context context, File source, String newName) throws IOException
	{
		File destFile = new File(uniqueFileName(newName));
		return copyFile(context, source, destFile);
	}

	/**
	 * With a null zipOut, creates a uniquely named folder.zip next to the folder and closes it
	 * when done; with a stream, adds the folder's files to it. Entry names are relative to
	 * destination, or to the folder itself when destination is null, so zipping /sdcard/Music
	 * gives "a.mp3" with no destination and "Music/a.mp3" with destination /sdcard. Returns the
	 * archive path from the top call and an empty string from nested ones.
	 */
	public static String zipDirectory(Context context, String directory, File destination, ZipOutputStream zipOut)
	{
		try
		{
			// Only the call that receives no stream creates and later closes the archive; nested
			// calls share the stream and leave it open.
			boolean bIsFirstLoop = zipOut == null;
			String outZip = "";
			File rootDir = new File(directory);
			
			if (bIsFirstLoop)
			{
				outZip = uniqueFileName(rootDir.getAbsolutePath() + ".zip");				
				File outputZipFile = new File(outZip);
				
				if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 21) {
					zipOut = new ZipOutputStream(StorageFiles.openOutputStreamForFile(context, outputZipFile));
				}
				else {
					zipOut = new ZipOutputStream(new FileOutputStream(outputZipFile));
				}
			}
			
			// Recursive calls pass rootDestination down, so entries deep in the tree stay relative
			// to the top folder.
			File rootDestination = destination != null ? destination : rootDir;
			byte[] buffer = new byte[1024];
			
			// get a listing of the directory content
			File[] dirList = rootDir.listFiles();
			// Set when the folder is empty or cannot be listed; the placeholder file does not
			// exist on disk, so its entry is written with no data.
			boolean bIsDummy = false;
			if (dirList == null || dirList.length == 0) {
				// an empty folder gets a placeholder entry so that it appears in the archive
				bIsDummy = true;
				dirList = new File[1];
				dirList[0] = new File(directory + "/" + "empty.txt");
			}
			
			// loop through dirList, and zip the files
			for (File f : dirList) {
				if (f.isDirectory()) {
					// if the File object is a directory, call this
					// function again to add its content recursively
					zipDirectory(context, f.getAbsolutePath(), rootDestination, zipOut);
				}
				else
				{
					// if the File object is a file, zip it
					int iPathLen = 0;
					// The prefix to strip is "/" for a root destination, otherwise the destination
					// path plus its separator: /sdcard gives 8 characters, turning
					// /sdcard/Music/a.mp3 into "Music/a.mp3".
					if (rootDestination.getAbsolutePath().equalsIgnoreCase("/"))
					{
						iPathLen = 1;
					}
					else
					{
						iPathLen = rootDestination.getAbsolutePath().length() + 1;
					}
					
					ZipEntry fEntry = new ZipEntry(f.getAbsolutePath().substring(iPathLen));
					// Keeps the file's modification time in the archive entry.
					fEntry.setTime(f.lastModified());
					// Add ZIP entry to output stream.
					zipOut.putNextEntry(fEntry);
					if (!bIsDummy)
					{
						// Transfer bytes from the file to the ZIP file
						InputStream in = new FileInputStream(f);
						int len = 0;
						// Copies in 1024-byte chunks until read returns -1 at the end of the file.
						while ((len = in.read(buffer)) > 0) {
							zipOut.write(buffer, 0, len);
						}
						in.close();
					}
					// Complete the entry
					zipOut.closeEntry();			
				}
			}
			
			// Complete the ZIP file
			if (bIsFirstLoop)
				zipOut.close();
			
			return outZip;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Reached only after an exception; sneakyThrow lets the checked IOException escape
		// although the method declares none, and the throw keyword tells the compiler the method
		// does not fall through.
		throw sneakyThrow(new IOException("Zip failed!"));
	}
	
	/**
	 * Zips the given files and folders into destination/yyyy-MM-dd HH.mm.ss.zip, or into the
	 * caller's stream when one is given. Entry names drop the first destination-length-plus-one
	 * characters of each path, so the items are expected to sit under destination. Folders go
	 * through zipDirectory with the same destination and stream. Any failure ends in IOException
	 * with the cause dropped.
	 */
	public static String zipFiles(Context context, File[] files, File destination, ZipOutputStream zipOut)
    {
		try
		{
			boolean bIsFirstLoop = zipOut == null;
			String outZip = "";
			
			if (bIsFirstLoop)
			{
				outZip = destination.getAbsolutePath() + "/" + timestampName() + ".zip";
				File outputZipFile = new File(outZip);
			
				if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 21) {
					zipOut = new ZipOutputStream(StorageFiles.openOutputStreamForFile(context, outputZipFile));
				}
				else {
					zipOut = new ZipOutputStream(new FileOutputStream(outputZipFile));
				}
			}
			byte[] buffer = new byte[1024];
			
			// loop through the files, and zip them
			for (File f : files) {
				if (f.isDirectory()) {
					// if the File object is a directory, add its content recursively
					zipDirectory(context, f.getAbsolutePath(), destination, zipOut);
				}
				else
				{
					// if the File object is a file, zip it
					int iPathLen = 0;
					if (destination.getAbsolutePath().equalsIgnoreCase("/"))
					{
						iPathLen = 1;
					}
					else
					{
						iPathLen = destination.getAbsolutePath().length() + 1;
					}
					
					ZipEntry fEntry = new ZipEntry(f.getAbsolutePath().substring(iPathLen));
					fEntry.setTime(f.lastModified());
					// Add ZIP entry to output stream.
					zipOut.putNextEntry(fEntry);
					// Transfer bytes from the file to the ZIP file
					InputStream in = new FileInputStream(f);
					int len = 0;
					while ((len = in.read(buffer)) > 0) {
						zipOut.write(buffer, 0, len);
					}
					in.close();
					// Complete the entry
					zipOut.closeEntry();			
				}
			}
			
			// Complete the ZIP file
			if (bIsFirstLoop)
				zipOut.close();
			
			return outZip;
		}
		catch(Exception ex)
		{
		}
		throw sneakyThrow(new IOException("Zip failed!"));
    }
	
	/**
	 * Returns fileName unchanged when nothing exists there, else tries "(2) name", "(3) name" and
	 * so on in the same folder: with a.txt and (2) a.txt present, /sdcard/a.txt becomes
	 * /sdcard/(3) a.txt. On an exception the last name tried is returned.
	 */
	public static String uniqueFileName(String fileName)
	{
		try
		{
			File f = new File(fileName);
			String newName = f.getName();
			String parent = f.getParent() + "/";
			long i = 2;
			
			// prefix "(n) " until the name is free
			while (f.exists()) {
				fileName = parent + "(" + i + ") " + newName;
				f = new File(fileName);
				i++;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();			
		}
		return fileName;
	}
	
	/**
	 * Collects children of path that pass filter, or all of them when filter is null, and with
	 * bRecurse also matches beneath each sub-folder; a folder is searched whether or not it passed
	 * the filter itself. A path that cannot be listed yields an empty collection.
	 */
	public static Collection<File> listFilesRecursive(File path, FilenameFilter filter, boolean bRecurse)
    {
        Vector<File> result = new Vector<File>();
        File[] list = path.listFiles();
        
        if (list != null)
        {
	        for (File f : list) {
	        	if (filter == null || filter.accept(path, f.getName())) {
	        	    result.add(f);
	        	}
	        	if (bRecurse && f.isDirectory()) {
	        	    result.addAll(listFilesRecursive(f, filter, bRecurse));
	        	}
	        }
        }
        return result;
    }
	
	/**
	 * Adds or removes the .nomedia marker, then broadcasts ACTION_MEDIA_MOUNTED for the external
	 * storage root to trigger a rescan. A failed broadcast is only logged, while a failed marker
	 * change becomes an IOException.
	 */
	public static void setNoMediaAndRescan(Context context, File path, boolean bNoMedia) throws IOException 
	{
		try
		{
			FileUtils.setNoMediaFlag(context, path, bNoMedia);

			// Ask the media scanner to rescan the external storage.
			try{
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + getExternalStoragePath()))); 
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			
			return;			
		}
		catch (Exception ex) {
		}

		throw new IOException("Manage .nomedia and rescan failed!");
	}
	
	public static boolean isExternalStorageMounted()
    {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	/**
	 * Returns true when the folder was created or something already exists at path; on API 21 and
	 * above the result comes from StorageFiles. Below that, mkdirs also creates missing parents,
	 * and an exception leaves false.
	 */
	public static boolean createDirectory(Context context, File path)
	{
		boolean bDone = false;
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 21) {
			bDone = StorageFiles.createDirectory(context, path);
		}
		else {
			try
			{
				if(!path.exists()) {
					bDone = path.mkdirs();
				}
				else {
					bDone = true;
				}
			}
			catch(Exception ex)
			{
			}
		}
		return bDone;
	}
	
	/**
	 * Renames source to destFile, using a "(n) " name when destFile is taken, and returns whether
	 * the rename worked; any exception gives false. The old path is rescanned and the new one
	 * scanned whatever the rename result.
	 */
	public static boolean moveFile(Context context, File source, File destFile)
	{
		boolean bDone = false;
		try
		{
			if (source.exists())
			{
				// Paths equal apart from case count as a move onto itself: success with nothing
				// done.
				if (source.getAbsolutePath().equalsIgnoreCase(destFile.getAbsolutePath()))
				{
					bDone = true;
				}
				else
				{
					File newDestFile = destFile;
					
					if (newDestFile.exists())
						newDestFile = new File(FileUtils.uniqueFileName(destFile.getAbsolutePath()));
					
					if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 21) {
						bDone = StorageFiles.renameFile(context, source, newDestFile);
					}
					else {
						bDone = source.renameTo(newDestFile);
					}
					
					try
					{
						rescanPath(context, source.getAbsolutePath(), null);
					}
					catch (Exception ex)
					{
					}
					
					try
					{
						scanFile(context, newDestFile.getAbsolutePath(), null);
					}
					catch (Exception ex)
					{
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		
		return bDone;
	}
	
	public static boolean createDirectory(Context context, String path)
	{
		return createDirectory(context, new File(path));
	}
	
	/**
	 * Both strings are full paths; a taken target is replaced by a unique name inside moveFile.
	 */
	public static boolean moveFileTo(Context context, String source, String target)
	{
		return moveFile(context, new File(source), new File(target));
	}
	
	/**
	 * Compares the extension with each entry ignoring case, so PHOTO.JPG matches "jpg"; the first
	 * match ends the search.
	 */
	public static boolean hasExtension(File file, String[] extensions)
	{
		boolean bFound = false;
		String fileExt = getExtension(file);
		for (String ext : extensions) {
			if (fileExt.equalsIgnoreCase(ext)) {
				bFound = true;
				break;
			}
		}
		return bFound;
	}
	
	/**
	 * Used bytes are (total blocks minus available blocks) times block size, multiplied as long:
	 * 600 used blocks of 4096 bytes give 2,457,600.
	 */
	public static long getUsedSpace(File path)
	{
		StatFs stat = new StatFs(path.getAbsolutePath());
		long blockSize = stat.getBlockSize();
		long usedBlocks = stat.getBlockCount() - stat.getAvailableBlocks();
		long usedSize = usedBlocks * blockSize;
		return usedSize;
	}
	
	public static String getExternalStoragePath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
		
	/**
	 * Streams source into destFile in 1024-byte chunks, replacing its content; on API 21 and above
	 * the output stream comes from StorageFiles. On error both streams are closed quietly and a
	 * plain IOException is thrown. On success the destination is handed to the media scanner and
	 * its absolute path returned.
	 */
	public static String copyFile(Context context, File source, File destFile) throws IOException
	{
		String destName = destFile.getAbsolutePath();
		InputStream in = null;
		OutputStream out = null;
		
		try {
			in = new FileInputStream(source);
			
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 21) {
				out = StorageFiles.openOutputStreamForFile(context, destFile);
			}
			else {
				out = new FileOutputStream(destFile);
			}
			
			byte[] buf = new byte[1024];
			int len;
			
			while ((len = in.read(buf)) > 0) {
			    out.write(buf, 0, len);			 
			}
			in.close();
			out.close();				
		}
		catch (Exception ex)
		{
			IOUtils.closeQuietly(in, out);
			throw new IOException("File copy failed!");
		}
		
		try
		{
			scanFile(context, destName, null);
		}
		catch (Exception ex)
		{
		}
		return destName;
	}
	
	/**
	 * Moves file to newName, a full path made unique first. Below API 21 a rename is tried, and on
	 * success the new path is scanned, the old one rescanned and the new path returned. Otherwise
	 * it copies to newName and deletes the original; if that throws, destFile is removed and the
	 * copy-and-delete runs once more outside the try, so a second failure reaches the caller.
	 */
	public static String moveFileToName(Context context, File file, String newName) throws IOException
	{
		String sourcePath = file.getAbsolutePath();
		File destFile = new File(FileUtils.uniqueFileName(newName));
		
		try
		{
			// from API 21 on the file is always copied and then deleted
			boolean bRenamed = false;
			if (Integer.parseInt(android.os.Build.VERSION.SDK) < 21)
			{
				bRenamed = file.renameTo(destFile);
			}
			// On API 21 and above bRenamed stays false, so control goes straight to
			// copy-and-delete.
			if (bRenamed)
			{
				// newName now holds the unique path actually used, which is what the caller gets
				// back.
				newName = destFile.getAbsolutePath();
				
				try
				{
					scanFile(context, newName, null);
				}
				catch (Exception ex)
				{
				}
				
				try
				{
					rescanPath(context, sourcePath, null);
				}
				catch (Exception ex)
				{
				}
				return newName;
			}
			String copied = copyFileWithName(context, file, newName);
			deleteFile(context, file);
			return copied;
		}
		catch (Exception ex)
		{
			// the partial first copy is not kept
			deleteFile(context, destFile);
		}
		// a failed attempt is retried once
		String copied = copyFileWithName(context, file, newName);
		deleteFile(context, file);
		return copied;
	}
	
	/**
	 * Returns the text after the last backslash if there is one, else after the last slash, else
	 * the whole path: "dir/sub/a.txt" gives "a.txt" and "a/b\c/d" gives "c/d". A null path fails
	 * inside the try and is reported as IOException.
	 */
	public static String extractFileName(String path) throws IOException
	{
		try
		{
			int iLastSlash = path.lastIndexOf("\\");
			if (iLastSlash > -1)
			{
				path = path.substring(iLastSlash + 1);
			}
			else
			{
				iLastSlash = path.lastIndexOf("/");
				if (iLastSlash > -1)
				{
					path = path.substring(iLastSlash + 1);
				}
			}
			return path;
		}
		catch (Exception ex)
		{
			throw new IOException("File name extraction failed!");
		}
	}
	
	/**
	 * Rescans the path, then deletes it; both steps swallow their errors, so the method never
	 * throws and reports nothing about the outcome.
	 */
	public static void deleteFile(Context context, File file)
	{
		try
		{
			rescanPath(context, file.getAbsolutePath(), null);
		}
		catch (Exception ex)
		{
		}
		try
		{
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 21) {
				StorageFiles.deleteFile(context, file);
			}
			else {
				file.delete();
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Creates an empty .nomedia file in the folder when bNoMedia is true and deletes it when
	 * false, doing nothing if it is already in that state or if path is not a folder. Exceptions
	 * become IOException.
	 */
	public static void setNoMediaFlag(Context context, File path, boolean bNoMedia) throws IOException 
	{
		try
		{
			if(path.isDirectory())
			{
				File nomediaFile = new File(path.getAbsolutePath() + "/.nomedia");
				
				if(bNoMedia)
				{
					if (!nomediaFile.exists()) {
						if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 21) {
							StorageFiles.createFile(context, nomediaFile);
						}
						else {
							nomediaFile.createNewFile();
						}
					}
				}
				else {
					if (nomediaFile.exists()) {
						if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 21) {
							StorageFiles.deleteFile(context, nomediaFile);
						}
						else {
							nomediaFile.delete();
						}
					}
				}
			}
			return;			
		}
		catch (Exception ex) {
		}

		throw new IOException("Manage .nomedia failed!");
	}	
	
	/**
	 * Hands an existing path to the media scanner unless a folder above it, up to the filesystem
	 * root, holds a .nomedia file; a missing path does nothing. connect() on
	 * MediaScannerConnection returns at once, so the scan itself happens later through the
	 * MediaScanner client.
	 */
	public static void scanFile(Context context, String path, String mime)
	{
		File file = new File(path);
		if (file.exists()) {
			
			boolean bIsHidden = false;
			// check for no-media
			File currdir = file.getParentFile();
			
			while (currdir!=null && !bIsHidden) {
				// check presence of a '.nomedia' file;
				File nomedia = new File(currdir.getAbsolutePath()+"/.nomedia");
				if (nomedia.exists()) {
					bIsHidden=true;
					break;
				}
				currdir = currdir.getParentFile();
			}
			
			if (!bIsHidden) {
				MediaScanner mediaScanner = new MediaScanner(path, mime); 
				mediaScanner.scanner = new MediaScannerConnection(context,mediaScanner);
				mediaScanner.scanner.connect();
			}
		}
	}
	
	/**
	 * Total bytes under file: folders sum their children recursively, a folder that cannot be
	 * listed counts as 0, and anything else uses length(), which is 0 for a missing path.
	 */
	public static long getSize(File file)
	{
		long dir_size= 0;
		
		if(file.isDirectory())
		{
			File[] fld_list = file.listFiles();
			for(File item : fld_list != null ? fld_list : new File[0])
			{
				dir_size += getSize(item);
			}
		}
		else
			dir_size = file.length();
		
		return dir_size;		
	}
 
	public static String getDataPath()
	{
		return Environment.getDataDirectory().getAbsolutePath();
	}

	/**
	 * Copies a file, or a folder tree depth-first, to destFile and returns its path, creating each
	 * folder before its contents. A failed create, an unlistable folder or any error in a nested
	 * copy ends the whole copy with "Directory copy failed!", and items already copied stay where
	 * they are.
	 */
	public static String copyRecursive(Context context, File source, File destFile) throws IOException
	{
		try
		{
			String target = destFile.getAbsolutePath();
			// check if source is file
			if(!source.isDirectory())
			{
				copyFile(context, source,destFile);
			}
			else
			{
				// else copy directory and list the files
				if(!createDirectory(context, destFile))
				{
					throw new IOException("Could not create directory!");
				}
				
				String[] fileList = source.list();
				for (String item : fileList)
				{
					copyRecursive(context, new File(source, item), new File(destFile, item));
				}
			}
			return target;
		}
		catch (Exception ex)
		{
		}
		throw new IOException("Directory copy failed!");
	}
	
	/**
	 * newName is a full path made unique first, so the copy never lands inside an existing folder
	 * of that name.
	 */
	public static String copyRecursiveNamed(Context context, File dirPath, String newName) throws IOException
	{
		File destFile = new File(FileUtils.uniqueFileName(newName));
		return copyRecursive(context, dirPath, destFile);
	}
	
	/**
	 * Deletes children depth-first, folders recursively and files through deleteFile, then the
	 * folder itself. currItem must be a folder: for a plain file listFiles returns null, the loop
	 * throws, and the call ends in IOException without deleting anything.
	 */
	public static void deleteRecursive(Context context, File currItem) throws IOException
	{
		try
		{
			for (File file : currItem.listFiles())
				if(file.isDirectory())
					deleteRecursive(context, file);
				else {
					deleteFile(context, file);
				}
			
			if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 21) {
				StorageFiles.deleteFile(context, currItem);
			}
			else {
				currItem.delete();
			}
			
			return;
		}
		catch (Exception ex)
		{
		}
		throw new IOException("Directory delete failed!");
	}
	
	/**
	 * Starts a MediaScanAndDelete client on a new scanner connection; called for paths that are
	 * being deleted or moved away.
	 */
	public static void rescanPath(Context context, String path, String mime)
	{
		MediaScanAndDelete scanner = new MediaScanAndDelete(context, path, mime); 
		scanner.scanner = new MediaScannerConnection(context,scanner);
		scanner.scanner.connect();
	}
	
	/**
	 * Both factors are cast to long before multiplying, since 1,000,000 blocks of 4096 bytes
	 * already exceed the int range.
	 */
	public static long getAvailableDataSpace()
	{
		StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		long bytesAvailable = (long)stat.getAvailableBlocks() * (long)stat.getBlockSize();
		return bytesAvailable;
	}
	
	/**
	 * Same plan as moveFileToName for folders: rename below API 21, otherwise copy the tree to a
	 * unique newName and delete the original. copied is set only once the copy has finished, which
	 * lets the catch tell a failed delete from a failed copy.
	 */
	public static String moveDirectory(Context context, File dirPath, String newName) throws IOException
	{
		String sourcePath = dirPath.getAbsolutePath();
		File destFile = new File(FileUtils.uniqueFileName(newName));
		String copied = null;
		
		try
		{
			// from API 21 on the folder is always copied and then deleted
			boolean bRenamed = false;
			if (Integer.parseInt(android.os.Build.VERSION.SDK) < 21)
			{
				bRenamed = dirPath.renameTo(destFile);
			}
			if (bRenamed)
			{
				newName = destFile.getAbsolutePath();
				
				try
				{
					scanFile(context, newName, null);
				}
				catch (Exception ex)
				{
				}
				
				try
				{
					rescanPath(context, sourcePath, null);
				}
				catch (Exception ex)
				{
				}
				return newName;
			}
			copied = copyRecursiveNamed(context, dirPath, newName);
			deleteRecursive(context, dirPath);
			return copied;
		}
		catch (Exception ex)
		{
			// the folder is copied whole: a second copy would not mend a failed delete
			if (copied != null)
				throw ex;
			// the partial first copy is not kept
			if (destFile.exists())
				deleteRecursive(context, destFile);
		}
		// a failed copy is retried once
		copied = copyRecursiveNamed(context, dirPath, newName);
		deleteRecursive(context, dirPath);
		return copied;
	}
	
	/**
	 * Formats the last-modified time in the default locale and time zone; a missing file has
	 * lastModified 0 and so shows the epoch start.
	 */
	public static String formatModifiedDate(File path)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date(path.lastModified()));
	}
	
	/**
	 * Extracts each entry into the folder holding the archive, keeping entry paths, creating
	 * folders as needed, replacing existing files and scanning each one written. Entries whose
	 * canonical path leaves that folder are skipped. Any failure aborts with "Unzip failed!", and
	 * the finally block closes the streams and the archive.
	 */
	public static void unzip(Context context, File zipfile) throws IOException
	{
		ZipFile zFile = null;
		InputStream in = null;
		OutputStream out = null;
		try
		{
			zFile = new ZipFile(zipfile);
			byte[] buf = new byte[1024];

			String targetDir = zipfile.getAbsoluteFile().getParentFile().getCanonicalPath();
			// The trailing separator stops a sibling such as /sdcard/dl2 from passing the prefix
			// check for /sdcard/dl.
			if (!targetDir.endsWith(File.separator))
				targetDir += File.separator;

			Enumeration entries = zFile.getEntries();

			while (entries.hasMoreElements())
			{
			    ZipEntry entry = (ZipEntry) entries.nextElement();
			    File entryDestination = new File(zipfile.getParent(), entry.getName());
			    
			    // skip entries that would end up outside the archive's folder
			    if (!entryDestination.getCanonicalPath().startsWith(targetDir))
			    	continue;
			    
			    // A folder entry that already exists needs nothing; file entries get their parent
			    // folders created first because entries may come in any order.
			    if (entry.isDirectory() && !entryDestination.exists())
			    {
			    	entryDestination.mkdirs();
			    }
			    else if (!entry.isDirectory())
			    {
			    	if (!entryDestination.getParentFile().exists())
			    	{
			    		entryDestination.getParentFile().mkdirs();
			    	}
			    	
			    	in = zFile.getInputStream(entry);
			    	
			    	if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 21) {
			    		out = StorageFiles.openOutputStreamForFile(context, entryDestination);
			    	}
			    	else {
			    		out = new FileOutputStream(entryDestination);
			    	}
			    	
			    	int len;
			    	while ((len = in.read(buf)) > 0) {
			    	    out.write(buf, 0, len);			 
			    	}
			    	// Each entry's streams are closed here; the finally block covers the ones left
			    	// open when an exception breaks the loop.
			    	in.close();
			    	out.close();
			    	try {
			    		scanFile(context, entryDestination.getAbsolutePath(), null);
			    	}
			    	catch (Exception ex) {
					}
			    }
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new IOException("Unzip failed!");
		}
		finally
		{
			IOUtils.closeQuietly(in, out, zFile);
		}
	}
	
	/**
	 * Returns the text after the last dot, or an empty string for folders, names with no dot, a
	 * dot only at the start (".nomedia") or only at the end ("a."); "archive.tar.gz" gives "gz".
	 */
	public static String getExtension(File file) {
		String ret = "";
		try
		{
			String fullName = file.getName();

			// get file extension
			int pos = fullName.lastIndexOf('.');
			
			if(file.isDirectory())
				ret = "";
			else if (pos > 0 && pos < fullName.length() - 1) // there is '.'
				ret = fullName.substring(pos + 1);
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}
	
	public static long getDataTotalSpace()
	{
		StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Block size and count are held as long before multiplying, so large partitions do not
		// overflow.
		long totalSize = totalBlocks * blockSize;
		return totalSize;	
	}
	
	public static long getExternalTotalSpace()
	{
		long totalSize = 0;
		
		// -1 marks unmounted storage, which formatSize shows as NO_SIZE_TEXT.
		if(!isExternalStorageMounted())
			totalSize = -1;
		else
		{
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			totalSize = totalBlocks * blockSize;
		}
		return totalSize;	
	}
	
	public static long getExternalAvailableSpace()
	{
		long availableSize = 0;
		
		// Unmounted storage gives -1, like getExternalTotalSpace; the factors are cast to long
		// before multiplying.
		if(!isExternalStorageMounted())
			availableSize = -1;
		else
		{
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			long bytesAvailable = (long)stat.getAvailableBlocks() * (long)stat.getBlockSize();
			availableSize = bytesAvailable;
		}
		return availableSize;
	}
	
	public static String timestampName() {
		// Current time to the second, with dots instead of colons; zipFiles uses it to name new
		// archives.
		return new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date());
	}
	
	public static String timestampNameMillis() {
		// Same pattern with milliseconds appended after a dot.
		return new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS").format(new Date());
	}
	
	// throws a checked exception from a method that does not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so no check happens and the checked exception leaves
		// unchanged; the RuntimeException return type only lets callers write throw
		// sneakyThrow(...).
		throw (T) thrown;
	}
}
