/*
 * Runs one HTTP download at a time on a new thread and writes the body into the app's apk folder,
 * reporting to a DownLoadObserver. The volatile task field holds the thread of the current
 * download. Each callback and each write first checks that its thread is still current, so a later
 * download() or cancel() silences and stops the earlier one. The callbacks run on the worker
 * thread; callers can use getHandler to move work onto the main thread.
 */
package com.example.appupdate.news.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.appupdate.news.model.DownloadInfo;
import com.example.appupdate.news.observer.DownLoadObserver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {
    private static DownloadUtils instance;
    /**
     * Bound to the main looper; download itself never posts to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Always the application context, so the singleton never holds on to an activity.
     */
    private Context context;
    /**
     * Volatile so a worker thread sees cancel() or a newer download() between chunks.
     */
    private volatile Thread task;

    /**
     * Created lazily under the class lock; each call with a non-null context refreshes the stored
     * application context, while a null context keeps the previous one.
     */
    public static synchronized DownloadUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void download(final String url, String fileName, final DownLoadObserver observer) {
        // The folder path ends with a separator, so for example "1.0.10.apk" becomes
        // <filesDir>/apk/1.0.10.apk.
        final String path = UpdateUtils.getApkSaveDir(context) + fileName;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int status = connection.getResponseCode();
                    // A non-200 reply gives one onNext carrying the status and message, and no
                    // onComplete or onError; no file is opened.
                    if (status != HttpURLConnection.HTTP_OK) {
                        if (task == this) {
                            observer.onNext(new DownloadInfo(status, 0, 0, connection.getResponseMessage()));
                        }
                        return;
                    }
                    // May be -1 if the length is unknown; it is still passed through unchanged.
                    long total = connection.getContentLengthLong();
                    long current = 0;
                    byte[] buffer = new byte[8192];
                    // FileOutputStream truncates any existing file at path; try-with-resources
                    // closes both streams even on early return.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            // Checked before each write, so a cancelled download stops within one
                            // chunk and leaves a partial file without calling onComplete.
                            if (task != this) {
                                return;
                            }
                            out.write(buffer, 0, read);
                            current += read;
                            // One snapshot per read; for a 20000-byte body read as 8192, 8192,
                            // 3616, current goes 8192, 16384, 20000.
                            observer.onNext(new DownloadInfo(status, total, current, null));
                        }
                    }
                    if (task == this) {
                        observer.onComplete();
                    }
                } catch (IOException e) {
                    if (task == this) {
                        observer.onError(e);
                    }
                }
            }
        };
        // Set before start() so the new thread already finds itself current at its first check;
        // this also makes any earlier thread's checks fail.
        task = thread;
        thread.start();
    }

    public void cancel() {
        // Does not interrupt the thread; it stops at its next check or after a blocking read
        // returns.
        task = null;
    }
}
