/*
 * Response wrapping the detail of a single dynamic as a PictureDynamic.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class DynamicDetailResp extends MJBaseRespRc {
    public PictureDynamic dynamic_detail;
}
