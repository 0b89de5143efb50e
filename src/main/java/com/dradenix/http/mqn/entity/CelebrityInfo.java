package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class CelebrityInfo extends MJBaseRespRc {

    public static class User {
    }
}
