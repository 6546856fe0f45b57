/*
 * Connects ProductsDialog's annotated fields and handlers to views in the dialog window, in the
 * form Butter Knife uses. The constructor finds each required view by id, assigns the title, price
 * and list fields, and installs an item click listener and a touch listener that call back into
 * the dialog. unbind reverses this exactly once: it nulls the fields and listeners, and a second
 * call throws.
 */
package com.dranotro.menu.dialogs;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranotro.menu.R;

public class ProductsDialog_ViewBinding implements Unbinder {
  private ProductsDialog target;

  private View mListView;

  private View mOverlayView;

  @UiThread
  public ProductsDialog_ViewBinding(ProductsDialog target) {
    // With no explicit source view, lookups start at the window's decor view, which holds the
    // content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public ProductsDialog_ViewBinding(final ProductsDialog target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type raises an error, and the description string names the field
    // in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.products_title, "field 'mTitle'", TextView.class);
    target.mPrice1 = Utils.findRequiredViewAsType(source, R.id.products_price1, "field 'mPrice1'", TextView.class);
    target.mPrice2 = Utils.findRequiredViewAsType(source, R.id.products_price2, "field 'mPrice2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.products_list, "field 'mList' and method 'onProductItemClick'");
    target.mList = Utils.castView(view, R.id.products_list, "field 'mList'", ListView.class);
    // The raw list view is kept so unbind can remove its listener.
    mListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is forwarded; the clicked view and row id are dropped.
        target.onProductItemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.overlay, "method 'onOverlayTouch'");
    mOverlayView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onOverlayTouch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsDialog target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mPrice1 = null;
    target.mPrice2 = null;
    target.mList = null;

    ((AdapterView<?>) mListView).setOnItemClickListener(null);
    mListView = null;
    mOverlayView.setOnTouchListener(null);
    mOverlayView = null;
  }
}
