/*
 * Starts the screensaver activity once the preference-configured delay, in milliseconds, passes
 * without user interaction.
 */
package com.dranotro.utils.ext.screensaver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dranotro.utils.ext.handler.NoInteractionHandler;

public class ScreensaverHandler extends NoInteractionHandler {

    public ScreensaverHandler(Context context, Handler handler) {
        super(context, handler, ScreensaverUtils.getScreensaverDelay(context));
    }

    @Override
    protected void onNoInteraction() {
        mContext.startActivity(new Intent(mContext, ScreensaverActivity.class));
    }
}
