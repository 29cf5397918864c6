/*
 * Stand-in for JDK 8's com.sun.tools.javadoc.Messager (javadoc's message reporter, gone from
 * JDK 9 on): a javac Log for the named program, with the two constructors that
 * com.valroza.msg.LoggingMessager calls.
 */
package com.sun.tools.javadoc;

import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.Log;

import java.io.PrintWriter;

public class Messager extends Log
{
	protected final String programName;

	/** Messages go to the writers that the context holds (or standard out and error). */
	protected Messager(Context context, String programName)
	{
		super(context);
		this.programName = programName;
	}

	protected Messager(Context context, String programName, PrintWriter errWriter,
			PrintWriter warnWriter, PrintWriter noticeWriter)
	{
		// Unlike JDK 8, javadoc's message bundle is not loaded here.
		super(context, noticeWriter, errWriter);
		this.programName = programName;
		setWriter(WriterKind.WARNING, warnWriter);
		setWriter(WriterKind.NOTICE, noticeWriter);
	}
}
