/*
 * Base for dialogs that show swipeable pages under a sliding tab strip. The constructor sets the
 * subclass's layout, which must contain pager, indicator and overlay views, and binds them.
 * onCreate then has the subclass fill the title and view lists through addTabs and lets an
 * optional listener adjust those lists. Only after that are the lists handed to the pager adapter
 * and the tab strip connected. Overlay touches report user activity to the given listener.
 */
package com.dranotro.menu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.dranotro.menu.R;
import com.dranotro.menu.utils.PagerViewAdapter;
import com.dranotro.menu.utils.widgets.SlidingTabLayout;
import com.dranotro.utils.dialogs.CustomDialog;
import com.dranotro.utils.ext.execute.SystemUiHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPagerDialog extends Dialog {
  /**
   * Receives the live title and view lists, so a listener can add, remove or reorder pages before
   * the adapter is built; entries of both lists correspond by index.
   */
  public interface OnInflateListener {
    void onInflate(List<String> titles, List<View> tabs);
  }

  /**
   * Row colour that subclasses pass to their grid adapters.
   */
  @BindColor(R.color.bg_dialog_row) protected int mDialogRowColor;

  @BindView(R.id.pager) ViewPager mPager;
  @BindView(R.id.indicator) SlidingTabLayout mIndicator;

  protected final LayoutInflater mInflater;
  protected final List<String> mTitles;
  protected final List<View> mTabs;

  private final CustomDialog.OnUserInteractionListener mUserInteractionListener;
  private OnInflateListener mInflateListener;

  public ViewPagerDialog(Context context, @LayoutRes int layout, CustomDialog.OnUserInteractionListener listener) {
    super(context);

    mInflater = LayoutInflater.from(context);
    mTitles = new ArrayList<>();
    mTabs = new ArrayList<>();
    mUserInteractionListener = listener;

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(layout);

    ButterKnife.bind(this);
  }

  /**
   * Runs in onCreate after binding, so subclasses can use mInflater, mPager and mDialogRowColor;
   * it should append to mTitles and mTabs in matching order.
   */
  protected abstract void addTabs();

  /**
   * The listener is read in onCreate, so it must be set before the dialog is first shown; returns
   * this for chaining.
   */
  public ViewPagerDialog setOnInflateListener(OnInflateListener listener) {
    mInflateListener = listener;

    return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SystemUiHelper.hide(this);
    getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_grey);

    // Order matters: tabs are added first, the listener may then change them, and the adapter is
    // built from the final lists.
    addTabs();

    if (mInflateListener != null) {
      mInflateListener.onInflate(mTitles, mTabs);
    }

    // This leaves a one-pixel gap between pages, drawn with the divider colour.
    mPager.setPageMargin(1);
    mPager.setPageMarginDrawable(R.color.pager_divider);
    mPager.setAdapter(new PagerViewAdapter(mTitles, mTabs));

    // The indicator is connected after the adapter is set, so the pager already has its pages.
    mIndicator.setViewPager(mPager);
  }

  @OnTouch(R.id.overlay)
  boolean onOverlayTouch() {
    mUserInteractionListener.onUserInteraction();
    // Returning false leaves the touch unconsumed.
    return false;
  }
}
