/*
 * Base view control for third-party login, driving AccountPresenter through a chain of callbacks.
 * thirdLogin hands the channel to MJThirdLoginManager with this object as listener. onSuccess
 * turns the returned ThirdLoginInfo into LoginParams for presenter.login. A login success is
 * passed to saveLoginInfo, and a saved login requests user info with its access token. Fetched
 * user info goes to saveUserInfoToDB, and a saved user triggers push sync, then navigation or the
 * real-name dialog and the login event. mContext must be an MJActivity, since both thirdLogin and
 * the install check cast it.
 */
package com.dradenix.mjweather.me.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.dialog.RealNameDialogHelper;
import com.dradenix.helper.MJTipHelper;
import com.dradenix.http.ugc.bean.account.LoginParams;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.common.MJMVPViewControl;
import com.dradenix.mjweather.me.presenter.AccountPresenter;
import com.dradenix.mjweather.me.view.IMeTabHeadView;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.share.MJThirdLoginManager;
import com.dradenix.share.StatusManager;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.share.entity.ThirdLoginInfo;
import com.dradenix.share.listener.LoginListener;
import com.dradenix.tipview.MJTipView;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

/**
 * 关于第三方登录
 */
public abstract class BaseThirdLoginViewControl extends MJMVPViewControl<UserInfo, AccountPresenter> implements View.OnClickListener, IMeTabHeadView, LoginListener {
    /**
     * One login manager per control; every channel passes through it.
     */
    protected final MJThirdLoginManager mMJThirdLoginManager = new MJThirdLoginManager();
    /**
     * Source tag passed to presenter.login; stays null unless setFrom is called first.
     */
    protected String mFrom;
    protected final StatusManager statusManager = new StatusManager();
    // 是否需要检查登录结果
    protected boolean needCheckResult = true;

    public BaseThirdLoginViewControl(Context context) {
        super(context);
    }

    @Override
    protected AccountPresenter instancePresenter() {
        return new AccountPresenter(this);
    }

    @Override
    public void getUserInfoSuccess(UserInfoEntity data, int requestCode) {
        getPresenter().saveUserInfoToDB(data, requestCode);
    }

    @Override
    protected int getResLayoutId() {
        // No layout here; both subclasses shown override it with their own.
        return 0;
    }

    @Override
    protected void onCreatedView(View parentView) {

    }

    @Override
    public void onBindViewData(UserInfo data) {

    }

    @Override
    public void onClick(View v) {

    }

    public boolean isShowThirdLogin(LoginChannelType type) {
        // Alpha builds always hide QQ and WeChat. Every other case asks StatusManager whether the
        // channel's app is installed. Example: an alpha build asking for WB still goes to the
        // install check.
        if (Utils.isAlphaVersion() && (type == LoginChannelType.QQ
                || type == LoginChannelType.WX)) {
            return false;
        } else {
            return statusManager.loginInstalledCheck(type, (MJActivity) mContext);
        }
    }

    @Override
    public void onCancel() {
        // Cancel and error show the same failure tip and leave needCheckResult as it was.
        MJTipHelper.showFailTip(getContext(), R.string.login_failed);
    }

    @Override
    public void onError() {
        MJTipHelper.showFailTip(getContext(), R.string.login_failed);
    }

    @Override
    public void onLoginFailed() {
        getPresenter().onLoginFailed();
    }

    @Override
    public void onLoginSuccess(LoginResultEntity data, int requestCode) {
        getPresenter().saveLoginInfo(data, requestCode);
    }

