/*
 * Dims the window after a period without user interaction and restores it when stopped, choosing
 * the level from the hibernate setting or from the battery state. The base class's idle timer
 * calls onNoInteraction, which first arms an alarm-backed broadcast for the next hibernate state
 * change. When that broadcast arrives, changeHibernate cancels the pending timer and alarm and
 * runs the same decision again. While hibernating, ordinary interactions do not restart the idle
 * timer, and isHibernate lets a caller treat a touch as a wake request.
 */
package com.dranotro.utils.ext.handler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.ExtLibUtils;
import com.dranotro.utils.ext.PowerUtils;

public class BrightnessHandler extends NoInteractionHandler {

    /**
     * The pending intent and the receiver's filter both use this action, so the alarm only reaches
     * mReceiver while the two match.
     */
    private static final String sBroadcastAction = "com.dranotro.tablet.WAKE_UP";

    private final Window mWindow;
    private final PendingIntent mPendingIntent;
    private final AlarmManager mAlarmManager;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeHibernate();
        }
    };

    private boolean mHibernate = false;

    public BrightnessHandler(Context context, Handler handler, Window window) {
        super(context, handler, PowerUtils.getBrightnessControlDelay(context));
        mWindow = window;

        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(sBroadcastAction), 0);
        mAlarmManager = LibUtils.getService(mContext, Context.ALARM_SERVICE);
    }

    @Override
    public void onUserInteraction() {
        // In hibernate a touch leaves the timer alone, so the screen stays at its lowest level;
        // isHibernate is the only path that restarts it then.
        if (!mHibernate) {
            super.onUserInteraction();
        }
    }

    @Override
    protected void stop() {
        // Besides cancelling the idle timer, stopping restores the window's brightness and drops
        // any alarm and receiver armed by onNoInteraction.
        mHibernate = false;
        ExtLibUtils.resetBrightness(mWindow);
        unregisterReceiver();
        super.stop();
    }

    @Override
    protected void onNoInteraction() {
        // Registering before the branch arms the next hibernate change in every case, so the level
        // is re-evaluated even when hibernate is currently off.
        registerReceiver();

        if (PowerUtils.isHibernateActive(mContext)) {
            mHibernate = true;
            ExtLibUtils.setBrightness(mWindow, 0.01f);
        } else if (PowerUtils.getBrightnessControl(mContext)) {
            mHibernate = false;
            Bundle bundle = ExtLibUtils.getBatteryStats(mContext);
            float brightness;
            // Charging always gives 0.5; otherwise the fraction picks a step, e.g. 0.35 fails the
            // 0.5 test, passes 0.2 and gives 0.3, while 0.1 or less gives 0.01.
            if (ExtLibUtils.isBatteryCharging(bundle)) {
                brightness = 0.5f;
            } else {
                float percent = ExtLibUtils.getBatteryPercent(bundle);
                if (percent > 0.5f) {
                    brightness = 0.5f;
                } else if (percent > 0.2f) {
                    brightness = 0.3f;
                } else if (percent > 0.1f) {
                    brightness = 0.05f;
                } else {
                    brightness = 0.01f;
                }
            }
            ExtLibUtils.setBrightness(mWindow, brightness);
        } else {
            mHibernate = false;
            ExtLibUtils.resetBrightness(mWindow);
        }
    }

    public boolean isHibernateRaw() {
        return mHibernate;
    }

    public boolean isHibernate() {
        // Restarts the timer through the base method, skipping this class's override that would
        // ignore it, yet still returns true so the touch is reported as a hibernate touch.
        if (mHibernate && PowerUtils.isHibernateTouch(mContext)) {
            super.onUserInteraction();
            return true;
        } else {
            return mHibernate;
        }
    }

    // Schedules a wake-up broadcast for the next hibernate state change, if there is one.
    private void registerReceiver() {
        long nextChange = PowerUtils.getHibernateChange(mContext);
        // A negative value means no change is scheduled, so neither alarm nor receiver is set.
        if (nextChange >= 0) {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, nextChange, mPendingIntent);
            mContext.registerReceiver(mReceiver, new IntentFilter(sBroadcastAction));
        }
    }

    private void unregisterReceiver() {
        mAlarmManager.cancel(mPendingIntent);
        try {
            // Unregistering a receiver that is not registered throws, which happens when stop runs
            // before any onNoInteraction; the exception is swallowed.
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    void changeHibernate() {
        L.i("Change Hibernate…");
        // Uses the base stop so brightness is not reset before the new level is chosen, then
        // clears the old alarm before onNoInteraction arms the next one.
        super.stop();
        unregisterReceiver();
        onNoInteraction();
    }
}
