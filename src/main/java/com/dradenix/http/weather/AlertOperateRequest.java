/*
 * Requests operate cards for the given alerts from alert_operate_list as a JSON POST. The reply is
 * parsed into AlertOperateEntity.
 */
package com.dradenix.http.weather;

import com.dradenix.http.weather.entity.AlertOperateEntity;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 获取预警 卡片信息
 */
public class AlertOperateRequest extends  AlertOperateBaseRequest<AlertOperateEntity>{

    public AlertOperateRequest(String alert_ids){
        super("alert_operate_list");
        // All ids travel in this one string parameter. Nothing here joins or splits them.
        addKeyValue("alert_ids", alert_ids) ;
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
