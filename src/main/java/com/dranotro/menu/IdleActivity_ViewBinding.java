package com.dranotro.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Looks up the silent_close view in the activity's window and assigns it to mSilentClose. unbind
 * clears that field and throws if the binding was already cleared.
 */
public class IdleActivity_ViewBinding implements Unbinder {
  private IdleActivity target;

  @UiThread
  public IdleActivity_ViewBinding(IdleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdleActivity_ViewBinding(IdleActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout has no silent_close view, and names the field in its
    // message.
    view = Utils.findRequiredView(source, R.id.silent_close, "field 'mSilentClose'");
    target.mSilentClose = view;
  }

  @Override
  @CallSuper
  public void unbind() {
    IdleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSilentClose = null;
  }
}
