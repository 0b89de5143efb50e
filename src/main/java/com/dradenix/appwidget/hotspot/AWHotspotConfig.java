/*
 * Keeps one tap action per widget size and hotspot position in AWPrefer, stored as "TYPE=action",
 * for example "TYPE_EVENT=refresh". saveCustomAction writes that form and getCustomAction parses
 * it back. When nothing is stored, a built-in default is used, and an empty result means there is
 * no action.
 */
package com.dradenix.appwidget.hotspot;

import android.text.TextUtils;

import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.IPreferKey;

//管理自定义热区动作的类
public class AWHotspotConfig {
	public AWHotspotConfig(){
		prefer = new AWPrefer(AppDelegate.getAppContext());
	}

	/**
	 * Splits on '=' and maps the first part to EActionTYPE by name, so the stored text must start
	 * with TYPE_APP or TYPE_EVENT. It returns null when there is neither a stored value nor a
	 * default, for example for 4x1 with BOTTOM_MID.
	 */
	public AWCustomAction getCustomAction(EWidgetSize size, EHotspotPosition pos){
		String act = prefer.getString(keyFor(size,pos), defaultActionFor(size, pos));
		if(TextUtils.isEmpty(act)) return null;
		String[] hs = act.split("=");
		AWCustomAction.EActionTYPE type = AWCustomAction.EActionTYPE.valueOf(hs[0]);
		AWCustomAction action = new AWCustomAction(type, hs[1]);
		return  action;
	}

	public void saveCustomAction(EWidgetSize size, EHotspotPosition pos, AWCustomAction action){
		prefer.setString(keyFor(size, pos), action.mType.name()+"="+action.mAction);
	}

    /**
     * Only 4x2/5x2 and 4x1/5x1 have defaults. 4x2/5x2 cover four positions, 4x1/5x1 cover only
     * LEFT, and BOTTOM_MID never gets one.
     */
    private String defaultActionFor(EWidgetSize size, EHotspotPosition pos) {
        if (size.equals(EWidgetSize.ST_4x2) || size.equals(EWidgetSize.ST_5x2)) {
            if (pos == EHotspotPosition.LEFT)
                return "TYPE_APP=VoiceAlarm|VoiceAlarm";
            else if (pos == EHotspotPosition.RIGHT)
                return "TYPE_APP=phone_calendar|phone_calendar";
            else if (pos == EHotspotPosition.BOTTOM_LEFT)
                return "TYPE_EVENT=change";
            else if (pos == EHotspotPosition.BOTTOM_RIGHT)
                return "TYPE_EVENT=refresh";
        } else if (size.equals(EWidgetSize.ST_4x1) || size.equals(EWidgetSize.ST_5x1)) {
            if (pos == EHotspotPosition.LEFT)
                return "TYPE_APP=phone_clock|phone_clock";
        }
        return "";
    }
    /**
     * Builds the key name by joining the two names, so ST_4x2 plus BOTTOM_LEFT gives
     * ST_4x2BOTTOM_LEFT. The pair must have a matching KEYS constant, or valueOf throws.
     */
    private KEYS keyFor(EWidgetSize size, EHotspotPosition pos){
        return KEYS.valueOf(size.name()+pos.name());
    }
	public enum KEYS implements IPreferKey{
		ST_4x2LEFT, ST_4x2RIGHT, ST_4x2BOTTOM_LEFT,ST_4x2BOTTOM_MID,ST_4x2BOTTOM_RIGHT,
		ST_4x1LEFT, ST_4x1RIGHT, ST_4x1BOTTOM_LEFT,ST_4x1BOTTOM_MID,ST_4x1BOTTOM_RIGHT,
        ST_5x2LEFT, ST_5x2RIGHT, ST_5x2BOTTOM_LEFT,ST_5x2BOTTOM_MID,ST_5x2BOTTOM_RIGHT,
        ST_5x1LEFT, ST_5x1RIGHT, ST_5x1BOTTOM_LEFT,ST_5x1BOTTOM_MID,ST_5x1BOTTOM_RIGHT,
	}
	private AWPrefer prefer;
}
