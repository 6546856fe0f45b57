/*
 * Lays out a plain string into wrapped lines that fit a given width and height, with its own
 * line-breaking and ending rules. The constructor measures the trimmed text paragraph by paragraph
 * through a pooled MeasuredText, generate finds the breaks, and out stores each line in mLines as
 * a row of six ints. When a line reaches the height limit or the line limit while text remains,
 * calculateEllipsis records where its ellipsis goes and layout stops. draw then renders each line
 * through the Ellipsizer, whose reads replace the recorded range with an ellipsis.
 */
package com.dranotro.menu.utils.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.GetChars;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * A custom copy of {@link android.text.StaticLayout}.
 * Allows further control to the {@link android.text.TextUtils#ellipsize(CharSequence,
 * TextPaint, float, android.text.TextUtils.TruncateAt)}.
 */
public class EllipsizeLayout implements TextLayout {

    /**
     * Default line spacing: each line's height is multiplied by this, and the extra goes below the
     * baseline.
     */
    public static final float SPACING_MULT = 1.2f;
    public static final float SPACING_ADD = 0f;

    /**
     * Columns of one row in mLines: the offset where the line starts, its pixel width, its top,
     * its descent including extra spacing, and the ellipsis start (relative to the line start) and
     * length.
     */
    private static final int COLUMNS = 6;
    private static final int START = 0;
    private static final int WIDTH = 1;
    private static final int TOP = 2;
    private static final int DESCENT = 3;
    private static final int ELLIPSIS_START = 4;
    private static final int ELLIPSIS_COUNT = 5;

    private static final char CHAR_SPACE = ' ';
    private static final char CHAR_TAB = '\t';
    private static final char CHAR_NEW_LINE = '\n';
    private static final char CHAR_HYPHEN = '-';
    private static final char CHAR_SLASH = '/';
    /**
     * A zero-width space is a break opportunity, like space, tab and newline.
     */
    private static final char CHAR_ZWSP = '\u200B';

    private static final char[] ELLIPSIS_NORMAL = { '\u2026' };

    /**
     * The trimmed source seen through the ellipsis substitution; draw reads it, while generate
     * works on the plain source.
     */
    private final Ellipsizer mText;
    /** Text paint. */
    private final TextPaint mPaint;

    private final float mWidth;
    /**
     * A line becomes the last one when the next line's top plus one text size would pass this
     * height.
     */
    private final float mHeight;
    private final int mMaxLines;
    private final float mSpacingMult;
    private final boolean mCenterHorizontal;

    /** Values for each line, {@link #COLUMNS} entries per line. */
    private int[] mLines;
    /** The number of lines. */
    private int mLineCount;

    /**
     * Uses no line limit, the default spacing and left-aligned lines.
     */
    public EllipsizeLayout(final String text,
                           final TextPaint paint, final float width, final float height) {
        this(text, paint, width, height,
                0, SPACING_MULT, false);
    }

    public EllipsizeLayout(final String text,
                           final TextPaint paint, final float width, final float height,
                           final int maxLines, final float spacingMult,
                           final boolean horizontalCenter) {

        // A null text is laid out as empty. It then yields no lines, and getRequiredHeight returns
        // 0. The text is trimmed here, so the line offsets and the drawn text are the same.
        final String source = text == null ? "" : text.trim();
        mText = new Ellipsizer(source);
        mPaint = paint;
        // The paint is the caller's object, not a copy, so these resets also change it for the
        // caller.
        mPaint.bgColor = 0;
        mPaint.baselineShift = 0;
        mWidth = width;
        mHeight = height;
        mMaxLines = maxLines;
        mSpacingMult = spacingMult;
        mCenterHorizontal = horizontalCenter;

        // Room for two rows at first; out grows the array as lines are added.
        mLines = new int[LayoutUtils.idealIntArraySize(COLUMNS * 2)];
        // The measurer comes from a small shared pool and is handed back right after layout, so it
        // must not be kept.
        MeasuredText m = MeasuredText.obtain();

        generate(m, source, 0, source.length());
        MeasuredText.recycle(m);
    }

