/*
 * Routes clicks on the CategoryView itself through a debouncing listener to its onClick. unbind
 * removes the listener and may run only once.
 */
package com.dranotro.menu.utils.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a click on the CategoryView itself to its onClick().
 */
public class CategoryView_ViewBinding implements Unbinder {
    private CategoryView target;

    private View viewSource;

    @UiThread
    public CategoryView_ViewBinding(CategoryView target) {
        // The view is its own click source.
        this(target, target);
    }

    @UiThread
    public CategoryView_ViewBinding(final CategoryView target, View source) {
        this.target = target;

        viewSource = source;
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Repeat clicks are ignored until the first one's re-enable has run.
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call to unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
