/*
 * Image row that hands picking and showing the image to an ImageSelectorView, set up with the
 * activity, default resource, file name and target size. Activity results reach the selector only
 * through this entry, so the selector depends on EntryGroup forwarding them.
 */
package com.dranotro.utils.ext.settings;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dranotro.utils.ext.AbstractActivity;
import com.dranotro.utils.ext.ImageSelectorView;
import com.dranotro.utils.ext.R;

class ImageEntry extends AbstractEntry {
    private final AbstractActivity mActivity;
    private final int mTitleResId;
    private final String mFilename;
    private final int mDefaultValue;
    private final int mTargetSize;

    /**
     * Set in createView; a call to onActivityResult before the view is built would throw
     * NullPointerException.
     */
    private ImageSelectorView mPreview;

    public ImageEntry(AbstractActivity activity, int titleResId, String filename, int defaultValue, int targetSize) {
        mActivity = activity;
        mTitleResId = titleResId;
        mDefaultValue = defaultValue;
        mFilename = filename;
        mTargetSize = targetSize;
    }

    @Override
    protected View createView(Context context, EntryGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.entry_image, group, false);

        TextView title = (TextView) view.findViewById(R.id.entry_image_title);
        title.setText(mTitleResId);

        mPreview = (ImageSelectorView) view.findViewById(R.id.entry_image_preview);
        mPreview.init(mActivity, mDefaultValue, mFilename, mTargetSize);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on unfiltered, whatever its request code.
        mPreview.onActivityResult(requestCode, resultCode, data);
    }
}
