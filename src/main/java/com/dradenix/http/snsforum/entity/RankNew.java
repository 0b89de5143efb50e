/*
 * Serializable ranking entry. The constructor fills only the id, nickname, avatar, background,
 * rank and contribution. The verification type, title, sign and VIP flag stay at 0, null and false
 * until they are set directly.
 */
package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

public class RankNew implements Serializable {

    public RankNew(long sns_id, String nick, String face, String bg_url, int rank, int contri) {
        this.sns_id = sns_id;
        this.nick = nick;
        this.face = face;
        this.bg_url = bg_url;
        this.rank = rank;
        this.contri = contri;
    }

    //背景图
    public String bg_url;
    //用户头像
    public String face;
    //"昵称"
    public String nick;
    // 用户id
    public long sns_id;
    // 排名
    public int rank;
    // 贡献
    public int contri;
    //认证类型：0：不是认证用户；1：黄v大神认证；2：蓝v景区认证；3：原创作者认证
    public int offical_type;
    //认证说明
    public String offical_title;
    //用户描述
    public String sign;
    public boolean is_vip;
}
