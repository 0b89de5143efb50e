/*
 * Lists family members as MemberFamily entries. user_info adds three int counts: family_num,
 * allow_num and sms_num.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class MemberFamilyListResult extends MJBaseRespRc{

    public UserInfo user_info;
    public List<MemberFamily> family_list;

    public class UserInfo {
        /**
         * family_num : 2
         * allow_num : 3
         * sms_num : 8
         */

        public int family_num;
        public int allow_num;
        public int sms_num;
    }


}
