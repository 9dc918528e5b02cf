/*
 * Hosts the React Native root component "ShippingProject". On creation it sets up the window after
 * the React host is created: the soft keyboard pans the content instead of resizing it,
 * ScreenUtils applies full-screen styling, and the screen is locked to portrait.
 */
package com.zenraren.shipping;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.zenraren.shipping.event.DeviceTokenEvent;
import com.zenraren.shipping.util.ScreenUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ReactActivity {

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "ShippingProject";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The true argument matches CommModule.setSystemTextBlack's flag, which chooses black
        // status-bar text.
        ScreenUtils.fullScreen(this, true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emitDeviceToken(DeviceTokenEvent deviceTokenEvent) {
    }
}
