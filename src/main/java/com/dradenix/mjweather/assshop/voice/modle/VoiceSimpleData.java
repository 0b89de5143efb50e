/*
 * Reads and writes the chosen voice. The sex lives in the voice shop preference file and defaults
 * to 0; the id lives in DefaultPrefer and has no fallback.
 */
package com.dradenix.mjweather.assshop.voice.modle;

import android.content.Context;

import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.weatherprovider.update.WeatherUpdater;

public class VoiceSimpleData {
	private VoiceSharedPref sharedPref;
	
	public VoiceSimpleData(Context context){
		sharedPref = new VoiceSharedPref(context);
	}

	public int getUsingSex(){
		return this.sharedPref.getInt(VoiceSharedPref.KeyConstant.VOICE_USING_SEX, 0);
	}
	
	public int getUsingVoiceId(){
		return new DefaultPrefer().getVoiceId();
	}
	
	public void setUsingSex(int sex){
		this.sharedPref.set(VoiceSharedPref.KeyConstant.VOICE_USING_SEX, sex);
	}
	
	public void setUsingVoiceId(int voiceId){
		new DefaultPrefer().setVoiceId(voiceId);
		// 若是默认语音并且不是中文语言，强制重新拉取数据
		if (voiceId == 1
				&& !SettingCenter.getInstance().getVoicetLanguage().name().equals("CN")) {
			// When this save comes from VoiceDataManager.setUsingVoice, that method runs a second
			// full refresh after the sex is saved.
			WeatherUpdater.updateAllWeather(true, true, null);
		}
	}
	
}
