/*
 * State for an avatar whose files are present but which is not selected. A click writes the
 * selection to preferences, switches the voice, marks the status USING, then refreshes weather and
 * posts change and dismiss events. The view shows a text action, which reads as expired for ad
 * avatars outside their date window.
 */
package com.dradenix.mjweather.assshop.control.state;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.data.avatar.AvatarViewHolder;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;
import com.dradenix.mjweather.assshop.voice.modle.VoiceDataManager;
import com.dradenix.mjweather.weather.event.ChangeAvatarEvent;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

public class AvailableState extends AvatarState {

	/**
	 * The Context argument is not used.
	 */
	public AvailableState(AvatarInfo mAvatarData,Context mContext) {
		super(mAvatarData);
	}
	
	@Override
	public void handleChange(boolean flag, Object obj) {
		// Both arguments are ignored; any call marks the avatar as in use.
		mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_USING;
	}
	
	@Override
	public void setViewState(AvatarViewHolder holder) {
		holder.llAvatarDownload.setVisibility(View.GONE);
		holder.tvAvatarDownload.setVisibility(View.VISIBLE);

		// Suit avatars are exempt from the date check; only the non-expired branch clears the
		// label background.
		if (mAvatarData.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id
				&& !"ad_suit_avatar".equals(mAvatarData.strartDate)
				&& !DateFormatTool.checkDate(mAvatarData.strartDate, mAvatarData.endDate)) {//广告皮肤主题不在有效期
			holder.tvAvatarDownload.setText(DeviceTool.getStringById(R.string.avatar_out_time));
		} else {//其它皮肤皮肤
			holder.tvAvatarDownload.setText(DeviceTool.getStringById(R.string.use));
			holder.tvAvatarDownload.setBackgroundResource(0);
		}
		holder.tvAvatarDownload.setTextColor(DeviceTool.getColorById(AppDelegate.getAppContext(), R.color.setting_primary_color));
	}

	@Override
	public void handleButtonClick(AvatarDownloadTask.OnDownLoadListener mListener) {
		DefaultPrefer defaultPrefer = new DefaultPrefer();
		boolean isChangeAvatar = new DefaultPrefer().getAvatarSwitch();
		if (mAvatarData != null) {
			// Selecting any avatar turns the avatar switch on if it was off.
			if (!isChangeAvatar) {//打开avatar开关
				defaultPrefer.setAvatarSwitch(true);
			}
			defaultPrefer.setAvatarId(mAvatarData.id);
			defaultPrefer.setChangedReplaceAvatar(true);
			// Suit avatars are also stored as the forced id; every other avatar clears it with -1.
			if ("ad_suit_avatar".equals(this.mAvatarData.strartDate)) {
				//suit领取皮肤直接使用
				defaultPrefer.setForceAvatarId(mAvatarData.id);
			} else {
				//非suit领取皮肤
				defaultPrefer.setForceAvatarId(-1);
			}
			defaultPrefer.setInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, mAvatarData.type);
			defaultPrefer.setString(DefaultPrefer.KeyConstant.AVATAR_NAME, mAvatarData.prefix);
			// Stored as "start/end", the two dates joined by a slash.
			defaultPrefer.setString(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME, mAvatarData.strartDate+"/"+mAvatarData.endDate);
			useVoice();
			// Updates the status to USING before the toast and events, so listeners that re-read
			// the info see it as in use.
			handleChange(true, mListener);
			ToastTool.showToast(R.string.avatar_using_dialog);
			WeatherUpdater.updateAllWeather(true, true,null);
			EventBus.getDefault().post(new ChangeAvatarEvent());
			EventBus.getDefault().post(new AvatarDismisDialogEvent());
		}
	}

	private void useVoice() {
		// Logs a statistics event with the voice id before applying the voice by id and sex.
		EventManager.getInstance().notifEvent(EVENT_TAG.VOICE_USE_CLICK, String.valueOf(mAvatarData.voiceId));
		VoiceDataManager mVoiceManager = new VoiceDataManager();
		mVoiceManager.setUsingVoice(mAvatarData.voiceId,mAvatarData.sex);
	}
}
