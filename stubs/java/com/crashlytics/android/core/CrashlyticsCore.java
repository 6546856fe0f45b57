// Stand-in for Crashlytics, a crash-reporting service that no registry serves: the started core
// keeps the user identifier and writes reported exceptions to the log instead of sending them.
package com.crashlytics.android.core;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
    private static CrashlyticsCore sInstance = new CrashlyticsCore(true);

    private final boolean mDisabled;
    private String mUserIdentifier;

    CrashlyticsCore(boolean disabled) {
        mDisabled = disabled;
    }

    public static CrashlyticsCore getInstance() {
        return sInstance;
    }

    @Override
    protected void onStart() {
        sInstance = this;
    }

    public void setUserIdentifier(String identifier) {
        mUserIdentifier = identifier;
    }

    public void logException(Throwable throwable) {
        if (!mDisabled) {
            Log.e("CrashlyticsCore", "user " + mUserIdentifier, throwable);
        }
    }

    public static class Builder {
        private boolean mDisabled;

        public Builder disabled(boolean disabled) {
            mDisabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(mDisabled);
        }
    }
}
