/*
 * Records statistics events for one ad record: it maps the record's ad position to a show, click
 * or close event tag and sends each event, with a monitoring JSON payload, to the shared
 * EventManager. A caller first stores the record with setAdInfo; the recordShow, recordClick,
 * recordClose and setClick calls then read that stored record, so they do nothing until a record
 * with a non-null position is set. Each record method resolves a tag through the matching position
 * switch (or the avatar-index lookup when the record is flagged as a replace-avatar ad), skips the
 * event when the tag is null, and otherwise builds the JSON and notifies the event manager with
 * the record id as the event key.
 */
package com.dradenix.mjad.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.mjad.base.data.MojiRecordData;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.IEVENT_TAG;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type parameter fixes which record subclass this controller holds; every field read in the
 * record methods comes from MojiRecordData or a subclass of it.
 */
public class AbsAdDataControl<T extends MojiRecordData> extends BaseAdControl {
    private static final String TAG = "AbsAdDataControl";
    /**
     * The current ad record that all record methods read; it is null until setAdInfo is called,
     * and while it is null every record method returns without sending anything.
     */
    protected T t;

    /**
     * Context captured by setClick just before a click is recorded: the clicked view's Activity
     * when there is one, otherwise the inherited mContext.
     */
    protected Context contextAd;
    /**
     * Set back to true by every setAdInfo call, so each newly stored record starts with this flag
     * on.
     */
    public boolean isNeedRecordShow = true;

    /**
     * Only forwards the context to BaseAdControl; no record is stored yet, so record calls made
     * before setAdInfo are no-ops.
     */
    public AbsAdDataControl(Context context) {
        super(context);
    }

    /**
     * Returns the record last passed to setAdInfo, or null if none was set.
     */
    public T getAdInfo() {
        return t;
    }

