/*
 * Two message responses: the outer one carries a message list plus a last-viewed time, and the
 * nested one carries a list of MsgInfo items with a page_cursor string.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 墨迹消息；last_click_time 为服务端记录的上次查看时间
 */
public class MoMsgInfoResp extends MJBaseRespRc {
    public long last_click_time;
    public List<MoMsgInfo> messageList;

    /**
     * 旧版消息中心的消息列表
     */
    public static class MsgInfoResp extends MJBaseRespRc {
        public String page_cursor;
        public List<MsgInfo> list;
    }
}
