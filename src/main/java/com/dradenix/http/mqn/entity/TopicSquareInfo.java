/*
 * Response entity for a circle (topic square): name, description, an image path and its blurred
 * variant, counts as strings and a recommended flag.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 圈子（话题广场）信息
 */
public class TopicSquareInfo extends MJBaseRespRc {
    public long id;
    public int type;
    public String name;
    public String content;
    public String path;
    public String path_blur;
    public String comment_count;
    public String browse_count;
    public boolean is_recommend;
}
