/*
 * Credit task list response, split into newcomer tasks and daily tasks, each a TaskStatus with its
 * points, done flag and last completion time.
 */
package com.dradenix.http.cs.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 积分任务列表: 新手任务和日常任务
 */
public class CreditTaskListResp extends MJBaseRespRc {
    public List<TaskStatus> newer_list;
    public List<TaskStatus> other_list;

    /**
     * Inner (non-static) class, so each instance needs an enclosing response.
     */
    public class TaskStatus {
        /** 任务类型 */
        public int type;
        public String name;
        public int points;
        public boolean is_done;
        /** 上次完成时间 */
        public long lastDone;

        public TaskStatus(String name, boolean isDone) {
            this.name = name;
            this.is_done = isDone;
        }
    }
}
