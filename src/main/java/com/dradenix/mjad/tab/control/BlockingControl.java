/*
 * Maps ad positions to the analytics event tags recorded when a full-size blocking ad is clicked,
 * closed or shown, by overriding the three tag hooks of CommonAdControl. Each hook handles the
 * same four positions: the tab pages for me, home and time, plus the disaster special position.
 * The home and disaster positions use tags whose names end in CK, CLOSE/CL and SW rather than
 * CLICK and SHOW. Any other position yields null, so a caller must be ready for no tag.
 */
package com.dradenix.mjad.tab.control;

import android.content.Context;

import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.IEVENT_TAG;

public class BlockingControl extends CommonAdControl {

    public BlockingControl(Context context) {
        super(context);
    }

    /**
     * Picks the click tag for the position. The disaster position draws from EVENT_TAG2 while the
     * three tab pages use EVENT_TAG; both implement IEVENT_TAG.
     */
    @Override
    protected IEVENT_TAG getClickTagFromPos(MojiAdPosition pos) {
        IEVENT_TAG tag = null;
        switch (pos) {
            case POS_BLOCKING_TAB_MY_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKING_ME_CLICK;
                break;
            case POS_BLOCKING_TAB_HOME_PAGE:
                tag = EVENT_TAG.NEW_HOME_AD_BLOCKING_WEATHER_CK;
                break;
            case POS_BLOCKING_TAB_TIME_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKING_LIVEVIEW_CLICK;
                break;
            case POS_DISASTER_SPECIAL_BLOCKING:
                tag = EVENT_TAG2.MAIN_AD_DISASTERARTICLE_BLOCKING_CK;
                break;
            // Positions outside the four handled ones fall through and leave tag null.
            default:
                break;
        }
        return tag;
    }

    /**
     * Close tags follow the same position-to-tag pattern as clicks, so adding a new position here
     * means adding it to all three methods.
     */
    @Override
    protected IEVENT_TAG getCloseTagFromPos(MojiAdPosition pos) {
        IEVENT_TAG tag = null;
        switch (pos) {
            case POS_BLOCKING_TAB_MY_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKING_ME_CLOSE;
                break;
            case POS_BLOCKING_TAB_HOME_PAGE:
                tag = EVENT_TAG.NEW_HOME_AD_BLOCKING_WEATHER_CLOSE;
                break;
            case POS_BLOCKING_TAB_TIME_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKING_LIVEVIEW_CLOSE;
                break;
            case POS_DISASTER_SPECIAL_BLOCKING:
                tag = EVENT_TAG2.MAIN_AD_DISASTERARTICLE_BLOCKING_CL;
                break;
            default:
                break;
        }
        return tag;
    }

    /**
     * Unlike the other two hooks this one is public, so code outside the class hierarchy can ask
     * for the show tag directly; it returns null for unhandled positions.
     */
    @Override
    public IEVENT_TAG getShowTagFromPos(MojiAdPosition pos) {
        IEVENT_TAG tag = null;
        switch (pos) {
            case POS_BLOCKING_TAB_MY_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKING_ME_SHOW;
                break;
            case POS_BLOCKING_TAB_HOME_PAGE:
                tag = EVENT_TAG.NEW_HOME_AD_BLOCKING_WEATHER_SW;
                break;
            case POS_BLOCKING_TAB_TIME_PAGE:
                tag = EVENT_TAG.NEW_AD_BLOCKING_LIVEVIEW_SHOW;
                break;
            case POS_DISASTER_SPECIAL_BLOCKING:
                tag = EVENT_TAG2.MAIN_AD_DISASTERARTICLE_BLOCKING_SW;
                break;
            default:
                break;
        }
        return tag;
    }
}
