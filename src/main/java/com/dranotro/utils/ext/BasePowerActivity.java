/*
 * Power settings screen with toggles for Wi-Fi control and brightness control with its delay, plus
 * a hibernate window with start and stop times and a touch option. While the screen is resumed it
 * listens for preference changes. A change to the Wi-Fi control key calls
 * PowerUtils.setWifiEnabledInternal with true.
 */
package com.dranotro.utils.ext;

import android.content.SharedPreferences;

import com.dranotro.utils.ext.settings.AbstractSettingsActivity;
import com.dranotro.utils.ext.settings.EntryGroup;

public class BasePowerActivity extends AbstractSettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    protected int getTitleResId() {
        return R.string.power;
    }

    @Override
    protected void onCreateFinished() {
        EntryGroup group = getNewGroup();
        {
            group.addBoolean(R.string.enable_wifi_control, PowerUtils.KEY_WIFI_CONTROL, true);
        }

        group = getNewGroup();
        {
            group.addBoolean(R.string.brightness_control_enabled, PowerUtils.KEY_BRIGHTNESS_CONTROL, true);
            group.addSeconds(R.string.brightness_control_delay, PowerUtils.KEY_BRIGHTNESS_CONTROL_DELAY, 15, 30);
        }

        group = getNewGroup();
        {
            group.addBoolean(R.string.enable_hibernate, PowerUtils.KEY_HIBERNATE, false);
            // The default window spans midnight, from 23:00 to 10:00.
            group.addTime(R.string.hibernate_start, PowerUtils.KEY_HIBERNATE_START, "23:00");
            group.addTime(R.string.hibernate_stop, PowerUtils.KEY_HIBERNATE_STOP, "10:00");
            group.addBoolean(R.string.hibernate_touch, PowerUtils.KEY_HIBERNATE_TOUCH, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so only changes made while this screen is
        // in front are seen.
        getPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every other key is ignored.
        if (PowerUtils.KEY_WIFI_CONTROL.equals(key)) {
            PowerUtils.setWifiEnabledInternal(this, true);
        }
    }
}
