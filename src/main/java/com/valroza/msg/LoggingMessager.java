/*
 * Subclasses the javadoc Messager without adding behaviour; each constructor passes its arguments
 * straight to the matching superclass constructor.
 */
package com.valroza.msg;

import com.sun.tools.javac.util.Context;
import com.sun.tools.javadoc.Messager;

import java.io.PrintWriter;

public class LoggingMessager extends Messager {
    public LoggingMessager(Context context, String programName) {
        super(context, programName);
    }

    /**
     * Lets callers send errors, warnings and notices to three separate writers.
     */
    public LoggingMessager(Context context, String programName, PrintWriter errWriter, PrintWriter warnWriter, PrintWriter noticeWriter) {
        super(context, programName, errWriter, warnWriter, noticeWriter);
    }
}
