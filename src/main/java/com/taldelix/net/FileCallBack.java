/*
 * Writes a response body to a file under destFileDir as named by destFileName, creating the
 * directory first, and returns that File for onResponse. While copying, it posts a fraction of the
 * body written to inProgress. It posts through a main-looper Handler, so inProgress runs on the UI
 * thread whichever thread parses. onError and onResponse only log.
 */
package com.taldelix.net;

import android.os.Handler;
import android.os.Looper;

import com.taldelix.util.LogUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Saves the response body as destFileDir/destFileName, reporting inProgress (0 to 1) on the main
 * thread while it writes, and hands the saved File to onResponse.
 */
public class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        // A Handler bound to the main looper, so every posted Runnable runs on the UI thread.
        Handler main = new Handler(Looper.getMainLooper());
        // This is read once, before the loop. It is -1 or 0 when the length is unknown or the body
        // is empty.
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        byte[] buf = new byte[8192];
        long sum = 0;
        // Try-with-resources closes both streams even when a read or write throws. The exception
        // then leaves parseNetworkResponse, so the File is never returned.
        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // the length is unknown (-1) for a chunked body: progress is then reported at the end
                if (total > 0) {
                    // For example, 16384 bytes written of 65536 gives 0.25. Each Runnable captures
                    // its own final value, so the posts report rising fractions in order.
                    final float progress = sum * 1.0f / total;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress, total, id);
                        }
                    });
                }
            }
        }
        if (total <= 0) {
            // This covers both an unknown and a zero length. It reports 1 with the count actually
            // written, which is 0 for an empty body.
            final long size = sum;
            main.post(new Runnable() {
                @Override
                public void run() {
                    inProgress(1f, size, id);
                }
            });
        }
        return file;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtils.e("FileCallBack", call.request().url() + " " + e);
    }

    @Override
    public void onResponse(File response, int id) {
        // By default the saved path is only logged; subclasses override this to use the file.
        LogUtils.i("FileCallBack", "saved " + response.getAbsolutePath());
    }
}
