/*
 * Loads one family group by the id from the intent, then shows its title, expiry and member count
 * through a status layout that switches between loading, content, server-error and no-network
 * views. The add button is shown only when canInvite allows it for the loaded data. Tapping it
 * opens a phone-number input dialog. A valid number is sent with the same group id, and a success
 * calls load() again, so count and button visibility are recomputed from the server. mGroupId is
 * set once in onCreate and shared by both requests.
 */
package com.dradenix.newmember.familymember.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogInputControl;
import com.dradenix.http.member.MemberFamilyGroupAddRequest;
import com.dradenix.http.member.MemberFamilyGroupDetailRequest;
import com.dradenix.http.member.entity.FamilyGroupAddResult;
import com.dradenix.http.member.entity.FamilyGroupDetailResult;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.RegexUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

/**
 * 会员亲友团（会员首页打开，入参 key_group_id）：显示亲友团名称、会员到期日与人数（已加入/上限），
 * 团主（member_type 1）在未过期且未满员时可按手机号邀请亲友加入，成功后刷新。
 */
public class FamilyMemberActivity extends MJActivity implements View.OnClickListener {

    /**
     * A missing or non-positive id here makes the screen close at once.
     */
    public static final String KEY_GROUP_ID = "key_group_id";
    /**
     * Compared with group_info.member_type in canInvite; any other value can only view.
     */
    static final int MEMBER_TYPE_OWNER = 1;

    private long mGroupId;
    private MJMultipleStatusLayout mStatusLayout;
    private TextView mTitleView;
    private TextView mExpireView;
    private TextView mCountView;
    private View mAddView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupId = getIntent() == null ? 0 : getIntent().getLongExtra(KEY_GROUP_ID, 0);
        // Finishing before setContentView means none of the view fields are set, so no other
        // method may run on this path.
        if (mGroupId <= 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_family_member);
        mStatusLayout = findViewById(R.id.status_layout);
        mTitleView = findViewById(R.id.tv_group_title);
        mExpireView = findViewById(R.id.tv_group_expire);
        mCountView = findViewById(R.id.tv_group_member_count);
        mAddView = findViewById(R.id.btn_group_add_member);
        mAddView.setOnClickListener(this);
        // Retry reuses load(), so it behaves exactly like the first load, including the loading
        // view.
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
    }

    /**
     * Shows the loading view first; each callback path, unless the activity is finishing, replaces
     * it with content or an error view.
     */
    private void load() {
        mStatusLayout.showLoadingView();
        new MemberFamilyGroupDetailRequest(mGroupId).execute(new MJHttpCallback<FamilyGroupDetailResult>() {
            @Override
            protected void onSuccess(FamilyGroupDetailResult result) {
                if (isFinishing()) {
                    return;
                }
                // A reply without group_info is shown as a server error rather than as an empty
                // page.
                if (result == null || result.group_info == null) {
                    mStatusLayout.showServerErrorView();
                    return;
                }
                // Views are filled before the content view is revealed, so no blank values flash.
                bind(result);
                mStatusLayout.showContentView();
            }

            @Override
            protected void onFailed(MJException e) {
                if (isFinishing()) {
                    return;
                }
                // The error view is picked by connectivity at the time of the failure, not of the
                // request.
                if (DeviceTool.isConnected()) {
                    mStatusLayout.showServerErrorView();
                } else {
                    mStatusLayout.showNoNetworkView();
                }
            }
        });
    }

    private void bind(FamilyGroupDetailResult result) {
        FamilyGroupDetailResult.GroupInfo info = result.group_info;
        // Members are counted from member_list; a null list counts as 0.
        int count = result.member_list == null ? 0 : result.member_list.size();
        mTitleView.setText(info.group_title == null ? "" : info.group_title);
        // An expired group shows the expired text in place of the date, even when expire_time is
        // set.
        mExpireView.setText(info.is_expire ? getString(R.string.family_group_expired)
                : getString(R.string.family_group_expire_time, info.expire_time == null ? "" : info.expire_time));
        // The format arguments go in the order joined count, then limit_person_num.
        mCountView.setText(getString(R.string.family_group_member_count, count, info.limit_person_num));
        mAddView.setVisibility(canInvite(info, count) ? View.VISIBLE : View.GONE);
    }

    /**
     * 只有团主、亲友团未过期且未满员时能邀请
     */
    static boolean canInvite(FamilyGroupDetailResult.GroupInfo info, int count) {
        // For an owner, not expired, with 4 joined and a limit of 5 this gives true; at 5 of 5, or
        // with any other member_type, it gives false, and a limit of 0 keeps it false.
        return info != null && info.member_type == MEMBER_TYPE_OWNER && !info.is_expire && count < info.limit_person_num;
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views, and any for which Utils.canClick() is false, open nothing.
        if (v.getId() != R.id.btn_group_add_member || !Utils.canClick()) {
            return;
        }
        new MJDialogInputControl.Builder(this)
                .input(getString(R.string.family_group_input_phone), "", false, new MJDialogInputControl.InputCallback() {
                    @Override
                    public void onInput(@NonNull MJDialog dialog, CharSequence input) {
                        // Null input becomes "" and spaces are trimmed before the number check in
                        // addMember.
                        addMember(input == null ? "" : input.toString().trim());
                    }
                })
                .title(R.string.family_group_add_member)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show();
    }

    private void addMember(String phone) {
        // Bad input only shows a toast; no request is sent.
        if (TextUtils.isEmpty(phone) || !RegexUtil.isPhoneNumber(phone)) {
            ToastTool.showToast(R.string.newmember_phone_check);
            return;
        }
        new MemberFamilyGroupAddRequest(mGroupId, phone).execute(new MJHttpCallback<FamilyGroupAddResult>() {
            @Override
            protected void onSuccess(FamilyGroupAddResult result) {
                // A reply carrying a non-empty errorMessage counts as a rejection: the message is
                // shown and nothing reloads. A null reply is treated as success.
                if (result != null && !TextUtils.isEmpty(result.errorMessage)) {
                    ToastTool.showToast(result.errorMessage);
                    return;
                }
                ToastTool.showToast(R.string.family_group_add_success);
                // Reloading refreshes the count, and can hide the add button once the group is
                // full.
                load();
            }

            @Override
            protected void onFailed(MJException e) {
                // The failure toast depends on whether the device is connected when the error
                // arrives.
                ToastTool.showToast(DeviceTool.isConnected() ? R.string.server_error : R.string.network_connect_fail);
            }
        });
    }
}
