/*
 * Opens a password dialog when a view is tapped five times quickly or held down for five seconds,
 * and the view makes no click sound. A correct password calls the subclass's onAuthSucceeded. A
 * wrong one shows a toast unless onAuthRejected is overridden. If a BrightnessHandler is given and
 * reports hibernation, the gesture wakes it through onResume instead of opening the dialog. The
 * dialog cancels itself after a 30 second countdown. Whenever it is dismissed, the timer stops and
 * the system UI of an Activity context is hidden again.
 */
package com.dranotro.utils.ext;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.dranotro.utils.dialogs.InputDialog;
import com.dranotro.utils.ext.execute.SystemUiHelper;
import com.dranotro.utils.ext.handler.BrightnessHandler;

public abstract class AbsSilentFinishListener implements View.OnClickListener, View.OnTouchListener {
    /**
     * Dialog lifetime in seconds. It is also the number shown in the message before the first
     * tick.
     */
    private static final int sCountDownTime = 30; // 30s
    final Context mContext;
    /**
     * May be null, in which case every gesture opens the dialog.
     */
    private final BrightnessHandler mHandler;

    public AbsSilentFinishListener(Context context) {
        this(context, null);
    }

    public AbsSilentFinishListener(Context context, BrightnessHandler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Registers for both clicks and touches, and turns sound effects off so the gesture makes no
     * noise.
     */
    public void installOn(View view) {
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        view.setSoundEffectsEnabled(false);
    }

    /**
     * -1 sends the first click into the reset branch, because its gap to now is far beyond the
     * double-tap timeout.
     */
    private long mLastClick = -1;
    private int mClickCount = 0;

    /**
     * Counts a run of clicks, each within the double-tap timeout of the one before. Example: the
     * first click sets the count to 1, and four more quick clicks raise it to 5 and open the
     * dialog. A sixth quick click makes 6 and does nothing, so a pause that resets the count to 1
     * is needed before the gesture works again.
     */
    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();

        if (now - mLastClick < ViewConfiguration.getDoubleTapTimeout()) {
            mClickCount++;

            if (mClickCount == 5) {
                showAuthDialog();
            }
        } else {
            mClickCount = 1;
        }

        mLastClick = now;
    }

    private static final int sLongLongClickDelay = 5 * 1000; // 5s
    /**
     * Posted on ACTION_DOWN and removed on UP or CANCEL, so it runs only if the finger stays down
     * for the full five seconds.
     */
    private final Runnable mLongLongClickDetector = new Runnable() {
        @Override
        public void run() {
            showAuthDialog();
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mHandler != null) {
            mHandler.isHibernate();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                view.postDelayed(mLongLongClickDetector, sLongLongClickDelay);
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                view.removeCallbacks(mLongLongClickDetector);
                break;
            }
        }

        // Returning false leaves the event unconsumed, so onClick still receives the taps.
        return false;
    }

    /**
     * Both gestures enter here.
     */
    void showAuthDialog() {
        if (mHandler != null && mHandler.isHibernate()) {
            mHandler.onResume();
        } else {
            showAuthDialogInternal();
        }
    }

    /**
     * Subclasses can override this to replace the whole dialog. customizeDialog is the lighter
     * hook.
     */
    protected void showAuthDialogInternal() {
        final InputDialog d = new InputDialog(mContext);
        d.setTitle(getTitle());
        d.setMessage(mContext.getString(R.string.silent_finish_message, sCountDownTime));
        d.setInputHint(R.string.password);
        d.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checked against the stored admin password with exact, case-sensitive String
                // equality.
                final String enteredPassword = d.getInput();
                final String savedPassword = SettingsUtils.getAdminPassword(mContext);

                if (savedPassword.equals(enteredPassword)) {
                    onAuthSucceeded();
                } else {
                    onAuthRejected();
                }
            }
        });
        d.setNegativeButton(R.string.cancel, null);
        d.setAccentColor(CustomizeUtils.getAccentColor(mContext));
        d.setCanceledOnTouchOutside(false);

        SystemUiHelper.prepare(d);
        customizeDialog(d);

        // Ticks once a second for 30 seconds and rewrites the message with the remaining whole
        // seconds. Integer division drops the fraction, so 29,950 ms shows as 29. On finish it
        // cancels the dialog, which also fires the dismiss listener.
        final CountDownTimer countDown = new CountDownTimer(sCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                d.setMessage(mContext.getString(R.string.silent_finish_message, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                d.cancel();
            }
        };

        // Runs for OK, Cancel and the timeout alike, so the timer never outlives the dialog.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                countDown.cancel();

                if (mContext instanceof Activity) {
                    SystemUiHelper.hide((Activity) mContext);
                }
            }
        });

        // The timer starts only after show, so its ticks update a dialog that is already visible.
        d.show();
        countDown.start();
    }

    /**
     * The battery fraction is scaled and truncated, so 0.857 becomes 85 in the charging or
     * non-charging title.
     */
    private String getTitle() {
        final Bundle batteryStats = ExtLibUtils.getBatteryStats(mContext);
        final boolean batteryCharging = ExtLibUtils.isBatteryCharging(batteryStats);
        final int batteryPercent = (int) (100 * ExtLibUtils.getBatteryPercent(batteryStats));

        return batteryCharging ? mContext.getString(R.string.silent_finish_title_charging, batteryPercent) : mContext.getString(R.string.silent_finish_title, batteryPercent);
    }

    /**
     * Empty hook, called after the default settings and before the timer and dismiss listener are
     * attached.
     */
    protected void customizeDialog(InputDialog d) {
    }

    protected void onAuthRejected() {
        Toast.makeText(mContext, R.string.authorization_failed, Toast.LENGTH_LONG).show();
    }

    protected abstract void onAuthSucceeded();
}
