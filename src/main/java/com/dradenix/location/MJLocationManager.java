/*
 * Front end for positioning, geocoding and point-of-interest search. Each startLocation overload
 * fills in defaults and ends in the four-argument form, which stops any running worker, builds a
 * new one for the source and starts it. mWorker is the only state, so one manager drives at most
 * one positioning worker at a time. Geocoding and reverse geocoding create a fresh worker on each
 * call that the manager does not keep. PoiSearchBuilder collects settings until build creates the
 * search object.
 */
package com.dradenix.location;

import android.content.Context;

import com.dradenix.location.geo.MJGeoCodeQuery;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeAddress;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.poi.MJOnPoiSearchListener;
import com.dradenix.location.poi.MJPoiSearch;
import com.dradenix.location.poi.MJSearchBound;
import com.dradenix.location.worker.AbsLocationWorker;
import com.dradenix.location.worker.AmapGeoWorker;
import com.dradenix.location.worker.AmapLocationWorker;
import com.dradenix.location.worker.AmapReGeoWorker;
import com.dradenix.location.worker.CDMALocationWorker;
import com.dradenix.location.worker.GSMLocationWorker;
import com.dradenix.location.worker.IPLocationWorker;
import com.dradenix.location.worker.MJLocationWorker;
import com.dradenix.location.worker.MJV3LocationWorker;
import com.dradenix.location.worker.TVLocationWorker;

/**
 * 定位、地理编码和兴趣点搜索的入口。每次 startLocation 按来源新建一个 worker，stopLocation 停止最近一次的定位
 */
public class MJLocationManager {

    /**
     * Used by the two-argument startLocation, and by createWorker whenever it is given a null
     * source.
     */
    public static final MJLocationSource DEFAULT_SOURCE = MJLocationSource.AMAP_LOCATION;

    /**
     * Worker from the most recent startLocation; null before the first start and after
     * stopLocation.
     */
    private AbsLocationWorker mWorker;

    public void startLocation(Context context, MJLocationListener listener) {
        startLocation(context, DEFAULT_SOURCE, listener);
    }

    /**
     * 使用默认选项：单次、高精度、需要地址、15 秒超时
     */
    public void startLocation(Context context, MJLocationSource source, MJLocationListener listener) {
        MJLocationOptions options = new MJLocationOptions();
        options.locationOnce = true;
        options.needAddress = true;
        // Both values are in milliseconds: 15000 is 15 s and 2000 is 2 s.
        options.locationTimeOut = 15000L;
        options.interval = 2000L;
        options.mode = MJLocationOptions.MJLocationMode.High_Accuracy;
        startLocation(context, source, options, listener);
    }

    @SuppressWarnings("unchecked")
    public void startLocation(Context context, MJLocationSource source, MJLocationOptions options, MJLocationListener listener) {
        // Stopping first means a repeated start replaces the old worker instead of leaving it
        // running with no reference to it.
        stopLocation();
        mWorker = createWorker(source);
        // Results arrive later through the listener, not as a return value.
        mWorker.startLocation(context, listener, options);
    }

    public void stopLocation() {
        if (mWorker != null) {
            mWorker.stopLocation();
            // Clearing the field makes a second stopLocation do nothing.
            mWorker = null;
        }
    }

    private static AbsLocationWorker createWorker(MJLocationSource source) {
        // A null source falls back to the default, and AMAP_LOCATION shares the default branch
        // with any source not matched above.
        switch (source == null ? DEFAULT_SOURCE : source) {
            case MOJI_LOCATION:
                return new MJLocationWorker();
            case MOJI_V3_LOCATION:
                return new MJV3LocationWorker();
            case GSM_NETWORK:
                return new GSMLocationWorker();
            case CDMA_NETWORK:
                return new CDMALocationWorker();
            case IP_LOCATION:
                return new IPLocationWorker();
            case TV_LOCATION:
                return new TVLocationWorker();
            case AMAP_LOCATION:
            default:
                return new AmapLocationWorker();
        }
    }

    /**
     * 逆地理编码（坐标转地址），异步
     */
    public void startReGeoQuery(Context context, MJReGeoCodeQuery query, MJOnReGeoCodeSearchListener listener) {
        // This worker is never stored in mWorker, so stopLocation has no effect on it.
        new AmapReGeoWorker().startReGeoQuery(context, query, listener);
    }

    /**
     * 逆地理编码，同步，需在子线程调用；失败返回 null
     */
    public MJReGeoCodeAddress startReGeoQuerySync(Context context, MJReGeoCodeQuery query) {
        return new AmapReGeoWorker().startSyncReGeoQuery(context, query);
    }

    /**
     * 地理编码（地址转坐标），异步
     */
    public void startGeoQuery(Context context, MJGeoCodeQuery query, MJOnGeoCodeSearchListener listener) {
        new AmapGeoWorker().startGeoQuery(context, query, listener);
    }

    /**
     * Each call returns a new builder; builders share nothing.
     */
    public static PoiSearchBuilder poiSearchBuilder(Context context) {
        return new PoiSearchBuilder(context);
    }

    /**
     * 组装一次兴趣点搜索：先设置查询条件，再设置范围、监听和分页
     */
    public static class PoiSearchBuilder {
        private final Context context;
        private String keyword;
        private String type;
        private String city;
        private MJSearchBound bound;
        private MJOnPoiSearchListener listener;
        /**
         * -1 marks a page setting as unset. build passes on only values of zero or more, otherwise
         * leaving the search's own default; for example, setPageNum(0) is passed and
         * setPageNum(-1) is not.
         */
        private int pageSize = -1;
        private int pageNum = -1;

        PoiSearchBuilder(Context context) {
            this.context = context;
        }

        public PoiSearchBuilder setQuery(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
            return this;
        }

        /**
         * @param radius 半径（米）
         */
        public PoiSearchBuilder setBounds(MJLatLonPoint center, int radius) {
            bound = new MJSearchBound(center, radius);
            return this;
        }

        public PoiSearchBuilder setListener(MJOnPoiSearchListener listener) {
            this.listener = listener;
            return this;
        }

        public PoiSearchBuilder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public PoiSearchBuilder setPageNum(int pageNum) {
            this.pageNum = pageNum;
            return this;
        }

        /**
         * The query is applied first, then paging, bounds and listener. Bounds and listener are
         * set even when still null, and each build call makes a new search object.
         */
        public MJPoiSearch build() {
            MJPoiSearch search = new MJPoiSearch(context);
            search.setQuery(keyword, type, city);
            if (pageSize >= 0) {
                search.setPageSize(pageSize);
            }
            if (pageNum >= 0) {
                search.setPageNum(pageNum);
            }
            search.setBounds(bound);
            search.setListener(listener);
            return search;
        }
    }
}
