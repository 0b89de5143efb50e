package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class TagList extends MJBaseRespRc {

    public static class Tag {
    }
}
