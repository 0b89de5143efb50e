/*
 * Fetches the credit task list, parsed into CreditTaskListResp, from the point task-list path.
 */
package com.dradenix.http.cs;

import com.dradenix.http.cs.entity.CreditTaskListResp;

/**
 * 积分任务列表
 */
public class CreditTaskListRequest extends CSBaseRequest<CreditTaskListResp> {
	public CreditTaskListRequest() {
		super("point/json/get_task_list");
	}
}
