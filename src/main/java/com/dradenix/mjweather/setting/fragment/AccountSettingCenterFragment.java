/*
 * Runs the account settings screen: it shows the phone, email, password, close-account and logout
 * rows and the two third-party binding rows, and sends each tap to a dialog, another activity or a
 * presenter request. onCreate looks up every row by key, asks the presenter for the safety level
 * and registers on the event bus. The presenter then pushes user data back through fillView and
 * the other view callbacks, and fillView rewrites the row titles and summaries. Those texts also
 * act as state: later taps read the phone row's title and a binding row's summary to choose
 * between bind and modify, or between bind and unbind. Third-party binding takes two steps: the
 * login SDK answers through the LoginListener methods, and only after that is the server bind
 * request sent.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.api.APIManager;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogRadioTwoControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.me.activity.CloseAccountActivity;
import com.dradenix.mjweather.setting.LoginTypeKey;
import com.dradenix.mjweather.setting.presenter.AccountManageCenterPresenter;
import com.dradenix.mjweather.setting.view.IAccountManageCenterView;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategoryWithSafeLevel;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithBindSocial;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithBindThird;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithCenterText;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.share.MJThirdLoginManager;
import com.dradenix.share.StatusManager;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.share.entity.ThirdLoginInfo;
import com.dradenix.share.listener.LoginListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the presenter's view and as the LoginListener handed to MJThirdLoginManager.login, so
 * one object receives both server results and third-party login results.
 */
public class AccountSettingCenterFragment extends BaseAccountFragment<AccountManageCenterPresenter> implements IAccountManageCenterView, LoginListener {
    /**
     * These preference fields are null until initView runs in onCreate, and each is found by the
     * key the click switch uses.
     */
    MJPreferenceWithValue mPreferenceBindMobile;
    MJPreferenceWithValue mPreferenceBindEmail;
    MJPreferenceWithValue mPreferencePassword;
    MJPreferenceWithValue mPreferenceClose;
    MJPreferenceWithCenterText mPreferenceLogout;
    MJPreferenceCategoryWithSafeLevel mPreferenceSafeLevel;
    /**
     * The summary text of these two rows is their bind state: it holds the point_unbind string
     * when the channel is bound and point_bind when it is not.
     */
    MJPreferenceWithBindThird mjPreferenceWithBindWB, mjPreferenceWithBindWX;
    /**
     * Created on the first bind attempt in thirdLogin and reused after that.
     */
    private StatusManager mStatusManager;
    /**
     * Created lazily in thirdLogin, like mStatusManager, and reused for later bind attempts.
     */
    private MJThirdLoginManager mMJThirdLoginManager;
    /**
     * Set by fillView only when the user has a non-empty email. An empty email in a later fill
     * leaves the old value in place.
     */
    private String bindEmail;
    /**
     * Request code for CloseAccountActivity. onActivityResult closes this screen only when this
     * code comes back with result code 201.
     */
    public static final int FINSH_REQUESTCODE = 100;

    /**
     * Looked up in resetCreditTaskStatus on first use. If the lookup returns null, the next call
     * tries again.
     */
    @Nullable
    private ICreditApi mCreditApi;

    @Override
    protected AccountManageCenterPresenter instancePresenter() {
        return new AccountManageCenterPresenter(this);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_account;
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        mPreferenceBindMobile.setOnPreferenceClickListener(this);
        mPreferenceBindEmail.setOnPreferenceClickListener(this);
        mPreferencePassword.setOnPreferenceClickListener(this);
        mPreferenceClose.setOnPreferenceClickListener(this);
        mPreferenceLogout.setOnPreferenceClickListener(this);
        // The callback passes the row's current summary text, not a flag. thirdLogin compares that
        // text with point_unbind to decide whether to bind or unbind.
        mjPreferenceWithBindWB.setiSocialActionItem(new MJPreferenceWithBindThird.ISocialActionItem() {

            @Override
            public void preformClick(View view) {
                thirdLogin(LoginChannelType.WB, mjPreferenceWithBindWB.getSummary().toString());
            }
        });
        mjPreferenceWithBindWX.setiSocialActionItem(new MJPreferenceWithBindThird.ISocialActionItem() {

            @Override
            public void preformClick(View view) {
                thirdLogin(LoginChannelType.WX, mjPreferenceWithBindWX.getSummary().toString());
            }
        });

    }

