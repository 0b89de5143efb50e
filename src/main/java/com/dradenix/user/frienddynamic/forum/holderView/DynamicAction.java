/*
 * Event posted on EventBus carrying an affected id and a BaseViewHolder TYPE_ code.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

public class DynamicAction {
    public String id;
    public int mType;

    public DynamicAction(String id, int type) {
        this.id = id;
        this.mType = type;
    }
}
