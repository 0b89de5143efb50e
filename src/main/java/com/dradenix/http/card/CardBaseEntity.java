/*
 * A plain data holder for one card, with public fields only. The tod_, tom_ and dat_ prefixes
 * group the per-day values, and datas holds extra typed grade entries.
 */
package com.dradenix.http.card;

import java.util.List;

/**
 * One weather service card (sport, allergy or heatstroke), with today's, tomorrow's and the day
 * after's level.
 */
public class CardBaseEntity {
    public String classify_name;
    public String classify_no;
    public String card_title;
    public String card_desc;
    public int card_rate;
    /**
     * Kept as an array of strings; this class does not interpret them.
     */
    public String[] card_time;
    public String pic_url;
    public String label_words;
    /**
     * Colours are kept as Strings; this class does not parse them.
     */
    public String label_color;
    public String words_color;
    public String button_words;
    public int tod_level;
    public String tod_level_color;
    /**
     * Shown next to tod_level; this class does not check that the level stays within it.
     */
    public int max_level;
    public String tod_date;
    public String tod_desc;
    public String tod_sub_desc;
    public String tod_icon_url;
    public int tom_level;
    public String tom_date;
    public String tom_desc;
    public String tom_icon_url;
    public int dat_level;
    public String link_param;
    /**
     * Link type and subtype are ints, while link_param holds the String parameter.
     */
    public int link_sub_type;
    public int link_type;
    public long create_time;
    public int sort;
    /**
     * Extra entries, each with a type, a grade and a description.
     */
    public List<Data> datas;

    public static class Data {
        public int type;
        public int grade;
        public String desc;
    }
}
