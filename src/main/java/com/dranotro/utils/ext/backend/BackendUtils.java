package com.dranotro.utils.ext.backend;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;

public final class BackendUtils {
    private static final long CACHE_SIZE = 10L * 1024L * 1024L;

    private BackendUtils() {
    }

    /**
     * An HTTP cache of up to 10 MiB in its own folder of the app's cache directory.
     */
    public static Cache getHttpCache(Context context, String name) {
        return new Cache(new File(context.getCacheDir(), name), CACHE_SIZE);
    }
}
