/*
 * Decides whether a product should be hidden from a list. isFiltered checks required custom tags,
 * then excluded custom tags, then the allergen and additive selections of an optional Filter, and
 * the first rule that matches hides the product. The tag maps are attached with chaining setters
 * after construction, and any part left null is skipped.
 */
package com.dranotro.menu.utils;

import android.util.SparseBooleanArray;

import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Product;

import java.util.List;

public class ProductFilter {
  private final Filter mFilter;
  private SparseBooleanArray mCustomTagsPositive;
  private SparseBooleanArray mCustomTagsNegative;

  public ProductFilter(Filter filter) {
    mFilter = filter;
  }

  public ProductFilter withCustomTagsPositive(SparseBooleanArray customTags) {
    mCustomTagsPositive = customTags;
    return this;
  }

  public ProductFilter withCustomTagsNegative(SparseBooleanArray customTags) {
    mCustomTagsNegative = customTags;
    return this;
  }

  /**
   * Returns true to hide the product; skipAllergens leaves out only the allergen and sub-allergen
   * checks, so custom tags and additives still apply.
   */
  public boolean isFiltered(Product product, boolean skipAllergens) {
    // Filtered if one of the selected positive tags is missing from the product
    if (mCustomTagsPositive != null) {
      for (int i = 0; i < mCustomTagsPositive.size(); i++) {
        // Keys are tag ids widened to long to match product.CustomTags, and entries with value
        // false are ignored; a product with no tags fails any selected positive tag.
        if (mCustomTagsPositive.valueAt(i) && (product.CustomTags == null ||
            !product.CustomTags.contains((long) mCustomTagsPositive.keyAt(i)))) {
          return true;
        }
      }
    }

    // Filtered if one of the selected negative tags is in the product
    if (mCustomTagsNegative != null) {
      for (int i = 0; i < mCustomTagsNegative.size(); i++) {
        if (mCustomTagsNegative.valueAt(i) && product.CustomTags != null &&
            product.CustomTags.contains((long) mCustomTagsNegative.keyAt(i))) {
          return true;
        }
      }
    }

    if (mFilter != null) {
      // Filtered if the product contains one of the selected allergens
      if (!skipAllergens) {
        // Each sub-allergen group is checked two ways: either the product lists the selected
        // sub-allergen, or it has the parent allergen (0 or 7) without naming any sub-allergen of
        // that group. For example, with sub-allergen 2 of group 0 selected, a product with
        // Allergens [0] and empty SubAllergens0 is hidden.
        if (isFiltered(product.Allergens, mFilter.getAllergens()) ||
            isFilteredByParent(product.Allergens, 0, product.SubAllergens0, mFilter.getSubAllergens0()) ||
            isFiltered(product.SubAllergens0, mFilter.getSubAllergens0()) ||
            isFilteredByParent(product.Allergens, 7, product.SubAllergens7, mFilter.getSubAllergens7()) ||
            isFiltered(product.SubAllergens7, mFilter.getSubAllergens7())) {
          return true;
        }
      }

      // Filtered if the product contains one of the selected additives
      if (product.Additives != null) {
        CustomTag[] allAdditives = mFilter.getAllAdditives();
        boolean[] myAdditives = mFilter.getAdditives();
        // Flags are matched to tags by index, so the Filter's additive flags must line up with its
        // additive list; the id of each selected tag is then looked up in the product.
        for (int i = 0; i < myAdditives.length; i++) {
          if (myAdditives[i] && product.Additives.contains(allAdditives[i].Id)) {
            return true;
          }
        }
      }

      return false;
    } else {
      return false; // no allergen or additive filter... allow
    }
  }

  /**
   * Filter indices serve as ids, so filter[3] set hides a product whose list contains 3; null on
   * either side matches nothing.
   */
  private static boolean isFiltered(List<Integer> containedIds, boolean[] filter) {
    if (filter == null || containedIds == null) {
      return false;
    }

    for (int i = 0; i < filter.length; i++) {
      if (filter[i] && containedIds.contains(i)) {
        return true;
      }
    }

    return false;
  }

  /**
   * True only when some sub-allergen in the group is selected, the product names no sub-allergen
   * of that group, and it lists the parent allergen.
   */
  private static boolean isFilteredByParent(List<Integer> containedIds, int allergen,
          List<Integer> containedSubIds, boolean[] subAllergens) {
    boolean anyTrue = false;
    for (boolean subAllergen : subAllergens) {
      if (subAllergen) {
        anyTrue = true;
        break;
      }
    }

    return anyTrue && (containedSubIds == null || containedSubIds.isEmpty()) &&
        containedIds != null && containedIds.contains(allergen);
  }
}
