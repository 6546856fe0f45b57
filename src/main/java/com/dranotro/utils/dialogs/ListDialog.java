/*
 * Shows a ListView as the custom view. The list is inflated when the dialog is constructed, so
 * callers can set adapters and listeners through getListView before the dialog is shown.
 */
package com.dranotro.utils.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dranotro.utils.ext.R;

/**
 * Basic ListView dialog
 */
public class ListDialog extends CustomDialog {
    private final ListView mList;

    @SuppressLint("InflateParams")
    public ListDialog(@NonNull final Context context) {
        super(context);
        // With a null root, the list's root layout attributes are not applied. The list gets its
        // layout params when it is added to the holder.
        mList = (ListView) LayoutInflater.from(context).inflate(R.layout.dialog_list, null, false);
    }

    @Override
    protected View getCustomView(final ViewGroup parent) {
        return mList;
    }

    public ListView getListView() {
        return mList;
    }
}
