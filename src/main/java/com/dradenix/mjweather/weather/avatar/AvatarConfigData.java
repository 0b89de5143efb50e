/*
 * Plain mutable holder for one avatar image cell; the two Point fields are final, but their
 * coordinates stay writable.
 */
package com.dradenix.mjweather.weather.avatar;

import android.graphics.Point;

public class AvatarConfigData {
    public int srcImgSuffixIndex;
    public int cellWidth;
    public int cellHeight;
    public int index = 0;
    public String picName;
    public final Point srcBmpPoint = new Point();
    public final Point avatarPoint = new Point();
}
