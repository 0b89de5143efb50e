package com.dradenix.http.log;

import org.json.JSONObject;

/**
 * Sends one ad event log.
 */
public class MojiAdStat {

    /**
     * Blocks until the upload finishes; call it off the main thread.
     */
    public void sendSync(JSONObject json) {
        new MojiAdStatisticsRequest(json).executeSync();
    }
}
