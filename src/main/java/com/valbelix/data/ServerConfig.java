package com.valbelix.data;

import org.json.JSONObject;

/**
 * 服务端下发的配置（上报地址 "fdurls"、"repeatReportfd4dau"、"tags" 等）；empty until one is set.
 */
public class ServerConfig {
    public static volatile JSONObject config = new JSONObject();

    private ServerConfig() {
    }
}
