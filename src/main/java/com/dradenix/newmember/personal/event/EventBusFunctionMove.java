/*
 * Holds a list of MemberFunction objects in a public field, set by the constructor without
 * copying.
 */
package com.dradenix.newmember.personal.event;

import com.dradenix.http.member.entity.MemberFunction;

import java.util.List;

public class EventBusFunctionMove {
    public List<MemberFunction> mList;

    public EventBusFunctionMove(List<MemberFunction> function) {
        mList = function;
    }
}
