/*
 * View that paints an optional foreground drawable over its content, stretched to the view's size.
 * It pushes the view's drawable state to the drawable, accepts the drawable's invalidations and
 * skips its state animations on jump.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dranotro.menu.R;

/**
 * A view that draws its android:foreground over its content, following the pressed state.
 */
public class ForegroundView extends View {
    private final Drawable mForeground;

    public ForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.foregroundViewStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Foreground, R.attr.foregroundViewStyle, 0);
        mForeground = a.getDrawable(R.styleable.Foreground_android_foreground);
        a.recycle();

        if (mForeground != null) {
            // With the callback set, the drawable's own invalidations reach this view, provided
            // verifyDrawable accepts it.
            mForeground.setCallback(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mForeground != null) {
            // The bounds are reset on every draw, so a size change needs no extra handling.
            mForeground.setBounds(0, 0, getWidth(), getHeight());
            mForeground.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mForeground != null && mForeground.isStateful()) {
            // Invalidates so that the pressed or other state is redrawn at once.
            mForeground.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the foreground here lets its invalidations and animations redraw this view.
        return who == mForeground || super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mForeground != null) {
            // Skips the foreground's state transition animation, as the view does for its own
            // drawables.
            mForeground.jumpToCurrentState();
        }
    }
}
