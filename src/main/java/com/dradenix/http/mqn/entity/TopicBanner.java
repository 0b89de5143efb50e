package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class TopicBanner extends MJBaseRespRc {

    public static class Banner {
    }
}
