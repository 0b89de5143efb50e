/*
 * Shows either a subscription guide (an image and a subscribe button) or the user's subscription
 * list, both loaded through a presenter. onCreate reads the extras and picks a mode: not_guide or
 * a logged-in VIP loads the list, anyone else gets the guide. The guide image URL comes from the
 * intent or else a stored preference, and Picasso loads it into a Target that retries and scales
 * it to screen width. The subscribe button either reopens this screen in list mode or, for
 * non-VIPs, opens the member purchase flow with request code 3125. onActivityResult checks for
 * that code and reloads if the user is now a VIP.
 */
package com.dradenix.redleaves;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.redleaves.entity.RLGetSubscribeResult;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.redleaves.callback.RedLeavesSubscribeCallback;
import com.dradenix.redleaves.data.RedLeavesPreference;
import com.dradenix.redleaves.presenter.RedLeavesSubscribePresenter;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description : 订阅引导页/订阅列表
 */
@Router(path = "redleaves/leavesSubscribe")
public class RedLeavesSubscribeGuideActivity extends LeafBaseActivity implements RedLeavesSubscribeCallback {
	private MJTitleBar titleBar;
	private MJMultipleStatusLayout statusLayout;
	private RedLeavesSubscribePresenter presenter;
	private RecyclerView recyclerView;
	private TextView subscribeButton;
	private ScrollView guideLayout;
	private ImageView guideImage;
	/**
	 * Set from the "subscribe_img_url" extra in onCreate; null means the URL is taken from the
	 * preference.
	 */
	private String subscribeImgUrl = null;
	private RelativeLayout noImgLayout;
	/**
	 * Kept in a field because Picasso holds targets only weakly, so a local target could be
	 * collected before the image arrives.
	 */
	private Target picassoTarget;
	private int failCount = 0;
	/**
	 * Created in onCreate and read again in onActivityResult to recheck VIP status.
	 */
	private ProcessPrefer prefer;
	/**
	 * When true, fillData always shows the list, even if it has no attractions.
	 */
	private boolean notGuide;
	private int cityId;
	private boolean isLocation;

