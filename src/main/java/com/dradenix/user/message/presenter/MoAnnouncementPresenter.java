/*
 * Loads one page of announcement messages of the given type and, in parallel, the ads for the
 * message board slot, then merges them into one list for the view. loadMsg starts both requests.
 * deliverMessages runs from whichever callback finishes last. It only gets past its checks once
 * the message request has succeeded, so loading is false and messageResp is set, and the ad
 * request has answered either way. Paging uses the createTime of the last received message, and a
 * refresh clears the accumulated list and the ad map before the new page is merged.
 */
package com.dradenix.user.message.presenter;

import android.text.TextUtils;

import com.dradenix.badge.BadgePreference;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.message.MoMsgDetailRequest;
import com.dradenix.http.ugc.bean.MoMsgInfo;
import com.dradenix.http.ugc.bean.MoMsgInfoResp;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.common.CommonMultiAdCallback;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.MojiAdData;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MoAnnouncementPresenter extends MJPresenter<MoAnnouncementPresenter.MoMsgCallBack> {
	/**
	 * Accumulates every delivered page, ad placeholders included; the callback receives this same
	 * instance each time.
	 */
	private ArrayList<MoMsgInfo> messageList = new ArrayList<>();
	/**
	 * createTime of the last message of the latest successful page, sent as the paging key; 0
	 * starts from the newest messages.
	 */
	private long lastCreateTime;
	/**
	 * Response of the current message request; null until it succeeds, and cleared at the start of
	 * each load and on failure, which keeps deliverMessages from merging an old page.
	 */
	private MoMsgInfoResp messageResp;
	
	/**
	 * Maps each placeholder message inserted into messageList to the ad it stands for; created
	 * lazily and cleared on refresh together with messageList.
	 */
	private Map<MoMsgInfo, AdCommon> adByMessage;
	/**
	 * True while the message request is in flight; it blocks overlapping loads and also holds
	 * deliverMessages back until the messages have arrived.
	 */
	private boolean loading = false;
	/**
	 * Set once the ad request has answered, on success or failure, so a failed ad request still
	 * lets the messages through without ads.
	 */
	private boolean adLoaded;

	private int pageSize = 10;
	private ArrayList<AdCommon> adList = new ArrayList<AdCommon>();
	private int msgType = 0;

	public MoAnnouncementPresenter(MoMsgCallBack mCallBack, int msgType) {
		super(mCallBack);
		this.msgType = msgType;
	}

	/**
	 * Clears the previous ads and resets adLoaded before asking for the board ads; both callbacks
	 * mark the ads done and try to deliver, so whichever of the two requests finishes last
	 * produces the list.
	 */
	private void requestAds(final boolean isRefresh) {
		if (adList != null) {
			adList.clear();
		}
		adLoaded = false;
		MojiAdRequest adRequest = new MojiAdRequest(AppDelegate.getAppContext());
		AdCommonParamsBuilder builder = new AdCommonParamsBuilder().setAdPosition(AdCommonInterface.AdPosition.POS_MESSAGE_BOARD);
		adRequest.getMultiAdInfo(builder, new CommonMultiAdCallback() {
			@Override
			public void onSuccess(List<AdCommon> list, String src) {
				MJLogger.d("me_banner_serve", "获取晴空公告 请求数据成功");
				adLoaded = true;
				// Unusable ads are dropped and the rest are ordered by index before placement.
				adList = sortAds((ArrayList<AdCommon>) list);
				deliverMessages(isRefresh);
			}

			@Override
			public void onFailed(ERROR_CODE errorCode, String desc) {
				adLoaded = true;
				deliverMessages(isRefresh);
			}
		});
	}
	
	private synchronized void deliverMessages(boolean isRefresh) {
		// One request is still outstanding; its own callback will call this again when it
		// finishes.
		if (loading || !adLoaded) {
			MJLogger.v("msgdebug", "  不能回调 " + loading + "    " + !adLoaded + "    " + isRefresh);
			return;
		}

		if(messageResp == null) {
			return;
		}
		if (adByMessage == null) {
			adByMessage = new HashMap<MoMsgInfo, AdCommon>();
		}
		List<MoMsgInfo> newList;
		if (isRefresh) {
			messageList.clear(); // 刷新干掉所有的数据，重新填充
			adByMessage.clear();//清空上次保存的广告
		}
		
		newList = new ArrayList<>();
		// newList is the response's own list, so the removals and insertions below change
		// messageResp.messageList in place.
		if (messageResp.messageList != null) {
			newList = messageResp.messageList;
		}

		// Counted before server-sent ad items are removed, so the page-size check at the end sees
		// the raw page; e.g. 10 items including one ad still reports more data.
		int receivedCount = newList.size();

		//去掉接口返回的广告消息
		if(newList != null){
			Iterator<MoMsgInfo> iterator = newList.iterator();
			while(iterator.hasNext()){
				MoMsgInfo item = iterator.next();
				if(item.isAd){
					iterator.remove();
				}
			}
		}

		//按广告位置插入广告占位消息
		if (adList != null && !adList.isEmpty() && newList != null && !newList.isEmpty()) {
			Iterator<AdCommon> it = adList.iterator();
			// On a full page every ad is placed. i counts the placeholders already inserted and
			// shifts each later index past them: with 10 messages and ads at index 2 and 5, the
			// placeholders land at 2 and 6. An index past the end appends the placeholder.
			if (newList != null && !newList.isEmpty() && newList.size() >= pageSize) {
				int i = 0;
				while (it.hasNext()) {
					AdCommon ad = it.next();
					if (ad.index + i < newList.size()) {
						MoMsgInfo fakeData = new MoMsgInfo();
						fakeData.isAd = true;
						adByMessage.put(fakeData, ad);
						newList.add((int) ad.index + i, fakeData);
					} else {
						MoMsgInfo fakeData = new MoMsgInfo();
						fakeData.isAd = true;
						adByMessage.put(fakeData, ad);
						newList.add(newList.size(), fakeData);
					}
					i++;
				}
			}else {
				// On a short page only the lowest-index ad is placed, at its index, or at the end
				// if the page is shorter than that.
				MoMsgInfo fakeData = new MoMsgInfo();
				AdCommon ad = adList.get(0);
				fakeData.isAd = true;

				adByMessage.put(fakeData, ad);
				if (ad.index < newList.size()) {
					newList.add((int) ad.index, fakeData);
				} else {
					newList.add(newList.size(), fakeData);
				}
			}
		}
		// On load-more the new page, with its placeholders, is appended after the earlier pages.
		messageList.addAll(newList);

		mCallback.fillMsgToList(messageList, adByMessage);
		mCallback.loadOnComplete(true, isRefresh);

		// Fewer than pageSize raw items means there is no further page.
		if (receivedCount >= pageSize) {
			mCallback.noMoreData(false);
		} else {
			mCallback.noMoreData(true);
		}
	}

		//排序
	private ArrayList<AdCommon> sortAds(ArrayList<AdCommon> ads){
		if(ads == null ){
			return null;
		}

		Iterator<AdCommon> iterator = ads.iterator();
		while(iterator.hasNext()){
			AdCommon item = iterator.next();
			if(item == null || item.adPositionStat == null
				|| item.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE
				|| item.index < 0){
				iterator.remove();
			}
		}

		Collections.sort(ads, new Comparator<AdCommon>() {
			@Override
			public int compare(AdCommon lhs, AdCommon rhs) {
				return (int)lhs.index - (int)rhs.index;
			}
		});

		return ads;
	}

	//记录 一下点击的时间，用在小红点里
	private void saveClickTime(long time){
		// Non-positive times are not stored, so the earlier saved value stays.
		if(time > 0){
			BadgePreference.getInstance().saveLastClickTime(time);
		}
	}

	//加载公告列表
	public void loadMsg(final boolean isRefresh) {
		if (isRefresh) { // 刷新直接从现在开始加载
			lastCreateTime = 0;
		}

		// While a load is running, both refresh and load-more calls are ignored, apart from the
		// lastCreateTime reset above.
		if (loading) {
			return;
		}
		loading = true;
		// Cleared so that deliverMessages, which the ad callback may reach first, cannot merge the
		// previous page.
		if (messageResp != null){
			messageResp = null;
		}
		// Ads and messages are requested in parallel; deliverMessages combines them.
		requestAds(isRefresh);

		new MoMsgDetailRequest(lastCreateTime, msgType).execute(new MJBaseHttpCallback<MoMsgInfoResp>() {
			@Override
			protected void onSuccess(MoMsgInfoResp t) {
				loading = false;
				// A null body is handled like a failure.
				if (t == null) {
					onFailed(null);
					return;
				}

				if (t.OK()) {
					messageResp = t;
					saveClickTime(t.last_click_time);
					if(t.messageList != null && t.messageList.size() > 0){
						lastCreateTime = t.messageList.get(t.messageList.size() - 1).createTime;//刷新加载更多时间戳
					}
					deliverMessages(isRefresh);
				} else {
					// A non-OK answer shows the server's description, runs the failure path and
					// reports the response code as an event.
					ToastTool.showToast(t.getDesc());
					onFailed(null);
					EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_MOJINOTICE_LISTFAIL_CK, t.getCode() + "");
				}
			}

			@Override
			protected void onFailed(MJException e) {
				// 清理小红点对应的缓存消息数量
				messageResp = null;
				if (isRefresh) {
					RedPointManager.getInstance().addOffLineClearMsgCountType("0");
				}

				mCallback.loadOnComplete(false, isRefresh);
				//刷新结束
				loading = false;
				if (e != null && !TextUtils.isEmpty(e.getMessage())) {
					ToastTool.showToast(e.getMessage());
				}

			}
		});
	}

	/**
	 * Implemented by the view: fillMsgToList gets the accumulated list and the placeholder-to-ad
	 * map, then loadOnComplete is called, followed on success by noMoreData.
	 */
	public interface MoMsgCallBack extends ICallback {
	    void fillMsgToList(ArrayList<MoMsgInfo> messageList, Map<MoMsgInfo, AdCommon> adList);
		void loadOnComplete(boolean isSuccess, boolean isRefresh);
	    void noMoreData(boolean isLast);
	}
}
