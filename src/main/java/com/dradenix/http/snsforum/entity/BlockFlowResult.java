package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class BlockFlowResult extends MJBaseRespRc {

    public static class Banner {
    }
}
