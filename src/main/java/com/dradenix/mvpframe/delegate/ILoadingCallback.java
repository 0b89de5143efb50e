/*
 * Single hook that AbsStatusViewDelegate fires once the loading view has been dismissed.
 */
package com.dradenix.mvpframe.delegate;

public interface ILoadingCallback {
	/**
	 * loading窗口消失时回调
	 */
	void onDialogDismiss();
}
