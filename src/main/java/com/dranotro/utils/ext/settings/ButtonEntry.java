/*
 * Row with a title and a clickable label that passes clicks to the caller's listener; it stores no
 * preference and ignores activity results.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dranotro.utils.ext.R;

class ButtonEntry extends AbstractEntry {
    private final int mTitleResId;
    private final int mLabelResId;
    private final View.OnClickListener mListener;

    public ButtonEntry(int titleResId, int labelResId, View.OnClickListener listener) {
        mTitleResId = titleResId;
        mLabelResId = labelResId;
        mListener = listener;
    }

    @Override
    protected View createView(Context context, EntryGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.entry_button, group, false);

        TextView title = (TextView) view.findViewById(R.id.entry_button_title);
        title.setText(mTitleResId);

        TextView label = (TextView) view.findViewById(R.id.entry_button_label);
        label.setText(mLabelResId);
        // Only the label gets the listener, so taps elsewhere on the row do nothing.
        label.setOnClickListener(mListener);

        return view;
    }
}
