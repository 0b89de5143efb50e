/*
 * A serializable record of one sign (stored index, name, date range) plus static helpers.
 * getZodiacPos works out today's sign index from the device calendar and a per-month cutoff table;
 * getIconID maps an index to its drawable.
 */
package com.dradenix.zodiac.entity;

import com.dradenix.zodiac.R;

import java.io.Serializable;
import java.util.Calendar;

public class ConstellationEntity implements Serializable {
  private static final long serialVersionUID = 1L;

  public int id; // 本地存的星座序号 0-11
  public String name; // 中文名称 string/aries等
  public String startDate; // 始末日期
  public String endDate;

  // 每月中切换到下一个星座的日期
  private static final int[] dayArr = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
  // 星座队列为0<->摩羯座,1<->水瓶座,2<->双鱼座...11<->射手座
  // {0,1,2,3,4,5,6,7,8,9,10,11},设i为月份数(1~12),i对应数组为星座查询表的对应位置
  private static final int[] zodiacIdArr = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0};

  /** 得到对应本地的zodiacId */
  public static int getZodiacPos() {
    Calendar cal = Calendar.getInstance();
    // Calendar.MONTH is zero-based, so adding one gives 1 to 12; day is the day of the month.
    int month = cal.get(Calendar.MONTH) + 1;
    int day = cal.get(Calendar.DATE);

    // Before the cutoff, the month steps back one. For example, 10 January: month 1, cutoff 20, 10
    // < 20, so month 0 and the result is 0. On 25 March: cutoff 21, so month stays 3 and the
    // result is 3.
    if (day < dayArr[month - 1]) {
      month = month - 1;
    }
    // The table has thirteen entries, so both month 0 (early January) and month 12 (late December)
    // map to 0.
    return zodiacIdArr[month];
  }


  /**
   * Ids 0 to 11 map to constellation_<id>; any other id falls back to constellation_0.
   */
  public int getIconID() {
    int id = R.drawable.constellation_0;
    switch (this.id) {
      case 0:
        id = R.drawable.constellation_0;
        break;
      case 1:
        id = R.drawable.constellation_1;
        break;
      case 2:
        id = R.drawable.constellation_2;
        break;
      case 3:
        id = R.drawable.constellation_3;
        break;
      case 4:
        id = R.drawable.constellation_4;
        break;
      case 5:
        id = R.drawable.constellation_5;
        break;
      case 6:
        id = R.drawable.constellation_6;
        break;
      case 7:
        id = R.drawable.constellation_7;
        break;
      case 8:
        id = R.drawable.constellation_8;
        break;
      case 9:
        id = R.drawable.constellation_9;
        break;
      case 10:
        id = R.drawable.constellation_10;
        break;
      case 11:
        id = R.drawable.constellation_11;
        break;
    }
    return id;
  }

  /**
   * The same mapping as the instance method, applied to the given id; unknown ids also give
   * constellation_0.
   */
  public static int getIconID(int id) {
    int constellation_id = R.drawable.constellation_0;
    switch (id) {
      case 0:
        constellation_id = R.drawable.constellation_0;
        break;
      case 1:
        constellation_id = R.drawable.constellation_1;
        break;
      case 2:
        constellation_id = R.drawable.constellation_2;
        break;
      case 3:
        constellation_id = R.drawable.constellation_3;
        break;
      case 4:
        constellation_id = R.drawable.constellation_4;
        break;
      case 5:
        constellation_id = R.drawable.constellation_5;
        break;
      case 6:
        constellation_id = R.drawable.constellation_6;
        break;
      case 7:
        constellation_id = R.drawable.constellation_7;
        break;
      case 8:
        constellation_id = R.drawable.constellation_8;
        break;
      case 9:
        constellation_id = R.drawable.constellation_9;
        break;
      case 10:
        constellation_id = R.drawable.constellation_10;
        break;
      case 11:
        constellation_id = R.drawable.constellation_11;
        break;
    }
    return constellation_id;
  }
}
