/*
 * Response listing the tags selectable when posting a topic; each Tag is a serializable id and
 * name pair.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 发话题可选的标签
 */
public class TagList extends MJBaseRespRc {
    public List<Tag> tag_list;

    public static class Tag implements Serializable {
        public long id;
        public String name;
    }
}
