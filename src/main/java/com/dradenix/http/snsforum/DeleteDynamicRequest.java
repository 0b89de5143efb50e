/*
 * Deletes dynamics by sending the whole id list under the single key dynamic_ids.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class DeleteDynamicRequest extends BaseNewLiveRequest<MJBaseRespRc> {

    public DeleteDynamicRequest(ArrayList<Long> snsIdList) {
        super("user/dynamic/json/dynamic_del");
        addKeyValue("dynamic_ids", snsIdList);
    }
}
