/*
 * Shows the detail page for one cloud-weather picture, either from a detail object passed in the
 * launching intent or from one fetched by the presenter using the picture id. onCreate wires
 * things in a fixed order: intent extras, then views, then the retry listener, then the load. The
 * loaded detail is kept in pictureDetail, so a retry or configuration change binds again without
 * another request. Presenter callbacks switch the status layout between loading, error and
 * content, and bindDetail fills the views and sizes the image.
 */
package com.dradenix.newliveview.identifycloud.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.entity.CloudWeatherPictureDetail;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.detail.LableView;
import com.dradenix.newliveview.identifycloud.presenter.CloudWeatherDetailPresenter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CloudWeatherDetailActivity extends MJActivity implements CloudWeatherDetailPresenter.CloudWeatherDetailCallback {
	/**
	 * Intent extra keys read in initData; when the detail extra is present, no network request is
	 * made.
	 */
	public static final String CLOUD_WEATHER_PICTURE_DETAIL = "cloud_weather_picture_detail";
	public static final String PICTURE_ID = "pictureId";
	public static final String TITLE_BAR_STR = "title_bar_str";
	/**
	 * Defaults to 0 when the extra is absent; only used when no detail object was passed.
	 */
	private long pictureId;
	/**
	 * Set from the intent or by onLoadSuccess; once non-null, the page can be bound again without
	 * reloading.
	 */
	private CloudWeatherPictureDetail pictureDetail;
	private String titleBarText;

	private CloudWeatherDetailPresenter presenter;

	private MJTitleBar titleBar;
	private MJMultipleStatusLayout statusLayout;
	private LableView bigPicView;
	private TextView titleView;
	private TextView chanceView;
	private LinearLayout locationLayout;
	private TextView locationView;
	private TextView descView;
	private TextView weatherView;


	/**
	 * Rebinding recomputes the image size from the current screen width, so the picture fits a
	 * rotated screen.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (null != pictureDetail) {
			statusLayout.showContentView();
			bindDetail(pictureDetail);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before initView, whose findViewById calls need this layout.
		setContentView(R.layout.activity_cloud_weather_detail);

		presenter = new CloudWeatherDetailPresenter(this);
		// initData must run before initView, which reads titleBarText; views must exist before
		// initEvent and loadData use statusLayout.
		initData();
		initView();
		initEvent();
		loadData();
	}

	private void initData() {
		pictureId = getIntent().getLongExtra(PICTURE_ID, 0);
		pictureDetail = getIntent().getParcelableExtra(CLOUD_WEATHER_PICTURE_DETAIL);
		titleBarText = getIntent().getStringExtra(TITLE_BAR_STR);
	}

	private void initEvent() {
		statusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reloads only when Utils.canClick() returns true.
				if (Utils.canClick()) {
					loadData();
				}
			}
		});
	}

	private void initView() {
		titleBar = findViewById(R.id.title_bar);
		// Without a title extra, the title bar keeps the text and back icon from the layout.
		if (!TextUtils.isEmpty(titleBarText)) {
			titleBar.setTitleText(titleBarText);
			titleBar.setBackIconResource(R.drawable.icon_close_title);
		}
		statusLayout = findViewById(R.id.view_status_layout);
		bigPicView = findViewById(R.id.iv_big_pic);
		titleView = findViewById(R.id.tv_cloud_title);
		chanceView = findViewById(R.id.tv_chance);
		locationLayout = findViewById(R.id.ll_location);
		locationView = findViewById(R.id.tv_location);
		descView = findViewById(R.id.tv_cloud_desc);
		weatherView = findViewById(R.id.tv_cloud_weather);
	}

	private void loadData() {
		if (null != pictureDetail) {
			bindDetail(pictureDetail);
		} else {
			// Offline shows the no-network view; its retry button calls loadData again.
			if (!DeviceTool.isConnected()) {
				statusLayout.showNoNetworkView();
			} else {
				statusLayout.showLoadingView();
				presenter.loadCloudWeatherDetail(pictureId);
			}
		}
	}

	@Override
	public void onLoadSuccess(CloudWeatherPictureDetail cloudWeatherPictureDetail) {
		// Cached so later configuration changes and retries reuse it.
		pictureDetail = cloudWeatherPictureDetail;
		statusLayout.showContentView();
		bindDetail(cloudWeatherPictureDetail);
	}

	@Override
	public void onLoadFailure(int errorType, @NonNull String errorMsg) {
		ToastTool.showToast(errorMsg);
		statusLayout.showErrorView();
	}

	private void bindDetail(CloudWeatherPictureDetail cloudWeatherPictureDetail) {
		titleView.setText(cloudWeatherPictureDetail.cloud_title);
		chanceView.setText(cloudWeatherPictureDetail.cloud_chance);
		if (TextUtils.isEmpty(cloudWeatherPictureDetail.location)) {
			locationLayout.setVisibility(View.GONE);
		} else {
			locationLayout.setVisibility(View.VISIBLE);
			locationView.setText(cloudWeatherPictureDetail.location);
		}
		descView.setText(cloudWeatherPictureDetail.cloud_desc);
		weatherView.setText(cloudWeatherPictureDetail.cloud_weather);
		ViewGroup.LayoutParams layoutParams = bigPicView.getLayoutParams();
		if (null != layoutParams) {
			// Zero checks avoid division by zero. Example: 1080 px screen, dp2px(30)=90 gives
			// width 990; a 800x600 picture gives 990*600/800 = 742 after integer division.
			if (cloudWeatherPictureDetail.width != 0 && cloudWeatherPictureDetail.height != 0) {
				layoutParams.width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(30);
				layoutParams.height = layoutParams.width * cloudWeatherPictureDetail.height / cloudWeatherPictureDetail.width;
			} else {
				// Fixed fallback size when the picture dimensions are unknown.
				layoutParams.width = DeviceTool.dp2px(345);
				layoutParams.height = DeviceTool.dp2px(486);
			}
		}
		if (!TextUtils.isEmpty(cloudWeatherPictureDetail.url)) {
			// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
			Picasso.get().load(cloudWeatherPictureDetail.url)
					.config(Bitmap.Config.RGB_565)
					.noFade()
					.noPlaceholder()
					.into(bigPicView.imageView);
		}
		// Labels get their own copy of tag_list.
		bigPicView.addLabels(new ArrayList<>(cloudWeatherPictureDetail.tag_list));
	}
}
