/*
 * Holds a DynamicComment and three boolean flags (addComment, addReplyComent, deleReplyComent) as
 * public fields, all set in the single constructor; the class has no behavior of its own.
 */
package com.dradenix.newliveview.dynamic;

import com.dradenix.http.snsforum.entity.DynamicComment;

public class EventDynamicComment {

    public boolean addComment;
    public DynamicComment mDynamicComment;
    public boolean addReplyComent;
    public boolean deleReplyComent;

    public EventDynamicComment(boolean addComment, DynamicComment comment, boolean addReplyComent, boolean deleReplyComent) {
        this.addComment = addComment;
        this.mDynamicComment = comment;
        this.addReplyComent = addReplyComent;
        this.deleReplyComent = deleReplyComent;
    }
}
