/*
 * Runs an idle timer on a given Handler: one runnable is posted with idleTime milliseconds of
 * delay and calls onNoInteraction when it fires. Resume and each interaction cancel and repost it,
 * so at most one is pending, and pause cancels it.
 */
package com.dranotro.utils.ext.handler;

import android.content.Context;
import android.os.Handler;

public abstract class NoInteractionHandler {

    protected final Context mContext;

    private final Handler mHandler;
    /**
     * Delay in milliseconds handed to postDelayed.
     */
    private final int mIdleTime;
    private final Runnable mIdleDetector = new Runnable() {
        @Override
        public void run() {
            onNoInteraction();
        }
    };

    protected NoInteractionHandler(Context context, Handler handler, int idleTime) {
        mContext = context;
        mHandler = handler;
        mIdleTime = idleTime;
    }

    public void onResume() {
        restart();
    }

    public void onUserInteraction() {
        restart();
    }

    public void onPause() {
        stop();
    }

    protected final void restart() {
        stop();
        start();
    }

    protected void start() {
        mHandler.postDelayed(mIdleDetector, mIdleTime);
    }

    protected void stop() {
        mHandler.removeCallbacks(mIdleDetector);
    }

    protected abstract void onNoInteraction();
}
