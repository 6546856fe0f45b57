/*
 * Shows one category's products in a list dialog with a title and two price labels. The
 * constructor sets the layout and binds views before filling them, taking the title, price labels,
 * mapping, category, column index and config from the CategoryClickEvent. Item taps are forwarded
 * to the adapter, which posts the click event, and touches on the overlay report user activity to
 * the listener.
 */
package com.dranotro.menu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnTouch;

import com.dranotro.menu.R;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.utils.otto.CategoryClickEvent;
import com.dranotro.utils.dialogs.CustomDialog;
import com.dranotro.utils.ext.execute.SystemUiHelper;

import org.threeten.bp.LocalDate;

public class ProductsDialog extends Dialog {
  @BindView(R.id.products_title) TextView mTitle;
  @BindView(R.id.products_price1) TextView mPrice1;
  @BindView(R.id.products_price2) TextView mPrice2;

  @BindView(R.id.products_list) ListView mList;

  private ProductsAdapter mAdapter;
  private final CustomDialog.OnUserInteractionListener mListener;

  public ProductsDialog(Context context, LocalDate date, CategoryClickEvent event,
      CustomTag[] allAdditives, CustomDialog.OnUserInteractionListener listener) {
    super(context);
    mListener = listener;

    // Android requires window features to be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.products);

    // Binding must follow setContentView so the views exist; the bound fields are null until this
    // runs.
    ButterKnife.bind(this);

    mTitle.setText(event.Title);
    mPrice1.setText(event.Config.labelPrice1(context, true));
    mPrice2.setText(event.Config.labelPrice2(context, true));

    mAdapter = new ProductsAdapter(context, date, event.Mapping, event.Category, event.Index,
        event.Config, allAdditives);
    mList.setAdapter(mAdapter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The system UI is hidden when the dialog is created on first show.
    SystemUiHelper.hide(this);
  }

  @OnTouch(R.id.overlay)
  boolean onOverlayTouch() {
    mListener.onUserInteraction();
    // Returning false leaves the touch unconsumed, so the overlay's normal touch handling still
    // runs.
    return false;
  }

  @OnItemClick(R.id.products_list)
  void onProductItemClick(int position) {
    mAdapter.onItemClick(position);
  }
}
