/*
 * Response model for a page of fan entries: a list of Item records holding profile, follow-state
 * and count fields, plus two string paging values, lastDt and page_cursor. Shared response fields
 * come from MJBaseRespRc.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;

public class FansList extends MJBaseRespRc {

    /**
     * Starts as an empty list, so readers see no null unless something assigns null to it.
     */
    public ArrayList<Item> list = new ArrayList<Item>();
    public String lastDt;
    public String page_cursor;

    public static class Item implements Serializable {
        public String userId; // 参与者的ID
        public String snsId; // 参与者的SNSID
        public String nickName; // 参与者昵称
        public String faceUrl; // 头像URL
        public String sign; // 签名
        public boolean isNewFansHasSee; // 新粉丝是否已看见
        public boolean isFollewing; // 是否关注该粉丝
        public boolean isFollewed; // 该粉丝是否关注我
        public int fansCount; // 收听数
        public int commentCount; // 评论量
        public int pictureCount; // 发图数
        public String dt;
    }
}
