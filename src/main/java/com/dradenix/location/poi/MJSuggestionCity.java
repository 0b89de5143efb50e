/*
 * Immutable record of one suggested city, with its two codes and a suggestion count.
 */
package com.dradenix.location.poi;

/**
 * 关键字搜索没有结果时建议的城市
 */
public class MJSuggestionCity {

    private final String cityName;
    private final String cityCode;
    private final String adCode;
    private final int suggestionNum;

    /**
     * Values are stored as given, with no null or range checks, and cannot change afterwards.
     */
    public MJSuggestionCity(String cityName, String cityCode, String adCode, int suggestionNum) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.suggestionNum = suggestionNum;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public int getSuggestionNum() {
        return suggestionNum;
    }
}
