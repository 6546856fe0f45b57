/*
 * Reads power settings from shared preferences and applies them: Wi-Fi switching, a
 * brightness-control delay and a daily hibernate window. The window's "HH:mm" start and stop are
 * parsed by ExtLibUtils.parseTime and placed on today's date. isHibernateActive and
 * getHibernateChange then compare them with the current time, treating a start later than the stop
 * as a window across midnight.
 */
package com.dranotro.utils.ext;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.util.Pair;

import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;

import java.util.Calendar;

public final class PowerUtils {

    public static final String KEY_WIFI_CONTROL = "com.dranotro.tablet.WIFI_CONTROL";
    public static final String KEY_BRIGHTNESS_CONTROL = "com.dranotro.tablet.BRIGHTNESS_CONTROL";
    public static final String KEY_BRIGHTNESS_CONTROL_DELAY = "com.dranotro.tablet.BRIGHTNESS_CONTROL_DELAY";

    public static final String KEY_HIBERNATE = "com.dranotro.tablet.HIBERNATE";
    public static final String KEY_HIBERNATE_START = "com.dranotro.tablet.HIBERNATE_START";
    public static final String KEY_HIBERNATE_STOP = "com.dranotro.tablet.HIBERNATE_STOP";
    public static final String KEY_HIBERNATE_TOUCH = "com.dranotro.tablet.HIBERNATE_TOUCH";

    private PowerUtils() {
    }

    public static boolean getWifiControl(final Context context) {
        return LibUtils.getPreferences(context).getBoolean(PowerUtils.KEY_WIFI_CONTROL, true);
    }

    public static boolean getBrightnessControl(final Context context) {
        return LibUtils.getPreferences(context).getBoolean(PowerUtils.KEY_BRIGHTNESS_CONTROL, true);
    }

    public static int getBrightnessControlDelay(final Context context) {
        // The delay is stored in seconds and returned in milliseconds: the default of 30 gives
        // 30000.
        return LibUtils.getPreferences(context).getInt(PowerUtils.KEY_BRIGHTNESS_CONTROL_DELAY, 30) * 1000;
    }

    /**
     * Does nothing when Wi-Fi control is turned off; setWifiEnabledInternal bypasses that setting.
     */
    public static void setWifiEnabled(final Context context, final boolean enabled) {
        if (getWifiControl(context)) {
            setWifiEnabledInternal(context, enabled);
        }
    }

    public static void setWifiEnabledInternal(final Context context, final boolean enabled) {
        L.d("setWifiEnabledInternal(" + enabled + ")");
        WifiManager wifiManager = LibUtils.getService(context, Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enabled);
    }

    /**
     * Returns null when hibernation is disabled; otherwise it returns start and stop on today's
     * date, defaulting to 23:00 and 10:00.
     */
    private static Pair<Calendar, Calendar> getStartStop(final Context context) {
        SharedPreferences prefs = LibUtils.getPreferences(context);
        if (!prefs.getBoolean(KEY_HIBERNATE, false)) return null;

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);

        Calendar start = ExtLibUtils.parseTime(prefs.getString(KEY_HIBERNATE_START, "23:00"));
        start.set(year, month, day);

        Calendar stop = ExtLibUtils.parseTime(prefs.getString(KEY_HIBERNATE_STOP, "10:00"));
        stop.set(year, month, day);

        return Pair.create(start, stop);
    }

    public static boolean isHibernateActive(final Context context) {
        Pair<Calendar, Calendar> startStop = getStartStop(context);
        if (startStop != null) {
            long now = System.currentTimeMillis();
            long start = startStop.first.getTimeInMillis();
            long stop = startStop.second.getTimeInMillis();

            // A start before the stop is a same-day window; otherwise the window wraps midnight,
            // so with 23:00 to 10:00 both 23:30 and 02:00 count as active. Both bounds are
            // exclusive.
            if (start < stop) {
                if (now > start && now < stop) return true;
            } else {
                if (now > start || now < stop) return true;
            }
        }
        return false;
    }

    /**
     * Returns the epoch millis of the next start or stop, or -1 when hibernation is off. With
     * 23:00 and 10:00: at 08:00 both lie ahead, giving 10:00 today; at 12:00 only the start lies
     * ahead, giving 23:00; at 23:30 both have passed, giving 10:00 tomorrow.
     */
    public static long getHibernateChange(final Context context) {
        Pair<Calendar, Calendar> startStop = getStartStop(context);
        if (startStop == null) return -1;

        long now = System.currentTimeMillis();
        long start = startStop.first.getTimeInMillis();
        long stop = startStop.second.getTimeInMillis();

        if (now < start && now < stop) {
            return Math.min(start, stop);
        }
        if (now > start && now > stop) {
            return Math.min(start, stop) + AlarmManager.INTERVAL_DAY;
        }

        // Between the two bounds, whichever one has not been reached yet is returned.
        return now >= start ? stop : start;
    }

    public static boolean isHibernateTouch(final Context context) {
        return LibUtils.getPreferences(context).getBoolean(KEY_HIBERNATE_TOUCH, false);
    }
}
