/*
 * Response for the constellation-fortunes list: a title plus a list of per-sign entries, on top of
 * the shared base response fields.
 */
package com.dradenix.http.zodiac;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class ZodiacListResp extends MJBaseRespRc {
    public String title;

    public List<FortunesBean> fortunes;

    /**
     * One list entry. Unlike the page beans in ZodiacResp, it is Serializable, so the list can be
     * serialized.
     */
    public static class FortunesBean implements Serializable {
        public int id;
        public String name;
        public String date;
        public int level;
        public String level_name;
        public int has_level;
    }
}
