/*
 * Downloads a URL into a folder on external storage and reports the result through a listener.
 * download builds the request on the caller's thread and lets OkHttp fetch it on a background
 * thread. The response is streamed to the file in 2 KB chunks, and every listener call is posted
 * to the main Handler. When writing fails, the partly written file is deleted.
 */
package com.mibelio.basic_network.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.mibelio.basic_commonbiz.common.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：保存到外部存储根目录下名为 saveDirName 的文件夹，文件名取 URL 的最后一段。
 * 回调都在主线程执行。
 */
public class DownloadUtil {

    private static volatile DownloadUtil sInstance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Every listener call goes through this Handler, so the listener may touch views even though
     * the work runs on OkHttp's threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /**
         * progress in percent, 0 to 100; called only when the percentage changes.
         */
        void onDownloading(int progress);

        void onDownloadFailed(String msg);
    }

    private DownloadUtil() {
    }

    public static DownloadUtil get() {
        if (sInstance == null) {
            synchronized (DownloadUtil.class) {
                if (sInstance == null) {
                    sInstance = new DownloadUtil();
                }
            }
        }
        return sInstance;
    }

    public void download(final String url, final String saveDirName, final OnDownloadListener listener) {
        final Request request;
        try {
            // OkHttp throws IllegalArgumentException for a URL it cannot parse; the listener gets
            // the failure instead of the caller getting an exception.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            mainHandler.post(() -> listener.onDownloadFailed("地址错误"));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // e is effectively final, so the lambda can capture it.
                mainHandler.post(() -> listener.onDownloadFailed(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // Non-2xx replies are reported with only their status code, for example "HTTP
                    // 404", and no file is created for them.
                    if (!response.isSuccessful()) {
                        final int code = response.code();
                        mainHandler.post(() -> listener.onDownloadFailed("HTTP " + code));
                        return;
                    }
                    File dir = new File(Environment.getExternalStorageDirectory(), saveDirName);
                    // mkdirs creates missing parent folders too; if it still fails, the
                    // IOException leads to the catch below.
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("无法创建目录 " + dir.getPath());
                    }
                    List<String> segments = request.url().pathSegments();
                    // The name comes from the last path segment, so a download of ".../img/a.jpg"
                    // is saved as "a.jpg" and replaces any earlier file with that name.
                    file = new File(dir, segments.get(segments.size() - 1));
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length; then total is not
                    // positive, and no progress is reported.
                    long total = body.contentLength();
                    is = body.byteStream();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[2048];
                    long sum = 0;
                    int lastProgress = -1;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Example: with total 10000, after 2048 bytes the progress is 20 and
                            // after 4096 bytes it is 40. sum is a long, so sum * 100 does not
                            // overflow for large files.
                            final int progress = (int) (sum * 100 / total);
                            // Several chunks inside the same percent would post the same number
                            // again; this check keeps it to one post per percent.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mainHandler.post(() -> listener.onDownloading(progress));
                            }
                        }
                    }
                    fos.flush();
                    // file was reassigned above and is not effectively final, so the lambda needs
                    // this copy.
                    final File done = file;
                    mainHandler.post(() -> listener.onDownloadSuccess(done));
                } catch (IOException e) {
                    // The stream is closed before the delete, so the file is not left open while
                    // it is removed; the second close in finally does nothing harmful.
                    IOUtil.safeClose(fos);
                    if (file != null) {
                        file.delete();
                    }
                    mainHandler.post(() -> listener.onDownloadFailed(e.toString()));
                } finally {
                    // Runs on every path, including the early HTTP-error return, so the body
                    // stream and connection are always released.
                    IOUtil.safeClose(is);
                    IOUtil.safeClose(fos);
                    response.close();
                }
            }
        });
    }
}
