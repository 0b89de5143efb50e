/*
 * Bus event with one flag; the topic list refreshes only when it is true.
 */
package com.dradenix.forum.event;

public class NewTopicSuccessEvent {
    public boolean success;

    public NewTopicSuccessEvent(boolean success) {
        this.success = success;
    }
}
