package com.dranotro.utils.ext.backend;

import android.app.IntentService;
import android.content.Intent;

import com.dranotro.utils.L;
import com.dranotro.utils.ext.SettingsUtils;

/**
 * Started by the 06:00 alarm: when nightly reports are on, sends the log and starts a new one.
 */
public class NightlyReportService extends IntentService {
    public NightlyReportService() {
        super("NightlyReportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (SettingsUtils.isNightlyReport(this)) {
            try {
                DebugUtils.sendDebugReport(this, true);
                L.resetLogFile();
            } catch (Exception e) {
                L.e("Nightly report failed", e);
            }
        }
    }
}
