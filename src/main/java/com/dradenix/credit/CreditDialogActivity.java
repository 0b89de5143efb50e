/*
 * Transparent host that shows the credit upgrade dialog fragment for a reward response passed in
 * the intent. It closes at once when that extra is missing or of another type. start builds the
 * intent, and finish drops the exit animation.
 */
package com.dradenix.credit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.dradenix.base.MJActivity;
import com.dradenix.credit.fragment.CreditUpgradeDialogFragment;
import com.dradenix.http.credit.entity.CreditReceiveTaskRewardResp;

/**
 * 信用升级弹窗的宿主（路由 credit/dialog，透明主题）。
 * 入参 {@link #KEY_CREDIT_INFO}：领取任务奖励后的升级信息；缺失时直接关闭。
 * 弹窗里的按钮跳转后会 finish 本页（见 CreditUpgradeDialogFragment#finishHost）。
 */
public class CreditDialogActivity extends MJActivity {

    public static final String KEY_CREDIT_INFO = "credit_info";
    private static final String TAG_DIALOG = "credit_upgrade_dialog";

    /**
     * Does nothing on null input. A non-activity context such as the application needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, CreditReceiveTaskRewardResp info) {
        if (context == null || info == null) {
            return;
        }
        Intent intent = new Intent(context, CreditDialogActivity.class);
        intent.putExtra(KEY_CREDIT_INFO, info);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields null, which fails the instanceof check below.
        Parcelable info = getIntent() == null ? null : getIntent().getParcelableExtra(KEY_CREDIT_INFO);
        if (!(info instanceof CreditReceiveTaskRewardResp)) {
            finish();
            return;
        }
        // 重建时弹窗由 FragmentManager 恢复
        if (savedInstanceState == null) {
            CreditUpgradeDialogFragment.Companion.newInstance((CreditReceiveTaskRewardResp) info)
                    .show(getSupportFragmentManager(), TAG_DIALOG);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the screen closes with no transition animation.
        overridePendingTransition(0, 0);
    }
}
