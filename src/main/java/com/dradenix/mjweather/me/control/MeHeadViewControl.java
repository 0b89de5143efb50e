/*
 * Drives the me-tab header: logged out, it shows phone and third-party login buttons; logged in,
 * it shows the avatar, nickname and signature. It extends BaseThirdLoginViewControl, which
 * supplies thirdLogin, isShowThirdLogin and needCheckResult and declares the fill and show methods
 * overridden here. A sibling control set through attachBrother is resumed and filled together with
 * this one. setElementPosition maps a top offset to a 0..1 value and uses it to fade and slide
 * header elements, moving the nickname toward the horizontal centre as the value falls.
 */
package com.dradenix.mjweather.me.control;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.RealNameDialogHelper;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.user.frienddynamic.FriendDynamicActivity;
import com.dradenix.viewcontrol.MJViewControl;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

public class MeHeadViewControl extends BaseThirdLoginViewControl {
	private RelativeLayout rlOffline, rlOnLine;
	private LinearLayout llAction;
	private ImageView tvLoginPhone,tvLoginWechat,tvLoginQq,tvLoginWeibo,tvLoginXiaomi;
	private TextView tvLoginText;
	private FaceImageView  ivHead;
	private TextView tvNick, tvSign;
	/**
	 * Target x of the nickname, centred horizontally on the screen and clamped so it is never left
	 * of mNickStartLeft. showOffLineView resets it to 0.
	 */
	private int mNickEndLeft;
	private int mNickStartLeft;
	private LoginSuccessListener mListener;
	/**
	 * Equals mNickEndLeft minus mNickStartLeft, taken before the clamp, so it can be negative.
	 */
	private int mNickOffset;
	/**
	 * Must be set through attachBrother before onResume or fillUserHeadInfo, since both methods
	 * dereference it.
	 */
	private MJViewControl mAttachBrother;

	public MeHeadViewControl(Context context) {
		super(context);
	}

	public MeHeadViewControl(Context context, LoginSuccessListener listener) {
		super(context);
		mListener = listener;
	}

	@Override
	protected int getResLayoutId() {
		return R.layout.header_tab_me;
	}

