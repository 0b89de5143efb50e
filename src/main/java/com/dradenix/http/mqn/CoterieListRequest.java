/*
 * Builds a request for a forum's coterie list, with the type parameter always sent as text.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.CoterieList;

public class CoterieListRequest extends ForumBaseRequest<CoterieList> {
    public CoterieListRequest(int forumId) {
        super("coterie/json/get_coterie_list");
        addKeyValue("forum_id", forumId);
        // Defaults type to "1"; the two-argument constructor turns its int into the same text
        // form, so 1 gives "1".
        addKeyValue("type", "1");
    }

    public CoterieListRequest(int forumId, int type) {
        super("coterie/json/get_coterie_list");
        addKeyValue("forum_id", forumId);
        addKeyValue("type", String.valueOf(type));
    }


}
