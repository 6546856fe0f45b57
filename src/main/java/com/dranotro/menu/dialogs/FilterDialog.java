/*
 * Presents a two-tab pager dialog for building a filter: one tab of allergens and one of
 * additives, each a grid with select-all and select-none buttons. Both adapters start from clones
 * of the passed filter's flags, so edits stay in the adapters until the filter button builds a new
 * Filter from their arrays, hands it to the listener and dismisses the dialog. The same listener
 * is also passed to the base dialog as its interaction listener.
 */
package com.dranotro.menu.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranotro.menu.R;
import com.dranotro.menu.utils.Filter;
import com.dranotro.utils.dialogs.CustomDialog;

public class FilterDialog extends ViewPagerDialog {
    final AllergensAdapter mAdapterAllergens;
    final AdditivesAdapter mAdapterAdditives;

    private final OnFilterChangedListener mOnFilterChangedListener;

    public FilterDialog(Context context, Filter filter, OnFilterChangedListener listener) {
        super(context, R.layout.filter, listener);

        mOnFilterChangedListener = listener;
        // mDialogRowColor comes from the base dialog and tints the alternate cells of both grids.
        mAdapterAllergens = new AllergensAdapter(context, mDialogRowColor, filter);
        mAdapterAdditives = new AdditivesAdapter(context, mDialogRowColor, filter);
    }

    @Override
    protected void addTabs() {
        final Context context = getContext();

        // Titles and tabs are appended in pairs, so each title shares its index with its tab.
        mTitles.add(context.getString(R.string.allergens));
        mTabs.add(createTabAllergens());

        mTitles.add(context.getString(R.string.additives));
        mTabs.add(createTabAdditives());
    }

    private View createTabAllergens() {
        // Both tabs inflate the same grid layout without attaching it to the pager; only the title
        // text and the adapter differ.
        View view = mInflater.inflate(R.layout.filter_grid, mPager, false);

        TextView title = ButterKnife.findById(view, R.id.filter_title);
        title.setText(R.string.filter_allergens);

        GridView grdAllergens = ButterKnife.findById(view, R.id.filter_grid);
        grdAllergens.setAdapter(mAdapterAllergens);

        // Select all and select none fill every flag through setAll, which also rebinds the grid.
        View btnSelectAll = ButterKnife.findById(view, R.id.filter_select_all);
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapterAllergens.setAll(true);
            }
        });

        View btnSelectNone = ButterKnife.findById(view, R.id.filter_select_none);
        btnSelectNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapterAllergens.setAll(false);
            }
        });

        return view;
    }

    private View createTabAdditives() {
        View view = mInflater.inflate(R.layout.filter_grid, mPager, false);

        TextView title = ButterKnife.findById(view, R.id.filter_title);
        title.setText(R.string.filter_additives);

        GridView grdAdditives = ButterKnife.findById(view, R.id.filter_grid);
        grdAdditives.setAdapter(mAdapterAdditives);

        View btnSelectAll = ButterKnife.findById(view, R.id.filter_select_all);
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapterAdditives.setAll(true);
            }
        });

        View btnSelectNone = ButterKnife.findById(view, R.id.filter_select_none);
        btnSelectNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapterAdditives.setAll(false);
            }
        });

        return view;
    }

    @OnClick(R.id.filter_button)
    void onFilterClick() {
        // Passes the adapters' own arrays; these were cloned from the incoming filter's arrays, so
        // editing never wrote into that filter.
        Filter filter = new Filter(
            mAdapterAllergens.getAllergens(),
            mAdapterAllergens.getSubAllergens0(),
            mAdapterAllergens.getSubAllergens7(),
            mAdapterAdditives.getAllAdditives(),
            mAdapterAdditives.getAdditives());

        // The listener gets the new filter before the dialog dismisses itself.
        mOnFilterChangedListener.onFilterChanged(filter);

        dismiss();
    }

    /**
     * Extends the base dialog's interaction listener, so one object can be handed to super and
     * also receive the result.
     */
    public interface OnFilterChangedListener extends CustomDialog.OnUserInteractionListener {
        void onFilterChanged(Filter filter);
    }
}
