/*
 * Text field row bound to a string preference: the field starts with the stored text or the
 * default, and each edit writes the whole text back under mKey. The caller supplies the layout
 * resource, so any layout used must contain the title and input ids looked up here.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.R;

class InputEntry extends AbstractEntry {
    private final int mTitleResId;
    private final String mKey;
    private final int mInputType;
    private final String mDefaultValue;
    private final int mLayoutResId;

    public InputEntry(int titleResId, String key, int inputType, String defaultValue, int layoutResId) {
        mTitleResId = titleResId;
        mKey = key;
        mInputType = inputType;
        mDefaultValue = defaultValue;
        mLayoutResId = layoutResId;
    }

    @Override
    protected View createView(final Context context, EntryGroup group) {
        View view = LayoutInflater.from(context).inflate(mLayoutResId, group, false);

        TextView title = (TextView) view.findViewById(R.id.entry_text_title);
        title.setText(mTitleResId);

        EditText input = (EditText) view.findViewById(R.id.entry_text_input);
        input.setInputType(mInputType);
        // The text is set before the watcher is added, so loading the stored value does not write
        // it back.
        input.setText(LibUtils.getPreferences(context).getString(mKey, mDefaultValue));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so typing saves on each keystroke; apply keeps the disk
                // write asynchronous.
                SharedPreferences.Editor editor = LibUtils.getPreferences(context).edit();
                editor.putString(mKey, s.toString());
                editor.apply();
            }
        });

        return view;
    }
}
