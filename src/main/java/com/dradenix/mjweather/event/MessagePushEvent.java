/*
 * Carries the on/off state of the message push switch as an event payload.
 */
package com.dradenix.mjweather.event;

/**
 * 消息推送开关 Event
 *
 */
public class MessagePushEvent {
    public boolean isOpen;

    public MessagePushEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
