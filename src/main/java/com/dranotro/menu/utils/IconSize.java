/*
 * Lists three icon sizes, each with a name suffix and the drawable for the "more allergens" icon
 * at that size; M uses an empty suffix.
 */
package com.dranotro.menu.utils;

import com.dranotro.menu.R;

public enum IconSize {
  S("_small", R.drawable.ic_allergen_more_small),
  M("", R.drawable.ic_allergen_more),
  L("_large", R.drawable.ic_allergen_more_large),;

  private final String mSuffix;
  private final int mAllergenMoreId;

  IconSize(String suffix, int allergenMoreId) {
    mSuffix = suffix;
    mAllergenMoreId = allergenMoreId;
  }

  public String suffix() { return mSuffix; }
  public int allergenMoreId() {return mAllergenMoreId; }
}