    private void generate(final MeasuredText measuredText, final CharSequence bufferSrc,
                          final int bufstart, final int bufend) {
        mLineCount = 0;

        int top = 0;
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();

        int next;

        // Each pass handles one paragraph, up to and including its newline; start <= bufend lets
        // an empty text still run one pass, which outputs nothing.
        for (int start = bufstart; start <= bufend; start = next) {

            next = TextUtils.indexOf(bufferSrc, CHAR_NEW_LINE, start, bufend);

            if (next < 0) {
                next = bufend;
            } else {
                // The newline stays in this paragraph, so it ends the paragraph's last line and is
                // counted in that line's offsets.
                next++;
            }

            // measure

            measuredText.setPara(bufferSrc, start, next);
            // Both arrays are indexed relative to the paragraph start, hence the j - start below.
            char[] chars = measuredText.getChars();
            float[] widths = measuredText.getWidths();
            float width = 0;

            // here is where the current line starts, ok the end of the last break opportunity and
            // fit the end of the last character that still fit; each keeps the font metrics seen
            // up to it.
            int here = start;
            int ok = start;
            int okAscent = 0;
            int okDescent = 0;
            int okTop = 0;
            int okBottom = 0;
            int fit = start;
            int fitAscent = 0;
            int fitDescent = 0;
            int fitTop = 0;
            int fitBottom = 0;

            int spanEnd;
            for (int spanStart = start; spanStart < next; spanStart = spanEnd) {

                // The whole text uses one paint, so the paragraph is a single run.
                spanEnd = next;
                int spanLen = spanEnd - spanStart;

                // Fills the widths for the run and loads the paint's font metrics into fm.
                measuredText.addStyleRun(mPaint, spanLen, fm);

                int ftop = fm.top;
                int fbottom = fm.bottom;
                int fascent = fm.ascent;
                int fdescent = fm.descent;

                for (int j = spanStart; j < spanEnd; j++) {

                    char c = chars[j - start];
                    // Newlines and tabs add no width.
                    if (c != CHAR_NEW_LINE && c != CHAR_TAB) {
                        width += widths[j - start];
                    }

                    // Space-like characters never cause a wrap themselves, so trailing spaces may
                    // run past the width.
                    boolean fitIt = c == CHAR_NEW_LINE || c == CHAR_SPACE || c == CHAR_TAB
                            || c == CHAR_ZWSP;

                    if (!(width <= mWidth) && !fitIt) {
                        // The line is full: output it up to the last break position
                        int endPos;
                        int above;
                        int below;
                        // Breaks at the last break opportunity if there is one, else splits the
                        // word after the last fitting character, else puts the single overflowing
                        // character on the line alone, so each pass makes progress.
                        if (ok != here) {
                            endPos = ok;
                            above = okAscent;
                            below = okDescent;
                        } else if (fit != here) {
                            endPos = fit;
                            above = fitAscent;
                            below = fitDescent;
                        } else {
                            endPos = here + 1;
                            above = fm.ascent;
                            below = fm.descent;
                        }

                        // A negative top means the line just written was the last allowed one.
                        top = out(here, endPos, above, below, top, bufend, widths, start);
                        if (top < 0) {
                            return;
                        }

                        here = endPos;
                        // The loop's j++ then resumes at the new line start, so characters after
                        // the break are measured again for the new line.
                        j = here - 1; // re-process what was carried over to the next line
                        fit = here;
                        ok = here;
                        width = 0;

                        fitBottom = 0;
                        fitTop = fitBottom;
                        fitDescent = fitBottom;
                        fitAscent = fitBottom;
                        okBottom = 0;
                        okTop = okBottom;
                        okDescent = okBottom;
                        okAscent = okBottom;

                        if (here < spanStart) {
                            measuredText.setPos(here);
                            spanEnd = here;
                            break;
                        }
                    } else {
                        fit = j + 1;

                        // Ascent and top are negative, so the line keeps the smallest of them and
                        // the largest descent and bottom.
                        if (ftop < fitTop) {
                            fitTop = ftop;
                        }
                        if (fascent < fitAscent) {
                            fitAscent = fascent;
                        }
                        if (fdescent > fitDescent) {
                            fitDescent = fdescent;
                        }
                        if (fbottom > fitBottom) {
                            fitBottom = fbottom;
                        }

                        // Break after white space, or after a slash or hyphen not followed by a digit
                        if (fitIt
                                || ((c == CHAR_SLASH || c == CHAR_HYPHEN)
                                && !(j + 1 < spanEnd && Character.isDigit(chars[j + 1 - start])))) {

                            // Example: in "well-known" a break may follow the hyphen, but in
                            // "10-20" the digit after it prevents a break.
                            ok = j + 1;
                            if (fitTop < okTop) {
                                okTop = fitTop;
                            }
                            if (fitAscent < okAscent) {
                                okAscent = fitAscent;
                            }
                            if (fitDescent > okDescent) {
                                okDescent = fitDescent;
                            }
                            if (fitBottom > okBottom) {
                                okBottom = fitBottom;
                            }
                        }
                    }
                }
            }

            // Outputs what is left of the paragraph after the last wrap; nothing is left when the
            // wrap landed at the paragraph end.
            if (next != here) {

                final boolean noMetrics = ((fitTop | fitBottom | fitDescent | fitAscent) == 0);
                // Falls back to the paint's metrics when no character set them.
                if (noMetrics) {
                    // No metrics have been set based on characters
                    // in this run.
                    // Grab them from the paint.
                    mPaint.getFontMetricsInt(fm);
                    fitAscent = fm.ascent;
                    fitDescent = fm.descent;
                }

                top = out(here, next, fitAscent, fitDescent, top, bufend, widths, start);
                if (top < 0) {
                    return;
                }
            }

            // Stops after the paragraph that reaches the end of the text.
            if (next == bufend) {
                break;
            }

        }

    }

