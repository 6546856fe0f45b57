/*
 * Connects EditMenusActivity to its views. It looks up the list and the header button, assigns the
 * list to mList, and forwards item clicks to onMenuClick and header clicks to onHeaderButtonClick.
 * It keeps the views it touched so that unbind can detach both listeners and clear the field.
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

public class EditMenusActivity_ViewBinding implements Unbinder {
  private EditMenusActivity target;

  private View listView;

  private View headerButtonView;

  @UiThread
  public EditMenusActivity_ViewBinding(EditMenusActivity target) {
    // Uses the window's decor view as the search root, so the ids are found anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditMenusActivity_ViewBinding(final EditMenusActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, android.R.id.list, "field 'mList' and method 'onMenuClick'");
    target.mList = Utils.castView(view, android.R.id.list, "field 'mList'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onMenuClick(p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_button, "method 'onHeaderButtonClick'");
    headerButtonView = view;
    // A debouncing listener is used, so rapid repeated taps do not each reach onHeaderButtonClick.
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
    EditMenusActivity target = this.target;
    // A second unbind fails at once, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;

    headerButtonView.setOnClickListener(null);
    headerButtonView = null;
  }
}