    /**
     * Left empty: this screen has two fixed binding rows instead of a list supplied by the
     * presenter.
     */
    @Override
    public void setUpBindSocialList(List<MJPreferenceWithBindSocial.ISocialActionItem> list) {

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A detached fragment has no activity for dialogs or navigation, so only the base handling
        // runs.
        if (isDetached()) {
            return super.onPreferenceClick(preference);
        }
        switch (preference.getKey()) {
            case "pref_key_setting_account_logout"://退出登陆
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_ACCOUNT_EXIT);
                // The logout work runs only if the user confirms. Cancelling leaves the account
                // untouched.
                MJDialogDefaultControl.Builder mBuilder = new MJDialogDefaultControl.Builder(getActivity());
                mBuilder.title(R.string.hint)
                        .content(R.string.dialog_point_exit_login)
                        .positiveText(R.string.action_exit_app)
                        .negativeText(R.string.cancel)
                        .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                // Order: sign off analytics, log out the account and credit
                                // module, resync push settings, clear both stored login types to
                                // -1, post the logout event, reset credit tasks, and finish last,
                                // after every call that uses getActivity().
                                MobclickAgent.onProfileSignOff();
                                AccountProvider.getInstance().logout(getActivity());
                                CreditTaskHelper.doLogOut(getActivity());
                                new PushInfoSynchronous().syncAllPushInfo();
                                new DefaultPrefer().setInt(new LoginTypeKey(), -1);
                                new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.LOGIN_TYPE, -1);
                                // Listeners receive the event under the name eventLogoutSuccess,
                                // with an empty string as data.
                                Bus.getInstance().postEvent("eventLogoutSuccess", new BusEventCommon.LogoutSuccessEvent(new BusEventCommon.BusEventStringData("")));
                                resetCreditTaskStatus();
                                getActivity().finish();
                            }
                        })
                        .build().show();
                break;
            case "pref_key_setting_account_bind_phone"://绑定手机
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_ACCOUNT_PHONE);
                // The row title comes from fillView: the bind-phone title means no mobile is
                // stored, so the bind screen opens. Any other title opens the same activity with
                // the modify-phone heading and logs an extra stat.
                if (preference.getTitle().toString().equals(getString(R.string.setting_account_value_bind_phone))) {
                    NavigationManager.gotoBindPhoneActivity(getActivity(), getString(R.string.setting_account_bind_phone));
                } else {
                    NavigationManager.gotoBindPhoneActivity(getActivity(), getString(R.string.setting_account_fix_bind_phone));
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_ACCOUNTSET_NUMBER_CK);//统计编辑手机点击
                }
                break;
            case "pref_key_setting_account_bind_email"://绑定邮件
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_ACCOUNT_EMAIL);
                // Only a bound email shows this dialog. When no email is bound, fillView removes
                // the row, so a tap here does nothing beyond the stat event.
                if (preference.getTitle().toString().equals(getString(R.string.setting_account_value_has_bind_email))) {//修改绑定邮箱
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.view_account_setting_center_email_dialog, null);
                    final TextView contentText = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    String str = getString(R.string.setting_account_bind_email_dialog_content);
                    spannableStringBuilder.append(str);
                    // The clickable range covers characters 49 through 60 of the resource text.
                    // setSpan throws IndexOutOfBoundsException if a translation makes the text
                    // shorter than 61 characters.
                    spannableStringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                            // The new-task flag lets the dial intent start from the span's click
                            // context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Turns off the link underline that ClickableSpan draws by default;
                            // the blue color span styles the link instead.
                            ds.setUnderlineText(false);
                        }
                    }, 49, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentText.setText(spannableStringBuilder);
                    // Colors the same character range as the clickable span.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#409AFF")), 49, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A transparent highlight hides the press highlight that LinkMovementMethod
                    // would draw over the span.
                    contentText.setHighlightColor(getResources().getColor(R.color.transparent));
                    // Without LinkMovementMethod the TextView does not pass taps to the
                    // ClickableSpan.
                    contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    contentText.setText(spannableStringBuilder);
                    new MJDialogCustomControl.Builder(getActivity()).customView(dialogView)
                            .title(R.string.text_point)
                            .positiveText(R.string.me_konwn)
                            .show();
                }
                break;
            case "pref_key_setting_account_password"://修改密码
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_ACCOUNT_CHANGEPSD);
                // A null user info makes the tap a no-op. pwd_status 1 means a password is already
                // set, and any other value takes the first-time path, which depends on what is
                // bound.
                UserInfo mUserInfo = getPresenter().getUserInfo();
                if (mUserInfo != null) {
                    if (mUserInfo.pwd_status == 1) {
                        NavigationManager.gotoModifyPassActivity(getActivity(), null, null);
                    } else {//用户没有设置过密码
                        // Nothing is bound, so the user is sent to bind a phone, with mode 2.
                        if (Utils.isEmptyWithCheckNull(mUserInfo.mobile) && Utils.isEmptyWithCheckNull(mUserInfo.email)) {//都没有绑定
                            NavigationManager.gotoBindPhoneActivity(getActivity(), getString(R.string.setting_account_bind_phone), 2);
                        } else if (!Utils.isEmptyWithCheckNull(mUserInfo.mobile) && Utils.isEmptyWithCheckNull(mUserInfo.email)) {//绑定了手机
                            getPresenter().getValidateCode(mUserInfo.mobile);
                        } else if (Utils.isEmptyWithCheckNull(mUserInfo.mobile) && !Utils.isEmptyWithCheckNull(mUserInfo.email)) {//绑定了邮箱
                            getPresenter().sendEmailForFindPass(mUserInfo.email);
                        } else {//都绑定了
                            // Both are bound, so a two-option dialog lets the user pick SMS or
                            // email. Each option calls the same presenter method as the
                            // single-binding branch for it.
                            new MJDialogRadioTwoControl.Builder(getActivity())
                                    .radioTextResources(new int[]{R.string.login_mobile_check, R.string.login_email_check})
                                    .radioTextColor(new int[]{R.color.setting_color_first, R.color.setting_color_first})
                                    .radioBackgroundResources(new int[]{R.drawable.find_pass_phone_selector, R.drawable.find_pass_email_selector})
                                    .onRadioOne(new MJDialogRadioTwoControl.SingleRadioButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeRadio which) {
                                            getPresenter().getValidateCode(mUserInfo.mobile);
                                        }
                                    })
                                    .onRadioTwo(new MJDialogRadioTwoControl.SingleRadioButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeRadio which) {
                                            getPresenter().sendEmailForFindPass(mUserInfo.email);
                                        }
                                    })
                                    .title(R.string.setting_account_set_password_hint)
                                    .show();
                        }
                    }
                }
                break;
            case "pref_key_setting_account_close"://注销账号
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_SET_ACCOUNT_CANCEL_CLICK);
                // Started for a result so that onActivityResult can close this screen too when the
                // account is closed.
                startActivityForResult(new Intent(getActivity(), CloseAccountActivity.class), FINSH_REQUESTCODE);
                // Must run right after startActivityForResult so that the bottom-in animation
                // applies to the new activity.
                getActivity().overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
                break;
        }
        return super.onPreferenceClick(preference);
    }

    @Override
    public void getValidateCodeSuccess(String mSnsId) {
        NavigationManager.gotoInputSnsCodeActivity(getActivity(), mSnsId, 2);
    }

    @Override
    public void setAccountSafeLevel(int securityLevel) {
        mPreferenceSafeLevel.setLevel(securityLevel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().notifEvent(EVENT_TAG.ACCOUNT_SETTING_BACK_CLICK);
                getActivity().finish();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code only reaches the super call.
        if (requestCode == FINSH_REQUESTCODE && resultCode == 201) {
            getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getPresenter().checkAccountSafeLevel();
        Bus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters, matching the register in onCreate, so the bus stops delivering to a
        // destroyed fragment.
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    /**
     * dialog去绑定
     *
     * @param type
     */
    private void showBindDialog(String type) {
        MJDialogDefaultControl.Builder mBuilder = new MJDialogDefaultControl.Builder(getActivity());
        mBuilder.content(String.format(getString(R.string.setting_account_social_bind_dialog_content), type, type, type))
                .contentGravity(Gravity.CENTER_HORIZONTAL)
                .positiveText(R.string.dialog_usecard_fail_button)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * dailog去解绑
     *
     * @param thirdType 第三方名称
     * @param type      1新浪微博 2 QQ 6微信
     */
    private void showNotBindDialog(String thirdType, final int type) {
        MJDialogDefaultControl.Builder mBuilder = new MJDialogDefaultControl.Builder(getActivity());
        mBuilder.title(getString(R.string.app_name))
                .content(String.format(getString(R.string.setting_account_social_notbind_dialog_content), thirdType))
                .contentGravity(Gravity.CENTER_HORIZONTAL)
                .positiveText(R.string.button_yes)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        if (DeviceTool.isConnected()) {
                            getPresenter().unBindThirdAccountRequest(type);
                        } else {
                            ToastTool.showToast(R.string.network_connect_fail);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 重置积分任务的状态
     */
    private void resetCreditTaskStatus() {
        if (mCreditApi == null) {
            mCreditApi = APIManager.getLocal(ICreditApi.class);
        }

        if (mCreditApi != null) {
            mCreditApi.resetTaskStatus();
        }
    }

    @Subscribe
    public void eventUpdateBindPhoneSuccess(BusEventCommon.BindPhoneSuccessEvent event) {
        getPresenter().onResume();
    }

    @Override
    public void fillView(UserInfo info) {
        super.fillView(info);
        if (isDetached()) {
            return;
        }
        // A bound number is shown in AccountUtils.settingphone's display form, and the has-bind
        // title sends the next tap down the modify path.
        if (!Utils.isEmptyWithCheckNull(info.mobile)) {//已经绑定手机
            mPreferenceBindMobile.setValue(AccountUtils.settingphone(info.mobile));
            mPreferenceBindMobile.setTitle(R.string.setting_account_value_has_bind_phone);
        } else {
            mPreferenceBindMobile.setValue(getString(R.string.empty));
            mPreferenceBindMobile.setTitle(R.string.setting_account_value_bind_phone);
        }
        if (!Utils.isEmptyWithCheckNull(info.email)) {//已经绑定邮箱
            bindEmail = info.email;
            mPreferenceBindEmail.setValue(AccountUtils.settingemail(bindEmail));
            mPreferenceBindEmail.setTitle(R.string.setting_account_value_has_bind_email);
            // The email row is added to the safety category only when an email exists. Otherwise
            // it is removed, which hides it.
            mPreferenceSafeLevel.addPreference(mPreferenceBindEmail);
        } else {
            mPreferenceSafeLevel.removePreference(mPreferenceBindEmail);
        }

        // A null channel and a status other than 1 both count as unbound and show the bind label
        // and point_bind summary. Only status 1 shows the masked nick.
        if (info.sina != null) {
            if (info.sina.status == 1) {//已绑定
                String pointNick = getNick(info.sina.nick);
                setTitleSummary(mjPreferenceWithBindWB, pointNick, getString(R.string.point_unbind));
            } else {
                setTitleSummary(mjPreferenceWithBindWB, getString(R.string.setting_account_bind_weibo), getString(R.string.point_bind));
            }
        } else {
            setTitleSummary(mjPreferenceWithBindWB, getString(R.string.setting_account_bind_weibo), getString(R.string.point_bind));
        }
        if (info.wechat != null) {
            if (info.wechat.status == 1) {//已绑定了
                String pointNick = getNick(info.wechat.nick);
                setTitleSummary(mjPreferenceWithBindWX, pointNick, getString(R.string.point_unbind));
            } else {
                setTitleSummary(mjPreferenceWithBindWX, getString(R.string.setting_account_bind_weixin), getString(R.string.point_bind));
            }
        } else {
            setTitleSummary(mjPreferenceWithBindWX, getString(R.string.setting_account_bind_weixin), getString(R.string.point_bind));
        }
    }

    /**
     * The summary must be exactly point_bind or point_unbind text, because thirdLogin compares
     * strings to pick its branch.
     */
    private void setTitleSummary(MJPreferenceWithBindThird mjpreference, String titles, String summary) {
        mjpreference.setTitle(titles);
        mjpreference.setSummary(summary);
    }

    @Override
    public void sendEmailSuccess() {
        MJDialogDefaultControl.Builder mBuilder = new MJDialogDefaultControl.Builder(getActivity());
        mBuilder.title(R.string.text_point)
                .content(R.string.setting_account_send_email_dialog_content)
                .contentGravity(Gravity.CENTER_HORIZONTAL)
                .positiveText(R.string.action_confirm)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Each cast must match the preference class declared in the XML, or a ClassCastException
     * follows. A missing key leaves the field null.
     */
    private void initView() {
        mPreferenceBindMobile = (MJPreferenceWithValue) findPreference("pref_key_setting_account_bind_phone");
        mPreferenceBindEmail = (MJPreferenceWithValue) findPreference("pref_key_setting_account_bind_email");
        mPreferencePassword = (MJPreferenceWithValue) findPreference("pref_key_setting_account_password");
        mPreferenceClose = (MJPreferenceWithValue) findPreference("pref_key_setting_account_close");
        mPreferenceLogout = (MJPreferenceWithCenterText) findPreference("pref_key_setting_account_logout");
        mPreferenceSafeLevel = (MJPreferenceCategoryWithSafeLevel) findPreference("pref_key_setting_account_safe_level");
        mjPreferenceWithBindWB = (MJPreferenceWithBindThird) findPreference("pref_key_setting_account_bind_weibo");
        mjPreferenceWithBindWX = (MJPreferenceWithBindThird) findPreference("pref_key_setting_account_bind_weixin");
    }

    @Override
    @NonNull
    protected String titleText() {
        return getString(R.string.setting_item_account_manage);
    }

    /**
     * 根据当前绑定状态解绑或绑定第三方账号
     */
    public void thirdLogin(LoginChannelType loginChannelType, String bindstatus) {
        if (isDetached()) {
            return;
        }
        // This string match is the only bind-state check, so the summary texts and point_unbind
        // must stay identical.
        if (bindstatus.equals(getString(R.string.point_unbind))) {//去解绑
            // Channel codes are WB 1, QQ 2 and WX 6, the same numbers the bind and unbind
            // callbacks switch on.
            switch (loginChannelType) {
                case WX://解绑微信
                    showNotBindDialog(getString(R.string.setting_account_bind_weixin), 6);
                    break;
                case QQ://解绑qq
                    showNotBindDialog(getString(R.string.setting_account_bind_qq), 2);
                    break;
                case WB://解绑微博
                    showNotBindDialog(getString(R.string.setting_account_bind_weibo), 1);
                    break;
            }
        } else {//去绑定，需要先判断绑定方式
            if (mStatusManager == null) {
                mStatusManager = new StatusManager();
            }
            // If the check fails, no login starts, and a toast names the channel.
            if (mStatusManager.loginInstalledCheck(loginChannelType, getActivity())) {
                if (mMJThirdLoginManager == null) {
                    mMJThirdLoginManager = new MJThirdLoginManager();
                }
                // This fragment is the listener, so the outcome arrives in onSuccess, onError or
                // onCancel.
                mMJThirdLoginManager.login(getActivity(), loginChannelType, AccountSettingCenterFragment.this);
            } else {
                // Stays an empty string for any channel not listed, so the toast then names no
                // channel.
                String channelName = "";
                switch (loginChannelType) {
                    case WX:
                        channelName = getString(R.string.setting_account_bind_weixin);
                        break;
                    case QQ:
                        channelName = getString(R.string.setting_account_bind_qq);
                        break;
                    case WB:
                        channelName = getString(R.string.setting_account_bind_weibo);
                        break;
                }
                ToastTool.showToast(String.format(getString(R.string.setting_account_bind_social_notinstall), channelName));
            }
        }
    }

    @Override
    public void bindThirdSuccess(ThirdLoginInfo bindType) {
        if (isDetached()) {
            return;
        }
        String titles = "";
        switch (bindType.user_type) {
            case 1:
                titles = getString(R.string.setting_account_bind_sina);
                setTitleSummary(mjPreferenceWithBindWB, getNick(bindType.nick), getString(R.string.point_unbind));
                break;
            case 6:
                titles = getString(R.string.setting_account_bind_weixin);
                setTitleSummary(mjPreferenceWithBindWX, getNick(bindType.nick), getString(R.string.point_unbind));
                break;
        }
        ToastTool.showToast(String.format(getString(R.string.setting_account_social_toast_bind_success), titles));
    }

    @Override
    public void bindThirdFail(int bindType, int errorCode) {
        if (isDetached()) {
            return;
        }
        switch (bindType) {
            case 6:
                setTitleSummary(mjPreferenceWithBindWX, getString(R.string.setting_account_bind_weixin), getString(R.string.point_bind));
                break;
            case 1:
                setTitleSummary(mjPreferenceWithBindWB, getString(R.string.setting_account_bind_weibo), getString(R.string.point_bind));
                break;
        }
        if (errorCode == 1) {//去注册
            String thridName = "";
            switch (bindType) {
                case 2:
                    thridName = getString(R.string.setting_account_bind_qq);
                    break;
                case 1:
                    thridName = getString(R.string.setting_account_bind_sina);
                    break;
                case 6:
                    thridName = getString(R.string.setting_account_bind_weixin);
                    break;
            }
            showBindDialog(thridName);
        } else {
            ToastTool.showToast(R.string.setting_account_bind_social_fail);
        }
    }

    @Override
    public void unbindThirdFail(int bindType, int errorCode) {
        if (isDetached()) {
            return;
        }
        if (errorCode == 1) {//去绑定手机
            MJDialogDefaultControl.Builder mBuilder = new MJDialogDefaultControl.Builder(getActivity());
            mBuilder.title(getString(R.string.setting_account_social_dialog_unbind_title))
                    .content(getString(R.string.setting_account_social_unbind_fail_dialog_content))
                    .contentGravity(Gravity.CENTER_HORIZONTAL)
                    .positiveText(R.string.go_bind)
                    .negativeText(R.string.cancel)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            NavigationManager.gotoBindPhoneActivity(getActivity(), getString(R.string.setting_account_bind_phone));
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (errorCode == 3) {//去设置邮件
            // The email dialog needs the stored user's email, so it is skipped quietly when no
            // user info is loaded.
            UserInfo mUserInfo = getPresenter().getUserInfo();
            if (mUserInfo == null) {
                return;
            }
            MJDialogDefaultControl.Builder mBuilder = new MJDialogDefaultControl.Builder(getActivity());
            mBuilder.title(getString(R.string.setting_account_social_dialog_unbind_title))
                    .content(getString(R.string.setting_account_social_unbind_fail_email_dialog_content))
                    .contentGravity(Gravity.CENTER_HORIZONTAL)
                    .positiveText(R.string.go_setting)
                    .negativeText(R.string.cancel)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            getPresenter().sendEmailForFindPass(mUserInfo.email);
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            ToastTool.showToast(getString(R.string.setting_account_social_toast_unbind_fail));
        }
    }

    @Override
    public void unbindThirdSuccess(int bindType) {
        if (isDetached()) {
            return;
        }
        ToastTool.showToast(getString(R.string.setting_account_social_toast_unbind_success));
        switch (bindType) {
            case 6:
                setTitleSummary(mjPreferenceWithBindWX, getString(R.string.setting_account_bind_weixin), getString(R.string.point_bind));
                break;
            case 1:
                setTitleSummary(mjPreferenceWithBindWB, getString(R.string.setting_account_bind_weibo), getString(R.string.point_bind));
                break;
        }
    }

    /**
     * 遇到微信，微博的昵称，昵称的处理规则如下：
     * 昵称长度>=3：第一位和最后一位字符不加 * 其它字符用 * 替换
     * 昵称长度==2 ：第二位使用 * 替换
     * 昵称长度<2 只显示 *
     *
     * @param nick
     * @return
     */
    private String getNick(String nick) {
        String result = "*";
        if (nick.length() >= 3) {
            char[] nickChars = nick.toCharArray();
            int count = nickChars.length;
            for (int i = 0; i < count; i++) {
                // Keeps index 0 and index count-1 and stars every index in between.
                if (i > 0 && i < count - 1) {
                    nickChars[i] = '*';
                }
            }
            result = new String(nickChars);
        } else if (nick.length() == 2) {
            result = nick.substring(0, 1) + "*";
        }
        return result;
    }


    @Override
    public void onSuccess(ThirdLoginInfo bindType) {
        if (isDetached()) {
            return;
        }
        if (bindType == null) {
            return;
        }
        if (DeviceTool.isConnected()) {
            getPresenter().bindThirdAccountRequest(bindType);
        } else {
            ToastTool.showToast(R.string.network_connect_fail);
        }
    }

    @Override
    public void onError() {
        if (isDetached()) {
            return;
        }
        ToastTool.showToast(getString(R.string.setting_account_bind_social_fail));
    }

    @Override
    public void onCancel() {
        if (isDetached()) {
            return;
        }
        ToastTool.showToast(getString(R.string.setting_account_bind_social_fail));
    }
}
