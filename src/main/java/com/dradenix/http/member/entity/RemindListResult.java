/*
 * Holds a city's scene reminder switches: a personal reminder with start and end times and its own
 * switch list, plus a general list. Both use RemindInfo.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 情景提醒列表
 */
public class RemindListResult extends MJBaseRespRc {

    public PersonalRemind personal_remind_info;
    public List<RemindInfo> general_remind_list;

    public static class RemindInfo implements Serializable {
        public int remind_switch;
        public int remind_type;
    }

    public static class PersonalRemind implements Serializable {
        public String start_time;
        public String end_time;
        public List<RemindInfo> remind_info_list;
    }
}
