/*
 * Classifies ad entries (AdCommon) and ad positions so that loading, caching and display code can
 * pick a path for each ad. Most helpers are tests over AdCommon fields such as adPositionStat,
 * partener, adStyle and the SDK ad object that matches the partner, or over fixed sets of
 * MojiAdPosition constants and ordinals. getMojiAdPosition turns an AdCommonInterface.AdPosition
 * into the MojiAdPosition that the other position tests take as input. iconToImage is the one
 * helper that changes its argument, filling imageInfo in place. The synchronized methods all lock
 * on the class, so they exclude one another but not the unsynchronized helpers.
 */
package com.dradenix.mjad.util;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.AdSkipParams;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.common.data.AdCacheGroupID;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields; the only state involved is the AdCommon objects that
 * callers pass in.
 */
public final class AdDispatcher {

    /**
     * Returns false only for an entry served by a third-party SDK whose partner ad object has not
     * arrived yet; every other entry counts as done, including null and non-SDK ones. For
     * PARTENER_GDT, adStyle 8 is checked against gdtMediaAd and every other style against
     * tencentAd, so a style-8 entry with only tencentAd set still reads as pending.
     */
    public static synchronized boolean checkAdCommonSDKDone(final AdCommon adCommon) {
        if (adCommon != null && adCommon.adPositionStat != null && adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adCommon.partener != null) {
            // For PARTENER_BAIDU the object needed is baiduAd, and for PARTENER_TOUTIAO it is
            // ttFeedAd; any other partner skips this test and ends at true.
            if ((ThirdAdPartener.PARTENER_GDT == adCommon.partener && ((adCommon.adStyle != 8 && adCommon.tencentAd == null) || (adCommon.adStyle == 8 && adCommon.gdtMediaAd == null))) ||
                    (ThirdAdPartener.PARTENER_BAIDU == adCommon.partener && adCommon.baiduAd == null) ||
                    (ThirdAdPartener.PARTENER_TOUTIAO == adCommon.partener && adCommon.ttFeedAd == null)) {
                // Logs the id and position of the pending entry before reporting it unfinished.
                MJLogger.v("zdxiconsdk", "    sdk  还未下载完成  " + (adCommon != null ? adCommon.id + "   " + adCommon.position : "") + "   ");
                return false;
            }
        }
        // Reached for null entries, non-SDK stats, a null or unlisted partner, and SDK entries
        // whose matching object is present.
        return true;
    }

    /**
     * Returns true for exactly two positions, the fifteen-day top banner and the front-page
     * bottom; null and every other position give false.
     */
    public static synchronized boolean checkDoDarkAboveImage(final MojiAdPosition mojiAdPosition) {
        if (mojiAdPosition == null) {
            return false;
        }
        switch (mojiAdPosition) {
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                return true;
            default:
                return false;
        }
    }

    /**
     * An entry counts as an SDK ad only when it has SDK priority, a partner, and non-empty appId
     * and adRequeestId. Unlike checkAdCommonSDKDone, it does not check whether the partner's ad
     * object has loaded.
     */
    public static boolean checkIsSDKAd(AdCommon adCommon) {
        if (adCommon == null) {
            return false;
        }
        return adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adCommon.partener != null && !TextUtils.isEmpty(adCommon.appId) && !TextUtils.isEmpty(adCommon.adRequeestId);
    }

