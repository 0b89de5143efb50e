/*
 * Lists family subscribers as SubscribeItemView rows inside contentLayout and keeps the add button
 * and the message-count banner in step with them. onCreate starts presenter.loadFamilyList, and
 * the presenter callback switches the status layout between loading, no-network, server-error and
 * content. On success it fills the rows and reads allow_num and the user info. Adding, editing and
 * adding a relation open other pages for a result, and onActivityResult merges the returned
 * MemberFamily into the rows by f_id instead of reloading. The rows, allowNum and userInfo are the
 * state that refreshAddButton and refreshMessageCount read after each change.
 */
package com.dradenix.newmember.familymessage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.http.member.entity.MemberFamilyListResult;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.familymessage.presener.FamilyMessagePresenter;
import com.dradenix.newmember.familymessage.view.SubscribeItemView;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

/**
 * @Description 亲友预报订阅人列表
 */
@Router(path = "member/familyHome")
public class FamilyMessageActivity extends MJActivity implements View.OnClickListener {
    //设置亲友添加请求码
    public static final int REQUEST_CODE_ADD = 100;
    //设置亲友编辑请求码
    public static final int REQUEST_CODE_EDIT = 101;
    //设置亲友添加关系请求码
    public static final int REQUEST_CODE_ADD_RELATION = 102;


    /**
     * Holds one SubscribeItemView per entry; the casts in deleteSuccess and onActivityResult rely
     * on it containing nothing else.
     */
    private LinearLayout contentLayout;
    private TextView messageCountView;
    //底部添加按钮
    private TextView addButton;
    //多状态布局
    private MJMultipleStatusLayout statusLayout;
    //可添加亲友数目
    private int allowNum;
    /**
     * Server counts of family entries and messages. They are kept after the load and adjusted on
     * adds and deletes, so the banner updates without a reload.
     */
    private MemberFamilyListResult.UserInfo userInfo;
    //空布局
    private View emptyView;
    //显示亲友数目容器
    private View messageCountContainer;
    //列表
    private View scrollView;

    //接口请求层
    private FamilyMessagePresenter presenter;

