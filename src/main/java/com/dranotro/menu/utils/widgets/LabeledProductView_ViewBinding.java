/*
 * Looks up the title TextView and the ProductView inside a source view, stores them in a
 * LabeledProductView's fields, and clears those fields again on unbind. The one-argument
 * constructor searches the target view itself.
 */
package com.dranotro.menu.utils.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranotro.menu.R;

/**
 * Binds the title and the product view of a LabeledProductView.
 */
public class LabeledProductView_ViewBinding implements Unbinder {
    private LabeledProductView target;

    @UiThread
    public LabeledProductView_ViewBinding(LabeledProductView target) {
        // The view searches its own children for both ids.
        this(target, target);
    }

    @UiThread
    public LabeledProductView_ViewBinding(LabeledProductView target, View source) {
        this.target = target;

        // Fails at once when either id is missing or has another view type, so construction never
        // leaves these fields unset.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mProduct = Utils.findRequiredViewAsType(source, R.id.product, "field 'mProduct'", ProductView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LabeledProductView target = this.target;
        // A binding can be cleared only once, and a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mProduct = null;
    }
}