    /**
     * 判断广告位是否走统一出价
     */
    public static boolean checkPositionLoadAdWithBidPrice(MojiAdPosition position) {
        // Null is treated as not bid-priced, so getBidPriceAdArray can pass an entry's position
        // straight in without its own null check.
        if (position == null) {
            return false;
        }
        // To put a position into bidding, add a case label above the shared return true; any
        // constant that is not listed falls to false.
        switch (position) {
            case POS_WEATHER_FRONT_PAGE_MIDDLE://首页触底
            case POS_WEATHER_FRONT_PAGE_BOTTOM: //落地页
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER://15日详情
            case POS_BELOW_CITY_SELECTION://城市索引
            case POS_LIVE_DETAIDLS://生活指数
            case POS_LOWER_DAILY_DETAILS://日详情
            case POS_TIME_SCENE_DETAIL_ICON://时刻详情
            case POS_FEED_TOP_BANNER: //猫眼顶部banner
            case POS_MY_PAGE_OPERATE_BANNER: //个人中心运营位
            case POS_HOME_INDEX_WORD_LINK: //首页
            case POS_FEED_STREAM_MIDDLE_ARTICLE: //文章流插入

            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER://24详情
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON://15日详情Icon

            case POS_FRONT_PAGE_UNDER_WORD_LINK: //首页底部文字链
            case POS_FRONT_PAGE_FEED_STREAM_TOP: //首页底部-FEED流-上方
            case POS_FRONT_PAGE_FEED_STAY_CORD: //首页底部-FEED流-插入
                return true;
            default:
                return false;
        }
    }

    /**
     * Only entries with self priority or third-API priority qualify, and they also need adStyle 8,
     * a videoInfo and videoType 0; SDK-priority entries never qualify.
     */
    public synchronized static boolean checkPreloadVideo(AdCommon adCommon) {
        return adCommon != null && (adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY)
                && adCommon.adStyle == 8 && adCommon.videoInfo != null && adCommon.videoType == 0;
    }

    /**
     * Null or empty input returns true at once. For a non-empty list, each entry goes through
     * checkAdCommonSDKDone, which logs any SDK entry still waiting. Those results are not
     * combined, so the method returns true in every path.
     */
    public static synchronized boolean checkSDKDone(List<AdCommon> intelligentAdCommons) {
        if (intelligentAdCommons == null) {
            return true;
        }
        if (intelligentAdCommons.size() == 0) {
            return true;
        }
        for (int index = 0; index < intelligentAdCommons.size(); index++) {
            AdCommon adCommon = intelligentAdCommons.get(index);
            checkAdCommonSDKDone(adCommon);
        }
        return true;
    }

    /**
     * Takes AdCommonInterface.AdPosition, not MojiAdPosition, so callers holding a MojiAdPosition
     * cannot pass it directly. Ten positions answer true; null and any other position answer
     * false.
     */
    public static boolean checkShuoldCacheHolder(AdCommonInterface.AdPosition position) {
        if (position == null) {
            return false;
        }
        // 猫眼、详情、首页触底、逛铺子图标、语音播报上下，15日详情
        return position == AdCommonInterface.AdPosition.POS_FEED_STREAM_MIDDLE_ARTICLE
                || position == AdCommonInterface.AdPosition.POS_LOWER_DAILY_DETAILS
                || position == AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM
                || position == AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE
                || position == AdCommonInterface.AdPosition.POS_DISCOUNT_ENTRY
                || position == AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE
                || position == AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER
                || position == AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE
                || position == AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER
                || position == AdCommonInterface.AdPosition.POS_BELOW_CITY_SELECTION;
    }

    /**
     * Matches by ordinal, so the result depends on the declaration order of MojiAdPosition;
     * inserting or moving a constant ahead of these ordinals changes which positions answer true.
     */
    public synchronized static boolean checkTransIconInfo(MojiAdPosition position) {
        if (position == null) {
            return false;
        }
        // 按广告位枚举序号匹配
        int ordinal = position.ordinal();
        // First set: ordinals 64 to 67, 69 and 75 return true. This switch has no default, so any
        // other ordinal drops through to the second switch.
        switch (ordinal) {
            case 64:
            case 65:
            case 66:
            case 67:
            case 69:
            case 75:
                return true;
        }
        // Second set: ordinals 22 to 27, 53 and 70. Together the two switches accept fourteen
        // ordinals; for example, 68 misses both and returns false, while 70 misses the first and
        // matches the second.
        switch (ordinal) {
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 53:
            case 70:
                return true;
            default:
                return false;
        }
    }

