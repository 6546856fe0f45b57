/*
 * Binds BaseMenuActivity's view fields by id from a source view and loads its UI target names from
 * resources; unbind clears the view references and may be called only once.
 */
package com.dranotro.menu;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseMenuActivity_ViewBinding implements Unbinder {
  private BaseMenuActivity target;

  @UiThread
  public BaseMenuActivity_ViewBinding(BaseMenuActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseMenuActivity_ViewBinding(BaseMenuActivity target, View source) {
    this.target = target;

    // These lookups are not required, so a missing id leaves the field null instead of failing.
    target.mSilentClose = source.findViewById(R.id.silent_close);
    target.mError = source.findViewById(R.id.menu_error);
    target.mHeaderBrands = Utils.arrayOf(
        source.findViewById(R.id.header_brand_1), 
        source.findViewById(R.id.header_brand_2), 
        source.findViewById(R.id.header_brand_3));
    Context context = source.getContext();
    // mUiTargets is a resource array, not a view, so unbind leaves it in place.
    target.mUiTargets = context.getResources().getStringArray(R.array.ui_targets);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSilentClose = null;
    target.mError = null;
    target.mHeaderBrands = null;
  }
}
