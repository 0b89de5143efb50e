/*
 * Shows the signed-in user's redemption codes as a valid list and an invalid list, and lets the
 * user redeem a code, open its details, or switch to an edit mode to select and delete codes. Each
 * onResume runs CheckLoginStatus, which either shows a login prompt or calls presenter.getMyCode;
 * the presenter then answers through showContent, showNoCard or showErrorView. Redeem and delete
 * results come back through convertSuccess, convertFailed, deleteCodeSuccess and deleteCodeFail,
 * and most successful paths reload through getMyCode. Edit mode is tracked by the title bar's
 * right-hand text together with the adapter's static STATUS, and the delete button's enabled state
 * follows the items' is_select flags.
 */
package com.dradenix.member;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.ObjectsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.http.msc.entity.MemberExCode;
import com.dradenix.member.adapter.MemberMyCodeAdapter;
import com.dradenix.member.presenter.MemberMyCodePresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.recyclerview.RecyclerDivider;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "member/mycode")
public class MemberMyCodeActivity extends MJActivity implements MemberMyCodePresenter.MemberMyCodeCallback, View.OnClickListener {
    MJTitleBar titleBar;
    MJMultipleStatusLayout statusLayout;
    private RightTextClickListener rightTextClickListener;
    private RecyclerView recyclerView;
    private MemberMyCodeAdapter adapter;
    /**
     * One JSON object is created in initData and reused for every item-click statistics event;
     * each click writes the same key again.
     */
    private JSONObject statsParams;
    private MemberMyCodePresenter presenter;
    private TextView deleteCardView;
    private ProcessPrefer prefer;
    private View.OnClickListener retryClickListener;
    /**
     * Cached login result, written by CheckLoginStatus and onActivityResult and read by
     * convertSuccess to decide whether to send the member-use event.
     */
    private boolean loggedIn;
    /**
     * Side margin passed to the status layout only when the no-card view is shown.
     */
    private int leftRightMargin = 55;

    /**
     * 恢复标题栏为非编辑状态并隐藏删除按钮
     */
    private void resetTitleBar() {
        // The right-hand action exists only after showContent has added the edit text, so index 0
        // is hidden only when the count shows it is there.
        if (titleBar.getActionCount() > 0) {
            titleBar.hideActionAt(0);
        }
        titleBar.hideLeftTextView();
        titleBar.showBackView();
        deleteCardView.setVisibility(View.GONE);
    }

