/*
 * Wraps the RightType list, where each entry has its own nested rights.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class RightTypeListResult extends MJBaseRespRc {
    public List<RightType> right_type_list;
}
