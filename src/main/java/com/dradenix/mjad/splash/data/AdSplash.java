/*
 * Adds a decoded bitmap and a list of shake items to a video splash, and checks whether its
 * material is ready. checkLocalFileValid fills in a missing md5 and file path, then requires each
 * file to exist and match its md5. checkShakeBitmap requires the decoded bitmaps to still be
 * usable. Both return false when the shake list is null or empty.
 */
package com.dradenix.mjad.splash.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AdSplash extends AdSplashVideo {
    public Bitmap bitmap;
    public List<AdSplashShakeInfo> adSplashShakeInfoList;
    public static final long serialVersionUID = 1L;

    public boolean checkLocalFileValid() {
        AdImageInfo imageInfo = this.imageInfo;
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.imageUrl)) {/***先检测下发的图片连接是否存在***/
            return false;
        }
        // The path and md5 are derived only when either is missing; once set, later calls reuse
        // them without parsing.
        if (TextUtils.isEmpty(this.filePath) || TextUtils.isEmpty(this.md5)) {
            // Only an API priority ad with a 32-character materialMD5 uses it directly, naming the
            // file after it plus the URL's suffix; every other case parses the image URL.
            if (this.adPositionStat != null && adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY
                    && !TextUtils.isEmpty(materialMD5) && materialMD5.length() == 32) { //摇一摇素材 API广告使用服务端下发的校验参数
                md5 = materialMD5;
                filePath = AdUtil.PATH_SPLASH_AD + materialMD5 + new MD5Parser().getFileSuffix(imageInfo.imageUrl);
                MJLogger.v("AdSplashRequestCallback1", " 摇一摇素材 API广告使用服务端下发的校验参数 MD5  " + md5 + "  文件名称- " + filePath);
            } else {
                Map<String, String> parseMap = new MD5Parser().parse(imageInfo.imageUrl);
                if (parseMap == null || !parseMap.containsKey("md5") || !parseMap.containsKey("filename")) {
                    return false;
                } else {
                    md5 = parseMap.get("md5");
                    filePath = AdUtil.PATH_SPLASH_AD + parseMap.get("filename");
                }
            }


            // Catches a parser that returns the keys with empty values.
            if (TextUtils.isEmpty(this.filePath) || TextUtils.isEmpty(md5)) {
                return false;
            }
        }

        File file = new File(filePath);
        if (!file.exists()) { //文件不存在为false
            return false;
        }
        if (!AdFileUtil.checkFilePassword(file, md5)) {
            return false;
        }

        // A null or empty shake list makes the whole ad invalid, even when the main file passes.
        if (adSplashShakeInfoList != null && !adSplashShakeInfoList.isEmpty()) {
            for (AdSplashShakeInfo adSplashShakeInfo : adSplashShakeInfoList) {
                if (adSplashShakeInfo == null || adSplashShakeInfo.getImageInfo() == null || TextUtils.isEmpty(adSplashShakeInfo.getImageInfo().imageUrl)) {
                    return false;
                }
                // Shake items get their path and md5 from their own URL the same way, stored back
                // on the item so later calls skip the parse.
                if (TextUtils.isEmpty(adSplashShakeInfo.getLocalFilePath()) || TextUtils.isEmpty(adSplashShakeInfo.getMd5())) {
                    final Map<String, String> parseMap = new MD5Parser().parse(adSplashShakeInfo.getImageInfo().imageUrl);
                    if (parseMap == null || !parseMap.containsKey("md5") || !parseMap.containsKey("filename")) {
                        return false;
                    } else {
                        adSplashShakeInfo.setMd5(parseMap.get("md5"));
                        adSplashShakeInfo.setLocalFilePath(AdUtil.PATH_SPLASH_AD + parseMap.get("filename"));
                    }
                    if (TextUtils.isEmpty(adSplashShakeInfo.getLocalFilePath())) {
                        return false;
                    }
                }
                File localShakeFile = new File(adSplashShakeInfo.getLocalFilePath());
                if (!localShakeFile.exists()) { //文件不存在为false
                    return false;
                }
                if (!AdFileUtil.checkFilePassword(localShakeFile, adSplashShakeInfo.getMd5())) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public boolean checkShakeBitmap() {
        // A recycled bitmap can no longer be drawn, so it counts as missing.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (adSplashShakeInfoList != null && !adSplashShakeInfoList.isEmpty()) {
            for (AdSplashShakeInfo adSplashShakeInfo : adSplashShakeInfoList) {
                if (adSplashShakeInfo == null || TextUtils.isEmpty(adSplashShakeInfo.getLocalFilePath())) {/***先检测文件路径是否存在***/
                    return false;
                }
                File localShakeFile = new File(adSplashShakeInfo.getLocalFilePath());
                if (!localShakeFile.exists() || adSplashShakeInfo.getLocalFileBitmap() == null|| adSplashShakeInfo.getLocalFileBitmap().isRecycled()) { /**文件路径是否存在Bitmap是否存在**/
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
