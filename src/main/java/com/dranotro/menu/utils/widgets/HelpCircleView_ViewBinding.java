/*
 * Copies HelpCircleView's background and foreground colors and its text size from resources into
 * the view's fields. The view constructor and the View-source constructor both end in the Context
 * constructor, which does the work.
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

public class HelpCircleView_ViewBinding implements Unbinder {
    @UiThread
    public HelpCircleView_ViewBinding(HelpCircleView target) {
        this(target, target.getContext());
    }

    @Deprecated
    @UiThread
    public HelpCircleView_ViewBinding(HelpCircleView target, View source) {
        this(target, source.getContext());
    }

    /**
     * ContextCompat resolves each color through the given context, so the context's theme applies
     * where the color resource depends on it.
     */
    @UiThread
    public HelpCircleView_ViewBinding(HelpCircleView target, Context context) {
        Resources res = context.getResources();
        target.mColorBackground = ContextCompat.getColor(context, R.color.help_circle_background);
        target.mColorForeground = ContextCompat.getColor(context, R.color.help_circle_foreground);
        target.mTextSize = res.getDimensionPixelSize(R.dimen.text_size_help_circle);
    }

    /**
     * Left empty because only resolved values were copied and no view references are held.
     */
    @CallSuper
    @Override
    @SuppressWarnings("EmptyMethod")
    public void unbind() {
    }
}