    /**
     * @return The top of the next line, or < 0, if no more output.
     */
    private int out(final int start, final int end, final int above, final int below,
                    final int anchor, final int bufEnd, final float[] widths, final int textStart) {

        // Row lineIndex receives this line's start, top and descent; the next row receives its end
        // offset and bottom, which getLineStart(i + 1) and getRequiredHeight read.
        final int lineIndex = mLineCount;
        int off = mLineCount * COLUMNS;
        int want = off + COLUMNS + 2;
        int[] lines = mLines;

        if (want >= lines.length) {
            int nlen = LayoutUtils.idealIntArraySize(want + 1);
            int[] grow = new int[nlen];
            System.arraycopy(lines, 0, grow, 0, lines.length);
            mLines = grow;
            lines = grow;
        }

        // Example: ascent -20 and descent 5 give a height of 25; with a factor of 1.2 the extra is
        // 25 * 0.2, about 5, cast to 5.
        float addedLineSpacing = (below - above) * (mSpacingMult - 1) + SPACING_ADD;
        int extra = (int) addedLineSpacing;

        lines[off + START] = start;
        lines[off + TOP] = anchor;
        // Continuing that example with anchor 0: DESCENT is 10 and the next top 30, so draw puts
        // the baseline at 30 - 10 = 20, leaving the extra space under the text.
        lines[off + DESCENT] = below + extra;

        int top = anchor + (below - above + extra);

        off += COLUMNS;

        lines[off + START] = end;
        lines[off + TOP] = top;

        mLineCount++;
        final float textSize = mPaint.getTextSize();

        // A maxLines of 0 or less never ends layout; then only the height does.
        boolean lastLine = (top + textSize) > mHeight || (mMaxLines > 0 && mLineCount == mMaxLines);

        // The final line of the text is never ellipsized, even if it is the last that fits; it
        // keeps its width and its top.
        if (end != bufEnd && lastLine) {
            calculateEllipsis(start, end, widths, textStart, lineIndex);
            // Tells generate to stop; no further rows are written.
            top = -1;

        } else {
            float w = 0;
            // Sums every character of the line, including trailing spaces and a closing newline,
            // into the stored width used for centering.
            int j = end - start;
            for (int i = 0; i < j; i++) {
                float wi = widths[i + start - textStart];

                // This w can be negative, e.g. kerning or
                // spacing factor < 1.0,
                // and decreasing the total width
                w += wi;

            }

            lines[lineIndex * COLUMNS + WIDTH] = (int) (w);
        }

        return top;
    }

