package com.dradenix.http.cs.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 完成积分任务的结果
 */
public class CreditTaskDoneResp extends MJBaseRespRc {
}
