/*
 * Response listing disaster messages in msgs, each a Disaster with type, id, publish time, title,
 * region, address, coordinates, pictures, scope names, radius and a newest flag.
 */
package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class DisasterListResult extends MJBaseRespRc {
    public List<Disaster> msgs;

    /**
     * Same fields as DisasterDetailResult.BriefMsg, plus the scopeName list and isNewest.
     */
    public class Disaster implements Serializable {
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
        public List<String> scopeName;
        public int radius;
        public boolean isNewest;

    }
}
