/*
 * Picks a locally cached fallback ad for an ad position. The constructor uses the city's weather
 * data to decide whether the city is domestic. getLocalAdHolder then returns nothing for
 * non-domestic cities, for positions that don't support fallback ads and for VIP users. Otherwise
 * it loads the position's rows from CacheDbManager and keeps those inside their show window whose
 * image or icon file is already in the holder cache directory. It returns one of these at random,
 * and each kept entry has been rewritten in place to point at its local file.
 */
package com.dradenix.mjad.cache.data;

import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.db.CacheDbManager;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查找本地打底广告
 */
public class LocalAdHolder {
    /**
     * Gates every lookup. Only the constructor or the two-argument getLocalAdHolder with domestic
     * true sets it, and nothing resets it to false afterwards.
     */
    private boolean domesticCity = false;

    public LocalAdHolder(AreaInfo cityInfo) {
        if (cityInfo != null) {
            Weather mCurWeather = WeatherProvider.getInstance().getWeather(cityInfo);
            // The city counts as domestic only when the weather detail has country 0. A null city,
            // missing weather or any other country leaves the flag false.
            if (mCurWeather != null && mCurWeather.mDetail != null && mCurWeather.mDetail.country == 0) {
                //国内城市
                domesticCity = true;
                return;
            }
            MJLogger.v("adcache", " 城市信息为空，不展示打底广告");
        }
    }

    private boolean prepareCachedAd(AdCommon holderInfo) {
        if (holderInfo != null) {
            // Divided by 1000, so startTime and endtime are compared as epoch seconds, and both
            // bounds are exclusive.
            long now = System.currentTimeMillis() / 1000;
            if (now > holderInfo.startTime && now < holderInfo.endtime) {
                // Group 2 is handled as an image ad and group 1 as an icon ad. Any other group, or
                // an image ad with no cached file, falls through to return false.
                int type = AdDispatcher.getHolderAdPositionGroup(holderInfo.position);
                if (type == 2) {
                    if (holderInfo.imageInfo == null) {
                        MJLogger.v("adcache", "   广告位 " + holderInfo.position + "  是image类型 Imageinfo为空");
                        return false;
                    }
                    //是image类型
                    String paths = getCachedFilePath(holderInfo.position, holderInfo.imageInfo.imageUrl);
                    if (!TextUtils.isEmpty(paths)) {
                        holderInfo.videoFilePath = "file://" + paths;
                        holderInfo.imageInfo.imageUrl = "file://" + paths;
                        return true;
                    }
                } else if (type == 1) {
                    //是icon类型
                    if (holderInfo.iconInfo == null) {
                        MJLogger.v("adcache", "   广告位 " + holderInfo.position + "  是icon类型 iconinfo为空");
                        return false;
                    }
                    String paths = getCachedFilePath(holderInfo.position, holderInfo.iconInfo.iconUrl);
                    if (!TextUtils.isEmpty(paths)) {
                        holderInfo.videoFilePath = "file://" + paths;
                        holderInfo.iconInfo.iconUrl = "file://" + paths;
                        return true;
                    }
                    return false;

                }
            } else {
                //不在合法展示的时间范围内，跳过
                MJLogger.v("adcache", "   广告位 " + holderInfo.position + "  不在合法展示的时间范围内 " + holderInfo.position + "   start=" +
                        holderInfo.startTime + "  end= " + holderInfo.endtime + "   now=" + now);
            }
        }
        return false;
    }

    /**
     * Takes the file name from the "filename" entry that MD5Parser produces for the original URL.
     * It looks for that file under PATH_CACHE_HOLDER_AD, in a subdirectory named by the position's
     * string form. Returns null when the URL or position is missing, no file name comes back, or
     * the file does not exist.
     */
    private String getCachedFilePath(MojiAdPosition position, String imageOriginalUrl) {
        if (!TextUtils.isEmpty(imageOriginalUrl) && position != null) {
            Map map = new MD5Parser().parse(imageOriginalUrl);
            if (null != map && map.containsKey("filename")) {
                String filename = (String) map.get("filename");
                if (!TextUtils.isEmpty(filename)) {
                    File cachedImgFile = new File(AdUtil.PATH_CACHE_HOLDER_AD + position + FilePathUtil.FILE_URL_SEPARATOR + filename);
                    if (cachedImgFile.exists()) {
                        return cachedImgFile.getPath();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取本地打底广告
     *
     * @param iPosition 广告位
     * @param domestic  是否国内
     */
    public AdCommon getLocalAdHolder(AdCommonInterface.AdPosition iPosition, boolean domestic) {
        // A false argument does not clear a domestic flag set earlier, so this overload can only
        // widen eligibility.
        if (domestic) {
            domesticCity = true;
        }
        return getLocalAdHolder(iPosition);
    }

    /**
     * 获取本地打底数据
     */
    public AdCommon getLocalAdHolder(AdCommonInterface.AdPosition iPosition) {
        if (!domesticCity) {
            MJLogger.v("adcache", " 非国内城市，不展示打底广告 " + iPosition.name());
            return null;
        }
        boolean shuoldCacheHolder = AdDispatcher.checkShuoldCacheHolder(iPosition);
        if (!shuoldCacheHolder) {
            MJLogger.v("adcache", " 该广告位不支持打底广告 " + iPosition.name());
            return null;
        }
        if (new ProcessPrefer().getIsVip()) {
            //会员不展示打底广告
            MJLogger.v("adcache", "  会员不展示打底广告 " + iPosition.name());
            return null;
        }
        MojiAdPosition position = AdDispatcher.getMojiAdPosition(iPosition);
        if (position == null) {
            return null;
        }
        List<AdCommon> mCommonList = new CacheDbManager().getDataByAdPosition(position);
        if (mCommonList == null || mCommonList.isEmpty()) {
            return null;
        }

        //有效性检查
        List<AdCommon> validList = new ArrayList<>();
        for (AdCommon common : mCommonList) {
            // Each candidate is checked here, and a valid one is already rewritten to its local
            // file paths before it is collected.
            if (prepareCachedAd(common)) {
                validList.add(common);
            }
        }
        if (!validList.isEmpty()) {
            // Math.random is in [0,1), so the truncated product is always a valid index. With 3
            // valid ads and 0.7, 2.1 truncates to 2.
            int index = (int) (Math.random() * validList.size());
            return validList.get(index);
        }
        return null;
    }
}
