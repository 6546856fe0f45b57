/*
 * Sends clicks on a source view to SimpleProductView.onClick() through a debouncing listener and
 * removes that listener on unbind. The source is kept in viewSource because unbind still needs it
 * after target is cleared.
 */
package com.dranotro.menu.utils.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a click on the SimpleProductView itself to its onClick().
 */
public class SimpleProductView_ViewBinding implements Unbinder {
    private SimpleProductView target;

    private View viewSource;

    @UiThread
    public SimpleProductView_ViewBinding(SimpleProductView target) {
        this(target, target);
    }

    @UiThread
    public SimpleProductView_ViewBinding(final SimpleProductView target, View source) {
        this.target = target;

        viewSource = source;
        // DebouncingOnClickListener lets a burst of quick clicks call onClick only once.
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Only the first unbind works, and any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listener stops later clicks from reaching the unbound target.
        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
