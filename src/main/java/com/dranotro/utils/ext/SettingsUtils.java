/*
 * Static accessors over the SharedPreferences returned by LibUtils.getPreferences, each supplying
 * its own default when its key has not been stored.
 */
package com.dranotro.utils.ext;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranotro.utils.LibUtils;

public final class SettingsUtils {

    public static final String KEY_AUTO_START_APP = "com.dranotro.utils.ext.AUTO_START_APP";
    public static final String KEY_ADMIN_PASSWORD = "com.dranotro.tablet.ADMIN_PASSWORD";
    public static final String KEY_AUTO_DISMISS = "com.dranotro.tablet.AUTO_DISMISS";
    public static final String KEY_AUTO_DISMISS_INTERVAL = "com.dranotro.tablet.AUTO_DISMISS_INTERVAL";
    public static final String KEY_NIGHTLY_REPORT = "com.dranotro.utils.ext.NIGHTLY_REPORT";

    /**
     * The private constructor keeps this holder of constants and static methods from being
     * instantiated.
     */
    private SettingsUtils() {
    }

    public static boolean isAutoStartApp(Context context) {
        return LibUtils.getPreferences(context).getBoolean(KEY_AUTO_START_APP, false);
    }

    public static String getAdminPassword(Context context) {
        // An unset password yields the empty string rather than null.
        return LibUtils.getPreferences(context).getString(KEY_ADMIN_PASSWORD, "");
    }

    public static int getAutoDismissInterval(Context context) {
        SharedPreferences prefs = LibUtils.getPreferences(context);
        // Auto-dismiss is treated as on unless explicitly stored as false. When it is off,
        // Integer.MAX_VALUE is returned instead of a computed interval.
        if (!prefs.getBoolean(KEY_AUTO_DISMISS, true)) {
            return Integer.MAX_VALUE;
        }
        // The stored value is multiplied by 1000, so the default of 60 gives 60000.
        return 1000 * prefs.getInt(KEY_AUTO_DISMISS_INTERVAL, 60);
    }

    public static boolean isNightlyReport(Context context) {
        return LibUtils.getPreferences(context).getBoolean(KEY_NIGHTLY_REPORT, false);
    }
}
