/*
 * Connects a ViewPagerDialog's pager and tab indicator, routes touches on its overlay to
 * onOverlayTouch and reads the dialog row color into the target. unbind clears the view fields and
 * the touch listener.
 */
package com.dranotro.menu.dialogs;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranotro.menu.R;
import com.dranotro.menu.utils.widgets.SlidingTabLayout;

/**
 * Binds the pager, its tab indicator, the row color and the overlay's touch of a ViewPagerDialog.
 */
public class ViewPagerDialog_ViewBinding implements Unbinder {
  private ViewPagerDialog target;

  private View mOverlayView;

  @UiThread
  public ViewPagerDialog_ViewBinding(ViewPagerDialog target) {
    // Looks the views up under the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public ViewPagerDialog_ViewBinding(final ViewPagerDialog target, View source) {
    this.target = target;

    View view;
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.overlay, "method 'onOverlayTouch'");
    mOverlayView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The result of onOverlayTouch decides whether the touch is consumed.
        return target.onOverlayTouch();
      }
    });

    // Resolved once at bind time from the source's context; unbind leaves this plain int as it is.
    target.mDialogRowColor = ContextCompat.getColor(source.getContext(), R.color.bg_dialog_row);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewPagerDialog target = this.target;
    // A second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mIndicator = null;

    mOverlayView.setOnTouchListener(null);
    mOverlayView = null;
  }
}
