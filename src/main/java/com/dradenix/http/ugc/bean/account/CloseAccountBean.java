package com.dradenix.http.ugc.bean.account;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class CloseAccountBean extends MJBaseRespRc {
}
