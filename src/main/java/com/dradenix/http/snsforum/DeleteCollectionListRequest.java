/*
 * Deletes collected pictures by sending the whole id list under the single key picture_ids.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class DeleteCollectionListRequest extends BaseNewLiveRequest<MJBaseRespRc> {

    public DeleteCollectionListRequest(ArrayList<Long> snsIdList) {
        super("user/personal/json/del_collect");
        addKeyValue("picture_ids", snsIdList);
    }

}
