/*
 * User search response with a count and the matched users.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class UserSearchResult extends MJBaseRespRc {
    public int count;
    public List<User> user_list;
}
