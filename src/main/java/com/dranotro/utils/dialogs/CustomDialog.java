/*
 * Builds a dialog from one shared layout. Setters store title, subtitle, message, progress flag,
 * three buttons and accent color in fields, and onCreate applies them by filling, showing or
 * hiding each section of the layout. Once the dialog is created, only the title, subtitle and
 * message setters also update their views; the other settings take effect only if made before the
 * dialog is first shown. Subclasses add content through getCustomView. A button click calls its
 * listener and then dismisses the dialog, unless the listener throws VetoDismissException.
 */
package com.dranotro.utils.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotro.utils.L;
import com.dranotro.utils.ext.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
    private CharSequence mTitle = null;
    private TextView mTitleView;
    private CharSequence mSubtitle = null;
    private TextView mSubtitleView;
    private boolean mProgressEnabled = false;
    private CharSequence mMessage = null;
    private TextView mMessageView;
    private boolean mAllowInputMethod = false;
    private boolean mRemoveMargin = false;
    private CharSequence mButtonPositiveText;
    private OnClickListener mButtonPositiveListener;
    private CharSequence mButtonNeutralText;
    private OnClickListener mButtonNeutralListener;
    private CharSequence mButtonNegativeText;
    private OnClickListener mButtonNegativeListener;
    private int mAccentColor = -1;
    OnUserInteractionListener mOnUserInteractionListener;

    public CustomDialog(@NonNull final Context context) {
        super(context);
        // Back presses and outside taps do not cancel the dialog, so it closes only through its
        // buttons or code that calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mAccentColor = ContextCompat.getColor(context, R.color.accent);
    }

    @NonNull
    private static StateListDrawable getButtonBackground(final int accentColor) {
        final StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first entry whose state matches, so the pressed entry must
        // come before the wildcard, which matches every state; in the reverse order the accent
        // would never show.
        sld.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(accentColor));
        sld.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        return sld;
    }

    /* HELPERS */
    protected String getString(@StringRes final int resId) {
        return getContext().getString(resId);
    }

    protected String getString(@StringRes final int resId, final Object... args) {
        return getContext().getString(resId, args);
    }

    /* OVERRIDE TITLE WITH ADDITIONAL PROPERTIES */

    @Override
    public void setTitle(@StringRes final int titleId) {
        setTitle(getString(titleId));
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(final CharSequence title) {
        mTitle = title;
        // mTitleView is null until setupTitle finds it, and stays null if the header was hidden
        // because both title and subtitle were empty, so a call after creation then only stores
        // the text.
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
        }
    }

    public void setSubtitle(@StringRes final int subtitleId) {
        setSubtitle(getString(subtitleId));
    }

    public void setSubtitle(final CharSequence subtitle) {
        mSubtitle = subtitle;
        // Likewise, this view is only found at creation time, and only if a subtitle was non-empty
        // then.
        if (mSubtitleView != null) {
            mSubtitleView.setText(mSubtitle);
        }
    }

    public void setProgressEnabled(final boolean progressEnabled) {
        // Read only in onCreate, so changing it afterwards neither shows nor hides the progress
        // indicator.
        mProgressEnabled = progressEnabled;
    }

    /* MESSAGE */

    public void setMessage(@StringRes final int textId) {
        setMessage(getString(textId));
    }

    public CharSequence getMessage() {
        return mMessage;
    }

    public void setMessage(final CharSequence message) {
        mMessage = message;
        // Null unless the message was non-empty when the dialog was created.
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
        }
    }

    public void setAllowInputMethod(final boolean allowInputMethod) {
        // Read only in onCreate, so it must be set before the dialog is first shown.
        mAllowInputMethod = allowInputMethod;
    }

    /* CUSTOM MARGIN OF CUSTOM VIEW */

    public void setRemoveMargin(final boolean removeMargin) {
        mRemoveMargin = removeMargin;
    }

    /* BUTTON: POSITIVE */

    public void setPositiveButton(@StringRes final int textId, final OnClickListener listener) {
        setPositiveButton(getString(textId), listener);
    }

    public void setPositiveButton(final CharSequence text, final OnClickListener listener) {
        // Text and listener are read in setupButtons. An empty text hides the button even when a
        // listener is set, and a null listener with text still shows a button that only dismisses.
        mButtonPositiveText = text;
        mButtonPositiveListener = listener;
    }

    /* BUTTON: NEUTRAL */

    public void setNeutralButton(@StringRes final int textId, final OnClickListener listener) {
        setNeutralButton(getString(textId), listener);
    }

    public void setNeutralButton(final CharSequence text, final OnClickListener listener) {
        mButtonNeutralText = text;
        mButtonNeutralListener = listener;
    }

    /* BUTTON: NEGATIVE */

    public void setNegativeButton(@StringRes final int textId, final OnClickListener listener) {
        setNegativeButton(getString(textId), listener);
    }

    public void setNegativeButton(final CharSequence text, final OnClickListener listener) {
        mButtonNegativeText = text;
        mButtonNegativeListener = listener;
    }

    /* EVENT HANDLING */

    public void setOnUserInteractionListener(final OnUserInteractionListener listener) {
        mOnUserInteractionListener = listener;
    }

    public void setAccentColor(final int accentColor) {
        mAccentColor = accentColor;
    }

    /* SETUP DIALOG */
    @CallSuper
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove default title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Block the input method unless allowed; otherwise keep the keyboard hidden initially
        if (!mAllowInputMethod) {
            // FLAG_ALT_FOCUSABLE_IM keeps the window from interacting with the soft keyboard.
            // Dialogs that allow input skip this flag and instead start with the keyboard hidden.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // Setup dialog layout and background
        setContentView(R.layout.dialog);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);

        // Setup modular elements: Header/Title, progress/message, buttons, overlay and custom view
        setupTitle();
        // Each setup step calls findViewById, so all of them must follow setContentView.
        // setupCustomView runs last and is the point where the subclass hook is called.
        setupProgressMessage();
        setupButtons();
        setupOverlay();
        setupCustomView();
    }

    private void setupTitle() {
        final View header = findViewById(R.id.dialog_header);
        // The whole header, including its accent background, is dropped only when both texts are
        // empty. A subtitle alone still shows the header, with an empty title.
        if (TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mSubtitle)) {
            header.setVisibility(View.GONE);
        } else {
            // Find elements, set title or hide/disable them
            mTitleView = (TextView) findViewById(R.id.dialog_title);
            mTitleView.setText(mTitle);

            if (!TextUtils.isEmpty(mSubtitle)) {
                // The subtitle view is looked up and made visible only when a subtitle is set;
                // otherwise it keeps the visibility defined in the layout.
                mSubtitleView = (TextView) findViewById(R.id.dialog_subtitle);
                mSubtitleView.setVisibility(View.VISIBLE);
                mSubtitleView.setText(mSubtitle);
            }

            header.setBackgroundColor(mAccentColor);
        }
    }

    private void setupProgressMessage() {
        if (!mProgressEnabled) {
            // Example: progress on with no message shows the spinner alone; progress off with a
            // message hides only the spinner; both off hides the whole holder below.
            findViewById(R.id.dialog_progress).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            mMessageView = (TextView) findViewById(R.id.dialog_message);
            mMessageView.setText(mMessage);
        }
        if (!mProgressEnabled && TextUtils.isEmpty(mMessage)) {
            findViewById(R.id.dialog_progress_message_holder).setVisibility(View.GONE);
        }
    }

    private void setupCustomView() {
        final LinearLayout customHolder = (LinearLayout) findViewById(R.id.dialog_custom_holder);

        if (mRemoveMargin) {
            // Only the horizontal margins are cleared. The cast requires the holder's layout
            // params to be margin params.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) customHolder.getLayoutParams();
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            customHolder.setLayoutParams(lp);
        }

        // A null view leaves the holder at the visibility defined in the layout.
        final View custom = getCustomView(customHolder);
        if (custom != null) {
            customHolder.setVisibility(View.VISIBLE);
            customHolder.addView(custom);
        }
    }

    /**
     * Called once from onCreate with the holder as parent. Subclasses return the view to add, or
     * null for no custom content.
     */
    protected View getCustomView(final ViewGroup parent) {
        return null;
    }

    private void setupButtons() {
        // Each flag is true when that button has no text, which means the button is hidden.
        final boolean negativeButton = TextUtils.isEmpty(mButtonNegativeText);
        final boolean neutralButton = TextUtils.isEmpty(mButtonNeutralText);
        final boolean positiveButton = TextUtils.isEmpty(mButtonPositiveText);

        final Button negativeButtonView =(Button) findViewById(R.id.dialog_button_negative);
        if (negativeButton) {
            negativeButtonView.setVisibility(View.GONE);
        } else {
            negativeButtonView.setOnClickListener(this);
            negativeButtonView.setText(mButtonNegativeText);
            // Each button gets a new drawable, built from the accent color in effect when the
            // dialog is created.
            negativeButtonView.setBackground(getButtonBackground(mAccentColor));
        }

        final Button neutralButtonView =(Button) findViewById(R.id.dialog_button_neutral);
        if (neutralButton) {
            neutralButtonView.setVisibility(View.GONE);
        } else {
            neutralButtonView.setOnClickListener(this);
            neutralButtonView.setText(mButtonNeutralText);
            neutralButtonView.setBackground(getButtonBackground(mAccentColor));
        }

        final Button positiveButtonView =(Button) findViewById(R.id.dialog_button_positive);
        if (positiveButton) {
            positiveButtonView.setVisibility(View.GONE);
        } else {
            positiveButtonView.setOnClickListener(this);
            positiveButtonView.setText(mButtonPositiveText);
            positiveButtonView.setBackground(getButtonBackground(mAccentColor));
        }

        // The divider above the buttons is hidden only when all three buttons are hidden.
        if (negativeButton && neutralButton && positiveButton) {
            findViewById(R.id.dialog_divider_buttons).setVisibility(View.GONE);
        }
    }

    private void setupOverlay() {
        // Notify about user interaction
        if (mOnUserInteractionListener != null) {
            // The touch listener is attached only if a listener exists at creation time. The inner
            // null check covers a listener that is cleared later.
            findViewById(R.id.dialog_overlay).setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    if (mOnUserInteractionListener != null) {
                        mOnUserInteractionListener.onUserInteraction();
                    }
                    // Returning false means the touch is not consumed here, so the overlay's own
                    // handling of the event still runs.
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(final View v) {
        // Abort dismissing the dialog (= keep showing) by throwing exception!
        try {
            // A click on a button whose listener is null falls through and still dismisses the
            // dialog.
            if (v.getId() == R.id.dialog_button_positive && mButtonPositiveListener != null) {
                mButtonPositiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            } else if (v.getId() == R.id.dialog_button_negative && mButtonNegativeListener != null) {
                mButtonNegativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            } else if (v.getId() == R.id.dialog_button_neutral && mButtonNeutralListener != null) {
                mButtonNeutralListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
            }

            dismiss();
        } catch (VetoDismissException ignored) {
            // A listener vetoes by throwing VetoDismissException, which skips dismiss() and keeps
            // the dialog open. Any other exception propagates.
            L.i("Veto for dismiss() received. Keep showing!");
        }
    }

    /**
     * Called for every touch on the overlay view, as long as a listener was set before the dialog
     * was created.
     */
    public interface OnUserInteractionListener {
        void onUserInteraction();
    }
}
