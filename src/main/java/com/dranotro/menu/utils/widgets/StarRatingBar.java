/*
 * A RatingBar drawn with StarRating stars, where each star cell is rating_size_user high and 1.2
 * times as wide. Its measured size is always five cells, whatever the parent's measure specs.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.dranotro.menu.R;

public class StarRatingBar extends RatingBar {

    private final int mHeight;
    private final int mWidth;

    public StarRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.rating_size_user);
        // For example, height 40 gives width 48; the star fits the smaller side, so the extra
        // width becomes horizontal space between stars.
        mWidth = (int) (1.2F * mHeight);

        StarRating starRating = new StarRating(context, mWidth, mHeight);
        setProgressDrawable(starRating.createLayerDrawable());
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; with five stars of width 48 and height 40, the view is
        // always 240 by 40.
        setMeasuredDimension(mWidth * 5, mHeight);
    }
}
