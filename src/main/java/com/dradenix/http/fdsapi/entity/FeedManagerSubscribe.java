/*
 * Channel subscription response: add_card_list and delete_card_list hold FeedManagerSubscribeItem
 * entries as mutable ArrayLists.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * 频道订阅: 已订阅和可添加的频道
 */
public class FeedManagerSubscribe extends MJBaseRespRc {
    public ArrayList<FeedManagerSubscribeItem> add_card_list;
    public ArrayList<FeedManagerSubscribeItem> delete_card_list;
}
