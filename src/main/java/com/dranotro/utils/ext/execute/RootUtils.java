package com.dranotro.utils.ext.execute;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.dranotro.utils.L;
import com.dranotro.utils.ext.R;

import java.io.File;
import java.io.IOException;

/**
 * Kiosk mode for rooted devices below Lollipop. A bundled native executable is run through su to
 * hide the system UI.
 */
public final class RootUtils implements KioskUtils.KioskMode {
	private static final String sKillNativeFile = "kill_native";
	private static final int sKillNativeRes = R.raw.kill_native;
	/**
	 * The installed executable's " -v" output must equal this, or it is replaced from the raw
	 * resource.
	 */
	private static final String sKillNativeVersion = "3";

	private final Context mContext;
	private Process mProcess;
	/** The executable's preparation while it runs, so a second start waits for it. */
	private AsyncTask<Void, Void, String> mPreparing;
	String mHideCommand;

	public static boolean isSupported() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
				&& NativeUtils.IS_ROOTED;
	}

	RootUtils(final Context context) {
		if (!isSupported()) {
			throw new IllegalStateException("No Root!");
		}
		mContext = context;
	}

	@Override
	public void start(final Activity activity) {
		// A non-null mProcess means the hide command is already running, and a non-null
		// mPreparing that it is about to, so start does nothing.
		if (mProcess == null && mPreparing == null) {
			if (mHideCommand == null) {
				// prepare the executable in the background, then hide the system UI
				mPreparing = new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(final Void... params) {
						// The file checks and the su call can block, so this work stays off the
						// main thread.
						return ensureExecutable();
					}

					@Override
					protected void onPostExecute(final String hideCommand) {
						// Caches the path so later starts skip the check and copy.
						mPreparing = null;
						mHideCommand = hideCommand;
						hideSystemUIInternal();
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				hideSystemUIInternal();
			}
		}
	}

	@Override
	public void stop(final Activity activity) {
		if (mPreparing != null) {
			// Nothing is hidden yet, and a cancelled task never hides it.
			mPreparing.cancel(false);
			mPreparing = null;
		}
		if (mProcess != null) {
			try {
				// a newline finishes the running hide process
				mProcess.getOutputStream().write('\n');
			} catch (final IOException e) {
				L.e("Could not finish process", e);
			}
			// Cleared even when the write fails, so the next start launches a new process.
			mProcess = null;
		} else {
			// make sure the SystemUI is running
			NativeUtils.executeSuCommand("am startservice -n com.android.systemui/.SystemUIService", "exit");
		}
	}

	/**
	 * Returns the executable's path after a missing, non-executable or wrong-version file has been
	 * recopied. The path is returned even if the copy failed.
	 */
	String ensureExecutable() {
		final File file = mContext.getFileStreamPath(sKillNativeFile);
		if (file.exists()) {
			if (!file.canExecute()
					|| !NativeUtils.compareOutput(file.getAbsolutePath()
							+ " -v", sKillNativeVersion)) {
				L.w("Version mismatch. Delete and copy new executable…");
				if (!file.delete()) {
					L.e("Could not delete executable!? Weird stuff is goin' on…");
				}
			} else {
				return file.getAbsolutePath();
			}
		} else {
			L.d("Copy " + sKillNativeFile + " executable…");
		}

		NativeUtils.copyFile(mContext, sKillNativeRes, sKillNativeFile);
		return file.getAbsolutePath();
	}

	void hideSystemUIInternal() {
		// If su cannot start, mProcess stays null, and stop then restarts the SystemUI service
		// instead.
		mProcess = NativeUtils.executeSuCommand(mHideCommand);
	}
}
