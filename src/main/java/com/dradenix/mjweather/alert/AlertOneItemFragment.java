/*
 * Shows one weather alert as a page. newInstance puts the alert into the fragment arguments,
 * onCreate reads it back, and onCreateView draws its icon, its title and a body with line breaks
 * removed and cut to five lines. When the body is cut, tapping the text opens AlertDetailActivity
 * with the alert. The typhoon button stays hidden until setTyphoonButton shows it for a typhoon
 * alert, and eventTyphoonShow only logs the button once it is visible, so the host has to call
 * them in that order.
 */
package com.dradenix.mjweather.alert;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.AlertInfo;
import com.dradenix.base.MJFragment;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.AlertList;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import moji.com.mjweather.R;

/**
 * 单个alert页面
 */
public class AlertOneItemFragment extends MJFragment implements View.OnClickListener {
	// the fragment initialization parameter
	private static final String ARG_PARAM1 = "param1";

	//alert数据
	private AlertList.Alert alert;
	
	private TextView contentView;
	
	/**
	 * Flags that let the typhoon show and click statistics each be sent at most once per fragment
	 * instance.
	 */
	private boolean typhoonShowLogged = false;
	private boolean typhoonClicked = false;

	private LinearLayout typhoonButton;
	private ImageView typhoonIcon;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided alert.
	 *
	 * @param alert the alert to show.
	 * @return A new instance of fragment AlertOneItemFragment.
	 */
	public static AlertOneItemFragment newInstance(AlertList.Alert alert) {
		AlertOneItemFragment fragment = new AlertOneItemFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, alert);
		fragment.setArguments(args);
		return fragment;
	}

	public AlertOneItemFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// init alert
			alert = (AlertList.Alert) getArguments().getSerializable(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_alert_one_item, container, false);
		ImageView iconView = (ImageView) view.findViewById(R.id.iv_alert_icon_image);
		TextView titleView = (TextView) view.findViewById(R.id.tv_alert_icon_title);
		contentView = (TextView) view.findViewById(R.id.tv_alert_content);
		typhoonButton = view.findViewById(R.id.alert_typhoon_button);
		typhoonButton.setVisibility(View.GONE);
		typhoonIcon = view.findViewById(R.id.alert_typhoon_icon);
		// alert must have been set in onCreate, so the fragment has to come from newInstance, and
		// mIcon must be an integer string or parseInt throws. AlertInfo chooses between a bundled
		// drawable and a file path; if neither applies, the icon stays empty.
		AlertInfo mAlertInfo = new AlertInfo(Integer.parseInt(alert.mIcon), alert.mAlertTypeId);
		if (mAlertInfo.mAlertNewIconIsLocal) {
			if (R.drawable.alertdef_na == mAlertInfo.mAlertNewIconLocalRes) {
				// Records that the fallback icon had to be shown.
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_DEFAULTICON_SW);
			}
			iconView.setImageResource(mAlertInfo.mAlertNewIconLocalRes);
		} else {
			if (!TextUtils.isEmpty(mAlertInfo.mAlertNewIconPath)) {
				Picasso.get()
				.load(new File(mAlertInfo.mAlertNewIconPath))
				.into(iconView);
			}
		}
		// 显示预警icon的title
		titleView.setText(alert.mName);
		// 显示预警content
		String content = TextUtils.isEmpty(alert.mContent) ? "" : alert.mContent.trim(); 
		content = removeLineBreaks(content);
		setEllipsizedContent(contentView, content);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Ignores taps once the fragment has lost its activity, because both branches start a new
		// screen.
		if (!isAdded() || isDetached() || null == getActivity()) {
			return;
		}
		if (v instanceof TextView) {// 点击显示详情
			Intent intent = new Intent(getActivity(), AlertDetailActivity.class);
			intent.putExtra("alert", alert);
			startActivity(intent);
		} else if (v instanceof LinearLayout) {
			// 台风事件统计
			if (!typhoonClicked) {
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_TYPHOON_CK);
				typhoonClicked = true;
			}
			// Opens the typhoon page on every tap; only the statistic is limited to the first tap.
			MJRouter.getInstance().build("typhoon/detail").withInt("get_from", 2).start(this);
		}
	}
	
	/**
	 * 去除换行符
	 */
	private String removeLineBreaks(String content) {
		if (TextUtils.isEmpty(content)) {
			return content;
		}
		String reg = "(\\r)?(\\n)";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(content);
		
		// Only a bare \n (group 1 null) triggers removal, and replace then drops every \n in the
		// string, including those after \r. Text whose breaks are all \r\n comes back unchanged;
		// "a\nb\r\nc" becomes "ab\rc".
		while (matcher.find()) {
			if (null == matcher.group(1)) {
				content = content.replace(matcher.group(), "");
			}
		}
		
		return content;
	}

	/**
	 * 获取内容高度
	 *
	 * @return contentView高度
	 */
	int getContentHeight() {
		// Only meaningful after layout, because getHeight returns 0 before then; the y100
		// dimension is added to the measured text height.
		int height = (int) (contentView.getHeight() + DeviceTool.getDeminVal(R.dimen.y100));
		return height; 
	}
	/**
	 * 设置省略显示的content
	 * 
	 * @param contentView 内容view
	 * @param content 内容
	 */
	private void  setEllipsizedContent(TextView contentView, String content) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Lays the text out at screen width minus the y39 dimension with 1.3 line spacing, so
		// lines can be counted before the view is drawn.
		int width = (int) (dm.widthPixels - DeviceTool.getDeminVal(R.dimen.y39));
		StaticLayout layout = new StaticLayout(content, contentView.getPaint(), width
				, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f, false);
		int lineCount = layout.getLineCount();
		if (lineCount > 5) {
			int size = layout.getLineStart(5);
			// Cuts at the start of the sixth line minus 8 characters, leaving room for the suffix
			// on line five; if line six starts at offset 120, the first 112 characters are kept.
			int index = size - 1 - 7;
			String str = "... 阅读全部 >";
			String substring = content.substring(0, index);
			String result = substring + str;
			SpannableString span = new SpannableString(result);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ccffffff"));
			// 显示“阅读全部 >”颜色
			span.setSpan(colorSpan, result.length() - 6, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentView.setText(span);
			// The text is clickable only when it was cut; onClick sends a TextView tap to the
			// detail page.
			contentView.setOnClickListener(this);
		} else {
			contentView.setText(content);
			contentView.setOnClickListener(null);
		}
	}

	public void eventTyphoonShow() {
		if (!isAdded() || isDetached() || null == getActivity()) {
			return;
		}
		// Logs only if setTyphoonButton has already made the button visible; otherwise a later
		// call can still log it.
		if (typhoonButton != null && typhoonButton.getVisibility() == View.VISIBLE && !typhoonShowLogged) {
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_TYPHOON_SW);
			typhoonShowLogged = true;
		}
	}

	/**
	 * 设置是否显示台风按钮
	 */
	public void setTyphoonButton(boolean isShow) {
		if (!isAdded() || isDetached() || null == getActivity()) {
			return;
		}
		// Does nothing for false or for non-typhoon alerts, and a button already shown is never
		// hidden again.
		if (isShow && WeatherAlertActivity.isTyphoon(alert.mAlertTypeId)) {
			showTyphoonButton(typhoonButton, typhoonIcon);
		}
	}

	private void showTyphoonButton(LinearLayout typhoonButton, ImageView typhoonIcon) {
		if (typhoonButton == null) {
			return;
		}
		typhoonButton.setVisibility(View.VISIBLE);
		typhoonButton.setOnClickListener(this);
		if (typhoonIcon != null) {
			// Clearing first keeps repeated calls from stacking; the icon then spins a full turn
			// around its centre every 2 seconds without end.
			typhoonIcon.clearAnimation();
			RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setRepeatMode(Animation.RESTART);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setFillBefore(true);
			rotateAnimation.setStartOffset(0);
			rotateAnimation.setStartTime(0);
			rotateAnimation.setDuration(2000);
			typhoonIcon.startAnimation(rotateAnimation);
		}
	}

}
