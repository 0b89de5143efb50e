/*
 * Provides a base activity whose onCreate runs a fixed setup sequence, plus static helpers that
 * load an image URL into an ImageView through the Picasso singleton. Subclasses must supply
 * window, view, event and data setup; initArgs is an optional hook that does nothing by default.
 */
package com.dradenix.mjappstore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.dradenix.base.MJActivity;
import com.dradenix.titlebar.MJTitleBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public abstract class BaseFragmentActivity extends MJActivity {
	public MJTitleBar mTvTitle;

	/**
	 * Picasso 基础加载方式
	 *
	 * @param ctx
	 * @param view
	 * @param url
	 */
	public static void loadImage(Context ctx, ImageView view, String url) {
		Picasso.get().load(url).into(view);
	}

	public static void loadImage(Context ctx, ImageView view, String url, Callback callback) {
		Picasso.get().load(url).into(view, callback);
	}

	public static void loadImage(Context ctx, ImageView view, String url, int width, int height) {
		Picasso.get().load(url).resize(width, height).into(view);
	}

	public static void loadImage(Context ctx, ImageView view, String url, int width, int height, Callback callback) {
		Picasso.get().load(url).resize(width, height).into(view, callback);
	}

	public static void loadImage(Context ctx, ImageView view, String url, Drawable drawable, int width, int height, Callback callback) {
		Picasso.get().load(url).placeholder(drawable).resize(width, height).into(view, callback);
	}

	protected abstract void initWindow();

	protected void initArgs() {
	}

	protected abstract void initView();

	protected abstract void initEvent();

	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initWindow sets the content view, so initView can find child views,
		// and initArgs runs before initView, so a subclass can use intent values (such as a title)
		// while it binds views.
		initWindow();
		initArgs();
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Back handling only finishes the activity; subclasses can override it to do more.
	 */
	protected void onBackBtnClick() {
		finish();
	}
}
