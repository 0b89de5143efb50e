/*
 * Names the private preference file that holds the voice shop settings, and the keys stored in it.
 * Callers such as VoiceSimpleData pass a KeyConstant to the inherited getInt and set methods.
 */
package com.dradenix.mjweather.assshop.voice.modle;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class VoiceSharedPref extends BasePreferences{

	public VoiceSharedPref(Context context) {
		super(context);
	}

	@Override
	public String getPreferenceName() {
		return PreferenceNameEnum.VOICE_SHOP.toString();
	}

	@Override
	public int getFileMode() {
		return Context.MODE_PRIVATE;
	}
	
	public enum KeyConstant implements IPreferKey{
		//保存使用的语音id
		VOICE_USING_ID,
		//保存使用的语音性别
		VOICE_USING_SEX,
		//保存使用语音携带的时长结束时间点
		USING_VOICE_END_TIME,
		ADD_DEFAULT_CLOCK
	}
	
}
