/*
 * Runs loadInBackground on the AsyncTask thread pool while a non-cancelable progress dialog is
 * shown, then dismisses the dialog and passes the outcome to onResult or onError on the main
 * thread. Constructing an instance is enough to start the task. An exception thrown in the
 * background is captured and sent to onError in place of a result.
 */
package com.dranotro.utils.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.dranotro.utils.L;
import com.dranotro.utils.ext.R;

public abstract class BackgroundDialog<ResultType> extends AsyncTask<Void, Void, ResultType> {
    protected final Context mContext;
    private CustomDialog mProgressDialog;
    private Exception mException = null;

    public BackgroundDialog(@NonNull final Context context) {
        mContext = context;
        // executeOnExecutor calls onPreExecute synchronously, so overrides of getProgressTitle and
        // getProgressMessage run before any subclass constructor body and cannot use fields set
        // there; AsyncTask also requires this constructor to be called on the main thread.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected final void onPreExecute() {
        // Start background task with progress indicator
        mProgressDialog = new CustomDialog(mContext);
        mProgressDialog.setTitle(getProgressTitle());
        mProgressDialog.setMessage(getProgressMessage());
        mProgressDialog.setProgressEnabled(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Nullable
    @Override
    protected final ResultType doInBackground(final Void... params) {
        // Do work in background on separate thread
        try {
            return loadInBackground();
        } catch (final Exception e) {
            // Any Exception, including a subclass's checked ones, is kept here so onPostExecute
            // reports it through onError; the null returned in that case is never passed to
            // onResult.
            mException = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(@Nullable final ResultType result) {
        // Finish background task and dismiss progress indicator
        mProgressDialog.dismiss();

        // Delegate result processing to subclass
        if (mException != null) {
            onError(mException);
        } else {
            onResult(result);
        }
    }

    protected String getProgressTitle() {
        return null;
    }

    protected String getProgressMessage() {
        return mContext.getString(R.string.please_wait);
    }

    protected abstract ResultType loadInBackground() throws Exception;

    protected abstract void onResult(@Nullable final ResultType result);

    protected void onError(@NonNull final Exception e) {
        L.e("Error while performing the background task!", e);
        Toast.makeText(mContext, mContext.getString(R.string.error_exception, e.getLocalizedMessage()), Toast.LENGTH_LONG).show();
    }
}
