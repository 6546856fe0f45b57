/*
 * Shows one product's translated name as text, or falls back to a configured visibility when there
 * is no product. setProducts() fills the view from a category and consumes exactly one product.
 * setProduct() stores the mapping, date and product, and onClick() posts those stored values as a
 * ProductClickEvent on the app's event bus. Whether a filled view is clickable depends on a
 * preference that the constructor reads once.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranotro.menu.App;
import com.dranotro.menu.CustomizeActivity;
import com.dranotro.menu.R;
import com.dranotro.menu.content.CategoryImpl;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.content.Product;
import com.dranotro.menu.utils.ProductsContainer;
import com.dranotro.menu.utils.otto.ProductClickEvent;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.translation.TranslateUtils;

import org.threeten.bp.LocalDate;

public class SimpleProductView extends FontTextView implements ProductsContainer {

    private final int mEmptyState;
    private final boolean mIsShowDetailsDialog;

    private Mapping mMapping;
    private LocalDate mDate;
    private Product mProduct;

    public SimpleProductView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.simpleProductViewStyle);
        // Binding runs before any product is set, so the @OnClick handler below is attached to
        // this view from the start.
        ButterKnife.bind(this);

        // Values are resolved against the simpleProductViewStyle theme attribute, so a theme can
        // set emptyState for every instance; without it emptyState defaults to GONE.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProductViewConfig, R.attr.simpleProductViewStyle, 0);

        // visibility used when there is no product
        mEmptyState = a.getInt(R.styleable.ProductViewConfig_emptyState, View.GONE);

        // The TypedArray must be recycled once the value has been read.
        a.recycle();

        // The preference is read only here, so changing it later does not affect views that
        // already exist.
        mIsShowDetailsDialog = CustomizeActivity.isShowDetailsDialog(LibUtils.getPreferences(context));
        // The view starts non-clickable, and only setProduct() with a non-null product can make it
        // clickable.
        setClickable(false);
    }

    @Override
    public int setProducts(Mapping mapping, LocalDate date, CategoryImpl category, int position,
                           CustomTag[] allAdditives) {
        setProduct(mapping, date, category.getProduct(position));
        // Exactly one product is consumed, so the next index is returned; for example, position 3
        // returns 4.
        return position + 1;
    }

    public void setProduct(Mapping mapping, LocalDate date, Product product) {
        mMapping = mapping;
        mDate = date;
        mProduct = product;

        // A null product gives a non-clickable view with mEmptyState visibility, so onClick()
        // cannot fire with a null product.
        if (product != null) {
            setClickable(mIsShowDetailsDialog);
            setVisibility(View.VISIBLE);
            setText(TranslateUtils.getTranslation(product.Name));
        } else {
            setClickable(false);
            setVisibility(mEmptyState);
        }

        invalidate();
    }

    @OnClick
    void onClick() {
        // Posts whatever setProduct() last stored; the view is clickable only after a non-null
        // product was set, so these fields are filled by the time a click arrives.
        App.from(getContext()).getBus().post(new ProductClickEvent(mMapping, mDate, mProduct));
    }

}
