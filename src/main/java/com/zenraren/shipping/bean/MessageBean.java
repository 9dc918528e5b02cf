/*
 * Value object that RNUMPushMessage serializes with fastjson and sends to JavaScript as the
 * DidOpenMessage payload. It holds a notification-bar flag string and the push message's custom
 * text.
 */
package com.zenraren.shipping.bean;

public class MessageBean {
    private String fromNotificationBar = "1";
    private String uMessage;

    public MessageBean(String fromNotificationBar, String uMessage) {
        this.fromNotificationBar = fromNotificationBar;
        this.uMessage = uMessage;
    }

    public String isFromNotificationBar() {
        return fromNotificationBar;
    }

    public void setFromNotificationBar(String fromNotificationBar) {
        this.fromNotificationBar = fromNotificationBar;
    }

    public String getuMessage() {
        return uMessage;
    }

    public void setuMessage(String uMessage) {
        this.uMessage = uMessage;
    }
}
