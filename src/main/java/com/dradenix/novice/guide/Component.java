/*
 * Declares the single callback a guide uses to inflate its overlay view.
 */
package com.dradenix.novice.guide;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
	/**
	 * 子视图
	 */
    View getView(LayoutInflater inflater);
}
