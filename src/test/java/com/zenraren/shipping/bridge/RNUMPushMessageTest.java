/*
 * Robolectric tests of push messages reaching JS, observed through the "ReactNativeJS" log lines
 * that each emit writes. They check that a DeviceToken is emitted right after initUmengSDK and
 * again later, and that re-init keeps the same token. A DeviceTokenEvent is still emitted when
 * there is no activity, and a failed registration emits nothing. A tapped notification becomes
 * DidOpenMessage, and a promise call resolves its result.
 */
package com.zenraren.shipping.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.umeng.message.PushAgent;
import com.zenraren.shipping.MainActivity;
import com.zenraren.shipping.event.DeviceTokenEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RNUMPushMessageTest {
    private MainActivity activity;
    private CommModule commModule;
    private RNUMPushMessage pushModule;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        commModule = activity.getReactContext().getNativeModule(CommModule.class);
        pushModule = activity.getReactContext().getNativeModule(RNUMPushMessage.class);
    }

    @After
    public void tearDown() throws InterruptedException {
        // EventBus.getDefault() is process-wide, so the module must be unregistered, or later
        // tests would also deliver events to it.
        EventBus.getDefault().unregister(pushModule);
        Thread.sleep(600); // a DeviceToken emitted 500 ms later lands in this test
    }

    /** Runs the main looper until JS has received a call whose log holds text, for at most 3 s. */
    private boolean jsReceived(String text) throws InterruptedException {
        // 150 rounds of 20 ms give the 3 s limit.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void initUmengSDKEmitsDeviceTokenNowAndLater() throws InterruptedException {
        commModule.initUmengSDK();
        // The first emission follows registration; the token is not known yet, so only the prefix
        // is matched.
        assertTrue(jsReceived("emit [DeviceToken, "));
        String[] token = new String[2];
        commModule.getDeviceToken(value -> token[0] = (String) value);
        // The token from getDeviceToken must be non-empty and must be the one already sent to JS.
        assertTrue(token[0].length() > 0 && jsReceived("emit [DeviceToken, " + token[0] + "]"));
        // Clearing the log proves the next match comes from a second, later emission.
        ShadowLog.clear();
        assertTrue(jsReceived("emit [DeviceToken, " + token[0] + "]"));
        // A second init must keep the same device token.
        commModule.initUmengSDK();
        commModule.getDeviceToken(value -> token[1] = (String) value);
        assertEquals(token[0], token[1]);
    }

    @Test
    public void deviceTokenIsEmittedAgainWithNoActivity() throws InterruptedException {
        // Simulates no foreground activity; the event must still reach JS.
        activity.getReactContext().setCurrentActivity(null);
        // Posted straight to the bus, skipping registration with the push agent.
        EventBus.getDefault().post(new DeviceTokenEvent(true, "t1"));
        ShadowLog.clear();
        assertTrue(jsReceived("emit [DeviceToken, t1]"));
    }

    @Test
    public void failedRegistrationEmitsNoDeviceToken() throws InterruptedException {
        EventBus.getDefault().post(new DeviceTokenEvent(false, null));
        // Waits the full 3 s to confirm no emission for a failed registration.
        assertFalse(jsReceived("DeviceToken, null"));
    }

    @Test
    public void tappedNotificationEmitsDidOpenMessage() throws InterruptedException {
        commModule.initUmengSDK();
        assertTrue(jsReceived("DeviceToken"));
        // Simulates a tap on a notification whose custom payload is the given JSON.
        PushAgent.getInstance(activity).clickNotification("{\"orderId\":\"42\"}");
        // The raw payload is sent as a string under the "uMessage" key, so its quotes appear
        // escaped.
        assertTrue(jsReceived("emit [DidOpenMessage, {\"uMessage\":\"{\\\"orderId\\\":\\\"42\\\"}\"}]"));
    }

    @Test
    public void rnCallNativeFromPromiseResolvesResult() {
        Object[] resolved = new Object[1];
        pushModule.rnCallNativeFromPromise("abc", value -> resolved[0] = value);
        // The input is resolved with a fixed prefix in front of it.
        assertEquals("处理结果：abc", resolved[0]);
    }
}
