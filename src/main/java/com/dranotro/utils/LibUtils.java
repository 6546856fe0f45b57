package com.dranotro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * Static helpers around Context for preferences, system services and density conversion.
 */
public final class LibUtils {
    private LibUtils() {
    }

    public static SharedPreferences getPreferences(@NonNull final Context context) {
        return getPreferences(context, "preferences");
    }

    public static SharedPreferences getPreferences(@NonNull final Context context, final String filename) {
        // The file name is prefixed with the package name, giving "<package>_preferences" for the
        // default.
        return context.getSharedPreferences(context.getPackageName() + "_" + filename, Context.MODE_PRIVATE);
    }

    /**
     * Unchecked cast. A wrong T fails with ClassCastException where the caller uses the result.
     */
    public static <T> T getService(@NonNull final Context context, final String name) {
        //noinspection unchecked
        return (T) context.getSystemService(name);
    }

    /** @see #dipToPxFloat(Context, float) */
    public static int dipToPx(@NonNull final Context context, final float dip) {
        // Rounds to the nearest pixel. Example: 3 dp at density 1.5 gives 4.5, which becomes 5.
        return Math.round(dipToPxFloat(context, dip));
    }

    /**
     * Converts DP to actual pixels & considers the display density
     *
     * @param context Context
     * @param dip Density Independent Pixels (DP)
     * @return Pixels considering display density
     */
    public static float dipToPxFloat(@NonNull final Context context, final float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
