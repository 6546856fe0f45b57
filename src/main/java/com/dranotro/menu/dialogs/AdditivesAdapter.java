/*
 * Lists additive tags in the two-column alternating grid, either read-only for help or as
 * checkable rows for the filter. The filter constructor clones the filter's tag array and its
 * checked flags, so toggles change only this adapter's arrays until FilterDialog reads them back
 * through the getters. Each flag sits at the same index as its tag in the tag array.
 */
package com.dranotro.menu.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.dranotro.menu.R;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.utils.Filter;
import com.dranotro.utils.ext.translation.TranslateUtils;

import java.util.Arrays;

public class AdditivesAdapter extends AlternateAdapter {
    private final CustomTag[] mAllAdditives;
    final boolean[] mAdditives;

    public AdditivesAdapter(Context context, int dialogRowColor, CustomTag[] additives) {
        super(context, dialogRowColor, R.layout.help_grid_additives_adapter);

        mAllAdditives = additives;
        // The help variant keeps no flags; fillView touches the flags only when the row view is
        // Checkable.
        mAdditives = null;
    }

    public AdditivesAdapter(Context context, int dialogRowColor, Filter filter) {
        super(context, dialogRowColor, R.layout.filter_grid_additives_adapter);

        mAllAdditives = filter.getAllAdditives() != null ? filter.getAllAdditives().clone() : null;
        mAdditives = filter.getAdditives().clone();
    }

    @Override
    public int getCount() {
        return mAllAdditives != null ? mAllAdditives.length : 0;
    }

    @Override
    public CustomTag getItem(int position) {
        return mAllAdditives[position];
    }

    @Override
    protected void fillView(View view, final int position) {
        // The whole row layout is the TextView, and position is the item index that
        // AlternateAdapter.getView has already mapped from the grid position.
        final TextView txtName = (TextView)view;
        txtName.setText(TranslateUtils.getTranslation(mAllAdditives[position].Name));

        if (txtName instanceof Checkable) {
            final Checkable checkable = (Checkable) txtName;

            checkable.setChecked(mAdditives[position]);

            // The listener is replaced on every bind, so a recycled row always writes to the flag
            // of the index it currently shows.
            txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkable.toggle();
                    mAdditives[position] = checkable.isChecked();
                }
            });
        }
    }

    public void setAll(boolean value) {
        Arrays.fill(mAdditives, value);
        // Invalidating rebinds the visible rows so their check marks follow the filled flags.
        notifyDataSetInvalidated();
    }

    public CustomTag[] getAllAdditives() {
        return mAllAdditives;
    }

    public boolean[] getAdditives() {
        return mAdditives;
    }
}
