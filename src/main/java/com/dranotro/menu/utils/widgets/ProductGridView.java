/*
 * A grid that shows products for one day and one category. Each setProducts call builds a new
 * ProductsAdapter from its arguments, together with the config read from XML at construction, and
 * installs it. Item clicks arrive through the binding and are passed by position to whichever
 * adapter is current.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.dranotro.menu.content.CategoryImpl;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.dialogs.ProductsAdapter;
import com.dranotro.menu.utils.ProductsContainer;

import org.threeten.bp.LocalDate;

public class ProductGridView extends GridView implements ProductsContainer {
    private ProductsAdapter mAdapter;
    private final ProductViewConfig mProductViewConfig;

    public ProductGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Binding attaches the item click listener that calls onProductItemClick.
        ButterKnife.bind(this);
        // Read once from this view's XML attributes and shared by every adapter created later.
        mProductViewConfig = new ProductViewConfig(context, attrs);
    }

    @Override
    public int setProducts(Mapping mapping, LocalDate day, CategoryImpl category, int highlight, CustomTag[] additives) {
        mAdapter = new ProductsAdapter(getContext(), day, mapping, category, highlight, mProductViewConfig, additives);
        setAdapter(mAdapter);
        // The highlight value is returned unchanged.
        return highlight;
    }

    @OnItemClick
    void onProductItemClick(int position) {
        // Relies on setProducts having run first, since mAdapter stays unset until then.
        mAdapter.onItemClick(position);
    }
}
