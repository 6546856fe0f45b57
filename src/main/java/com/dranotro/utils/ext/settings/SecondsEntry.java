/*
 * Spinner row offering four durations that are multiples of base seconds; it stores the chosen
 * duration in seconds rather than the position. The two static helpers convert between positions
 * and seconds.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.R;

class SecondsEntry extends SpinnerEntry<String> {
    private final String mKey;
    private final int mBase;
    private final int mDefaultValue;

    public SecondsEntry(Context context, int titleResId, String key, int base, int defaultValue) {
        super(titleResId, getSeconds(context, base));

        mKey = key;
        mBase = base;
        mDefaultValue = defaultValue;
    }

    public static String[] getSeconds(Context context, int base) {
        return new String[]{
                positionToSecondsString(context, base, 0),
                positionToSecondsString(context, base, 1),
                positionToSecondsString(context, base, 2),
                positionToSecondsString(context, base, 3)};
    }

    private static String positionToSecondsString(Context context, int base, int position) {
        int seconds = positionToSeconds(base, position);
        return context.getResources().getQuantityString(R.plurals.seconds_d, seconds, seconds);
    }

    public static int positionToSeconds(int base, int position) {
        // Position p maps to (p+1)*base, so with base 15 the choices are 15, 30, 45 and 60.
        return (position + 1) * base;
    }

    public static int secondsToPosition(int base, int seconds) {
        // Integer division inverts the mapping: with base 15, a value of 45 gives 2. A value that
        // is not a listed multiple rounds down, and a value below base, such as 10, gives -1.
        return (seconds / base) - 1;
    }

    @Override
    protected int loadSelection(Context context) {
        return secondsToPosition(mBase, LibUtils.getPreferences(context).getInt(mKey, mDefaultValue));
    }

    @Override
    protected void saveSelection(Context context, int newPosition) {
        SharedPreferences.Editor editor = LibUtils.getPreferences(context).edit();
        editor.putInt(mKey, positionToSeconds(mBase, newPosition));
        editor.apply();
    }
}
