/*
 * Static device helpers: a persistent device identifier, window and brightness flags, "HH:mm" time
 * parsing used by the hibernate schedule, battery and connectivity queries, and an app restart.
 * The identifier is read from a hidden file in the public Downloads directory. It is regenerated
 * only when that file is missing, unreadable or holds a rejected value. Both time helpers share
 * one static formatter.
 */
package com.dranotro.utils.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.execute.KioskUtils;
import com.dranotro.utils.ext.execute.RootUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

@SuppressWarnings("RedundantIfStatement")
public final class ExtLibUtils {

    /**
     * Uses a 24-hour pattern with the German locale; times are stored and parsed in the form
     * "23:00".
     */
    private static final DateFormat sTimeFormat = new SimpleDateFormat("HH:mm", Locale.GERMANY);
    private static final String sDeviceIdFile = ".deviceid";

    private ExtLibUtils() {
    }

    /**
     * Returns the stored id when the file reads and passes isValidDeviceId; otherwise it generates
     * a new id and writes it over the file. A failed write is only logged, so the next call
     * generates again, which can yield a different value once the random fallback is reached.
     */
    public static String getDeviceId(Context context) {
        File externalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File f = new File(externalStorage, sDeviceIdFile);
        if (f.exists()) {
            try {
                BufferedSource source = Okio.buffer(Okio.source(f));
                try {
                    String id = source.readUtf8();
                    if (isValidDeviceId(id)) {
                        return id;
                    }
                } finally {
                    Util.closeQuietly(source);
                }
            } catch (IOException e) {
                L.e("Could not load DeviceId", e);
            }
        }
        String id = generateDeviceId(context);
        try {
            BufferedSink sink = Okio.buffer(Okio.sink(f));
            try {
                sink.writeUtf8(id);
            } finally {
                Util.closeQuietly(sink);
            }
        } catch (IOException e) {
            L.e("Could not save DeviceId", e);
        }
        return id;
    }

    /**
     * Rejects null or empty input and three fixed values the code treats as unusable; anything
     * else is accepted without a format check.
     */
    private static boolean isValidDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        if (deviceId.equals("012345678912345")) {
            return false;
        }
        if (deviceId.equals("02:00:00:00:00:00")) {
            return false;
        }
        if (deviceId.equals("00:00:00:00:00:00")) {
            return false;
        }
        return true;
    }

    /**
     * Tries the sources in order: the Wi-Fi MAC address, then the telephony device id, then
     * Settings.Secure.ANDROID_ID, and returns the first that passes isValidDeviceId. A random UUID
     * is the last resort and is returned without a check.
     */
    @SuppressLint("HardwareIds")
    private static String generateDeviceId(Context context) {
        WifiManager wifiManager = LibUtils.getService(context, Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String deviceId = wifiInfo.getMacAddress();
        if (isValidDeviceId(deviceId)) {
            return deviceId;
        }

        TelephonyManager telephonyManager = LibUtils.getService(context, Context.TELEPHONY_SERVICE);
        deviceId = telephonyManager.getDeviceId();
        if (isValidDeviceId(deviceId)) {
            return deviceId;
        }

        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (isValidDeviceId(deviceId)) {
            return deviceId;
        }

        return UUID.randomUUID().toString();
    }


    public static void setWindowFlags(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    public static Intent getLaunchIntent(Context context) {
        PackageManager manager = context.getPackageManager();
        return manager.getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Parses "HH:mm" with the shared formatter, which yields that time on the formatter's base
     * date; on a parse error the current time is returned unchanged. PowerUtils resets the date
     * part afterwards.
     */
    public static Calendar parseTime(String value) {
        Calendar time = Calendar.getInstance();
        try {
            time.setTime(sTimeFormat.parse(value));
        } catch (ParseException e) {
            // ignore
        }
        return time;
    }

    public static String formatTime(Date date) {
        return sTimeFormat.format(date);
    }

    public static void resetBrightness(Window window) {
        setBrightness(window, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    public static void setBrightness(Window window, float brightness) {
        WindowManager.LayoutParams layout = window.getAttributes();
        // Skips setAttributes and the log when the value is already set, so repeated calls change
        // nothing.
        if (layout.screenBrightness != brightness) {
            layout.screenBrightness = brightness;
            window.setAttributes(layout);
            L.d("Set Brightness to " + brightness);
        }
    }

    @NonNull
    public static Bundle getBatteryStats(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing; when there is none, an empty Bundle keeps the result non-null.
        final Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return intent != null ? intent.getExtras() : new Bundle();
    }

    public static boolean isBatteryCharging(@NonNull Bundle batteryStats) {
        // A missing status reads as -1 and counts as not charging.
        int status = batteryStats.getInt(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    /**
     * Returns a fraction, not a 0-100 value: level 45 of scale 100 gives 0.45.
     */
    public static float getBatteryPercent(@NonNull Bundle batteryStats) {
        int level = batteryStats.getInt(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStats.getInt(BatteryManager.EXTRA_SCALE, -1);
        return level / (float) scale;
    }

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager cm = LibUtils.getService(context, Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Closes the log file and, on root-capable devices, stops kiosk mode. It then schedules the
     * fallback activity 100 ms ahead with AlarmManager and ends the process with exit code 2. The
     * alarm must be set first, because nothing runs after System.exit.
     */
    public static void restartApp(AbstractApplication app) {
        L.closeLogFile();
        if (RootUtils.isSupported()) {
            KioskUtils.getInstance(app).stop(null);
        }
        Intent intent = new Intent(app, app.getFallbackActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT makes this pending intent usable only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(app, 42, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = LibUtils.getService(app, Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        System.exit(2);
    }
}
