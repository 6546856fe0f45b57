// Stand-in for the Fabric SDK, a crash-reporting service that no registry serves: a kit that
// Fabric.with starts. Nothing is sent anywhere.
package io.fabric.sdk.android;

public abstract class Kit {
    protected abstract void onStart();
}
