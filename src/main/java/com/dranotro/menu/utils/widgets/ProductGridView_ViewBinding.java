/*
 * Routes the grid's item clicks to onProductItemClick, passing on only the position. unbind
 * removes the listener and may run only once.
 */
package com.dranotro.menu.utils.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;

public class ProductGridView_ViewBinding implements Unbinder {
  private ProductGridView target;

  private View viewSource;

  @UiThread
  public ProductGridView_ViewBinding(ProductGridView target) {
    this(target, target);
  }

  @UiThread
  public ProductGridView_ViewBinding(final ProductGridView target, View source) {
    this.target = target;

    // Kept so that unbind can detach the listener from the same view it was set on.
    viewSource = source;
    ((AdapterView<?>) source).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          // p2 is the clicked position; the parent, the child view and the row id are dropped.
          target.onProductItemClick(p2);
        }
      });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((AdapterView<?>) viewSource).setOnItemClickListener(null);
    viewSource = null;
  }
}
