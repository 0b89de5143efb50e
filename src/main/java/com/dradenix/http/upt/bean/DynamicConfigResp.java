/*
 * One response bundles the server timestamp, the basic config, the dot config, the upgrade result,
 * a log upload task id and a preview resource; each part is a separate field that readers
 * null-check on its own.
 */
package com.dradenix.http.upt.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.weathersence.predistributed.PreviewModel;

/**
 * 启动时拉取的动态配置和升级信息
 */
public class DynamicConfigResp extends MJBaseRespRc {
    public long server_timestamp;
    public BaseConfig basic_config;
    public DotConfigResp dot_config_result;
    public UpdateInfoResp upgrade_result;
    /** 日志上传任务id */
    public long upload_log;
    public PreviewModel topic_resource;
}
