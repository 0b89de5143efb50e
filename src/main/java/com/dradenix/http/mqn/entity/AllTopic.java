/*
 * Paged list of all circles: page_cursor plus SingleTopic entries, each Serializable with an id, a
 * name, a path and a count kept as a string.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 全部圈子（广场）列表
 */
public class AllTopic extends MJBaseRespRc {
    public String page_cursor;
    public ArrayList<SingleTopic> list;

    public static class SingleTopic implements Serializable {
        public long id;
        public String name;
        public String path;
        public String count;
    }
}
