/*
 * Holds an ad view together with the control that loaded it.
 */
package com.dradenix.mjad.common.control;

import android.view.View;

public class LiveCommentAdViewControl {
	public View view;
	public CommonAdControl commonAdControl;
}
