/*
 * Response listing the votes attached to topics. Each Vote names the question and both sides, red
 * (agree) and blue (against), with percentages, the red and total counts, and whether and how the
 * user voted.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 话题的投票：红方为赞同，蓝方为反对
 */
public class TopicVote extends MJBaseRespRc {
    public List<Vote> list;

    public static class Vote implements Serializable {
        public String id;
        public String topic_id;
        public String name;
        public String ask_name;
        public String red_name;
        public String blue_name;
        public int red_percent;
        public int blue_percent;
        /**
         * Only red's count is sent; blue's follows as total_count minus red_count, for example 100
         * - 64 = 36.
         */
        public int red_count;
        public int total_count;
        public boolean is_vote;
        public int vote_type;
    }
}
