/*
 * Pairs a POI item with whether its row shows the chosen icon.
 */
package com.dradenix.mjsnowmodule.bean;

import com.dradenix.location.poi.MJPoiItem;

public class PoiSearchResultBean {
   public MJPoiItem poiItem;
   public boolean is_select;
}
