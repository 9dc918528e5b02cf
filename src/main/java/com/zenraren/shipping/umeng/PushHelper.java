/*
 * Connects Umeng push to the app through EventBus. init installs a click handler that posts a
 * UMMessageEvent for custom-action notifications. It then registers the device and posts a
 * DeviceTokenEvent for either outcome, so subscribers on the default bus get the results instead
 * of callbacks. getDeviceToken reads the registration ID directly from the push agent.
 */
package com.zenraren.shipping.umeng;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.zenraren.shipping.event.DeviceTokenEvent;
import com.zenraren.shipping.event.UMMessageEvent;

import org.greenrobot.eventbus.EventBus;

public class PushHelper {

    private static final PushHelper INSTANCE = new PushHelper();

    public static PushHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String tag) {
        PushAgent pushAgent = PushAgent.getInstance(context);
        // Only dealWithCustomAction is overridden; other click behaviors come from
        // UmengNotificationClickHandler.
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // The whole UMessage is posted; subscribers decide what to forward.
                EventBus.getDefault().post(new UMMessageEvent(msg));
            }
        });
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Registration callbacks post to EventBus, so nothing here depends on an activity
                // being present.
                EventBus.getDefault().post(new DeviceTokenEvent(true, deviceToken));
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                // The error code and description are dropped; subscribers only see success false
                // and a null token.
                EventBus.getDefault().post(new DeviceTokenEvent(false, null));
            }
        });
    }

    public String getDeviceToken(Context context) {
        // Looks up the agent for the given context on each call instead of caching it.
        return PushAgent.getInstance(context).getRegistrationId();
    }
}
