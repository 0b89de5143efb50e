/*
 * Builds the weather page's top-left icon ad with a text tag. createView and update both rescale
 * the icon to a fixed height that keeps its aspect ratio, then fillData fills through the parent
 * and updates the tag. The tag fades in with the ad title, and a three-second timer fades it out.
 * It is hidden instead when there is no title, the icon is wider than the fixed size, the device
 * is low-end or temperatures are in Fahrenheit. Icon clicks are forwarded to the root view.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.view.AdPressImageView;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.tool.DeviceTool;

/**
 * 
 * 天气页左上角3x广告
 * 
 */
public class AdWeatherTopIconViewCreater extends AbsAdIconViewCreater implements View.OnClickListener {
	/**
	 * The single pending fade-out timer; it is cancelled and cleared whenever the tag is hidden,
	 * so no late fade runs.
	 */
	private CountDownTimer hideTimer;
	private TextView tagView;

	public AdWeatherTopIconViewCreater(Context context) {
		super(context);
	}

	/**
	 * Touch listeners go to the icon rather than the root; a null listener or an unbound icon
	 * leaves things unchanged.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		if (listener == null || gifView == null) {
			return;
		}
		gifView.setOnTouchListener(listener);
	}

	@Override
	protected void setUpView(View view) {
		// Looks views up through mView, so createView must inflate it first.
		gifView = (AdPressImageView) mView.findViewById(R.id.gf_icon);
		gifView.setOnClickListener(this);
		tagView = (TextView) mView.findViewById(R.id.tv_tag);
		mAdClose = (ImageView) mView.findViewById(R.id.iv_close);
	}

	/**
	 * Fades the tag over 300 ms. A fade-in keeps its end state through fillAfter. A fade-out to
	 * zero sets the tag GONE when it ends. A fade to a nonzero alpha, or between equal values, has
	 * no fill-after, so the tag snaps back when it finishes.
	 */
	public void startTagAlphaAnimation(float fromAlpha, float toAlpha) {
		if (tagView == null) {
			return;
		}
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(300L);
		// Any fade still running on the tag is replaced by this one.
		tagView.clearAnimation();
		if (fromAlpha < toAlpha) {
			alphaAnimation.setFillAfter(true);
		} else if (fromAlpha > toAlpha) {
			if (toAlpha == 0.0f) {
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						tagView.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		}
		tagView.startAnimation(alphaAnimation);
	}

	@Override
	public View createView(AdCommon adCommon, String pageName) {
		mView = getView(R.layout.moji_ad_icon_with_tag_layout);
		setUpView(mView);
		usePX = true;
		if (adCommon != null && adCommon.iconInfo != null) {
			AdIconInfo iconInfo = adCommon.iconInfo;
			// Keeps the aspect ratio while forcing the height to the _35dp size. For example, a
			// 200x100 icon gives a ratio of 2.0, so with a 35 px dimension it becomes 70x35. The
			// new size is written back into adCommon, where updateTagVisibility later reads it.
			float ratio = iconInfo.width / (float) iconInfo.height;
			adCommon.iconInfo.height = (int) getDeminVal(R.dimen._35dp);
			adCommon.iconInfo.width = (int) (ratio * getDeminVal(R.dimen._35dp));
			setIconWH(adCommon.iconInfo.width, adCommon.iconInfo.height);
			// The view's layout params get the same pixel size, so the icon is laid out at the
			// scaled size too.
			ViewGroup.LayoutParams lp = gifView.getLayoutParams();
			lp.width = adCommon.iconInfo.width;
			lp.height = adCommon.iconInfo.height;
			gifView.setLayoutParams(lp);
		}
		isNeedUpdateIcon = true;
		mResizeHeight = (int) getDeminVal(R.dimen._41dp);
		fillData(adCommon, pageName);
		return mView;
	}

	/**
	 * Re-dispatches an icon click as a click on the root, so the root's click handling covers the
	 * icon as well.
	 */
	@Override
	public void onClick(View v) {
		if (mView != null) {
			mView.performClick();
		}
	}

	@Override
	public void fillData(AdCommon adCommon, String pageName) {
		super.fillData(adCommon, pageName);
		updateTagVisibility(adCommon);
	}

	private void updateTagVisibility(AdCommon adCommon) {
		// With no title there is nothing to show: a visible tag fades out and any pending timer is
		// dropped.
		if (adCommon == null || TextUtils.isEmpty(adCommon.title)) {
			if (tagView.getVisibility() == View.VISIBLE) {
				startTagAlphaAnimation(1.0f, 0.0f);
			}
			if (hideTimer != null) {
				hideTimer.cancel();
				hideTimer = null;
			}
			return;
		}
		AdIconInfo iconInfo = adCommon.iconInfo;
		// && binds tighter than ||, so the size test applies only when iconInfo exists. After
		// rescaling the height equals the _35dp size, so this catches wide icons; a 200x100 icon
		// becomes 70x35 and hides the tag.
		if (iconInfo != null && (iconInfo.width > getDeminVal(R.dimen._35dp) || iconInfo.height > getDeminVal(R.dimen._35dp))
				|| (DeviceTool.isLowEndDevice())
				|| (SettingCenter.getInstance().getCurrentUnitTemperature() == UNIT_TEMP.FAHENHEIT)) {
			if (tagView.getVisibility() == View.VISIBLE) {
				startTagAlphaAnimation(1.0f, 0.0f);
			}
			if (hideTimer != null) {
				hideTimer.cancel();
				hideTimer = null;
			}
			return;
		}

		// The fade-in restarts only when the tag is hidden or mid fade-out (no fillAfter), so a
		// tag already fading or faded in does not flash on repeated fills.
		Animation running = tagView.getAnimation();
		if (tagView.getVisibility() != View.VISIBLE || (running != null && !running.getFillAfter())) {
			tagView.clearAnimation();
			tagView.setVisibility(View.VISIBLE);
			startTagAlphaAnimation(0.0f, 1.0f);
		}
		tagView.setText(adCommon.title);
		// One timer is reused: each fill cancels and restarts it, so the tag stays for three
		// seconds after the latest fill.
		if (hideTimer == null) {
			hideTimer = new CountDownTimer(3 * 1000, 3 * 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					if (tagView != null) {
						startTagAlphaAnimation(1.0f, 0.0f);
					}
					// Clearing the field lets the next fill build a fresh timer.
					hideTimer.cancel();
					hideTimer = null;
				}
			};
		} else {
			hideTimer.cancel();
		}
		hideTimer.start();
	}

	/**
	 * Repeats createView's rescale and fill on the already inflated view without looking views up
	 * again, so createView must have run first.
	 */
	@Override
	public void update(AdCommon adCommon, String pageName) {
		if (adCommon != null && adCommon.iconInfo != null) {
			AdIconInfo iconInfo = adCommon.iconInfo;
			float ratio = iconInfo.width / (float) iconInfo.height;
			adCommon.iconInfo.height = (int) getDeminVal(R.dimen._35dp);
			adCommon.iconInfo.width = (int) (ratio * getDeminVal(R.dimen._35dp));
			setIconWH(adCommon.iconInfo.width, adCommon.iconInfo.height);
			ViewGroup.LayoutParams lp = gifView.getLayoutParams();
			lp.width = adCommon.iconInfo.width;
			lp.height = adCommon.iconInfo.height;
			gifView.setLayoutParams(lp);
		}
		isNeedUpdateIcon = true;
		mResizeHeight = (int) getDeminVal(R.dimen._41dp);
		fillData(adCommon, pageName);
	}
}
