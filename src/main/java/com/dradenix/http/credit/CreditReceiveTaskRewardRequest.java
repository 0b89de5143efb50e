/*
 * Claims the reward for one task, identified by its task number, and parses the reply into
 * CreditReceiveTaskRewardResp.
 */
package com.dradenix.http.credit;

import com.dradenix.http.credit.entity.CreditReceiveTaskRewardResp;

public class CreditReceiveTaskRewardRequest extends CreditBaseRequest<CreditReceiveTaskRewardResp> {

    public CreditReceiveTaskRewardRequest(int taskNum) {
        super("ucrating/rating/receive_reward");

        addKeyValue("task_num", taskNum);
    }
}
