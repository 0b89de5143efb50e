/*
 * Holds the parsed spot detail response as public fields filled from the reply's keys, and
 * tightens the base success check.
 */
package com.dradenix.http.sakura.entity;

import android.text.TextUtils;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SakuraDetailInfo extends MJBaseRespRc {
    public String spot_name;
    public String spot_pic_url;
    public String spot_state;
    public int is_sub;
    public String spot_open_time;
     public double spot_lat;
     public double spot_lon;
     public Long spot_id;
    public String bus_line;
    public String spot_door_state;
    public String spot_desc;
    public String sakura_num;
    public String best_date;
    public List<String> spot_sakura_variety;
    public String blossom_date;
    public String blossom_fail_date;
    public String drive_line;
    public String spot_address;

    public int sub_number;
    public int spot_type;
    /**
     * is_sub must equal this value for isSubcribe to report the spot as subscribed.
     */
    private static final int SUB = 1;

    private boolean isSubcribe() {
        return SUB == is_sub;
    }

    /**
     * A response counts as OK only when the base check passes and spot_pic_url is non-empty, so a
     * reply without a picture URL is treated as unusable.
     */
    @Override
    public boolean OK() {
        return super.OK() && !TextUtils.isEmpty(spot_pic_url);
    }
}
