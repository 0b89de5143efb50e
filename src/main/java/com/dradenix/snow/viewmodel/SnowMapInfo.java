/*
 * Holds one snow depth map result: a success flag, the map entries and the publish time.
 */
package com.dradenix.snow.viewmodel;

import com.dradenix.common.bean.snow.SnowDepthMaps;

import java.util.List;

public class SnowMapInfo {
   public boolean success;
   public List<SnowDepthMaps.snow_depth_maps.snow_depth_map> map;
   public long pubTime;
}
