package com.dranotro.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Static logger that writes each entry to logcat when debugging is on, and to an app-private file
 * once init() has opened it. If the file cannot be opened, entries reach logcat only.
 */
@SuppressWarnings("SameParameterValue")
public final class L {
    private static final String TAG = "Dranotro";
    /** Maximum chunk length of a single logcat line */
    private static final int sMaxLogSizeLogcat = 4000;
    /** Globally accessible maximum log size file in bytes (256 KB) */
    private static final long sMaxLogSizeFile = 1024 * 256;
    /** Globally accessible maximum log size string returned by getLogContent() in bytes (32 KB) */
    private static final long sMaxLogSizeString = 1024 * 32;
    /** Specifies after how many writes the log file size should be checked (for trimming) */
    private static final long sOverflowCheckInterval = 200;

    private static File sLogFile;
    private static File sLogFileTmp;
    private static BufferedSink sLogStream;
    /**
     * SimpleDateFormat is not thread-safe. It is only used inside the synchronized log(). The
     * stream is used only under the same lock.
     */
    private static final SimpleDateFormat sDateFormatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    private static boolean sDebug = false;
    private static boolean sOverflowEnabled = false;
    /**
     * Counts writes since the last size check. It is reset to 0 at every check.
     */
    private static int sWriteCount = 0;

    private L() {
        // Utility class
    }

    /* INITIALIZATION */
    /**
     * Initialize the log file for the given context and enables the application log (logcat) if debugging is enabled
     *
     * @param context Context to open the log file on
     * @param debug True to enable logcat, false to disable
     */
    public static void init(@NonNull final Context context, boolean debug) {
        sLogFile = context.getFileStreamPath("dranotro_log.txt");
        sLogFileTmp = context.getFileStreamPath("dranotro_log.tmp");
        sDebug = debug;
        // Appending keeps entries from earlier runs. If opening fails, sLogStream stays null and
        // file writes are skipped silently.
        openLogFile(true);
    }

    /**
     * Opens the log file
     *
     * @param append Append to the existing log file instead of overwriting it
     */
    private static void openLogFile(final boolean append) {
        // Does nothing while a stream is open, so callers must close first to reopen in another
        // mode.
        if (sLogStream == null) {
            try {
                sLogStream = append ? Okio.buffer(Okio.appendingSink(sLogFile)) : Okio.buffer(Okio.sink(sLogFile));
            } catch (@SuppressWarnings("ConstantConditions") final IOException ignored) { }
        }
    }

    /** Resets the log file by overwriting it and continuing writing */
    public static synchronized void resetLogFile() {
        closeLogFile();
        // Closing first is required; otherwise the null guard in openLogFile would keep the old
        // appending stream.
        openLogFile(false);
    }

    /** Closes the log file */
    public static synchronized void closeLogFile() {
        if (sLogStream != null) {
            try {
                sLogStream.close();
            } catch (@SuppressWarnings("ConstantConditions") IOException e) { }
            // Cleared even when close() throws, so a later openLogFile() can still open a new
            // stream.
            sLogStream = null;
        }
    }

    /**
     * Enables or disables log overflow. While overflow is enabled, {@link #checkForOverflow()} does not trim the log file
     *
     * @param enabled The enabled state
     */
    public static void enableOverflow(boolean enabled) {
        sOverflowEnabled = enabled;
    }

    /* ACCESS LOG FILE */
    /** Trimmed to {@link #sMaxLogSizeFile} once it grows beyond 125% of this size (unless overflow is enabled) */
    public static synchronized File getLogFile() {
        // Ensure all log entries are flushed when the file is accessed.
        if (sLogStream != null) {
            try {
                sLogStream.flush();
            } catch (@SuppressWarnings("ConstantConditions") final IOException ignored) { }
        }
        return sLogFile;
    }

    /** Max string length: {@link #sMaxLogSizeString}. If log size has been exceeded: Skips oldest entries, returns most recent */
    @NonNull
    public static synchronized String getLogContent() {
        // Ensure logs are flushed when the file is accessed.
        if (sLogStream != null) {
            try {
                sLogStream.flush();
            } catch (@SuppressWarnings("ConstantConditions") final IOException ignored) { }
        }

        String result = "";
        BufferedSource log = null;
        try {
            log = Okio.buffer(Okio.source(sLogFile));
            // Example: a 40960 byte file with the 32768 byte cap skips the first 8192 bytes. The
            // skip counts bytes, so the cut can fall mid-line or inside a multi-byte UTF-8
            // character.
            final long size = sLogFile.length();
            if (size > sMaxLogSizeString) {
                final long skipped = size - sMaxLogSizeString;
                log.skip(skipped);
                result = "[" + skipped + " Bytes omitted]\n\n" + log.readUtf8();
            } else {
                result = log.readUtf8();
            }
        } catch (@SuppressWarnings("ConstantConditions") final IOException ignored) {
            //noinspection EmptyCatchBlock
        } finally {
            if (log != null) try {
                log.close();
            } catch (@SuppressWarnings("ConstantConditions") final IOException ignored) { }
        }
        // Returns an empty string if reading the file fails.
        return result;
    }

