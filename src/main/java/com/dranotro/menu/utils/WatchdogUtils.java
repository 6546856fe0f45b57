/*
 * Starts and stops a separate watchdog service package on a narrow set of rooted devices,
 * identified once at class load. Before starting, it reads the installed watchdog version and,
 * when the package is missing or too old or the start fails, downloads the APK through
 * DownloadDialog, installs it through a root shell, waits, and tries to start it again. Start
 * passes the watched activity's component name to the service; on any other device every public
 * method does nothing and start returns false.
 */
package com.dranotro.menu.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.crashlytics.android.core.CrashlyticsCore;
import com.dranotro.utils.L;
import com.dranotro.utils.ext.DownloadDialog;
import com.dranotro.utils.ext.execute.NativeUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Responsible to start/stop the Watchdog.
 */
public final class WatchdogUtils {

    private WatchdogUtils() {
    }

    private static final String sWatchdogUrl = "https://downloads.example/tapp/watchdog.apk";

    /**
     * Evaluated once at class load: true only when NativeUtils reports root and the lowercased
     * device model or manufacturer contains one of two fixed substrings.
     */
    private static final boolean sUseWatchdog = NativeUtils.IS_ROOTED
        && (Build.MODEL.toLowerCase(Locale.GERMAN).contains("slate")
        || Build.MANUFACTURER.toLowerCase(Locale.GERMAN).contains("rockchip"));

    private static final int sWatchdogVersion = 3;

    /**
     * Downloads again in three cases: package absent (version -1), installed version below
     * sWatchdogVersion (e.g. 2 < 3), or startService found no service; otherwise only logs
     * success.
     */
    public static void startWithDownload(
        final Context context,
        final Class<? extends Activity> activity) {
        if (sUseWatchdog) {
            final int versionCode = getWatchdogVersionCode(context);
            if (versionCode < 0) {
                L.e("Watchdog not found! Download and install…");
                download(context, activity);
            } else if (versionCode < sWatchdogVersion) {
                L.e("Outdated Watchdog found! Download and install…");
                download(context, activity);
            } else if (!start(context, activity)) {
                L.e("Could not start Watchdog. Download and install…");
                download(context, activity);
            } else {
                L.d("Watchdog started successfully");
            }
        }
    }

    private static void download(
        final Context context,
        final Class<? extends Activity> activity) {
        DownloadDialog.download(context, false, sWatchdogUrl, new DownloadDialog.OnSuccessListener() {
            @Override
            public void onSuccess(final File apkFile) {
                L.i("Install Watchdog silently…");
                // Installing silently is only possible, if root user is available
                NativeUtils.executeSuCommand("pm install -r " + apkFile.getAbsolutePath(), "exit");
                // Blocks the callback's thread for 5000 ms after the install command, so the start
                // attempt below follows the install; a start that still fails is logged and
                // reported to Crashlytics as a non-fatal IllegalStateException.
                SystemClock.sleep(5 * 1000);
                if (!start(context, activity)) {
                    final String message = "Could not start Watchdog – even after download and install";
                    L.e(message);
                    CrashlyticsCore.getInstance().logException(new IllegalStateException(message));
                } else {
                    L.d("Watchdog started successfully after download and install");
                }
            }
        });
    }

    /**
     * Sends an explicit intent, fixed to the watchdog package, carrying the given activity's
     * flattened component name as an extra; startService returns null when no matching service
     * exists, which maps to false here.
     */
    public static boolean start(final Context context, final Class<? extends Activity> activity) {
        if (sUseWatchdog) {
            final ComponentName componentName = new ComponentName(context, activity);
            final Intent intent = new Intent("com.dranotro.watchdog").setPackage("com.dranotro.watchdog");
            intent.putExtra("com.dranotro.watchdog.componentname", componentName.flattenToString());
            return context.startService(intent) != null;
        }
        return false;
    }

    public static void stop(final Context context) {
        if (sUseWatchdog) {
            final Intent intent = new Intent("com.dranotro.watchdog").setPackage("com.dranotro.watchdog");
            // Returns true if the given service was found and now stopped
            if (context.stopService(intent)) {
                L.d("Watchdog stopped successfully");
            }
        }
    }

    /**
     * @return -1 if not installed
     */
    private static int getWatchdogVersionCode(final Context context) {
        // Scans every installed package for the watchdog package name and returns the versionCode
        // of the first match.
        final PackageManager manager = context.getPackageManager();
        final List<PackageInfo> packages = manager.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            final PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals("com.dranotro.watchdog")) {
                return packageInfo.versionCode;
            }
        }
        return -1;
    }
}
