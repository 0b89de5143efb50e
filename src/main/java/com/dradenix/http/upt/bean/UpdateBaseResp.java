package com.dradenix.http.upt.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 版本升级检查的结果
 */
public class UpdateBaseResp extends MJBaseRespRc {
}