    private void calculateEllipsis(final int lineStart, final int lineEnd, final float[] widths,
                                   final int widthstart, final int lineNumber) {

        float ellipsisWidth = mPaint.measureText(ELLIPSIS_NORMAL, 0, ELLIPSIS_NORMAL.length);

        int j = lineEnd - lineStart;

        int i;
        float lineWidth = 0;
        // Keeps characters while they and the ellipsis together fit the width. Example: five
        // characters of width 10, an ellipsis of 8 and a width of 40 keep three (30 + 8 = 38), so
        // ellipsisStart is 3 and ellipsisCount 2.
        for (i = 0; i < j; i++) {
            final float w = widths[i + lineStart - widthstart];
            if (w + lineWidth + ellipsisWidth > mWidth) {
                break;
            }

            lineWidth += w;
        }
        int ellipsisStart = i;
        int ellipsisCount = j - i;

        // If every character fits beside the ellipsis, the last one is still replaced, so the cut
        // stays visible.
        if (ellipsisCount == 0 && j > 0) {
            ellipsisStart = j - 1;
            ellipsisCount = 1;
        }

        // The stored width includes the ellipsis, which is drawn in place of the removed
        // characters.
        lineWidth += ellipsisWidth;

        mLines[lineNumber * COLUMNS + WIDTH] = (int) (lineWidth);
        mLines[lineNumber * COLUMNS + ELLIPSIS_START] = ellipsisStart;
        mLines[lineNumber * COLUMNS + ELLIPSIS_COUNT] = ellipsisCount;
    }

    /** {@inheritDoc} */
    @Override
    public int getRequiredHeight() {
        // The row after the last line holds the bottom of the text, as written by out.
        return getLineTop(mLineCount);
    }

    public int getHeight() {
        return (int) mHeight;
    }

    /** {@inheritDoc} */
    @Override
    public void draw(final Canvas canvas) {

        int startLine = 0;
        int startHere;

        int next;

        for (int i = 0; i < mLineCount; i++) {
            startHere = startLine;
            // The next row's start is this line's end.
            startLine = getLineStart(i + 1);

            next = getLineVisibleEnd(i, startHere, startLine);

            float x = 0;
            if (mCenterHorizontal) {
                // Centering uses the stored width, which for an ellipsized line includes the
                // ellipsis.
                x = (mWidth - getLineWidth(i)) / 2;
            }

            int d = getLineDescent(i);
            int lTop = getLineTop(i + 1);
            // The baseline sits the stored descent above the next line's top.
            int lBaseline = lTop - d;

            // Drawing through the Ellipsizer makes the canvas read the text with the ellipsis
            // substituted.
            canvas.drawText(mText, startHere, next, x, lBaseline, mPaint);
        }
    }

    private int getLineStart(final int line) {
        return mLines[line * COLUMNS + START];
    }

    private int getLineWidth(final int line) {
        return mLines[line * COLUMNS + WIDTH];
    }

    private int getLineTop(final int line) {
        return mLines[line * COLUMNS + TOP];
    }

    private int getLineDescent(final int line) {
        return mLines[line * COLUMNS + DESCENT];
    }

    private int getEllipsisStart(final int line) {
        return mLines[line * COLUMNS + ELLIPSIS_START];
    }

    private int getEllipsisCount(final int line) {
        return mLines[line * COLUMNS + ELLIPSIS_COUNT];
    }

