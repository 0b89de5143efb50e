/*
 * Response for a disaster notice, whose whole detail sits in data.
 */
package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class DisasterNoticeResult extends MJBaseRespRc {
    public NoticeDetail data;

    /**
     * Same fields as SkyNoticeResult.SkyNoticeData, but declared as an inner class tied to its
     * enclosing result.
     */
    public class NoticeDetail implements Serializable {
        public int type;
        public long id;
        public String title;
        public String cnt;
        public long pubTime;
        public List<String> cntPics;
    }
}
