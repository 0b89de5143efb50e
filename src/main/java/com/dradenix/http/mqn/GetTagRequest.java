/*
 * Builds a request for the tags of a forum and a coterie, with the response typed as TagList.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TagList;

public class GetTagRequest extends ForumBaseRequest<TagList> {
    public GetTagRequest(int forumId, String coterieId) {
        super("forum/json/get_tag");
        addKeyValue("forum_id", forumId);
        addKeyValue("coterie_id", coterieId);
    }
}
