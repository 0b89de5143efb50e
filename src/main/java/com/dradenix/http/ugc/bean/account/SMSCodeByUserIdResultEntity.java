package com.dradenix.http.ugc.bean.account;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class SMSCodeByUserIdResultEntity extends MJBaseRespRc {
}
