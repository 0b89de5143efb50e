/*
 * Ranking response: list holds the ranked entries, and rank_info is one separate entry with a
 * rank_status code. is_more is an int flag, not a boolean.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class UserRankResult extends MJBaseRespRc {
    public List<UserRank> list;
    //是否有更多数据：0:无，1：有
    public int is_more;
    public RankInfo rank_info;


    public class RankInfo implements Serializable {
        public String face;
        public int rank;
        public String nick;
        /**
         * contribution is a String here, whereas RankNew keeps its contri value as an int.
         */
        public String contribution;
        public boolean is_vip;
        public long sns_id;
        //排名状态  代表的意义（1：新手进步，没数值；2用户排名掉落了；3.用户进入榜单了；4用户依旧在榜单上；5.用户没在榜单上）
        public int rank_status;
    }

    public class UserRank implements Serializable {
        public String face;
        public int offical_type;
        public boolean is_concern;
        public boolean is_followed;
        public boolean is_vip;
        public String offical_title;
        public String sign;
        public long sns_id;
        public int rank;
        public String nick;
        public String contribution;
    }
}
