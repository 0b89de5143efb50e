/*
 * Requests the credit task list, optionally filtered by an array of task types.
 */
package com.dradenix.http.credit;

import androidx.annotation.Nullable;

import com.dradenix.http.credit.entity.CreditTaskListResp;

import org.json.JSONArray;

public class CreditTaskListRequest extends CreditBaseRequest<CreditTaskListResp> {

    public CreditTaskListRequest(@Nullable JSONArray taskTypeArray) {
        super("ucrating/rating/task_list");

        // Null leaves out type_list entirely, while an empty array would still be sent.
        if (taskTypeArray != null) {
            addKeyValue("type_list", taskTypeArray);
        }
    }
}
