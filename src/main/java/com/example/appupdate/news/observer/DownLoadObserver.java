/*
 * Receiver for DownloadUtils progress; all three callbacks run on the download's worker thread,
 * not the main thread.
 */
package com.example.appupdate.news.observer;

import android.util.Log;

import com.example.appupdate.news.model.DownloadInfo;

public abstract class DownLoadObserver {

    /**
     * No-op by default, so subclasses override it only if they want progress.
     */
    public void onNext(DownloadInfo downloadInfo) {
    }

    public void onError(Throwable e) {
        Log.e("DownLoadObserver", "download failed", e);
    }

    public abstract void onComplete();
}
