/*
 * A circular flag view whose picture depends on a language and on the displayType attribute. The
 * CURRENT_LANGUAGE setting shows the flag for the given locale, and the default NEXT_LANGUAGE
 * shows the other one of the two supported flags. setLocale decodes the flag into a bitmap shader
 * on the paint, and onDraw fills a circle with that paint. The constructor starts from the default
 * locale.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.dranotro.menu.R;

import java.util.Locale;

public class LanguageCircleView extends ForegroundView {
    private static final int NEXT_LANGUAGE = 0;
    private static final int CURRENT_LANGUAGE = 1;

    private final Paint mPaint;
    private final int mDisplayType;

    public LanguageCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LanguageCircleView);
        mDisplayType = ta.getInt(R.styleable.LanguageCircleView_displayType, NEXT_LANGUAGE);
        ta.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        setLocale(Locale.getDefault());
    }

    public void setLocale(Locale locale) {
        int drawableId;

        // Only German is told apart: "de" selects the German flag, and every other language is
        // treated as English. NEXT_LANGUAGE swaps the two.
        if (mDisplayType == CURRENT_LANGUAGE) {
            if (locale.getLanguage().equals("de")) {
                drawableId = R.drawable.flag_large_de;
            } else {
                drawableId = R.drawable.flag_large_en;
            }
        } else {
            if (locale.getLanguage().equals("de")) {
                drawableId = R.drawable.flag_large_en;
            } else {
                drawableId = R.drawable.flag_large_de;
            }
        }

        Bitmap flag = BitmapFactory.decodeResource(getResources(), drawableId);
        // The shader is neither scaled nor moved, so the bitmap's top-left sits at the view's
        // origin, and CLAMP repeats the edge pixels where the view is larger than the bitmap.
        mPaint.setShader(new BitmapShader(flag, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        // The radius is half the shorter side, so the circle touches the nearer edges and stays
        // fully inside the view.
        canvas.drawCircle(cx, cy, Math.min(cx, cy), mPaint);
    }
}
