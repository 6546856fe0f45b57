package com.dranotro.menu.utils.layout;

import android.graphics.Canvas;

/**
 * Common combined layout interface.
 */
public interface TextLayout {

    /**
     * Pixel height from the top of the first line to the bottom of the last laid-out line.
     */
    int getRequiredHeight();

    /**
     * Draws with the first line's top at the canvas origin.
     */
    void draw(Canvas canvas);
}
