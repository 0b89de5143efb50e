/*
 * Gson-mapped status of one credit task, with three status codes and a check for whether the task
 * still needs completing.
 */
package com.dradenix.http.credit.entity;

import com.google.gson.annotations.SerializedName;

public class CreditTaskStatus {

    public static final int CREDIT_TASK_STATUS_UNDONE = 0;
    public static final int CREDIT_TASK_STATUS_DONE = 1;
    public static final int CREDIT_TASK_STATUS_RECEIVED = 2;

    @SerializedName("task_num")
    public int task_num;

    @SerializedName("status")
    public int status;

    @SerializedName("inkrity")
    public int inkrity;

    @SerializedName("ink_shell")
    public int ink_shell;

    public String name;

    /**
     * True only for an undone task (status 0) that awards something. For example, status 0 with
     * inkrity 0 and ink_shell 5 gives true, while status 0 with both at 0, or status 1, gives
     * false.
     */
    public boolean needToBeCompleted() {
        return status == CREDIT_TASK_STATUS_UNDONE
                && (inkrity > 0 || ink_shell > 0);
    }

    @Override
    public String toString() {
        return "CreditTaskStatus{" +
                "task_num=" + task_num +
                ", status=" + status +
                ", inkrity=" + inkrity +
                ", ink_shell=" + ink_shell +
                ", name='" + name + '\'' +
                '}';
    }
}
