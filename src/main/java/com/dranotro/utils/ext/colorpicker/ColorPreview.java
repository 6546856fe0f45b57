/*
 * Fills its drawing area with mColor. A new colour takes effect through setPreviewColor, which
 * triggers a redraw.
 */
package com.dranotro.utils.ext.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one color, filling the view.
 */
public class ColorPreview extends View {
    /**
     * Stays 0, fully transparent, until a colour is set.
     */
    private int mColor;

    public ColorPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPreviewColor() {
        return mColor;
    }

    public void setPreviewColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawColor covers the whole canvas clip, padding included.
        canvas.drawColor(mColor);
    }
}
