/*
 * Entry point that builds a progress download dialog for a package URL and version, passes on the
 * RN flag and the listener, shows it on the activity's fragment manager and returns the shown
 * fragment.
 */
package com.example.appupdate.tools;

import androidx.appcompat.app.AppCompatActivity;

import com.example.appupdate.news.dialog.ProgressDialogFragment;
import com.example.appupdate.news.interf.OnDownloadListener;

public class DialogTools {

    public static ProgressDialogFragment digitalMineAppDownload(AppCompatActivity activity, String url, String versionNo, boolean isRN, OnDownloadListener listener) {
        // The force-update flag is not set here, so whatever default the builder has applies; isRN
        // goes in through setFrom.
        return new ProgressDialogFragment.Builder()
                .setApkUrl(url)
                .setVersionNo(versionNo)
                .setFrom(isRN)
                .setDownLoadStateListener(listener)
                .show(activity.getSupportFragmentManager());
    }
}
