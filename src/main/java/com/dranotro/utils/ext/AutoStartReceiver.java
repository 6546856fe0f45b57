/*
 * After boot, starts the app's fallback activity if the auto-start setting is on, and only logs
 * otherwise. Other broadcast actions are ignored.
 */
package com.dranotro.utils.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranotro.utils.L;

public class AutoStartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (SettingsUtils.isAutoStartApp(context)) {
                L.d("Auto-Start right now!");
                autoStartApp(context);
            }
            else {
                L.d("Auto-Start deactivated");
            }
        }
    }

    private void autoStartApp(Context context) {
        final AbstractApplication app = AbstractApplication.from(context);
        final Intent intent = new Intent(context, app.getFallbackActivity());
        // NEW_TASK is needed because the activity is started from a receiver's non-Activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
