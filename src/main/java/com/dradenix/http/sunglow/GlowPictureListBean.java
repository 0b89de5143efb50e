/*
 * One page of glow pictures; page_cursor has the same key name as the cursor parameter of
 * GlowPictureListRequest.
 */
package com.dradenix.http.sunglow;

import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class GlowPictureListBean extends MJBaseRespRc {

    public String page_cursor;
    public List<WaterFallPicture> picture_list;
}
