/*
 * Forwards push events from EventBus to JavaScript. The module registers itself on the default
 * EventBus when it is constructed. Both subscribers run on the main thread and emit through
 * RCTDeviceEventEmitter via sendTransMisson. A successful DeviceTokenEvent becomes a DeviceToken
 * event, and a UMMessageEvent becomes a DidOpenMessage event carrying a MessageBean serialized
 * with fastjson. rnCallNativeFromPromise resolves with its argument after a fixed Chinese prefix
 * meaning "processing result:".
 */
package com.zenraren.shipping.bridge;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zenraren.shipping.bean.MessageBean;
import com.zenraren.shipping.event.DeviceTokenEvent;
import com.zenraren.shipping.event.UMMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RNUMPushMessage extends ReactContextBaseJavaModule {

    public final static String MODULE_NAME = "RNUMPushMessage";
    private ReactApplicationContext mContext;

    public RNUMPushMessage(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        // EventBus throws if the same subscriber is registered twice, so registration is guarded
        // by this check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void rnCallNativeFromPromise(String aString, Promise promise) {
        String result = "处理结果：" + aString;
        promise.resolve(result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emitDeviceToken(final DeviceTokenEvent deviceTokenEvent) {
        // Failed token events are dropped without emitting anything.
        if (deviceTokenEvent.isSuccess()) {
            sendTransMisson(mContext, "DeviceToken", deviceTokenEvent.getDeviceToken());
            // The token is emitted twice, once at once and again about 500 ms later, posted back
            // to the main thread. A JavaScript listener attached shortly after the first emit
            // therefore still gets it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                sendTransMisson(mContext, "DeviceToken", deviceTokenEvent.getDeviceToken());
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emitUmengMessage(UMMessageEvent umMessageEvent) {
        // The flag string is copied unchanged from the event, and the text comes from the
        // UMessage's custom field.
        MessageBean messageBean = new MessageBean(umMessageEvent.isFromNotificationBar(), umMessageEvent.getuMessage().custom);
        sendTransMisson(mContext, "DidOpenMessage", JSON.toJSONString(messageBean));
    }

    /**
     * The payload is always a plain string, so JSON payloads such as DidOpenMessage must be parsed
     * on the JavaScript side.
     */
    public void sendTransMisson(ReactContext reactContext, String eventName, String params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
