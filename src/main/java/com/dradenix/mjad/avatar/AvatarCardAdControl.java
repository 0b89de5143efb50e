/*
 * Reports show and click events for avatar card ads, choosing the reporting path by the ad's
 * position. Dress assistant card positions one to three use the base class's recording. The suit
 * clothes card position sends its own monitoring event through EventManager with a JSON payload.
 * Any other position, or a missing ad or position, records nothing.
 */
package com.dradenix.mjad.avatar;

import android.content.Context;

import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarCardAdControl extends AdClickDataControl<AvatarCard> {
    private static final String TAG = "AvatarCardAdControl";

    public AvatarCardAdControl(Context defView) {
        super(defView);
    }

    @Override
    public void recordClick() {
        AvatarCard avatarCard = getAdInfo();
        // The position is checked for null first because equals is called on it below.
        if (avatarCard != null && avatarCard.position != null) {
            if (avatarCard.position.equals(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE) || avatarCard.position.equals(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO)
                    || avatarCard.position.equals(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE)) {
                super.recordClick();
            } else if (avatarCard.position.equals(MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_CARD)) {
                // A JSON or cast failure is logged and this click event is dropped rather than
                // propagated.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mma_type", "click");
                    // use_mma is true only when monitorSendType equals 2; any other value, such as
                    // 0 or 1, gives false.
                    jsonObject.put("use_mma", avatarCard.monitorSendType == 2 ? true : false);
                    jsonObject.put("url", avatarCard.clickStaticsUrl);
                    // The ad id is sent as the event value, and the JSON goes to the AD_MONITOR
                    // receiver along with the ad's own click parameters.
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_CARD1_CLICK, String.valueOf(avatarCard.id),
                            new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, jsonObject.toString()).setNewAdParams(avatarCard.adClickParams));
                } catch (ClassCastException e) {
                    MJLogger.e(TAG, e);
                } catch (JSONException e) {
                    MJLogger.e("mma", e);
                }
            }

        }

    }

    @Override
    public void recordShow() {
        AvatarCard avatarCard = getAdInfo();
        // Same position dispatch as recordClick, but with the show tag, show URL and show
        // parameters.
        if (avatarCard != null && avatarCard.position != null) {
            if (avatarCard.position.equals(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE) || avatarCard.position.equals(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO)
                    || avatarCard.position.equals(MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE)) {
                super.recordShow();
            } else if (avatarCard.position.equals(MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_CARD)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mma_type", "show");
                    jsonObject.put("use_mma", avatarCard.monitorSendType == 2 ? true : false);
                    jsonObject.put("url", avatarCard.showStaticsUrl);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_CARD1_SHOW, String.valueOf(avatarCard.id),
                            new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, jsonObject.toString()).setNewAdParams(avatarCard.adShowParams));
                } catch (ClassCastException e) {
                    MJLogger.e(TAG, e);
                } catch (JSONException e) {
                    MJLogger.e("mma", e);
                }
            }
        }
    }

}
