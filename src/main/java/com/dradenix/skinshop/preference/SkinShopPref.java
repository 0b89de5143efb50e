/*
 * Provides a lazily created singleton over the skin shop settings, mapping typed getters and
 * setters onto one SkinPreference store through small read and write helpers. Several setters also
 * copy the value into AWPrefer or ProcessPrefer so the widget side sees it. Account fields such as
 * nick name, face and session id are passed through from the account and process preferences.
 * Purchased skin ids are kept as one JSON string list under PAY_SKIN_ID, hotspot settings use keys
 * built from widget size and hotspot position, and loved-skin flags live only in memory.
 */
package com.dradenix.skinshop.preference;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.hotspot.AWCustomAction;
import com.dradenix.appwidget.hotspot.AWHotspotConfig;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.common.MJProperty;
import com.dradenix.preferences.AccountPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.skinshop.preference.SkinPreference.KeyConstant;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SkinShopPref {
    /**
     * Shared by all callers and never written to the store, so the flags are lost when the process
     * ends; SparseBooleanArray returns false for an id that was never set.
     */
    private final static SparseBooleanArray lovedSkins = new SparseBooleanArray();

    private static SkinShopPref instance;

    private SkinPreference preference;

    private SkinShopPref() {
        initPreference();
    }

    private boolean readBoolean(IPreferKey key, boolean defaultValue) {
        return preference.getBoolean(key, defaultValue);
    }

    private int readInt(IPreferKey key, int defaultValue) {
        return preference.getInt(key, defaultValue);
    }

    /**
     * Builds the constant name from size and position, e.g. ST_4x2 and LEFT give ST_4x2LEFT_NAME;
     * Enum.valueOf throws IllegalArgumentException for any pair not declared in NAMEKEYS.
     */
    private NAMEKEYS getNameKey(EWidgetSize size, EHotspotPosition pos) {
        return NAMEKEYS.valueOf(size.name() + pos.name() + "_NAME");
    }

    private String readString(IPreferKey key, String defaultValue) {
        return preference.getString(key, defaultValue);
    }

    /**
     * Same scheme as getNameKey with the _VALUE suffix, so the pair must exist in VALUEKEYS.
     */
    private VALUEKEYS getValueKey(EWidgetSize size, EHotspotPosition pos) {
        return VALUEKEYS.valueOf(size.name() + pos.name() + "_VALUE");
    }

    private void initPreference() {
        preference = new SkinPreference();
    }

    private void writeInt(IPreferKey key, int value) {
        preference.setInt(key, value);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one SkinPreference.
     */
    public synchronized static SkinShopPref getsInstance() {
        if (instance == null) {
            instance = new SkinShopPref();
        }

        return instance;
    }

    private void writeString(IPreferKey key, String value) {
        preference.setString(key, value);
    }

    private void writeBoolean(IPreferKey key, boolean value) {
        preference.setBoolean(key, value);
    }

    /**
     * Reads the current list, appends the id and rewrites the whole JSON array; ArrayList.add
     * returns true, so the write happens even if the id is already present.
     */
    public void addSkinPayId(String id) {
        String str = null;
        ArrayList<String> list = getSkinPayList();
        if (list.add(id)) {
            Gson gson = new Gson();
            str = gson.toJson(list);
            MJLogger.i("SkinShop add id", str);
            writeString(KeyConstant.PAY_SKIN_ID, str);
        }
    }

    /**
     * An empty string is what getSkinPayList treats as no purchases, so it then returns an empty
     * list.
     */
    public void clearSkinPayList() {
        writeString(KeyConstant.PAY_SKIN_ID, "");
    }

    public boolean getAddWidgetClose() {
        return readBoolean(KeyConstant.WIDGET_NOTADD_CLOSE, false);
    }

    public boolean getClockAnimationEnable() {
        return readBoolean(KeyConstant.SKIN_CLOCK_AMIATION, true);
    }

    /**
     * The id comes from SettingRepeater, not from SKIN_CURREANT_SKIN. Ids containing "org" or
     * "ORG" are upper-cased, e.g. "skin_org" becomes "SKIN_ORG"; an empty or null id is returned
     * unchanged.
     */
    public String getCurrentSkinDir() {
        String result = new SettingRepeater().getSkinID();
        if (!TextUtils.isEmpty(result) && (result.contains("org") || result.contains("ORG"))) {
            result = result.toUpperCase();
        }
        return result;
    }

    public String getFace() {
        return AccountPrefer.getInstance().getFace();
    }

    public int getHasBugSkinNUm() {
        return readInt(KeyConstant.SKIN_BUY_NUMBER, 0);
    }

    public String getHotAreaCustomLoaderName(EWidgetSize size, EHotspotPosition pos) {
        // Falls back to the Chinese label for "default" when no name was saved for this size and
        // position.
        return readString(getNameKey(size, pos), "默认");
    }

    public String getHotAreaCustomLoaderValue(EWidgetSize size, EHotspotPosition pos) {
        return readString(getValueKey(size, pos), "default|default");
    }

    public boolean getIsLoved(int skinId) {
        return lovedSkins.get(skinId);
    }

    public String getNickName() {
        return AccountPrefer.getInstance().getNick();
    }

    /**
     * Returns the user id held by ProcessPrefer, not a value from this store.
     */
    public String getRegCode() {
        return new ProcessPrefer().getUserID();
    }

    public String getSerVersion() {
        return MJProperty.getAppVersion();
    }

    public String getSessionId() {
        return new ProcessPrefer().getSessionId();
    }

    public String getSkinApks() {
        return readString(KeyConstant.SKIN_APKS, "");
    }

    public int getSkinCode() {
        return readInt(KeyConstant.SKIN_VERSION, 0);
    }

    /**
     * Returns a fresh, modifiable list: empty when nothing is stored, otherwise the Gson-parsed
     * JSON array, e.g. ["12","34"] gives two entries.
     */
    public ArrayList<String> getSkinPayList() {
        String str = readString(KeyConstant.PAY_SKIN_ID, "");
        MJLogger.i("SkinShop get all", str);
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            list = gson.fromJson(str, type);
        }
        return list;
    }

    public String getSnsID() {
        return AccountProvider.getInstance().getSnsId();
    }

    public String getUserId() {
        return AccountPrefer.getInstance().getUsrId();
    }

    public int getWidgetUseBack() {
        return readInt(KeyConstant.WIDGET_USE_BACK, 0);
    }

    public int getWidgetUseBackOrg() {
        // Unlike getWidgetUseBack, this one defaults to 1 when unset.
        return readInt(KeyConstant.WIDGET_USE_BACK_ORG, 1);
    }

    public boolean isLogin() {
        return AccountProvider.getInstance().isLogin();
    }

    public void saveHotAreaCustomLoaderName(String name, EWidgetSize size, EHotspotPosition pos) {
        writeString(getNameKey(size, pos), name);
    }

    /**
     * Stores the action string under the size and position value key, saves the full action in
     * AWHotspotConfig, then copies it to the matching larger widget. getValueKey runs first, so an
     * undeclared pair throws before anything is saved.
     */
    public void saveHotAreaCustomLoaderValue(EWidgetSize size, EHotspotPosition pos,
            AWCustomAction action) {
        MJLogger.i("/////////////////", "被存入的信息" + action.mAction);
        writeString(getValueKey(size, pos), action.mAction);
        AWHotspotConfig config = new AWHotspotConfig();
        config.saveCustomAction(size, pos, action);
        // 4x1/4x2 的热区设置同步到对应的 5x1/5x2 挂件
        if (size == EWidgetSize.ST_4x1) {
            if (pos == EHotspotPosition.LEFT) {
                new AWHotspotConfig().saveCustomAction(EWidgetSize.ST_5x1, EHotspotPosition.LEFT, action);
            } else if (pos == EHotspotPosition.RIGHT) {
                new AWHotspotConfig().saveCustomAction(EWidgetSize.ST_5x1, EHotspotPosition.RIGHT, action);
            }
        } else if (size == EWidgetSize.ST_4x2) {
            if (pos == EHotspotPosition.LEFT) {
                new AWHotspotConfig().saveCustomAction(EWidgetSize.ST_5x2, EHotspotPosition.LEFT, action);
            } else if (pos == EHotspotPosition.RIGHT) {
                new AWHotspotConfig().saveCustomAction(EWidgetSize.ST_5x2, EHotspotPosition.RIGHT, action);
            } else if (pos == EHotspotPosition.BOTTOM_LEFT) {
                new AWHotspotConfig().saveCustomAction(EWidgetSize.ST_5x2, EHotspotPosition.BOTTOM_LEFT, action);
            } else if (pos == EHotspotPosition.BOTTOM_RIGHT) {
                new AWHotspotConfig().saveCustomAction(EWidgetSize.ST_5x2, EHotspotPosition.BOTTOM_RIGHT, action);
            }
        }
    }

    public void setAddWidgetClose(boolean bool) {
        writeBoolean(KeyConstant.WIDGET_NOTADD_CLOSE, bool);
    }

    /**
     * Writes the flag here and into AWPrefer so both stores agree; getClockAnimationEnable reads
     * only this store and defaults to true.
     */
    public void setClockAnimationEnable(boolean bool) {
        writeBoolean(KeyConstant.SKIN_CLOCK_AMIATION, bool);
        AWPrefer prefer = new AWPrefer(AppDelegate.getAppContext());
        prefer.setClockAnimationEnable(bool);
    }

    /**
     * Keeps this store's copy and ProcessPrefer's SKIN_ID in step; the two writes are separate
     * steps.
     */
    public void setCurrentSkinDir(String dir) {
        writeString(KeyConstant.SKIN_CURREANT_SKIN, dir);
        ProcessPrefer prefer = new ProcessPrefer();
        prefer.setString(ProcessPrefer.KeyConstant.SKIN_ID, dir);
    }

    public void setHasBuySKinNum(int num) {
        writeInt(KeyConstant.SKIN_BUY_NUMBER, num);
    }

    public void setLoved(int skinId, boolean isLoved) {
        lovedSkins.put(skinId, isLoved);
    }

    public void setRegCode(String regCode) {
        writeString(KeyConstant.SKIN_REG_CODE, regCode);
    }

    public void setSkinApks(String url) {
        writeString(KeyConstant.SKIN_APKS, url);
    }

    public void setSkinCode(int version) {
        writeInt(KeyConstant.SKIN_VERSION, version);
    }

    /**
     * Appends the given ids to the stored list rather than replacing it, so earlier entries and
     * any duplicates are kept.
     */
    public void setSkinPayList(ArrayList<String> list) {
        ArrayList<String> src = getSkinPayList();
        src.addAll(list);
        Gson gson = new Gson();
        String str = gson.toJson(src);
        MJLogger.i("SkinShop add list", str);
        writeString(KeyConstant.PAY_SKIN_ID, str);
    }

    /**
     * Mirrored into AWPrefer like setClockAnimationEnable; the getter reads only this store.
     */
    public void setWidgetUseBack(int what) {
        writeInt(KeyConstant.WIDGET_USE_BACK, what);
        AWPrefer prefer = new AWPrefer(AppDelegate.getAppContext());
        prefer.setWidgetUseBack(what);
    }

    public void setWidgetUseBackOrg(int what) {
        writeInt(KeyConstant.WIDGET_USE_BACK_ORG, what);
        AWPrefer prefer = new AWPrefer(AppDelegate.getAppContext());
        prefer.setWidgetUseBackOrg(what);
    }

    /**
     * Declares only 4x2 and 4x1 pairs, so getNameKey accepts no 5x1 or 5x2 size; each constant's
     * name must match the size, position and _NAME pattern.
     */
    public enum NAMEKEYS implements IPreferKey {
        ST_4x2LEFT_NAME, // 4x2左热区设置
        ST_4x2RIGHT_NAME, // 4x2右热区设置
        ST_4x2BOTTOM_LEFT_NAME,// 4x2左下设置
        ST_4x2BOTTOM_MID_NAME,// 4x2中下设置
        ST_4x2BOTTOM_RIGHT_NAME,// 4x2右下设置
        ST_4x1LEFT_NAME, // 4x1左热区设置
        ST_4x1RIGHT_NAME, // 4x1右热区设置
    }

    /**
     * Must stay in step with NAMEKEYS, using the _VALUE suffix.
     */
    public enum VALUEKEYS implements IPreferKey {

        ST_4x2LEFT_VALUE, // 4x2左热区设置
        ST_4x2RIGHT_VALUE, // 4x2右热区设置
        ST_4x2BOTTOM_LEFT_VALUE,// 4x2左下设置
        ST_4x2BOTTOM_MID_VALUE,// 4x2中下设置
        ST_4x2BOTTOM_RIGHT_VALUE,// 4x2右下设置
        ST_4x1LEFT_VALUE, // 4x1左热区设置
        ST_4x1RIGHT_VALUE // 4x1右热区设置

    }
}
