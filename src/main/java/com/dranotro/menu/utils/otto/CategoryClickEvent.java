/*
 * Immutable payload that CategoryView posts to the app bus when tapped, carrying the resolved
 * title, the mapping, the category, the index and the view configuration taken from that view.
 */
package com.dranotro.menu.utils.otto;

import com.dranotro.menu.content.CategoryImpl;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.utils.widgets.ProductViewConfig;

public class CategoryClickEvent {
    public final String Title;
    public final Mapping Mapping;
    public final CategoryImpl Category;
    public final int Index;
    public final ProductViewConfig Config;

    public CategoryClickEvent(String title, Mapping mapping, CategoryImpl category, int index, ProductViewConfig config) {
        Title = title;
        Mapping = mapping;
        Category = category;
        Index = index;
        Config = config;
    }
}
