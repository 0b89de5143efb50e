/*
 * Picks a skin parser from a numeric resource version: 6 or above gives SkinEngine60, 3 up to 6
 * gives SkinEngine30, and lower gives SkinEngineOld. Null or empty input falls back to
 * SkinEngine30, and non-numeric text throws NumberFormatException.
 */
package com.dradenix.appwidget.skin;

import android.text.TextUtils;

public class SkinEngineFactory {

	public static SkinEngine buildSkinEngine(String resourceVer) {
		if (!TextUtils.isEmpty(resourceVer)){
			float ver = Float.parseFloat(resourceVer);
			if (ver >= 6) {
				return new SkinEngine60();
			} else if (ver >= 3.0f) {
				return new SkinEngine30();
			} else {
				return new SkinEngineOld();
			}
		} else {
			return new SkinEngine30();
		}
	}
}
