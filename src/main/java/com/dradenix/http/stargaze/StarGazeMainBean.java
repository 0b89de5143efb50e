/*
 * Response entity that StarGazeMainRequest fills: it extends MJBaseRespRc and adds page text,
 * image fields, time bounds and a per-day index list.
 */
package com.dradenix.http.stargaze;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class StarGazeMainBean extends MJBaseRespRc {
    public long cityId;
    public long startTime;
    public long endTime;
    public String title;
    public String image;
    public String content;
    public String titleImg;
    public int subState;
    public String url;
    public int todayIndex;
    public String darkTmStr;
    public List<GazeIndex> index;
    /**
     * One entry of index; it is a non-static inner class, so each instance is tied to an enclosing
     * StarGazeMainBean.
     */
    public class GazeIndex{
        public long tm;//时间戳
        public String timeStr;//日期
        public int index;//指数
        public int x;//指数状态
    }
}