    //广告列表的展示类型
    public static int getAdFragmentType(AdCommon adCommon) {
        // Three outcomes: 0 for a null entry, -1 when adStyle is 11, and -2 for any other style,
        // so a result of 0 tells a missing entry apart from a real one.
        if (adCommon == null) {
            return 0;
        }
        if (adCommon.adStyle == 11) {
            return -1;
        }
        return -2;
    }

    /**
     * 获取一个广告列表中所有需要走统一出价的位置
     * 为了兼容之前的数据，仅当列表中至少有两条广告时，进入列表判断
     */
    public static synchronized ArrayList<Integer> getBidPriceAdArray(List<AdCommon> mAdCommonList) {
        // Returns a new list of the indexes of entries whose position uses bidding. With fewer
        // than two entries the list stays empty, even when the single entry qualifies. For
        // example, positions front-page middle, splash and lower daily details give [0, 2].
        ArrayList<Integer> result = new ArrayList<>();
        if (mAdCommonList == null || mAdCommonList.size() < 2) {
            return result;
        }
        for (int i = 0; i < mAdCommonList.size(); i++) {
            // Each element must be non-null, because its position field is read directly; a null
            // position is accepted and simply not added.
            if (checkPositionLoadAdWithBidPrice(mAdCommonList.get(i).position)) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Maps ordinals to cache groups. Null and every unlisted ordinal fall to GROUP_DEFAULT, and
     * because ordinals are used, reordering MojiAdPosition changes the grouping.
     */
    public static synchronized AdCacheGroupID getGroupIdByPos(MojiAdPosition mojiAdPosition) {
        if (mojiAdPosition == null) {
            return AdCacheGroupID.GROUP_DEFAULT;
        }
        // 按广告位枚举序号分组
        switch (mojiAdPosition.ordinal()) {
            // Ordinals 8 and 9 form GROUP_3 here and group 2 in getHolderAdPositionGroup, while 29
            // is GROUP_1 here and also group 2 there, so the two tables do not line up one to one.
            case 8:
            case 9:
                return AdCacheGroupID.GROUP_3;
            case 29:
            case 40:
            case 41:
            case 43:
                return AdCacheGroupID.GROUP_1;
            case 20:
            case 21:
            case 52:
            case 58:
                return AdCacheGroupID.GROUP_2;
            case 60:
                return AdCacheGroupID.GROUP_4;
            default:
                break;
        }
        return AdCacheGroupID.GROUP_DEFAULT;
    }

    /**
     * Picks the field that getHolderImgUrlByAdCommon reads: 1 means iconInfo, 2 means imageInfo,
     * and 0 means neither. Null maps to 0, as does any unlisted ordinal.
     */
    public static int getHolderAdPositionGroup(MojiAdPosition adPosition) {
        if (adPosition == null) {
            return 0;
        }
        // 按广告位枚举序号分组
        switch (adPosition.ordinal()) {
            // Group 2, read from imageInfo: ordinals 8, 9, 13, 16, 29 and 63.
            case 8:
            case 9:
            case 13:
            case 16:
            case 29:
            case 63:
                return 2;
            // Group 1, read from iconInfo: ordinals 4, 5, 6 and 11.
            case 4:
            case 5:
            case 6:
            case 11:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Returns the URL from the field chosen by the position's group. It returns null when the
     * entry, its position, the chosen field or its URL is missing, or when the group is 0. For
     * example, an entry at ordinal 11 with iconInfo.iconUrl set returns that icon URL even if
     * imageInfo is also filled.
     */
    public static String getHolderImgUrlByAdCommon(AdCommon adCommon) {
        if (adCommon == null || adCommon.position == null) {
            return null;
        }
        // The group is looked up first; each log below names the position, so an empty field can
        // be traced back to the group that asked for it.
        int holderAdPosition = getHolderAdPositionGroup(adCommon.position);
        if (holderAdPosition == 1) {
            if (adCommon.iconInfo == null || TextUtils.isEmpty(adCommon.iconInfo.iconUrl)) {
                MJLogger.v("zdxcache", "   广告位 " + adCommon.position + "  是icon类型 iconinfo为空");
                return null;
            } else {
                return adCommon.iconInfo.iconUrl;
            }
        } else if (holderAdPosition == 2) {
            if (adCommon.imageInfo == null || TextUtils.isEmpty(adCommon.imageInfo.imageUrl)) {
                MJLogger.v("zdxcache", "   广告位 " + adCommon.position + "  是image类型 imageinfo为空");
                return null;
            } else {
                return adCommon.imageInfo.imageUrl;
            }
        }
        return null;
    }

    //获取自适应信息流广告的高度
    public static int getMaxHeightPx(MojiAdPosition mojiAdPosition, int maxHeight) {
        // Only the message-board and short-video positions use the caller's maxHeight, returned as
        // given with no dp conversion. Null and every other position get 150 dp converted to
        // pixels.
        if (mojiAdPosition == null) {
            return DeviceTool.dp2px(150);
        }
        switch (mojiAdPosition) {
            case POS_MESSAGE_BOARD:
            case POS_SHORT_VIDEO:
                return maxHeight;
        }
        return DeviceTool.dp2px(150);
    }

    /**
     * Returns a height for a given width: square for message board and short video, 16:9 for the
     * two feed-stream positions, and a fixed 300 for null or any other position, whatever the
     * width.
     */
    public static int getMaxHeightWithAdPosition(MojiAdPosition position, int adWidth) {
        //通用模式的广告大图高度设置为300
        //不希望某个广告位的宽高过长，这里做宽高限制
        if (position == null) {
            return 300;
        }
        switch (position) {
            case POS_MESSAGE_BOARD:
            case POS_SHORT_VIDEO:
                return adWidth;
            case POS_FEED_STREAM_INFORMATION:
            case POS_FEED_STREAM_DETAILS:
                // adWidth * 9 is an int product, then divided by 16f and truncated by the cast. A
                // width of 720 gives 6480 / 16 = 405, and 721 gives 6489 / 16 = 405.56, which is
                // cut down to 405.
                return (int) (adWidth * 9 / 16f);
            default:
                return 300;
        }
    }

    /**
     * Maps each AdCommonInterface.AdPosition to the MojiAdPosition of the same name. Null input
     * and any constant without a case return null; the MojiAdPosition tests in this class accept
     * null and fall back to false, 0 or a default value.
     */
    public static MojiAdPosition getMojiAdPosition(AdCommonInterface.AdPosition adPosition){
       if(adPosition == null){
           return null;
       }
       MojiAdPosition mojiAdPosition;
        switch (adPosition) {
            case POS_SPLASH:
                mojiAdPosition = MojiAdPosition.POS_SPLASH;
                break;
            case POS_INDEX_ARTICLE_UPPER_BANNER:
                mojiAdPosition = MojiAdPosition.POS_INDEX_ARTICLE_UPPER_BANNER;
                break;
            case POS_INDEX_ARTICLE_RECOMMENDATION:
                mojiAdPosition = MojiAdPosition.POS_INDEX_ARTICLE_RECOMMENDATION;
                break;
            case POS_LOCK_SCREEN_STREAM:
                mojiAdPosition = MojiAdPosition.POS_LOCK_SCREEN_STREAM;
                break;
            case POS_NEW_WEATHER_BACKGROUND:
                mojiAdPosition = MojiAdPosition.POS_NEW_WEATHER_BACKGROUND;
                break;
            case POS_WEATHER_BACKGROUND:
                mojiAdPosition = MojiAdPosition.POS_WEATHER_BACKGROUND;
                break;
            case POS_GAME_GATE:
                mojiAdPosition = MojiAdPosition.POS_GAME_GATE;
                break;
            case POS_WEATHER_TOP_ICON:
                mojiAdPosition = MojiAdPosition.POS_WEATHER_TOP_ICON;
                break;
            case POS_DISCOUNT_ENTRY:
                mojiAdPosition = MojiAdPosition.POS_DISCOUNT_ENTRY;
                break;
            case POS_VOICE_BROADCAST_ABOVE:
                mojiAdPosition = MojiAdPosition.POS_VOICE_BROADCAST_ABOVE;
                break;
            case POS_SHARE_ENTRANCE:
                mojiAdPosition = MojiAdPosition.POS_SHARE_ENTRANCE;
                break;
            case POS_VOICE_BROADCAST_UNDER:
                mojiAdPosition = MojiAdPosition.POS_VOICE_BROADCAST_UNDER;
                break;
            case POS_WEATHER_FRONT_PAGE_TOP:
                mojiAdPosition = MojiAdPosition.POS_WEATHER_FRONT_PAGE_TOP;
                break;
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
                mojiAdPosition = MojiAdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
                break;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
                mojiAdPosition = MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER;
                break;
            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                mojiAdPosition = MojiAdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER;
                break;
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                mojiAdPosition = MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
                break;
            case POS_WEATHER_HOME_INDEX_ENTRY:
                mojiAdPosition = MojiAdPosition.POS_WEATHER_HOME_INDEX_ENTRY;
                break;
            case POS_DRESS_ASSISTANT:
                mojiAdPosition = MojiAdPosition.POS_DRESS_ASSISTANT;
                break;
            case POS_BELOW_CITY_SELECTION:
                mojiAdPosition = MojiAdPosition.POS_BELOW_CITY_SELECTION;
                break;
            case POS_MESSAGE_BOTTOM:
                mojiAdPosition = MojiAdPosition.POS_MESSAGE_BOTTOM;
                break;
            case POS_MESSAGE_BOARD:
                mojiAdPosition = MojiAdPosition.POS_MESSAGE_BOARD;
                break;
            case POS_LIVE_DETAILS_BOTTOM:
                mojiAdPosition = MojiAdPosition.POS_LIVE_DETAILS_BOTTOM;
                break;
            case POS_DRESSING_INDEX:
                mojiAdPosition = MojiAdPosition.POS_DRESSING_INDEX;
                break;
            case POS_LOWER_DAILY_DETAILS:
                mojiAdPosition = MojiAdPosition.POS_LOWER_DAILY_DETAILS;
                break;
            case POS_LIVE_DETAIDLS:
                mojiAdPosition = MojiAdPosition.POS_LIVE_DETAIDLS;
                break;
            case POS_INDEX_H5_BELOW:
                mojiAdPosition = MojiAdPosition.POS_INDEX_H5_BELOW;
                break;
            case POS_LITTLE_INK_SISTER_TIPS:
                mojiAdPosition = MojiAdPosition.POS_LITTLE_INK_SISTER_TIPS;
                break;
            case POS_AIR_INDEX_REVIEW_LIST:
                mojiAdPosition = MojiAdPosition.POS_AIR_INDEX_REVIEW_LIST;
                break;
            case POS_TIME_SCENE_BANNER_TOP:
                mojiAdPosition = MojiAdPosition.POS_TIME_SCENE_BANNER_TOP;
                break;
            case POS_SHORT_VIDEO:
                mojiAdPosition = MojiAdPosition.POS_SHORT_VIDEO;
                break;
            case POS_TIME_SCENE_ICON:
                mojiAdPosition = MojiAdPosition.POS_TIME_SCENE_ICON;
                break;
            case POS_TIME_CITY_CLASSIFCATION:
                mojiAdPosition = MojiAdPosition.POS_TIME_CITY_CLASSIFCATION;
                break;
            case POS_TIME_SCENE_BANNER_BOTTOM:
                mojiAdPosition = MojiAdPosition.POS_TIME_SCENE_BANNER_BOTTOM;
                break;
            case POS_TIME_VIEW_COMMENTS_LIST:
                mojiAdPosition = MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST;
                break;
            case POS_THEMATIC_COMMENT_BANNER:
                mojiAdPosition = MojiAdPosition.POS_THEMATIC_COMMENT_BANNER;
                break;
            case POS_TIME_VIEW_COMMENTS_LIST_NEW:
                mojiAdPosition = MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST_NEW;
                break;
            case POS_MY_PAGE_DYNAMIC_MENU:
                mojiAdPosition = MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU;
                break;
            case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                mojiAdPosition = MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO;
                break;
            case POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT:
                mojiAdPosition = MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT;
                break;
            case POS_MY_PAGE_DYNAMIC_MENU_RELAX:
                mojiAdPosition = MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_RELAX;
                break;
            case POS_MY_PAGE_DYNAMIC_MENU_GAME:
                mojiAdPosition = MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_GAME;
                break;
            case POS_MY_PAGE_DYNAMIC_MENU_LOCAL:
                mojiAdPosition = MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL;
                break;
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
                mojiAdPosition = MojiAdPosition.POS_FEED_STREAM_MIDDLE_ARTICLE;
                break;
            case POS_FEED_STREAM_DETAILS:
                mojiAdPosition = MojiAdPosition.POS_FEED_STREAM_DETAILS;
                break;
            case POS_TAB_PAGE:
                mojiAdPosition = MojiAdPosition.POS_TAB_PAGE;
                break;
            case POS_DISCOURSE_DARD:
                mojiAdPosition = MojiAdPosition.POS_DISCOURSE_DARD;
                break;
            case POS_DRESS_ASSISTANT_CARD_ONE:
                mojiAdPosition = MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE;
                break;
            case POS_DRESS_ASSISTANT_CARD_TWO:
                mojiAdPosition = MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO;
                break;
            case POS_DRESS_ASSISTANT_CARD_THREE:
                mojiAdPosition = MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE;
                break;
            case POS_DISPLAY_WINDOW_CARD:
                mojiAdPosition = MojiAdPosition.POS_DISPLAY_WINDOW_CARD;
                break;
            case POS_AIR_INDEX_MIDDLE_BANNER:
                mojiAdPosition = MojiAdPosition.POS_AIR_INDEX_MIDDLE_BANNER;
                break;
            case POS_FEED_STREAM_INFORMATION:
                mojiAdPosition = MojiAdPosition.POS_FEED_STREAM_INFORMATION;
                break;
            case POS_FEED_ARTICLE_STREAM:
                mojiAdPosition = MojiAdPosition.POS_FEED_ARTICLE_STREAM;
                break;
            case POS_BLOCKING_TAB_MY_PAGE:
                mojiAdPosition = MojiAdPosition.POS_BLOCKING_TAB_MY_PAGE;
                break;
            case POS_DISASTER_SPECIAL_BLOCKING:
                mojiAdPosition = MojiAdPosition.POS_DISASTER_SPECIAL_BLOCKING;
                break;
            case POS_BLOCKING_TAB_HOME_PAGE:
                mojiAdPosition = MojiAdPosition.POS_BLOCKING_TAB_HOME_PAGE;
                break;
            case POS_BLOCKING_TAB_TIME_PAGE:
                mojiAdPosition = MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE;
                break;
            case POS_ASSIST_REPLACE:
                mojiAdPosition = MojiAdPosition.POS_ASSIST_REPLACE;
                break;
            case POS_AVATAR_SUIT_CLOTHES:
                mojiAdPosition = MojiAdPosition.POS_AVATAR_SUIT_CLOTHES;
                break;
            case POS_WEATHER_INDEX_COLOR_EGG:
                mojiAdPosition = MojiAdPosition.POS_WEATHER_INDEX_COLOR_EGG;
                break;
            case POS_MY_PAGE_OPERATE_BANNER:
                mojiAdPosition = MojiAdPosition.POS_MY_PAGE_OPERATE_BANNER;
                break;
            case POS_FEED_TOP_BANNER:
                mojiAdPosition = MojiAdPosition.POS_FEED_TOP_BANNER;
                break;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON:
                mojiAdPosition = MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON;
                break;
            case POS_TIME_SCENE_DETAIL_ICON:
                mojiAdPosition = MojiAdPosition.POS_TIME_SCENE_DETAIL_ICON;
                break;
            case POS_FEED_STREAM_FLOTAGE_ICON:
                mojiAdPosition = MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON;
                break;
            case POS_HOME_INDEX_WORD_LINK: //首页
                mojiAdPosition = MojiAdPosition.POS_HOME_INDEX_WORD_LINK;
                break;
            case POS_FRONT_PAGE_UNDER_WORD_LINK: //首页
                mojiAdPosition = MojiAdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK;
                break;
            case POS_FRONT_PAGE_FEED_STREAM_TOP: //首页
                mojiAdPosition = MojiAdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP;
                break;
            case POS_FRONT_PAGE_FEED_STAY_CORD: //首页
                mojiAdPosition = MojiAdPosition.POS_FRONT_PAGE_FEED_STAY_CORD;
                break;
            // Any AdCommonInterface.AdPosition constant not listed above maps to null rather than
            // throwing.
            default:
                mojiAdPosition = null;
                break;
        }
        return mojiAdPosition;
    }

    /**
     * Builds a new AdSkipParams from the click data, copying field by field; null input gives
     * null. clickStaticsUrl is stored as clickMonitoringConnection, the one field whose name
     * changes in the copy.
     */
    public static AdSkipParams getSkipParamsFromAd(final MojiClickData extraData) {
        if (extraData == null) {
            return null;
        }
        AdSkipParams skipParams = new AdSkipParams();
        skipParams.skipType = extraData.skipType;
        skipParams.sdkType = extraData.sdkType;
        skipParams.openType = extraData.openType;
        skipParams.clickUrl = extraData.clickUrl;
        skipParams.weChatMiniProgram = extraData.weChatMiniProgram;
        skipParams.clickMonitoringConnection = extraData.clickStaticsUrl;
        skipParams.position = extraData.position;
        return skipParams;
    }

    /**
     * Changes the entry in place and returns the same object. Entries with no iconInfo, position
     * or adPositionStat come back untouched, even on the floating-icon path, which reads
     * bannerImage rather than iconInfo.
     */
    public static synchronized AdCommon iconToImage(AdCommon adCommon) {
        if (adCommon == null || adCommon.iconInfo == null || adCommon.position == null || adCommon.adPositionStat == null) {
            return adCommon;
        }
        switch (adCommon.position) {
            case POS_FEED_STREAM_FLOTAGE_ICON:
                // The floating feed icon under SDK priority takes its imageInfo from bannerImage
                // (id, URL, width and height), but only when the banner URL is non-empty;
                // otherwise any existing imageInfo stays as it was.
                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adCommon.bannerImage != null && !TextUtils.isEmpty(adCommon.bannerImage.imageUrl)) {
                    AdImageInfo imageInfo = new AdImageInfo();
                    imageInfo.imageId = adCommon.bannerImage.imageId;
                    imageInfo.imageUrl = adCommon.bannerImage.imageUrl;
                    imageInfo.width = adCommon.bannerImage.width;
                    imageInfo.height = adCommon.bannerImage.height;
                    adCommon.imageInfo = imageInfo;
                }
                break;
            // For the twenty-four-hour top banner, both third-API and SDK priority copy iconInfo
            // into a fresh imageInfo, replacing any earlier one; other stats leave imageInfo
            // alone.
            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY) {
                    AdImageInfo imageInfo = new AdImageInfo();
                    imageInfo.imageId = adCommon.iconInfo.iconId;
                    imageInfo.imageUrl = adCommon.iconInfo.iconUrl;
                    imageInfo.width = adCommon.iconInfo.width;
                    imageInfo.height = adCommon.iconInfo.height;
                    adCommon.imageInfo = imageInfo;
                } else if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    AdImageInfo imageInfo = new AdImageInfo();
                    imageInfo.imageId = adCommon.iconInfo.iconId;
                    imageInfo.imageUrl = adCommon.iconInfo.iconUrl;
                    imageInfo.width = adCommon.iconInfo.width;
                    imageInfo.height = adCommon.iconInfo.height;
                    adCommon.imageInfo = imageInfo;
                }
                break;
            // Every other position comes back unchanged.
            default:
        }
        return adCommon;
    }

    /**
     * Treats a URL as an app download when it ends with ".apk" or contains the download= marker
     * string anywhere. The suffix check is case-sensitive and exact, so an .apk path followed by a
     * query string matches only through the marker. An empty or null URL gives false.
     */
    public static boolean isDownloadApp(String adUrl) {
        if (TextUtils.isEmpty(adUrl)) {
            return false;
        }
        return adUrl.endsWith(".apk") || adUrl.contains("download=MJWeather");
    }

    //判断返回验证的广告是否是广点通类型
    public static synchronized boolean isGDTSDKLoadedVilid(AdCommon adCommon) {
        // Where checkAdCommonSDKDone defaults to true, this defaults to false. It answers true
        // only for a PARTENER_GDT entry under SDK priority whose style-matched object is present:
        // gdtMediaAd for adStyle 8, tencentAd otherwise.
        if (adCommon != null && adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adCommon.partener == ThirdAdPartener.PARTENER_GDT) {
            return (adCommon.adStyle == 8 && adCommon.gdtMediaAd != null) || (adCommon.adStyle != 8 && adCommon.tencentAd != null);
        }
        return false;
    }

    //判断广点通，百度 SDK广告是否已经加载成功
    public static synchronized boolean isSDKLoadedVilid(AdCommon adCommon) {
        // Uses the same partner-to-object table as checkAdCommonSDKDone but without its
        // SDK-priority and null-partner guards, so an entry with a null partner or one outside the
        // three listed passes as loaded. The argument itself must be non-null, because partener is
        // read before any check.
        if ((ThirdAdPartener.PARTENER_GDT == adCommon.partener && ((adCommon.adStyle != 8 && adCommon.tencentAd == null) || (adCommon.adStyle == 8 && adCommon.gdtMediaAd == null))) ||
                (ThirdAdPartener.PARTENER_BAIDU == adCommon.partener && adCommon.baiduAd == null) ||
                (ThirdAdPartener.PARTENER_TOUTIAO == adCommon.partener && adCommon.ttFeedAd == null)) {
            MJLogger.v("zdxiconsdk", "    sdk  还未下载完成  " + (adCommon != null ? adCommon.id : "") + "   ");
            return false;
        }
        return true;
    }

    /**
     * Accepts the params only when clickUrl is non-empty. The OPEN_MINI_PROGRAM open type also
     * needs a weChatMiniProgram with a non-empty miniProgramUserName, while other open types need
     * nothing beyond clickUrl.
     */
    public static boolean isVilidOpenTypeParam(AdSkipParams adSkipParams) {
        if (adSkipParams == null) {
            return false;
        }
        if (TextUtils.isEmpty(adSkipParams.clickUrl)) {
            return false;
        }
        if (adSkipParams.openType == MojiAdOpenType.OPEN_MINI_PROGRAM && (adSkipParams.weChatMiniProgram == null || TextUtils.isEmpty(adSkipParams.weChatMiniProgram.miniProgramUserName))) {
            return false;
        }
        return true;
    }

}
