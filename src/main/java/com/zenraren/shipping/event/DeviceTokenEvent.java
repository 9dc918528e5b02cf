/*
 * EventBus message carrying the result of push registration: a success flag and, on success, the
 * device token.
 */
package com.zenraren.shipping.event;

public class DeviceTokenEvent {

    private boolean success;
    /**
     * Null when registration failed.
     */
    private String deviceToken;

    public DeviceTokenEvent(boolean success, String deviceToken) {
        this.success = success;
        this.deviceToken = deviceToken;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
