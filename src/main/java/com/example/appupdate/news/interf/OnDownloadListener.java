/*
 * Callbacks a caller supplies to hear about a download's start, failure, success, cancellation and
 * failed state.
 */
package com.example.appupdate.news.interf;

public interface OnDownloadListener {
    void onStart();

    void onLoadFailed(String message);

    void onLoadSuccess(String filePath);

    void onCancel();

    void onFailed();
}
