/*
 * Deletes pictures by sending the whole id list under the single key picture_ids.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class DeletePictureRequest extends BaseNewLiveRequest<MJBaseRespRc> {

    public DeletePictureRequest(ArrayList<Long> snsIdList) {
        super("forum/picture/json/del_picture");
        addKeyValue("picture_ids", snsIdList);
    }
}
