/*
 * A vertical layout that pairs a title text view with a ProductView and, through setProducts,
 * shows the product at the given index of a category. It consumes one index per call and forwards
 * the same arguments to its title when the title is also a ProductsContainer. It is used as a
 * GridView cell, where GridView sets its id, title text and colors. Subclasses extend what is
 * shown through assignProduct and setColorTheme.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranotro.menu.CustomizeActivity;
import com.dranotro.menu.R;
import com.dranotro.menu.content.CategoryImpl;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.content.Product;
import com.dranotro.menu.utils.ProductsContainer;
import com.dranotro.utils.LibUtils;

import org.threeten.bp.LocalDate;

public class LabeledProductView extends LinearLayout implements ProductsContainer {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.product)
    ProductView mProduct;

    private final boolean mIsShowDetailsDialog;

    public LabeledProductView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read once here, so a later change to the preference affects only views created after it.
        mIsShowDetailsDialog = CustomizeActivity.isShowDetailsDialog(LibUtils.getPreferences(context));

        setClickable(false);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public int setProducts(Mapping mapping, LocalDate date, CategoryImpl category, int index, CustomTag[] allAdditives) {
        Product product = category.getProduct(index);
        if (product != null) {
            setVisibility(VISIBLE);
            // Clicks are enabled only for an existing product and only when the details preference
            // is on; an empty slot is never clickable.
            setClickable(mIsShowDetailsDialog);
            assignProduct(mapping, date, product, allAdditives);
        } else {
            setVisibility(INVISIBLE);
            setClickable(false);
        }

        // A CategoryView title lists the category's products when tapped.
        if (mTitle instanceof ProductsContainer) {
            ((ProductsContainer) mTitle).setProducts(mapping, date, category, index, allAdditives);
        }

        // Always advances by one, whether or not a product was found.
        return index + 1;
    }

    /**
     * Hook that subclasses override to show more of the product after the product view is filled.
     */
    protected void assignProduct(Mapping mapping, LocalDate date, Product product, CustomTag[] allAdditives) {
        mProduct.setProduct(mapping, date, product, allAdditives);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setColorTheme(@ColorInt int foreground, @ColorInt int background) {
        mTitle.setTextColor(foreground);
        mTitle.setBackgroundColor(background);
    }
}
