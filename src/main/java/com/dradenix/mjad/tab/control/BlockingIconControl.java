/*
 * Supplies the click and show event tags for the small icon form of a blocking ad at the same four
 * positions that BlockingControl covers, each mapped to a BLOCKINGICON tag. It builds on
 * AdClickDataControl, typed to MojiClickData. Close tags are not remapped and come from the parent
 * class. Unlisted positions yield null.
 */
package com.dradenix.mjad.tab.control;

import android.content.Context;

import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.IEVENT_TAG;

public class BlockingIconControl extends AdClickDataControl<MojiClickData> {

	public BlockingIconControl(Context context) {
		super(context);
	}

	/**
	 * A switch over four positions with one icon click tag each; the disaster case comes from
	 * EVENT_TAG2.
	 */
	@Override
	protected IEVENT_TAG getClickTagFromPos(MojiAdPosition pos) {
		IEVENT_TAG tag = null;
		switch (pos) {
		case POS_BLOCKING_TAB_MY_PAGE:
			tag = EVENT_TAG.NEW_AD_BLOCKINGICON_ME_CLICK;
			break;
		case POS_BLOCKING_TAB_HOME_PAGE:
			tag = EVENT_TAG.NEW_HOME_AD_BLOCKINGICON_WEATHER_CK;
			break;
		case POS_BLOCKING_TAB_TIME_PAGE:
			tag = EVENT_TAG.NEW_AD_BLOCKINGICON_LIVEVIEW_CLICK;
			break;
		case POS_DISASTER_SPECIAL_BLOCKING:
			tag = EVENT_TAG2.MAIN_AD_DISASTERARTICLE_BLOCKINGICON_CK;
			break;
		default:
			break;
		}
		return tag;
	}

	/**
	 * Only delegates, so the close tag for an icon is whatever AdClickDataControl returns for that
	 * position.
	 */
	@Override
	protected IEVENT_TAG getCloseTagFromPos(MojiAdPosition pos) {
		return super.getCloseTagFromPos(pos);
	}

	/**
	 * The show tags mirror the click mapping position by position; a position added to one switch
	 * needs the matching case in the other.
	 */
	@Override
	public IEVENT_TAG getShowTagFromPos(MojiAdPosition pos) {
		IEVENT_TAG tag = null;
		switch (pos) {
		case POS_BLOCKING_TAB_MY_PAGE:
			tag = EVENT_TAG.NEW_AD_BLOCKINGICON_ME_SHOW;
			break;
		case POS_BLOCKING_TAB_HOME_PAGE:
			tag = EVENT_TAG.NEW_HOME_AD_BLOCKINGICON_WEATHER_SW;
			break;
		case POS_BLOCKING_TAB_TIME_PAGE:
			tag = EVENT_TAG.NEW_AD_BLOCKINGICON_LIVEVIEW_SHOW;
			break;
		case POS_DISASTER_SPECIAL_BLOCKING:
			tag = EVENT_TAG2.MAIN_AD_DISASTERARTICLE_BLOCKINGICON_SW;
			break;
		default:
			break;
		}
		return tag;
	}
}