    /** Binary search for the line containing the given offset. */
    int getLineForOffset(final int offset) {
        // Returns the last line whose start is at or before offset, or 0. Example: with line
        // starts 0, 10 and 20 and offset 15, guess 1 (10 <= 15) sets low to 1, guess 2 (20 > 15)
        // sets high to 2, and the result is 1.
        int high = mLineCount, low = -1, guess;

        while (high - low > 1) {
            guess = (high + low) / 2;

            if (getLineStart(guess) > offset) {
                high = guess;
            } else {
                low = guess;
            }
        }

        if (low < 0) {
            return 0;
        } else {
            return low;
        }
    }

    /**
     * Trim trailing spaces and tabs of every line except the last one. (Using end offset).
     * @return The trimmed end position.
     */
    private int getLineVisibleEnd(final int line, final int start, final int end) {

        // The last line is drawn to its end unchanged.
        if (line == mLineCount - 1) {
            return end;
        }
        CharSequence text = mText;

        int trimmedEnd = end;
        for (int i = trimmedEnd - 1; i >= start; trimmedEnd--, i--) {
            char c = text.charAt(i);
            // A newline ends the line just before itself, so it is never drawn; spaces before it
            // are kept.
            if (c == CHAR_NEW_LINE) {
                return trimmedEnd - 1;
            }

            // Any other character stops the trim.
            if (c != CHAR_SPACE && c != CHAR_TAB) {
                break;
            }
        }

        return trimmedEnd;
    }

    /** Replaces the ellipsized characters of the given line in {@code dest}. */
    void ellipsize(final int start, final int end, final int line, final char[] dest,
                   final int destoff) {

        int ellipsisCount = getEllipsisCount(line);
        // Lines that were not ellipsized keep a count of 0 from the zeroed array.
        if (ellipsisCount == 0) {
            return;
        }

        int ellipsisStart = getEllipsisStart(line);
        int lineStart = getLineStart(line);

        for (int i = ellipsisStart; i < ellipsisStart + ellipsisCount; i++) {
            char c;

            // The first removed character becomes the ellipsis and the rest zero-width no-break
            // spaces, so the text keeps its length and the line offsets stay valid.
            if (i == ellipsisStart) {
                c = ELLIPSIS_NORMAL[0];

            } else {
                c = '\uFEFF'; // 0-width no-break space
            }

            int a = i + lineStart;

            // Only positions within the requested range are written, each at its place relative to
            // start.
            if (a >= start && a < end) {
                dest[destoff + a - start] = c;
            }
        }
    }

    /**
     * Read-only view of the source in which every character read goes through ellipsize for the
     * lines it touches; as a non-static inner class it reads the outer layout's rows.
     */
    private class Ellipsizer implements CharSequence, GetChars {
        private final CharSequence mText;

        Ellipsizer(final CharSequence s) {
            mText = s;
        }

        /** {@inheritDoc} */
        public char charAt(final int off) {
            // Borrows a one-char buffer from the LayoutUtils pool and gives it back, so single
            // reads also see the ellipsis.
            char[] buf = LayoutUtils.obtain(1);
            getChars(off, off + 1, buf, 0);
            char ret = buf[0];

            LayoutUtils.recycle(buf);
            return ret;
        }

        /** {@inheritDoc} */
        public void getChars(final int start, final int end, final char[] dest, final int destoff) {

            int line1 = getLineForOffset(start);
            int line2 = getLineForOffset(end);

            // Copies the raw characters first, then overwrites the ellipsized positions of every
            // line the range touches.
            TextUtils.getChars(mText, start, end, dest, destoff);

            for (int i = line1; i <= line2; i++) {
                ellipsize(start, end, i, dest, destoff);
            }
        }

        /** {@inheritDoc} */
        public int length() {
            // Same as the source, since the replacement is one character for one.
            return mText.length();
        }

        /** {@inheritDoc} */
        public CharSequence subSequence(final int start, final int end) {

            char[] s = new char[end - start];
            getChars(start, end, s, 0);
            return new String(s);
        }

        /** {@inheritDoc} */
        @NonNull
        public String toString() {
            char[] s = new char[length()];
            getChars(0, length(), s, 0);
            return new String(s);
        }
    }
}
