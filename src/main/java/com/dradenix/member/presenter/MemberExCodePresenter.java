/*
 * Handles redeeming a member coupon code: inquireCardDetail looks a code up, then
 * showUseRemindDialog asks the user to redeem it. Confirming calls useCoupon and declining calls
 * lockCoupon. A successful redemption posts a BuyMemberSuccessEvent on the default EventBus and
 * calls updateUserInfo, which refetches the account, saves it to the local user database and hands
 * it to the view. Every network outcome reaches the view only through the MemberExCodeCallback
 * held in mCallback. The reminder and use-failed dialogs share the static
 * MJActivityStack.sReminderDialog slot, so opening either one first dismisses whichever is already
 * held there.
 */
package com.dradenix.member.presenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.base.MJActivityStack;
import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.msc.MoJiMemberInquireCouponRequest;
import com.dradenix.http.msc.MoJiMemberLockCouponRequest;
import com.dradenix.http.msc.MoJiMemberUseCouponRequest;
import com.dradenix.http.msc.entity.MemberCoupon;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.member.R;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.BrowserActivity;

import org.greenrobot.eventbus.EventBus;

public class MemberExCodePresenter extends MJPresenter<MemberExCodePresenter.MemberExCodeCallback> {
    /**
     * Request code that showLoginDialog passes to startActivityForResult, so the login result
     * arrives in the calling activity's onActivityResult under this value; it is public static and
     * not final, so any code can reassign it.
     */
    public static int ExCouponLoginCode = 101;

    /**
     * Each request reports to its own methods: getCouponDetail* from inquireCardDetail, onLock*
     * from lockCoupon, and onSuccess or onFailed from useCoupon and updateUserInfo.
     */
    public interface MemberExCodeCallback extends MJPresenter.ICallback {
        void getCouponDetailSuccess(MemberCoupon memberCoupon);

        void getCouponDetailFailed(MJException e);

        /**
         * Runs only after a redemption has succeeded and the refreshed account has already been
         * written to the local user database.
         */
        void onSuccess(UserInfo userInfo);

        /**
         * Shared by three cases: a useCoupon transport failure, a useCoupon reply that is not OK
         * (wrapped with the server's description), and a failed account refresh after a redemption
         * that did succeed.
         */
        void onFailed(MJException e);

        /**
         * Only transport failures arrive here; a lock reply with a non-zero code is shown as a
         * toast instead.
         */
        void onLockFailed(MJException e);

        void onLockSuccess(MJBaseRespRc mJBaseRespRc);
    }

    public MemberExCodePresenter(MemberExCodeCallback callback) {
        super(callback);
    }

    /**
     * Forwards the coupon or the error unchanged and touches no local state.
     */
    public void inquireCardDetail(String code) {
        new MoJiMemberInquireCouponRequest(code).execute(new MJBaseHttpCallback<MemberCoupon>() {
            @Override
            protected void onSuccess(MemberCoupon coupon) {
                mCallback.getCouponDetailSuccess(coupon);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getCouponDetailFailed(e);
            }
        });
    }

    public void lockCoupon(String code) {
        new MoJiMemberLockCouponRequest(code).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                mCallback.onLockFailed(e);
            }

