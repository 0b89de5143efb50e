/*
 * Runs the redeem-code flow: checkCoupon keeps the activity weakly, resets the analytics params
 * and lazily builds a presenter that reports back through this class's callback methods. A code is
 * only looked up while logged in; otherwise a login prompt opens and a one-time login listener
 * resumes the flow through getUserInfo on the main thread. A successful detail lookup either
 * redeems the code at once or hands over to the presenter's remind dialog, and a later onSuccess
 * shows the success dialog. All three dialogs share the static MJActivityStack.sReminderDialog
 * slot: each dismisses the previous one first and clears the slot on dismiss only if it still
 * holds itself.
 */
package com.dradenix.member.helper;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJActivityStack;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.msc.entity.MemberCoupon;
import com.dradenix.member.R;
import com.dradenix.member.presenter.MemberExCodePresenter;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查兑换码流程
 *
 */
public class CouponHelper implements MemberExCodePresenter.MemberExCodeCallback {
    /**
     * Used only by the success dialog's confirm button, after the member home activity is started.
     */
    private ChangeTabListener tabListener;
    private String couponCode;
    /**
     * Held weakly so a pending callback does not keep a finished activity alive; every entry point
     * returns early once it is cleared.
     */
    private WeakReference<Activity> activityRef;
    private ProcessPrefer prefer;
    private MemberCoupon.MemberCouponDetail couponDetail;
    private MemberExCodePresenter presenter;
    /**
     * Set from the account state before a lookup, or from the login result; getCouponDetailSuccess
     * reads it to decide whether a plain code can be redeemed directly.
     */
    private boolean loggedIn;
    /**
     * Recreated on each checkCoupon call; "pro1" is set to "0" just before the use-click event is
     * sent.
     */
    private JSONObject params;
    private AccountProvider.LoginStateListener loginListener;
    /**
     * Read and written by the login listener, which may run off the main thread, as its looper
     * check shows; it makes the listener act only on the first login result after a confirm click.
     */
    private volatile boolean awaitingLogin;

