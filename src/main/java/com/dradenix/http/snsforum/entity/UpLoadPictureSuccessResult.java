/*
 * Upload response carrying a list of picture ids and a single group_id.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class UpLoadPictureSuccessResult extends MJBaseRespRc {
    public List<Long> pic_ids;
    public long group_id;
}
