/*
 * Adds no fields to MJBaseRespRc, so it carries only the inherited members.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class LoadPictureResp extends MJBaseRespRc {
}
