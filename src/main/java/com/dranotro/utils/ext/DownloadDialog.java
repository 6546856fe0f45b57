/*
 * Downloads a file from a URL into the public Downloads directory on a background AsyncTask,
 * optionally behind a modal progress dialog, and hands the saved file to an OnSuccessListener.
 * DownloadUtils does the transfer and reports bytes through publishProgress. onProgressUpdate
 * turns those reports into bar and text updates on the main thread. onPostExecute then closes the
 * dialog and either calls the listener or shows an error toast.
 */
package com.dranotro.utils.ext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dranotro.utils.dialogs.ViewDialog;

import java.io.File;
import java.util.Locale;

public final class DownloadDialog {

    private DownloadDialog() {
    }

    @SuppressLint("InflateParams")
    public static void download(final Context context, boolean showDialog, final String url, final OnSuccessListener listener) {
        final ViewDialog dialog;
        final ProgressBar progressBar;
        final TextView progressNumber;
        final TextView progressPercent;
        // The dialog and its views are final locals so the anonymous task can capture them;
        // without a dialog they are all null, and the task checks dialog before touching any of
        // them.
        if (showDialog) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            // The bar stays indeterminate until the first progress report arrives, because the
            // total size is not known yet.
            progressBar.setIndeterminate(true);
            progressNumber = (TextView) view.findViewById(R.id.progress_number);
            progressPercent = (TextView) view.findViewById(R.id.progress_percent);

            dialog = new ViewDialog(context, view);
            dialog.setTitle(R.string.downloading);
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.setCanceledOnTouchOutside(false);
            // Back presses and touches outside the dialog cannot close it.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog = null;
            progressBar = null;
            progressNumber = null;
            progressPercent = null;
        }
        // The task runs on the thread-pool executor so it is not queued behind other AsyncTasks on
        // the default serial executor.
        new AsyncTask<Void, Long, File>() {

            @Override
            protected File doInBackground(Void... params) {
                AbstractApplication app = AbstractApplication.from(context);
                File externalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The target name is the application type lowercased plus ".apk", so each download
                // for the same type overwrites the previous file.
                File dst = new File(externalStorage, app.getAppType().toLowerCase(Locale.GERMAN) + ".apk");

                return DownloadUtils.download(context, url, dst, new DownloadUtils.Listener() {

                    @Override
                    public void onProgress(long progress, long total) {
                        publishProgress(progress, total);
                    }
                });
            }

            @Override
            protected void onProgressUpdate(Long... progress) {
                if (dialog != null && dialog.isShowing()) {
                    // The percent is computed in long arithmetic before the int cast; for example,
                    // 524288 of 2097152 bytes gives 100*524288/2097152 = 25.
                    int percent = (int) (100 * progress[0] / progress[1]);
                    progressBar.setIndeterminate(false);
                    progressBar.setMax(100);
                    progressBar.setProgress(percent);

                    // Byte counts are shown divided by 1024, so the same example reads 512 and
                    // 2048.
                    progressNumber.setText(context.getString(R.string.download_progress_string, progress[0] / 1024, progress[1] / 1024));
                    progressPercent.setText(context.getString(R.string.download_progress_percent, percent));
                }
            }

            @Override
            protected void onPostExecute(File result) {
                // When the dialog was shown but is no longer showing, the result is dropped, and
                // neither the listener nor the error toast runs.
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        return;
                    }
                    dialog.dismiss();
                }
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    Toast.makeText(context, R.string.download_error, Toast.LENGTH_LONG).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives the downloaded file on the main thread, and is called only for a non-null result.
     */
    public interface OnSuccessListener {

        void onSuccess(File file);
    }
}
