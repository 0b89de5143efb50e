/*
 * Plain holder that pairs an activity name and id with its waterfall pictures. The constructor
 * stores the given list reference and does not copy it.
 */
package com.dradenix.http.snow.bean;

import com.dradenix.http.snsforum.entity.WaterFallPicture;

import java.util.List;

public class SnowActivity {
    public String name;
    public long id;
    public List<WaterFallPicture> pictureList;

    public SnowActivity(String name, long id, List<WaterFallPicture> pictureList) {
        this.name = name;
        this.id = id;
        this.pictureList = pictureList;
    }


}
