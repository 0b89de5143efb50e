/*
 * Response body for point/json/get_url, which adds the freelogin_url string to the base
 * MJBaseRespRc fields.
 */
package com.dradenix.http.cs.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class DuibaURLResp extends MJBaseRespRc {
    public String freelogin_url;
}
