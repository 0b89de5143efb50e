/*
 * Gives the click and show event tags for the bottom-tab form of an ad, typed to MojiClickData on
 * AbsAdDataControl. It covers only the me, home and time tab positions. Unlike the blocking
 * controls it has no disaster case. That position and any other yields null, and close tags come
 * from the parent.
 */
package com.dradenix.mjad.tab.control;

import android.content.Context;

import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.IEVENT_TAG;

public class BlockingTabControl extends AbsAdDataControl<MojiClickData> {

	public BlockingTabControl(Context c) {
		super(c);
	}

	/**
	 * Three cases only; POS_DISASTER_SPECIAL_BLOCKING reaches default and returns null.
	 */
	@Override
	protected IEVENT_TAG getClickTagFromPos(MojiAdPosition pos) {
		IEVENT_TAG tag = null;
		switch (pos) {
		case POS_BLOCKING_TAB_MY_PAGE:
			tag = EVENT_TAG.NEW_AD_TAB_ME_CLICK;
			break;
		case POS_BLOCKING_TAB_HOME_PAGE:
			tag = EVENT_TAG.NEW_HOME_AD_TAB_WEATHER_CK;
			break;
		case POS_BLOCKING_TAB_TIME_PAGE:
			tag = EVENT_TAG.NEW_AD_TAB_LIVEVIEW_CLICK;
			break;
		default:
			break;
		}
		return tag;
	}

	/**
	 * Delegates so the parent class decides the close tag for a tab ad.
	 */
	@Override
	protected IEVENT_TAG getCloseTagFromPos(MojiAdPosition pos) {
		return super.getCloseTagFromPos(pos);
	}

	/**
	 * Same three positions as the click mapping, each paired with its TAB show tag.
	 */
	@Override
	public IEVENT_TAG getShowTagFromPos(MojiAdPosition pos) {
		IEVENT_TAG tag = null;
		switch (pos) {
		case POS_BLOCKING_TAB_MY_PAGE:
			tag = EVENT_TAG.NEW_AD_TAB_ME_SHOW;
			break;
		case POS_BLOCKING_TAB_HOME_PAGE:
			tag = EVENT_TAG.NEW_HOME_AD_TAB_WEATHER_SW;
			break;
		case POS_BLOCKING_TAB_TIME_PAGE:
			tag = EVENT_TAG.NEW_AD_TAB_LIVEVIEW_SHOW;
			break;
		default:
			break;
		}
		return tag;
	}

}
