/*
 * Three sliders each hold one 0-255 channel. Every slider change runs update(), which refreshes
 * the numbers, the preview and the hex text from the sliders. The sliders are the only colour
 * state, and getColor rebuilds an opaque colour from them each time. OK and Reset write to the
 * target ColorPreview and tell the listener, if one is set, while Cancel changes nothing.
 */
package com.dranotro.utils.ext.colorpicker;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranotro.utils.dialogs.CustomDialog;
import com.dranotro.utils.ext.R;

import java.util.Locale;

/**
 * Picks a color with red, green and blue sliders, starting from the color of the given preview.
 * OK sets it on the preview and tells the listener; the neutral button goes back to the default.
 */
public class ColorPickerDialog extends CustomDialog implements SeekBar.OnSeekBarChangeListener {
    private final ColorPreview mTarget;
    private final View mView;
    private final SeekBar[] mSeek = new SeekBar[3];
    private final TextView[] mText = new TextView[3];
    private final ColorPreview mPreview;
    private final TextView mRgb;
    private int mDefaultColor;
    private OnColorPickedListener mListener;

    @SuppressLint("InflateParams")
    public ColorPickerDialog(final ColorPreview target) {
        super(target.getContext());
        mTarget = target;
        // Inflated without a parent, since the dialog places the view itself through
        // getCustomView.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.color_picker, null, false);
        mPreview = (ColorPreview) mView.findViewById(R.id.color_picker_preview);
        mRgb = (TextView) mView.findViewById(R.id.color_picker_rgb);
        int[] seeks = {R.id.color_picker_r_seek, R.id.color_picker_g_seek, R.id.color_picker_b_seek};
        int[] texts = {R.id.color_picker_r_text, R.id.color_picker_g_text, R.id.color_picker_b_text};
        for (int i = 0; i < 3; i++) {
            mSeek[i] = (SeekBar) mView.findViewById(seeks[i]);
            // The max must be 255 before setColor runs, or the default max of 100 would clamp a
            // channel of 200 to 100.
            mSeek[i].setMax(255);
            // Registered before setColor, so each setProgress there fires update(). setColor runs
            // after this loop, when mText, mPreview and mRgb are all assigned.
            mSeek[i].setOnSeekBarChangeListener(this);
            mText[i] = (TextView) mView.findViewById(texts[i]);
        }
        // The target's alpha is dropped: 0x80FF0000 loads as 255, 0, 0, and OK would then save
        // 0xFFFF0000.
        setColor(target.getPreviewColor());

        setPositiveButton(R.string.ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTarget.setPreviewColor(getColor());
                if (mListener != null) {
                    mListener.onColorPicked(mTarget, getColor());
                }
            }
        });
        // mDefaultColor is 0 unless setDefaultColor was called.
        setNeutralButton(R.string.reset, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTarget.setPreviewColor(mDefaultColor);
                if (mListener != null) {
                    mListener.onColorPicked(mTarget, mDefaultColor);
                }
            }
        });
        setNegativeButton(R.string.cancel, null);
    }

    public void setDefaultColor(int defaultColor) {
        mDefaultColor = defaultColor;
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) {
        mListener = listener;
    }

    int getColor() {
        // Color.rgb always sets alpha to 255.
        return Color.rgb(mSeek[0].getProgress(), mSeek[1].getProgress(), mSeek[2].getProgress());
    }

    private void setColor(int color) {
        mSeek[0].setProgress(Color.red(color));
        mSeek[1].setProgress(Color.green(color));
        mSeek[2].setProgress(Color.blue(color));
        // setProgress calls back only when a value changes, so update() is called here too, for a
        // colour equal to the current slider values, such as black at the start.
        update();
    }

    private void update() {
        for (int i = 0; i < 3; i++) {
            mText[i].setText(String.valueOf(mSeek[i].getProgress()));
        }
        mPreview.setPreviewColor(getColor());
        // The mask drops alpha so that six hex digits remain, and rgb(255, 128, 0) shows
        // "#FF8000". Locale.ROOT keeps the text the same whatever the device language.
        mRgb.setText(String.format(Locale.ROOT, "#%06X", getColor() & 0xFFFFFF));
    }

    @Override
    protected View getCustomView(ViewGroup parent) {
        // Returns the same view that the constructor inflated once.
        return mView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for setProgress calls alike.
        update();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnColorPickedListener {
        void onColorPicked(ColorPreview preview, int color);
    }
}
