/*
 * Draws a read-only rating as five stars from two prebuilt bitmaps, one empty and one full.
 * onDraw() draws all five empty stars, then full stars for the whole part of mRating, then a left
 * slice of a full star for the fractional part. The star size comes from the srv_height attribute,
 * with rating_size as the default.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dranotro.menu.R;
import com.dranotro.utils.LibUtils;

public class StarRatingView extends View {

    private final int mSize;
    private final int mPadding;
    private final int mInset;
    private final int mSizeRaw;
    private final Bitmap mEmpty, mFull;
    private final Rect mSrc, mDst;
    private float mRating = 0;

    public StarRatingView(Context context) {
        this(context, null);
    }

    public StarRatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarRatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarRatingView, defStyle, 0);
        mSize = a.getDimensionPixelSize(R.styleable.StarRatingView_srv_height, context.getResources().getDimensionPixelSize(R.dimen.rating_size));
        a.recycle();

        // The gap between stars is a fifth of the star size, for example 8 px for size 40.
        mPadding = mSize / 5;
        mInset = LibUtils.dipToPx(context, 3.0F);
        // The fraction is scaled over the width inside the insets, where the star's pixels are, so
        // a small fraction still reveals visible star.
        mSizeRaw = mSize - 2 * mInset;

        StarRating starRating = new StarRating(context, mSize, mSize);
        mEmpty = starRating.createBitmap(true);
        mFull = starRating.createBitmap(false);

        mSrc = new Rect();
        mDst = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((mSize + mPadding) * 5, mSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int i;
        for (i = 0; i < 5; i++) {
            canvas.drawBitmap(mEmpty, i * (mSize + mPadding), 0, null);
        }
        // Truncation gives the number of whole stars; for example, a rating of 3.6 draws 3 full
        // stars.
        final int count = (int) mRating;
        for (i = 0; i < count; i++) {
            canvas.drawBitmap(mFull, i * (mSize + mPadding), 0, null);
        }
        // partially filled star for the fractional part of the rating
        final float f = mRating - count;
        // Example: size 40, inset 6 and mSizeRaw 28 with f = 0.6 gives right = 6 + 16 = 22.
        final int right = mInset + (int) (mSizeRaw * f);
        mSrc.set(0, 0, right, mSize);
        mDst.set(0, 0, right, mSize);
        // Moves the slice into the slot after the full stars; with count 3, size 40 and padding 8
        // that is x = 144.
        mDst.offset(count * (mSize + mPadding), 0);
        canvas.drawBitmap(mFull, mSrc, mDst, null);
    }

    public void setRating(float rating) {
        mRating = rating;
        // invalidate() schedules onDraw() so the new rating appears.
        invalidate();
    }
}
