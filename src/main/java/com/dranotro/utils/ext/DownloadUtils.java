/*
 * Streams an HTTP GET through the application's OkHttp client into a local file, reporting bytes
 * written to an optional Listener after each chunk. The boolean overload only reports whether the
 * file-returning overload produced a file.
 */
package com.dranotro.utils.ext;

import android.content.Context;

import com.dranotro.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

public final class DownloadUtils {

    private DownloadUtils() {
    }

    public static boolean download(Context context, String src, File dst) {
        return download(context, src, dst, null) != null;
    }

    /**
     * Returns dst after a successful response and a full copy, or null on a non-2xx status or any
     * IOException; both failure cases are logged. Data already written before a failure stays in
     * dst.
     */
    public static File download(Context context, String src, File dst, Listener listener) {
        ResponseBody responseBody = null;
        OutputStream outputStream = null;
        try {
            Request request = new Request.Builder()
                .url(src)
                .build();

            Response response = AbstractApplication.from(context).getOkHttpDownloader()
                .newCall(request)
                .execute();
            // Taken first, so finally closes the response also when it failed.
            responseBody = response.body();
            if (!response.isSuccessful()) {
                L.e("Could not download the update");
                return null;
            }
            if (listener != null) {
                // An initial report of 0 of 100 lets callers leave an indeterminate state before
                // the real total is known.
                listener.onProgress(0L, 100L);
            }
            // OkHttp reports -1 here when the server sends no length, and that value is passed to
            // the listener unchanged.
            long total = responseBody.contentLength();
            long sum = 0L;
            InputStream inputStream = responseBody.byteStream();
            outputStream = new FileOutputStream(dst);

            // The copy runs in 8 KiB chunks, and the listener fires once per chunk with the
            // running sum.
            byte[] data = new byte[8192];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
                sum += count;
                if (listener != null) {
                    listener.onProgress(sum, total);
                }
            }
        } catch (IOException e) {
            L.e("Error while downloading the update", e);
            return null;
        } finally {
            Util.closeQuietly(responseBody);
            Util.closeQuietly(outputStream);
        }
        return dst;
    }


    public interface Listener {

        /**
         * progress is the number of bytes written so far and max is the response content length,
         * except for the first call, which reports 0 of 100.
         */
        public void onProgress(long progress, long max);
    }
}
