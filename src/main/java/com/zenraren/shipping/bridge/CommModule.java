/*
 * Exposes native helpers to JavaScript under the name commModule: status-bar styling, saving login
 * state, sending the task to the background, a loading dialog with optional auto-hide, toasts,
 * uptime, the push device token, push SDK setup and in-app APK updates. An update runs from update
 * to downloadApk. The download success callback saves filePath and installs at once if installing
 * unknown apps is allowed. Otherwise openUnknowInstallPermission opens the settings screen with
 * REQUEST_CODE_INSTALL, and the activity-result listener added in the constructor installs the
 * saved filePath when that screen returns RESULT_OK.
 */
package com.zenraren.shipping.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.appupdate.news.interf.OnDownloadListener;
import com.example.appupdate.news.utils.UpdateUtils;
import com.example.appupdate.tools.DialogTools;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.zenraren.shipping.loading.LoadingDialogManager;
import com.zenraren.shipping.umeng.PushHelper;
import com.zenraren.shipping.util.ScreenUtils;
import com.zenraren.shipping.util.SharepreUtil;
import com.zenraren.shipping.util.ToastUtil;
import com.umeng.commonsdk.utils.UMUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CommModule extends ReactContextBaseJavaModule {

    public final static String MODULE_NAME = "commModule";
    private ReactApplicationContext mContext;

    /**
     * A cancelled java.util.Timer cannot schedule new tasks, so showLog replaces this with a fresh
     * Timer whenever it sets an auto-hide.
     */
    private Timer dialogTimer = new Timer();
    private TimerTask dialogTask;

    /**
     * onActivityResult matches this code to tell the return from the unknown-sources settings
     * screen apart from other activity results.
     */
    private static final int REQUEST_CODE_INSTALL = 1;
    private String updateURL; //更新地址
    private String versionNo; //更新版本号
    /**
     * Set by the download success callback and read again when the settings screen returns, so the
     * install can resume without a second download.
     */
    private String filePath; //下载文件路径

    public CommModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        reactContext.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                Log.i("code", "requestCode===" + requestCode + "---resultCode==" + resultCode);
                // Only a RESULT_OK return from the screen started with this code triggers the
                // install, and only once a download has set filePath.
                if (requestCode == REQUEST_CODE_INSTALL && resultCode == Activity.RESULT_OK) {
                    if (!TextUtils.isEmpty(filePath)) {
                        UpdateUtils.installApk(getCurrentActivity(), filePath);
                    }
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void setSystemTextBlack(final boolean blackStatusBarText) {
        if (getCurrentActivity() != null) {
            // ScreenUtils changes the window, so the call is posted to the UI thread instead of
            // running on the bridge thread that invokes React methods.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.fullScreen(getCurrentActivity(), blackStatusBarText);
                }
            });
        }
    }

    @ReactMethod
    public void setUserLogin(final boolean isLogin, final String userInfo) {
        Log.v("CommModule", "=== setUserLogin ===> " + userInfo);
        if (getCurrentActivity() != null) {
            // The login flag is stored as the string "true" or "false". Nothing is stored while no
            // activity is attached.
            SharepreUtil.setUserLogin(getCurrentActivity(), isLogin + "");
            SharepreUtil.setUserData(getCurrentActivity(), "userInfo", userInfo);
        }
    }

    @ReactMethod
    public void moveTaskToBack() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // Passing !isTaskRoot as nonRoot moves the whole task back whether or not this
            // activity is the task root.
            activity.moveTaskToBack(!activity.isTaskRoot());
        }
    }

    @ReactMethod
    public void showLog(final int secs) {
        final Activity activity = getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.getInstance().showDialog(activity);
                }
            });
        }
        // Any auto-hide pending from an earlier call is dropped first, so it cannot hide the newly
        // shown dialog early.
        dialogTimer.cancel();
        // A secs value of 0 or less leaves the dialog up until hideLog is called. For example,
        // secs = 3 schedules hideDialog 3000 ms later.
        if (secs > 0) {
            dialogTask = new TimerTask() {
                @Override
                public void run() {
                    LoadingDialogManager.getInstance().hideDialog();
                }
            };
            dialogTimer = new Timer();
            dialogTimer.schedule(dialogTask, secs * 1000);
        }
    }

    @ReactMethod
    public void hideLog() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.getInstance().hideDialog();
                }
            });
        }
    }

    @ReactMethod
    public void update(String url, String versionNo) {
        // Kept in fields because downloadApk reads them rather than taking parameters.
        updateURL = url;
        this.versionNo = versionNo;
        downloadApk();
    }

    @ReactMethod
    public void toast(final String msg, final int duration) {
        if (getCurrentActivity() != null) {
            // msg + "" turns a null message into the text "null" instead of passing null on.
            ToastUtil.getInstance().show(getCurrentActivity(), msg + "");
        }
    }

    @ReactMethod
    public void sys_uptime(Promise promise) {
        // Milliseconds since boot, deep sleep included, sent as a string.
        promise.resolve(SystemClock.elapsedRealtime() + "");
    }

    @ReactMethod
    public void getDeviceToken(Promise promise) {
        promise.resolve(PushHelper.getInstance().getDeviceToken(getCurrentActivity()));
    }

    @ReactMethod
    public void initUmengSDK() {
        // In the app's main process PushHelper.init runs on a new background thread. In any other
        // process it runs on the calling thread.
        if (UMUtils.isMainProgress(getCurrentActivity())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.getInstance().init(getCurrentActivity(), "MainActivity");
                }
            }).start();
        } else {
            PushHelper.getInstance().init(getCurrentActivity(), "MainActivity");
        }
    }

    private void downloadApk() {
        // With no update URL set, the call returns without showing anything.
        if (TextUtils.isEmpty(updateURL)) {
            return;
        }
        // The current activity must be an AppCompatActivity for this cast to succeed.
        DialogTools.digitalMineAppDownload((AppCompatActivity) getCurrentActivity(), updateURL, versionNo, true, new OnDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoadFailed(String message) {
            }

            @Override
            public void onLoadSuccess(String filePath) {
                // Saved on the module so onActivityResult can install the same file once the user
                // grants permission.
                CommModule.this.filePath = filePath;
                Log.i("code", "onLoadSuccess===");
                // Installs now only when allowed. Otherwise the user has already been sent to
                // settings, and the install waits for the activity result.
                if (openUnknowInstallPermission()) {
                    UpdateUtils.installApk(getCurrentActivity(), filePath);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed() {

            }

        });
    }

    private boolean openUnknowInstallPermission() {
        boolean canInstall = true;
        // Before Android 8.0 (API 26) there is no per-app permission to install unknown apps, so
        // installing is treated as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canInstall = mContext.getPackageManager().canRequestPackageInstalls();
        }
        if (!canInstall) {
            // The toast asks the user to allow installs from this source in settings. The intent
            // opens that setting for this package, and its result returns with
            // REQUEST_CODE_INSTALL.
            Toast.makeText(getCurrentActivity(), "需要打开允许来自此来源，请去设置中开启此权限", Toast.LENGTH_SHORT).show();
            Uri packageUri = Uri.parse("package:" + getCurrentActivity().getPackageName());
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
            getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_INSTALL);
        }
        return canInstall;
    }
}
