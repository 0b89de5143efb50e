package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class CommentList extends MJBaseRespRc {

    public static class Topic {
    }
}