    /**
     * 检验兑换码
     */
    private void useCouponIfLoggedIn() {
        if (activityRef == null) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // The login state is re-read here instead of trusting the field, so a login made elsewhere
        // since the last check is picked up.
        loggedIn = AccountProvider.getInstance().isLogin();
        if (!loggedIn) {
            showLoginPrompt();
        } else {
            try {
                params.put("pro1", "0");
            } catch (JSONException e) {
                MJLogger.e("CouponHelper", e);
            }

            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_USE_CLICK, couponCode, params);
            // The lookup is posted to the UI thread, so it starts after the current work on that
            // thread finishes, whatever thread called checkCoupon.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.inquireCardDetail(couponCode);
                }
            });
        }
    }

    /**
     * 登录失败
     */
    private void showLoginFailDialog() {
        if (activityRef == null) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_COPY_CODE_CANCEL_LOGIN_SHOW);
        try {
            // Any dialog already in the shared slot is dismissed first, so at most one of these
            // reminder dialogs is left open.
            if (MJActivityStack.sReminderDialog != null) {
                MJActivityStack.sReminderDialog.dismiss();
            }
        } catch (Exception e) {
            MJLogger.e("CouponHelper", e);
        }
        MJActivityStack.sReminderDialog = new MJDialogDefaultControl.Builder(activity)
                .title(R.string.dialog_title)
                .content(R.string.code_login_fail)
                .contentGravity(1)
                .positiveText(R.string.dialog_usecard_fail_button)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .dismissCallback(new MJDialogDefaultControl.OnDismissCallback() {
                    @Override
                    public void onDismiss(@NonNull MJDialog dialog) {
                        // This clears the shared static slot on dismiss, so the next dialog does
                        // not try to dismiss a stale instance, unless a newer dialog holds it.
                        if (MJActivityStack.sReminderDialog == dialog) {
                            MJActivityStack.sReminderDialog = null;
                        }
                    }
                }).show();
    }

    /**
     * 登录引导弹窗
     */
    private void showLoginPrompt() {
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_COPY_CODE_LOGIN_SHOW);
        try {
            if (MJActivityStack.sReminderDialog != null) {
                MJActivityStack.sReminderDialog.dismiss();

            }
        } catch (Exception e) {
            MJLogger.e("CouponHelper", e);
        }
        if (activityRef == null) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        MJActivityStack.sReminderDialog = new MJDialogDefaultControl.Builder(activity)
                .title(R.string.dialog_title)
                .content(R.string.dialog_helper_login_content)
                .contentGravity(1)
                .positiveText(R.string.dialog_confirm_login)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_COPY_CODE_LOGIN_CLICK, "1");
                        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_UNREGISTERED_ANONYMOUS_LOGIN_CLICK);
                        // The login activity is opened before the listener is registered. The
                        // listener is added once while it stays registered, and only handles the
                        // login that follows a confirm.
                        awaitingLogin = true;
                        AccountProvider.getInstance().openLoginActivity(activity);
                        // Because the reference is only cleared on a successful login, repeated
                        // confirm clicks after a failed login reuse the listener already added
                        // instead of stacking new ones.
                        if (loginListener == null) {
                            loginListener = new AccountProvider.LoginStateListener() {
                            @Override
                            public void onLoginStateChanged(String userName, final boolean state) {
                                // A successful login removes every registered listener, so the
                                // next confirm adds this one again.
                                if (state) {
                                    loginListener = null;
                                }
                                if (!awaitingLogin) {
                                    return;
                                }
                                awaitingLogin = false;
                                final Activity current = activityRef == null ? null : activityRef.get();
                                if (current == null) {
                                    return;
                                }
                                // When the callback arrives off the main thread, getUserInfo is
                                // posted to the activity's UI thread, because it shows dialogs and
                                // starts the lookup.
                                if (Looper.getMainLooper() != Looper.myLooper()) {
                                    current.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getUserInfo(state);
                                        }
                                    });
                                } else {
                                    getUserInfo(state);
                                }
                            }
                            };
                            AccountProvider.getInstance().addLoginStateListener(loginListener);
                        }
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.dialog_open_vip_cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // Cancelling counts as a failed login: the fail dialog is shown, and then
                        // this prompt is dismissed.
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_COPY_CODE_LOGIN_CLICK, "0");
                        showLoginFailDialog();
                        dialog.dismiss();
                    }
                })
                .dismissCallback(new MJDialogDefaultControl.OnDismissCallback() {
                    @Override
                    public void onDismiss(@NonNull MJDialog dialog) {
                        if (MJActivityStack.sReminderDialog == dialog) {
                            MJActivityStack.sReminderDialog = null;
                        }
                    }
                }).show();
    }

    /**
     * 使用成功
     */
    private void showUseSuccessDialog(final MemberCoupon.MemberCouponDetail useCard) {
        if (activityRef == null) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        try {
            if (MJActivityStack.sReminderDialog != null) {
                MJActivityStack.sReminderDialog.dismiss();

            }
        } catch (Exception e) {
            MJLogger.e("CouponHelper", e);
        }
        // The message is the success text followed by the detail's codeSlaveDesc.
        MJActivityStack.sReminderDialog = new MJDialogDefaultControl.Builder(activity)
                .title(R.string.dialog_title)
                .content(activity.getString(R.string.use_card_success) + useCard.codeSlaveDesc)
                .contentGravity(1)
                .negativeText(R.string.cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.usecard_success_button_confirm)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        MemberUtils.startMemberHomeActivity(activity, 35);
                        // The tab switch runs after the member home activity is started and uses
                        // the listener passed to checkCoupon.
                        tabListener.changeToMeTab();
                    }
                })
                .dismissCallback(new MJDialogDefaultControl.OnDismissCallback() {
                    @Override
                    public void onDismiss(@NonNull MJDialog dialog) {
                        if (MJActivityStack.sReminderDialog == dialog) {
                            MJActivityStack.sReminderDialog = null;
                        }
                    }
                }).show();
    }

    /**
     * 检查兑换码
     */
    public void checkCoupon(Activity activity, String message, ChangeTabListener changeTabListener) {
        activityRef = new WeakReference<>(activity);
        tabListener = changeTabListener;
        couponCode = message;
        params = new JSONObject();
        if (prefer == null) {
            prefer = new ProcessPrefer();
        }
        if (presenter == null) {
            presenter = new MemberExCodePresenter(this);
        }
        useCouponIfLoggedIn();
    }

    @Override
    public void getCouponDetailFailed(MJException e) {
        if (activityRef == null) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // A failed lookup is only logged; the user sees no message.
        MJLogger.i("CouponHelper", activity.getString(R.string.get_card_detail_fail) + e);
    }

    @Override
    public void getCouponDetailSuccess(MemberCoupon data) {
        if (activityRef == null) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // A non-zero response code shows the server's desc text as a toast and stops the flow.
        if (data.getCode() != 0) {
            PatchedToast.makeText(AppDelegate.getAppContext(), data.getDesc(), Toast.LENGTH_SHORT).show();
        } else if (data.convertCode != null) {
            couponDetail = data.convertCode;

            // With functionCode 0, the code is redeemed straight away only for a logged-in user
            // whose prefs report VIP; otherwise the presenter shows its remind dialog with the
            // full response. Any other functionCode is redeemed without asking.
            if (couponDetail.functionCode == 0) {
                if (loggedIn && prefer.getIsVip()) {
                    presenter.useCoupon(couponDetail.convertCodeInfo);
                } else {
                    presenter.showUseRemindDialog(activity, data);
                }
            } else {
                presenter.useCoupon(data.convertCode.convertCodeInfo);
            }
        } else {
            MJLogger.i("CouponHelper", activity.getString(R.string.coupon_null));
        }
    }

    /**
     * Extracts the text between the first '#' and the first '*'. For example, "abc#X12*def" gives
     * startIndex 3 and endIndex 7, so "X12" is returned. The regex find only requires at least one
     * ASCII letter, digit, '#' or '*' somewhere in the message. With no '#', startIndex is -1, so
     * everything before the first '*' is returned. With no '*', or with '*' before '#', the result
     * is an empty string.
     */
    public String getMJCoupon(String message) {
        String code = "";
        if (!TextUtils.isEmpty(message)) {
            Pattern pattern = Pattern.compile("[#A-Za-z0-9*]+");
            Matcher matcher = pattern.matcher(message);
            if (matcher.find()) {
                int startIndex = message.indexOf("#");
                int endIndex = message.indexOf("*");
                if (startIndex < endIndex) {
                    code = message.substring(startIndex + 1, endIndex);
                }
            }
        }
        return code;
    }

    /**
     * Resumes the flow after the login activity reports back, always on the main thread. A failure
     * reports "0" and shows the fail dialog. A success closes the open reminder, reports "1" and
     * looks the code up directly, without the UI-thread post used in useCouponIfLoggedIn.
     */
    public void getUserInfo(boolean state) {
        loggedIn = state;
        if (!loggedIn) {
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_UNREGISTERED_ANONYMOUS_LOGIN_CLICK, "0");
            showLoginFailDialog();
        } else {
            try {
                if (MJActivityStack.sReminderDialog != null) {
                    MJActivityStack.sReminderDialog.dismiss();
                }
                params.put("pro1", "0");
            } catch (Exception e) {
                MJLogger.e("CouponHelper", e);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_UNREGISTERED_ANONYMOUS_LOGIN_CLICK, "1");
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_USE_CLICK, couponCode, params);
            presenter.inquireCardDetail(couponCode);
        }
    }

    @Override
    public void onFailed(MJException e) {
        // The failure toast uses the application context, so it is shown even if the activity has
        // already been collected; only the log line needs the activity.
        PatchedToast.makeText(AppDelegate.getAppContext(), R.string.use_card_fail, Toast.LENGTH_SHORT).show();
        if (activityRef == null) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        MJLogger.i("CouponHelper", activity.getString(R.string.use_card_fail) + e);
    }

    @Override
    public void onLockFailed(MJException e) {
        if (activityRef == null) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        MJLogger.i("CouponHelper", activity.getString(R.string.lock_card_fail) + e);
    }

    @Override
    public void onLockSuccess(MJBaseRespRc response) {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // A successful lock still ends in the presenter's use-failed dialog.
        presenter.showUseFailedDialog(activity);
    }

    @Override
    public void onSuccess(UserInfo response) {
        // couponDetail is only set by a successful detail lookup, so no dialog appears if
        // redeeming finishes without one.
        if (couponDetail != null) {
            showUseSuccessDialog(couponDetail);
        }
    }

    public interface ChangeTabListener {
        void changeToMeTab();
    }
}