    /**
     * 更新删除按钮的状态
     */
    private void updateDeleteButton() {
        // Checks the valid list first and returns on the first selected item, so any single
        // selection enables the button. If the valid list has items but none is selected, the
        // button is disabled, and the invalid list can enable it again. Example: valid [false,
        // false] and invalid [true] ends enabled; valid [true] returns before the invalid list is
        // read. If both lists are empty or null, the button keeps its current state.
        List<MemberExCode.MemberExCodeDetail> codeList = adapter.getCodeList();
        List<MemberExCode.MemberExCodeDetail> invalidCodeList = adapter.getInvalidCodeList();
        if (codeList != null && codeList.size() > 0) {
            for (MemberExCode.MemberExCodeDetail code : codeList) {
                if (code.is_select) {
                    deleteCardView.setEnabled(true);
                    deleteCardView.setTextColor(ContextCompat.getColor(this, R.color.c_4294ea));
                    return;
                }
            }
            deleteCardView.setEnabled(false);
            deleteCardView.setTextColor(ContextCompat.getColor(this, R.color.moji_blue_50p));
        }

        if (invalidCodeList != null && invalidCodeList.size() > 0) {
            for (MemberExCode.MemberExCodeDetail code : invalidCodeList) {
                if (code.is_select) {
                    deleteCardView.setEnabled(true);
                    deleteCardView.setTextColor(ContextCompat.getColor(this, R.color.c_4294ea));
                    return;
                }
            }
            deleteCardView.setEnabled(false);
            deleteCardView.setTextColor(ContextCompat.getColor(this, R.color.moji_blue_50p));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData attaches the retry listener to
        // statusLayout, which initView looks up.
        setContentView(R.layout.activity_member_my_code);
        initView();
        initData();
    }

    private void initData() {
        // The presenter is created here in onCreate, so it exists before onResume calls
        // CheckLoginStatus.
        presenter = new MemberMyCodePresenter(this);
        statsParams = new JSONObject();

        // Shared by the status layout's retry action and the no-network view shown in
        // showErrorView; both show loading and then request the list again.
        retryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showLoadingView();
                presenter.getMyCode();
            }
        };
        statusLayout.setOnRetryClickListener(retryClickListener);
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_SHOW);
        prefer = new ProcessPrefer();
    }

    private void initView() {
        titleBar = findViewById(R.id.member_code_title);
        titleBar.setTitleText(R.string.title_my_card);
        titleBar.setActionTextColor(getResources().getColor(R.color.mj_dialog_title_color));
        rightTextClickListener = new RightTextClickListener();
        statusLayout = findViewById(R.id.code_status_layout);
        recyclerView = findViewById(R.id.my_code_recyclerview);
        deleteCardView = findViewById(R.id.tv_delete_card);
        deleteCardView.setEnabled(false);
        deleteCardView.setTextColor(ContextCompat.getColor(this, R.color.moji_blue_50p));
        deleteCardView.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerDivider(RecyclerView.VERTICAL, R.drawable.member_shape_recycler_divide));

    }

    @SuppressLint("ResourceType")
    public void CheckLoginStatus() {
        // Reads the login state again on each call, because onResume calls this every time the
        // screen returns to the front.
        loggedIn = AccountProvider.getInstance().isLogin();
        if (!loggedIn) {
            //未登录状态
            String title = getString(R.string.need_login_remind);
            statusLayout.showStatusView(R.drawable.need_login_icon, title, "", getString(R.string.login_now), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_UNREGISTERED_ANONYMOUS_LOGIN_CLICK);
                    Intent intent2 = new Intent();
                    // Targets the login screen by class name with request code 0, which
                    // onActivityResult handles by checking the login state again.
                    ComponentName componentName2 = new ComponentName(getApplication(), "com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity");
                    intent2.setComponent(componentName2);
                    startActivityForResult(intent2, 0);
                }
            });
            statusLayout.setActionTextBG(R.drawable.member_card_use_btn);
        } else {
            statusLayout.showLoadingView();
            presenter.getMyCode();
        }
    }

    @Override
    public void convertFailed() {
        presenter.showUseFailedDialog(this);
    }

    @Override
    public void convertSuccess(MemberExCode.MemberExCodeDetail memberExCodeDetail, MJBaseRespRc baseResp) {
        // A response code of 0 counts as success; any other code shows the server's description
        // and does not reload.
        if (baseResp.getCode() == 0) {
            if (loggedIn && prefer.getIsVip()) {
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_MEMBER_USE_SHOW);
            }
            presenter.showConvertSuccessDialog(this, memberExCodeDetail);
            // Reloads the list after a successful redemption so the page matches the server.
            presenter.getMyCode();
        } else {
            ToastTool.showToast(baseResp.getDesc());
        }
    }

    @Override
    public void deleteCodeFail(MJException e) {
        MJLogger.e("MemberMyCodeActivity", getString(R.string.delete_card_fail) + e);
        ToastTool.showToast(R.string.delete_card_fail);
    }

    @Override
    public void deleteCodeSuccess() {
        if (adapter != null) {
            // Sets EDITING after a delete so the adapter stays in edit mode while the new list
            // loads.
            adapter.setEditMode(MemberMyCodeAdapter.EDITING);
        }
        presenter.getMyCode();
    }

    @Override
    public void showContent(List<MemberExCode.MemberExCodeDetail> codeList, List<MemberExCode.MemberExCodeDetail> invalidCodeList) {
        statusLayout.hideLoadingView();
        // When both lists are empty, the empty view replaces the list and resetTitleBar removes
        // the edit action and the delete button.
        if (codeList.size() == 0 && invalidCodeList.size() == 0) {
            statusLayout.showEmptyView();
            resetTitleBar();
        } else {
            statusLayout.showContentView();
            // An action count of 0 means the edit text has not been added yet; this check stops it
            // from being added again on each reload.
            if (titleBar.getActionCount() == 0) {
                titleBar.setRightText(getString(R.string.edit_my_card), rightTextClickListener);
            }
            // The adapter and its listeners are built on the first non-empty load only; later
            // loads pass new lists through updateData and a new click listener.
            if (adapter == null) {
                adapter = new MemberMyCodeAdapter(codeList, invalidCodeList);
                recyclerView.setAdapter(adapter);
                // This listener keeps the valid list it is given, so item positions are read from
                // that list; each reload sets a new listener.
                adapter.setUseClickListener(new CodeListClickListener(codeList));
                adapter.setCheckChangeListener(new MemberMyCodeAdapter.CheckChangeListener() {
                    @Override
                    public void onCheckChange(boolean isChecked) {
                        // A check can enable the button directly, but an uncheck rescans both
                        // lists, since other items may still be selected.
                        if (isChecked) {
                            deleteCardView.setEnabled(true);
                            deleteCardView.setTextColor(ContextCompat.getColor(MemberMyCodeActivity.this, R.color.c_4294ea));
                        } else {
                            updateDeleteButton();
                        }
                    }
                });
            } else {
                adapter.updateData(codeList, invalidCodeList);
                adapter.setUseClickListener(new CodeListClickListener(codeList));
            }
        }
    }

    @Override
    public void showErrorView(MJException e) {
        // Shows the no-network view with the retry listener when there is no connection, and the
        // generic error view otherwise.
        if (DeviceTool.isConnected()) {
            statusLayout.showErrorView();
        } else {
            statusLayout.showNoNetworkView(retryClickListener);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void showNoCard() {
        String title = getString(R.string.member_no_card_remind);
        statusLayout.showStatusView(R.drawable.no_card_icon, title, "");
        // Applies the same margin each time the no-card view is shown, then leaves edit mode
        // through resetTitleBar.
        statusLayout.setLeftRightMargin(leftRightMargin);
        resetTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the list or shows the login prompt, including returns from
        // activities started from this screen.
        CheckLoginStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 1 are treated as returns from login: the event records "0" or "1"
        // for the result, and the list loads only when the user is now logged in.
        if (requestCode == 0 || requestCode == 1) {
            // 先登录再对应处理业务
            loggedIn = AccountProvider.getInstance().isLogin();
            if (!loggedIn) {
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_UNREGISTERED_ANONYMOUS_LOGIN_CLICK,"0");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_UNREGISTERED_ANONYMOUS_LOGIN_CLICK,"1");
                statusLayout.showLoadingView();
                presenter.getMyCode();
            }
        } else if (35 == requestCode) {
            //从卡券使用详情返回，刷新页面
            statusLayout.showLoadingView();
            presenter.getMyCode();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Puts the adapter back in NORMAL mode when leaving the screen.
        if (adapter != null) {
            adapter.setEditMode(MemberMyCodeAdapter.NORMAL);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete_card) {
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_DELETE);
            // The presenter receives both full lists and works out the selected codes from them.
            presenter.showDeleteCodeDialog(this, adapter.getCodeList(), adapter.getInvalidCodeList());
        }
    }

    class AllChooseClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Toggles between CHOOSE_ALL and EDITING using the adapter's static STATUS; any other
            // status leaves the mode unchanged.
            if (MemberMyCodeAdapter.STATUS == MemberMyCodeAdapter.CHOOSE_ALL) {
                adapter.setEditMode(MemberMyCodeAdapter.EDITING);
            } else if (MemberMyCodeAdapter.STATUS == MemberMyCodeAdapter.EDITING) {
                adapter.setEditMode(MemberMyCodeAdapter.CHOOSE_ALL);
            }
        }
    }

    class RightTextClickListener implements MJTitleBar.rightTextClickListener {

        @Override
        public void rightTextClick() {
            // The current right-hand text serves as the edit-mode flag. If it matches the edit
            // label, the screen enters edit mode with a disabled delete button and a choose-all
            // action on the left. Otherwise it leaves edit mode and restores the back button.
            if (titleBar.getRightText().equals(getString(R.string.edit_my_card))) {
                if (adapter != null) {
                    adapter.setEditMode(MemberMyCodeAdapter.EDITING);
                }
                deleteCardView.setVisibility(View.VISIBLE);
                deleteCardView.setEnabled(false);
                deleteCardView.setTextColor(ContextCompat.getColor(MemberMyCodeActivity.this, R.color.moji_blue_50p));
                titleBar.setLeftText(getString(R.string.choose_all), new AllChooseClick());
                titleBar.setRightText(getString(R.string.complete_edit), rightTextClickListener);
            } else {
                deleteCardView.setVisibility(View.GONE);
                adapter.setEditMode(MemberMyCodeAdapter.NORMAL);
                titleBar.hideLeftTextView();
                titleBar.showBackView();
                titleBar.setRightText(getString(R.string.edit_my_card), rightTextClickListener);
            }
        }
    }

    private class CodeListClickListener implements MemberMyCodeAdapter.MemberMyCodeClickListener {
        private List<MemberExCode.MemberExCodeDetail> codeList;

        private CodeListClickListener(List<MemberExCode.MemberExCodeDetail> codeList) {
            this.codeList = codeList;
        }

        @Override
        public void onItemClick(View view, int position) {
            try {
                // Writes "pro1" = "1" into the shared object before each event, so the value sent
                // is the same on every click.
                statsParams.put("pro1", "1");
            } catch (JSONException e) {
                MJLogger.e("MemberMyCodeActivity", e);
            }
            // The position is used as an index into the valid list captured when this listener was
            // built, not into the adapter's current list.
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_USE_CLICK, codeList.get(position).convertCodeInfo, statsParams);
            MemberExCode.MemberExCodeDetail memberExCodeDetail = codeList.get(position);
            if (memberExCodeDetail == null) {
                return;
            }
            // A functionCode of "100" opens the details screen with request code 35. A
            // functionCode of "0" depends on the VIP flag. Any other value redeems the code at
            // once through the presenter.
            if (ObjectsCompat.equals(memberExCodeDetail.functionCode, "100")) {
                Intent intent = new Intent(MemberMyCodeActivity.this, MemberMyCodeDetailsActivity.class);
                intent.putExtra("code_details", (Parcelable) memberExCodeDetail);
                MemberMyCodeActivity.this.startActivityForResult(intent, 35);
            } else if ("0".equals(memberExCodeDetail.functionCode)) {
                // VIP users redeem at once, while other users first see the presenter's
                // confirmation dialog.
                if (prefer.getIsVip()) {
                    presenter.useMemberCode(memberExCodeDetail);
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_MEMBER_USE_CLICK);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_NOTMEMBER_USE_SHOW);
                    presenter.showUseConfirmDialog(MemberMyCodeActivity.this, memberExCodeDetail);
                }
            } else {
                presenter.useMemberCode(memberExCodeDetail);
            }
        }
    }
}
