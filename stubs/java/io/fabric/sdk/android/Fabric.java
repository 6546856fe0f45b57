// Stand-in for the Fabric SDK, a crash-reporting service that no registry serves: with() starts
// the kits that the builder was given, which keep what they are told on this device only.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    public static Fabric with(Fabric fabric) {
        for (Kit kit : fabric.mKits) {
            kit.onStart();
        }
        return fabric;
    }

    public static class Builder {
        private Kit[] mKits = new Kit[0];

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            mKits = kits;
            return this;
        }

        public Fabric build() {
            return new Fabric(mKits);
        }
    }
}
