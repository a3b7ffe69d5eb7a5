/** Replacement for the Baidu trace SDK's PushMessage: a server push (text and optional fence alarm details). */
package com.baidu.trace.model;

public class PushMessage {
    private final String message;
    private final Object fenceAlarmPushInfo;

    public PushMessage(String message, Object fenceAlarmPushInfo) {
        this.message = message;
        this.fenceAlarmPushInfo = fenceAlarmPushInfo;
    }

    public String getMessage() {
        return message;
    }

    public Object getFenceAlarmPushInfo() {
        return fenceAlarmPushInfo;
    }
}
