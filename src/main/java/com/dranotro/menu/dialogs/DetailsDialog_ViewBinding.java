/*
 * Binds a DetailsDialog to its views. On top of the base binding, it forwards every page selection
 * of the pager to the dialog's onPageSelected and loads the check color into the dialog. unbind
 * removes the pager listener and clears its references before calling the base unbind, and it may
 * run only once.
 */
package com.dranotro.menu.dialogs;

import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.dranotro.menu.R;

public class DetailsDialog_ViewBinding extends ViewPagerDialog_ViewBinding {
    private DetailsDialog target;

    private View pagerView;
    private ViewPager.OnPageChangeListener pagerPageChangeListener;

    @UiThread
    public DetailsDialog_ViewBinding(DetailsDialog target) {
        // Uses the decor view of the dialog's window as the root for view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetailsDialog_ViewBinding(final DetailsDialog target, View source) {
        super(target, source);

        this.target = target;

        View view;

        // The description string goes into the exception thrown when the layout has no pager view.
        view = Utils.findRequiredView(source, R.id.pager, "method 'onPageSelected'");
        pagerView = view;
        pagerPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                target.onPageSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        };
        ((ViewPager) view).addOnPageChangeListener(pagerPageChangeListener);

        // Writes the resolved color straight into the dialog's field, from the context of the
        // source view.
        target.mColorCheck = ContextCompat.getColor(source.getContext(), R.color.fg_dialog_check);
    }

    @Override
    public void unbind() {
        // Because target is cleared on the first call, a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        ((ViewPager) pagerView).removeOnPageChangeListener(pagerPageChangeListener);
        pagerPageChangeListener = null;
        pagerView = null;

        super.unbind();
    }
}
