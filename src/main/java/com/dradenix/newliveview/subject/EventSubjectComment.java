/*
 * Pairs a subject id with an int type in one public, mutable value object.
 */
package com.dradenix.newliveview.subject;

public class EventSubjectComment {

    public long subjectId;

    public int type;

    public EventSubjectComment(long subjectId, int type) {
        this.subjectId = subjectId;
        this.type = type;
    }
}
