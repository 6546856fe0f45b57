/*
 * Base for dialog grid adapters that fills a two-column grid column by column and shades alternate
 * cells. getView maps each grid position to an item index, so the first half of the items runs
 * down the left column and the rest down the right column, and then lets the subclass bind the
 * view through fillView.
 */
package com.dranotro.menu.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AlternateAdapter extends BaseAdapter {
    protected final LayoutInflater mInflater;
    protected final Resources mResources;

    private final int mLayoutResId;
    private final int mBackground;

    public AlternateAdapter(Context context, int dialogRowColor, int layoutResId) {
        super();

        mResources = context.getResources();
        mInflater = LayoutInflater.from(context);
        // The cell tint is the dialog row color with its alpha set to 100 out of 255.
        mBackground = ColorUtils.setAlphaComponent(dialogRowColor, 100);
        mLayoutResId = layoutResId;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = positionToIndex(position);

        View reusing = convertView;

        if (reusing == null) {
            reusing = mInflater.inflate(mLayoutResId, parent, false);
        }

        // lower is the size of the left column, rounded up: 5 items give 3.
        int lower = (getCount() + 1) / 2;

        // Tints alternate cells in a checkerboard. With 5 items, indexes 0 and 2 in the left
        // column are tinted, and so is index 4, which is at offset 1 in the right column. Other
        // cells get their background cleared, so recycled views lose an old tint.
        if ((index < lower && (index & 1) == 0) || index >= lower && (((index - lower) & 1) == 1)) {
            reusing.setBackgroundColor(mBackground);
        }
        else {
            reusing.setBackgroundResource(0);
        }

        fillView(reusing, index);

        return reusing;
    }

    private int positionToIndex(int position) {
        // Even positions belong to the left column and take the index position / 2; odd positions
        // also add the left column size. With 5 items, positions 0 to 4 map to indexes 0, 3, 1, 4,
        // 2.
        int index = position / 2;

        if ((position & 1) == 1) {
            index += (getCount() - 1) / 2 + 1;
        }

        return index;
    }

    /**
     * Receives the mapped item index, not the grid position.
     */
    protected abstract void fillView(View view, int position);
}
