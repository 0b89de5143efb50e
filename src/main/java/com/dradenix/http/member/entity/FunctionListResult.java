/*
 * Wraps the MemberFunction list returned for the facility list.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class FunctionListResult extends MJBaseRespRc {

    public List<MemberFunction> facility_list;

}
