/*
 * Base Preference for the settings rows in this package; it adds a getResources() helper that
 * resolves through getContext(), and its three constructors pass their arguments straight to the
 * platform Preference.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * Uses getContext() instead of accessing super.mContext.
 */
public class MJPreference extends Preference {

	public MJPreference(final Context context) {
		super(context);
	}

	protected Resources getResources() {
		return getContext().getResources();
	}

	public MJPreference(final Context context, final AttributeSet attrsSet) {
		super(context, attrsSet);
	}

	public MJPreference(final Context context, final AttributeSet attrsSet, final int defStyle) {
		super(context, attrsSet, defStyle);
	}

}
