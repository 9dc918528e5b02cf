// Umeng push stand-in: a token made once and kept; clickNotification acts as the push service.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.UUID;

/**
 * Makes a random token once, stored locally, with no server call; the Umeng SDK's register gets
 * its device token from the push service.
 */
public class PushAgent {
    private static final String TOKEN = "deviceToken";
    private static UmengNotificationClickHandler clickHandler;
    private final Context context;
    private final SharedPreferences preferences;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(UPushRegisterCallback callback) {
        if (!preferences.contains(TOKEN)) {
            preferences.edit().putString(TOKEN, UUID.randomUUID().toString().replace("-", "")).commit();
        }
        callback.onSuccess(getRegistrationId());
    }

    public String getRegistrationId() {
        return preferences.getString(TOKEN, "");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void clickNotification(String custom) {
        if (clickHandler != null) {
            clickHandler.dealWithCustomAction(context, new UMessage(custom));
        }
    }
}
