package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class ClosedBetaInfoResult extends MJBaseRespRc {

    public static class ClosedBetaInfo {
    }

    public static class Picture {
    }
}
