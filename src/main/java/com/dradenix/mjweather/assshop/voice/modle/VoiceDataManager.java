/*
 * Reads and saves the chosen voice id and sex through VoiceSimpleData, and refreshes all weather
 * data after each save.
 */
package com.dradenix.mjweather.assshop.voice.modle;

import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.weatherprovider.update.WeatherUpdater;

public class VoiceDataManager {
	private VoiceSimpleData voiceSimpleData;
	public VoiceDataManager(){
		this.voiceSimpleData = new VoiceSimpleData(AppDelegate.getAppContext());
	}
	public int getUsingVoiceId(){
		int voiceId = this.voiceSimpleData.getUsingVoiceId();
		// A stored id whose avatar voice is missing is read as 1, but the stored value itself is
		// left unchanged.
		if (!AvatarImageUtil.isAvatarVoiceExisted(voiceId)) {
			voiceId = 1;
		}
		return voiceId;
	}
	public int getUsingVoiceSex(){
		return this.voiceSimpleData.getUsingSex();
	}
	public void setUsingVoice(int voiceId,int voiceSex){
		int newVoiceId = voiceId;
		if(newVoiceId == 0){
			newVoiceId = 1;
		}

		// Voice 0 is saved as 1, and so is any voice while the avatar id is 8.
		int avatarId = new DefaultPrefer().getAvatarId();
		if (avatarId == 8)
			newVoiceId = 1;

		this.voiceSimpleData.setUsingVoiceId(newVoiceId);
		this.voiceSimpleData.setUsingSex(voiceSex);

		// 更新天气语音
		WeatherUpdater.updateAllWeather(true, true, null);
	}
}
