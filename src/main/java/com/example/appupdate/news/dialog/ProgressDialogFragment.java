/*
 * Shows the progress dialog for downloading an update APK. On start it checks whether a package
 * for the configured version is already saved; if so it installs it (unless isRN is set) and
 * reports success without downloading. Otherwise it registers a connectivity receiver on the host
 * activity: Wi-Fi starts the download, mobile data cancels and restarts it after 300 ms, and loss
 * of connection cancels it. Download callbacks update the seek bar and texts through a Handler,
 * and completion or failure dismisses the dialog and notifies the listener. The Builder fills a
 * ProgressDialogController, which apply hands to the fragment before it is shown.
 */
package com.example.appupdate.news.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.example.appupdate.R;
import com.example.appupdate.news.dialog.base.BaseDialogFragment;
import com.example.appupdate.news.dialog.params.BaseDialogController;
import com.example.appupdate.news.dialog.params.ProgressDialogController;
import com.example.appupdate.news.interf.OnDownloadListener;
import com.example.appupdate.news.model.DownloadInfo;
import com.example.appupdate.news.observer.DownLoadObserver;
import com.example.appupdate.news.utils.DownloadUtils;
import com.example.appupdate.news.utils.UpdateUtils;
import com.example.appupdate.view.BubbleSeekBar;

public class ProgressDialogFragment extends BaseDialogFragment {
    /**
     * Set by apply from the builder, or read back from saved state under "DIALOG_PARAMS"; every
     * later step reads the URL, version, flags and listener from here.
     */
    public ProgressDialogController progressDialogParams;
    /**
     * Set in onAttach and cleared in onDetach; used to register and unregister the receiver and as
     * the context for some DownloadUtils calls.
     */
    private FragmentActivity mActivity;
    private DownloadReceiver mReceiver;
    private BubbleSeekBar seekBar;
    private TextView txtProgressPercent, txtProgress;
    private Handler handler;
    /**
     * Despite the name, this holds a full file path: the save directory plus versionNo plus
     * ".apk", so version "2.1" ends in "2.1.apk".
     */
    private String apkSaveDir;

    public int getLayout() {
        return R.layout.lib_update_dialog_progress;
    }

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public void apply(BaseDialogController tParams) {
        super.apply(tParams);
        // Keeps the object returned by clone(), cast to ProgressDialogController, so the cast
        // fails if apply gets any other controller type.
        progressDialogParams = (ProgressDialogController) tParams.clone();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Saved parameters are restored before initData runs, since initData reads versionNo and
        // the flags.
        if (savedInstanceState != null) {
            //恢复保存的状态
            getState(savedInstanceState);
        }
        //初始化view
        seekBar = view.findViewById(R.id.seekbar);
        txtProgressPercent = view.findViewById(R.id.txt_progress_percent);
        txtProgress = view.findViewById(R.id.txt_progress);
    }

