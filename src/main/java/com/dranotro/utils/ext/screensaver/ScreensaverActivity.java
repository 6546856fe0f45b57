/*
 * Shows a full-screen slideshow of the screensaver images in an ImageSwitcher, loading each one
 * through Picasso with this activity as the target. A handler runnable moves to the next image
 * every mImageDuration milliseconds, but only when there are at least two images. The
 * BrightnessHandler, passed to addNoInteractionHandler, dims the screen while idle, and during
 * hibernate the slideshow stops loading images. A touch closes the activity unless the brightness
 * handler reports hibernate.
 */
package com.dranotro.utils.ext.screensaver;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.dranotro.utils.ext.AbstractActivity;
import com.dranotro.utils.ext.R;
import com.dranotro.utils.ext.handler.BrightnessHandler;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class ScreensaverActivity extends AbstractActivity implements Target {

    private ImageSwitcher mImage;

    private File[] mImages;
    /**
     * Position of the image to load next; wraps modulo the image count.
     */
    private int mNextIndex = 0;
    /**
     * Milliseconds each image stays on screen.
     */
    private int mImageDuration;

    private BrightnessHandler mBrightnessHandler;

    private final Runnable mNextImageRunnable = new Runnable() {

        @Override
        public void run() {
            showNextImage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageDuration = ScreensaverUtils.getScreensaverDuration(this);

        setContentView(R.layout.screensaver);
        mImage = (ImageSwitcher) findViewById(R.id.screensaver_image);
        mImage.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                // Each of the switcher's views fills it and scales the image to fit whole, without
                // cropping.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                ImageView view = new ImageView(ScreensaverActivity.this);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setLayoutParams(params);
                return view;
            }
        });

        mImages = ScreensaverUtils.getScreensaverImages();
        mBrightnessHandler = new BrightnessHandler(this, getHandler(), this.getWindow());
        addNoInteractionHandler(mBrightnessHandler);
        // Loads the first image and, when more than one exists, schedules the next.
        showNextImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pause dropped the next image's timer. The one that onCreate posted is replaced, so
        // only one runs.
        getHandler().removeCallbacks(mNextImageRunnable);
        if (mImages.length > 1) {
            getHandler().postDelayed(mNextImageRunnable, mImageDuration);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getHandler().removeCallbacks(mNextImageRunnable);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // A touch during hibernate keeps the screensaver open, because isHibernate returns true
        // then.
        if (!mBrightnessHandler.isHibernate()) {
            finish();
        }
    }

    void showNextImage() {
        // In hibernate nothing loads and the index holds, while the timer keeps rescheduling, so
        // the slideshow picks up where it left off.
        if (!mBrightnessHandler.isHibernateRaw()) {
            // The memory policies skip Picasso's memory cache for reading and writing, so each
            // image is decoded from its file. With three images, index 2 loads and then wraps to
            // 0.
            Picasso.with(this).load(mImages[mNextIndex]).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(this);
            mNextIndex = (mNextIndex + 1) % mImages.length;
        }
        if (mImages.length > 1) {
            getHandler().postDelayed(mNextImageRunnable, mImageDuration);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Callback for the load started in showNextImage; the switcher moves to its other view to
        // show the new bitmap.
        mImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }
}
