/*
 * Holder tying an id and name to one waterfall picture result.
 */
package com.dradenix.sakura.main.data;

import com.dradenix.http.snsforum.entity.WaterFallPictureResult;

public class SakuraLiveViewData {
    public long id;
    public String name;
    public WaterFallPictureResult mWaterFallPictureResult;
}
