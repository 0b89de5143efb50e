/*
 * Opens first-use guide overlays over activities and records in user preferences which ones have
 * been shown. Each show method checks that the activity is alive, and some also check that a
 * preference flag is still unset. It then builds a one-component Guide, shows it, sets a flag
 * either right after showing or, for the correction guide, on dismissal, and appends the guide to
 * a shared static list. removeAllGuideView dismisses everything in that list with scene 2 and
 * empties it. A separate Toast variant shows the feed hint once without a Guide.
 */
package com.dradenix.novice.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.dradenix.novice.R;
import com.dradenix.novice.component.CollectionComponent;
import com.dradenix.novice.component.LocationInfoComponent;
import com.dradenix.novice.component.MainFeedComponent;
import com.dradenix.novice.component.NewLiveChannelManagerComponent;
import com.dradenix.novice.component.NewLiveFastCommentComponent;
import com.dradenix.novice.component.NewLiveNearLiveComponent;
import com.dradenix.novice.component.NewLiveRankComponent;
import com.dradenix.novice.component.NewLiveTakePhotoComponent;
import com.dradenix.novice.component.NewLiveUploadPhotoComponent;
import com.dradenix.novice.component.PictureDetailCollectionComponent;
import com.dradenix.novice.component.PostCardBackgroundComponent;
import com.dradenix.novice.component.PostCardPostmarkComponent;
import com.dradenix.novice.component.PostCardPreviewComponent;
import com.dradenix.novice.component.PostCardShareComponent;
import com.dradenix.novice.component.RedLeavesCityTipComponent;
import com.dradenix.novice.component.RedLeavesSubscribeComponent;
import com.dradenix.novice.component.TabVideoWatchComponent;
import com.dradenix.novice.component.WeatherMainRetryComponent;
import com.dradenix.novice.component.WeatherMainScrollComponent;
import com.dradenix.novice.component.WeatherShortComponent;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示谈窗的窗口
 *
 */
public class GuideShowManager {
	/**
	 * Static and shared by every show method. Entries stay here after a touch dismisses them,
	 * until removeAllGuideView clears the list.
	 */
	private static List<Guide> guides = new ArrayList<>();


	/**
	 * 移除所有的引导view并清空
	 */
	public static void removeAllGuideView() {
		// Guides already dismissed return from dismiss at once because their view was released.
		for (Guide guide : guides) {
			if (guide != null) {
				// Scene 2 tells onDismiss listeners the guide was removed in bulk, as opposed to
				// scene 1 from a touch.
				guide.dismiss(2);
			}
		}
		guides.clear();
	}

