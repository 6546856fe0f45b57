/*
 * Color row: the preview shows the stored color or the default, a tap opens a ColorPickerDialog
 * for that preview, and the picked color is written back under mKey. One instance serves as both
 * the click listener and the pick listener, and the preview view passed to each callback is what
 * ties the two together.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.R;
import com.dranotro.utils.ext.colorpicker.ColorPickerDialog;
import com.dranotro.utils.ext.colorpicker.ColorPreview;

class ColorEntry extends AbstractEntry implements View.OnClickListener, ColorPickerDialog.OnColorPickedListener {
    private final int mTitleResId;
    private final String mKey;
    private final int mDefaultValue;

    public ColorEntry(int titleResId, String key, int defaultValue) {
        mTitleResId = titleResId;
        mKey = key;
        mDefaultValue = defaultValue;
    }

    @Override
    protected View createView(Context context, EntryGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.entry_color, group, false);

        TextView title = (TextView) view.findViewById(R.id.entry_color_title);
        title.setText(mTitleResId);

        ColorPreview preview = (ColorPreview) view.findViewById(R.id.entry_color_preview);
        preview.setPreviewColor(LibUtils.getPreferences(context).getInt(mKey, mDefaultValue));
        preview.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // The listener is attached only to the preview, so the clicked view is always that
        // ColorPreview.
        ColorPreview preview = (ColorPreview) view;

        ColorPickerDialog d = new ColorPickerDialog(preview);
        d.setTitle(mTitleResId);
        d.setDefaultColor(mDefaultValue);
        d.setOnColorPickedListener(this);
        d.show();
    }

    @Override
    public void onColorPicked(ColorPreview preview, int color) {
        // Only stores the color; this method does not change the preview view.
        SharedPreferences.Editor editor = LibUtils.getPreferences(preview.getContext()).edit();
        editor.putInt(mKey, color);
        editor.apply();
    }
}
