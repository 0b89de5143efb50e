package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class BetaApplyInfoResult extends MJBaseRespRc {

    public static class BetaApplyInfo {
    }
}
