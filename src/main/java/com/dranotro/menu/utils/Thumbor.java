/*
 * Lazily builds one process-wide Picasso instance that rewrites each image request into a Thumbor
 * URL for a fixed host and key through a Pollexor request transformer, and loads images with the
 * application's shared downloader.
 */
package com.dranotro.menu.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dranotro.utils.ext.AbstractApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.pollexor.PollexorRequestTransformer;

public final class Thumbor {

    private static final String THUMBOR_HOST = "http://cdn.example:8888";
    private static final String THUMBOR_SECRET = "THUMBOR_KEY_PLACEHOLDER";

    @SuppressLint("StaticFieldLeak")
    private static Picasso sSingleton;

    private Thumbor() {
    }

    /**
     * Returns the default {@link Picasso} instance.
     */
    public static Picasso with(final Context context) {
        if (sSingleton == null) {
            synchronized (Thumbor.class) {
                if (sSingleton == null) {
                    // Built from the application context so the static instance keeps no activity
                    // alive; the second null check inside the lock stops two threads that both
                    // passed the outer check from building two instances.
                    sSingleton = new Picasso.Builder(context.getApplicationContext())
                        .requestTransformer(
                            new PollexorRequestTransformer(
                                com.squareup.pollexor.Thumbor
                                    .create(THUMBOR_HOST, THUMBOR_SECRET)))
                        .downloader(AbstractApplication.from(context).getPicassoDownloader())
                        .build();
                }
            }
        }
        return sSingleton;
    }
}
