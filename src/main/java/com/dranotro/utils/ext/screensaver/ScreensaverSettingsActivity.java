/*
 * Builds the screensaver settings screen: a hint sized to the display, an enable switch, the idle
 * delay and the per-image duration in seconds, and the number of images found. Leaving with the
 * screensaver switched on but no images shows a dialog first, and the activity closes only after
 * OK is tapped.
 */
package com.dranotro.utils.ext.screensaver;

import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;

import com.dranotro.utils.dialogs.CustomDialog;
import com.dranotro.utils.ext.R;
import com.dranotro.utils.ext.settings.AbstractSettingsActivity;
import com.dranotro.utils.ext.settings.EntryGroup;

import java.io.File;

public class ScreensaverSettingsActivity extends AbstractSettingsActivity {

    @Override
    protected final int getTitleResId() {
        return R.string.screensaver;
    }

    @Override
    protected void onCreateFinished() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Display width and height in pixels, passed along with the hint text.
        display.getSize(size);

        EntryGroup group = getNewGroup();
        group.addTextCenter(R.string.screensaver_hint, size.x, size.y);

        group = getNewGroup();
        group.addBoolean(R.string.screensaver_enable, ScreensaverUtils.KEY_SCREENSAVER, false);
        // The last numbers here, 60 and 20, match the defaults that ScreensaverUtils reads for
        // these keys.
        group.addSeconds(R.string.screensaver_delay, ScreensaverUtils.KEY_SCREENSAVER_DELAY, 30, 60);
        group.addSeconds(R.string.screensaver_duration, ScreensaverUtils.KEY_SCREENSAVER_DURATION, 10, 20);

        File[] images = ScreensaverUtils.getScreensaverImages();
        group = getNewGroup();
        // A null listing is shown as a count of zero.
        group.addTextLeft(R.string.screensaver_count, images != null ? images.length : 0);
    }

    @Override
    public void finish() {
        if (ScreensaverUtils.getScreensaver(this) && !ScreensaverUtils.hasScreensaverImages()) {
            CustomDialog d = new CustomDialog(this);
            d.setTitle(R.string.screensaver);
            d.setMessage(R.string.screensaver_empty);
            d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Calls the superclass finish directly, so this override does not run again
                    // and the dialog does not reappear.
                    ScreensaverSettingsActivity.super.finish();
                }
            });
            d.show();
        } else {
            super.finish();
        }
    }
}