    private void getState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            progressDialogParams = savedInstanceState.getParcelable("DIALOG_PARAMS");
        }
    }

    @Override
    public void initData() {
        // Bound to the looper of the thread running initData; the download callbacks post to it so
        // view updates run on that thread.
        handler = new Handler(Looper.myLooper());
        apkSaveDir = UpdateUtils.getApkSaveDir(getContext()) + progressDialogParams.versionNo + ".apk";
        //检查是否有未安装的一个升级包在，若有则去安装这个
        if (UpdateUtils.getUnInstallApkInfo(getContext(), apkSaveDir)) {  //存在即去安装
            dismissDialog();
            if (!progressDialogParams.isRN) {
                UpdateUtils.installApk(getContext(), apkSaveDir);
            }
            if (progressDialogParams.listener != null) {
                progressDialogParams.listener.onLoadSuccess(apkSaveDir);
            }
            // Returning here skips receiver registration, so mReceiver stays null and onDestroy
            // has nothing to unregister.
            return;
        }
        mReceiver = new DownloadReceiver();
        //初始化网络广播监听
        IntentFilter filter = new IntentFilter();
        //监听网络连接变化
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        // Registered on the activity rather than the fragment and removed in onDestroy; the
        // download itself starts only from this receiver's callbacks.
        mActivity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void initEvent() {
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes the back key, so a forced update cannot be
                        // closed with back; false leaves the default handling in place.
                        return progressDialogParams.isForceUpdate;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        // The file name is versionNo + ".apk", the same ending as apkSaveDir, so a later initData
        // check can find the finished package.
        DownloadUtils.getInstance(getContext()).download(progressDialogParams.apkUrl, progressDialogParams.versionNo + ".apk", new DownLoadObserver() {
            @Override
            public void onComplete() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // The downloader is cancelled once it has completed, before the install
                        // and the success callback.
                        DownloadUtils.getInstance(getContext()).cancel();
                        if (!TextUtils.isEmpty(apkSaveDir)) {
                            //去安装新版本
                            if (!progressDialogParams.isRN){
                                UpdateUtils.installApk(getContext(), apkSaveDir);
                            }
                            if (progressDialogParams.listener != null) {
                                progressDialogParams.listener.onLoadSuccess(apkSaveDir);
                            }
                        }
                    }
                });
            }

            @Override
            public void onNext(final DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                if (downloadInfo != null) {
                    // A status of 200 or any known total size counts as progress; anything else is
                    // treated as failure and passes the info's message to the listener.
                    if (downloadInfo.getStatus() == 200 || downloadInfo.getTotal() > 0) {//PROGRESS
                        final long contentLength = downloadInfo.getTotal();
                        final long currentBytes = downloadInfo.getCurrentLength();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Multiplies before dividing in long arithmetic: 5,242,880 of
                                // 20,971,520 bytes gives 524,288,000 / 20,971,520 = 25. An unknown
                                // length of 0 shows 0 rather than dividing by zero.
                                long progress = contentLength > 0 ? (currentBytes * 100 / contentLength) : 0;
                                seekBar.setProgress(progress);
                                txtProgressPercent.setText(progress + "%");
                                // Bytes are divided by ratio (1,048,576) to give megabytes, so the
                                // same numbers show as "5.00M/20.00M".
                                String progressText = String.format("%1sM/%2sM", getTwoDecimal((float) currentBytes / ratio), getTwoDecimal((float) contentLength / ratio));
                                txtProgress.setText(progressText);
                            }
                        });

                    } else {
                        // Unlike progress updates, the failure path is not posted to the handler
                        // and runs directly in the callback.
                        dismissDialog();
                        DownloadUtils.getInstance(mActivity).cancel();
                        if (progressDialogParams.listener != null) {
                            progressDialogParams.listener.onLoadFailed(downloadInfo.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The downloader is not cancelled here as it is on the other end paths; only the
                // dialog is dismissed and the listener told.
                dismissDialog();
                if (progressDialogParams.listener != null) {
                    progressDialogParams.listener.onLoadFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Bytes per megabyte, used to scale the sizes shown in txtProgress.
     */
    int ratio = 1024 * 1024;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private static String getTwoDecimal(double num) {
        // Uses the default locale, so the decimal separator may be a comma on some devices.
        return String.format("%.2f", num);
    }

    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity action is acted on; the two Wi-Fi actions in the filter reach
            // this method but fall through.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        switch (networkInfo.getType()) {
                            case ConnectivityManager.TYPE_WIFI:
                                // Each Wi-Fi connect event calls downloadApk again, starting a new
                                // download through DownloadUtils.
                                downloadApk();
                                break;

                            case ConnectivityManager.TYPE_MOBILE:
                                // On mobile data the current download is cancelled, then restarted
                                // after 300 ms on the DownloadUtils handler via mRunnable; other
                                // network types do nothing.
                                DownloadUtils.getInstance(getContext()).cancel();
                                DownloadUtils.getInstance(mActivity).getHandler().postDelayed(mRunnable, 300);
                                break;
                        }
                    } else {
                        // Any non-connected or unavailable state cancels the running download.
                        DownloadUtils.getInstance(getContext()).cancel();
                    }
                }
            }
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            downloadApk();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is caught and dropped so onDestroy still completes.
        try {
            if (mReceiver != null && mActivity != null) {
                mActivity.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other context throws ClassCastException here.
        mActivity = (FragmentActivity) context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Each setter writes into the controller made by getParams and returns the builder for
     * chaining; build passes that controller to apply.
     */
    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, ProgressDialogController> {
        public ProgressDialogController progressDialogController;

        /**
         * 设置apk下载完整url
         */
        public Builder setApkUrl(String url) {
            progressDialogController.apkUrl = url;
            return backBuilder();
        }

        /**
         * 设置是否强制更新
         */
        public Builder setForceUpdate(boolean isForce) {
            progressDialogController.isForceUpdate = isForce;
            return backBuilder();
        }

        /**
         * 设置是否区分RN
         */
        public Builder setFrom(boolean isRN) {
            progressDialogController.isRN = isRN;
            return backBuilder();
        }

        /**
         * 设置下载后的apk的版本号，用于唯一标识apk的版本用
         */
        public Builder setVersionNo(String versionNo) {
            progressDialogController.versionNo = versionNo;
            return backBuilder();
        }

        /**
         * 设置监听
         */
        public Builder setDownLoadStateListener(OnDownloadListener listener) {
            progressDialogController.listener = listener;
            return backBuilder();
        }

        @Override
        protected ProgressDialogController getParams() {
            // Makes a new controller on each call, so the setters write into whichever controller
            // was made last.
            progressDialogController = new ProgressDialogController();
            return progressDialogController;
        }

        @Override
        public ProgressDialogFragment build() {
            ProgressDialogFragment dialog = ProgressDialogFragment.newInstance();
            dialog.apply(progressDialogController);
            return dialog;
        }

        @Override
        public ProgressDialogFragment show(FragmentManager fm) {
            ProgressDialogFragment dialog = build();
            // Builds a fresh fragment on each call, so calling show twice creates two dialogs.
            dialog.show(fm);
            return dialog;
        }
    }
}
