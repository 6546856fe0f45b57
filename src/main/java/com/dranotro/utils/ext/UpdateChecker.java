/*
 * Checks for an app update. performCheck skips debug builds, can show a progress dialog, fetches
 * the Update record on a pool thread and handles it on the main thread. A newer version code opens
 * offerUpdate's dialog, whose OK downloads the package and hands it to the system installer.
 * Failures are always logged, and the user sees them only when showResult is set.
 */
package com.dranotro.utils.ext;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dranotro.utils.L;
import com.dranotro.utils.dialogs.CustomDialog;
import com.dranotro.utils.ext.backend.Api;
import com.dranotro.utils.ext.backend.CommonAPI;

import java.io.File;

/**
 * Asks the backend for the newest version of this app and offers to download and install it.
 */
public final class UpdateChecker {
    private UpdateChecker() {
    }

    /**
     * A quiet check: only an available update is shown. Debug builds are not updated.
     */
    public static void performCheckIfNecessary(Activity activity) {
        performCheck(activity, false, false);
    }

    /**
     * @param showProgress shows a progress dialog while the backend is asked
     * @param showResult   tells also that there is no update, or that the check failed
     */
    public static void performCheck(final Activity activity, final boolean showProgress, final boolean showResult) {
        final AbstractApplication app = AbstractApplication.from(activity);
        if (app.isDebug()) {
            if (showResult) {
                Toast.makeText(activity, R.string.update_debug, Toast.LENGTH_LONG).show();
            }
            return;
        }
        // The dialog is built even when not shown, so onPostExecute can dismiss it without
        // checking showProgress.
        final CustomDialog progress = new CustomDialog(activity);
        if (showProgress) {
            progress.setTitle(R.string.update_search);
            progress.setMessage(R.string.please_wait);
            progress.setProgressEnabled(true);
            progress.show();
        }
        // The result is typed Object so that one value can carry either the Update or the
        // exception thrown while fetching it.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // unwrap turns any non-success status into an IOException. That exception,
                    // like any other, is returned as the result rather than thrown.
                    return Api.unwrap(app.getCommonApi().getUpdate(app.getAppType(), app.getFlavor()));
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                progress.dismiss();
                // Shows no dialog or toast for an activity that is closing.
                if (activity.isFinishing()) {
                    return;
                }
                // Only a strictly higher version code counts. A server code of 42 against an
                // installed 42, or a null body, falls through to the "unavailable" toast when
                // showResult is set.
                if (result instanceof CommonAPI.Update && ((CommonAPI.Update) result).VersionCode > app.getVersionCode()) {
                    offerUpdate(activity, (CommonAPI.Update) result);
                } else if (result instanceof Exception) {
                    L.e("Update check failed", (Exception) result);
                    if (showResult) {
                        Toast.makeText(activity, activity.getString(R.string.update_check_error, ((Exception) result).getMessage()), Toast.LENGTH_LONG).show();
                    }
                } else if (showResult) {
                    Toast.makeText(activity, R.string.update_unavailable, Toast.LENGTH_LONG).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static void offerUpdate(final Activity activity, final CommonAPI.Update update) {
        CustomDialog d = new CustomDialog(activity);
        d.setTitle(R.string.update_available_title);
        d.setMessage(activity.getString(R.string.update_available_message, update.VersionName));
        d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadDialog.download(activity, true, update.Url, new DownloadDialog.OnSuccessListener() {
                    @Override
                    public void onSuccess(File file) {
                        // Hands the downloaded file to the installer as a file URI with the
                        // package MIME type. NEW_TASK starts it in its own task.
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(install);
                    }
                });
            }
        });
        // Cancel only closes the dialog.
        d.setNegativeButton(R.string.cancel, null);
        d.show();
    }
}
