package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 提交城市管理员申请的结果
 */
public class CityAdminApplyResult extends MJBaseRespRc {
}
