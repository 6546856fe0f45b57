/*
 * Wraps a platform StaticLayout as a TextLayout for a single row of text.
 */
package com.dranotro.menu.utils.layout;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A simple one row item.
 */
public class SimpleStaticLayout extends StaticLayout implements TextLayout {

    public SimpleStaticLayout(final CharSequence text, final TextPaint paint, final float width) {

        // Widths below one pixel, after truncation, are raised to 1.
        super(text, paint, Math.max(1, (int) width), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    /** {@inheritDoc} */
    @Override
    public int getRequiredHeight() {
        // Only the first line's bottom counts, even if the text wraps.
        return getLineTop(1);
    }

}
