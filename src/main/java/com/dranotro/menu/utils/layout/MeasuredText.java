package com.dranotro.menu.utils.layout;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dranotro.utils.L;

import java.lang.reflect.Method;

/**
 * Measures text.
 */
public class MeasuredText {

    private static final Object[] sLock = new Object[0];
    /**
     * A pool of up to three instances, shared across threads under sLock.
     */
    private static final MeasuredText[] sCached = new MeasuredText[3];

    /** The characters. */
    private char[] mChars;

    /** Widths of the characters. */
    private float[] mWidths;

    private int mTextStart;
    private int mLen;
    private int mPos;

    private MeasuredText() {

    }

    /**
     * Returns a measured text, which can be recycled, if not needed anymore.
     */
    public static MeasuredText obtain() {

        MeasuredText mt;
        synchronized (sLock) {
            for (int i = sCached.length; --i >= 0;) {
                if (sCached[i] != null) {
                    mt = sCached[i];
                    sCached[i] = null;
                    return mt;
                }
            }
        }
        mt = new MeasuredText();
        return mt;
    }

    public static MeasuredText recycle(final MeasuredText mt) {

        // Instances whose last paragraph had 1000 or more characters are dropped, so the pool does
        // not hold large arrays. A full pool also drops the instance. Returns null, so callers can
        // write m = recycle(m).
        if (mt.mLen < 1000) {
            synchronized (sLock) {
                for (int i = 0; i < sCached.length; ++i) {
                    if (sCached[i] == null) {
                        sCached[i] = mt;
                        break;
                    }
                }
            }
        }
        return null;
    }

    private static Method sMethod;
    private static boolean sMethodBoolean;

    /**
     * Paint.getTextRunAdvances is looked up by reflection, first with an int flags parameter, then
     * with a boolean one. If both lookups fail, the exception reaches addStyleRun. It is logged
     * there, the width is 0, and mWidths is left unfilled.
     */
    private static synchronized Method getTextRunAdvancesMethod() throws Exception {

        if (sMethod == null) {
            try {
                // Variant with an int flags parameter
                sMethod = Paint.class.getDeclaredMethod("getTextRunAdvances", char[].class,
                        int.class, int.class, int.class, int.class, int.class, float[].class,
                        int.class);

                sMethod.setAccessible(true);
                sMethodBoolean = false;
            } catch (Exception e) {
                // Variant with a boolean flag parameter
                sMethod = Paint.class.getDeclaredMethod("getTextRunAdvances", char[].class,
                        int.class, int.class, int.class, int.class, boolean.class, float[].class,
                        int.class);

                sMethod.setAccessible(true);
                sMethodBoolean = true;
            }
        }

        return sMethod;
    }

    public void setPos(final int deltaPos) {
        // Takes an absolute offset and stores it relative to the paragraph start.
        mPos = deltaPos - mTextStart;
    }

    public void setPara(final CharSequence para, final int start, final int end) {

        mTextStart = start;

        int len = end - start;
        mLen = len;
        mPos = 0;

        // The arrays only grow and may be longer than mLen. Entries past mLen are left over from
        // earlier use.
        if (mWidths == null || mWidths.length < len) {
            mWidths = new float[LayoutUtils.idealFloatArraySize(len)];
        }

        if (mChars == null || mChars.length < len) {
            mChars = new char[LayoutUtils.idealCharArraySize(len)];
        }

        TextUtils.getChars(para, start, end, mChars, 0);
    }

    public char[] getChars() {
        return mChars;
    }

    public float[] getWidths() {
        return mWidths;
    }

    /**
     * Adds a run of text and computes the width as a side effect.
     *
     * @param paint The paint to draw the text with.
     * @param length The length of the run.
     * @param fmi Receives the font metrics of the paint, may be null.
     * @return The width of the run, or 0 if it could not be measured.
     */
    public float addStyleRun(final TextPaint paint, final int length,
                             final Paint.FontMetricsInt fmi) {

        if (fmi != null) {
            paint.getFontMetricsInt(fmi);
        }

        // Runs consume characters in sequence, starting at mPos.
        int p = mPos;
        mPos = p + length;

        float width = 0;
        try {
            width = getTextRunAdvances(paint, p, length);
        } catch (Exception e) {
            L.e("Could not access Paint#getTextRunAdvances method", e);
        }

        return width;
    }

    private float getTextRunAdvances(final TextPaint paint, final int index,
                                     final int count) throws Exception {

        Method method = getTextRunAdvancesMethod();
        // Fills mWidths from index onward with one advance per character. The result is the run's
        // total width.
        return (Float) method.invoke(paint, mChars, index, count, index, count,
                sMethodBoolean ? false : 0, mWidths, index);
    }
}
