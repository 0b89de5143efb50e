/*
 * Builds a request for a coterie's rank list by coterie id, with CelebrityInfo as the response
 * type.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.CelebrityInfo;

public class GetCelebrityRequest extends ForumBaseRequest<CelebrityInfo> {

    public GetCelebrityRequest(String coterieId) {
        super("coterie/json/get_coterie_rank_list");
        addKeyValue("coterie_id", coterieId);
    }
}