    /**
     * Looks up the click event tag for a position; positions with no click tag fall through the
     * switch and get null, which makes recordClick skip the event.
     */
    protected IEVENT_TAG getClickTagFromPos(MojiAdPosition mPos) {

        // Switching on a null enum throws NullPointerException, so mPos must be non-null;
        // recordClick checks t.position before calling.
        switch (mPos) {
            case POS_SPLASH:
                return EVENT_TAG.NEW_AD_SPLASH_CLICK;
            case POS_WEATHER_TOP_ICON:
                return EVENT_TAG.NEW_AD_WEATHER_LOGO_CLICK;

            case POS_WEATHER_BACKGROUND:
                return EVENT_TAG.NEW_AD_WEATHER_BG_TAG_CLICK;

            case POS_GAME_GATE:
                return EVENT_TAG.NEW_AD_GAME_FEED_CLICK;
            case POS_VOICE_BROADCAST_ABOVE:
                return EVENT_TAG.NEW_AD_WEATHER_VOICE_UP_CLICK;
            case POS_DISCOUNT_ENTRY:
                return EVENT_TAG.NEW_AD_WEATHER_CORNER_CLICK;

            case POS_SHARE_ENTRANCE:
                return EVENT_TAG.NEW_AD_SHARE_DOWN_CLICK;
            case POS_VOICE_BROADCAST_UNDER:
                return EVENT_TAG.NEW_AD_WEATHER_VOICE_DOWN_CLICK;
            case POS_WEATHER_FRONT_PAGE_TOP:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER1_CLICK;
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER2_CLICK;
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER3_CLICK;
            case POS_WEATHER_HOME_INDEX_ENTRY:
                return EVENT_TAG.NEW_AD_WEATHER_INDEX_CLICK;
            case POS_BELOW_CITY_SELECTION:
                return EVENT_TAG.NEW_AD_LEFTDRAWERBOTTOM_CLICK;
            case POS_LIVE_DETAILS_BOTTOM:
                return EVENT_TAG.NEW_AD_LIVEDETAILS_CLICK;
            case POS_MESSAGE_BOTTOM:
                return EVENT_TAG.NEWS_AD_WEATHER_ENTRANCE_CK;
            case POS_DRESSING_INDEX:
                return EVENT_TAG.NEW_AD_DAILYDETAILS_CLOTHES_CLICK;
            case POS_LOWER_DAILY_DETAILS:
                return EVENT_TAG.NEW_AD_DAILYDETAILS_VIEW_CLICK;
            case POS_LIVE_DETAIDLS:
                return EVENT_TAG.NEW_AD_WEATHER_DETAIL_CLICK;

            case POS_AIR_INDEX_MIDDLE_BANNER:
                return EVENT_TAG.NEW_AD_WEATHER_AIR_BANNER_CLICK;
            case POS_TIME_SCENE_BANNER_TOP:
                return EVENT_TAG.NEW_AD_LIVEVIEW_TOP_CLICK;
            case POS_SHORT_VIDEO:
                return EVENT_TAG.NEW_AD_WEAHTER_SHORTVIEW_CLICK;
            case POS_TIME_SCENE_ICON:
                return EVENT_TAG.NEW_AD_LIVEVIEW_ICON_CLICK;
            case POS_TIME_CITY_CLASSIFCATION:
                return EVENT_TAG.NEW_AD_LIVEVIEW_CITY_CATALOG_CLICK;
            case POS_TIME_SCENE_BANNER_BOTTOM:
                return EVENT_TAG.NEW_AD_LIVEVIEW_BOTTOM_BANNER_CLICK;
            case POS_TIME_VIEW_COMMENTS_LIST:
                return EVENT_TAG.NEW_AD_LIVEVIEW_COMMENT_CLICK;
            case POS_THEMATIC_COMMENT_BANNER:
                return EVENT_TAG.NEW_AD_LIVEVIEW_SUBJECT_COMMENT_CLICK;
            case POS_TIME_VIEW_COMMENTS_LIST_NEW:
                return EVENT_TAG.NEW_AD_LIVEVIEW_COMMENTING_CLICK;
            case POS_MY_PAGE_DYNAMIC_MENU:
                return EVENT_TAG.NEW_AD_ME_MENU1_CLICK;
            case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                return EVENT_TAG.NEW_AD_ME_MENU2_LIFE_CLICK;
            case POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT:
                return EVENT_TAG.NEW_AD_ME_MENU2_ENTERTAINMENT_CLICK;
            case POS_MY_PAGE_DYNAMIC_MENU_RELAX:
                return EVENT_TAG.NEW_AD_ME_MENU2_CASUAL_CLICK;
            case POS_MY_PAGE_DYNAMIC_MENU_GAME:
                return EVENT_TAG.NEW_AD_ME_MENU2_GAME_CLICK;
            case POS_MY_PAGE_DYNAMIC_MENU_LOCAL:
                return EVENT_TAG.NEW_AD_WEATHER_MYPAGE_SERVICE_CLICK;
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
                return EVENT_TAG.NEW_AD_FEEDSCOMMENT_CLICK;
            case POS_DISPLAY_WINDOW_CARD:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_TAG_CLICK;
            case POS_DRESS_ASSISTANT_CARD_ONE:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD1_CLICK;
            case POS_DRESS_ASSISTANT_CARD_TWO:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD2_CLICK;
            case POS_DRESS_ASSISTANT_CARD_THREE:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD3_CLICK;
            case POS_FEED_STREAM_DETAILS:
                return EVENT_TAG.NEW_AD_WEAHTER_FEED2RECOMMEND_CLICK;
            case POS_FEED_STREAM_INFORMATION:
                return EVENT_TAG.AD_NEW_FEED2_MESSAGE_CLICK;
            case POS_FEED_ARTICLE_STREAM:
                return EVENT_TAG.NEW_AD_FEEDSDETAIL_RECOMMEND_CLICK;
            case POS_INDEX_ARTICLE_UPPER_BANNER:
                return EVENT_TAG.NEW_AD_INDEX_BANNER_CLICK;
            case POS_INDEX_ARTICLE_RECOMMENDATION:
                return EVENT_TAG.NEW_AD_INDEX_MESSAGE_CLICK;
            case POS_AVATAR_SUIT_CLOTHES_ATTIRE:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_BODY_CLICK;
            case POS_AVATAR_SUIT_CLOTHES_PROPS:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_PROP_CLICK;
            case POS_AVATAR_SUIT_CLOTHES_CARD:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_CARD1_CLICK;
            case POS_WEATHER_INDEX_COLOR_EGG:
                return EVENT_TAG.NEW_AD_WEATHER_EGG_CLICK;
            case POS_MY_PAGE_OPERATE_BANNER:
                return EVENT_TAG.MAIN_AD_ME_OPERATION_CK;
            case POS_FEED_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_FEED_TOP_CK;
            case POS_NEW_WEATHER_BACKGROUND:
                // Some tags come from EVENT_TAG2 rather than EVENT_TAG; both are returned through
                // the IEVENT_TAG interface, so callers do not need to know which class a tag
                // belongs to.
                return EVENT_TAG2.MAIN_AD_WEATHER_BGANDEGG_CK;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_WEATHER_BANNER3_CK;
            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_WEATHER_24HOURWORD_CK;
            case POS_MESSAGE_BOARD:
                return EVENT_TAG2.MAIN_AD_NOTIFICATION_FLOW_CK;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON:
                return EVENT_TAG2.MAIN_AD_15DAYS_CK;
            case POS_TIME_SCENE_DETAIL_ICON:
                return EVENT_TAG2.MAIN_AD_LIVEVIEW_ICON_CK;
            case POS_FEED_STREAM_FLOTAGE_ICON:
                return EVENT_TAG2.MAIN_AD_FEED_FLOAT_CK;
            case POS_HOME_INDEX_WORD_LINK:
                return EVENT_TAG2.MAIN_AD_LIFE_SCROLLINGTEXT_CK;
            case POS_FRONT_PAGE_UNDER_WORD_LINK:
                return EVENT_TAG2.MAIN_AD_HOMEWEATHER_SHORTUNDER_CK;
            case POS_FRONT_PAGE_FEED_STREAM_TOP:
                return EVENT_TAG2.MAIN_AD_FEED_TOPBANNER_CK;
            case POS_FRONT_PAGE_FEED_STAY_CORD:
                return EVENT_TAG2.MAIN_AD_FEED_PUSH_CK;
        }


        // Reached for any position without a case above, for example POS_TAB_PAGE, which has a
        // show tag but no click tag.
        return null;

    }

