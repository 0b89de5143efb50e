package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class NearByPhoto extends MJBaseRespRc {

    public static class ListBean {
    }
}
