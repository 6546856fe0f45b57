/*
 * Connects a ProductView to its click handler and its resource values. The constructor installs a
 * debouncing click listener on the source view that calls target.onClick(). It then copies three
 * colors and eight pixel dimensions from the source view's resources into the target's fields.
 * unbind() clears the target reference and detaches the listener, and may run only once per
 * binding.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.dranotro.menu.R;

public class ProductView_ViewBinding implements Unbinder {
    private ProductView target;
    private View viewSource;

    @UiThread
    public ProductView_ViewBinding(ProductView target) {
        // The ProductView is also the click source, so a click anywhere on it reaches onClick().
        this(target, target);
    }

    @UiThread
    public ProductView_ViewBinding(final ProductView target, View source) {
        this.target = target;

        // Kept so unbind() can remove the listener from the same view it was set on.
        viewSource = source;
        // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
        // double tap calls onClick() only once.
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mColorLabelTop = ContextCompat.getColor(context, R.color.text_product_label_top);
        target.mColorTags = ContextCompat.getColor(context, R.color.text_product_tags);
        target.mColorFiltered = ContextCompat.getColor(context, R.color.product_filtered);

        // getDimensionPixelSize rounds to whole pixels, so every m* size field on the target holds
        // pixels, not dp.
        target.mGap = res.getDimensionPixelSize(R.dimen.card_gap);
        target.mGapPrice = res.getDimensionPixelSize(R.dimen.card_gap_price);
        target.mSizeDescription = res.getDimensionPixelSize(R.dimen.text_size_card_description);
        target.mSizeNutritionFacts = res.getDimensionPixelSize(R.dimen.text_size_card_nutrition_facts);
        target.mSizeTags = res.getDimensionPixelSize(R.dimen.text_size_card_tags);
        target.mOffsetLabelTop = res.getDimensionPixelSize(R.dimen.offset_card_label_top);
        target.mOffsetNutritionFacts = res.getDimensionPixelSize(R.dimen.offset_card_nutrition_facts);
        target.mOffsetTags = res.getDimensionPixelSize(R.dimen.offset_card_tags);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductView target = this.target;
        // A null target means unbind() has already run, so a second call throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Removing the listener stops later clicks on the view from calling into the unbound
        // target.
        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