            @Override
            protected void onSuccess(MJBaseRespRc result) {
                // A code of 0 counts as success; for any other value the server's description is
                // toasted and neither onLockSuccess nor onLockFailed runs.
                if(result.getCode() == 0){
                    mCallback.onLockSuccess(result);
                } else {
                    ToastTool.showToast(result.getDesc());
                }
            }
        });
    }

    /**
     * Requires coupon.convertCode to be non-null, since both its description and its
     * convertCodeInfo are read.
     */
    public void showUseRemindDialog(final Context context, final MemberCoupon coupon) {
        // Whatever dialog the shared slot holds is closed first so only one shows; an exception
        // from dismiss is logged and swallowed so the new dialog still opens.
        try {
            if (null != MJActivityStack.sReminderDialog) {
                MJActivityStack.sReminderDialog.dismiss();
            }
        } catch (Exception e) {
            MJLogger.e("MemberExCodePresenter", e);
        }
        // An impression event is recorded every time the reminder is shown.
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_COPY_CODE_NOTMEMBER_SHOW);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_open_vip_remind, null);
        TextView contentTv = contentView.findViewById(R.id.dialog_content);
        TextView vipAgreementTv = contentView.findViewById(R.id.vip_agreement);
        // The coupon's codeSlaveDesc fills the %s placeholder of the prompt text.
        contentTv.setText(String.format("您有一张%s，是否立即开通", coupon.convertCode.codeSlaveDesc));
        // The agreement link opens the membership terms page in BrowserActivity, launched through
        // SecurityDialogActivity.open rather than started directly.
        vipAgreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("title", context.getString(R.string.member_url));
                intent.putExtra("target_url", "https://promo.example/app_webview/vip/service_agmnt.html");
                SecurityDialogActivity.open(context, intent);
            }
        });
        // Storing the shown dialog in the static slot lets the next call to either show method
        // dismiss it.
        MJActivityStack.sReminderDialog = new MJDialogCustomControl.Builder(context)
                .customView(contentView)
                .positiveText(R.string.dialog_open_vip_confirm)
                .negativeText(R.string.dialog_open_vip_cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // The click event carries 1 for confirm and 0 for decline.
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_COPY_CODE_NOTMEMBER_CLICK, "1");
                        // Redemption runs asynchronously, so its result comes through useCoupon's
                        // callbacks after this dialog has already closed.
                        useCoupon(coupon.convertCode.convertCodeInfo);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_COPY_CODE_NOTMEMBER_CLICK, "0");
                        // declining keeps the coupon reserved for later use
                        lockCoupon(coupon.convertCode.convertCodeInfo);
                        dialog.dismiss();
                    }
                })
                .dismissCallback(new MJDialogDefaultControl.OnDismissCallback() {
                    @Override
                    public void onDismiss(@NonNull MJDialog dialog) {
                        // Clearing the field here covers every way the dialog closes, including
                        // the button handlers calling dismiss, unless a newer dialog holds it.
                        if (MJActivityStack.sReminderDialog == dialog) {
                            MJActivityStack.sReminderDialog = null;
                        }
                    }
                })
                .show();
    }

    /**
     * Shows a one-button notice that using the card failed, taking over the shared reminder slot
     * the same way showUseRemindDialog does.
     */
    public void showUseFailedDialog(final Context context) {
        try {
            if (null != MJActivityStack.sReminderDialog) {
                MJActivityStack.sReminderDialog.dismiss();
            }
        } catch (Exception e) {
            MJLogger.e("MemberExCodePresenter", e);
        }
        MJActivityStack.sReminderDialog = new MJDialogDefaultControl.Builder(context)
                .title(R.string.dialog_title)
                .content(R.string.dialog_usecard_fail_content)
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
                        if (MJActivityStack.sReminderDialog == dialog) {
                            MJActivityStack.sReminderDialog = null;
                        }
                    }
                })
                .show();
    }

    /**
     * This dialog is not stored in the shared slot, so it neither dismisses nor is dismissed by
     * the other two dialogs. The confirm handler casts context to Activity, so any other kind of
     * Context throws ClassCastException there.
     */
    public void showLoginDialog(final Context context, String message) {
        new MJDialogDefaultControl.Builder(context)
                .title(R.string.dialog_title)
                .content(message)
                .contentGravity(1)
                .negativeText(R.string.dialog_open_vip_cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        // Here 1 marks cancel and 0 marks login, the reverse of the value order
                        // used by the reminder dialog's events.
                        EventManager.getInstance().notifEvent(EVENT_TAG.REDEEM_CODE_LOGIN_BLOCKING_CLICK, "1");
                    }
                })
                .positiveText(R.string.dialog_confirm_login)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        EventManager.getInstance().notifEvent(EVENT_TAG.REDEEM_CODE_LOGIN_BLOCKING_CLICK, "0");
                        Intent intent = new Intent();
                        // The login screen is named by a class-name string in a ComponentName, so
                        // that class is not referenced at compile time.
                        intent.setComponent(new ComponentName(context, "com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity"));
                        ((Activity) context).startActivityForResult(intent, ExCouponLoginCode);
                    }
                })
                .show();
    }

    /**
     * Success is judged by result.OK(), not by the code field that lockCoupon checks.
     */
    public void useCoupon(String couponCode) {
        new MoJiMemberUseCouponRequest(couponCode).execute(new MJBaseHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException e) {
                mCallback.onFailed(e);
            }

            @Override
            protected void onSuccess(MJBaseRespRc result) {
                if (result.OK()) {
                    // The refresh and the event post start together and the refresh completes
                    // later, so subscribers to BuyMemberSuccessEvent can run before the local user
                    // record is updated.
                    updateUserInfo();
                    EventBus.getDefault().post(new BuyMemberSuccessEvent());
                } else {
                    // A non-OK reply becomes an MJException carrying the server description, so
                    // the view handles it like a transport failure.
                    mCallback.onFailed(new MJException(result.getDesc()));
                }
            }
        });
    }

    /**
     * Fetches the profile with the stored access token and converts it to its database form. It
     * saves the result before calling onSuccess, so the local record is already current when the
     * view is notified.
     */
    private void updateUserInfo() {
        new GetInfoRequest(1, "", new ProcessPrefer().getAccessToken()).execute(new MJHttpCallback<UserInfoEntity>() {

            @Override
            protected void onFailed(MJException e) {
                mCallback.onFailed(e);
                MJLogger.e("MemberExCodePresenter", "updateUserInfo:", e);
            }

            @Override
            protected void onSuccess(UserInfoEntity userInfoEntity) {
                UserInfo userInfo = AccountUtils.warpUserInfoForDB(userInfoEntity);
                UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(userInfo);
                mCallback.onSuccess(userInfo);
                MJLogger.i("MemberExCodePresenter", userInfo.toString());
            }
        });
    }
}
