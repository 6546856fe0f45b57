/*
 * Connects a NutritionTonView to its inflated children and resources. It finds the three text
 * views in the source, then resolves the grey and accent colors and the dialog width in pixels
 * into the target's fields. The view's constructor reads these values right after binding to set
 * up paints and size. unbind clears only the text views and may run once.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranotro.menu.R;

public class NutritionTonView_ViewBinding implements Unbinder {
  private NutritionTonView target;

  @UiThread
  public NutritionTonView_ViewBinding(NutritionTonView target) {
    this(target, target);
  }

  @UiThread
  public NutritionTonView_ViewBinding(NutritionTonView target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.nutrition_ton_name, "field 'mName'", TextView.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.nutrition_ton_value, "field 'mValue'", TextView.class);
    target.mPercent = Utils.findRequiredViewAsType(source, R.id.nutrition_ton_percent, "field 'mPercent'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor gives the same result on old and new API levels, using the context's
    // theme where the platform supports it.
    target.mColorGrey = ContextCompat.getColor(context, R.color.fg_text_grey);
    target.mColorAccent = ContextCompat.getColor(context, R.color.accent_terminal);
    // Rounded to whole pixels; the view divides this by 5.5 to get its fixed width.
    target.mDialogWidth = res.getDimensionPixelSize(R.dimen.dialog_width);
  }

  @Override
  @CallSuper
  public void unbind() {
    NutritionTonView target = this.target;
    // A second call throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mValue = null;
    // Colors and the width are primitive ints, so they keep their values.
    target.mPercent = null;
  }
}
