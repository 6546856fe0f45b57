/*
 * Vertical panel of settings rows. Each add method builds one entry type and appends its view
 * through addEntry, in call order, with dividers between rows. Entries can be reached only through
 * the tags that getView sets, and onActivityResult uses those tags to pass results to each entry.
 * The group takes its context from AbstractSettingsActivity, and addImage requires that context to
 * be an AbstractActivity.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dranotro.utils.ext.AbstractActivity;
import com.dranotro.utils.ext.R;

public class EntryGroup extends LinearLayout {
    public EntryGroup(Context context) {
        super(context);

        int padding = getResources().getDimensionPixelOffset(R.dimen.settings_padding);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.divider_settings));

        setOrientation(LinearLayout.VERTICAL);

        // Dividers appear only between rows, never before the first row or after the last.
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        setBackgroundResource(R.drawable.bg_panel);
        setPadding(padding, padding, padding, padding);

    }

    public <T> void addArray(int titleResId, String key, T[] values, int defaultIndex) {
        addEntry(new ArrayEntry<T>(titleResId, key, values, defaultIndex));
    }

    public void addBoolean(int titleResId, String key, boolean defaultValue) {
        addEntry(new BooleanEntry(titleResId, key, defaultValue));
    }

    public void addButton(int titleResId, int buttonResId, OnClickListener listener) {
        addEntry(new ButtonEntry(titleResId, buttonResId, listener));
    }

    public void addColor(int titleResId, String key, int defaultValue) {
        addEntry(new ColorEntry(titleResId, key, defaultValue));
    }

    public <T extends Enum<T>> void addEnum(int titleResId, String key, T[] values, T defaultValue) {
        addEntry(new EnumEntry<T>(titleResId, key, values, defaultValue));
    }

    public void addImage(int titleResId, String filename, int defaultResId, int targetSize) {
        // Casts the context, so adding an image row throws ClassCastException if the group was
        // built from a context that is not an AbstractActivity.
        addEntry(new ImageEntry((AbstractActivity) getContext(),
                titleResId, filename, defaultResId, targetSize));
    }

    /**
     * The two input methods differ only in the layout they pass to InputEntry.
     */
    public void addInput(int titleResId, String key, int inputType, String defaultValue) {
        addEntry(new InputEntry(titleResId, key, inputType, defaultValue, R.layout.entry_input));
    }

    public void addInputLarge(int titleResId, String key, int inputType, String defaultValue) {
        addEntry(new InputEntry(titleResId, key, inputType, defaultValue, R.layout.entry_input_large));
    }

    public void addSeconds(int titleResId, String key, int base, int defaultValue) {
        // The seconds choices are built now from this context, so their text is fixed when the row
        // is added.
        addEntry(new SecondsEntry(getContext(), titleResId, key, base, defaultValue));
    }

    public void addTextCenter(int titleResId, Object... titleArgs) {
        // titleArgs fill the format placeholders in the title string.
        addEntry(new TextEntry(titleResId, Gravity.CENTER, titleArgs));
    }

    public void addTextLeft(int titleResId, Object... titleArgs) {
        addEntry(new TextEntry(titleResId, Gravity.LEFT, titleArgs));
    }

    public void addTime(int titleResId, String key, String defaultValue) {
        addEntry(new TimeEntry(titleResId, key, defaultValue));
    }

    private void addEntry(AbstractEntry entry) {
        // Each entry builds its view against this group, which is also that view's parent.
        addView(entry.getView(getContext(), this));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Checking the tag skips children without an entry tag, so views added by other means
            // are ignored.
            if (view != null && view.getTag() instanceof AbstractEntry)
                ((AbstractEntry) view.getTag()).onActivityResult(requestCode, resultCode, data);
        }
    }
}
