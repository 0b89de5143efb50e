package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class TopicSquareList extends MJBaseRespRc {

    public static class SquareTopic {
    }
}
