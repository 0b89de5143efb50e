/*
 * One rank list entry: position, user id, nick and face, official type and title, picture count,
 * and a VIP flag.
 */
package com.dradenix.http.skywatchers.entity;

import java.io.Serializable;

public class SkyWatchersRank implements Serializable {
    public int rank_num;
    public long sns_id;
    public String nick;
    public String face;
    public int offical_type;
    public String offical_title;
    public int pic_num;
    public boolean is_vip;
}
