/*
 * Response for a picture's detail view: the picture, a show_srt display switch, and lists of
 * praises and recommended pictures.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * 图片详细
 */
public class PictureDetailResult extends MJBaseRespRc {

    /***
     * 0:不显示 1:显示
     * 用来控制"发布" 或 "未通过审核"的显示
     */
    public int show_srt;
    public PictureDetail picture;
    public ArrayList<PicturePraise> like_list;
    public ArrayList<PictureRecommend> recommend_list;
}
