// Stand-in for the Getui push SDK notification message, which no registry serves (never sent by the stand-in).
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private String taskId;
    private String messageId;
    private String title;
    private String content;

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
