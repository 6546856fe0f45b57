/*
 * Time row: shows the stored time string, and a tap opens a TimePickerDialog seeded with the
 * displayed text. A pick or a reset updates the text and the preference together through setTime.
 * A reset writes the default value, so afterwards the key holds the default rather than being
 * removed.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.R;
import com.dranotro.utils.ext.dialogs.TimePickerDialog;

public class TimeEntry extends AbstractEntry implements View.OnClickListener {
    private final int mTitleResId;
    private final String mKey;
    final String mDefaultValue;

    public TimeEntry(int titleResId, String key, String defaultValue) {
        mTitleResId = titleResId;
        mKey = key;
        mDefaultValue = defaultValue;
    }

    @Override
    protected View createView(Context context, EntryGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.entry_time, group, false);

        TextView title = (TextView) view.findViewById(R.id.entry_time_title);
        title.setText(mTitleResId);

        TextView value = (TextView) view.findViewById(R.id.entry_time_value);
        value.setText(LibUtils.getPreferences(context).getString(mKey, mDefaultValue));
        value.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(final View v) {
        final TextView textView = (TextView) v;
        // The dialog starts from the label's current text, which setTime keeps equal to the stored
        // value after each change.
        String time = textView.getText().toString();

        TimePickerDialog d = new TimePickerDialog(v.getContext(), time);
        d.setTitle(mTitleResId);
        d.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(String time) {
                setTime(textView, time);
            }

            @Override
            public void onTimeReset() {
                setTime(textView, mDefaultValue);
            }
        });
        d.show();
    }

    /**
     * The shown text and the stored value are set together, so the next dialog opens at the saved
     * time.
     */
    void setTime(final TextView textView, String time) {
        textView.setText(time);

        SharedPreferences.Editor editor = LibUtils.getPreferences(textView.getContext()).edit();
        editor.putString(mKey, time);
        editor.apply();
    }
}
