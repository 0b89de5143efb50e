/*
 * Serializable holder of a constellation's id, name and date range, whose getIconID() maps the id
 * to a drawable. Its ids use the same numbering as the drawable names in the CONSTELLATION enum,
 * where 0 is Capricorn.
 */
package com.dradenix.mjweather.dailydetail.entity;

import java.io.Serializable;

import moji.com.mjweather.R;

public class ConstellationEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public int id;

    public String name;

    public String startDate;

    public String endDate;

    /**
     * Ids 1 to 11 select constellation_1 to constellation_11; 0 and any other value, such as -1 or
     * 12, fall back to constellation_0. Example: id 7 returns constellation_7 and id 15 returns
     * constellation_0.
     */
    public int getIconID() {

        int iconID = R.drawable.constellation_0;

        switch (id) {
            case 1 :
                iconID = R.drawable.constellation_1;
                break;
            case 2 :
                iconID = R.drawable.constellation_2;
                break;
            case 3 :
                iconID = R.drawable.constellation_3;
                break;
            case 4 :
                iconID = R.drawable.constellation_4;
                break;
            case 5 :
                iconID = R.drawable.constellation_5;
                break;
            case 6 :
                iconID = R.drawable.constellation_6;
                break;
            case 7 :
                iconID = R.drawable.constellation_7;
                break;
            case 8 :
                iconID = R.drawable.constellation_8;
                break;
            case 9 :
                iconID = R.drawable.constellation_9;
                break;
            case 10 :
                iconID = R.drawable.constellation_10;
                break;
            case 11 :
                iconID = R.drawable.constellation_11;
                break;
        }

        return iconID;
    }

}
