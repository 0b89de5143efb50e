package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class Topic extends MJBaseRespRc {

    public static class TopicLink {
    }
}
