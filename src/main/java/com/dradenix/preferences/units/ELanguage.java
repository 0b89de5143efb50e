/*
 * Lists the selectable interface languages, each with a description string id, a name string id
 * and an optional Locale. DEFAULT has a null locale and uses one string for both ids, so callers
 * of getLocale must handle null for it.
 */
package com.dradenix.preferences.units;

import java.util.Locale;

import com.dradenix.mjcore.R;

/**
 * 应用界面语言；DEFAULT 表示跟随系统，没有自己的 Locale
 */
public enum ELanguage {
    DEFAULT(R.string.follow_os, R.string.follow_os, null),
    CN(R.string.language_desc_cn, R.string.language_name_cn, Locale.SIMPLIFIED_CHINESE),
    /**
     * Built from language and country codes, because Locale has no constant for this region.
     */
    HK(R.string.language_desc_hk, R.string.language_name_hk, new Locale("zh", "HK")),
    TW(R.string.language_desc_tw, R.string.language_name_tw, Locale.TRADITIONAL_CHINESE);

    private final int mDescId;
    private final int mNameId;
    private final Locale mLocale;

    ELanguage(int descId, int nameId, Locale locale) {
        mDescId = descId;
        mNameId = nameId;
        mLocale = locale;
    }

    public int getDescId() {
        return mDescId;
    }

    public int getNameId() {
        return mNameId;
    }

    public Locale getLocale() {
        return mLocale;
    }
}
