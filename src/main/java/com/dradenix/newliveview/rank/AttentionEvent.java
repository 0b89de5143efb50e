/*
 * Carries a user id and new follow state to the rank lists that subscribe for it.
 */
package com.dradenix.newliveview.rank;

/**
 * 榜单界面接受关注/取消关注事件, 并刷新数据
 *
 */
public class AttentionEvent {
    public long id;
    public boolean isAttentioned;

    public AttentionEvent(long id, boolean isAttentioned) {
        this.id = id;
        this.isAttentioned = isAttentioned;
    }
}
