/*
 * TextView that reads a fontName from its attributes or style and, when one is given, loads that
 * asset as its typeface.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dranotro.menu.R;

/**
 * A TextView whose fontName attribute names a font file among the assets.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        // Falls back to the fontTextViewStyle theme attribute for defaults.
        this(context, attrs, R.attr.fontTextViewStyle);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, defStyleAttr, 0);
        String fontName = a.getString(R.styleable.FontTextView_fontName);
        // Recycled once the name is read, since the TypedArray is not used again.
        a.recycle();

        if (fontName != null) {
            // Loads a new Typeface from assets for each view; a name that matches no asset makes
            // createFromAsset throw.
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        }
    }
}
