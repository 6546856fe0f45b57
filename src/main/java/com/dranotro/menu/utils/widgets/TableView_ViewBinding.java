/*
 * Fills TableView's resource fields: title height and category width in pixels, and the grid
 * divider drawable. Every constructor passes through the Context one, so only a context is needed.
 * unbind() does nothing, because only resource values are assigned and no listener is attached.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.dranotro.menu.R;

public class TableView_ViewBinding implements Unbinder {
    @UiThread
    public TableView_ViewBinding(TableView target) {
        // The view's own context supplies the resources, so no separate source view is needed.
        this(target, target.getContext());
    }

    /**
     * @deprecated Use {@link #TableView_ViewBinding(TableView, Context)}
     */
    @Deprecated
    @UiThread
    public TableView_ViewBinding(TableView target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public TableView_ViewBinding(TableView target, Context context) {
        Resources res = context.getResources();
        // getDimensionPixelSize rounds to whole pixels, the form LinearLayout.LayoutParams expects
        // in init().
        target.mTitleHeight = res.getDimensionPixelSize(R.dimen.table_title_height);
        target.mCategoryWidth = res.getDimensionPixelSize(R.dimen.table_category_width);
        target.mDivider = ContextCompat.getDrawable(context, R.drawable.divider_grid);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
