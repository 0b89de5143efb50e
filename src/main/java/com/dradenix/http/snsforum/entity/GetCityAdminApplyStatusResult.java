/*
 * Response with the status code of a city-admin application and the server's text explaining a
 * failed application.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 城市管理员申请状态和未通过的原因
 */
public class GetCityAdminApplyStatusResult extends MJBaseRespRc {
    public int status;
    public String fail_reason;
}
