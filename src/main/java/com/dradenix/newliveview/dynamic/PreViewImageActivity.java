/*
 * Full-screen gallery that grows out of a thumbnail with an enter transition, pages through
 * pictures passed in the intent, and shrinks back to the thumbnail on exit. initView reads the
 * list and start position and starts the transition; only when the enter animation ends is the
 * adapter attached, and its first-page callback hides the thumbnail and progress bar and reveals
 * the download button. dispatchTouchEvent sees every touch before the views: a quick tap schedules
 * a delayed exit, and a mostly vertical drag shrinks and moves the pager and thumbnail while
 * fading the bottom view. Releasing past a threshold exits, otherwise the views snap back, and
 * these paths share the drag, down-point and tap-timing fields.
 */
package com.dradenix.newliveview.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.imageview.TouchImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.prelollipop.ActivityTransition;
import com.dradenix.prelollipop.ExitActivityTransition;
import com.dradenix.prelollipop.ViewState;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.MJPools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PreViewImageActivity extends BaseLiveViewActivity implements PreViewImageAdapter.OnLoadFinishListener{
	private View contentLayout,bottomView;
	private ExitActivityTransition exitTransition;
	private ViewPager viewPager;
	private ProgressBar progressBar;
	private TextView indicatorView;
	private ImageView downloadView,thumbView;

	/**
	 * initialPosition is the page the enter transition started from; currentPosition follows the
	 * selected page and picks the picture the download button saves.
	 */
	private int initialPosition,currentPosition;
	private PreViewImageAdapter adapter;
	private ArrayList<IPicture> pictures = new ArrayList<IPicture>();
	/**
	 * Kept from initWindow(Bundle) so startEnterTransition can pass it to the transition's start
	 * call.
	 */
	private Bundle savedState;
	public static final String EXTRA_DATA_POSITION = "extra_data_position";
	public static final String EXTRA_DATA_PICTURE_LIST = "extra_data_picture_list";

	@Override
	protected void initWindow() {

	}

	@Override
	protected void initWindow(Bundle savedInstanceState) {
		savedState = savedInstanceState;
		setContentView(R.layout.layout_pre_view_image);
	}

	@Override
	protected void initEvent() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (pictures != null && pictures.size()>0) {
					indicatorView.setText((position+1) + "/" + pictures.size());
				}
				// The hidden thumbnail is reloaded with the selected picture, so an exit animates
				// from the image being viewed rather than the first one.
				Picasso.get().load(pictures.get(position).url()).config(Bitmap.Config.RGB_565).centerInside()
						.fit().noFade().noPlaceholder().into(thumbView);
				// The page offset from the start is passed on; for example, paging from start 2 to
				// page 4 passes 2.
				exitTransition.step(position - initialPosition);
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		downloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Utils.canClick()) { // 防止双击连续操作
					return;
				}
				// Until a page is selected this is still the start position taken from the intent.
				final IPicture picture = pictures.get(currentPosition);
				progressBar.setVisibility(View.VISIBLE);
				// The progress bar stays visible until the runnable handed to the save call hides
				// it.
				ImageUtils.saveBitmapToLocalAddWaterMark(picture.url(),R.drawable.water_mark_moji_logo_v1,ImageUtils.POSITION_TOP_RIGHT,picture.getNick(), new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				});

				JSONObject property = new JSONObject();
				try {
					// A failed put is ignored, so the click event is still sent without the id.
					property.put("property3", picture.id());
				} catch (JSONException e) { }
				EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_SAVE_CLICK, "2", property);
			}
		});
	}

	/**
	 * clickStartTime is non-zero while a tap-exit check is pending; a non-zero lastActionTime when
	 * the check runs means touch activity happened and the exit is skipped.
	 */
	long clickStartTime = 0;
	long lastActionTime = 0;
	/** 滑动算进度,防止同个滑动多次按照手势滑动处理,方便回弹动画也可以处理 **/
	private float dragProgress = 0;
	/**
	 * Position and wall-clock time of the last ACTION_DOWN, used for tap detection, drag distances
	 * and the download-button hit test.
	 */
	private float downX, downY;
	private long downTime;
	/** 如果已经按下,再次按下也是算自己的事件,避免其他框架有影响 **/
	private boolean dragging = false;

	/** 下载按钮的按下事件不拦截处理 */
	private boolean isInsideDownloadView(MotionEvent event) {
		float eventX = event.getX();
		float eventY = event.getY();

		int left = downloadView.getLeft();
		int right = downloadView.getRight();
		int top = downloadView.getTop();
		int bottom = downloadView.getBottom();
		// Both points must lie on the button, so a drag that starts elsewhere and ends on it is
		// still handled as a drag release.
		return (left <= eventX && eventX <= right && top <= eventY && eventY <= bottom) && //活动时是否在view内
				(left <= downX && downX <= right && top <= downY&& downY <= bottom); //点下是否在view内
	}

	//判断当前的图片是否处于缩放状态
	private boolean isImageZoomed() {
		// Looks for the child laid out at the pager's current scroll offset, which is the page
		// showing, since child order need not follow item order.
		int childCount = viewPager.getChildCount();
		int scrollX = viewPager.getScrollX();
		for (int i = 0; i < childCount; i++) {
			View child = viewPager.getChildAt(i);
			if (child instanceof TouchImageView && child.getLeft() - viewPager.getPaddingLeft() == scrollX) {
				return ((TouchImageView) child).isZoomed();
			}
		}

		// With no matching child, for example before the adapter is set, the image counts as
		// unzoomed and gestures proceed.
		return false;
	}

	//单击后延迟300ms退出,期间有其他触摸操作则不退出
	private void scheduleExitCheck() {
		// A tap while a check is pending only stamps lastActionTime instead of starting a second
		// timer.
		if (clickStartTime > 0) {
			lastActionTime = SystemClock.uptimeMillis();
		} else {
			clickStartTime = SystemClock.uptimeMillis();
			// The 300 ms wait runs on a pool thread so the UI thread is not blocked; the decision
			// is then posted back.
			MJPools.executeWithMJThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(300);
						// The fields are only read and reset on the UI thread, where they are written.
						bottomView.post(new Runnable() {
							@Override
							public void run() {
								if (lastActionTime == 0) {//未按动,则是短点击
									exitAnimation();
								}
								// Both fields are cleared whatever the outcome, so the next tap
								// starts a fresh check.
								clickStartTime = 0;
								lastActionTime = 0;
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 手势滑动
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Before initView has found the views, touches pass through untouched.
		if (bottomView != null && viewPager != null) {
			// While zoomed, every touch goes to the TouchImageView for panning and zooming, and
			// the stamp blocks a pending tap exit.
			if (isImageZoomed()) {
				lastActionTime = SystemClock.uptimeMillis();
				return super.dispatchTouchEvent(ev);
			}
			lastActionTime = 0;
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:
				// After a second finger goes down the gesture is no longer treated as a drag: with
				// no progress yet it reaches the views (such as a pinch), otherwise it is
				// swallowed.
				if (dragging) {
					if (dragProgress == 0) {
						return super.dispatchTouchEvent(ev);
					} else {
						return false;
					}
				}
				float moveX = ev.getX();
				float moveY = ev.getY();
				float deltaX = Math.abs(moveX - downX);
				float deltaY = Math.abs(moveY - downY);

				if (dragProgress == 0) {
					// A drag starts only when sideways movement is under 2 dp and vertical
					// movement exceeds 1.8 times it; progress is twice the vertical travel over
					// screen height, so 100 px on a 2000 px screen gives 0.1.
					if (deltaX < DeviceTool.dp2px(2) && deltaX * 1.8f  < deltaY){
						dragProgress = deltaY * 2 / (float) DeviceTool.getScreenHeight();
					}
				} else {
					// Later moves recompute progress from total vertical travel since the down
					// point, not from the previous move.
					float deltaProgress = deltaY * 2 / (float) DeviceTool.getScreenHeight();
					dragProgress = deltaProgress;
					// Scale goes toward 0 as the drag reaches half the screen height, and stays
					// at 0 past it.
					float scale = Math.max(0f, 1 - deltaProgress);
					// Offsets keep their sign so the pager and thumbnail follow the finger in both
					// directions.
					float offsetX = moveX - downX;
					float offsetY = moveY - downY;
					applyDragTransform(scale, offsetX, offsetY);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				dragging = true;
				break;
			case MotionEvent.ACTION_UP:
				// A release on the download button clears drag state and passes through so the
				// button's click fires.
				if (isInsideDownloadView(ev)) {
					dragProgress = 0;
					dragging = false;
					return super.dispatchTouchEvent(ev);
				}
				float upX = ev.getX();
				float upY = ev.getY();
				// A tap is a touch shorter than 300 ms that moved less than 8 dp on each axis.
				if (System.currentTimeMillis() - downTime < 300 && Math.abs(upX - downX) < DeviceTool.dp2px(8)
						&& Math.abs(upY - downY) < DeviceTool.dp2px(8)) {
					scheduleExitCheck();
				} else {
					// 0.25 equals vertical travel of one eighth of the screen height, for example
					// 250 px on a 2000 px screen.
					if(dragProgress > 0.25f){
						//执行抬手动画
						exitAnimation();
					}else{
						//执行回弹动画
						applyDragTransform(1, 0, 0);
					}
				}
				dragProgress = 0;
				dragging = false;
				break;
			default:
				break;
			}
			// Returning false while a drag is in progress keeps the pager from also scrolling;
			// ACTION_UP has already reset progress, so it reaches the views.
			if (dragProgress == 0) {
				return super.dispatchTouchEvent(ev); // 没有移动过的话也由其他View处理
			} else {
				return false;    // 最后Touch抬起时, Moving时指定不处理事件
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * The same value drives the bottom view's alpha, so a scale of 0.8 leaves it at 80% opacity;
	 * (1, 0, 0) restores every view.
	 */
	private void applyDragTransform(float scale, float moveX, float moveY) {
		if (bottomView != null) {
			bottomView.setAlpha(scale);
		}
		if (viewPager != null) {
			viewPager.setTranslationX(moveX);
			viewPager.setTranslationY(moveY);
			viewPager.setScaleX(scale);
			viewPager.setScaleY(scale);
		}
		if (thumbView != null) {
			thumbView.setTranslationX(moveX);
			thumbView.setTranslationY(moveY);
			thumbView.setScaleX(scale);
			thumbView.setScaleY(scale);
		}
	}

	@Override
	protected void initView() {
		downloadView = (ImageView) findViewById(R.id.download_picture);
		bottomView = findViewById(R.id.bottom_view);
		thumbView = (ImageView) findViewById(R.id.iv_thumb);
		progressBar = (ProgressBar) findViewById(R.id.pb_progress);
		contentLayout = findViewById(R.id.content_layout);
		viewPager = (ViewPager) findViewById(R.id.vp_image);
		indicatorView = (TextView) findViewById(R.id.view_indicator);
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// The extra may be absent and leave pictures null; the indicator check below guards that
		// case.
		pictures = intent.getParcelableArrayListExtra(EXTRA_DATA_PICTURE_LIST);
		initialPosition = intent.getIntExtra(EXTRA_DATA_POSITION,0);
		currentPosition = initialPosition;
		if (pictures != null && pictures.size()>1) {
			// The indicator appears only when there is more than one picture.
			indicatorView.setVisibility(View.VISIBLE);
			indicatorView.setText("1"+"/"+pictures.size());
		}
		startEnterTransition();
	}

	private void startEnterTransition() {
		// The returned object is kept for step on page changes and for exit.
		exitTransition = ActivityTransition.with(getIntent())
				.duration(300)
				.enterListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Pages start loading only after the thumbnail has finished growing; the
						// progress bar stays until loadFinish.
						progressBar.setVisibility(View.VISIBLE);
						adapter = new PreViewImageAdapter(getApplicationContext(),pictures,initialPosition);
						adapter.setOnLoadFinishListener(PreViewImageActivity.this);
						viewPager.setAdapter(adapter);
						viewPager.setCurrentItem(initialPosition);
					}
				}).to(thumbView).resizeView()
				.start(savedState);
	}

	private void exitAnimation() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (downloadView != null) {
			downloadView.setVisibility(View.GONE);
		}
		if (bottomView != null) {
			bottomView.setBackgroundResource(R.color.transparent);
		}
		// The pager content is hidden and the thumbnail shown, so the exit transition animates the
		// thumbnail's current state.
		thumbView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		exitTransition.exit(this,new ViewState(thumbView));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//过滤返回键盘事件
			exitAnimation();
			// Only back is consumed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the views if the activity was left in the middle of a drag.
		if(dragProgress != 0){
			applyDragTransform(1,0,0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewPager != null && adapter != null) {
			// Cancelling the pending loads and clearing the listener keeps loadFinish from
			// reaching this destroyed activity.
			adapter.onDestroy();
			viewPager.setAdapter(null);
			adapter = null;
		}
	}

	@Override
	public void loadFinish() {
		// Called once, for the start page, whether its load succeeded or failed.
		thumbView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		downloadView.setVisibility(View.VISIBLE);
	}
}
