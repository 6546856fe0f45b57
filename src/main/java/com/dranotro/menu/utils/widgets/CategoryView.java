/*
 * A text view that stands for a whole product category: setProducts stores the mapping, the
 * category and the index and shows the view only when the category has products. A tap posts a
 * CategoryClickEvent on the app bus with a title chosen from the cv_title attribute or the view's
 * own text. Before setProducts has run, the posted event carries null mapping and category.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranotro.menu.App;
import com.dranotro.menu.R;
import com.dranotro.menu.content.CategoryImpl;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.utils.ProductsContainer;
import com.dranotro.menu.utils.otto.CategoryClickEvent;

import org.threeten.bp.LocalDate;

public class CategoryView extends TextView implements ProductsContainer {
    private final int mTitleId;
    private final String mTitle;
    private final ProductViewConfig mProductViewConfig;

    private CategoryImpl mCategory;
    private Mapping mMapping;
    private int mIndex;

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.bind(this);
        mProductViewConfig = new ProductViewConfig(context, attrs);

        // The title is read as resource id or as plain text
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CategoryView);
        // -1 marks that cv_title is not a resource reference; getString below still yields its
        // text either way.
        mTitleId = ta.getResourceId(R.styleable.CategoryView_cv_title, -1);
        mTitle = ta.getString(R.styleable.CategoryView_cv_title);
        ta.recycle();

        setBackgroundResource(R.drawable.bg_selectable);
    }

    public int setProducts(Mapping mapping, LocalDate date, CategoryImpl category, int index, CustomTag[] allAdditives) {
        mMapping = mapping;
        mCategory = category;
        mIndex = index;

        // INVISIBLE rather than GONE keeps the slot's space in the layout when the category is
        // empty.
        if (mCategory.size() > 0) setVisibility(VISIBLE);
        else setVisibility(INVISIBLE);

        invalidate();
        // Returns the index unchanged, so this view consumes no product index of its own.
        return mIndex;
    }

    /**
     * Order: the cv_title string resource when it is non-empty, then the raw cv_title text, then
     * whatever text the view currently shows.
     */
    private String getTitle() {
        String title = null;

        if (mTitleId != -1) {
            title = getResources().getString(mTitleId);
            if (!TextUtils.isEmpty(title)) return title;
        }

        if (!TextUtils.isEmpty(mTitle)) {
            title = mTitle;
        } else {
            title = getText().toString();
        }

        return title;
    }

    @OnClick
    void onClick() {
        // ButterKnife binds this @OnClick with no id to the view itself.
        App.from(getContext()).getBus().post(new CategoryClickEvent(getTitle(), mMapping, mCategory, mIndex, mProductViewConfig));
    }
}
