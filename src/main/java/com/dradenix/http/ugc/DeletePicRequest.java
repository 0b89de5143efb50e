/*
 * Builds a request that deletes one picture by its id and returns only a result code.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class DeletePicRequest extends UGCBaseRequest<MJBaseRespRc> {

    public DeletePicRequest(String picId) {
        super("json/liveview/del_picture");
        addKeyValue("picture_id", picId);
    }
}
