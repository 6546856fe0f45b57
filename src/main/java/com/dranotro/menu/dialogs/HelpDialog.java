/*
 * Builds a paged help dialog on top of ViewPagerDialog. The base class calls addTabs during
 * onCreate, and this subclass appends a title and an inflated view for each page to the shared
 * mTitles and mTabs lists, which correspond by index. The allergens, additives and law pages are
 * always added, while the general and imprint pages appear only when their flags were set before
 * the dialog is shown. Both setters return this so they can be chained after the constructor.
 */
package com.dranotro.menu.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.dranotro.menu.R;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.utils.dialogs.CustomDialog;

public class HelpDialog extends ViewPagerDialog {
  private boolean mShowGeneral = false;
  private boolean mShowImprint = false;

  private final CustomTag[] mAllAdditives;

  public HelpDialog(Context context, CustomTag[] allAdditives, CustomDialog.OnUserInteractionListener listener) {
    super(context, R.layout.help, listener);
    mAllAdditives = allAdditives;
  }

  public HelpDialog setShowGeneral(boolean showGeneral) {
    mShowGeneral = showGeneral;
    return this;
  }

  public HelpDialog setShowImprint(boolean showImprint) {
    mShowImprint = showImprint;
    return this;
  }

  @Override
  protected void addTabs() {
    final Context c = getContext();
    // The flags are read here, so setShowGeneral and setShowImprint only take effect when called
    // before onCreate runs; the order of these blocks fixes tab order, with general first and
    // imprint last.
    if (mShowGeneral) {
      mTitles.add(c.getString(R.string.help_general));
      mTabs.add(createTabGeneral());
    }

    mTitles.add(c.getString(R.string.allergens));
    mTabs.add(createTabAllergens());

    mTitles.add(c.getString(R.string.additives));
    mTabs.add(createTabAdditives());

    mTitles.add(c.getString(R.string.help_law));
    mTabs.add(createTabLaw());

    if (mShowImprint) {
      mTitles.add(c.getString(R.string.help_imprint));
      mTabs.add(createTabImprint());
    }
  }

  private View createTabAllergens() {
    // Inflating with mPager as parent but attachToRoot false gives the view the pager's layout
    // params and leaves attaching it to the pager adapter.
    GridView view = (GridView) mInflater
        .inflate(R.layout.help_grid, mPager, false);
    // Unlike the additives tab, this adapter gets null instead of a tag list.
    view.setAdapter(new AllergensAdapter(getContext(), mDialogRowColor, null));
    return view;
  }

  private View createTabAdditives() {
    GridView view = (GridView) mInflater
        .inflate(R.layout.help_grid, mPager, false);
    view.setAdapter(new AdditivesAdapter(getContext(), mDialogRowColor, mAllAdditives));
    return view;
  }

  private View createTabLaw() {
    return mInflater.inflate(R.layout.help_law, mPager, false);
  }

  private View createTabGeneral() {
    return mInflater.inflate(R.layout.help_general, mPager, false);
  }

  private View createTabImprint() {
    return mInflater.inflate(R.layout.help_imprint, mPager, false);
  }
}
