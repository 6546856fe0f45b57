/*
 * Base type for a settings row whose subclasses build the row's view and may react to activity
 * results.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;

abstract class AbstractEntry {
    public final View getView(Context context, EntryGroup group) {
        View view = createView(context, group);
        // The tag lets EntryGroup find this entry again from its child view.
        view.setTag(this);
        return view;
    }

    protected abstract View createView(Context context, EntryGroup group);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
