package com.dradenix.location.poi;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dradenix.tool.log.MJLogger;

/**
 * POI(Point of Interest)，是信息点的简称。
 */

public class MJPoiSearch {
    /**
     * Call setQuery before setBounds or setListener. The PoiSearch is created once with the query
     * held at that moment, and a later setQuery passes its new query to it.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private Context context;

    public MJPoiSearch(Context context) {
        this.context = context;
    }

    /**
     * Creates the search at most once and does nothing while context is null.
     */
    private void ensureSearch() {
        if (poiSearch == null && context != null) {
            poiSearch = new PoiSearch(context, query);
        }
    }

    /**
     * 根据用户设置的查询条件查询兴趣点。
     *
     * @return 查询结果
     */
    public MJPoiResult searchPOI() {
        // Returns null if the search cannot be created. Failures are logged
        // and also give null.
        ensureSearch();
        if (poiSearch != null) {
            try {
                return MJPoiResult.convert(poiSearch.searchPOI(), query);
            } catch (Exception e) {
                MJLogger.e("MJPoiSearch", e);
            }

        }
        return null;
    }

    /**
     * 根据用户设置的查询条件，以异步方式查询兴趣点。
     */
    public void searchPOIAsyn() {
        // Does nothing if the search was never created.
        if (poiSearch != null) {
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 根据POI的ID查询POI的详细信息。注意，一次只能查询一个兴趣点。
     *
     * @param query 兴趣点ID
     * @return 兴趣点搜索结果。
     */
    public MJPoiItem searchPOIId(String query) {
        if (poiSearch != null) {
            try {
                return MJPoiItem.convert(poiSearch.searchPOIId(query));
            } catch (Exception e) {
                MJLogger.e("MJPoiSearch", e);
            }

        }
        return null;
    }

    /**
     * 根据POI的ID，以异步方式获得该POI地理信息。
     *
     * @param query 兴趣点POI的ID
     */
    public void searchPOIIdAsyn(String query) {
        if (poiSearch != null) {
            poiSearch.searchPOIIdAsyn(query);
        }

    }

    /**
     * 设置兴趣点搜索的附近搜索查询条件。
     *
     * @param bounds 搜索的中心点和半径。
     */
    public void setBounds(MJSearchBound bounds) {
        ensureSearch();
        // A null bound, or a bound without a point, is ignored and any earlier bound stays.
        if (poiSearch != null && bounds != null && bounds.mPoint != null) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(bounds.mPoint.getLat(), bounds.mPoint.getLng()), bounds.mRadius));
        }
    }

    /**
     * 设置POI搜索的监听回调。
     *
     * @param listener 兴趣点搜索的监听回调。
     */
    public void setListener(final MJOnPoiSearchListener listener) {
        ensureSearch();
        // A null listener leaves any existing listener in place.
        if (poiSearch != null && listener != null) {
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                    listener.onPoiItemSearched(MJPoiItem.convert(poiItem), i);
                }

                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    // Converts with the query field as it is at callback time, which may not be
                    // the query the search ran with.
                    listener.onPoiSearched(MJPoiResult.convert(poiResult, query), i);
                }
            });
        }
    }

    /**
     * 设置查询的页码
     *
     * @param pageNum 查询页码
     */
    public void setPageNum(int pageNum) {
        // Does nothing before setQuery. After a later setQuery, it changes the new query, which
        // setQuery also hands to an existing search.
        if (query != null) {
            query.setPageNum(pageNum);
        }
    }

    /**
     * 设置PoiSearch查询条件每页数量
     *
     * @param pageSize 每页数量
     */
    public void setPageSize(int pageSize) {
        if (query != null) {
            query.setPageSize(pageSize);
        }
    }

    /**
     * 设置Poi检索条件
     *
     * @param searchKey  查询字符串
     * @param searchType 查询POI类型
     * @param city       查询城市
     */
    public void setQuery(String searchKey, String searchType, String city) {
        query = new PoiSearch.Query(searchKey, searchType, city);
        if (poiSearch != null) {
            poiSearch.setQuery(query);
        }
    }
}