    /* DEBUG LEVEL */
    public static void v(String msg) {
        log(Log.VERBOSE, 'V', msg);
    }

    public static void v(String msg, Throwable tr) {
        log(Log.VERBOSE, 'V', msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void d(String msg) {
        log(Log.DEBUG, 'D', msg);
    }

    public static void d(String msg, Throwable tr) {
        log(Log.DEBUG, 'D', msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void i(String msg) {
        log(Log.INFO, 'I', msg);
    }

    public static void i(String msg, Throwable tr) {
        log(Log.INFO, 'I', msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void w(String msg) {
        log(Log.WARN, 'W', msg);
    }

    public static void w(String msg, Throwable tr) {
        log(Log.WARN, 'W', msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void e(String msg) {
        log(Log.ERROR, 'E', msg);
    }

    public static void e(String msg, Throwable tr) {
        log(Log.ERROR, 'E', msg + "\n" + Log.getStackTraceString(tr));
    }

    /* LOGGERS */
    private static synchronized void log(final int logLevel, final char logLevelStr, @NonNull final String msg) {
        if (sDebug) {
            // Write exceeded lines to logcat by separating message
            final int msgLength = msg.length();
            // Splits by characters. Example: 9000 chars print as 0-4000, 4000-8000 and 8000-9000.
            for (int i = 0; i < msgLength; i += sMaxLogSizeLogcat) {
                final int end = Math.min(i + sMaxLogSizeLogcat, msgLength);
                //noinspection WrongConstant
                Log.println(logLevel, TAG, msg.substring(i, end));
            }
        }
        if (sLogStream != null) {
            // Each line looks like "MM-dd HH:mm:ss.SSS D message".
            final String logLine = String.format("%s %c %s\n", sDateFormatter.format(System.currentTimeMillis()), logLevelStr, msg);
            try {
                sLogStream.write(logLine.getBytes());
                // A failed write or trim is ignored, and that entry may be lost from the file.
                checkForOverflow();
            } catch (@SuppressWarnings("ConstantConditions") final IOException ignored) { }
        }
    }
    /**
     * Only called from log(), so it runs under the same lock. On every 200th write it flushes and
     * measures the file. Above 1.25 × 256 KB = 327680 bytes, it keeps only the last 262144 bytes.
     */
    private static void checkForOverflow() throws IOException {
        if (sOverflowEnabled) {
            return;
        }

        // Check overflow
        final long startTime = System.nanoTime();
        ++sWriteCount;
        if (sWriteCount >= sOverflowCheckInterval) {
            sWriteCount = 0;
            sLogStream.flush();
            final long curSize = sLogFile.length();
            if (curSize < (sMaxLogSizeFile * 1.25)) {
                return;
            }

            // Close file stream
            closeLogFile();

            BufferedSource in = null;
            BufferedSink out = null;
            try {
                // Delete temp file if still existing due to previous failures
                if (sLogFileTmp.exists()) {
                    sLogFileTmp.delete();
                }

                // 1. Rename to temp file
                sLogFile.renameTo(sLogFileTmp);

                // 2. Stream existing logfile to new logfile
                in = Okio.buffer(Okio.source(sLogFileTmp));
                // Example: curSize 330000 skips 330000 - 262144 = 67856 bytes. The first kept line
                // may be partial.
                in.skip(curSize - sMaxLogSizeFile);
                out = Okio.buffer(Okio.sink(sLogFile));
                out.writeAll(in);

                // 3. Delete temp file
                sLogFileTmp.delete();
            } finally {
                // Reset stream (failsafe)
                if (in != null) try {
                    in.close();
                } catch (@SuppressWarnings("ConstantConditions") final IOException ignored) { }
                if (out != null) try {
                    out.close();
                } catch (@SuppressWarnings("ConstantConditions") final IOException ignored) { }
                // Runs in finally so file logging resumes even if trimming throws. The exception
                // still reaches log(), which ignores it.
                openLogFile(true);
            }
            // This re-enters log() on the same thread, which the reentrant lock allows.
            // sWriteCount was already reset, so it cannot trigger another trim.
            d("Trimmed Log: From " + curSize + " to " + sLogFile.length() + " in " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime) + "ms");
        }
    }
}
