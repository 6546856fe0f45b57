/*
 * Picasso transformation that returns CustomizeUtils.getTintedBitmap for the loaded bitmap and one
 * fixed color, and recycles the source.
 */
package com.dranotro.utils.ext.transformations;

import android.graphics.Bitmap;

import com.dranotro.utils.ext.CustomizeUtils;
import com.squareup.picasso.Transformation;

public class ColorizeTransformation implements Transformation {
    private final int mColor;

    public ColorizeTransformation(int color) {
        mColor = color;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        try {
            return CustomizeUtils.getTintedBitmap(source, mColor);
        } finally {
            // Runs in finally, so the source is recycled even when the tint call throws.
            source.recycle();
        }
    }

    @Override
    public String key() {
        // Cache key. For example, 0xFFFF0000 gives colorize(FFFF0000), so different colors give
        // different keys.
        return String.format("colorize(%08X)", mColor);
    }
}
