/*
 * Shows an idle screen in kiosk mode, in the orientation chosen in settings. Kiosk mode is started
 * on every resume. A silent-close gesture on mSilentClose, once its authentication succeeds,
 * resets the language, stops kiosk mode, opens AdminActivity and closes this screen.
 */
package com.dranotro.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.AbsSilentFinishListener;
import com.dranotro.utils.ext.ExtLibUtils;
import com.dranotro.utils.ext.execute.KioskUtils;
import com.dranotro.utils.ext.translation.TranslateUtils;

public class IdleActivity extends Activity {
    @BindView(R.id.silent_close) View mSilentClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before super.onCreate and before any content is set.
        ExtLibUtils.setWindowFlags(this);

        super.onCreate(savedInstanceState);
        SharedPreferences prefs = LibUtils.getPreferences(this);

        if (SettingsActivity.getOrientationLandscape(prefs))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.idle);

        // Binding must come after setContentView so that mSilentClose exists when the listener is
        // installed on it.
        ButterKnife.bind(this);
        AbsSilentFinishListener listener = new AbsSilentFinishListener(this) {
            @Override
            protected void onAuthSucceeded() {
                TranslateUtils.resetLanguage(IdleActivity.this, null);

                // Kiosk mode is stopped before AdminActivity starts; if this activity resumes
                // later, onResume starts kiosk mode again.
                KioskUtils.getInstance(IdleActivity.this).stop(IdleActivity.this);
                IdleActivity.this.startActivity(new Intent(IdleActivity.this, AdminActivity.class));

                IdleActivity.this.finish();
            }
        };
        listener.installOn(mSilentClose);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KioskUtils.getInstance(this).start(this);
    }
}
