/*
 * Spinner row for enum constants that stores the selected constant's name rather than its
 * position, so saved values survive reordering.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranotro.utils.LibUtils;

class EnumEntry<T extends Enum<T>> extends SpinnerEntry<T> {
    private final String mKey;
    private final T mDefaultValue;

    public EnumEntry(int titleResId, String key, T[] values, T defaultValue) {
        super(titleResId, values);

        mKey = key;
        mDefaultValue = defaultValue;
    }

    @Override
    protected int loadSelection(Context context) {
        String oldSelection = LibUtils.getPreferences(context).getString(mKey, mDefaultValue.name());

        if (oldSelection != null) {
            for (T value : mValues) {
                if (oldSelection.equals(value.name())) {
                    // The ordinal is returned as the spinner position, so values must list the
                    // constants in declaration order, for example as returned by values().
                    return value.ordinal();
                }
            }
        }

        // An unknown stored name falls back to the default's ordinal.
        return mDefaultValue.ordinal();
    }

    @Override
    protected void saveSelection(Context context, int newPosition) {
        SharedPreferences.Editor editor = LibUtils.getPreferences(context).edit();
        editor.putString(mKey, mValues[newPosition].name());
        editor.apply();
    }
}
