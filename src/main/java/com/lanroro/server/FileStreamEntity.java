/*
 * An HTTP entity of unknown length whose body is a zip archive, built either from a file selection
 * or from a directory path string. writeTo wraps the response stream in a ZipOutputStream and
 * hands it to FileUtils, while getContent returns a pipe fed by another thread. The streaming flag
 * stays false until the body has been written or consumeContent is called.
 */
package com.lanroro.server;

import org.apache.tools.zip.ZipOutputStream;

import com.lanroro.filemanager.FileUtils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.http.entity.AbstractHttpEntity;

public class FileStreamEntity extends AbstractHttpEntity
{

	private final Context context;
	private File[] files;
	private File file;
	private boolean streaming;
	private String content;

	public FileStreamEntity(final Context context, final File[] files,
			final File file)
	{
		this.context = context;
		this.files = files;
		this.file = file;
		this.content = null;
		this.streaming = false;
	}

	public FileStreamEntity(final Context context, final String content)
	{
		this.context = context;
		this.files = null;
		this.file = null;
		this.content = content;
		this.streaming = false;
	}

	public void consumeContent()
	{
		this.streaming = true;
	}

	public InputStream getContent() throws IOException
	{
		// The content is written on a separate thread into a pipe read by the caller
		final PipedInputStream in = new PipedInputStream();
		PipedOutputStream out;
		out = new PipedOutputStream(in);
		new Thread(new PipeWriter(this, out)).start();
		return in;
	}

	/**
	 * Returning -1 tells HTTP code the length is unknown, because the archive is produced while it
	 * is being sent.
	 */
	public long getContentLength()
	{
		return -1;
	}

	public boolean isRepeatable()
	{
		return false;
	}

	public boolean isStreaming()
	{
		return this.streaming;
	}

	public void writeTo(final OutputStream outstream) throws IOException
	{
		ZipOutputStream output = new ZipOutputStream(outstream);
		if (this.content == null)
		{
			FileUtils.zipFiles(this.context, this.files, this.file, output);
		} 
		else
		{
			FileUtils.zipDirectory(this.context, this.content, null, output);
		}
		this.streaming = true;
		// finish() completes the archive without closing outstream, so closing that stream is left
		// to the caller.
		output.finish();
	}

}
