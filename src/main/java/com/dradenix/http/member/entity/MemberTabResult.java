/*
 * Carries the member tab page: goods, recommend, facility and right type lists, the user's member
 * info, the index data, and one MemberRecommend reused as belt_info.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class MemberTabResult extends MJBaseRespRc {

    public List<MemberGoods> goods_list;
    public List<MemberRecommend> recommend_list;
    public List<MemberFunction> facility_list;
    public List<RightType> right_type_list;
    public MemberUserInfo user_member_info;
    public MemberRecommend belt_info;
    public MemberIndex member_index;
}
