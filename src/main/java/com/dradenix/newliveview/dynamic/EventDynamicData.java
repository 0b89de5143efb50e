/*
 * Holds a dynamic's id, a comment count and a DynamicComment list as public fields set by the
 * constructor; the list reference is stored as given, not copied.
 */
package com.dradenix.newliveview.dynamic;

import com.dradenix.http.snsforum.entity.DynamicComment;

import java.util.ArrayList;

public class EventDynamicData {

    public long dynamicId;
    public int commentCount;
    public ArrayList<DynamicComment> dynamicComments;

    public EventDynamicData(long dynamicId, int commentCount, ArrayList<DynamicComment> dynamicComments) {
        this.dynamicId = dynamicId;
        this.commentCount = commentCount;
        this.dynamicComments = dynamicComments;
    }
}
