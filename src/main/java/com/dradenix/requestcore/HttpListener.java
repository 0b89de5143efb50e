/*
 * Hooks the request layer calls on the host app through RequestManagerCenter. In the shown code,
 * hasAgreement gates every BaseRequest, eventStart and event receive MJBaseRequest's start and
 * result reports, and getMJUA backs BaseRequest.getWebviewUA.
 */
package com.dradenix.requestcore;

import java.util.concurrent.ConcurrentHashMap;

public interface HttpListener {
    /**
     * 统计流量
     */
    void dataUse(String url, String method, String version,
                 long sentSize, long receivedSize,
                 long sentTime, long receivedTime);

    /**
     * 事件
     */
    void event(int code, String errType, long time, RequestParams params);

    /**
     * 事件开始
     */
    void eventStart(RequestParams params);

    /**
     * get mj ua，用于webview显示的UserAgent
     */
    String getMJUA();

    void setCommParams(RequestParams params);

    /**
     * 设置url和ip 的集合
     */
    void setUrlIPMap(ConcurrentHashMap<String, String> urlIPMap);

    /**
     * 判断是否有用户协议
     *
     * @return true or false
     */
    boolean hasAgreement();
}
