/*
 * Response describing a closed-beta event: one info object with a group key, a participant text
 * and a list of pictures to show.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 内测活动介绍
 */
public class ClosedBetaInfoResult extends MJBaseRespRc {
    public ClosedBetaInfo info;

    /**
     * This class and Picture are Serializable, so an instance can be stored in a Bundle or Intent
     * extra.
     */
    public static class ClosedBetaInfo implements Serializable {
        /**
         * 加群的 key
         */
        public String key;
        public String participant_str;
        public List<Picture> picture_list;
    }

    public static class Picture implements Serializable {
        public String url;
        public int width;
        public int height;
    }
}
