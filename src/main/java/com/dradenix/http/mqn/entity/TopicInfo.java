package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class TopicInfo extends MJBaseRespRc {

    public static class Member {
    }
}
