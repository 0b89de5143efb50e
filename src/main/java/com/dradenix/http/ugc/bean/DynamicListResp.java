/*
 * Response for the following feed. Its items are DynamicBean, so read user, time and place through
 * that class's fallback getters.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * 关注的人的动态；userBeanList 为推荐关注的用户，fcount 为已关注的人数
 */
public class DynamicListResp extends MJBaseRespRc {
    public int fcount;
    public ArrayList<DynamicBean> dynamicBeanList;
    public ArrayList<UserBean> userBeanList;
}
