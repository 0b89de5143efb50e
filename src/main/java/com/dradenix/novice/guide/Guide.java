/*
 * Shows one guide overlay over an activity's content area and removes it again. showInActivity
 * builds the view from the components if it does not exist yet, attaches it with this object as
 * its touch listener and calls onShown on each listener. A touch or an outside dismiss call
 * detaches the view, passes a scene code to each onDismiss and then drops the components,
 * listeners and view. After that release, new callbacks are ignored and further dismiss calls
 * return at once.
 */
package com.dradenix.novice.guide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.tool.AppDelegate;

import java.util.Vector;

public class Guide implements View.OnTouchListener {
	private View rootView;
	private boolean dismissed = false;
	private Vector<GuideBuilder.OnVisibilityChangedListener> listeners = new Vector<GuideBuilder.OnVisibilityChangedListener>();
	private Component[] components;

	private void release() {
		components = null;

		listeners.clear();
		listeners = null;

		rootView = null;
	}

	Guide() {

	}

	/**
	 * Ignores null callbacks, and any callback added after dismiss has set the listener list to
	 * null.
	 */
	public void addCallback(GuideBuilder.OnVisibilityChangedListener callback) {//添加监听
		if (null != listeners && callback != null)
			listeners.add(callback);
	}

	void setComponents(Component[] components) {
		this.components = components;
	}

	public void dismiss(int scene) {//移除view并且做相应的回调
		if (null == rootView)
			return;

		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view that was never attached has no parent, so nothing is removed and no listener
		// hears of it.
		if (null == parent) {
			return;
		}

		parent.removeView(rootView);
		dismissed = true;

		if (null != listeners && !listeners.isEmpty()) {
			for (GuideBuilder.OnVisibilityChangedListener listener : listeners) {
				if (null == listener)
					continue;
				listener.onDismiss(scene);
			}
		}

		//释放组件、监听和视图
		release();
	}

	public boolean isDismissed() {
		return dismissed;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		// Touch consumption is read from a Boolean tag on the touched view; without one the touch
		// is not consumed, but the guide is dismissed with scene 1 either way.
		if (null != v && null != v.getTag()
				&& (v.getTag() instanceof Boolean)) {
			consumed = (Boolean) v.getTag();
		}

		dismiss(1);

		return consumed;
	}

	public void showInActivity(Activity activity) {
		if (null == activity || activity.isFinishing())
			return;

		//通过id获取父容器
		ViewGroup decorView = (ViewGroup) activity
				.findViewById(android.R.id.content);
		if (null == rootView)//如果rootview不存在
		{
			for (Component component : components) {//组件
				View view = component.getView(LayoutInflater
						.from(AppDelegate.getAppContext()));
				rootView = view;
			}
		}
		// A view that already has a parent is not added again, so repeated calls do not fire
		// onShown twice.
		if (rootView.getParent() == null) {//如果没有父节点，那么就加载到decorview里
			rootView.setOnTouchListener(this);
			decorView.addView(rootView);
			dismissed = false;
			if (null != listeners && !listeners.isEmpty())//是否有监听
			{
				for (GuideBuilder.OnVisibilityChangedListener listener : listeners) {
					if (null == listener)
						continue;
					listener.onShown();
				}
			}
		}
	}
}