    @Override
    public void showOffLineView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    public void onSuccess(final ThirdLoginInfo info) {
        // A null result is treated as failure; otherwise each profile field is copied one by one
        // into the request sent to the presenter.
        if (info != null) {
            final LoginParams loginParams = new LoginParams();
            loginParams.access_token = info.access_token;
            loginParams.login_name = info.login_name;
            loginParams.login_pwd = info.login_pwd;
            loginParams.user_type = info.user_type;
            loginParams.nick = info.nick;
            loginParams.face = info.face;
            loginParams.sex = info.sex;
            loginParams.birth = info.birth;
            loginParams.sign = info.sign;
            getPresenter().login(loginParams, mFrom);
        } else {
            MJTipHelper.showFailTip(getContext(), R.string.login_failed);
        }
        // Runs on both branches, so even a null result ends the pending check.
        needCheckResult = false;
    }

    @Override
    public void saveLoginInfoFail() {
        MJLogger.d("ThirdLogin", "saveLoginInfoFail");
    }

    @Override
    public void saveLoginInfoSuccess(final LoginResultEntity entity, int requestCode) {
        // The requestCode is passed on, so the later user-info callbacks carry the same code as
        // the login.
        getPresenter().getUserInfo(1, "", entity.access_token, requestCode);
    }

    @Override
    public void saveUserInfoSuccess(final UserInfo info) {
        // 同步推送信息
        PushInfoSynchronous pSynchronous = new PushInfoSynchronous();
        // Push info is synced before either navigation branch, so it runs on every saved login.
        pSynchronous.syncAllPushInfo();
        // 如果是第一次登陆（没有账号），直接跳转到完善信息页面
        if (getPresenter().isFirstLogin()) {
            NavigationManager.gotoAccountInfoSupplementFragment(getContext());
        } else {
            // Defaults to the string "null", so missing user info counts as having no phone and
            // makes the dialog eligible to show.
            String mobile = "null";
            if (info != null) {
                mobile = info.mobile;
            }
            // 弹窗
            boolean success = new RealNameDialogHelper.Builder(getContext())
                    .type(RealNameDialogHelper.Type.LOGIN)
                    .onPositive(new RealNameDialogHelper.PositiveCallback() {
                        @Override
                        public void onClick() {
                            // 跳转到绑定手机界面
                            NavigationManager.gotoBindPhoneActivity(getContext());
                        }
                    }).dismissCallback(new RealNameDialogHelper.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            // 弹窗关闭，发送成功登陆的通知
                            Bus.getInstance().postEvent("eventLoginSuccess", new BusEventCommon.LoginSuccessEvent(info));
                        }
                    })
                    .condition(TextUtils.isEmpty(mobile) || "null".equals(mobile))
                    .show();
            // show() reporting false means the dialog did not appear, so the login event is posted
            // here. When it did appear, the event is posted on dismiss instead. On a first login,
            // neither path runs and no event is posted here.
            if (!success) {
                // 未弹窗，直接发送成功登陆的通知
                Bus.getInstance().postEvent("eventLoginSuccess", new BusEventCommon.LoginSuccessEvent(info));
            }
        }
        // Empty in this class; it is a hook that subclasses can override, and it is reached on
        // both branches.
        fillUserHeadInfo(info);
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    @Override
    public void dealRequestError(MJException e) {

    }

    @Override
    public void dealResponseResult(IResult result, boolean onlyRefreshBottom) {

    }

    @Override
    public void fillUserCreditInfo(int credit) {

    }

    @Override
    public void fillUserHeadInfo(UserInfo info) {

    }

    @Override
    public void onErrorHide() {

    }

    @Override
    public void onErrorHide(int code) {

    }

    @Override
    public void onErrorShow(String message) {

    }

    @Override
    public void onErrorShow(String message, int code) {

    }

    @Override
    public void showLoginSuccessTip() {
        new MJTipView.Builder(getContext())
                .message(R.string.login_success)
                .showMode(MJTipView.TipMode.SUCCESS)
                .show();
    }

    public void thirdLogin(LoginChannelType loginType) {
        // Starts the channel login with this control as the LoginListener; the result arrives in
        // onSuccess, onCancel or onError.
        mMJThirdLoginManager.login((MJActivity) mContext, loginType, this);
    }
}
