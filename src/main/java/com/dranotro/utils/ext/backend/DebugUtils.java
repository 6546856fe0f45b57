/*
 * Uploads diagnostics to the backend through CommonAPI: either the current log as a text file or a
 * map of device state. Both methods block on the network and throw IOException when the response
 * is not a success.
 */
package com.dranotro.utils.ext.backend;

import android.content.Context;
import android.os.Build;

import com.dranotro.utils.L;
import com.dranotro.utils.ext.AbstractApplication;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class DebugUtils {
    private DebugUtils() {
    }

    /**
     * Uploads the log. Throws when it could not be sent.
     */
    public static void sendDebugReport(Context context, boolean nightly) throws IOException {
        // The whole log text becomes a text/plain part named "log" with the file name log.txt.
        RequestBody log = RequestBody.create(MediaType.parse("text/plain"), L.getLogContent());
        Api.unwrap(AbstractApplication.from(context).getCommonApi()
                .postDebugReport(nightly, MultipartBody.Part.createFormData("log", "log.txt", log)));
    }

    /**
     * Uploads the device's state. Throws when it could not be sent.
     */
    public static void sendSystemReport(Context context) throws IOException {
        // Starts from the heartbeat state with Manual set to true, then adds device details after
        // those keys.
        Map<String, String> state = HeartbeatScripter.getState(context, true);
        state.put("Manufacturer", Build.MANUFACTURER);
        state.put("Model", Build.MODEL);
        state.put("Fingerprint", Build.FINGERPRINT);
        // The heap limit in bytes, as a decimal string.
        state.put("MaxMemory", String.valueOf(Runtime.getRuntime().maxMemory()));
        Api.unwrap(AbstractApplication.from(context).getCommonApi().postSystemReport(state));
    }
}
