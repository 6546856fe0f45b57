/*
 * Fills AllergensView's padding from the card_gap dimension; ButterKnife.bind(this) in the view's
 * constructor reaches this class. Every constructor ends in the Context one, which only reads
 * resources.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.dranotro.menu.R;

public class AllergensView_ViewBinding implements Unbinder {
    @UiThread
    public AllergensView_ViewBinding(AllergensView target) {
        this(target, target.getContext());
    }

    @Deprecated
    @UiThread
    public AllergensView_ViewBinding(AllergensView target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public AllergensView_ViewBinding(AllergensView target, Context context) {
        Resources res = context.getResources();
        // Converted to whole pixels, so draw and measure work in integers.
        target.mPadding = res.getDimensionPixelSize(R.dimen.card_gap);
    }

    /**
     * Nothing to clear, because only a resource value was copied into the view and no view
     * reference is kept.
     */
    @CallSuper
    @Override
    @SuppressWarnings("EmptyMethod")
    public void unbind() {
    }
}
