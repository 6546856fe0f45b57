/*
 * Spinner row that stores the selected position under mKey in the shared preferences; defaultIndex
 * applies until a position has been saved.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranotro.utils.LibUtils;

public class ArrayEntry<T> extends SpinnerEntry<T> {
    private final String mKey;
    private final int mDefaultIndex;

    public ArrayEntry(int titleResId, String key, T[] values, int defaultIndex) {
        super(titleResId, values);

        mKey = key;
        mDefaultIndex = defaultIndex;
    }

    @Override
    protected int loadSelection(Context context) {
        // The stored index goes to the spinner unchecked, so it must stay within the values array.
        return LibUtils.getPreferences(context).getInt(mKey, mDefaultIndex);
    }

    @Override
    protected void saveSelection(Context context, int newPosition) {
        SharedPreferences.Editor editor = LibUtils.getPreferences(context).edit();
        editor.putInt(mKey, newPosition);
        editor.apply();
    }
}
