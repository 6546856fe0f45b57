/*
 * An ImageView that keeps a width-to-height ratio read from its layout attributes. After the
 * normal measure pass, if exactly one side is match_parent, the other side is recomputed from that
 * side's measured size and the ratio.
 */
package com.dranotro.utils.ext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

    private final int mWidth;
    private final int mHeight;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Both ratio terms default to 1, so a view without these attributes measures as a square.
        mWidth = a.getInteger(R.styleable.RatioImageView_riw_width, 1);
        mHeight = a.getInteger(R.styleable.RatioImageView_riw_height, 1);
        a.recycle();
    }

    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boolean matchWidth = (getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT);
        boolean matchHeight = (getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT);

        // When both sides or neither side is match_parent, the size measured by super is kept
        // unchanged.
        if (matchWidth != matchHeight) {
            // one dimension is match_parent, the other one is derived from the ratio
            if (matchWidth) {
                final int width = getMeasuredWidth();
                // Integer division truncates: a 500-pixel width with a 16:9 ratio gives 500 * 9 /
                // 16 = 281.
                setMeasuredDimension(width, (width * mHeight) / mWidth);
            } else {
                final int height = getMeasuredHeight();
                setMeasuredDimension((height * mWidth) / mHeight, height);
            }
        }
    }
}
