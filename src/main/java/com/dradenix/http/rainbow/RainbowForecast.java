package com.dradenix.http.rainbow;

import android.text.TextUtils;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 彩虹预报
 */
public class RainbowForecast extends MJBaseRespRc {
    public List<Rainbow> rainbows;

    public static class Rainbow implements Serializable {
        public String province;
        public String cityName;
        /** 1: 西方, 其它: 东方 */
        public int direction;
        /** 预报时间 */
        public long fcTime;
        /** 1: 昨天 */
        public int isYesterday;

        /**
         * A forecast without a time or a city is not shown.
         */
        public boolean valid() {
            return fcTime > 0 && !TextUtils.isEmpty(cityName);
        }
    }
}
