/*
 * Extends the labeled product view with two nutrition tables, one given false and one given true
 * when the product is shown, plus headers for each table. It relies on the parent for the
 * product's title, visibility, clickability and index.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.dranotro.menu.R;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.content.Product;

import org.threeten.bp.LocalDate;

public class NutritionProductView extends LabeledProductView {
    @BindView(R.id.nutrition_per_100_title)
    TextView mPer100Title;
    @BindView(R.id.nutrition_per_serving_title)
    TextView mPerServingTitle;
    @BindView(R.id.nutrition_per_100)
    NutritionTableView mPer100;
    @BindView(R.id.nutrition_per_serving)
    NutritionTableView mPerServing;

    public NutritionProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void assignProduct(Mapping mapping, LocalDate date, Product product, CustomTag[] allAdditives) {
        super.assignProduct(mapping, date, product, allAdditives);

        // The flag separates the tables: false fills the per-100 table and true fills the
        // per-serving table.
        mPer100.setProduct(product, false);
        mPerServing.setProduct(product, true);
    }

    @Override
    public void setColorTheme(@ColorInt int foreground, @ColorInt int background) {
        // The table headers take the same foreground and background as the main title so the
        // colors stay consistent.
        super.setColorTheme(foreground, background);
        mPer100Title.setTextColor(foreground);
        mPer100Title.setBackgroundColor(background);
        mPerServingTitle.setTextColor(foreground);
        mPerServingTitle.setBackgroundColor(background);
    }
}
