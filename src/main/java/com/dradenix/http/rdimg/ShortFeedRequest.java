/*
 * Requests short-term data for a point, always sending the level, lat and lon, with no sentinel
 * check.
 */
package com.dradenix.http.rdimg;

/**
 * 短临数据请求
 */
public class ShortFeedRequest extends RdimgBaseRequest<ShortFeedResp> {
    /**
     * Public so that other code can refer to the same path string.
     */
    public static final String PATH = "radar/json/weatherCorrect";

    public ShortFeedRequest(int cityLevel, double lat, double lon) {
        super(PATH);
        addKeyValue("level", cityLevel);
        addKeyValue("lat", lat);
        addKeyValue("lon", lon);
    }
}
