/*
 * One selectable weather icon; a group entry lists its specific choices in details.
 */
package com.dradenix.mjweathercorrect.model;

import java.util.List;

public class WeatherIconModel {
    public boolean isChecked;
    public int description_id; // 描述文案ID
    public int iconID;
    public int icon_res_id;  // 图片资源ID
    public List<WeatherIconModel> details;

}
