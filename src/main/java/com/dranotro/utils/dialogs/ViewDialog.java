/*
 * Shows a view supplied by the caller as CustomDialog's custom content.
 */
package com.dranotro.utils.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * Any view inside {@link CustomDialog} as custom view
 */
public class ViewDialog extends CustomDialog {
    private final View mView;

    public ViewDialog(@NonNull final Context context, final View view) {
        super(context);
        mView = view;
    }

    @Override
    protected View getCustomView(final ViewGroup parent) {
        // The view is added to the holder in onCreate, so it must not already have a parent.
        return mView;
    }
}
