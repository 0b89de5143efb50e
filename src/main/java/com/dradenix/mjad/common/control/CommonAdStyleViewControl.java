/*
 * Maps each ad's position to the view creator that builds its layout, as the getStyleAdView hook
 * declared by CommonAdViewControl. Some positions always get one fixed creator class. Others pass
 * the ad's partner and style, or only its style, to a machine class that picks the creator. Every
 * call builds a new creator with this control's context, and a null ad or an unlisted position
 * gives null.
 */
package com.dradenix.mjad.common.control;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleMsgBoardCreater;
import com.dradenix.mjad.common.view.creater.position.AdDiscountViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdGameViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdMenuOneViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdMenuTwoViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdShareUnderViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdTimeSceneDetailIconViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdVoiceAboveViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdVoiceUnderViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdWeatherTopIconViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleFeedStayCordCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleLiveCommentEvelenCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleLiveTopBannerCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleMeBannerCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleOneFrontTopCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTitleCreater;
import com.dradenix.mjad.common.view.machine.AdArtCreaterMachine;
import com.dradenix.mjad.common.view.machine.AdCityCreaterMachine;
import com.dradenix.mjad.common.view.machine.AdFeedArticleStreamCreaterMachine;
import com.dradenix.mjad.common.view.machine.AdFeedChannelCreaterMachine;
import com.dradenix.mjad.common.view.machine.AdFeedStreamCreaterMachine;
import com.dradenix.mjad.common.view.machine.AdFeedTopCreaterMachine;
import com.dradenix.mjad.common.view.machine.AdSuspendedViewCreaterMachine;
import com.dradenix.mjad.common.view.machine.AdTimeSceneCreaterMachine;
import com.dradenix.mjad.common.view.machine.AdVideoTabCreaterMachine;
import com.dradenix.mjad.common.view.machine.AdWeatherCreaterMachine;

public class CommonAdStyleViewControl extends CommonAdViewControl {
    public CommonAdStyleViewControl(Context context) {
        super(context);
    }

