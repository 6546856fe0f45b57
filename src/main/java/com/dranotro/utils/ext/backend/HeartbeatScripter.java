/*
 * Collects a small map of device and app state and posts it as a heartbeat. getState also forms
 * the base of DebugUtils' system report. heartbeat blocks on the network and throws IOException
 * when the response is not a success.
 */
package com.dranotro.utils.ext.backend;

import android.content.Context;
import android.os.Build;

import com.dranotro.utils.L;
import com.dranotro.utils.ext.AbstractApplication;
import com.dranotro.utils.ext.ExtLibUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HeartbeatScripter {
    private HeartbeatScripter() {
    }

    /**
     * Sends one heartbeat with the device's state. Throws when it could not be sent.
     *
     * @param manual true when the user asked for it
     */
    public static void heartbeat(Context context, boolean manual) throws IOException {
        // Logs each attempt and marks the ones the user asked for.
        L.i("Heartbeat" + (manual ? " (manual)" : ""));
        Api.unwrap(AbstractApplication.from(context).getCommonApi().postHeartbeat(getState(context, manual)));
    }

    static Map<String, String> getState(Context context, boolean manual) {
        // LinkedHashMap keeps the keys in the order they are put, and DebugUtils appends its own
        // keys after them.
        Map<String, String> state = new LinkedHashMap<>();
        state.put("DeviceId", ExtLibUtils.getDeviceId(context));
        state.put("Manual", String.valueOf(manual));
        state.put("LoggedIn", String.valueOf(AbstractApplication.from(context).isLoggedIn()));
        // The battery level as text, read from the current battery stats.
        state.put("Battery", String.valueOf(ExtLibUtils.getBatteryPercent(ExtLibUtils.getBatteryStats(context))));
        state.put("Sdk", String.valueOf(Build.VERSION.SDK_INT));
        return state;
    }
}
