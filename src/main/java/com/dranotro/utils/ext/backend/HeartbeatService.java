package com.dranotro.utils.ext.backend;

import android.app.IntentService;
import android.content.Intent;

import com.dranotro.utils.L;

/**
 * Started by the hourly alarm: sends a heartbeat off the main thread.
 */
public class HeartbeatService extends IntentService {
    public HeartbeatService() {
        super("HeartbeatService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            HeartbeatScripter.heartbeat(this, false);
        } catch (Exception e) {
            L.e("Heartbeat failed", e);
        }
    }
}
