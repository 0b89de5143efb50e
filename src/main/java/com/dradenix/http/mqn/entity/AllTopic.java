package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class AllTopic extends MJBaseRespRc {

    public static class SingleTopic {
    }
}
