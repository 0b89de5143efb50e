/*
 * Event that describes one change to a channel list. The constructor chosen sets type to MOVE,
 * DELETE or ADD, and only the fields that this constructor assigns carry meaning.
 */
package com.dradenix.mjweather.feed.manage.event;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;

public class EventBusChannelMove {
    public static final int MOVE = 0;
    public static final int ADD = 1;
    public static final int DELETE = 2;

    /**
     * Used by all three types; toPosition is set only for MOVE, and addItem only for ADD.
     */
    public int position;
    public int toPosition;
    public int type = MOVE;
    public FeedManagerSubscribeItem addItem;

    public EventBusChannelMove(int position, int toPosition) {
        this.position = position;
        this.toPosition = toPosition;
    }

    public EventBusChannelMove(int position) {
        type = DELETE;
        this.position = position;
    }

    public EventBusChannelMove(int position, FeedManagerSubscribeItem item) {
        type = ADD;
        this.position = position;
        this.addItem = item;
    }
}
