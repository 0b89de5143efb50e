/*
 * Event that carries the id of the category to jump to.
 */
package com.dradenix.mjweather.feed.manage.event;

public class EventBusChannelBack {
    public EventBusChannelBack(int jump2CategoryId) {
        this.jump2CategoryId = jump2CategoryId;
    }

    public int jump2CategoryId;
}
