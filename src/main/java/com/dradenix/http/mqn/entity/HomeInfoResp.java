package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class HomeInfoResp extends MJBaseRespRc {

    public static class Tabloid {
    }
}
