/*
 * Draws a five-pointed star into bitmaps and drawables used for ratings. The constructor builds
 * one star Path, centred in width by height and sized to the smaller side, and every bitmap reuses
 * it. createBitmap() fills the star in the empty or full color and then outlines it in grey.
 * createLayerDrawable() wraps those bitmaps in shader drawables and stacks them as a RatingBar
 * progress drawable, with the two progress layers clipped horizontally.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;

import com.dranotro.utils.LibUtils;

public class StarRating {

    /**
     * Consecutive vertices are 36 degrees apart, so ten vertices alternating between outer and
     * inner radius span the full 360 degrees.
     */
    private static final int sAngle = 36;
    private static final int sColorEmpty = 0xffffffff;
    private static final int sColorStroke = 0xff929292;
    private static final int sColorFull = 0xfffbb800;

    private final float mStroke;
    private final int mWidth;
    private final int mHeight;
    private final Path mPath;

    public StarRating(Context context, int width, int height) {
        mWidth = width;
        mHeight = height;
        mStroke = LibUtils.dipToPxFloat(context, 1.5F);

        int size = Math.min(mWidth, mHeight);
        // Subtracting three stroke widths leaves 1.5 strokes of margin on each side, so the
        // outline is not cut at the bitmap edge. For example, size 48 with stroke 3 gives ro =
        // 19.5 and ri = 9.75.
        float ro = (size - 3 * mStroke) / 2F, ri = ro / 2F;

        mPath = new Path();
        // Vertex 0 lies at -90 degrees; screen y grows downward, so it is the top point. Even
        // indices use the outer radius and odd indices the inner one.
        mPath.moveTo(getX(0) * ro, getY(0) * ro);
        mPath.lineTo(getX(1) * ri, getY(1) * ri);
        mPath.lineTo(getX(2) * ro, getY(2) * ro);
        mPath.lineTo(getX(3) * ri, getY(3) * ri);
        mPath.lineTo(getX(4) * ro, getY(4) * ro);
        mPath.lineTo(getX(5) * ri, getY(5) * ri);
        mPath.lineTo(getX(6) * ro, getY(6) * ro);
        mPath.lineTo(getX(7) * ri, getY(7) * ri);
        mPath.lineTo(getX(8) * ro, getY(8) * ro);
        mPath.lineTo(getX(9) * ri, getY(9) * ri);
        // The star is built around the origin and then moved to the centre; width / 2 is integer
        // division, so width 57 shifts by 28.
        mPath.offset(width/ 2, height / 2);
        // Closing joins the last inner vertex back to the top point.
        mPath.close();
    }

    private static float getX(int i) {
        return (float) Math.cos(toRadians(i));
    }

    private static float getY(int i) {
        return (float) Math.sin(toRadians(i));
    }

    private static float toRadians(int i) {
        // The -90 shifts index 0 to the top; index 1 sits at -54 degrees, which is 36 degrees
        // clockwise on screen.
        return (float) Math.toRadians(sAngle * i - 90);
    }

    public Drawable createLayerDrawable() {
        // Layer order follows RatingBar's roles: an unclipped empty background, a clipped empty
        // layer and a clipped full layer, tagged by the ids below.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
                createDrawable(true, false),
                createDrawable(true, true),
                createDrawable(false, true)
        });
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    public Drawable createDrawable(boolean isEmpty, boolean withClip) {
        // REPEAT tiles the single star bitmap horizontally, so a drawable several stars wide shows
        // a row of stars; CLAMP stretches the edge pixels vertically.
        BitmapShader bitmapShader = new BitmapShader(createBitmap(isEmpty), Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.getPaint().setShader(bitmapShader);
        // ClipDrawable with LEFT gravity shows only a left portion set by its level, which lets
        // progress layers reveal whole and partial stars.
        return withClip ? new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shapeDrawable;
    }

    public Bitmap createBitmap(boolean isEmpty) {
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        Paint p = new Paint();
        p.setAntiAlias(true);
        // The stroke width only affects the STROKE pass below.
        p.setStrokeWidth(mStroke);

        Canvas canvas = new Canvas(bitmap);
        // The fill is drawn first and the stroke on top, so the grey outline stays visible over
        // the fill.
        p.setColor(isEmpty ? sColorEmpty : sColorFull);
        p.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, p);
        p.setColor(sColorStroke);
        p.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, p);
        return bitmap;
    }
}
