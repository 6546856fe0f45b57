/*
 * A view group that lays out children inflated from its android:layout resource in a grid with a
 * fixed column count and equal spacing. onMeasure splits the available space into equal cells and
 * stores the cell size, and onLayout places each child in row-major order from those stored sizes,
 * so layout depends on the preceding measure pass. init rebuilds the children from lists of ids
 * and names, and setColorTheme passes colors on to them; both assume every child is a
 * LabeledProductView.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranotro.menu.R;

import java.util.List;

public class GridView extends ViewGroup {
    private final int mSpacing;
    private final int mColumnCount;
    private final int mLayout;
    private final LayoutInflater mInflater;
    private int mChildWidth;
    private int mChildHeight;

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mInflater = LayoutInflater.from(context);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GridView);
        mSpacing = ta.getDimensionPixelOffset(R.styleable.GridView_spacing, 0);
        mColumnCount = ta.getInteger(R.styleable.GridView_columnCount, 1);
        mLayout = ta.getResourceId(R.styleable.GridView_android_layout, 0);
        ta.recycle();

        // Fails at construction, since init could not inflate any child without a layout.
        if (mLayout == 0) throw new IllegalArgumentException("android:layout must be specified");
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int count = getChildCount();
        if (count > 0) {
            int availableSpaceX = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int availableSpaceY = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

            // For example, 7 children in 3 columns give ceil(7/3) = 3 rows.
            int rowCount = (int) Math.ceil(((double) count) / mColumnCount);
            // Cells split what is left after the gaps: 300px wide, 3 columns and 12px spacing give
            // (300 - 24) / 3 = 92. Any remainder from the integer division is left unused at the
            // right and bottom.
            mChildWidth = (availableSpaceX - (mColumnCount - 1) * mSpacing) / mColumnCount;
            mChildHeight = (availableSpaceY - (rowCount - 1) * mSpacing) / rowCount;

            int childWSpec = MeasureSpec.makeMeasureSpec(mChildWidth, MeasureSpec.EXACTLY);
            int childHSpec = MeasureSpec.makeMeasureSpec(mChildHeight, MeasureSpec.EXACTLY);

            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(childWSpec, childHSpec);
            }
        }
    }

    /**
     * The bounds given by the framework are ignored; each child's cell is computed from its index
     * and the stored cell size, offset by the padding.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int col = i % mColumnCount;
            int row = i / mColumnCount;

            l = col * (mChildWidth + mSpacing) + getPaddingLeft();
            t = row * (mChildHeight + mSpacing) + getPaddingTop();
            r = l + mChildWidth;
            b = t + mChildHeight;

            getChildAt(i).layout(l, t, r, b);
        }
    }

    /**
     * Clears all children first, so each call replaces the grid. names must have at least as many
     * entries as ids.
     */
    public void init(List<Integer> ids, List<String> names) {
        removeAllViews();

        for (int i = 0, count = ids.size(); i < count; i++) {
            // The layout's root must be a LabeledProductView, or the cast fails.
            LabeledProductView item = (LabeledProductView) mInflater.inflate(mLayout, this, false);
            item.setId(ids.get(i));
            item.setTitle(names.get(i));

            addView(item);
        }
    }

    /**
     * Applies only to the children present now; children added later by init do not get these
     * colors.
     */
    public void setColorTheme(@ColorInt int foreground, @ColorInt int background) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            LabeledProductView view = (LabeledProductView) getChildAt(i);
            view.setColorTheme(foreground, background);
        }
    }
}
