/*
 * Shows the front and back images of one postcard, each loaded at 126×83dp, and opens a
 * full-screen preview of the tapped image. refreshData stores each image's URL as its ImageView's
 * tag. The shared click listener reads that tag back, so taps before any data is bound do nothing.
 * The preview is launched with a shared-element transition from the tapped image and reports a
 * click event.
 */
package com.dradenix.postcard.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dradenix.http.postcard.entity.PostCard;
import com.dradenix.newliveview.dynamic.PreViewImageActivity;
import com.dradenix.postcard.R;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;

public class PostcardView extends LinearLayout {
	private Context context;
	private ImageView frontImageView;
	private ImageView backImageView;
	
	public PostcardView(Context context) {
		super(context);
		initViews(context);
	}
	
	public PostcardView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public PostcardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}
	
	/**
	 * All three constructors route here. The context is kept for loading images and for starting
	 * the preview.
	 */
	private void initViews(Context context) {
		this.context = context;
		inflate(context, R.layout.view_postcard, this);
		frontImageView = (ImageView) findViewById(R.id.iv_image_front);
		backImageView = (ImageView) findViewById(R.id.iv_image_back);
		frontImageView.setOnClickListener(imageClickListener);
		backImageView.setOnClickListener(imageClickListener);
	}
	
	/**
	 * The field initializer runs before the constructor body, so the listener already exists when
	 * initViews attaches it.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object url = v.getTag();
			if (url != null) {
				String urlString = (String) url;
				showPreview(urlString, v);
			}
		}
	};
	
	/**
	 * Wraps the single URL in a one-item PostCard list at position 0, under the extra keys the
	 * preview screen reads. The stored context must be an Activity, or the cast throws
	 * ClassCastException.
	 */
	private void showPreview(String url, View sharedElement) {
		ArrayList<PostCard> pictureList = new ArrayList<>();
		PostCard postcard = new PostCard();
		postcard.url = url;
		pictureList.add(postcard);
		Intent intent = new Intent(context, PreViewImageActivity.class);
		Bundle bundle = new Bundle(5);
		bundle.putParcelableArrayList("extra_data_picture_list", pictureList);
		bundle.putInt("extra_data_position", 0);
		intent.putExtras(bundle);
		ActivityTransitionLauncher.with((Activity) context).from(sharedElement).equalsRatio().toFullscreen().launch(intent);
		EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_BIG_CK);
	}
	
	/**
	 * A null postcard leaves the previous images and tags. Tags are set even when a URL is null,
	 * which then makes that image's tap a no-op.
	 */
	public void refreshData(PostCard postcard) {
		if (postcard != null) {
			int width = DeviceTool.dp2px(126);
			int height = DeviceTool.dp2px(83);
			ImageUtils.loadImage(context, postcard.postcard_front_url, frontImageView, width, height, ImageUtils.getDefaultDrawableRes());
			ImageUtils.loadImage(context, postcard.postcard_back_url, backImageView, width, height, ImageUtils.getDefaultDrawableRes());
			frontImageView.setTag(postcard.postcard_front_url);
			backImageView.setTag(postcard.postcard_back_url);
		}
	}
}
