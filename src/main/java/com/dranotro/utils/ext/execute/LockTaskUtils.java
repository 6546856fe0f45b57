/*
 * Implements kiosk mode with Android lock task when the app is device owner and AdminReceiver is
 * its active admin. isSupported checks this, allows the app's package to use lock task and reports
 * whether that is permitted. When the check fails it logs the adb command that would make the app
 * device owner, and setDeviceOwner runs that command through su. start pins the activity once and
 * hides the system bars, with mRunning guarding against a second startLockTask; stop unpins and
 * clears the flag.
 */
package com.dranotro.utils.ext.execute;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.CheckResult;

import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LockTaskUtils implements KioskUtils.KioskMode {
	private boolean mRunning;
	/**
	 * When false, isSupported returns false without touching DevicePolicyManager, so KioskUtils
	 * falls back to another mode.
	 */
	private static boolean sEnabled = true;

	public static void setEnabled(final boolean enabled) {
		sEnabled = enabled;
	}

	private static String getDpmString(final Context context) {
		final ComponentName deviceAdmin = new ComponentName(context,
				AdminReceiver.class);
		return "dpm set-device-owner " + deviceAdmin.flattenToShortString();
	}

	public static boolean isSupported(final Context context) {
		boolean supported = false;
		if (sEnabled) {
			final String packageName = context.getPackageName();
			final ComponentName deviceAdmin = new ComponentName(context,
					AdminReceiver.class);
			final DevicePolicyManager dpm = LibUtils
					.getService(context, Context.DEVICE_POLICY_SERVICE);
			// The version check comes first so the Lollipop-only DevicePolicyManager calls are
			// skipped on older devices.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
					&& dpm.isAdminActive(deviceAdmin)
					&& dpm.isDeviceOwnerApp(packageName)) {
				dpm.setLockTaskPackages(deviceAdmin,
						new String[] { packageName });
				supported = dpm.isLockTaskPermitted(packageName);
			} else {
				L.e("LockTaskUtils: adb shell " + getDpmString(context));
			}
		}
		return supported;
	}

	@CheckResult
	public static boolean setDeviceOwner(final Context context) {
		boolean success = true;
		try {
			// "exit" ends the su shell after the command, with the command's exit code.
			final Process process = NativeUtils.executeSuCommand(
					getDpmString(context), "exit");
			// Success needs su to have started and the shell to exit with 0; the trailing "exit"
			// passes on the dpm command's code, and an interrupted wait counts as failure.
			if (process == null || process.waitFor() != 0) {
				success = false;
			}
		} catch (final InterruptedException e) {
			L.e("Could not set device owner", e);
			success = false;
		}
		return success;
	}

	public static void removeDeviceOwner(final Context context) {
		final String packageName = context.getPackageName();
		final DevicePolicyManager dpm = LibUtils
				.getService(context, Context.DEVICE_POLICY_SERVICE);
		dpm.clearDeviceOwnerApp(packageName);
	}

	LockTaskUtils(final Context context) {
		// Construction fails unless isSupported passes, so a LockTaskUtils always has the
		// permitted lock task setup.
		if (!isSupported(context)) {
			throw new IllegalStateException("No DeviceAdmin!");
		}
		final ComponentName deviceAdmin = new ComponentName(context,
				AdminReceiver.class);
		final DevicePolicyManager dpm = LibUtils
				.getService(context, Context.DEVICE_POLICY_SERVICE);
		dpm.setLockTaskPackages(deviceAdmin,
				new String[] { context.getPackageName() });
	}

	@Override
	public void start(final Activity activity) {
		if (!mRunning) {
			activity.startLockTask();
			mRunning = true;
			SystemUiHelper.hide(activity);
		}
	}

	@Override
	public void stop(final Activity activity) {
		// mRunning is cleared even when activity is null or stopLockTask throws, so the next start
		// pins again.
		if (activity != null) {
			try {
				activity.stopLockTask();
			} catch (final Exception e) {
				L.e("Could not stop LockTask", e);
			}
		}
		mRunning = false;
	}
}
