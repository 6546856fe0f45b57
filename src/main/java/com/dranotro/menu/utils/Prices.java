/*
 * Formats prices as German euro amounts and shows them in text views.
 */
package com.dranotro.menu.utils;

import android.view.View;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

public final class Prices {
  private static final NumberFormat sCurrencyFormatter = NumberFormat.getCurrencyInstance(Locale.GERMANY);

  private Prices() {}

  /**
   * A null price hides the view, with GONE freeing its space and INVISIBLE keeping it. A price of
   * exactly 0 shows an en dash and the euro sign instead of an amount.
   */
  public static void set(TextView priceView, Float price, boolean goneIfEmpty) {
    if (price == null) {
      priceView.setVisibility(goneIfEmpty ? View.GONE : View.INVISIBLE);
    } else if (price == 0f) {
      priceView.setVisibility(View.VISIBLE);
      priceView.setText("\u2013 \u20ac");
    } else {
      priceView.setVisibility(View.VISIBLE);
      priceView.setText(sCurrencyFormatter.format(price));
    }
  }

  public static String format(Float price) {
    // Unlike set, zero is formatted here as a normal amount.
    return sCurrencyFormatter.format(price);
  }

}
