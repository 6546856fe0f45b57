/*
 * Binds the products of one category column to ProductView rows and reports taps on the app event
 * bus. The date, mapping, optional view config and additive list given at construction are passed
 * to each row in fillView. onItemClick posts a ProductClickEvent carrying the same mapping and
 * date with the tapped product.
 */
package com.dranotro.menu.dialogs;

import android.content.Context;
import android.view.View;

import com.dranotro.menu.App;
import com.dranotro.menu.R;
import com.dranotro.menu.content.CategoryImpl;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.content.Product;
import com.dranotro.menu.utils.otto.ProductClickEvent;
import com.dranotro.menu.utils.widgets.ProductView;
import com.dranotro.menu.utils.widgets.ProductViewConfig;
import com.dranotro.utils.adapters.ListAdapter;

import org.threeten.bp.LocalDate;

public class ProductsAdapter extends ListAdapter<Product> {
  private final LocalDate mDate;
  private final Mapping mMapping;
  private final ProductViewConfig mConfig;
  private final CustomTag[] mAllAdditives;

  public ProductsAdapter(Context c, LocalDate date, Mapping mapping, CategoryImpl cat, int column,
      ProductViewConfig config, CustomTag[] allAdditives) {
    // Only the products of the given column are listed, and this list is taken once at
    // construction.
    super(c, R.layout.products_adapter, cat.getProducts(column));

    mDate = date;
    mMapping = mapping;
    mConfig = config;
    mAllAdditives = allAdditives;
  }

  @Override
  protected void fillView(Context c, View view, Product item) {
    // A null config leaves the view's current config unchanged.
    if (mConfig != null) {
      ((ProductView) view).setConfig(mConfig);
    }

    ((ProductView) view).setProduct(mMapping, mDate, item, mAllAdditives);
    // A non-clickable row lets the ListView handle the tap as an item click.
    view.setClickable(false);
  }

  public void onItemClick(int pos) {
    // pos indexes this adapter's product list, as reported by the list's item click.
    App.from(mContext).getBus().post(new ProductClickEvent(mMapping, mDate, getItem(pos)));
  }
}
