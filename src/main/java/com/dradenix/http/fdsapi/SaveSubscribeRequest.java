package com.dradenix.http.fdsapi;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import org.json.JSONArray;

/**
 * Saves subscription changes to card/saveSubscribe, sending the first JSONArray as add_list and
 * the second as delete_list.
 */
public class SaveSubscribeRequest extends FdsApiBaseRequest<MJBaseRespRc> {

    public SaveSubscribeRequest(JSONArray recommendJson, JSONArray subscribedJson) {
        super("card/saveSubscribe");
        addKeyValue("add_list", recommendJson);
        addKeyValue("delete_list", subscribedJson);
    }
}
