/*
 * Response holding the list of channels a user can subscribe to.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SubscribeListResult extends MJBaseRespRc {
    public List<Subscribe> subscribe_list;
}
