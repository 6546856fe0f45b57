/*
 * An image view that lets the user pick a picture, stores it as a PNG in a fixed file and previews
 * that file. A click opens the picker, or, when the file already exists, a dialog offering a new
 * pick or deletion. The pick is started on the host activity, so that activity's results must be
 * forwarded to this view's onActivityResult. That method loads, optionally crops and saves the
 * image in the background, then refreshes the preview. init must run before the first click or
 * result, since both read mFile and the request code.
 */
package com.dranotro.utils.ext;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dranotro.utils.dialogs.BackgroundDialog;
import com.dranotro.utils.dialogs.CustomDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.internal.Util;

public class ImageSelectorView extends RatioImageView {

    Activity mActivity;
    private int mDefaultValue;
    File mFile;
    private int mRequestCode;
    /**
     * The edge length in pixels of the saved square image; zero or a negative value keeps the
     * picked image's own size.
     */
    int mTargetSize = -1;

    public ImageSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.bg_rect);
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFile.exists()) {
                    showChooserDialog();
                } else {
                    selectNewImage();
                }
            }
        });
    }

    /**
     * Resolves fileName inside the app's private files directory through getFileStreamPath.
     */
    public void init(Activity activity, int defaultValue, String fileName, int targetSize) {
        init(activity, defaultValue, activity.getFileStreamPath(fileName), targetSize);
    }

    public void init(Activity activity, int defaultValue, File file, int targetSize) {
        mActivity = activity;
        mDefaultValue = defaultValue;
        mFile = file;
        mTargetSize = targetSize;
        // Derives the request code from the file path so several selectors on one activity can
        // tell their results apart.
        mRequestCode = Math.abs(mFile.getAbsolutePath().hashCode());
        refreshPreview();
    }

    /**
     * The memory cache is bypassed on both read and write, so a file rewritten at the same path
     * shows its new content. When there is no file, any pending load is cancelled first so it
     * cannot replace the default image.
     */
    void refreshPreview() {
        if (mFile.exists()) {
            Picasso.with(getContext()).load(mFile).fit().centerInside().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(this);
        } else {
            Picasso.with(getContext()).cancelRequest(this);
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            setImageResource(mDefaultValue);
        }
    }

    void showChooserDialog() {
        CustomDialog d = new CustomDialog(mActivity);
        d.setTitle(R.string.image_selector_title);
        d.setMessage(R.string.image_selector_message);
        d.setPositiveButton(R.string.select_new, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectNewImage();
            }
        });
        d.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteImage();
            }
        });
        d.setNegativeButton(R.string.cancel, null);
        d.show();
    }

    void selectNewImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, mRequestCode);
    }

    /**
     * The result of the delete is ignored, and the preview is refreshed either way.
     */
    void deleteImage() {
        if (mFile.exists()) {
            mFile.delete();
        }
        refreshPreview();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Other request codes and cancelled picks are ignored, so an activity can forward every
        // result to all of its selectors.
        if (requestCode == mRequestCode && resultCode == Activity.RESULT_OK) {
            final Uri uri = data.getData();
            new BackgroundDialog<Void>(mActivity) {

                @Override
                protected String getProgressTitle() {
                    return ImageSelectorView.this.mActivity.getString(R.string.saving);
                }

                @Override
                protected Void loadInBackground() throws Exception {
                    // Picasso's synchronous get() loads the bitmap on this background thread.
                    RequestCreator c = Picasso.with(ImageSelectorView.this.mActivity).load(uri);
                    if (mTargetSize > 0) {
                        // The image is only scaled down, never up, and is center-cropped to a
                        // square: a 2000x1000 photo with target 500 becomes a 500x500 cut from the
                        // middle.
                        c.resize(mTargetSize, mTargetSize).onlyScaleDown().centerCrop();
                    }
                    Bitmap preview = c.memoryPolicy(MemoryPolicy.NO_STORE).get();

                    // The old file is removed before the new PNG is written in its place.
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(mFile);
                        // PNG is lossless, so the quality argument of 100 has no effect.
                        preview.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } finally {
                        Util.closeQuietly(fos);
                    }
                    // The bitmap is recycled once written, because the preview reloads from the
                    // file.
                    preview.recycle();
                    return null;
                }

                @Override
                protected void onResult(Void object) {
                    refreshPreview();
                }

            };
        }
    }
}
