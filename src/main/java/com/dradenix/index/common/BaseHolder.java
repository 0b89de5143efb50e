/*
 * The contract BasedAdapter relies on for each row: a layout chosen per view type, a one-time view
 * lookup and per-position data binding.
 */
package com.dradenix.index.common;

import android.view.View;

import androidx.annotation.LayoutRes;

public abstract class BaseHolder<T> {
	/**
	 * 初始化view
	 */
	public abstract void onBindView(View root);

	/**
	 * 数据绑定到控件，填充数据
	 */
	public abstract void onBindData(T t, int position);

	/**
	 * 查询根目录的id，可以为不同的ViewType指定对应样式
	 */
	@LayoutRes
	public abstract int getItemLayoutId(int viewType);
}
