/*
 * Block page reply carrying a list of banners. Each Banner maps its JSON fields onto IBanner: path
 * as the image, h5_url as the jump target, type to choose between H5 and native, and native_param
 * to detect promotions.
 */
package com.dradenix.http.snsforum.entity;

import android.text.TextUtils;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 版块页的 banner
 */
public class BlockFlowResult extends MJBaseRespRc {
    public List<Banner> banner_list;

    public static class Banner implements IBanner, Serializable {
        public long id;
        public String path;
        public String title;
        /**
         * 跳转类型 0:原生界面；1:H5界面
         */
        public int type;
        public String native_param;
        public String h5_url;
        public String tag_name;
        public int participation_num;
        public int width;
        public int height;

        @Override
        public String getImageUrl() {
            return path;
        }

        @Override
        public String getJumpUrl() {
            return h5_url;
        }

        @Override
        public String getNativeParam() {
            return native_param;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getTag() {
            return tag_name;
        }

        @Override
        public int getParticipationNum() {
            return participation_num;
        }

        @Override
        public int width() {
            return width;
        }

        @Override
        public int height() {
            return height;
        }

        @Override
        public boolean isAd() {
            // Block banners are always content, never ads.
            return false;
        }

        @Override
        public boolean isH5() {
            // Only type 1 counts as H5; 0 and any other value are treated as native.
            return type == 1;
        }

        /**
         * Same rule as HomePageInfo.Banner: a native param containing "l6" opens a promotion.
         */
        @Override
        public boolean isPromotion() {
            // A null or empty param is never a promotion; otherwise contains matches anywhere in
            // the string, not only at the start.
            return !TextUtils.isEmpty(native_param) && native_param.contains("l6");
        }
    }
}
