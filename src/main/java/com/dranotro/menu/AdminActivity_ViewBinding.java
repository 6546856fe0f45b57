/*
 * Wires AdminActivity's views to its fields and handlers. The constructor looks up each required
 * view in the given root, stores the list and container views in the activity's fields, and
 * attaches listeners that forward to the matching activity method. The one-argument constructor
 * uses the window's decor view as the root. Each view that gets a listener is also kept in a field
 * here, so unbind can detach it later.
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

public class AdminActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  private AdminActivity target;

  private View targetListView;
  private View settingsView;
  private View customizeView;
  private View flavorSettingsView;
  private View nextView;
  private View cardsRefreshView;
  private View categoriesAutoView;
  private View logoutView;

  @UiThread
  public AdminActivity_ViewBinding(AdminActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdminActivity_ViewBinding(final AdminActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, and the description names the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.admin_target_list, "field 'mTargets' and method 'onCategoryClick'");
    target.mTargets = Utils.castView(view, R.id.admin_target_list, "field 'mTargets'", ListView.class);
    targetListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onCategoryClick(p2);
      }
    });
    // The container gets no listener; it is only stored so onCreate can hide it.
    target.mFlavorSettingsContainer = Utils.findRequiredView(source, R.id.admin_flavor_settings_container, "field 'mFlavorSettingsContainer'");
    view = Utils.findRequiredView(source, R.id.admin_settings, "method 'onSettingsClick'");
    settingsView = view;
    // DebouncingOnClickListener routes clicks to doClick and filters rapid repeats, so a double
    // tap does not start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.admin_customize, "method 'onCustomizeClick'");
    customizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomizeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.admin_flavor_settings, "method 'onFlavorSettingsClick'");
    flavorSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlavorSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.admin_next, "method 'onNextClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.admin_cards_refresh, "method 'onCardsRefreshClick'");
    cardsRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardsRefreshClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.admin_categories_auto, "method 'onAutoAssignCategoriesClick'");
    categoriesAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoAssignCategoriesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.header_button, "method 'onLogoutClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminActivity target = this.target;
    // Calling unbind a second time throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops the references between the activity and these views.
    target.mTargets = null;
    target.mFlavorSettingsContainer = null;

    ((AdapterView<?>) targetListView).setOnItemClickListener(null);
    targetListView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    customizeView.setOnClickListener(null);
    customizeView = null;
    flavorSettingsView.setOnClickListener(null);
    flavorSettingsView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    cardsRefreshView.setOnClickListener(null);
    cardsRefreshView = null;
    categoriesAutoView.setOnClickListener(null);
    categoriesAutoView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
