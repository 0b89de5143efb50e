package com.dradenix.http.upload;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 日志文件上传结果
 */
public class UploadXlogResp extends MJBaseRespRc {
    /** 上传后的资源id */
    public String resId;
}