	/***
	 * H5 界面：图集收藏按钮引导
	 *
	 * @param mRect
	 * @param activity
	 */
	public static void showCollectionGuideView(Rect mRect, Activity activity) {
		// No preference is checked before showing, so this guide appears on each call; the flag is
		// only recorded afterwards.
		if (activity != null && !activity.isFinishing()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new CollectionComponent(mRect));
			Guide guide = builder.createGuide();
			guide.showInActivity(activity);
			new UserGuidePrefence().setCollectionGuide(true);
			guides.add(guide);
		}
	}

	/**
	 * 首页：新推荐引导框
	 *
	 * @param mRect
	 * @param activity
	 */
	public static Guide showFeedGuideView(Rect mRect, Activity activity) {
		// Returns the shown guide so the caller can dismiss it or add callbacks, or null when the
		// activity is null or finishing.
		if (activity != null && !activity.isFinishing()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new MainFeedComponent(mRect));
			Guide guide = builder.createGuide();
			guide.showInActivity(activity);
			// Writes the same feed preference that the Toast overload reads and sets.
			new UserGuidePrefence().setClickedHomepageFeed(true);
			guides.add(guide);
			return guide;
		}
		return null;
	}

	/*** 首页：定位信息引导框 */
	public static void showLocationInfoGuideView(Rect mRect, Activity activity) {
		// The preference object is read before showing and reused to save the flag, so this guide
		// appears at most once while the flag stays set.
		UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
		if (activity != null &&
				!activity.isFinishing() &&
				!userGuidePrefence.isLocationInfoGuideShowed()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new LocationInfoComponent(mRect));
			Guide guide = builder.createGuide();
			guide.showInActivity(activity);
			userGuidePrefence.saveLocationInfoGuideShowed(true);
			guides.add(guide);
		}
	}


	/**
	 * 首页主页重试引导
	 */
	public static void showMainRetryGuideView(Activity activity, Rect bounds) {
		// Records no preference, so the retry guide is shown on every call with a live activity.
		if (activity != null && !activity.isFinishing()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new WeatherMainRetryComponent(bounds));

			Guide guide = builder.createGuide();
			guide.showInActivity(activity);
			guides.add(guide);
		}
	}

	/**
	 * 显示首页滑动动画引导
	 */
	public static void showMainScrollGuideView(final Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new WeatherMainScrollComponent());

			Guide guide = builder.createGuide();
			// The callback is added after createGuide but before showInActivity, so its onShown
			// fires for this display.
			guide.addCallback(new GuideBuilder.OnVisibilityChangedListener() {
				@Override
				public void onDismiss(int scene) {
					// Sends the scene code with the event as a string: 1 for a touch, 2 for
					// removeAllGuideView.
					EventManager.getInstance().notifEvent(EVENT_TAG.GUIDE_SLIDE_OPRATION, String.valueOf(scene));
				}

				@Override
				public void onShown() {
					EventManager.getInstance().notifEvent(EVENT_TAG.GUIDE_SLIDE_SHOW);
				}
			});
			guide.showInActivity(activity);
			// Set right after showing, without waiting for the user to dismiss the animation.
			new UserGuidePrefence().setClickedWeatherScroll(true);
			guides.add(guide);
		}
	}

    /**
     * 实景快速评论引导框
     */
    public static void showNewLiveFastComment(Activity activity, @StringRes int strId) {
        // strId is passed to the component as a string resource id; no preference is recorded, so
        // it shows on every call.
        if (activity != null && !activity.isFinishing()) {
            GuideBuilder builder = new GuideBuilder();
            builder.addComponent(new NewLiveFastCommentComponent(strId));
            Guide guide = builder.createGuide();
            guide.showInActivity(activity);
            guides.add(guide);
        }
    }

    /**
     * 实景拍照引导框
     */
    public static void showNewLiveTakePhotoView(Activity activity) {
        // Like the other live-scene guides here, it checks only the activity and stores no flag.
        if (activity != null && !activity.isFinishing()) {
            GuideBuilder builder = new GuideBuilder();
            builder.addComponent(new NewLiveTakePhotoComponent());
            Guide guide = builder.createGuide();
            guide.showInActivity(activity);
            guides.add(guide);
        }
    }

    /**
     * 实景附近引导框
     */
    public static void showNewNearLiveGuideView(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            GuideBuilder builder = new GuideBuilder();
            builder.addComponent(new NewLiveNearLiveComponent());
            Guide guide = builder.createGuide();
            guide.showInActivity(activity);
            guides.add(guide);
        }
    }

    /**
     * 低头族：排行榜引导
     */
    public static void showRankGuideView(Activity activity, int marginTop) {
        // marginTop goes straight to the component; nothing is recorded afterwards.
        if (activity != null && !activity.isFinishing()) {
            GuideBuilder builder = new GuideBuilder();
            builder.addComponent(new NewLiveRankComponent(marginTop));
            Guide guide = builder.createGuide();
            guide.showInActivity(activity);
            guides.add(guide);
        }
    }
	/**
	 * 首页主页有误引导
	 */
	public static void showShortGuideView(Rect bounds, Activity activity) {
		// Unlike the others, the preference is set only when the guide is dismissed, by touch or
		// in bulk, so a guide that is never dismissed leaves the flag unset.
		if (activity != null && !activity.isFinishing()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new WeatherShortComponent(bounds));
			Guide guide = builder.createGuide();
			guide.addCallback(new GuideBuilder.OnVisibilityChangedListener() {
				@Override
				public void onDismiss(int scene) {
					new UserGuidePrefence()
							.setClickedWeatherCorrect(true);
				}

				@Override
				public void onShown() {
				}
			});
			guide.showInActivity(activity);
			guides.add(guide);
		}
	}
    /**
     * 实景频道管理引导框
     */
    public static void showNewLiveChannelManeger(Activity activity, @StringRes int strId) {
        // strId is handed to the component as a string resource id; no flag is stored.
        if (activity != null && !activity.isFinishing()) {
            GuideBuilder builder = new GuideBuilder();
            builder.addComponent(new NewLiveChannelManagerComponent(strId));
            Guide guide = builder.createGuide();
            guide.showInActivity(activity);
            guides.add(guide);
        }
    }


	/**
	 * 分享邮戳按钮引导
	 */
	public static void showPostmarkGuideView(Rect mRect, Activity activity) {
		// The postcard guides share one pattern: read the flag, show only if it is unset, then set
		// it right after showing, so each appears at most once while its flag stays true.
		UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
		if (activity != null
				&& !activity.isFinishing()
				&& !userGuidePrefence.getPostcardPostmark()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new PostCardPostmarkComponent(mRect));
			Guide guide = builder.createGuide();
			guide.showInActivity(activity);
			userGuidePrefence.setPostcardPostmark(true);
			guides.add(guide);
		}
	}

	/**
	 * 图片详情收藏按钮引导
	 */
	public static void showPictureDetailCollectionGuideView(Rect mRect, Activity activity) {
		// Not guarded by its preference here; the flag is only written after showing.
		if (activity != null && !activity.isFinishing()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new PictureDetailCollectionComponent(mRect));
			Guide guide = builder.createGuide();
			guide.showInActivity(activity);
			new UserGuidePrefence().setPictureDetailCollectionGuide(true);
			guides.add(guide);
		}
	}

	/**
	 * 风景明信片风景按钮引导
	 */
	public static void showPostCardBackgroundGuideView(Rect mRect, Activity activity) {
		// Guarded by and then sets the background flag.
		UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
		if (activity != null
				&& !activity.isFinishing()
				&& !userGuidePrefence.getPostcardBackground()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new PostCardBackgroundComponent(mRect));
			Guide guide = builder.createGuide();
			guide.showInActivity(activity);
			userGuidePrefence.setPostcardBackground(true);
			guides.add(guide);
		}
	}

	/**
	 * 风景明信片确定按钮引导
	 */
	public static void showPostCardPreviewGuideView(Rect mRect, Activity activity) {
		// Guarded by and then sets the preview flag.
		UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
		if (activity != null
				&& !activity.isFinishing()
				&& !userGuidePrefence.getPostcardPreview()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new PostCardPreviewComponent(mRect));
			Guide guide = builder.createGuide();
			guide.showInActivity(activity);
			userGuidePrefence.setPostcardPreview(true);
			guides.add(guide);
		}
	}

	/**
	 * 风景明信片分享按钮引导
	 */
	public static void showPostCardShareGuideView(Rect mRect, Activity activity) {
		// Guarded by and then sets the share flag.
		UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
		if (activity != null
				&& !activity.isFinishing()
				&& !userGuidePrefence.getPostcardShare()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new PostCardShareComponent(mRect));
			Guide guide = builder.createGuide();
			guide.showInActivity(activity);
			userGuidePrefence.setPostcardShare(true);
			guides.add(guide);
		}
	}

	/**
	 * 视频频道引导框
	 */
	public static void showTabVideoWatchGuideView(Rect mRect, Activity activity) {
		UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
		// Shows only while the video tab flag is unset, then sets it right after showing.
		if (activity != null && !activity.isFinishing() && !userGuidePrefence.getTabVideoWatch()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new TabVideoWatchComponent(mRect));
			Guide guide = builder.createGuide();
			guide.showInActivity(activity);
			userGuidePrefence.setTabVideoWatch(true);
			guides.add(guide);
		}
	}

	/**
	 * 下单确认引导
	 */
	public static void showOrderConfirmGuideView(Rect mRect, Activity activity) {
		// Guarded by the order flag, which is set after showing.
		UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
		if (activity != null
				&& !activity.isFinishing()
				&& !userGuidePrefence.getPostcardOrder()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new PostCardPostmarkComponent(mRect));
			Guide guide = builder.createGuide();
			guide.showInActivity(activity);
			userGuidePrefence.setPostcardOrder(true);
			guides.add(guide);
		}
	}

    /**
     * 上传照片引导框
     */
    public static void showUploadPhotoGuideView(Rect mRect, Activity activity) {
        // No preference is read or written, so this shows on every call with a live activity.
        if (activity != null && !activity.isFinishing()) {
            GuideBuilder builder = new GuideBuilder();
            builder.addComponent(new NewLiveUploadPhotoComponent(mRect));
            Guide guide = builder.createGuide();
            guide.showInActivity(activity);
            guides.add(guide);
        }
    }

	/**
	 * 红叶订阅按钮引导
	 */
	public static void showRedLeavesSubscribeGuide(Rect mRect, Activity activity) {
		UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
		// Shown at most once while the subscribe flag stays set, since the flag is written right
		// after showing.
		if (activity != null
				&& !activity.isFinishing()
				&& !userGuidePrefence.isRedLeavesSubscribeShowed()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new RedLeavesSubscribeComponent(mRect));
			Guide guide = builder.createGuide();
			guide.showInActivity(activity);
			userGuidePrefence.setRedLeavesSubscribeShowed(true);
			guides.add(guide);
		}
	}

	/**
	 * H5 摄影大赛红叶图集引导（切换城市）
	 */
	private static long lastCityTipTime = 0L;
	public static void showRedleavesCityTip(Rect mRect, int width, Fragment fragment) {
		MJLogger.d("showRedleaves", lastCityTipTime + ":"+System.currentTimeMillis()+":"+(System.currentTimeMillis() - lastCityTipTime));
		// Debounces against the last dismissal: if the tip was dismissed at 1000 ms and this runs
		// at 1250 ms, 250 <= 300 so it returns; at 1301 ms it proceeds. lastCityTipTime starts at
		// 0, so the first call passes the check.
		if (System.currentTimeMillis() - lastCityTipTime <= 300) {
			return;
		}
		// The fragment must be added, not detached, and hosted by a live activity before
		// getActivity is used for showing.
		if (fragment != null && fragment.isAdded() && !fragment.isDetached()
				&& fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			GuideBuilder builder = new GuideBuilder();
			builder.addComponent(new RedLeavesCityTipComponent(mRect, width));
			Guide guide = builder.createGuide();
			guide.addCallback(new GuideBuilder.OnVisibilityChangedListener() {
				@Override
				public void onDismiss(int scene) {
					MJLogger.d("showRedleaves","onDismiss" + " : " + lastCityTipTime);
					// Only dismissal updates the timestamp, so the 300 ms window counts from when
					// the tip went away, not from when it appeared.
					lastCityTipTime = System.currentTimeMillis();
				}

				@Override
				public void onShown() {
					MJLogger.d("showRedleaves","onShown ------" + " : " + System.currentTimeMillis());
				}
			});
			// Shown in the fragment's host activity, which the check above found not finishing.
			guide.showInActivity(fragment.getActivity());
			guides.add(guide);
		}
	}

	/*** 首页：新推荐引导提示，只弹出一次 */
	public static Toast showFeedGuideView(final int[] loc, Context context) {
		UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
		// The flag is set before the toast is built, so every later call returns null.
		if (!userGuidePrefence.getClickedHomepageFeed()) {
			userGuidePrefence.setClickedHomepageFeed(true);
			Toast toast = new Toast(context);
			View view = LayoutInflater.from(context).inflate(R.layout.layout_feed_toast, null);
			toast.setView(view);
			// loc must hold at least two values, the x and y offsets from the top-left corner; the
			// toast sits 5dp below loc[1].
			toast.setGravity(Gravity.TOP | Gravity.LEFT, loc[0], loc[1] + DeviceTool.dp2px(5));
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			// Returning the toast lets the caller cancel it; null means the hint was already
			// shown.
			return toast;
		}
		return null;
	}
}
