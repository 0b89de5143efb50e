/*
 * Maps a PushData payload to the push type object that builds its notification, or to null when
 * the push must be suppressed. The name tag selects a PushType. Types tied to a user setting in
 * SettingNotificationPrefer return null when that setting is off. NATIVE_SKIP pushes are further
 * filtered by the ids in their native_param JSON, and payloads with no tag or an unknown tag fall
 * back to NoticePush. The class keeps no state, and the private constructor stops instantiation.
 */
package com.dradenix.push;

import android.text.TextUtils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.push.type.AlertPush;
import com.dradenix.push.type.AvatarShopPush;
import com.dradenix.push.type.FeedCommentPush;
import com.dradenix.push.type.LifeCarLimitPush;
import com.dradenix.push.type.LifeH5Push;
import com.dradenix.push.type.LiveSkinActivityPush;
import com.dradenix.push.type.MoMessagePush;
import com.dradenix.push.type.NativeSkipPush;
import com.dradenix.push.type.NoticePush;
import com.dradenix.push.type.PictureCommentPush;
import com.dradenix.push.type.PictureSinglePush;
import com.dradenix.push.type.ShortForecastPush;
import com.dradenix.push.type.SocialCommonPush;
import com.dradenix.push.type.SocialSpeechPush;
import com.dradenix.push.type.SubscribePush;
import com.dradenix.push.type.UpdateForcePush;
import com.dradenix.push.type.UpdateOptionalPush;
import com.dradenix.push.type.WeatherAqiPush;
import com.dradenix.push.type.WeatherChangePush;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONObject;

public class PushTypeFactory {

    private PushTypeFactory() {

    }

    /**
     * Parses native_param as JSON and reports whether its ids value is "m10"; if parsing throws,
     * the exception is logged and false is returned.
     */
    private static boolean isLiveViewPush(PushData pushData) {
        boolean isLiveView = false;
        try {
            JSONObject param_json = new JSONObject(pushData.native_param);
            if ("m10".equals(param_json.optString("ids"))) {
                isLiveView = true;
            }
        } catch (Exception e) {
            MJLogger.e("PushTypeFactory", e);
        }

        return isLiveView;
    }

    /**
     * True only when native_param is non-empty JSON whose ids is "fb0" and MJAreaManager reports
     * no location area; null data, empty native_param or bad JSON give false.
     */
    private static boolean isNoLocationPush(PushData pushData) {
        if (pushData != null && !TextUtils.isEmpty(pushData.native_param)) {
            try {
                JSONObject param_json = new JSONObject(pushData.native_param);
                if ("fb0".equals(param_json.optString("ids")) && MJAreaManager.hasLocationArea() == false) {
                    return true;
                }
            } catch (Exception e) {
                MJLogger.e("PushTypeFactory", e);
            }
        }
        return false;
    }

    /**
     * Returns null for a null payload. An empty name, or a name that maps to no PushType
     * (digit-only or unmatched), yields a NoticePush built from the raw data.
     */
    public static AbsPushType buildPushType(PushData pushData) {
        if (pushData != null && !TextUtils.isEmpty(pushData.name)) {
            PushType type = pushData.getPushTypeByTag(pushData.name);
            // Fetched before the switch because several cases gate on its toggles.
            SettingNotificationPrefer preference = SettingNotificationPrefer.getInstance();
            if (type != null) {
                switch (type) {
                    case LIFE_CARLIMIT:
                        return new LifeCarLimitPush(pushData);
                    case LIFE_H5:
                        return new LifeH5Push(pushData);
                    case LIFE_SKIN_ACTIVITY:
                        return new LiveSkinActivityPush(pushData);
                    case NOTICE:
                        return new NoticePush(pushData);
                    case NATIVE_SKIP:
                        // The no-location check runs first, so an "fb0" push without a location
                        // area is dropped before the live-view events below can fire.
                        if (isNoLocationPush(pushData)) {
                            return null;
                        }
                        if (isLiveViewPush(pushData)) {
                            // NEWLIVEVIEW_PUSH_SUCCESS is sent for every live-view push that
                            // reaches here. NEWLIVEVIEW_PUSH_ARRIVE is sent only when the
                            // live-view setting is on and a push object is returned.
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PUSH_SUCCESS);
                            if (preference.getLiveviewPushStat()) {
                                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PUSH_ARRIVE);
                                return new NativeSkipPush(pushData);
                            } else {
                                return null;
                            }
                        } else {
                            return new NativeSkipPush(pushData);
                        }
                    // FEED_COMMENT, SOCIAL_COMMENT_TOPIC and PICTURE_COMMENT all share the one
                    // comment toggle, so turning it off suppresses all three.
                    case FEED_COMMENT:
                        if (preference.getCommontStat()) {
                            return new FeedCommentPush(pushData);
                        } else {
                            return null;
                        }
                    case SYS_UPDATE_OPTIONAL:
                        return new UpdateOptionalPush(pushData);
                    case SYS_UPDATE_FORCE:
                        return new UpdateForcePush(pushData);
                    case SOCIAL_SPEECH_TOPIC:
                        return new SocialSpeechPush(pushData);
                    case SOCIAL_COMMENT_TOPIC:
                        if (preference.getCommontStat()) {
                            return new SocialCommonPush(pushData);
                        } else {
                            return null;
                        }
                    case PICTURE_COMMENT:
                        if (preference.getCommontStat()) {
                            return new PictureCommentPush(pushData);
                        } else {
                            return null;
                        }
                    case WEATHER_AQI:
                        return new WeatherAqiPush(pushData);
                    case WEATHER_CHANGE:
                        return new WeatherChangePush(pushData);
                    // Alert, subscribe, short-forecast and message pushes each follow their own
                    // toggle: disaster remind, weather alert, rain remind and information.
                    case WEATHER_ALERT:
                        if (preference.getDisasterRemindStat()) {
                            return new AlertPush(pushData);
                        } else {
                            return null;
                        }
                    case WEATHER_SUBSCRIBE:
                        if (preference.getWeatherAlertStat()) {
                            return new SubscribePush(pushData);
                        } else {
                            return null;
                        }
                    case SHORT_FORECAST:
                        if (preference.getRainRemindStat()) {
                            return new ShortForecastPush(pushData);
                        } else {
                            return null;
                        }
                    case MO_MESSAGE:
                        if (preference.getInformationStat()) {
                            return new MoMessagePush(pushData);
                        } else {
                            return null;
                        }
                    case PICTURE_SINGLE:
                        return new PictureSinglePush(pushData);
                    case AVATAR_SHOP:
                        return new AvatarShopPush(pushData);
                    // PushType constants without a case here produce null, not a NoticePush,
                    // unlike an unknown tag.
                    default:
                        return null;
                }
            } else {
                return new NoticePush(pushData);
            }
        }
        // Reached when the name is empty: the payload is still shown as a plain notice.
        if (pushData != null) {
            return new NoticePush(pushData);
        }
        return null;
    }

}