    /**
     * Package-private override that returns a freshly built creator on each call.
     */
    @Override
    AbsAdStyleViewCreater getStyleAdView(AdCommon adCommon) {
        // Starts as null, so a null ad or a position that matches no case falls through to the
        // final return as null.
        AbsAdStyleViewCreater viewCreator = null;
        if (adCommon != null) {
            // The switch is keyed only by position; partner and style count only in the branches
            // that pass them to a machine.
            switch (adCommon.position) {
                //语音播报首页
                case POS_VOICE_BROADCAST_ABOVE:
                    viewCreator = new AdVoiceAboveViewCreater(mContext);
                    break;
                //语音播报底部
                case POS_VOICE_BROADCAST_UNDER:
                    viewCreator = new AdVoiceUnderViewCreater(mContext);
                    break;
                // The discount entry, game gate and weather top icon each get a single fixed
                // creator, whatever the partner or style.
                case POS_DISCOUNT_ENTRY:
                    viewCreator = new AdDiscountViewCreater(mContext);
                    break;
                case POS_GAME_GATE:
                    viewCreator = new AdGameViewCreater(mContext);
                    break;
                case POS_WEATHER_TOP_ICON:
                    viewCreator = new AdWeatherTopIconViewCreater(mContext);
                    break;
                // The floating icon is the only machine case chosen by style alone; partner is
                // ignored.
                case POS_FEED_STREAM_FLOTAGE_ICON:
                    viewCreator = new AdSuspendedViewCreaterMachine(mContext).getViewCreater(adCommon.adStyle);
                    break;
                // The bottom banner of the time scene lets its machine choose by partner and
                // style.
                case POS_TIME_SCENE_BANNER_BOTTOM:
                    viewCreator = new AdTimeSceneCreaterMachine(mContext).getViewCreater(adCommon.partener, adCommon.adStyle);
                    break;
                case POS_SHARE_ENTRANCE:
                    viewCreator = new AdShareUnderViewCreater(mContext);
                    break;
                case POS_TIME_SCENE_DETAIL_ICON:
                    viewCreator = new AdTimeSceneDetailIconViewCreater(mContext);
                    break;
                // These three positions share the article machine, so the same partner and style
                // give them the same creator type.
                case POS_TIME_VIEW_COMMENTS_LIST:
                case POS_FEED_STREAM_MIDDLE_ARTICLE:
                case POS_THEMATIC_COMMENT_BANNER:
                    viewCreator = new AdArtCreaterMachine(mContext).getViewCreater(adCommon.partener, adCommon.adStyle);
                    break;
                // The front-page top has a fixed creator, while the front-page bottom and middle
                // go through the weather machine below.
                case POS_WEATHER_FRONT_PAGE_TOP:
                    viewCreator = new AdStyleOneFrontTopCreater(mContext);
                    break;
                // Ten positions share the weather machine. This includes lower daily details, the
                // position that sends the daily show event in CommonAdControl.
                case POS_FRONT_PAGE_UNDER_WORD_LINK:
                case POS_WEATHER_FRONT_PAGE_BOTTOM:
                case POS_WEATHER_FRONT_PAGE_MIDDLE:
                case POS_INDEX_ARTICLE_UPPER_BANNER:
                case POS_BELOW_CITY_SELECTION:
                case POS_AIR_INDEX_MIDDLE_BANNER:
                case POS_LOWER_DAILY_DETAILS:
                case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
                case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                case POS_LIVE_DETAIDLS:
                    viewCreator = new AdWeatherCreaterMachine(mContext).getViewCreater(adCommon.partener, adCommon.adStyle);
                    break;
                // Index article recommendation and the feed article stream use separate machines,
                // so the same partner and style can give different creators.
                case POS_INDEX_ARTICLE_RECOMMENDATION:
                    viewCreator = new AdFeedStreamCreaterMachine(mContext).getViewCreater(adCommon.partener, adCommon.adStyle);
                    break;
                case POS_FEED_ARTICLE_STREAM:
                    viewCreator = new AdFeedArticleStreamCreaterMachine(mContext).getViewCreater(adCommon.partener, adCommon.adStyle);
                    break;
                // The message board has a fixed creator, and the message bottom goes through the
                // city machine by partner and style.
                case POS_MESSAGE_BOARD:
                    viewCreator = new AdStyleMsgBoardCreater(mContext);
                    break;
                case POS_MESSAGE_BOTTOM:
                    viewCreator = new AdCityCreaterMachine(mContext).getViewCreater(adCommon.partener, adCommon.adStyle);
                    break;
                // These three share the feed channel machine. Details and top banner are also the
                // positions that send the feed show event in CommonAdControl.
                case POS_FEED_STREAM_INFORMATION:
                case POS_FEED_STREAM_DETAILS:
                case POS_FEED_TOP_BANNER:
                    viewCreator = new AdFeedChannelCreaterMachine(mContext).getViewCreater(adCommon.partener, adCommon.adStyle);
                    break;
                // The first dynamic menu has its own creator; the second menu and the local, game,
                // relax and entertainment menus share one other creator.
                case POS_MY_PAGE_DYNAMIC_MENU:
                    viewCreator = new AdMenuOneViewCreater(mContext);
                    break;
                case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                case POS_MY_PAGE_DYNAMIC_MENU_LOCAL:
                case POS_MY_PAGE_DYNAMIC_MENU_GAME:
                case POS_MY_PAGE_DYNAMIC_MENU_RELAX:
                case POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT:
                    viewCreator = new AdMenuTwoViewCreater(mContext);
                    break;
                // 时景详情-顶部-图片
                case POS_TIME_SCENE_BANNER_TOP:
                    viewCreator = new AdStyleLiveTopBannerCreater(mContext);
                    break;
	            // The home word link and the fifteen-day icon both use the title creator.
	            case POS_HOME_INDEX_WORD_LINK:
	            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON:
		            viewCreator = new AdStyleTitleCreater(mContext);
		            break;
                // Short video picks its creator through the video tab machine by partner and
                // style.
                case POS_SHORT_VIDEO:
                    viewCreator = new AdVideoTabCreaterMachine(mContext).getViewCreater(adCommon.partener, adCommon.adStyle);
                    break;
                // 时景详情-评论-信息流
                case POS_TIME_VIEW_COMMENTS_LIST_NEW:
                    viewCreator = new AdStyleLiveCommentEvelenCreater(mContext);
                    break;
                // The my-page operating banner and the feed stay cord each map to one fixed
                // creator.
                case POS_MY_PAGE_OPERATE_BANNER:
                    viewCreator = new AdStyleMeBannerCreater(mContext);
                    break;
                case POS_FRONT_PAGE_FEED_STAY_CORD:
                    viewCreator = new AdStyleFeedStayCordCreater(mContext);
                    break;
	            // The feed stream top is the last machine case, chosen by partner and style.
	            case POS_FRONT_PAGE_FEED_STREAM_TOP:
		            viewCreator = new AdFeedTopCreaterMachine(mContext).getViewCreater(adCommon.partener, adCommon.adStyle);
		            break;
                // Any position not listed here leaves viewCreator null.
                default:
                    break;
            }
        }
        return viewCreator;
    }

}