    /**
     * Close tags exist for fewer positions than click or show tags; for example
     * POS_WEATHER_BACKGROUND has no case here, so its close returns null and recordClose sends
     * nothing.
     */
    protected IEVENT_TAG getCloseTagFromPos(MojiAdPosition mPos) {

        switch (mPos) {
            case POS_SPLASH:
                return EVENT_TAG.NEW_AD_SPLASH_SKIP;

            case POS_WEATHER_TOP_ICON:
                return EVENT_TAG2.NEW_AD_WEATHER_LOGO_CLOSE;

            case POS_WEATHER_FRONT_PAGE_TOP:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER1_CLOSE;
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER2_CLOSE;
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER3_CLOSE;
            case POS_BELOW_CITY_SELECTION:
                return EVENT_TAG.NEW_AD_LEFTDRAWERBOTTOM_CLOSE;
            case POS_MESSAGE_BOTTOM:
                return EVENT_TAG.NEWS_AD_WEATHER_ENTRANCE_CLOSE;
            case POS_LOWER_DAILY_DETAILS:
                return EVENT_TAG.NEW_AD_DAILYDETAILS_VIEW_CLOSE;
            case POS_LIVE_DETAIDLS:
                return EVENT_TAG.NEW_AD_WEATHER_DETAIL_CLOSE;
            case POS_AIR_INDEX_MIDDLE_BANNER:
                return EVENT_TAG.NEW_AD_WEATHER_AIR_BANNER_CLOSE;

            case POS_TIME_VIEW_COMMENTS_LIST:
                return EVENT_TAG.NEW_AD_LIVEVIEW_COMMENT_CLOSE;
            case POS_THEMATIC_COMMENT_BANNER:
                return EVENT_TAG.NEW_AD_LIVEVIEW_SUBJECT_COMMENT_CLOSE;
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
                return EVENT_TAG.NEW_AD_FEEDSCOMMENT_CLOSE;
            case POS_INDEX_ARTICLE_UPPER_BANNER:
                return EVENT_TAG.NEW_AD_INDEX_BANNER_CLOSE;
            case POS_TIME_VIEW_COMMENTS_LIST_NEW:
                return EVENT_TAG.NEW_AD_LIVEVIEW_COMMENTING_CLOSE;
            case POS_MY_PAGE_OPERATE_BANNER:
                return EVENT_TAG.MAIN_AD_ME_OPERATION_CL;
            case POS_FEED_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_FEED_TOP_CL;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_WEATHER_BANNER3_CL;
            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_WEATHER_24HOURWORD_CL;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON:
                return EVENT_TAG2.MAIN_AD_15DAYS_CL;
            case POS_FEED_STREAM_FLOTAGE_ICON:
                return EVENT_TAG2.MAIN_AD_FEED_FLOAT_CL;
            case POS_HOME_INDEX_WORD_LINK:
                return EVENT_TAG2.MAIN_AD_LIFE_SCROLLINGTEXT_CL;
            case POS_FRONT_PAGE_FEED_STREAM_TOP:
                return EVENT_TAG2.MAIN_AD_FEED_TOPBANNER_CL;
            case POS_FRONT_PAGE_FEED_STAY_CORD:
                return EVENT_TAG2.MAIN_AD_FEED_PUSH_CL;
            case POS_MESSAGE_BOARD:
                return EVENT_TAG2.MAIN_AD_NOTIFICATION_FLOW_CL;
        }

        return null;

    }

