/*
 * Robolectric tests of how MainActivity starts and of the commModule methods JS calls. They cover
 * orientation, soft-input mode, full-screen status bar flags and module names. They also cover
 * status bar text color, the login flag and user info in preferences, moving the task back,
 * showing and hiding the loading dialog, toasts and the uptime value.
 */
package com.zenraren.shipping;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.zenraren.shipping.bridge.CommModule;
import com.zenraren.shipping.bridge.RNUMPushMessage;
import com.zenraren.shipping.util.SharepreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CommModule module;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the module's React context has this activity
        // as current.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        module = activity.getReactContext().getNativeModule(CommModule.class);
    }

    private int systemUi() {
        // Masks out every flag except the two the tests check.
        return activity.getWindow().getDecorView().getSystemUiVisibility()
                & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void startsFullScreenPortraitWithModulesRegistered() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        // At startup the status bar text is dark, so both flags are set.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, systemUi());
        // These are the module names JS uses to reach them.
        assertEquals("commModule", module.getName());
        assertEquals("RNUMPushMessage", activity.getReactContext().getNativeModule(RNUMPushMessage.class).getName());
    }

    @Test
    public void setSystemTextBlackSwitchesStatusBarText() {
        // Turning black text off must clear only the light-status-bar flag and keep full screen.
        module.setSystemTextBlack(false);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, systemUi());
        module.setSystemTextBlack(true);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, systemUi());
    }

    @Test
    public void setUserLoginSavesFlagAndUserInfo() {
        // The boolean is stored as the string "true", and the user info string is stored under
        // "userInfo".
        module.setUserLogin(true, "{\"name\":\"x\"}");
        SharedPreferences preferences = activity.getSharedPreferences(SharepreUtil.FILE_NAME, 0);
        assertEquals("true", preferences.getString(SharepreUtil.KEY_LOGIN, null));
        assertEquals("{\"name\":\"x\"}", preferences.getString("userInfo", null));
    }

    @Test
    public void moveTaskToBackMovesCurrentTask() {
        module.moveTaskToBack();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void showLogHidesByItselfOrOnHideLog() throws InterruptedException {
        // Calling it twice while a dialog is showing must still leave one shown dialog.
        module.showLog(2);
        module.showLog(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(dialog.isShowing());
        // Sleeps 2.5 s and then drains the main looper, so a delayed hide scheduled by showLog(2)
        // can run.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // With 0 the dialog stays until hideLog is called.
        module.showLog(0);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        module.hideLog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // After pause the React context has no current activity, yet showLog still shows a second
        // dialog.
        controller.pause();
        module.showLog(0);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void toastShowsText() {
        module.toast("hello", 0);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sysUptimeResolvesElapsedRealtime() {
        String[] resolved = new String[1];
        module.sys_uptime(value -> resolved[0] = (String) value);
        assertEquals(String.valueOf(SystemClock.elapsedRealtime()), resolved[0]);
    }
}
