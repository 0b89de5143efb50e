/*
 * Fetches the per-task status list with no parameters and parses the reply into
 * CreditTaskStatusResp.
 */
package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.CreditTaskStatusResp;

public class CreditTaskStatusRequest extends CreditBaseRequest<CreditTaskStatusResp> {

    public CreditTaskStatusRequest() {
        super("ucrating/rating/task_status_list");
    }
}
