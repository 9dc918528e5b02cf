// Umeng push SDK stand-in (the SDK is not served here).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UmengNotificationClickHandler {
    void dealWithCustomAction(Context context, UMessage msg);
}
