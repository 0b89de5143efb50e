/*
 * Represents one spot in a list response and turns its raw string fields into display text. The
 * getters for distance, current state, next state and next-state time compute their text on first
 * call and keep it in a private show_ field, returning the kept value afterwards. A result that is
 * null or empty is not kept, so it is computed again on the next call. The two static helpers map
 * state codes to labels and are shared by the state getters.
 */
package com.dradenix.http.sakura.entity;

import android.text.TextUtils;

import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.log.MJLogger;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class SakuraListContentInfo extends MJBaseRespRc {

    public String spot_pic_url;
    public String spot_name;
    public String spot_id;
    public String distance;
    public String spot_state;
    public String spot_next_state;
    public String spot_next_state_time;
    public String spot_search_draft;
    public List<String> spot_sakura_variety;
    public String spot_address;
    public String spot_type;
    public int data_show_type = 1;
    private String show_spot_state;
    private String show_spot_distance;
    private String show_next_spot_state;
    private String show_next_state_time;

    /**
     * Maps the codes "1" to "5" to stage labels; null or empty input gives "", and any other code,
     * such as "7", falls back to the label for "1".
     */
    public static String getSpotState(String spot_state) {
        String nexST = "";
        if (!TextUtils.isEmpty(spot_state)) {
            switch (spot_state) {
                case "1":
                    nexST = "花蕾期";
                    break;
                case "2":
                    nexST = "初开期";
                    break;
                case "4":
                    nexST = "樱花雪";
                    break;
                case "5":
                    nexST = "结束期";
                    break;
                case "3":
                    nexST = "盛开期";
                    break;
                default:
                    nexST = "花蕾期";
                    break;
            }
        }
        return nexST;
    }

    /**
     * Same mapping as getSpotState but with the day form of each label, used for the next-state
     * text; code "4" gives the same label in both.
     */
    public static String getSpotStateTime(String spot_state) {
        String nexST = "";
        if (!TextUtils.isEmpty(spot_state)) {
            switch (spot_state) {
                case "1":
                    nexST = "花蕾日";
                    break;
                case "2":
                    nexST = "初开日";
                    break;
                case "4":
                    nexST = "樱花雪";
                    break;
                case "5":
                    nexST = "结束日";
                    break;
                case "3":
                    nexST = "盛开日";
                    break;
                default:
                    nexST = "花蕾日";
                    break;
            }
        }
        return nexST;
    }

    public String getDiatance() {
        if (TextUtils.isEmpty(show_spot_distance)) {
            try {
                // Values with a decimal point are reformatted to one decimal place, so "3.456"
                // becomes "3.5"; a value such as "12" is returned as it is.
                if (!TextUtils.isEmpty(distance) && distance.contains(".")) {
                    DecimalFormat df = new DecimalFormat("#.0");
                    show_spot_distance = df.format(Double.parseDouble(distance));
                } else {
                    show_spot_distance = distance;
                }
            } catch (Exception e) {
                MJLogger.e("getDiatance", e);
            }
        }
        return show_spot_distance;
    }

    public String getNextSpotState() {
        if (TextUtils.isEmpty(show_next_spot_state))
            show_next_spot_state = getSpotStateTime(spot_next_state);
        return show_next_spot_state;

    }

    public String getNextStateTime() {
        if (!TextUtils.isEmpty(show_next_state_time)) {
            return show_next_state_time;
        }
        if (!TextUtils.isEmpty(spot_next_state_time)) {
            try {
                Date parse = DateFormatTool.parse(spot_next_state_time, "yyyymmdd");
                show_next_state_time = DateFormatTool.format(parse, "mm月dd日");
            } catch (ParseException e) {
                MJLogger.e("SakuraListContentInfo", e);

            }
        }
        return show_next_state_time;
    }

    public String getNowSpotState() {
        if (TextUtils.isEmpty(show_spot_state)) {
            show_spot_state = getSpotState(spot_state);
        }
        return show_spot_state;
    }
}
