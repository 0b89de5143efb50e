/*
 * Response for a sky notice, whose title, text, pictures, type and publish time sit in data.
 */
package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class SkyNoticeResult extends MJBaseRespRc {

    public SkyNoticeData data;

    /**
     * Static nested, so it can be created without a SkyNoticeResult instance.
     */
    public static class SkyNoticeData implements Serializable {
        public long id;
        public String cnt;
        public List<String> cntPics;
        public long pubTime;
        public String title;
        public int type;
    }
}
