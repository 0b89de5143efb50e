/*
 * Describes one family group: a GroupInfo with its id, title, background, member type, expiry and
 * person limit, plus the group's GroupMember list.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class FamilyGroupDetailResult extends MJBaseRespRc{

    public GroupInfo group_info;
    public List<GroupMember> member_list;

    public class GroupInfo {
        /**
         * group_id : 6
         * group_title : 我的亲友团
         * member_type : 1
         * expire_time : 2888-10-19
         * is_expire : false
         * limit_person_num : 10
         */

        public long group_id;
        public String group_title;
        public String group_background;
        public int member_type;
        /**
         * The expiry date stays a string, as in the sample. The expired state is held separately
         * in the boolean below.
         */
        public String expire_time;
        public boolean is_expire;
        public int limit_person_num;
    }

}
