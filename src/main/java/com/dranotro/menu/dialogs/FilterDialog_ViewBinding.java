/*
 * Binds the filter button of a FilterDialog to onFilterClick, on top of the base pager binding. It
 * uses ButterKnife's debouncing click listener, so that rapid repeated taps trigger a single call;
 * unbind clears that listener before the base unbind and may run only once.
 */
package com.dranotro.menu.dialogs;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranotro.menu.R;

public class FilterDialog_ViewBinding extends ViewPagerDialog_ViewBinding {
    private FilterDialog target;

    private View filterButtonView;

    @UiThread
    public FilterDialog_ViewBinding(FilterDialog target) {
        // Looks views up from the decor view of the dialog's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FilterDialog_ViewBinding(final FilterDialog target, View source) {
        super(target, source);

        this.target = target;

        View view;

        // Throws with this description if the layout has no filter button.
        view = Utils.findRequiredView(source, R.id.filter_button, "method 'onFilterClick'");
        filterButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target on the first call makes any later unbind throw.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        // Clears this binding's own listener and reference first, then lets the base binding
        // release its own.
        filterButtonView.setOnClickListener(null);
        filterButtonView = null;

        super.unbind();
    }
}