	@Override
	public void createView() {
		setContentView(R.layout.layout_red_leaves_subscribe);
		guideImage = findViewById(R.id.red_leaves_subscribe_guide_img);
		noImgLayout = findViewById(R.id.guide_no_img_layout);
		// failCount is used only by the failure callback and is never reset, so at most
		// two reloads happen in total for the activity's lifetime.
		picassoTarget = new Target() {
			@Override
			public void onBitmapFailed(Exception e, Drawable errorDrawable) {
				if (failCount++ < 2 && !TextUtils.isEmpty(subscribeImgUrl)) {
					Picasso.get().load(subscribeImgUrl).into(picassoTarget);
				}
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				// The size checks keep widthRatio away from zero, so the height never divides by
				// zero. A 750x1500 bitmap on a 1080-wide screen gives ratio 0.694 and height 2160,
				// which keeps the aspect ratio at full width.
				if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
					noImgLayout.setVisibility(View.GONE);
					guideImage.setImageBitmap(bitmap);
					int screenWidth = DeviceTool.getScreenWidth();
					double imgWidth = bitmap.getWidth();
					double widthRatio = imgWidth / (double) screenWidth;
					// The cast requires the image's parent to be a RelativeLayout in the layout
					// file.
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
					layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					double imgHeight = bitmap.getHeight();
					layoutParams.height = (int) (imgHeight / widthRatio);
					guideImage.setLayoutParams(layoutParams);
				}
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				// The no-image placeholder layout stays visible while the image loads.
			}
		};
		// A URL already set takes priority; the stored preference is only the fallback. If both
		// are empty, no load starts and the placeholder stays.
		if (TextUtils.isEmpty(subscribeImgUrl)) {
			subscribeImgUrl = new RedLeavesPreference().getSubscribeImgUrl();
		}
		if (!TextUtils.isEmpty(subscribeImgUrl)) {
			Picasso.get().load(subscribeImgUrl).into(picassoTarget);
		}
		titleBar = findViewById(R.id.red_leaves_subscribe_title);
		titleBar.setTitleText(R.string.subscribe);
		statusLayout = findViewById(R.id.status_layout);
		recyclerView = findViewById(R.id.recycler_view);
		guideLayout = findViewById(R.id.guide_layout);
		subscribeButton = findViewById(R.id.goto_subscribe);
		subscribeButton.setBackgroundDrawable(new MJStateDrawable(new ColorDrawable(DeviceTool.getColorById(R.color.moji_theme_blue)), 1));
		subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProcessPrefer prefer = new ProcessPrefer();
				// A logged-in VIP gets a new instance of this screen in list mode, carrying the
				// same city and location. Finishing this one keeps the guide off the back stack.
				if (prefer.isLogin() && prefer.getIsVip()) {
					Intent intent = new Intent(RedLeavesSubscribeGuideActivity.this, RedLeavesSubscribeGuideActivity.class);
					intent.putExtra("not_guide", true);
					intent.putExtra("city_id", cityId);
					intent.putExtra("is_location", isLocation);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.activity_open_right_in, R.anim.anim_empty_instead);
				} else {
					// 3125 is the request code that onActivityResult checks for on return.
					MemberUtils.startMemberOrderActivityForResult(RedLeavesSubscribeGuideActivity.this, 1, 3125);
				}
				// The click is logged in both branches.
				EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_VIP_SUBSCRIPTION_BUTTON_CLICK);
			}
		});
		statusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.loadData();
			}
		});
	}

	@Override
	public void fillData(RLGetSubscribeResult result) {
		// List mode is chosen when notGuide is set or the result has at least one attraction. A
		// VIP arriving without not_guide and with zero attractions sees the guide again.
		if (notGuide == true || (result != null && result.attractions != null && result.attractions.size() > 0)) {
			recyclerView.setVisibility(View.VISIBLE);
			guideLayout.setVisibility(View.GONE);
			subscribeButton.setVisibility(View.GONE);
			EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_VIP_LIST_SHOW);
		} else {
			guideLayout.setVisibility(View.VISIBLE);
			subscribeButton.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void hideLoading() {
		statusLayout.hideLoadingView();
		statusLayout.showContentView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// VIP status is read fresh from preferences after the purchase flow. Setting notGuide
		// makes the reload show the list even if it is empty.
		if (requestCode == 3125 && prefer.getIsVip()) {
			notGuide = true;
			presenter.loadData();
			noImgLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies a left-side slide animation when leaving with the back button.
		overridePendingTransition(R.anim.activity_open_left_in, R.anim.activity_close_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			notGuide = getIntent().getBooleanExtra("not_guide", false);
			subscribeImgUrl = getIntent().getStringExtra("subscribe_img_url");
			cityId = getIntent().getIntExtra("city_id", 0);
			isLocation = getIntent().getBooleanExtra("is_location", true);
		}
		presenter = new RedLeavesSubscribePresenter(this);
		presenter.initRecyclerView(recyclerView, cityId, isLocation);
		prefer = new ProcessPrefer();
		// The VIP check needs both a login and VIP status.
		if (notGuide || (prefer.isLogin() && prefer.getIsVip())) {
			presenter.loadData();
		} else {
			// Guide mode makes no network load, so the content view is shown directly. The
			// no-image layout stays until the guide bitmap loads.
			statusLayout.showContentView();
			guideLayout.setVisibility(View.VISIBLE);
			subscribeButton.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			noImgLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showError() {
		statusLayout.showErrorView();
	}

	@Override
	public void showLoading() {
		statusLayout.showLoadingView();
	}

	/**
	 * MAIN thread mode lets the presenter update views directly from the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void subscribe(SubscribeEvent event) {
		presenter.subscribe(event);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}
}
