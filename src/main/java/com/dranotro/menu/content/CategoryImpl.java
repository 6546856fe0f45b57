/*
 * Holds one category's id and product list, with accessors that treat a null list as empty and a
 * location past the end as absent.
 */
package com.dranotro.menu.content;

import java.util.Collections;
import java.util.List;

public class CategoryImpl {
    public static final CategoryImpl EMPTY = new CategoryImpl();

    public long Id;
    public List<Product> Products;

    public int size() { return Products != null ? Products.size() : 0; }

    /**
     * For a list of 3 products, location 3 returns null rather than throwing.
     */
    public Product getProduct(int location) { return Products != null && Products.size() > location ? Products.get(location) : null; }

    /**
     * For 5 products, location 2 returns a subList view of items 2 to 4 that is backed by the
     * list; a location past the end gives an immutable empty list.
     */
    public List<Product> getProducts(int location) { return Products != null && Products.size() > location ? Products.subList(location, Products.size()) : Collections.<Product>emptyList(); }
}