    /**
     * Only avatar index 1 has a click tag; indexes 2 and 3 have show tags but return null here, so
     * clicks on them are not recorded. The argument must be non-null because indexAvatar is read
     * directly.
     */
    public IEVENT_TAG getEventTagClickForReplaceAvatar(T adInfo) {

        if (adInfo.indexAvatar == 1) {
            return EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CARD1_CLICK;
        } else {
            return null;
        }

    }

    /**
     * Maps avatar index 1, 2 or 3 to its own show tag; any other index, including 0, gives null
     * and recordShow skips the event.
     */
    public IEVENT_TAG getEventTagShowForReplaceAvatar(T adInfo) {

        switch (adInfo.indexAvatar) {
            case 1:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CARD1_SHOW;
            case 2:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CARD2_SHOW;
            case 3:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CARD3_SHOW;
            default:
                return null;
        }
    }

    /**
     * Show tags cover the widest set of positions, including POS_TAB_PAGE and
     * POS_LOCK_SCREEN_STREAM, which have no click or close tag; mPos must be non-null for the
     * switch.
     */
    public IEVENT_TAG getShowTagFromPos(MojiAdPosition mPos) {
        switch (mPos) {
            case POS_SPLASH:
                return EVENT_TAG.NEW_AD_SPLASH_SHOW;
            case POS_WEATHER_TOP_ICON:
                return EVENT_TAG.NEW_AD_WEATHER_LOGO_SHOW;

            case POS_WEATHER_BACKGROUND:
                return EVENT_TAG.NEW_AD_WEATHER_BG_SHOW;

            case POS_GAME_GATE:
                return EVENT_TAG.NEW_AD_GAME_FEED_SHOW;
            case POS_VOICE_BROADCAST_ABOVE:
                return EVENT_TAG.NEW_AD_WEATHER_VOICE_UP_SHOW;
            case POS_DISCOUNT_ENTRY:
                return EVENT_TAG.NEW_AD_WEATHER_CORNER_SHOW;

            case POS_SHARE_ENTRANCE:
                return EVENT_TAG.NEW_AD_SHARE_DOWN_SHOW;
            case POS_VOICE_BROADCAST_UNDER:
                return EVENT_TAG.NEW_AD_WEATHER_VOICE_DOWN_SHOW;
            case POS_WEATHER_FRONT_PAGE_TOP:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER1_SHOW;
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER2_SHOW;
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER3_SHOW;
            case POS_WEATHER_HOME_INDEX_ENTRY:
                return EVENT_TAG.NEW_AD_WEATHER_INDEX_SHOW;
            case POS_BELOW_CITY_SELECTION:
                return EVENT_TAG.NEW_AD_LEFTDRAWERBOTTOM_SHOW;
            case POS_LIVE_DETAILS_BOTTOM:
                return EVENT_TAG.NEW_AD_LIVEDETAILS_SHOW;
            case POS_MESSAGE_BOTTOM:
                return EVENT_TAG.NEWS_AD_WEATHER_ENTRANCE_SW;
            case POS_DRESSING_INDEX:
                return EVENT_TAG.NEW_AD_DAILYDETAILS_CLOTHES_SHOW;
            case POS_LOWER_DAILY_DETAILS:
                return EVENT_TAG.NEW_AD_DAILYDETAILS_VIEW_SHOW;
            case POS_LIVE_DETAIDLS:
                return EVENT_TAG.NEW_AD_WEATHER_DETAIL_SHOW;
            case POS_AIR_INDEX_MIDDLE_BANNER:
                return EVENT_TAG.NEW_AD_WEATHER_AIR_BANNER_SHOW;

            case POS_TIME_SCENE_BANNER_TOP:
                return EVENT_TAG.NEW_AD_LIVEVIEW_TOP_SHOW;
            case POS_SHORT_VIDEO:
                return EVENT_TAG.NEW_AD_WEAHTER_SHORTVIEW_SHOW;
            case POS_TIME_SCENE_ICON:
                return EVENT_TAG.NEW_AD_LIVEVIEW_ICON_SHOW;
            case POS_TIME_CITY_CLASSIFCATION:
                return EVENT_TAG.NEW_AD_LIVEVIEW_CITY_CATALOG_SHOW;
            case POS_TIME_SCENE_BANNER_BOTTOM:
                return EVENT_TAG.NEW_AD_LIVEVIEW_BOTTOM_BANNER_SHOW;
            case POS_TIME_VIEW_COMMENTS_LIST:
                return EVENT_TAG.NEW_AD_LIVEVIEW_COMMENT_SHOW;
            case POS_THEMATIC_COMMENT_BANNER:
                return EVENT_TAG.NEW_AD_LIVEVIEW_SUBJECT_COMMENT_SHOW;
            case POS_TIME_VIEW_COMMENTS_LIST_NEW:
                return EVENT_TAG.NEW_AD_LIVEVIEW_COMMENTING_SHOW;
            case POS_MY_PAGE_DYNAMIC_MENU:
                return EVENT_TAG.NEW_AD_ME_MENU1_SHOW;
            case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                return EVENT_TAG.NEW_AD_ME_MENU2_LIFE_SHOW;
            case POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT:
                return EVENT_TAG.NEW_AD_ME_MENU2_ENTERTAINMENT_SHOW;
            case POS_MY_PAGE_DYNAMIC_MENU_RELAX:
                return EVENT_TAG.NEW_AD_ME_MENU2_CASUAL_SHOW;
            case POS_MY_PAGE_DYNAMIC_MENU_GAME:
                return EVENT_TAG.NEW_AD_ME_MENU2_GAME_SHOW;
            case POS_MY_PAGE_DYNAMIC_MENU_LOCAL:
                return EVENT_TAG.NEW_AD_WEATHER_MYPAGE_SERVICE_SHOW;
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
                return EVENT_TAG.NEW_AD_FEEDSCOMMENT_SHOW;
            case POS_DISPLAY_WINDOW_CARD:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_TAG_SHOW;
            case POS_TAB_PAGE:
                return EVENT_TAG.NEW_AD_TAB_SHOW;
            case POS_DRESS_ASSISTANT_CARD_ONE:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD1_SHOW;
            case POS_DRESS_ASSISTANT_CARD_TWO:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD2_SHOW;
            case POS_DRESS_ASSISTANT_CARD_THREE:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD3_SHOW;
            case POS_FEED_STREAM_DETAILS:
                return EVENT_TAG.NEW_AD_WEAHTER_FEED2RECOMMEND_SHOW;
            case POS_FEED_STREAM_INFORMATION:
                return EVENT_TAG.AD_NEW_FEED2_MESSAGE_SHOW;
            case POS_FEED_ARTICLE_STREAM:
                return EVENT_TAG.NEW_AD_FEEDSDETAIL_RECOMMEND_SHOW;
            case POS_INDEX_ARTICLE_UPPER_BANNER:
                return EVENT_TAG.NEW_AD_INDEX_BANNER_SHOW;
            case POS_INDEX_ARTICLE_RECOMMENDATION:
                return EVENT_TAG.NEW_AD_INDEX_MESSAGE_SHOW;
            case POS_AVATAR_SUIT_CLOTHES_ATTIRE:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_BODY_SHOW;
            case POS_AVATAR_SUIT_CLOTHES_PROPS:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_PROP_SHOW;
            case POS_AVATAR_SUIT_CLOTHES_CARD:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_CARD1_SHOW;
            case POS_WEATHER_INDEX_COLOR_EGG:
                return EVENT_TAG.NEW_AD_WEATHER_EGG_SHOW;
            case POS_MY_PAGE_OPERATE_BANNER:
                return EVENT_TAG.MAIN_AD_ME_OPERATION_SW;
            case POS_FEED_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_FEED_TOP_SW;
            case POS_LOCK_SCREEN_STREAM:
                return EVENT_TAG2.MAIN_AD_FEED_LOCKSCREEN_SW;
            case POS_NEW_WEATHER_BACKGROUND:
                return EVENT_TAG2.MAIN_AD_WEATHER_BGANDEGG_SW;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_WEATHER_BANNER3_SW;
            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_WEATHER_24HOURWORD_SW;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON:
                return EVENT_TAG2.MAIN_AD_15DAYS_SW;
            case POS_TIME_SCENE_DETAIL_ICON:
                return EVENT_TAG2.MAIN_AD_LIVEVIEW_ICON_SW;
            case POS_FEED_STREAM_FLOTAGE_ICON:
                return EVENT_TAG2.MAIN_AD_FEED_FLOAT_SW;
            case POS_HOME_INDEX_WORD_LINK:
                return EVENT_TAG2.MAIN_AD_LIFE_SCROLLINGTEXT_SW;
            case POS_FRONT_PAGE_UNDER_WORD_LINK:
                return EVENT_TAG2.MAIN_AD_HOMEWEATHER_SHORTUNDER_SW;
            case POS_FRONT_PAGE_FEED_STREAM_TOP:
                return EVENT_TAG2.MAIN_AD_FEED_TOPBANNER_SW;
            case POS_FRONT_PAGE_FEED_STAY_CORD:
                return EVENT_TAG2.MAIN_AD_FEED_PUSH_SW;
            case POS_MESSAGE_BOARD:
                return EVENT_TAG2.MAIN_AD_NOTIFICATION_FLOW_SW;


        }
        // Any position not listed above has no show tag, so recordShow sends nothing for it.
        return null;


    }

