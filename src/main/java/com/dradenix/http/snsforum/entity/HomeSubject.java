package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

/**
 * One topic preview in HomePageInfo.subject_list, with its counts and image size.
 */
public class HomeSubject implements Serializable {
    public   long  id  ;//话题id
    public   String  title ;//标题
    public   String  url ;//图片地址
    public   int  comment_num ;//评论数
    public   int  praise_num ;//点赞数
    public   int  width ;//宽度
    public   int  height ;//高度
}
