/*
 * Gson-mapped task list reply, split into stage, daily and achievement groups. Each group has a
 * done flag, a reward-received flag and a list of CreditTask entries.
 */
package com.dradenix.http.credit.entity;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class CreditTaskListResp extends MJBaseRespRc {

    @SerializedName("stage_done")
    public boolean stage_done;

    @SerializedName("stage_reward_received")
    public boolean stage_reward_received;

    @SerializedName("daily_done")
    public boolean daily_done;

    @SerializedName("daily_reward_received")
    public boolean daily_reward_received;

    @SerializedName("achievement_done")
    public boolean achievement_done;

    @SerializedName("achievement_reward_received")
    public boolean achievement_reward_received;

    /**
     * The lists stay null when their keys are absent, so check them before iterating.
     */
    @SerializedName("stage_list")
    public List<CreditTask> stage_list;

    @SerializedName("daily_list")
    public List<CreditTask> daily_list;

    @SerializedName("achievement_list")
    public List<CreditTask> achievement_list;

    /**
     * One task row with its number, text, status, the inkrity and ink_shell it awards, a link
     * target, process_cur and process_total counters, a vip_bonus string and an is_new flag.
     */
    public static class CreditTask {

        @SerializedName("task_num")
        public int task_num;

        @SerializedName("name")
        public String name;

        @SerializedName("desc")
        public String desc;

        /**
         * status is a plain int. CreditTaskStatus defines 0 for undone, 1 for done and 2 for
         * received, and no code here enforces that range.
         */
        @SerializedName("status")
        public int status;

        @SerializedName("inkrity")
        public int inkrity;

        @SerializedName("ink_shell")
        public int ink_shell;

        @SerializedName("other")
        public String other;

        @SerializedName("link_type")
        public int link_type;

        @SerializedName("link_sub_type")
        public int link_sub_type;

        @SerializedName("link_param")
        public String link_param;

        @SerializedName("process_total")
        public int process_total;

        @SerializedName("process_cur")
        public int process_cur;

        @SerializedName("link_text")
        public String link_text;

        @SerializedName("vip_bonus")
        public String vip_bonus;

        @SerializedName("is_new")
        public boolean is_new;
    }
}
