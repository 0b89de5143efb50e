/*
 * Lists the announcements shown under the "me_mo_message" title, mixing announcement cells with ad
 * cells. The presenter is built with a city id from getCityId. It calls fillMsgToList,
 * loadOnComplete and noMoreData, and those feed the adapter and the footer and status views from
 * BaseMsgFragment. A tap on an announcement reports statistics events and opens its target.
 */
package com.dradenix.user.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.ugc.bean.MoMsgInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.open.OpenNewPage;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.cell.MsgAdCell;
import com.dradenix.user.message.cell.MsgAnnouncementCell;
import com.dradenix.user.message.presenter.MoAnnouncementPresenter;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.webview.BrowserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoAnnouncementFragment extends
		BaseMsgFragment<MoAnnouncementPresenter> implements
		MoAnnouncementPresenter.MoMsgCallBack,
		IMsgDetailCallBack<MoMsgInfo> {


	/**
	 * The current area's cityId, or -1, is the fallback. A located area with cached weather
	 * overrides it with the weather's city id. With no located area, the first saved area
	 * overrides it. If the located area has no weather yet, the fallback stays.
	 */
	private int getCityId() {
		int cityId;
		AreaInfo areaInfo = MJAreaManager.getCurrentArea();
		if (areaInfo != null) {
			cityId = areaInfo.cityId;
		} else {
			cityId = -1;
		}
		if (MJAreaManager.hasLocationArea()) {
			Weather tempWeather = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
			if (tempWeather != null) {
				cityId = (int) tempWeather.mDetail.mCityId;
			}
		} else {
			List<AreaInfo> arrayList = MJAreaManager.getAllAreas();
			if (arrayList != null && arrayList.size() != 0) {
				cityId = MJAreaManager.getAllAreas().get(0).cityId;
			}
		}
		return cityId;
	}

	/**
	 * 把数据集合填充到cells集合
	 */
	@Override
	public void fillMsgToList(ArrayList<MoMsgInfo> moMsgInfos,
							  Map<MoMsgInfo, AdCommon> mAdCommonMap) {
		// An empty or null result returns before clearing, so the rows already shown stay on
		// screen.
		if (moMsgInfos == null || moMsgInfos.size() == 0) {
			return;
		}
		mAdapter.clear();
		AdCommon mAdCommon = null;
		for (MoMsgInfo mMoMsgInfo : moMsgInfos) {
			if (mMoMsgInfo == null) {
				continue;
			}
			// An ad entry is shown only if the map holds an AdCommon keyed by that same MoMsgInfo.
			// Otherwise the entry is dropped.
			if (mMoMsgInfo.isAd) {
				if (mAdCommonMap != null && !mAdCommonMap.isEmpty()) {
					mAdCommon = mAdCommonMap.get(mMoMsgInfo);
				} else {
					mAdCommon = null;
				}
				if (mAdCommon == null) {
					continue;
				}
				mAdapter.add(new MsgAdCell(mAdCommon));
			} else {
				MsgAnnouncementCell mMsgAnnouncementCell = new MsgAnnouncementCell(mMoMsgInfo, this);
				mAdapter.add(mMsgAnnouncementCell);
			}
		}
		// The list is known to be non-empty here, so the footer is always appended after the
		// rebuilt cells.
		addFooterCell(moMsgInfos.size() > 0);
	}

	@Override
	protected String getTitleName() {
		return DeviceTool.getStringById(R.string.me_mo_message);
	}

	@Override
	protected void loadData(boolean isRefresh) {
		mPresenter.loadMsg(isRefresh);
	}


	@Override
	public void loadOnComplete(boolean isSuccess, boolean needInternetConnect) {
		// The refresh spinner stops first, then the empty, error or footer state is chosen.
		mRefresh.onComplete();
		showErrorViewOrEmptyView(isSuccess, needInternetConnect);
	}

	@Override
	public void noMoreData(boolean hasNoMoreData) {
		refreshFooterStatus(hasNoMoreData);
	}


	@Override
	public void removeAllMsg() {

	}

	@Override
	protected MoAnnouncementPresenter getPresenter() {
		// getCityId is read once here, when initView creates the presenter.
		return new MoAnnouncementPresenter(this, getCityId());
	}

	@Override
	protected boolean showClearBtn() {
		return false;
	}

	@Override
	public void startToActivity(int type, MoMsgInfo moMsgInfo) {
		// Entries without a gotoParam do nothing: no event, no navigation and no read mark. The
		// type argument is not used.
		if (moMsgInfo != null && !TextUtils.isEmpty(moMsgInfo.gotoParam)) {
			if (AccountProvider.getInstance().isLogin()) {
				EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_NOTICE_DETAIL_CLICK, String.valueOf(moMsgInfo.id));
			} else {
				EventManager.getInstance().notifEvent(EVENT_TAG.NOTLOGGED_NEWS_DETAIL_CLICK, String.valueOf(moMsgInfo.id));
			}
			EventManager.getInstance().notifEvent(EVENT_TAG.MESSAGE_DETAIL_CLICK, String.valueOf(moMsgInfo.gotoParam));
			// gotoType 0 opens the URL in BrowserActivity through SecurityDialogActivity, with
			// target_url and title as extras. gotoType 1 goes through OpenNewPage. Any other type
			// only logs and marks the entry.
			if (moMsgInfo.gotoType == 0) {
				Intent intent;
				intent = new Intent(getContext(), BrowserActivity.class);
				Bundle bundle = new Bundle(5);
				bundle.putString("target_url", moMsgInfo.gotoParam);
				bundle.putString("title", moMsgInfo.title);
				intent.putExtras(bundle);
				SecurityDialogActivity.open(getContext(), intent);
			} else if (moMsgInfo.gotoType == 1) {
				new OpenNewPage(AppDelegate.getAppContext()).jumpToNewPage(moMsgInfo.gotoParam);
			}
			moMsgInfo.isLooked = true;
			// The whole list is redrawn so the looked state of the tapped entry is shown.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLongClick(BaseCell baseCell) {

	}
}
