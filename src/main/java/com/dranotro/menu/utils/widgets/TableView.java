/*
 * Builds a table of products by day and category from LinearLayouts. The view's first child is a
 * title row holding a corner cell and one title per day. Each later child is one row per category,
 * with its view id set to the category id, holding a label and one ProductView per day. init()
 * creates this structure, and setColorTheme(), setTitles() and findCategoryView() then reach into
 * it by child position, so they depend on init() having run. Only the corner cells get special
 * backgrounds.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.ButterKnife;

import com.dranotro.menu.R;

import java.util.List;

public class TableView extends LinearLayout {
    /**
     * These fields are filled by ButterKnife.bind() in the constructor, so they cannot be private,
     * and init() reads them.
     */
    @BindDimen(R.dimen.table_title_height)
    int mTitleHeight;
    @BindDimen(R.dimen.table_category_width)
    int mCategoryWidth;
    @BindDrawable(R.drawable.divider_grid)
    Drawable mDivider;

    private final LayoutInflater mInflater;
    private final ProductViewConfig mProductViewConfig;

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Binding must come before setDividerDrawable() below, which reads mDivider.
        ButterKnife.bind(this);

        mInflater = LayoutInflater.from(context);
        mProductViewConfig = new ProductViewConfig(context, attrs);

        setDividerDrawable(mDivider);
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    /**
     * categoryIds and categoryNames are read at the same index, so categoryNames needs at least as
     * many entries as categoryIds. dayCount is expected to be between 1 and 7.
     */
    public void init(@IntRange(from = 1,to = 7) int dayCount, List<Integer> categoryIds,
                     List<String> categoryNames) {
        // Clearing first lets init() be called again to rebuild the grid instead of appending to
        // it.
        removeAllViews();

        // The LayoutParams objects are shared by many views. Each row has weight 1, so rows split
        // the height left after the title row equally. Each cell has width 0 and weight 1, so
        // cells split the width left after the category column equally.
        LinearLayout.LayoutParams lpTitles = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mTitleHeight);
        LinearLayout.LayoutParams lpRow = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                0, 1f);
        LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(mCategoryWidth, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lpCell = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);

        LinearLayout titles = new LinearLayout(getContext());
        titles.setLayoutParams(lpTitles);
        titles.setDividerDrawable(mDivider);
        titles.setOrientation(LinearLayout.HORIZONTAL);
        titles.setShowDividers(SHOW_DIVIDER_MIDDLE);

        // Passing the parent with attachToRoot false lets the layout resolve its parameters
        // without adding the view; it is added explicitly below.
        TextView topLeft = (TextView) mInflater.inflate(R.layout.table_category, titles, false);
        topLeft.setLayoutParams(lpLeft);
        topLeft.setBackgroundResource(R.drawable.bg_grid_top_left);
        titles.addView(topLeft);
        for (int i = 0; i< dayCount; i++) {
            TextView title = (TextView) mInflater.inflate(R.layout.table_title, titles, false);
            title.setLayoutParams(lpCell);
            // Only the last title gets the top-right corner background; the others keep the one
            // from their layout.
            if (i == dayCount - 1) {
                title.setBackgroundResource(R.drawable.bg_grid_top_right);
            }
            titles.addView(title);
        }

        addView(titles);

        for (int i = 0, l = categoryIds.size(); i < l; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setLayoutParams(lpRow);
            row.setDividerDrawable(mDivider);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setShowDividers(SHOW_DIVIDER_MIDDLE);
            // The row's id is the category id, which is how findCategoryView() locates it with
            // findViewById().
            row.setId(categoryIds.get(i));

            TextView left = (TextView) mInflater.inflate(R.layout.table_category, row, false);
            left.setLayoutParams(lpLeft);
            // Only the label of the last category row gets the bottom-left corner background.
            if (i == l - 1) {
                left.setBackgroundResource(R.drawable.bg_grid_bottom_left);
            }
            left.setText(categoryNames.get(i));
            row.addView(left);
            for (int j = 0; j< dayCount; j++) {
                // Cells are created without attributes, so all their configuration comes from the
                // shared mProductViewConfig.
                ProductView cell = new ProductView(getContext(), null);
                cell.setLayoutParams(lpCell);
                // Only the bottom-right cell gets a corner background; every other cell is plain
                // white.
                if (i == l - 1 && j == dayCount -1) {
                    cell.setBackgroundResource(R.drawable.bg_grid_bottom_right);
                } else {
                    cell.setBackgroundColor(Color.WHITE);
                }
                cell.setConfig(mProductViewConfig);
                row.addView(cell);
            }

            addView(row);
        }
    }

    public void setColorTheme(@ColorInt int textColor, @ColorInt int accentColor) {
        // Child 0 is the title row from init(). The loop starts at 0, so the top-left corner cell
        // is recolored too.
        LinearLayout llTitles = (LinearLayout) getChildAt(0);
        for (int i = 0, n = llTitles.getChildCount(); i < n; i++) {
            TextView title = (TextView) llTitles.getChildAt(i);
            title.setTextColor(textColor);
            // Corner backgrounds are GradientDrawable shapes, so their fill is recolored and the
            // shape is kept; any other background is replaced by a flat color.
            Drawable titleBackground = title.getBackground();
            // shape drawable background
            if (titleBackground instanceof GradientDrawable) {
                ((GradientDrawable) titleBackground).setColor(accentColor);
            }
            // simply background color
            else {
                title.setBackgroundColor(accentColor);
            }
        }
    }

    public void setTitles(String[] titles) {
        LinearLayout llTitles = (LinearLayout) getChildAt(0);
        // Index 0 is the corner cell, so titles[i - 1] maps day titles from 0. With 7 days, titles
        // needs at least 7 entries.
        for (int i = 1, n = llTitles.getChildCount(); i < n; i++) {
            TextView title = (TextView) llTitles.getChildAt(i);
            title.setText(titles[i - 1]);
        }
    }

    public View findCategoryView(@IdRes int categoryId, int dayOfWeek) {
        // Finds the category row by the id that init() gave it; a null result or a view that is
        // not a ViewGroup yields null.
        View view = findViewById(categoryId);
        //noinspection SimplifiableIfStatement
        if (view == null || !(view instanceof ViewGroup)) return null;

        ViewGroup vg = (ViewGroup) view;
        // Child 0 is the label, so valid days run from 0 to childCount - 2; with 7 days the row
        // has 8 children and days 0 to 6 are accepted.
        if (dayOfWeek < 0 || dayOfWeek >= (vg.getChildCount() - 1)) return null;

        // the first child of a row is the category label
        view = vg.getChildAt(dayOfWeek + 1);
        return view;
    }
}
