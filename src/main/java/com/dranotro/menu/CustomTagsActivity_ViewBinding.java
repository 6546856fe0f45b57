/*
 * Connects CustomTagsActivity's list field to its two handlers: row clicks pass position and id to
 * onMenuClick, and header button clicks reach onHeaderButtonClick through a debouncing listener.
 * Both views are required, so a missing id fails during binding. unbind detaches both listeners
 * and may run only once.
 */
package com.dranotro.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomTagsActivity_ViewBinding implements Unbinder {
  private CustomTagsActivity target;

  private View listView;

  private View headerButtonView;

  @UiThread
  public CustomTagsActivity_ViewBinding(CustomTagsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomTagsActivity_ViewBinding(final CustomTagsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, android.R.id.list, "field 'mList' and method 'onMenuClick'");
    // castView checks that the view is a ListView before assigning it.
    target.mList = Utils.castView(view, android.R.id.list, "field 'mList'", ListView.class);
    // Kept so that unbind can clear the item click listener later.
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onMenuClick(p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_button, "method 'onHeaderButtonClick'");
    headerButtonView = view;
    // The debouncing listener drops rapid repeated taps, so finish is not triggered twice by one
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomTagsActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;

    headerButtonView.setOnClickListener(null);
    headerButtonView = null;
  }
}
