/*
 * Base tab fragment that turns hidden/shown changes into onHide and onShow calls for subclasses.
 */
package com.dradenix.mjweather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dradenix.mjad.tab.blocking.TabAdBlockFragment;

public abstract class TabFragment extends TabAdBlockFragment {

	protected abstract void onHide();
	protected abstract void onShow();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This makes onShow run each time the view is created, before the parent builds the view.
		onHiddenChanged(false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden){
			onHide();
		}else{
			onShow();
		}
	}
}
