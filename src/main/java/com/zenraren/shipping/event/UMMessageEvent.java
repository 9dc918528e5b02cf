/*
 * Carries a push message object and a notification-bar flag string through EventBus to
 * RNUMPushMessage. That subscriber copies the flag and the message's custom field into a
 * MessageBean. The one-argument constructor keeps the default flag "1".
 */
package com.zenraren.shipping.event;

import com.umeng.message.entity.UMessage;

public class UMMessageEvent {

    private String fromNotificationBar = "1";
    private UMessage uMessage;

    public UMMessageEvent(UMessage uMessage) {
        this.uMessage = uMessage;
    }

    public UMMessageEvent(String fromNotificationBar, UMessage uMessage) {
        this.fromNotificationBar = fromNotificationBar;
        this.uMessage = uMessage;
    }

    public String isFromNotificationBar() {
        return fromNotificationBar;
    }

    public void setFromNotificationBar(String fromNotificationBar) {
        this.fromNotificationBar = fromNotificationBar;
    }

    public UMessage getuMessage() {
        return uMessage;
    }

    public void setuMessage(UMessage uMessage) {
        this.uMessage = uMessage;
    }
}
