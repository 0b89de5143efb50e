/*
 * Turns an AMap POI search result into the app's own result object. It converts the search bound,
 * suggestion cities and POIs into MJ types and records the query string from the AMap query. The
 * static convert is the only way to build one, because the constructor is private. Each of the two
 * private helpers turns a null or empty list into null. The getters expose the stored values
 * unchanged.
 */
package com.dradenix.location.poi;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dradenix.location.geo.MJLatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * POI搜索查询结果类
 */

public class MJPoiResult {

    /**
     * Returns null only when the result is null; a null query just leaves the stored query string
     * null.
     */
    public static MJPoiResult convert(PoiResult result, PoiSearch.Query query) {
        if (result == null) {
            return null;
        }
        MJSearchBound bound = null;
        // A bound is built only when both the bound and its center exist; the AMap range becomes
        // the radius.
        if (result.getBound() != null && result.getBound().getCenter() != null) {
            bound = new MJSearchBound(new MJLatLonPoint(result.getBound().getCenter().getLatitude(),
                    result.getBound().getCenter().getLongitude()),
                    result.getBound().getRange());
        }

        String searchedQuery = null;
        if (query != null) {
            searchedQuery = query.getQueryString();
        }
        // The suggestion keyword list is passed straight through, unlike the cities and POIs,
        // which are converted.
        return new MJPoiResult(bound,
                result.getSearchSuggestionKeywords(),
                convertSuggestionCities(result.getSearchSuggestionCitys()),
                result.getPageCount(),
                convertPois(result.getPois()),
                searchedQuery);
    }

    /**
     * A null or empty input gives null, so a search with no hits makes getPois return null rather
     * than an empty list. Null entries are skipped, but MJPoiItem.convert still adds null for
     * items without coordinates. For example, [a, null, b-without-point] gives [a', null].
     */
    private static ArrayList<MJPoiItem> convertPois(List<PoiItem> pois) {
        if (pois == null || pois.isEmpty()) {
            return null;
        }
        ArrayList<MJPoiItem> result = new ArrayList<>(pois.size());
        for (PoiItem poiItem : pois) {
            if (poiItem != null) {
                result.add(MJPoiItem.convert(poiItem));
            }
        }
        return result;
    }

    /**
     * Null entries are skipped, so five cities with one null give four. Each kept city copies its
     * name, city code, ad code and suggestion count.
     */
    private static List<MJSuggestionCity> convertSuggestionCities(List<SuggestionCity> cities) {
        if (cities == null || cities.isEmpty()) {
            return null;
        }
        List<MJSuggestionCity> result = new ArrayList<>(cities.size());
        for (SuggestionCity suggestionCity : cities) {
            if (suggestionCity != null) {
                result.add(new MJSuggestionCity(
                        suggestionCity.getCityName(),
                        suggestionCity.getCityCode(),
                        suggestionCity.getAdCode(),
                        suggestionCity.getSuggestionNum()
                ));
            }
        }
        return result;
    }

    /**
     * 获取检索矩形框的边界类
     */
    private MJSearchBound bound;
    /**
     * 获取当前Poi查询结果总页数
     */
    private int pageCount;
    /**
     * 输入错误时的建议查询词
     */
    private List<String> searchSuggestionKeywords;
    /**
     * 输入地址信息有误时的推荐城市列表
     */
    private List<MJSuggestionCity> searchSuggestionCitys;
    /**
     * 获取当前查询条件搜索到的poi结果集
     */
    private ArrayList<MJPoiItem> pois = new ArrayList<>();
    /**
     * 获取当前查询条件
     */
    private String query;

    /**
     * @param bound                    获取检索矩形框的边界类
     * @param searchSuggestionKeywords 输入错误时的建议查询词
     * @param searchSuggestionCitys    输入地址信息有误时的推荐城市列表
     * @param pageCount                获取当前Poi查询结果总页数
     * @param pois                     获取当前查询条件搜索到的poi结果集
     * @param query                    获取当前查询条件
     */
    private MJPoiResult(MJSearchBound bound,
                        List<String> searchSuggestionKeywords,
                        List<MJSuggestionCity> searchSuggestionCitys,
                        int pageCount,
                        ArrayList<MJPoiItem> pois,
                        String query) {
        this.bound = bound;
        this.searchSuggestionKeywords = searchSuggestionKeywords;
        this.searchSuggestionCitys = searchSuggestionCitys;
        this.pageCount = pageCount;
        // The list passed in replaces the field's empty default, so pois is null when convert
        // found no POIs.
        this.pois = pois;
        this.query = query;
    }

    /**
     * 获取检索矩形框的边界类
     *
     * @return 获取检索矩形框的边界类
     */
    public MJSearchBound getBound() {
        return bound;
    }

    /**
     * 获取当前Poi查询结果总页数
     *
     * @return 获取当前Poi查询结果总页数
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * 获取当前查询条件搜索到的poi结果集
     *
     * @return 获取当前查询条件搜索到的poi结果集
     */
    public ArrayList<MJPoiItem> getPois() {
        // Returns the stored list itself, or null when the search had no POIs.
        return pois;
    }

    /**
     * 获取当前查询条件
     *
     * @return 获取当前查询条件
     */
    public String getQuery() {
        return query;
    }

    /**
     * 输入地址信息有误时的推荐城市列表
     *
     * @return 获取输入地址信息有误时的推荐城市列表
     */
    public List<MJSuggestionCity> getSearchSuggestionCitys() {
        return searchSuggestionCitys;
    }

    /**
     * 输入错误时的建议查询词
     *
     * @return 输入错误时的建议查询词
     */
    public List<String> getSearchSuggestionKeywords() {
        return searchSuggestionKeywords;
    }
}
