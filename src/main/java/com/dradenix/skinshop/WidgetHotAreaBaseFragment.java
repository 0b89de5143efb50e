/*
 * Base fragment for a widget hot-area settings page: it builds a single-choice list of installed
 * apps and leaves the widget preview and the top and bottom layouts to subclasses. The app names
 * and package names are cached on the host WidgetHotAreaSettingActivity, so the first fragment
 * that needs them starts an AsyncLoadAppList and later fragments reuse the stored arrays.
 * Selection by package name finds an index in the package array and checks that row of the list
 * built from the name array, so both arrays must share one order.
 */
package com.dradenix.skinshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.base.MJFragment;
import com.dradenix.skinshop.view.AsyncLoadAppList;
import com.dradenix.tool.thread.ThreadType;

import java.util.HashMap;

/**
 * 小部件热区父类Fragment
 * 
 */
public abstract class WidgetHotAreaBaseFragment extends MJFragment implements AsyncLoadAppList.LoadAppCallback,
		AdapterView.OnItemClickListener {

	protected Context mContext;
	protected ListView mListView;

	/**
	 * 热区项标题 */
	protected TextView mItemTitle;

	/**
	 * 包名和程序名加载作业实例 */
	protected AsyncLoadAppList mAsyncLoadAppList;

	/**
	 * 所属设置界面，缓存包名和程序名列表
	 */
	protected WidgetHotAreaSettingActivity mHotAreaSetting;

	/**
	 * 子类需实现此方法，添加小部件预览视图
	 * @param layout 预览视图的父布局
	 */
	protected abstract void addWidgetPreviewLayout(LinearLayout layout);

	/**
	 * @desc 子类需实现此方法，设置半屏小部件上下视图
	 */
	protected abstract void setTopAndBottomLayout(LinearLayout topLayout, LinearLayout bottomLayout);

	/**
	 * @desc 初始视图
	 */
	private void initViews(View v) {
		// Called before mContext and mHotAreaSetting are assigned below, so on first creation
		// subclass implementations see them unset.
		setTopAndBottomLayout((LinearLayout) v.findViewById(R.id.layout_hotarea_top), (LinearLayout) v.findViewById(R.id.layout_hotarea_bottom));
		mContext = getActivity();
		// The host activity must be a WidgetHotAreaSettingActivity, otherwise this cast throws.
		mHotAreaSetting = (WidgetHotAreaSettingActivity) getActivity();
		float px = 1;
		this.mListView = (ListView) v.findViewById(R.id.listView_app);
		this.mListView.setItemsCanFocus(false);
		this.mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.mListView.setOnItemClickListener(this);
		Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.skin_horizontal_divider);
		BitmapDrawable mBitmapDrawable = new BitmapDrawable(getResources(), bm);
		this.mListView.setDivider(mBitmapDrawable);
		this.mListView.setDividerHeight((int) px);
		// The cache is reused only when both arrays are non-empty; otherwise a new load runs and
		// doCallback fills the list.
		if (this.mHotAreaSetting.isLoadedAppName() && this.mHotAreaSetting.isLoadedAppPackage()) {
			setAdapter(this.mHotAreaSetting.getAppNameList());
		} else {
			this.mAsyncLoadAppList = new AsyncLoadAppList(mContext, this);
			mAsyncLoadAppList.execute(ThreadType.CPU_THREAD);
		}
		addWidgetPreviewLayout((LinearLayout) v.findViewById(R.id.layout_hotarea_preview));
		// mItemTitle is set only here, so setItemTitle works only after onCreateView.
		this.mItemTitle = (TextView) v.findViewById(R.id.textView_hotarea_title);
	}

	/**
	 * @desc 异步回调方法，必须实现的方法
	 * @see com.dradenix.skinshop.view.AsyncLoadAppList.LoadAppCallback#doCallback()
	 */
	@Override
	public void doCallback() {
		// A null loader or map leaves the list empty; the "NAME" and "PACKAGE" entries must be
		// CharSequence arrays in matching order, and both are stored on the host for other
		// fragments.
		if (null != mAsyncLoadAppList) {
			HashMap map = mAsyncLoadAppList.getDefaultAppsMap();
			if (null != map) {
				CharSequence[] names = (CharSequence[]) map.get("NAME");
				CharSequence[] packages = (CharSequence[]) map.get("PACKAGE");
				this.mHotAreaSetting.setAppNameList(names);
				this.mHotAreaSetting.setAppPackageList(packages);
				setAdapter(names);
			}
		}
	}

	/**
	 * Returns the position of value in the cached package list, or 0 when it is absent or the list
	 * is not loaded, so an unknown package checks the first row.
	 */
	public int getIndexOfList(String value) {
		int index = 0;
		CharSequence[] list = this.mHotAreaSetting.getAppPackageList();
		if (null != list) {
			for (int i = 0; i < list.length; i++) {
				if (value.equals(list[i])) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * @desc 实现父类的创建方法
	 * @see com.dradenix.base.MJFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_widget_hotarea, null);
		initViews(v);
		return v;
	}

	/**
	 * @desc 界面销毁时回收资源
	 * @see com.dradenix.base.MJFragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// A load that has not been cancelled is cancelled here, interrupting it if it is running.
		if (null != mAsyncLoadAppList && !mAsyncLoadAppList.isCancelled()) {
			mAsyncLoadAppList.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * @desc 设置listview适配集合
	 */
	public void setAdapter(CharSequence[] list) {
		// Before onCreateView the list view is null and the call is ignored.
		if (null != mListView) {
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					mContext, R.layout.simple_list_item_single_choice, list);
			mListView.setAdapter(adapter);
		}
	}

	public void setItemTitle(String title) {
		mItemTitle.setText(title);
	}

	/**
	 * @desc 设置mlistview选项选择
	 */
	public void setListChecked(int index) {
		if (null != mListView) {
			// Because the list uses single-choice mode, checking an index makes it the only
			// selected row.
			mListView.setItemChecked(index, true);
		}
	}

	public void shakeAnim(View v) {
		Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		v.startAnimation(shakeAnim);
	}

	/**
	 * @desc 按包名设置列表选中项
	 */
	public void setListChecked(String layoutName) {
		if (null != mListView) {
			// Two short names map to their stored list keys, e.g. "refresh" is looked up as
			// "updatenow|updatenow"; any other value is looked up unchanged.
			if ("refresh".equals(layoutName)) {
				layoutName = "updatenow|updatenow";
			} else if ("change".equals(layoutName)) {
				layoutName = "changecity|changecity";
			}
			int optionIndex = getIndexOfList(layoutName);
			mListView.setItemChecked(optionIndex, true);
		}
	}
}