    /**
     * Sends the click event for the stored record: it picks the tag, fills touch and size
     * placeholders into the click params when asked, and posts a "click" monitoring payload with
     * the record id as key.
     */
    public void recordClick() {
        if (t != null && t.position != null) {
            MJLogger.d("sea", "sea---record---click:" + t.position);

            IEVENT_TAG mTag = null;
            // Replace-avatar records take their tag from the avatar index instead of the position,
            // so their position is only checked for null.
            if (t.isReplaceAvatra) {
                mTag = getEventTagClickForReplaceAvatar(t);
            } else {

                mTag = getClickTagFromPos(t.position);
            }
            // A null tag means this position or avatar index has no click tracking, and nothing is
            // built or sent.
            if (mTag != null) {
                try {
                    // The raw params are used as they are unless the record asks for coordinates;
                    // empty or null params are never substituted, which also keeps replaceAll from
                    // being called on null.
                    String adClickParam = t.adClickParams;
                    if (t.addCoordinate == 1 && !TextUtils.isEmpty(t.adClickParams)) {
                        // Each placeholder is replaced with the recorded value, e.g.
                        // "w=__WIDTH__&dx=__DOWN_X__&uy=__UP_Y__" with viewWidth 720, down_x 35
                        // and up_y 410 becomes "w=720&dx=35&uy=410". Height uses adViewHeight, not
                        // a viewHeight field.
                        adClickParam = adClickParam.replaceAll("__WIDTH__", String.valueOf(t.viewWidth))
                                .replaceAll("__HEIGHT__", String.valueOf(t.adViewHeight)).replaceAll("__DOWN_X__", String.valueOf(t.down_x))
                                .replaceAll("__DOWN_Y__", String.valueOf(t.down_y)).replaceAll("__UP_X__", String.valueOf(t.up_x))
                                .replaceAll("__UP_Y__", String.valueOf(t.up_y));
                    }
                    // The JSON tells the ad monitor receiver the event kind, whether to send it
                    // the MMA way, and which statistics URL to hit.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("mma_type", "click");
                        // use_mma is true only when monitorSendType is exactly 2; every other
                        // value sends false.
                        json.put("use_mma", t.monitorSendType == 2);
                        MJLogger.v("zdxrecord", " 点击曝光传统方式-- " + t.position + "   url--" + t.clickStaticsUrl);
                        json.put("url", t.clickStaticsUrl);
                        // The event key is the record id as a string, with no index suffix, unlike
                        // recordShow; the substituted click params are attached as the new-ad
                        // params.
                        EventManager.getInstance().notifEvent(mTag, String.valueOf(t.id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, json.toString()).setNewAdParams(adClickParam));
                    } catch (JSONException e) {

                        MJLogger.v("mma", "   " + e.toString());

                    }
                } catch (ClassCastException e) {
                    // Logged under this class's TAG; the click event is then dropped, because the
                    // exception can only leave the block before or during the notify call.
                    MJLogger.e(TAG, e);

                }
            }
        }


    }

    /**
     * Sends the close event for the stored record; like recordClick it needs a non-null record and
     * position and does nothing when the position has no close tag.
     */
    public void recordClose() {

        if (t != null && t.position != null) {
            MJLogger.d("sea", "sea---record---close:" + t.position);
            IEVENT_TAG mTag = getCloseTagFromPos(t.position);

            if (mTag != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("mma_type", "other");
                    // Close events are sent with mma_type "other" and use_mma always false,
                    // whatever monitorSendType holds, and they use closeStaticsUrl as the URL.
                    json.put("use_mma", false);
                    json.put("url", t.closeStaticsUrl);
                    // Unlike show and click, no new-ad params are attached to a close event.
                    EventManager.getInstance().notifEvent(mTag, String.valueOf(t.id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, json.toString()));
                } catch (JSONException e) {

                    MJLogger.v("mma", "   " + e.toString());

                }
            }
        }
    }

    /**
     * Sends an avatar event with a tag and id chosen by the caller, without reading the stored
     * record; thridExp goes as the ad monitor payload and thridClick as the new-ad params, and a
     * null tag sends nothing.
     */
    public void recordReplaceAvatar(EVENT_TAG eventTag, String idavatar, String thridExp, String thridClick) {
        if (eventTag != null) {

            EventManager.getInstance().notifEvent(eventTag, idavatar, new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, thridExp).setNewAdParams(thridClick));
        }

    }

    /**
     * Sends the show event for the stored record; index tells apart several shows of the same ad,
     * and -1 means no index.
     */
    public void recordShow(int index) {

        if (t != null && t.position != null) {

            IEVENT_TAG mTag = null;


            // As in recordClick, replace-avatar records get their tag from indexAvatar rather than
            // from the position.
            if (t.isReplaceAvatra) {
                mTag = getEventTagShowForReplaceAvatar(t);
            } else {
                mTag = getShowTagFromPos(t.position);
            }
            if (mTag != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("mma_type", "show");
                    // Same rule as for clicks: MMA sending only when monitorSendType equals 2.
                    json.put("use_mma", t.monitorSendType == 2);
                    // When the record's link node holds an open-type parameter that AdDispatcher
                    // accepts, the show goes to the multi-level monitoring URL instead of the
                    // default show URL; both branches otherwise send the same event.
                    if (t.paramsLinkNode != null && AdDispatcher.isVilidOpenTypeParam(t.paramsLinkNode.getObj())) {
                        json.put("url", t.skipListShowMonitoring);
                        // The log line appends the ad title only when the record is an AdCommon
                        // with a non-empty title, otherwise an empty string.
                        MJLogger.d("zdxrecord111", "sea---record---show:" + t.position + "    " + t.id + "  " + "多级曝光监测展示-- " + t.skipListShowMonitoring + "  " + (((t instanceof AdCommon) && !TextUtils.isEmpty(((AdCommon) t).title)) ? ((AdCommon) t).title : ""));

                        // Event key: the id plus "_" and the index, so id 42 with index 3 gives
                        // "42_3", while index -1 gives just "42".
                        EventManager.getInstance().notifEvent(mTag, (String.valueOf(t.id) + (index != -1 ? ("_" + index) : "")), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, json.toString()).setNewAdParams(t.adShowParams));
                    } else {
                        // Default path, taken when there is no link node or its parameter is not a
                        // valid open type: the show is reported to showStaticsUrl.
                        json.put("url", t.showStaticsUrl);
                        MJLogger.d("zdxrecord111", "sea---record---show:" + t.position + "   " + t.id + "    " + "默认曝光监测展示--  " + t.showStaticsUrl + "    " + (((t instanceof AdCommon) && !TextUtils.isEmpty(((AdCommon) t).title)) ? ((AdCommon) t).title : ""));
                        EventManager.getInstance().notifEvent(mTag, (String.valueOf(t.id) + (index != -1 ? ("_" + index) : "")), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, json.toString()).setNewAdParams(t.adShowParams));
                    }
                } catch (JSONException e) {

                    // A JSON failure only logs; the show event for this call is then not sent.
                    MJLogger.v("mma", "   " + e.toString());

                }
            }

        }
    }

    /**
     * Records a show without an index, so the event key is the bare record id.
     */
    public void recordShow() {
        recordShow(-1);
    }

    /**
     * Replaces the stored record and sets the show flag back to true; passing null makes the later
     * record calls no-ops until a new record is set.
     */
    public void setAdInfo(T adInfo) {
        isNeedRecordShow = true;
        this.t = adInfo;
    }

    /**
     * Captures a context for the click and then records it; the click is recorded whether or not
     * the view is null.
     */
    public void setClick(View view) {
        // The view's context is kept only when it is an Activity; a null view or a non-Activity
        // context, such as an application context, falls back to the inherited mContext.
        if (view != null && view.getContext() instanceof Activity) {
            contextAd = view.getContext();
        } else {
            contextAd = mContext;
        }
        // Runs after contextAd is set, so code that runs during recordClick sees the context of
        // this click rather than an earlier one.
        recordClick();
    }


}
