/*
 * Switch row bound to a boolean preference: the switch starts from the stored value or the
 * default, and each toggle writes the new state back at once.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.R;

class BooleanEntry extends AbstractEntry implements CompoundButton.OnCheckedChangeListener {
    private final int mTitleResId;
    private final String mKey;
    private final boolean mDefaultValue;

    public BooleanEntry(int titleResId, String key, boolean defaultValue) {
        mTitleResId = titleResId;
        mKey = key;
        mDefaultValue = defaultValue;
    }

    @Override
    protected View createView(Context context, EntryGroup group) {
        Switch view = (Switch) LayoutInflater.from(context).inflate(R.layout.entry_boolean, group, false);
        view.setText(mTitleResId);
        // The value is set before the listener is attached, so this first setChecked does not
        // trigger a write.
        view.setChecked(LibUtils.getPreferences(context).getBoolean(mKey, mDefaultValue));
        view.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Takes the context from the button because the entry keeps none of its own; apply writes
        // the change asynchronously.
        SharedPreferences.Editor editor = LibUtils.getPreferences(buttonView.getContext()).edit();
        editor.putBoolean(mKey, isChecked);
        editor.apply();
    }
}
