/*
 * Returns one long f_id alongside the base response fields.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class MemberFamilyAddResult extends MJBaseRespRc{

        public long f_id;

}
