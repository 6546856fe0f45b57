/*
 * Declares one method for receiving a category's products together with its mapping, date, depth
 * and additive list; what the returned int means is left to implementations.
 */
package com.dranotro.menu.utils;

import com.dranotro.menu.content.CategoryImpl;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Mapping;

import org.threeten.bp.LocalDate;

public interface ProductsContainer {
  int setProducts(Mapping mapping, LocalDate date, CategoryImpl cat, int depth, CustomTag[] allAdditives);
}
