/*
 * Runs shell commands, either directly or through a su shell, and installs raw resources as
 * executables in the app's private files. IS_ROOTED picks between the two ways in
 * executeCommandBothWays. compareOutput runs a command through su and checks whether its first
 * output line equals an expected string.
 */
package com.dranotro.utils.ext.execute;

import android.content.Context;

import com.dranotro.utils.L;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public final class NativeUtils {
	/**
	 * Computed once at class load and checks only whether an su binary exists at these two paths,
	 * not whether su access is granted.
	 */
	public static final boolean IS_ROOTED = new File("/system/xbin/su").exists() || new File("/system/bin/su").exists();

	private NativeUtils() {
	}

	public static boolean compareOutput(final String executable,
			final String expected) {
		boolean matches = false;
		// The "exit" line ends the shell after the command, so reading reaches end of output
		// instead of waiting on an open shell.
		final Process process = executeSuCommand(executable, "exit");

		if (process != null) {
			final BufferedSource source = Okio.buffer(Okio.source(process
					.getInputStream()));
			try {
				final String line = source.readUtf8Line();
				// No output at all yields a null line and so a mismatch.
				matches = line != null && line.equals(expected);
			} catch (final IOException e) {
				// unreadable output counts as a mismatch
			} finally {
				Util.closeQuietly(source);
			}
		}
		return matches;
	}

	public static void copyFile(final Context context, final int resourceId, final String name) {
		Source source = null;
		BufferedSink sink = null;
		try {
			source = Okio.source(context.getResources().openRawResource(
					resourceId));
			sink = Okio.buffer(Okio
					.sink(context.openFileOutput(name, Context.MODE_PRIVATE)));
			sink.writeAll(source);

			// Marking the file executable happens after the copy; its failure is logged through
			// the same catch as I/O errors, and callers get no result either way.
			if (!context.getFileStreamPath(name).setExecutable(true)) {
				throw new IOException("Could not make " + name + " executable");
			}
		} catch (final IOException e) {
			L.e("Could not copy executable", e);
		} finally {
			Util.closeQuietly(source);
			Util.closeQuietly(sink);
		}
	}

	public static Process executeCommandBothWays(final String command) {
		// Through su no "exit" line is sent, so the returned shell stays open for more input.
		return IS_ROOTED ? executeSuCommand(command) : executeCommand(command);
	}

	public static Process executeSuCommand(final String... command) {
		L.d("Execute (SU): " + Arrays.toString(command));
		Process process = null;
		try {
			// Each command is written as one line on the su shell's stdin. Stdin is flushed but
			// left open, and the process is returned without waiting, so callers may write more or
			// wait for the exit. The shell ends only after an "exit" line.
			process = Runtime.getRuntime().exec("su");
			final BufferedSink sink = Okio.buffer(Okio.sink(process
					.getOutputStream()));
			for (final String cmd : command) {
				sink.writeUtf8(cmd).writeByte('\n');
			}
			sink.flush();
		} catch (final IOException e) {
			L.e("Error while executing", e);
			// A null result means su could not be started or the command could not be written.
			process = null;
		}
		return process;
	}

	public static Process executeCommand(final String command) {
		L.d("Execute: " + command);
		Process process = null;
		try {
			// exec(String) splits the command on whitespace without a shell, so quotes, pipes and
			// redirects are not interpreted.
			process = Runtime.getRuntime().exec(command);
		} catch (final Exception e) {
			L.e("Error while executing", e);
		}
		return process;
	}
}
