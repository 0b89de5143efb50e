package com.dradenix.http.rdimg;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 雷达矢量磁贴(TileJSON)
 */
public class TileJsonResp extends MJBaseRespRc {
}
