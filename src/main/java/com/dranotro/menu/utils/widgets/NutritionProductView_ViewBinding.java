/*
 * Binds NutritionProductView's two table headers and two tables from its view tree, after the
 * parent binding has bound the fields that LabeledProductView declares. unbind clears these four
 * fields, then hands off to the parent.
 */
package com.dranotro.menu.utils.widgets;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dranotro.menu.R;

public class NutritionProductView_ViewBinding extends LabeledProductView_ViewBinding {
    private NutritionProductView target;

    @UiThread
    public NutritionProductView_ViewBinding(NutritionProductView target) {
        this(target, target);
    }

    @UiThread
    public NutritionProductView_ViewBinding(NutritionProductView target, View source) {
        // The parent binding runs first, so the inherited fields are in place before the subclass
        // fields.
        super(target, source);

        this.target = target;

        // Each lookup requires the view to exist with the given type; the text names the field for
        // the error message.
        target.mPer100Title = Utils.findRequiredViewAsType(source, R.id.nutrition_per_100_title, "field 'mPer100Title'", TextView.class);
        target.mPerServingTitle = Utils.findRequiredViewAsType(source, R.id.nutrition_per_serving_title, "field 'mPerServingTitle'", TextView.class);
        target.mPer100 = Utils.findRequiredViewAsType(source, R.id.nutrition_per_100, "field 'mPer100'", NutritionTableView.class);
        target.mPerServing = Utils.findRequiredViewAsType(source, R.id.nutrition_per_serving, "field 'mPerServing'", NutritionTableView.class);
    }

    @Override
    public void unbind() {
        NutritionProductView target = this.target;
        // A second unbind throws instead of silently clearing an already cleared binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPer100Title = null;
        target.mPerServingTitle = null;
        target.mPer100 = null;
        target.mPerServing = null;

        // The parent unbind comes last, after this class's own fields are nulled.
        super.unbind();
    }
}
