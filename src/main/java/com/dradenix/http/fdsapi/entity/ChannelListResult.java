package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 频道列表
 */
public class ChannelListResult extends MJBaseRespRc {
    public List<Channel> channel_list;

    public static class Channel {
        public long channel_id;
    }
}