    /**
     * Handles the list-load and delete results. Both error views take retryClickListener, which
     * repeats the load.
     */
    private FamilyMessagePresenter.FamilyMessagePresenterCallback presenterCallback = new FamilyMessagePresenter.FamilyMessagePresenterCallback() {
        @Override
        public void showLoadFamilyListLoading() {
            statusLayout.showLoadingView();
        }

        @Override
        public void loadFamilyListFailByNet() {
            statusLayout.showNoNetworkView(retryClickListener);
        }

        @Override
        public void loadFamilyListFailByServer() {
            statusLayout.showServerErrorView(retryClickListener);
        }

        @Override
        public void loadFamilyListSuccess(MemberFamilyListResult result) {
            // The content view is shown even for a null result, which then leaves the rows and
            // buttons as they were.
            statusLayout.showContentView();
            if (result == null) {
                return;
            }
            if (result.user_info != null) {
                // allowNum keeps its previous value, 0 before any load, when user_info is missing.
                allowNum = result.user_info.allow_num;
            }
            if (result.family_list != null && result.family_list.size() != 0) {
                scrollView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                for (MemberFamily memberFamily : result.family_list) {
                    // isAddNew false appends, so loaded rows keep the server's order.
                    addFamilyItem(memberFamily, false);
                }
            } else {
                scrollView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // refreshAddButton needs only allowNum and the row count, so it can run before
            // userInfo is stored; refreshMessageCount must run after.
            refreshAddButton();
            userInfo = result.user_info;
            refreshMessageCount();
        }

        @Override
        public void deleteSuccess(long f_id) {
            int count = contentLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                SubscribeItemView child = (SubscribeItemView) contentLayout.getChildAt(i);
                // Rows are matched by f_id, and only the first match is removed.
                if ((child.getData().f_id - f_id) == 0) {
                    contentLayout.removeView(child);
                    // family_num is never taken below zero, and the banner is refreshed only when
                    // it changes.
                    if (userInfo != null && userInfo.family_num > 0) {
                        userInfo.family_num--;
                        refreshMessageCount();
                    }
                    break;
                }
            }
            // Checked after the loop, so removing the last row swaps in the empty view.
            if (contentLayout.getChildCount() == 0) {
                scrollView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            refreshAddButton();
        }

        @Override
        public void deleteFail(String errorMsg) {
            if (!TextUtils.isEmpty(errorMsg))
                ToastTool.showToast(errorMsg);
        }
    };

    /**
     * 刷新添加按钮状态
     */
    private void refreshAddButton() {
        // Example with allowNum 3: no rows shows 添加, 1 or 2 rows show 继续添加, and 3 or more hide the
        // button. With no rows the button shows whatever allowNum is, even 0.
        int count = contentLayout.getChildCount();
        if (count == 0) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setText("添加");
        } else if (count < allowNum) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setText("继续添加");
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新亲友短信服务数目的提示
     */
    private void refreshMessageCount() {
        // The banner is hidden when no list data has arrived or when both family_num and sms_num
        // are 0.
        if (userInfo == null || (userInfo.family_num == 0 && userInfo.sms_num == 0)) {
            messageCountContainer.setVisibility(View.GONE);
        } else {
            messageCountContainer.setVisibility(View.VISIBLE);
            // This local UserInfo is the account's current user and shadows the field. The
            // nickname comes from it, empty when it is null, and both counts come from
            // this.userInfo.
            UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
            messageCountView.setText(DeviceTool.getStringById(R.string.newmember_family_meaage_count,
                    userInfo == null ? "" : userInfo.nick,
                    this.userInfo.family_num,
                    this.userInfo.sms_num));
        }
    }

    /**
     * 添加一条订阅人条目
     *
     * @param familyMessage 订阅人数据
     * @param isAddNew      是否是添加newItem
     */
    private void addFamilyItem(MemberFamily familyMessage, boolean isAddNew) {
        SubscribeItemView subscribeItemView = new SubscribeItemView(this);
        subscribeItemView.setOnUserHandlerListener(userHandlerListener);
        subscribeItemView.refresh(familyMessage);
        // New entries go to index 0 so they appear first.
        if (isAddNew) contentLayout.addView(subscribeItemView, 0);//添加到最顶部
        else contentLayout.addView(subscribeItemView);
    }

    private void initView() {
        messageCountView = findViewById(R.id.tv_message_count);
        addButton = findViewById(R.id.btn_add);
        contentLayout = findViewById(R.id.ll_content);
        emptyView = findViewById(R.id.view_emty);
        messageCountContainer = findViewById(R.id.view_message_count);
        addButton.setOnClickListener(this);
        statusLayout = findViewById(R.id.view_status);
        scrollView = findViewById(R.id.view_scrollview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_message);
        // The presenter is created before initView, but the load starts only after it, because the
        // callbacks use statusLayout and the other views.
        presenter = new FamilyMessagePresenter(this, presenterCallback);
        initView();
        presenter.loadFamilyList();

        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FAMILYLIST_PAGE_SW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled page or a missing result Intent leaves the list unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_ADD) {//添加逻辑
                MemberFamily familyMessage = (MemberFamily) data.getSerializableExtra(EditInfoActivity.KEY_FAMILY);
                if (familyMessage != null) {
                    // The first added entry has to swap the empty view for the list.
                    if (scrollView.getVisibility() != View.VISIBLE) {
                        scrollView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    if (userInfo == null) {
                        // UserInfo is an inner class of MemberFamilyListResult, so an outer
                        // instance is needed to create one when nothing was loaded.
                        userInfo = new MemberFamilyListResult().new UserInfo();
                    }
                    userInfo.family_num++;
                    refreshMessageCount();
                    addFamilyItem(familyMessage, true);
                    // Runs after addFamilyItem so the new row is counted; with allowNum 2 and one
                    // row, for example, this add hides the button.
                    refreshAddButton();
                }
            } else if (requestCode == REQUEST_CODE_EDIT) {
                MemberFamily newFamilyMessage = (MemberFamily) data.getSerializableExtra(EditInfoActivity.KEY_FAMILY);
                if (newFamilyMessage != null) {
                    // The returned entry refreshes the row whose f_id matches; the row order and
                    // count stay the same.
                    int count = contentLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        SubscribeItemView child = (SubscribeItemView) contentLayout.getChildAt(i);
                        if ((child.getData().f_id - newFamilyMessage.f_id) == 0) {
                            child.refresh(newFamilyMessage);
                            break;
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_ADD_RELATION) {
                // The relation page returns its entry under Family_key, the same key used to send
                // it, not under KEY_FAMILY.
                MemberFamily newFamilyMessage = (MemberFamily) data.getSerializableExtra("Family_key");
                if (newFamilyMessage != null) {
                    int count = contentLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        SubscribeItemView child = (SubscribeItemView) contentLayout.getChildAt(i);
                        if ((child.getData().f_id - newFamilyMessage.f_id) == 0) {
                            child.refresh(newFamilyMessage);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_add) {//添加按钮
            Intent intent = new Intent(this, SelectSubscribePersonActivity.class);
            // type_key 1 opens the selection page for a new entry, and its result is read under
            // EditInfoActivity.KEY_FAMILY with REQUEST_CODE_ADD.
            intent.putExtra("type_key", 1);
            startActivityForResult(intent, REQUEST_CODE_ADD);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FAMILYLIST_ADD_CK);
        }
    }

    private SubscribeItemView.OnUserHandlerListener userHandlerListener = new SubscribeItemView.OnUserHandlerListener() {
        @Override
        public void edit(MemberFamily familyMessage) {
            Intent intent = new Intent(FamilyMessageActivity.this, EditInfoActivity.class);
            // In edit mode EditInfoActivity reads the entry from KEY_FAMILY and sends it back with
            // the same f_id, which the REQUEST_CODE_EDIT branch matches on.
            intent.putExtra(EditInfoActivity.KEY_TYPE, EditInfoActivity.TYPE_EDIT);
            intent.putExtra(EditInfoActivity.KEY_FAMILY, familyMessage);
            startActivityForResult(intent, REQUEST_CODE_EDIT);

            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FAMILYLIST_EDITOR_CK);
        }

        @Override
        public void addRelation(MemberFamily familyMessage) {
            Intent intent = new Intent(FamilyMessageActivity.this, SelectSubscribePersonActivity.class);
            // type_key 2, with the entry under Family_key, opens the same page for the relation
            // flow.
            intent.putExtra("type_key", 2);
            intent.putExtra("Family_key", familyMessage);
            startActivityForResult(intent, REQUEST_CODE_ADD_RELATION);


            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FAMILYLIST_ADD_RELATION_CK);
        }

        @Override
        public void delete(final long f_id) {
            // The delete event is logged on the tap, before the user confirms; cancelling or
            // touching outside only closes the dialog.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_FAMILYLIST_DELETE_CK);
            new MJDialogDefaultControl.Builder(FamilyMessageActivity.this)
                    .title("温馨提示")
                    .content("\n" + "删除后该亲友的服务也会停止哦" + "\n")
                    .negativeText("取消")
                    .canceledOnTouchOutside(true)
                    .positiveText("确定")
                    .onPositive(
                            new MJDialogDefaultControl.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                    // Row removal waits for deleteSuccess, so a failed request
                                    // leaves the row in place and only reaches deleteFail.
                                    presenter.deleteFamily(f_id);
                                }
                            })
                    .show();
        }
    };

    /**
     * 点击重试监听
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Utils.canClick()) {
                return;
            }
            // Repeats the same load request that onCreate starts.
            presenter.loadFamilyList();
        }
    };

}
