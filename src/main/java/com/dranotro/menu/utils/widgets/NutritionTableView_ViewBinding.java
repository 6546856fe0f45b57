/*
 * Connects a NutritionTableView to its inflated children. The constructor finds the seven text
 * views by id in the source view and reads the padding dimension in pixels, storing each one
 * straight into the target's fields. unbind clears the view fields and may run only once per
 * binding.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranotro.menu.R;

public class NutritionTableView_ViewBinding implements Unbinder {
  private NutritionTableView target;

  @UiThread
  public NutritionTableView_ViewBinding(NutritionTableView target) {
    // The target also serves as the root to search, which fits a view that inflated its children
    // into itself.
    this(target, target);
  }

  @UiThread
  public NutritionTableView_ViewBinding(NutritionTableView target, View source) {
    this.target = target;

    // A required lookup throws an exception naming the field when the id is absent or the view is
    // not a TextView.
    target.mKCal = Utils.findRequiredViewAsType(source, R.id.nutrition_view_kcal, "field 'mKCal'", TextView.class);
    target.mFats = Utils.findRequiredViewAsType(source, R.id.nutrition_view_fats, "field 'mFats'", TextView.class);
    target.mSats = Utils.findRequiredViewAsType(source, R.id.nutrition_view_sats, "field 'mSats'", TextView.class);
    target.mCarbs = Utils.findRequiredViewAsType(source, R.id.nutrition_view_carbs, "field 'mCarbs'", TextView.class);
    target.mSugar = Utils.findRequiredViewAsType(source, R.id.nutrition_view_sugar, "field 'mSugar'", TextView.class);
    target.mProteins = Utils.findRequiredViewAsType(source, R.id.nutrition_view_proteins, "field 'mProteins'", TextView.class);
    target.mSalt = Utils.findRequiredViewAsType(source, R.id.nutrition_view_salt, "field 'mSalt'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize rounds to whole pixels and keeps a nonzero size at least 1 px.
    target.mPadding = res.getDimensionPixelSize(R.dimen.padding_nutrition_view);
  }

  @Override
  @CallSuper
  public void unbind() {
    NutritionTableView target = this.target;
    // A second call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKCal = null;
    target.mFats = null;
    target.mSats = null;
    target.mCarbs = null;
    target.mSugar = null;
    target.mProteins = null;
    // mPadding is a primitive int, so it keeps its value after unbinding.
    target.mSalt = null;
  }
}
