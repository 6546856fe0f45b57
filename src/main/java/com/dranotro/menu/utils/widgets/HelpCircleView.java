package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import butterknife.ButterKnife;

/**
 * A circle with a question mark, the button that opens the help.
 */
public class HelpCircleView extends ForegroundView {
    int mColorBackground;
    int mColorForeground;
    int mTextSize;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HelpCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.bind(this);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setColor(mColorBackground);
        canvas.drawCircle(cx, cy, Math.min(cx, cy), mPaint);

        mPaint.setColor(mColorForeground);
        mPaint.setTextSize(mTextSize);
        // The baseline sits below the centre by half the text's visible height.
        canvas.drawText("?", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
    }
}
