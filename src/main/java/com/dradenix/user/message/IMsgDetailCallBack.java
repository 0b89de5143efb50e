package com.dradenix.user.message;

import com.dradenix.newliveview.dynamic.base.BaseCell;

/**
 * What a message row asks of its list: open the message's target, or offer the long-press menu.
 *
 * @param <T> the row's message type
 */
public interface IMsgDetailCallBack<T> {
    /**
     * @param type which part of the row was tapped; the rows use 0 for the message itself and 1
     *             for its sender, the feed and forum rows 1 and 2
     */
    void startToActivity(int type, T data);

    void onLongClick(BaseCell cell);
}
