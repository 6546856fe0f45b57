package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dranotro.utils.ext.R;

/**
 * Shows each value's toString() in the spinner and its drop-down.
 */
class SpinnerAdapter<T> extends ArrayAdapter<T> {
    SpinnerAdapter(Context context, T[] values) {
        super(context, R.layout.spinner_adapter, values);
        setDropDownViewResource(R.layout.spinner_adapter_dropdown);
    }
}
