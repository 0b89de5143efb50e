/*
 * Fetches a summary of new messages for one city, turns each message category present into a list
 * cell, and clears all message counts on request. loadNewMessage gets the city from getCityId,
 * sends NewMsgRequest, and on an OK response builds the cells and reports success; a null or
 * non-OK response, or a failed request, reports false. cleanAllMsg sends the clear request, logs
 * an event with "0" for success or "1" for failure, and on success tells the callback and reloads
 * red points. The callback is cast to MsgCell.MsgCellCallBack for each cell, so it must implement
 * that interface too.
 */
package com.dradenix.user.message.presenter;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.badge.BadgeType;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.message.CleanAllMsgCountRequest;
import com.dradenix.http.message.NewMsgRequest;
import com.dradenix.http.message.bean.NewMsg;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.R;
import com.dradenix.user.message.NewMessage;
import com.dradenix.user.message.cell.MsgCell;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterPresenter
		extends MJPresenter<MessageCenterPresenter.NewMessageCallBack> {
	public MessageCenterPresenter(NewMessageCallBack callBack) {
		super(callBack);
	}

	/**
	 * 根据新消息构建消息列表条目
	 */
	private void buildMessageCells(NewMsg newMsg) {
		// With no callback there is nothing to fill, so no cells are built.
		if (mCallback == null) {
			return;
		}
		// Cells follow a fixed order of notice, live, followers, forum and profile, with
		// messageType 1, 3, 5, 11 and 15; a missing category is left out.
		ArrayList<Cell> msgCells = new ArrayList<>();
		//小墨消息
		if (newMsg.xiaomo_msg != null) {
			NewMessage msg = new NewMessage();
			msg.msg_title = DeviceTool.getStringById(R.string.me_mo_message);
			msg.iconRes = R.drawable.icon_msg_notice;
			msg.type = BadgeType.MESSAGE_XIAOMO_COUNT;
			msg.messageType = 1;
			// A create_time of 0 shows an empty time instead of a formatted one.
			msg.create_time = newMsg.xiaomo_msg.create_time == 0 ? "" : DateUtils.formatTime(newMsg.xiaomo_msg.create_time);
			msg.msg_desciption = newMsg.xiaomo_msg.message;
			msgCells.add(new MsgCell(msg, (MsgCell.MsgCellCallBack) mCallback));
		}

		//直播消息
		if (newMsg.live_msg != null) {
			NewMessage msg = new NewMessage();
			msg.msg_title = DeviceTool.getStringById(R.string.title_liveview);
			msg.iconRes = R.drawable.icon_msg_liveview;
			msg.type = BadgeType.MESSAGE_LIVEVIEW_COUNT;
			msg.messageType = 3;
			msg.create_time = newMsg.live_msg.create_time == 0 ? "" : DateUtils.formatTime(newMsg.live_msg.create_time);
			msg.nick_list = newMsg.live_msg.nick_list;
			msg.msg_desciption = newMsg.live_msg.message;
			msg.comment_type = newMsg.live_msg.comment_type;
			msg.cagegroy_type = newMsg.live_msg.type;
			msg.from_nick = newMsg.live_msg.from_nick;
			msg.to_nick = newMsg.live_msg.to_nick;
			msgCells.add(new MsgCell(msg, (MsgCell.MsgCellCallBack) mCallback));
		}

		//关注我的用户
		if (newMsg.friend_msg != null) {
			NewMessage msg = new NewMessage();
			msg.msg_title = DeviceTool.getStringById(R.string.personal_add_attention);
			msg.iconRes = R.drawable.icon_msg_attention;
			msg.type = BadgeType.MESSAGE_NUM_NEW_FANS;
			msg.messageType = 5;
			msg.create_time = newMsg.friend_msg.create_time == 0 ? "" : DateUtils.formatTime(newMsg.friend_msg.create_time);
			msg.nick_list = newMsg.friend_msg.nick_list;
			// The followers entry has no description and shows its nick list and total count
			// instead.
			msg.msg_desciption = "";
			msg.followed_count_all = newMsg.friend_msg.followed_count_all;
			msgCells.add(new MsgCell(msg, (MsgCell.MsgCellCallBack) mCallback));
		}

		//论坛相关
		if (newMsg.moquan_msg != null) {
			NewMessage msg = new NewMessage();
			msg.msg_title = DeviceTool.getStringById(R.string.me_circle);
			msg.iconRes = R.drawable.icon_msg_moquan;
			msg.type = BadgeType.MESSAGE_NUM_FORUM;
			msg.messageType = 11;
			msg.create_time = newMsg.moquan_msg.create_time == 0 ? "" : DateUtils.formatTime(newMsg.moquan_msg.create_time);
			msg.msg_desciption = newMsg.moquan_msg.message;
			msgCells.add(new MsgCell(msg, (MsgCell.MsgCellCallBack) mCallback));
		}

		//个人档案
		if (newMsg.feed_msg != null) {
			NewMessage msg = new NewMessage();
			msg.msg_title = DeviceTool.getStringById(R.string.setting_personality_information);
			msg.iconRes = R.drawable.icon_msg_feed;
			msg.type = BadgeType.MESSAGE_NUM_FEED;
			msg.messageType = 15;
			msg.create_time = newMsg.feed_msg.create_time == 0 ? "" : DateUtils.formatTime(newMsg.feed_msg.create_time);
			msg.msg_desciption = newMsg.feed_msg.message;
			msgCells.add(new MsgCell(msg, (MsgCell.MsgCellCallBack) mCallback));
		}
		// The list is passed even when it is empty.
		mCallback.fillMsgToList(msgCells);
	}

	private int getCityId() {
		// Stays -1 when no area gives a city.
		int cityId = -1;
		AreaInfo currentArea = MJAreaManager.getCurrentArea();
		if (currentArea != null) {
			cityId = currentArea.cityId;
		}
		// The located area's weather city overrides the current area; without a location the first
		// saved area overrides it, so the current area's id is kept only when there is a location
		// with no weather, or no saved areas.
		if (MJAreaManager.hasLocationArea()) {
			AreaInfo areaInfo = MJAreaManager.getLocationArea();
			Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
			if (weather != null) {
				cityId = (int) weather.mDetail.mCityId;
			}
		} else {
			List<AreaInfo> allAreas = MJAreaManager.getAllAreas();
			if (allAreas != null && allAreas.size() != 0) {
				cityId = MJAreaManager.getAllAreas().get(0).cityId;
			}
		}
		return cityId;
	}

	public void cleanAllMsg() {
		new CleanAllMsgCountRequest().execute(new MJSimpleCallback<MJBaseRespRc>() {
			@Override
			protected void onFailed(int errCode, @NonNull String errMsg) {
				// Failure shows the server's message and logs "1".
				ToastTool.showToast(errMsg);
				EventManager.getInstance().notifEvent(EVENT_TAG.ME_MSG_CLEAN, "1");
			}

			@Override
			protected void onSuccess(MJBaseRespRc baseResp) {
				EventManager.getInstance().notifEvent(EVENT_TAG.ME_MSG_CLEAN, "0");
				if (mCallback != null) {
					mCallback.cleanAllMsgSuccess();
				}
				// Red points reload only after a successful clear.
				RedPointManager.getInstance().loadUnRedPoint();
			}
		});
	}

	/**
	 * loadNewMessage
	 */
	public void loadNewMessage() {
		NewMsgRequest request = new NewMsgRequest(getCityId());
		request.execute(new MJBaseHttpCallback<NewMsg>() {
			@Override
			protected void onSuccess(NewMsg newMsg) {
				// A null or non-OK response goes through the same failure path as a failed
				// request.
				if (newMsg == null) {
					onFailed(null);
					return;
				}
				if (newMsg.OK()) {
					buildMessageCells(newMsg);
					// Completion is reported only after the cells have been handed to the
					// callback.
					mCallback.loadOnComplete(true);
				} else {
					onFailed(null);
					// The server code is logged only for a non-OK response.
					EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_NEWS_LISTFAIL_CK, "" + newMsg.getCode());
				}
			}

			@Override
			protected void onFailed(MJException e) {
				// The network toast shows only when the device is offline.
				mCallback.loadOnComplete(false);
				if (!DeviceTool.isConnected()) {
					ToastTool.showToast(R.string.network_connect_fail);
				}
			}
		});
	}

	/**
	 * 新消息回调
	 */
	public interface NewMessageCallBack extends ICallback {
		/**
		 * Receives true after an OK response, or false on any failure.
		 */
		void loadOnComplete(boolean isSuccess);

		/**
		 * Receives the cells built from one response.
		 */
		void fillMsgToList(ArrayList<Cell> msgCells);

		/**
		 * Called only after the server confirms the clear.
		 */
		void cleanAllMsgSuccess();
	}
}
