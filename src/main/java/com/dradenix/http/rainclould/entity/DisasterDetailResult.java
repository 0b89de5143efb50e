/*
 * Response for one disaster message, with the body text and its pictures at the top level and a
 * BriefMsg holding the summary, place, coordinates and radius.
 */
package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class DisasterDetailResult extends MJBaseRespRc {

    public String cnt;
    public List<String> cntPics;
    public BriefMsg briefMsg;

    /**
     * An inner, non-static class, so each BriefMsg belongs to an enclosing DisasterDetailResult;
     * its fields match DisasterListResult.Disaster minus scopeName and isNewest.
     */
    public class BriefMsg implements Serializable {
        public int type;
        public long id;
        public long pubTime;
        public String title;
        public int regionCode;
        public String regionName;
        public String address;
        public double lon;
        public double lat;
        public List<String> msgPics;
        public int radius;
    }
}
