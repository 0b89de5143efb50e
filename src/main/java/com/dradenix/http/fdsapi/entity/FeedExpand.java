package com.dradenix.http.fdsapi.entity;

import java.io.Serializable;

/**
 * 资讯的扩展信息, sent as a JSON string (feed_expand) and parsed by the client.
 */
public class FeedExpand implements Serializable {
    public String thirdUrl;
    public String sourceUrl;
    public int wapType;
    public String logo;
    /** 视频时长 */
    public int time;
    /** 1: 截图分享 */
    public int isCaputer;
}
