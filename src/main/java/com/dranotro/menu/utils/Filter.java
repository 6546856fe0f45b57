/*
 * Holds the selection state of a product filter as boolean arrays: top-level allergens, two groups
 * of sub-allergens, and additives indexed like the given additive tag list. The getters return the
 * arrays themselves, so callers toggle entries in place, and isActive and reset work on that same
 * shared state.
 */
package com.dranotro.menu.utils;

import com.dranotro.menu.content.CustomTag;

import java.util.Arrays;

public class Filter {
  private final boolean[] mAllergens;
  private final boolean[] mSubAllergens0;
  private final boolean[] mSubAllergens7;
  private final boolean[] mAdditives;

  private final CustomTag[] mAllAdditives;

  public Filter(CustomTag[] allAdditives) {
    // Fixed sizes of 14 allergens, 4 sub-allergens under allergen 0 and 8 under allergen 7,
    // matching the indices ProductFilter checks.
    mAllergens = new boolean[14];
    mSubAllergens0 = new boolean[4];
    mSubAllergens7 = new boolean[8];
    mAllAdditives = allAdditives;
    // Without an additive list the additive flag array is empty.
    mAdditives = new boolean[allAdditives != null ? allAdditives.length : 0];
  }

  public Filter(boolean[] allergens, boolean[] subAllergens0, boolean[] subAllergens7,
      CustomTag[] allAdditives, boolean[] additives) {
    mAllergens = allergens;
    mSubAllergens0 = subAllergens0;
    mSubAllergens7 = subAllergens7;

    mAllAdditives = allAdditives;

    // Saved additive flags are replaced by all-false flags when missing or when their count no
    // longer matches the tag list, e.g. 20 saved flags against 22 tags. The three allergen arrays
    // are taken without such a check.
    if (additives == null || (mAllAdditives != null &&
        mAllAdditives.length != additives.length)) {
      mAdditives = new boolean[mAllAdditives != null ? mAllAdditives.length : 0];
    } else {
      mAdditives = additives;
    }
  }

  /**
   * Returns true at the first set flag in any of the four arrays.
   */
  public boolean isActive() {
    for (boolean b : mAllergens) {
      if (b) return true;
    }

    for (boolean b : mSubAllergens0) {
      if (b) return true;
    }

    for (boolean b : mSubAllergens7) {
      if (b) return true;
    }

    for (boolean b : mAdditives) {
      if (b) return true;
    }

    return false;
  }

  public void reset() {
    Arrays.fill(mAllergens, false);
    Arrays.fill(mSubAllergens0, false);
    Arrays.fill(mSubAllergens7, false);
    Arrays.fill(mAdditives, false);
  }

  public boolean[] getAllergens() { return mAllergens; }
  public boolean[] getSubAllergens0() { return mSubAllergens0; }
  public boolean[] getSubAllergens7() { return mSubAllergens7; }
  public CustomTag[] getAllAdditives() { return mAllAdditives; }
  public boolean[] getAdditives() { return mAdditives; }
}
