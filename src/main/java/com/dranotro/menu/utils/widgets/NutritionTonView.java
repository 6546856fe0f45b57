/*
 * Draws one nutrition fact as a fixed-size card. Name, value and percent text views are inflated
 * from a layout and framed by an outline whose top and bottom edges curve outward, with a grey
 * lens-shaped area at the bottom. The size comes only from the dialog width dimension and ignores
 * the parent's constraints. onLayout rebuilds both paths for the final size, and onDraw paints
 * them. setFacts swaps the three texts.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranotro.menu.R;
import com.dranotro.utils.LibUtils;

public class NutritionTonView extends LinearLayout {
    @BindView(R.id.nutrition_ton_name) TextView mName;
    @BindView(R.id.nutrition_ton_value) TextView mValue;
    @BindView(R.id.nutrition_ton_percent) TextView mPercent;
    @BindColor(R.color.accent_terminal) int mColorAccent;
    @BindColor(R.color.fg_text_grey) int mColorGrey;
    @BindDimen(R.dimen.dialog_width) int mDialogWidth;
    /**
     * Created once and reused, so onDraw allocates nothing on each frame.
     */
    private final Paint mPaintBubble, mPaintBackground, mPaintStroke;
    private final Path mPathBubble, mPathStroke;
    private int mWidth;

    public NutritionTonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.nutrition_ton, this, true);
        ButterKnife.bind(this);

        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, LibUtils.dipToPx(context, 4), 0, LibUtils.dipToPx(context, 2));
        // A LinearLayout skips onDraw by default; without this call the outline and bubble would
        // never be painted.
        setWillNotDraw(false);

        // Must follow the binding, which fills mDialogWidth. For example, a 330 px dialog gives a
        // width of 60 px, and onMeasure makes the height 90 px.
        mWidth = (int) (mDialogWidth / 5.5f);

        mPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBackground.setColor(Color.WHITE);
        mPaintBackground.setStyle(Paint.Style.FILL);

        mPaintBubble = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBubble.setColor(mColorGrey);
        mPaintBubble.setStyle(Paint.Style.FILL);

        mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintStroke.setColor(mColorAccent);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(LibUtils.dipToPx(context, 2));

        mPathStroke = new Path();
        mPathBubble = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are forced as EXACTLY, whatever the parent asks for. The height is always 1.5
        // times the width.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (1.5 * mWidth), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = getWidth();
        int height = getHeight();
        // The stroke is centred on the path, so insetting by half its width keeps the outline
        // inside the bounds. ctrl, one sixth of the height, marks where the straight sides end; a
        // height of 90 gives ctrl 15.
        float dismiss = mPaintStroke.getStrokeWidth() / 2;
        float ctrl = height / 6f;

        mPathStroke.reset();
        mPathStroke.moveTo(dismiss, ctrl);
        // Both control points sit at y 0, so the curve's midpoint reaches ctrl/4, which is 3.75 px
        // from the top when ctrl is 15.
        mPathStroke.cubicTo(width * 1f/8, 0, width * 7f/8, 0, width - dismiss, ctrl);
        mPathStroke.lineTo(width - dismiss, height - ctrl);
        mPathStroke.cubicTo(width * 7f/8, height, width * 1f/8, height, dismiss, height - ctrl);
        mPathStroke.lineTo(dismiss, ctrl);
        mPathStroke.close();

        mPathBubble.reset();
        mPathBubble.moveTo(dismiss, height - ctrl);
        // The upper edge has its control points at height minus 2·ctrl, so its midpoint lies at
        // height − 1.75·ctrl (63.75 for 90/15). The lower edge repeats the outline's bottom curve,
        // whose midpoint lies at height − ctrl/4 (86.25), and the grey fill covers the space
        // between them.
        mPathBubble.cubicTo(width * 1f/8, height - ctrl * 2, width * 7f/8, height - ctrl * 2, width - dismiss, height - ctrl);
        mPathBubble.cubicTo(width * 7f/8, height, width * 1f/8, height, dismiss, height - ctrl);
        mPathBubble.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: white first, the grey bubble over it, and the outline last so nothing
        // covers the stroke.
        canvas.drawPath(mPathStroke, mPaintBackground);
        canvas.drawPath(mPathBubble, mPaintBubble);
        canvas.drawPath(mPathStroke, mPaintStroke);
    }

    /**
     * fact is a string resource id for the name; kcal goes to the value view and percent to the
     * percent view.
     */
    public void setFacts(@StringRes int fact, String kcal, String percent) {
        mName.setText(fact);
        mValue.setText(kcal);
        mPercent.setText(percent);
        invalidate();
    }
}
