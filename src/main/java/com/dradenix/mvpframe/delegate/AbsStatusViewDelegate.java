/*
 * Forwards loading, empty, error and request-error display to an IStatusLoad implementation, which
 * the subclass picks in instanceStatusImpl() and attachStatusImpl can replace. It adds a minimum
 * display time for the loading view. The timed showLoading overloads record a start time and a
 * minimum. hideLoading then either dismisses at once or posts a delayed message, and the handler
 * turns that message into dismissLoadingNow. A one-shot ILoadingCallback given to hideLoading
 * fires after the dismiss, but only while the activity is not finishing. onStop hides a loader
 * that is showing, and onDestroy drops pending delayed dismissals.
 */
package com.dradenix.mvpframe.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.base.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.log.MJLogger;

/**
 * 注：View delegate的重点在实现接口功能 <br>似UI页面展示等具体功能，具体的（非二次封装）需要子类自己去实现并接收callback实现反馈机制 <br>
 * 以达到复用性，请注意你的接口使用。请不要在AbsViewDelegate或者框架内向下转型。
 */
public abstract class AbsStatusViewDelegate<S extends IStatusLoad> implements IStatusViewDelegate {
	private Context context;
	/**
	 * May be null if the subclass returns null; each forwarding method then does nothing.
	 */
	private S statusImpl;
	/**
	 * 加载框最小展示时间
	 */
	private long minShowTime = -1;
	/**
	 * 加载框开始展示时间戳
	 */
	private long loadingStartTime = -1;
	/**
	 * Set by hideLoading(callback) and cleared only after it fires; a second call before dismissal
	 * overwrites the first callback.
	 */
	private ILoadingCallback loadingCallback = null;
	
	/**
	 * 延迟关闭时，异步消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is the only one posted, by hideLoading, to finish a dismissal that was
			// delayed.
			if (msg.what == 1) {
				dismissLoadingNow();
			}
		}
	};
	
	public AbsStatusViewDelegate(Context context) {
		this.context = context;
		// Runs from the base constructor, so a subclass override executes before the subclass's
		// own fields are assigned.
		statusImpl = instanceStatusImpl();
	}
	
	/**
	 * 基类里内置一个实现{@linkTAG = IStatusLoad}接口的对象。子类可以自己决定要哪个实现<br>实现各自功能
	 */
	protected abstract S instanceStatusImpl();
	
	/**
	 * 注入{@linkTAG = IStatusLoad}的实现<br>
	 * 当你需要替换{@linkTAG = IStatusViewDelegate}默认的实现时可调用此方法注入即可
	 */
	public void attachStatusImpl(S statusImpl) {
		this.statusImpl = statusImpl;
	}
	
	@Override
	public void showLoading(String content) {
		if (statusImpl != null) {
			statusImpl.showLoading(content);
		}
	}
	
	@Override
	public void showLoading(String content, long minShowTime) {
		showLoading(content);
		this.minShowTime = minShowTime;
		// The start time is taken after the loader is shown; hideLoading measures elapsed time
		// from here.
		this.loadingStartTime = System.currentTimeMillis();
	}
	
	@Override
	public void showLoading(@StringRes int resId, long minShowTime) {
		showLoading(getMJContext().getString(resId), minShowTime);
	}
	
	@Override
	public void showLoading(long minShowTime) {
		showLoading(getMJContext().getString(R.string.loading), minShowTime);
	}
	
	@Override
	public void showLoading() {
		showLoading(getMJContext().getString(R.string.loading));
	}
	
	@Override
	public void hideLoading(ILoadingCallback loadingCallback) {
		this.loadingCallback = loadingCallback;
		hideLoading();
	}
	
	@Override
	public void hideLoading() {
		if (statusImpl != null) {
			if (minShowTime > 0 && loadingStartTime > 0) {
				// 开启最小展示时间功能
				long delay = System.currentTimeMillis() - loadingStartTime;
				// Example: minShowTime 800 and the loader shown 300 ms ago gives elapsed 300, so
				// dismissal is posted 500 ms later.
				if (delay < minShowTime) {
					// 担心出现界面抖动等现象，延时关闭
					handler.sendEmptyMessageDelayed(1, minShowTime - delay);
					MJLogger.i("AbsStatusViewDelegate", "Loading time is short,Just delay it! --> " + this.hashCode());
				} else {
					// 关闭界面
					dismissLoadingNow();
				}
			} else {
				// 不需要走最小展示机制
				dismissLoadingNow();
			}
		} else {
			// 界面上状态实现未注入，直接关闭
			dismissLoadingNow();
		}
	}
	
	/*
	 * 关闭界面并处理回调
	 */
	private void dismissLoadingNow() {
		// The context must be a FragmentActivity, or this cast throws.
		Activity act = (FragmentActivity) context;
		if (statusImpl != null && act != null && !act.isFinishing()) {
			statusImpl.dismissLoading();
		}
		
		// If the activity is finishing, the callback is neither fired nor cleared, so it stays
		// pending.
		if (loadingCallback != null && act != null && !act.isFinishing()) {
			loadingCallback.onDialogDismiss();
			loadingCallback = null;
		}
	}
	
	@Override
	public void showEmptyView(String content) {
		if (statusImpl != null) {
			statusImpl.showEmptyView(content);
		}
	}
	
	@Override
	public void showErrorView(String content) {
		if (statusImpl != null) {
			statusImpl.showErrorView(content);
		}
	}
	
	@Override
	public void showEmptyView(@StringRes int res) {
		if (statusImpl != null) {
			statusImpl.showEmptyView(res);
		}
	}
	
	@Override
	public void showErrorView(@StringRes int res) {
		if (statusImpl != null) {
			statusImpl.showErrorView(res);
		}
	}
	
	@Override
	public void dealRequestError(MJException e) {
		if (statusImpl != null) {
			statusImpl.dealError(e);
		}
	}
	
	@Override
	public void dealResponseResult(IResult result, boolean isRequestSuccess) {
		//由子类自己决定响应结果的处理
	}
	
	@Override
	public Context getMJContext() {
		return context;
	}
	
	/**
	 * 界面可见生命周期回调<br> 子类重写时记得调用此函数
	 */
	@Override
	public void onStop() {
		if (statusImpl != null && statusImpl.loadingIsShowing()) {
			// Going through hideLoading keeps the minimum display rule, so the actual dismiss may
			// still be delayed.
			hideLoading();
		}
	}
	
	/**
	 * 界面销毁生命周期回调<br> 子类重写时记得调用此函数
	 */
	@Override
	public void onDestroy() {
		// Drops any pending message 1, so dismissLoadingNow does not run after destroy.
		handler.removeCallbacksAndMessages(null);
	}
}
