/*
 * List scroll listener that calls back when scrolling comes to rest with the last item in view, so
 * more entries can be loaded.
 */
package com.dradenix.skinshop;

import android.widget.AbsListView;

import com.dradenix.tool.log.MJLogger;

class AutoLoadListener implements AbsListView.OnScrollListener {

	 private AutoLoadCallBack autoLoadCallBack;

	public AutoLoadListener(AutoLoadCallBack autoLoadCallBack) {
		super();
		this.autoLoadCallBack = autoLoadCallBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// With 20 items the last index is 19, so the callback runs each time scrolling stops
			// while item 19 is visible.
			if (view.getLastVisiblePosition() == (view.getCount() -1)) {
			    MJLogger.i("AutoLoadListener", "onScrollStateChanged");
				autoLoadCallBack.execute();
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public interface AutoLoadCallBack {
		public void execute();
	}


}
