/*
 * Callbacks for a whole search result and for a single looked-up item.
 */
package com.dradenix.location.poi;

/**
 * 兴趣点搜索结果回调，code 为地图 SDK 的结果码
 */
public interface MJOnPoiSearchListener {

    void onPoiSearched(MJPoiResult result, int code);

    void onPoiItemSearched(MJPoiItem item, int code);
}
