package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class MoMsgInfoResp extends MJBaseRespRc {

    public static class MsgInfoResp extends MJBaseRespRc {
    }
}
