/*
 * Enum of the twelve zodiac signs, each holding a numeric id, a localized name read from string
 * resources when the enum is initialized, a start and end date as "MM/dd" strings, and a drawable
 * resource. The id matches the number in the drawable name and starts at 0 for Capricorn. Ids
 * therefore run 0 to 11 by calendar order from late December, while the declaration order starts
 * at Aries.
 */
package com.dradenix.mjweather.dailydetail.entity;

import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

/**
 * 星座枚举
 */
public enum CONSTELLATION {

    CONSTELLATION_Aries(3, DeviceTool.getStringById(R.string.aries), "03/21", "04/19", R.drawable.constellation_3),

    CONSTELLATION_Taurus(4, DeviceTool.getStringById(R.string.taurus), "04/20", "05/20", R.drawable.constellation_4),

    CONSTELLATION_Gemini(5, DeviceTool.getStringById(R.string.gemini), "05/21", "06/21", R.drawable.constellation_5),

    CONSTELLATION_Cancer(6, DeviceTool.getStringById(R.string.cancer), "06/22", "07/22", R.drawable.constellation_6),

    CONSTELLATION_Leo(7, DeviceTool.getStringById(R.string.leo), "07/23", "08/22", R.drawable.constellation_7),

    CONSTELLATION_Virgo(8, DeviceTool.getStringById(R.string.virgo), "08/23", "09/22", R.drawable.constellation_8),

    CONSTELLATION_Libra(9, DeviceTool.getStringById(R.string.libra), "09/23", "10/23", R.drawable.constellation_9),

    CONSTELLATION_Scorpio(10, DeviceTool.getStringById(R.string.scorpio), "10/24", "11/22", R.drawable.constellation_10),

    CONSTELLATION_Sagittarius(11,DeviceTool.getStringById(R.string.sagittarius), "11/23", "12/21", R.drawable.constellation_11),

    /**
     * Capricorn's range crosses the year end, so its start string is later than its end string,
     * and any range test must wrap past 12/31 for it.
     */
    CONSTELLATION_Capricorn(0, DeviceTool.getStringById(R.string.capricorn), "12/22", "01/19", R.drawable.constellation_0),

    CONSTELLATION_Aquarius(1,DeviceTool.getStringById(R.string.aquarius), "01/20", "02/18", R.drawable.constellation_1),

    CONSTELLATION_Pisces(2,DeviceTool.getStringById(R.string.pisces), "02/19", "03/20", R.drawable.constellation_2);

    CONSTELLATION(int id, String name, String startDate, String endDate, int icon_id) {
        this.id = id;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.icon_id = icon_id;
    }

    /**
     * The fields are public and not final, so an assignment changes the shared constant for every
     * user of it.
     */
    public int id;
    public String name;
    public String startDate;
    public String endDate;
    public int icon_id;

}
