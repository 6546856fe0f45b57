/*
 * Base Activity that forwards resume, user interaction and pause to a list of registered
 * NoInteractionHandler objects. On pause it also clears its own lazily created Handler. It offers
 * lazily cached preferences and the application's shared Moshi instance.
 */
package com.dranotro.utils.ext;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.handler.NoInteractionHandler;
import com.squareup.moshi.Moshi;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractActivity extends Activity {
    private Handler mHandler;
    /**
     * Created on the first addNoInteractionHandler call. While it is null, every forwarding method
     * skips it.
     */
    private List<NoInteractionHandler> mNoInteractionHandler;
    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before super.onCreate runs.
        ExtLibUtils.setWindowFlags(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeHandler();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        onUserInteractionHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseHandler();
    }

    public AbstractApplication getApp() {
        return AbstractApplication.from(this);
    }

    public SharedPreferences getPrefs() {
        if (mPrefs == null) {
            mPrefs = LibUtils.getPreferences(this);
        }

        return mPrefs;
    }

    public Moshi getMoshi() {
        return getApp().getMoshi();
    }

    /**
     * Anything posted here is dropped in onPauseHandler, so delayed callbacks never run after the
     * activity pauses.
     */
    protected Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }

        return mHandler;
    }

    protected void addNoInteractionHandler(NoInteractionHandler handler) {
        if (mNoInteractionHandler == null) {
            mNoInteractionHandler = new LinkedList<>();
        }

        mNoInteractionHandler.add(handler);
    }

    /**
     * The size is read once before the loop, so a handler added during the loop is not called this
     * round.
     */
    protected void onResumeHandler() {
        if (mNoInteractionHandler != null) {
            final int count = mNoInteractionHandler.size();

            for (int i = 0; i < count; i++) {
                mNoInteractionHandler.get(i).onResume();
            }
        }
    }

    protected void onUserInteractionHandler() {
        if (mNoInteractionHandler != null) {
            final int count = mNoInteractionHandler.size();

            for (int i = 0; i < count; i++) {
                mNoInteractionHandler.get(i).onUserInteraction();
            }
        }
    }

    protected void onPauseHandler() {
        if (mHandler != null) {
            // A null token removes every pending callback and message on this Handler.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mNoInteractionHandler != null) {
            final int count = mNoInteractionHandler.size();

            for (int i = 0; i < count; i++) {
                mNoInteractionHandler.get(i).onPause();
            }
        }
    }
}
