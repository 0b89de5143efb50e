/*
 * Wraps a single subject id in a public, mutable value object.
 */
package com.dradenix.newliveview.subject;

public class EventSubjectPraise {

    public long subjectId;

    public EventSubjectPraise(long subjectId) {
        this.subjectId = subjectId;
    }
}
