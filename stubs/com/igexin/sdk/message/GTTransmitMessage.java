// Stand-in for the Getui push SDK pass-through message, which no registry serves (never sent by the stand-in).
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private String taskId;
    private String messageId;
    private byte[] payload;

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
