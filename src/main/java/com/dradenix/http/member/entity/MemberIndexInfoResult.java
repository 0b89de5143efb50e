/*
 * Pairs the member index data with showMap, a map from Integer to Integer.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.Map;

public class MemberIndexInfoResult extends MJBaseRespRc {
    public MemberIndex member_index;
    public Map<Integer, Integer> showMap;
}
