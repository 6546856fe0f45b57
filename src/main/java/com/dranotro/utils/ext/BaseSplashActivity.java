/*
 * Shows a splash layout with the app version, then after a delay opens the activity a subclass
 * names. Before the window is set up, onCreate stops kiosk mode where RootUtils is supported, or
 * runs a su probe on other rooted devices, and turns Wi-Fi on. Each onResume posts
 * startNextActivity after getDelay milliseconds. If the device clock reports a year below a fixed
 * minimum, a dialog is shown first, letting the user open the date settings, continue anyway, or
 * cancel and close the screen. mWrongDateDialog is the only state kept between these calls.
 */
package com.dranotro.utils.ext;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.dranotro.utils.dialogs.CustomDialog;
import com.dranotro.utils.ext.execute.KioskUtils;
import com.dranotro.utils.ext.execute.NativeUtils;
import com.dranotro.utils.ext.execute.RootUtils;
import com.dranotro.utils.ext.screensaver.ScreensaverUtils;

import java.text.DateFormat;
import java.util.Calendar;

public abstract class BaseSplashActivity extends AbstractActivity {
    private CustomDialog mWrongDateDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // stop kiosk mode, or request root access on rooted devices
        if(RootUtils.isSupported()){
            // The activity is passed to stop, unlike the settings screen, which passes null.
            KioskUtils.getInstance(this).stop(this);
        } else if(NativeUtils.IS_ROOTED) {
            NativeUtils.executeSuCommand("whoami", "exit");
        }

        // enable wifi
        PowerUtils.setWifiEnabled(this, true);

        // super.onCreate runs only after the kiosk, root and Wi-Fi steps.
        super.onCreate(savedInstanceState);

        // content view
        setContentView(R.layout.splash);

        // version
        AbstractApplication app = getApp();
        // Debug builds append " (Debug)" to the version name shown on the splash screen.
        String msg = app.getVersionName() + (app.isDebug() ? " (Debug)" : "");
        ((TextView) findViewById(R.id.splash_version)).setText(msg);

        // create screensaver dir
        ScreensaverUtils.getScreensaverDir();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new delayed post is made on every resume, so returning from the date settings runs the
        // date check again.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startNextActivity();
            }
        }, getDelay());
    }

    /**
     * Delay in milliseconds before the next screen; subclasses may override it.
     */
    protected long getDelay() {
        return 1000;
    }

    void startNextActivity() {
        // Skips the work when the activity is already finishing, for example after the cancel path
        // or a previous startNextActivityInternal, so a late runnable does not open a second
        // activity.
        if(!isFinishing()) {
            Calendar calendar = Calendar.getInstance();
            if (calendar.get(Calendar.YEAR) < 2017) {
                // The dialog of an earlier resume gives way to this one.
                if (mWrongDateDialog != null) {
                    mWrongDateDialog.dismiss();
                }
                CustomDialog d = mWrongDateDialog = new CustomDialog(this);
                d.setTitle(R.string.wrong_date_title);
                d.setMessage(getString(R.string.wrong_date_message, DateFormat.getDateTimeInstance().format(calendar.getTime())));
                d.setPositiveButton(R.string.wrong_date_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The splash screen stays open; on return, onResume triggers a new check.
                        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                });
                d.setNegativeButton(R.string.wrong_date_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startNextActivityInternal();
                    }
                });
                d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog (back key or outside touch) closes the splash
                        // screen without opening the next activity.
                        finish();
                    }
                });
                d.setCancelable(true);
                d.show();
            } else {
                startNextActivityInternal();
            }
        }
    }

    void startNextActivityInternal() {
        // The splash screen is finished right after the start, so back navigation from the next
        // activity does not return here.
        startActivity(new Intent(this, getNextActivityClass()));
        finish();
    }

    protected abstract Class<? extends Activity> getNextActivityClass();
}
