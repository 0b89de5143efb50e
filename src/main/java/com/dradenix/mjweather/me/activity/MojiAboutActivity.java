/*
 * Builds the about screen: a version and channel label, tappable links to a social page, the forum
 * and the privacy and service agreements, dialable phone numbers, an email link, and rows for
 * sharing the app and checking for upgrades. onCreate sets the layout, then initView looks up the
 * views and calls init to build every link span, initEvent attaches the click handlers, and
 * initData sets the title. Upgrade results arrive as EventBus events handled on the main thread.
 * Two hidden views form a tap gesture that opens the developer console settings. Clicks are
 * throttled both by Utils.canClick and by this class's own static canClick.
 */
package com.dradenix.mjweather.me.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.appupdate.AlphaUpgradeManager;
import com.dradenix.appupdate.DynamicConfigManager;
import com.dradenix.appupdate.SettingNoUpgradeEvent;
import com.dradenix.appupdate.SettingUpdateDialogEvent;
import com.dradenix.appupdate.UpgradeBaseCenter;
import com.dradenix.appupdate.callback.CheckUpgradeCallBack;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.helper.MJTipHelper;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.tutorial.AgreementHelper;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.router.MJRouter;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.webview.event.OptOutEvent;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MojiAboutActivity extends MJActivity implements View.OnClickListener {

	/**
	 * Logo
	 */
	private ImageView mLogoIv;

	/**
	 * 标题
	 */
	private MJTitleBar mTitleBar;

	/**
	 * 启动背景图
	 */
	private RelativeLayout mFlashScreenLayout;

	/**
	 * 推荐给好友
	 */
	private RelativeLayout mTellFriendLayout;

	/**
	 * 检测更新
	 */
	private RelativeLayout mCheckVersionLayout;
	private TextView mContactTv;
	private TextView mPhoneTv;
	private TextView mEmailTv;
	private TextView privacyTv;
	private TextView weiboTv;
	private TextView forumTv;
	private TextView serviceTv;
	private PackageInfo packageInfo;
	private UserGuidePrefence mUserGuidePrefence;

	/**
	 * Base for every link span on this screen. Subclasses supply onClick, and this class only
	 * controls the look of the text.
	 */
	abstract class AgreementClickSpan extends ClickableSpan {
		final Integer color;

		AgreementClickSpan(Integer color) {
			this.color = color;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// A null color falls back to the paint's link color. The underline is always removed,
			// so links show only by color.
			if (color == null) {
				ds.setColor(ds.linkColor);
			} else {
				ds.setColor(color);
			}
			ds.setUnderlineText(false);
		}
	}

	final void openUrl(String strUrl) {
		final Intent intent;
		intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(strUrl));
		// The intent is checked for a handling app before it is started. When none resolves, a
		// toast is shown instead of letting startActivity throw.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			PatchedToast.makeText(this, R.string.about_activity_no_web_tips, Toast.LENGTH_SHORT).show();
		}
	}

	private boolean devConsoleUnlocked = false;
	private int leftDoorClicks = 0;
	private int rightDoorClicks = 0;
	private void enableDevelopConsole() {
		NavigationManager.gotoSettingDevelopConsoleFragment(this);
		MJTipHelper.showSuccessTip(this, "开门成功");
	}

	/**
	 * Starts from the builder's defaults for title, content and URL. It then drops the WB and
	 * MESSAGE channels and sends QQ, WX_FRIEND and WX_TIMELINE as a web page.
	 */
	private ShareContentConfig buildShareConfig() {
		final String url = "https://promo.weatherapp.example/app_download/download.html";
		final String content = getString(R.string.setting_about_share);
		final String title = getString(R.string.app_name);
		final ShareContentConfig.Builder builder = new ShareContentConfig.Builder(title, content).shareUrl(url);
		builder.removeShareType(ShareChannelType.WB);
		builder.putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE);
		builder.putShareType(ShareChannelType.WX_FRIEND, ShareContentType.WEBPAGE);
		builder.putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE);
		builder.removeShareType(ShareChannelType.MESSAGE);
		return builder.build();
	}

	/**
	 * Static, so the throttle window is shared by every instance of this activity and lasts for
	 * the whole process.
	 */
	private static long lastClickTime;

	/**
	 * Returns true and records the time only when more than limitTime ms have passed since the
	 * last accepted call. For example, with limit 500 and the last accepted call at 1000, a call
	 * at 1400 gives 400 and returns false, while a call at 1600 returns true and stores 1600. The
	 * first call compares against 0, so it passes. Math.abs lets a clock set backwards still count
	 * as elapsed time.
	 */
	public static boolean canClick(long limitTime) {
		long timeDuration = System.currentTimeMillis() - lastClickTime;
		if (Math.abs(timeDuration) > limitTime) {
			lastClickTime = System.currentTimeMillis();
			return true;
		} else {
			return false;
		}
	}

	private void doShare() {
		if (!canClick(500)) {
			return;
		}
		final MJThirdShareManager shareManager = new MJThirdShareManager(this, null);
		final ShareContentConfig config = buildShareConfig();
		if (config != null) {
			shareManager.doShare(ShareFromType.MojiAbout, config, false);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		final PackageManager ps = getPackageManager();
		try {
			// If the lookup fails, the exception is only logged and packageInfo stays null.
			packageInfo = ps.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			MJLogger.d("MojiAboutActivity", "NameNotFoundException");
		}
		final TextView textView = findViewById(R.id.about_text_version);
		final ProcessPrefer pref = new ProcessPrefer();
		String currentChannel = pref.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
		// The label reads "V", then versionName, an underscore and the stored channel. With no
		// channel stored, versionName 1.2 gives V1.2_4999.
		textView.setText("V" + packageInfo.versionName + "_" + currentChannel);

		SpannableString weiboSpannable = new SpannableString(getResources().getString(R.string.setting_about_weibo));
		// Each label span covers its whole string, so the entire text is tappable and each tap
		// passes Utils.canClick(500) first.
		weiboSpannable.setSpan(new AgreementClickSpan(getResources().getColor(R.color.setting_about_weibo)) {
			@Override
			public void onClick(@NonNull final View widget) {
				if (!Utils.canClick(500)) {
					return;
				}
				openUrl("http://weibo.com/example-account");
			}
		}, 0, getResources().getString(R.string.setting_about_weibo).length(), 17);
		weiboTv.setText(weiboSpannable);
		weiboTv.setMovementMethod(LinkMovementMethod.getInstance());

		SpannableString forumSpannable = new SpannableString(getResources().getString(R.string.setting_about_forum));
		forumSpannable.setSpan(new AgreementClickSpan(getResources().getColor(R.color.setting_about_weibo)) {
			@Override
			public void onClick(@NonNull final View widget) {
				if (!Utils.canClick(500)) {
					return;
				}
				// Compares the enum constant name of the current language. CN routes to the in-app
				// forum, and every other language opens the forum page in a browser.
				if (SettingCenter.getInstance().getCurrentLanguage().name().equals("CN")) {
					MJRouter.getInstance().build("forum/forumMain").start(MojiAboutActivity.this);
				} else {
					openUrl("http://bbs.weatherapp.example");
				}
			}
		}, 0, getResources().getString(R.string.setting_about_forum).length(), 17);
		forumTv.setText(forumSpannable);
		forumTv.setMovementMethod(LinkMovementMethod.getInstance());

		final String privacyString = DeviceTool.getStringById(R.string.moji_user_agree_privacy);
		SpannableString privacySpannable = new SpannableString(privacyString);
		privacySpannable.setSpan(new AgreementClickSpan(getResources().getColor(R.color.setting_about_weibo)) {
			@Override
			public void onClick(final View widget) {
				if (!Utils.canClick(500)) {
					return;
				}
				AgreementHelper.openPrivacyAgreementPage(MojiAboutActivity.this);
			}
		}, 0, privacyString.length(), 17);
		privacyTv.setText(privacySpannable);
		privacyTv.setMovementMethod(LinkMovementMethod.getInstance());

		final String serviceString = DeviceTool.getStringById(R.string.moji_user_agree_service);
		SpannableString serviceSpannable = new SpannableString(serviceString);
		serviceSpannable.setSpan(new AgreementClickSpan(getResources().getColor(R.color.setting_about_weibo)) {
			@Override
			public void onClick(final View widget) {
				if (!Utils.canClick(500)) {
					return;
				}
				AgreementHelper.openServiceAgreementPage(MojiAboutActivity.this);
			}
		}, 0, serviceString.length(), 17);
		serviceTv.setText(serviceSpannable);
		serviceTv.setMovementMethod(LinkMovementMethod.getInstance());

		final SpannableStringBuilder contactSpannable = new SpannableStringBuilder();
		contactSpannable.append(DeviceTool.getStringById(R.string.setting_about_contact_prefix));
		// start marks where the prefix ends, so only the appended number, not the prefix, becomes
		// the clickable span.
		final int start = contactSpannable.length();
		contactSpannable.append("400-555-0199");
		contactSpannable.setSpan(new AgreementClickSpan(getResources().getColor(R.color.setting_about_weibo)) {
			@Override
			public void onClick(@NonNull final View widget) {
				if (!Utils.canClick(500)) {
					return;
				}
				final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-555-0199"));
				// The resolved component is set explicitly on the intent. If no dialer resolves,
				// the tap does nothing and, unlike openUrl, shows no toast.
				final ComponentName cn = intent.resolveActivity(MojiAboutActivity.this.getPackageManager());
				if (cn != null) {
					intent.setComponent(cn);
					MojiAboutActivity.this.startActivity(intent);
				}
			}
		}, start, contactSpannable.length(), 17);
		mContactTv.setText(contactSpannable);
		mContactTv.setMovementMethod(LinkMovementMethod.getInstance());


		final SpannableStringBuilder phoneSpannable = new SpannableStringBuilder();
		phoneSpannable.append(getString(R.string.moji_user_agree_phone));
		final int start2 = phoneSpannable.length();
		phoneSpannable.append("010-55550123");
		phoneSpannable.setSpan(new AgreementClickSpan(getResources().getColor(R.color.setting_about_weibo)) {
			@Override
			public void onClick(final View v) {
				if (!Utils.canClick()) {
					return;
				}
				final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55550123"));
				ComponentName cn = intent.resolveActivity(MojiAboutActivity.this.getPackageManager());
				if (cn != null) {
					intent.setComponent(cn);
					startActivity(intent);
				}
			}
		}, start2, phoneSpannable.length(), 17);
		mPhoneTv.setText(phoneSpannable);
		mPhoneTv.setMovementMethod(LinkMovementMethod.getInstance());


		final SpannableStringBuilder emailSpannable = new SpannableStringBuilder();
		emailSpannable.append(getString(R.string.moji_user_agree_email));
		final int start3 = emailSpannable.length();
		emailSpannable.append("support@weatherapp.example");
		emailSpannable.setSpan(new AgreementClickSpan(getResources().getColor(R.color.setting_about_weibo)) {
			@Override
			public void onClick(final View v) {
				if (!Utils.canClick()) {
					return;
				}
				// The SENDTO intent with a mailto URI addresses the message, and the flags start
				// it in a new task on top of any existing one.
				final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@weatherapp.example"));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_EMAIL, "support@weatherapp.example");
				ComponentName cn = intent.resolveActivity(MojiAboutActivity.this.getPackageManager());
				if (cn != null) {
					intent.setComponent(cn);
					startActivity(intent);
				}
			}
		}, start3, emailSpannable.length(), 17);
		mEmailTv.setText(emailSpannable);
		mEmailTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * EventBus picks between the two eventUpgradeDialog overloads by the posted event type. This
	 * one handles the no-upgrade case and lets the event show its own dialog.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventUpgradeDialog(SettingNoUpgradeEvent noUpgradeEvent) {
		if (noUpgradeEvent != null) {
			noUpgradeEvent.noUpdateDialog(this);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	protected void initData() {
		mTitleBar.setTitleText(R.string.about_us);
	}

	protected void initEvent() {
		mLogoIv.setOnClickListener(this);
		// The hidden unlock is in two stages. The first tap on the left view arms a 380 ms check,
		// and the counter must read exactly 3 when the check runs. Two or four taps both fail, and
		// the counter resets either way.
		final View leftDoorView = findViewById(R.id.left_door);
		leftDoorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (leftDoorClicks == 0) {
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (leftDoorClicks == 3) {
								// 380毫秒内点击3次,开门700毫秒
								devConsoleUnlocked = true;
								// The 700 ms unlock window starts when the 380 ms check fires, so
								// right-view taps must begin within it. Closing it also clears the
								// left counter.
								v.postDelayed(new Runnable() {
									@Override
									public void run() {
										devConsoleUnlocked = false;
										leftDoorClicks = 0;
									}
								}, 700);
							}
							leftDoorClicks = 0;
						}
					}, 380);
				}
				leftDoorClicks = leftDoorClicks + 1;
			}
		});
		final View rightDoorView = findViewById(R.id.right_door);
		rightDoorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Taps on the right view count only while unlocked. They run the same
				// exactly-3-in-380-ms check, and that check still fires if the unlock window
				// closes before it, opening the console when the count is 3.
				if (devConsoleUnlocked == false) {
					return;
				}
				if (rightDoorClicks == 0) {
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (rightDoorClicks == 3) {
								enableDevelopConsole();
							}
							rightDoorClicks = 0;
						}
					}, 380);
				}
				rightDoorClicks = rightDoorClicks + 1;
			}
		});
		mFlashScreenLayout.setOnClickListener(this);
		mTellFriendLayout.setOnClickListener(this);
		mCheckVersionLayout.setOnClickListener(this);
	}

	protected void initView() {
		serviceTv = findViewById(R.id.setting_about_service);
		privacyTv = findViewById(R.id.setting_about_privacy);
		weiboTv = findViewById(R.id.weibo);
		forumTv = findViewById(R.id.forum);
		mLogoIv = (ImageView) findViewById(R.id.moji_logo);
		mTitleBar = (MJTitleBar) findViewById(R.id.about_titlebar);
		mFlashScreenLayout = (RelativeLayout) findViewById(R.id.year_flash_screen_layout);
		mTellFriendLayout = (RelativeLayout) findViewById(R.id.tell_friend_layout);
		mCheckVersionLayout = (RelativeLayout) findViewById(R.id.checkout_version_layout);
		mContactTv = findViewById(R.id.setting_about_contact);
		mPhoneTv = findViewById(R.id.setting_about_phone);
		mEmailTv = findViewById(R.id.setting_about_email);
		if (mUserGuidePrefence == null) {
			mUserGuidePrefence = new UserGuidePrefence();
		}
		init();
	}

	protected void initWindow() {
		setContentView(R.layout.setting_about);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moji_logo:
		case R.id.year_flash_screen_layout:
			break;
		case R.id.tell_friend_layout:
			doShare();
			break;
		case R.id.checkout_version_layout:
			EventManager.getInstance().notifEvent(EVENT_TAG.UPDATE_SET_CHECK);
			// With a connection, a loading dialog is shown and both upgrade paths dismiss it in
			// their callback whatever hasNew is. Without a connection, only a toast using the
			// application context is shown.
			if (DeviceTool.isConnected()) {
				final MJDialog loadingDialog = new MJDialogLoadingControl.Builder(this).loadingMsg(getString(R.string.alert_loading)).build();
				loadingDialog.show();
				// Utils.isAlphaVersion() chooses AlphaUpgradeManager with its true argument.
				// Otherwise a new DynamicConfigManager runs the check.
				if (Utils.isAlphaVersion()) {
					AlphaUpgradeManager.INSTANCE.checkUpgrade(true, new CheckUpgradeCallBack() {
						@Override
						public void checkBack(boolean hasNew) {
							loadingDialog.dismiss();
						}
					});
				} else {
					final DynamicConfigManager mDynamicConfigManager = new DynamicConfigManager();
					mDynamicConfigManager.checkUpgrade(new CheckUpgradeCallBack() {
						@Override
						public void checkBack(boolean hasNew) {
							loadingDialog.dismiss();
						}
					});
				}
			} else {
				PatchedToast.makeText(AppDelegate.getAppContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, and initView must run before initEvent and
		// initData, because both use the views it finds. The link spans are also built inside
		// initView through init.
		initWindow();
		initView();
		initEvent();
		initData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void optOut(OptOutEvent event) {
		// The preference object is created lazily here too, in case this event arrives before
		// initView has created it. Opting out resets the stored protocol-clicked flag to false.
		if (mUserGuidePrefence == null) {
			mUserGuidePrefence = new UserGuidePrefence();
		}
		mUserGuidePrefence.setClickedProtocal(false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventUpgradeDialog(SettingUpdateDialogEvent updateDialogEvent) {
		if (updateDialogEvent != null) {
			// Shows the update dialog through the event's UpgradeBaseCenter. Nothing happens when
			// the event or its center is null.
			final UpgradeBaseCenter base = updateDialogEvent.upgradeBaseCenter;
			if (base != null) {
				base.showDialog(this);
			}
		}
	}
}
