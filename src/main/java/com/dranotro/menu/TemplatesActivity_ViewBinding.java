/*
 * Connects TemplatesActivity's views to its handlers using ButterKnife: it finds the list, the
 * header button and the reset button under the source view, assigns mList, and routes the list's
 * item clicks and the buttons' debounced clicks to the activity's methods. It keeps each view so
 * unbind can detach the listeners again. unbind works once; a second call throws
 * IllegalStateException.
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

public class TemplatesActivity_ViewBinding implements Unbinder {
  private TemplatesActivity target;

  private View listView;

  private View headerButtonView;

  private View templatesResetView;

  @UiThread
  public TemplatesActivity_ViewBinding(TemplatesActivity target) {
    // Uses the window's decor view as the root to search for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplatesActivity_ViewBinding(final TemplatesActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error raised when the id is absent
    // from the layout.
    view = Utils.findRequiredView(source, android.R.id.list, "field 'mList' and method 'onListItemClick'");
    target.mList = Utils.castView(view, android.R.id.list, "field 'mList'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the clicked position is forwarded; the activity resolves the row through its
        // adapter.
        target.onListItemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_button, "method 'onHeaderButtonClick'");
    headerButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // finishes or resets only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.templates_reset, "method 'onTemplatesResetClick'");
    templatesResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplatesResetClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplatesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind hit the check above.
    this.target = null;

    target.mList = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
    headerButtonView.setOnClickListener(null);
    headerButtonView = null;
    templatesResetView.setOnClickListener(null);
    templatesResetView = null;
  }
}