	@Override
	protected void onCreatedView(View view) {
		rlOffline = (RelativeLayout) view.findViewById(R.id.rl_offline);
		rlOnLine = (RelativeLayout) view.findViewById(R.id.rl_online);
		llAction = (LinearLayout) view.findViewById(R.id.ll_action);
		tvLoginPhone = (ImageView)view.findViewById(R.id.tv_login_phone);
		tvLoginWechat = (ImageView)view.findViewById(R.id.tv_login_wechat);
		tvLoginQq = (ImageView)view.findViewById(R.id.tv_login_qq);
		tvLoginWeibo = (ImageView)view.findViewById(R.id.tv_login_weibo);
		tvLoginXiaomi = (ImageView)view.findViewById(R.id.tv_login_xiaomi);
		tvLoginText = (TextView)view.findViewById(R.id.tv_more_info);
		tvLoginPhone.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_phone_white));
		tvLoginWeibo.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_weibo_white));
		tvLoginWechat.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_weixin_white));
		tvLoginQq.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_qq_white));
		tvLoginXiaomi.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_xiaomi_white));

		ivHead = (FaceImageView) view.findViewById(R.id.iv_head);
		tvNick = (TextView) view.findViewById(R.id.tv_nick);
		tvSign = (TextView) view.findViewById(R.id.tv_sign);
		addListener();
		// Hides each third-party button whose channel isShowThirdLogin rejects; the phone button
		// is not touched here.
		setThirdLoginVisibility();
	}

	private void addListener() {
		tvLoginPhone.setOnClickListener(this);
		tvLoginWechat.setOnClickListener(this);
		tvLoginQq.setOnClickListener(this);
		tvLoginWeibo.setOnClickListener(this);
		tvLoginXiaomi.setOnClickListener(this);

		ivHead.setOnClickListener(this);
		tvNick.setOnClickListener(this);
		tvSign.setOnClickListener(this);
	}

	private void setThirdLoginVisibility(){
		boolean QQ = isShowThirdLogin(LoginChannelType.QQ);
		boolean WX = isShowThirdLogin(LoginChannelType.WX);
		boolean WB = isShowThirdLogin(LoginChannelType.WB);
		boolean MI = isShowThirdLogin(LoginChannelType.MI);
		if(!QQ){
			tvLoginQq.setVisibility(View.GONE);
		}
		if(!WX){
			tvLoginWechat.setVisibility(View.GONE);
		}
		if(!WB){
			tvLoginWeibo.setVisibility(View.GONE);
		}
		if(!MI){
			tvLoginXiaomi.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mAttachBrother.onResume();
	}

	public void setElementPosition(int top) {
		float value = top;
		float expandDistance = DeviceTool.dp2px(40);
		// Maps top to a value in 0..1: a top of 0 gives 1, 40dp or more gives 0, and a negative
		// top clamps to 1. For example, if 40dp is 120px, a top of 60 gives 0.5.
		float alphaBackValue = 1 - (value / expandDistance);
		if (alphaBackValue > 1) {
			alphaBackValue = 1;
		} else if (alphaBackValue < 0) {
			alphaBackValue = 0;
		}
		// Measures positions again on each call, so the offsets follow the current layout and
		// nickname width.
		recordLocation();
		boolean islogin = new ProcessPrefer().isLogin();
		if (islogin) {
			ivHead.setAlpha(alphaBackValue);
			tvSign.setAlpha(alphaBackValue);
			// Moves the nickname linearly: alpha 1 keeps it at mNickStartLeft, alpha 0 puts it at
			// mNickStartLeft plus mNickOffset, and 0.5 puts it halfway.
			float offsetX = mNickStartLeft + mNickOffset * (1 - alphaBackValue);
			tvNick.setX(offsetX);
		} else {
			// Offline, the action row rises by up to 50px on newer SDKs or 20px otherwise, and the
			// login hint fades while rising by up to 20px. For example, alpha 0.5 with 50 gives a
			// translation of -25.
			int offsetY = DeviceTool.isSDKHigh4_4()?50:20;
			llAction.setTranslationY(offsetY * (alphaBackValue - 1));
			tvLoginText.setTranslationY((alphaBackValue-1) * 20);
			tvLoginText.setAlpha(alphaBackValue);
		}
	}

	private void cleanLocation() {
		mNickEndLeft = 0;
	}

	private void recordLocation() {
		int[] location1 = new int[2];
		((ViewGroup) tvNick.getParent()).getLocationOnScreen(location1);
		mNickStartLeft = tvNick.getLeft();
		// Centres the nickname: with a 1080px screen and a 200px nickname the end is 440, and from
		// a left of 300 the offset is 140.
		mNickEndLeft = DeviceTool.getScreenWidth() / 2 - tvNick.getMeasuredWidth() / 2;
		mNickOffset = mNickEndLeft - mNickStartLeft;
		if (mNickEndLeft < mNickStartLeft) {
			mNickEndLeft = mNickStartLeft;
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// Phone login opens the account login screen with a bottom-in transition, while the other
		// channels go through thirdLogin and set needCheckResult. The event argument "1" to "5"
		// tells the channels apart.
		if (viewId == R.id.tv_login_phone) {
			Activity mjActivity = (MJActivity) getContext();
			AccountProvider.getInstance().openLoginActivity(mjActivity);
			mjActivity.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
			EventManager.getInstance().notifEvent(EVENT_TAG.ME_LOGIN_CLICK, "1");
		} else if (viewId == R.id.tv_login_wechat) {
			thirdLogin(LoginChannelType.WX);
			EventManager.getInstance().notifEvent(EVENT_TAG.ME_LOGIN_CLICK, "2");
			needCheckResult = true;
		} else if (viewId == R.id.tv_login_qq) {
			thirdLogin(LoginChannelType.QQ);
			EventManager.getInstance().notifEvent(EVENT_TAG.ME_LOGIN_CLICK, "3");
			needCheckResult = true;
		} else if (viewId == R.id.tv_login_weibo) {
			thirdLogin(LoginChannelType.WB);
			EventManager.getInstance().notifEvent(EVENT_TAG.ME_LOGIN_CLICK, "4");
			needCheckResult = true;
		} else if (viewId == R.id.tv_login_xiaomi) {
			thirdLogin(LoginChannelType.MI);
			EventManager.getInstance().notifEvent(EVENT_TAG.ME_LOGIN_CLICK, "5");
			needCheckResult = true;
		} else if (viewId != R.id.iv_head && viewId != R.id.tv_nick && viewId != R.id.tv_sign) {
			if (viewId == R.id.ll_friend_message) {
				((MJActivity) getContext()).startActivity(new Intent(getContext(), FriendDynamicActivity.class));
				EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_TRENDS_CLICK);
			} else if (viewId == R.id.ll_my_message) {
				NavigationManager.gotoMsgCenterActivity(getMJContext());
			} else if (viewId == R.id.ll_my_score) {
				ComponentName componentName = new ComponentName(getContext().getPackageName(), "com.dradenix.credit.MyCreditActivity");
				Intent intent = new Intent();
				intent.setComponent(componentName);
				getContext().startActivity(intent);
			}
		} else {
			jumpHomePage();
		}
	}

	@Override
	public void showOnLineView() {
		rlOffline.setVisibility(View.GONE);
		rlOnLine.setVisibility(View.VISIBLE);
	}

	@Override
	public void showOffLineView() {
		rlOffline.setVisibility(View.VISIBLE);
		rlOnLine.setVisibility(View.GONE);
		// Resets both layouts to the plain header colour, so a VIP background set in
		// showOnLineView does not remain after logout.
		rlOnLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.me_head_color));
		rlOffline.setBackgroundColor(ContextCompat.getColor(mContext, R.color.me_head_color));
		// Zeroes the nickname target; the next setElementPosition computes it again.
		cleanLocation();
	}

	public void attachBrother(MJViewControl attachBrother) {
		mAttachBrother = attachBrother;
	}

	@Override
	public void fillUserHeadInfo(UserInfo userInfo) {
		onBindViewData(userInfo);
		// Passes the same user info to the sibling, including null.
		mAttachBrother.fillData(userInfo);
	}

	@Override
	public void onBindViewData(UserInfo userInfo) {
		if(null == userInfo){
			showOffLineView();
		}else {
			showOnLineView(userInfo);
		}
	}

	private void showOnLineView(UserInfo userInfo) {
		// Fires the listener on every bind of a non-null user, not only on the first login.
		if (null != mListener) {
			mListener.loginSuccess();
		}
		tvNick.setText(userInfo.nick);
		tvSign.setText(userInfo.sign);
		ivHead.setAlpha(1);
		tvSign.setAlpha(1);
		// Loads the face URL with the female default as placeholder. Without a URL, sex "1" picks
		// the male default, and any other value, empty included, picks the female default.
		if (!Utils.isEmptyWithCheckNull(userInfo.face)) {
			Picasso.get().load(userInfo.face).placeholder(R.drawable.default_user_face_female).fit().into(ivHead);
		} else {
			if (!TextUtils.isEmpty(userInfo.sex) && userInfo.sex.equals("1")) {
				Picasso.get().load(R.drawable.default_user_face_male).fit().into(ivHead);
			} else {
				Picasso.get().load(R.drawable.default_user_face_female).fit().into(ivHead);
			}
		}
		ivHead.showVipAndCertificate(userInfo.isVip(),userInfo.offical_type);

		// VIP users get their own border colour and a background drawable on both layouts; other
		// users get the plain header colour.
		if (userInfo.isVip()) {
			ivHead.setBorderColor(0xFFFADCB5);
		} else {
			ivHead.setBorderColor(0xFFFFFFFF);
		}

		if (userInfo.isVip()) {
			rlOnLine.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.login_vip_back_trad));
			rlOffline.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.login_vip_back_trad));
		} else {
			rlOnLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.me_head_color));
			rlOffline.setBackgroundColor(ContextCompat.getColor(mContext, R.color.me_head_color));
		}
		// Switches to the online layout last, after its views have been filled.
		showOnLineView();
	}

	private void jumpHomePage() {
		// 用户需要进行真实姓名验证
		String bounded_trade_mobile = new ProcessPrefer().getMobile();
		boolean unbound = TextUtils.isEmpty(bounded_trade_mobile) || "null".equals(bounded_trade_mobile);
		boolean shown = new RealNameDialogHelper.Builder(getContext())
				.onPositive(new RealNameDialogHelper.PositiveCallback() {
					@Override
					public void onClick() {
						NavigationManager.gotoBindPhoneActivity(getContext());
					}
				}).condition(unbound).show();
		// Opens the user centre only when the real-name dialog did not show and an sns id is
		// stored; the id is parsed as a long.
		if (!shown) {
			String userId = AccountProvider.getInstance().getSnsId();
			if (TextUtils.isEmpty(userId)) {
				return;
			}
			AccountProvider.getInstance().openUserCenterActivity(getContext(), Long.parseLong(userId));
		}
	}

	public interface LoginSuccessListener {
		public void loginSuccess();
	}

	/**
	 * setCompoundDrawables draws nothing unless the drawable's bounds are set, so the icon is
	 * first sized to the _20dp dimension in both directions.
	 */
	public static void setMeItemLeftDrawable(Context context,TextView view, @DrawableRes int id){
		Drawable drawable = Utils.getDrawable(id);
		int iconWidth = (int) context.getResources().getDimension(R.dimen._20dp);
		int iconHeight = (int) context.getResources().getDimension(R.dimen._20dp);
		drawable.setBounds(0, 0, iconWidth, iconHeight);
		view.setCompoundDrawables(drawable,null,null,null);
	}
}
