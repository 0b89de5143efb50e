/*
 * Renders the action row of the me header and toggles between an offline and an online layout.
 * onCreatedView binds the views, registers the click targets and attaches three red-point badges.
 * onResume reads the login state from ProcessPrefer. If logged out, it shows the offline layout;
 * if logged in, it loads the stored user info by sns id and binds it, which switches to the online
 * layout and fills the credit score. The friend, message and score entries pass through a
 * real-name dialog first, and that dialog blocks navigation while no mobile number is bound.
 */
package com.dradenix.mjweather.me.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.RedPointData;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.RealNameDialogHelper;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.Utils;
import com.dradenix.user.frienddynamic.FriendDynamicActivity;
import com.dradenix.viewcontrol.MJViewControl;

import moji.com.mjweather.R;

public class MeHeadActionControl extends MJViewControl<UserInfo>
		implements View.OnClickListener {
	private LinearLayout								offlineLayout;
	private TextView moMessageView;
	private LinearLayout								onlineLayout;
	private TextView scoreView;
	private TextView friendMomentIconView;
	private TextView friendMomentTitleView;
	private LinearLayout								friendMessageLayout;
	private LinearLayout								myMessageLayout;
	private LinearLayout								scoreLayout;
	/**
	 * This shared instance is queried on every onResume for the login state and the sns id; the
	 * goto methods create their own instances instead.
	 */
	ProcessPrefer processPrefer = new ProcessPrefer();
	private UserInfoSQLiteManager      userInfoManager;

	public MeHeadActionControl(Context context) {
		super(context);
		userInfoManager = UserInfoSQLiteManager.getInstance(getContext());
	}

	@Override
	protected int getResLayoutId() {
		return R.layout.header_tab_me_action;
	}

	@Override
	protected void onCreatedView(View view) {
		offlineLayout = (LinearLayout) view.findViewById(R.id.ll_offline);
		moMessageView = (TextView) view.findViewById(R.id.tv_me_mo_message);
		onlineLayout = (LinearLayout) view.findViewById(R.id.ll_online);
		scoreView = (TextView) view.findViewById(R.id.tv_my_score);
		friendMomentIconView = (TextView) view.findViewById(R.id.tv_friend_moment_icon);
		friendMomentTitleView = (TextView) view.findViewById(R.id.tv_friend_moment_title);
		friendMessageLayout = (LinearLayout) view.findViewById(R.id.ll_friend_message);
		scoreLayout = (LinearLayout) view.findViewById(R.id.ll_my_score);
		myMessageLayout = (LinearLayout) view.findViewById(R.id.ll_my_message);
		// Uses the helper from MeHeadViewControl to give the text a 20dp left icon with explicit
		// bounds.
		MeHeadViewControl.setMeItemLeftDrawable(getContext(), moMessageView, R.drawable.icon_me_mo_message);
		moMessageView.setOnClickListener(this);
		addListener();
		addRedPoint();
	}

	private void addListener() {
		myMessageLayout.setOnClickListener(this);
		friendMessageLayout.setOnClickListener(this);
		scoreLayout.setOnClickListener(this);
		moMessageView.setOnClickListener(this);
	}

	/**
	 * Binds each badge to one target view and one badge type. The margins, position and style
	 * values place the badge relative to its view, and onClick or the goto methods clear the
	 * matching type after navigating.
	 */
	private void addRedPoint() {
		BadgeBuilder.context(getContext())
				.margins(55, 5, 0, 0)
				.position(2)
				.style(11)
				.type(BadgeType.MESSAGE_TOTAL)
				.targetView(myMessageLayout)
				.build()
				.show();
		BadgeBuilder.context(getContext())
				.margins(0, 5, 40, 0)
				.position(1)
				.style(12)
				.type(BadgeType.MESSAGE_FRIEND_DYNAMIC)
				.targetView(friendMessageLayout)
				.build()
				.show();
		BadgeBuilder.context(getContext())
				.margins(0, 0, (int) getContext().getResources().getDimension(R.dimen.setting_red_point_margin), 0)
				.position(4)
				.style(11)
				.type(BadgeType.MESSAGE_XIAOMO_COUNT)
				.targetView(moMessageView)
				.build()
				.show();
	}

	/**
	 * Negative credit leaves the current text untouched, and values above 99999 are capped: 123456
	 * shows "99999+", while 99999 shows "99999". The null check makes calls before onCreatedView
	 * do nothing.
	 */
	public void fillUserCreditInfo(int credit) {
		if (null != scoreView) {
			if (credit >= 0) {
				if (credit > 99999) {
					scoreView.setText("99999+");
				} else {
					scoreView.setText(String.valueOf(credit));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Acts on a click only when Utils.canClick() returns true; otherwise the tap is dropped
		// and no events are sent.
		if (Utils.canClick()) {
			switch (v.getId()) {
				case R.id.ll_friend_message:
					gotoFriendMessage();
					EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS);
					break;
				case R.id.ll_my_message:
					gotoMyMessage();
					EventManager.getInstance().notifEvent(EVENT_TAG.ME_MSG);
					EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_CLICK);
					break;
				case R.id.ll_my_score:
					gotoMyScore();
					EventManager.getInstance().notifEvent(EVENT_TAG.ME_MYPOINT_CLICK);
					break;
				// This entry skips the real-name check and clears the xiaomo badge count right
				// after starting navigation.
				case R.id.tv_me_mo_message:
					NavigationManager.gotoMoMessage(getContext());
					EventManager.getInstance().notifEvent(EVENT_TAG.ME_MSG_NOTLAND);
					EventManager.getInstance().notifEvent(EVENT_TAG.NOTLOGGED_NEWS_CLICK);
					RedPointData.getInstance().clearReadedMessage(
							BadgeType.MESSAGE_XIAOMO_COUNT);
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onResume() {
		// A logged-in user is looked up again from the local database on every resume. A null
		// result leaves both layouts as they were, because onBindViewData returns early.
		if (!processPrefer.isLogin()) {
			showOffLineView();
		} else {
			String login_userid = processPrefer.getSnsId();
			onBindViewData(userInfoManager.getUserInfoBySnsId(login_userid));
		}
	}

	private void gotoFriendMessage() {
		// The mobile counts as unbound when it is empty or the literal string "null". In that case
		// the dialog shows, its positive button leads to phone binding, and show() returns true,
		// so the navigation below is skipped.
		String bounded_trade_mobile = new ProcessPrefer().getMobile();
		boolean unbound = TextUtils.isEmpty(bounded_trade_mobile) || "null".equals(bounded_trade_mobile);
		boolean shown = new RealNameDialogHelper.Builder(getContext())
				.onPositive(new RealNameDialogHelper.PositiveCallback() {
					@Override
					public void onClick() {
						NavigationManager.gotoBindPhoneActivity(getContext());
					}
				}).condition(unbound).show();
		// The trends event is sent and the friend-dynamic badge cleared only when the dialog did
		// not show.
		if (!shown) {
			((MJActivity) getContext()).startActivity(new Intent(getContext(), FriendDynamicActivity.class));
			EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_TRENDS_CLICK);
			RedPointData.getInstance().clearReadedMessage(
					BadgeType.MESSAGE_FRIEND_DYNAMIC);
		}
	}

	private void gotoMyMessage() {
		String bounded_trade_mobile = new ProcessPrefer().getMobile();
		boolean unbound = TextUtils.isEmpty(bounded_trade_mobile) || "null".equals(bounded_trade_mobile);
		boolean shown = new RealNameDialogHelper.Builder(getContext())
				.onPositive(new RealNameDialogHelper.PositiveCallback() {
					@Override
					public void onClick() {
						NavigationManager.gotoBindPhoneActivity(getContext());
					}
				}).condition(unbound).show();
		if (!shown) {
			NavigationManager.gotoMsgCenterActivity(getContext());
		}
	}

	private void gotoMyScore() {
		String bounded_trade_mobile = new ProcessPrefer().getMobile();
		boolean unbound = TextUtils.isEmpty(bounded_trade_mobile) || "null".equals(bounded_trade_mobile);
		boolean shown = new RealNameDialogHelper.Builder(getContext())
				.onPositive(new RealNameDialogHelper.PositiveCallback() {
					@Override
					public void onClick() {
						NavigationManager.gotoBindPhoneActivity(getContext());
					}
				}).condition(unbound).show();
		if (!shown) {
			// Starts the credit screen by class name inside this app's package, so this code has
			// no compile-time reference to that class.
			ComponentName componentName = new ComponentName(getContext().getPackageName(),
					"com.dradenix.credit.MyCreditActivity");
			Intent intent = new Intent();
			intent.setComponent(componentName);
			getContext().startActivity(intent);
			// overridePendingTransition needs an Activity, so for other contexts the activity
			// starts without the custom animation.
			if (getContext() instanceof MJActivity) {
				((MJActivity) getContext()).overridePendingTransition(R.anim.activity_open_right_in,
						com.dradenix.account.R.anim.anim_empty_instead);
			}
		}
	}

	public void showOffLineView() {
		offlineLayout.setVisibility(View.VISIBLE);
		onlineLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBindViewData(UserInfo userInfo) {
		if(null == userInfo){
			return;
		}
		showOnLineView();
		fillUserCreditInfo(userInfo.ink_shell);
	}

	private void showOnLineView() {
		offlineLayout.setVisibility(View.GONE);
		onlineLayout.setVisibility(View.VISIBLE);
	}
}
