/*
 * Reports a batch of task ids as completed, sending them as a JSON array.
 */
package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.CreditCompleteTasksResp;

import org.json.JSONArray;

public class CreditCompleteTasksRequest extends CreditBaseRequest<CreditCompleteTasksResp> {

    public CreditCompleteTasksRequest(JSONArray taskIdArray) {
        super("ucrating/rating/accomplish_task");

        addKeyValue("task_list", taskIdArray);
        // The timestamp is in milliseconds and is taken when the request object is built, not when
        // it is sent.
        addKeyValue("timestamp", System.currentTimeMillis());
    }
}
