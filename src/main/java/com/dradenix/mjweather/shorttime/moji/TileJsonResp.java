package com.dradenix.mjweather.shorttime.moji;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Response of {@link TileRequest}.
 */
public class TileJsonResp extends MJBaseRespRc {

    /** The radar vector data set, null when the server has none. */
    public RadarVectorData data;
}
