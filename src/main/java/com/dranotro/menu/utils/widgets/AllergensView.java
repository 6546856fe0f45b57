/*
 * A view that draws a row of allergen icons in ascending id order, bottom-aligned, and shows a
 * single "more" marker when the remaining icons do not fit. setAllergens turns the id list into
 * bitmaps for the current IconSize, and setIconSize rebuilds them through setAllergens. The marker
 * bitmap also sets the view's height and the width each icon is assumed to take. mPadding is
 * filled by ButterKnife.bind in the constructor before any measuring or drawing uses it.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.dranotro.menu.R;
import com.dranotro.menu.utils.IconSize;
import com.dranotro.menu.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllergensView extends View {
    /**
     * Decoded icons in draw order; ids for which Utils returns no bitmap are left out, so this may
     * be shorter than mAllergens.
     */
    private final List<Bitmap> mBitmaps;
    private final Paint mPaint;
    @BindDimen(R.dimen.card_gap)
    int mPadding;
    private IconSize mIconSize;
    private Bitmap mAllergenMore;
    private List<Integer> mAllergens;

    public AllergensView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.bind(this);

        mBitmaps = new ArrayList<>();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mIconSize = IconSize.M;
        // Decoded here as well as in setIconSize, so measuring can rely on the marker bitmap
        // before any allergens are set.
        mAllergenMore = BitmapFactory.decodeResource(getResources(), mIconSize.allergenMoreId());
    }

    /**
     * Changing the size reloads the marker and re-resolves the stored ids at the new size; passing
     * the current size does nothing.
     */
    public void setIconSize(IconSize iconSize) {
        if (mIconSize != iconSize) {
            mIconSize = iconSize;
            mAllergenMore = BitmapFactory.decodeResource(getResources(), mIconSize.allergenMoreId());
            setAllergens(mAllergens);
        }
    }

    public void setAllergens(List<Integer> allergens) {
        mAllergens = allergens;
        mBitmaps.clear();

        if (mAllergens != null) {
            // Sorts the caller's list in place, so the caller sees the new order too.
            Collections.sort(mAllergens);

            for (int i = 0, count = mAllergens.size(); i < count; i++) {
                Bitmap bitmap = Utils.getAllergenBitmap(getResources(), mIconSize, mAllergens.get(i));
                if (bitmap != null) mBitmaps.add(bitmap);
            }
        }

        // The width follows the icons unless it is exact, so a new list is measured again.
        requestLayout();
        invalidate();
    }

    protected int getSuggestedMinimumWidth() {
        // Assumes every icon is as wide as the marker. For example, 3 icons 24px wide with 8px
        // padding give 3 * 32 - 8 = 88. No icons give 0.
        return Math.max(0, mBitmaps.size() * (mAllergenMore.getWidth() + mPadding) - mPadding);
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);
        // The height is always the marker's height, whatever the height spec asks. When the width
        // is not exact, super's width is capped by the icon width, so an AT_MOST spec shrinks the
        // view to fit its icons.
        if (MeasureSpec.getMode(wSpec) == MeasureSpec.EXACTLY)
            setMeasuredDimension(getMeasuredWidth(), mAllergenMore.getHeight());
        else
            setMeasuredDimension(Math.min(getMeasuredWidth(), getSuggestedMinimumWidth()), mAllergenMore.getHeight());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        if (!mBitmaps.isEmpty()) {
            // y is the bottom edge, and each icon is drawn at y minus its own height, so icons of
            // different heights share a baseline.
            int x = 0, y = getHeight();
            float width = getWidth();

            // For example, width 100, icons 24px and padding 8: at x=0 the test gives 56 and at
            // x=32 it gives 88, so both icons are drawn; at x=64 it gives 120, so if more icons
            // follow, the marker is drawn at 64. The last icon never goes through this test.
            for (int i = 0; i < mBitmaps.size(); i++) {
                Bitmap bitmap = mBitmaps.get(i);

                // Not enough room for this icon and one more: show the "more" marker instead
                if (i < (mBitmaps.size() - 1) && ((x + mPadding + bitmap.getWidth() * 2) > width)) {
                    canvas.drawBitmap(mAllergenMore, x, y - mAllergenMore.getHeight(), mPaint);
                    break;
                }

                canvas.drawBitmap(bitmap, x, y - bitmap.getHeight(), mPaint);
                x += bitmap.getWidth() + mPadding;
            }
        }
    }
}
