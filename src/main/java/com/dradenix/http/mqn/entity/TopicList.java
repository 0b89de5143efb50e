package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class TopicList extends MJBaseRespRc {

    public static class Topic {
    }
}
