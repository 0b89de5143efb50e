/*
 * Builds a request for the users joined to a square, paged 20 at a time from the caller's page
 * number and cursor.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.SquareTopicMember;

public class GetJoinUserRequest extends ForumBaseRequest<SquareTopicMember> {
    public GetJoinUserRequest(long squareId, String cursor, int page) {
        super("square/json/get_joinuser_list");
        addKeyValue("square_id", squareId);
        addKeyValue("page_past", page);
        addKeyValue("page_cursor", cursor);
        addKeyValue("page_length", 20);
    }
}
