/*
 * Puts the subscription list behind login and membership checks, then loads and shows it. onCreate
 * reads the source and calls checkRightAndLoad, which either shows a prompt whose button opens
 * login or the membership order page, or calls loadList. loadList checks the network, shows
 * loading and requests the list, and bindList puts a successful result into the adapter.
 * onActivityResult reruns the checks or only the load, depending on which page returned. onDestroy
 * compares the star subscription in the last loaded list with the first one seen.
 */
package com.dradenix.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.http.msc.entity.MemberSubList;
import com.dradenix.http.msc.subscribe.MemberSubListRequest;
import com.dradenix.member.adapter.SubListAdapter;
import com.dradenix.member.event.VipSubscribeEvent;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;

import org.greenrobot.eventbus.EventBus;

/**
 * 会员订阅列表（路由 member/sublist，入参 source = 来源的 {@link MemberUtils.SubType} 序号，该类型排在最前）。
 * <p>
 * 订阅推送是会员权益：未登录先登录，非会员只给开通会员的入口，不加载开关列表。
 * 从单项订阅设置页（{@link SubSettingActivity}）返回后重新拉取列表；
 * 离开时若观星订阅状态有变化，发出 {@link VipSubscribeEvent} 通知观星卡片。
 */
public class MemberSubListActivity extends MJActivity {

    public static final String KEY_SOURCE = MemberUtils.KEY_SOURCE_ID;
    /**
     * Request code for the login page, matched in onActivityResult alongside the membership codes.
     */
    private static final int REQUEST_LOGIN = 3127;

    private MJMultipleStatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private SubListAdapter mAdapter;
    private MemberSubList mSubList;
    /**
     * Defaults to 0 when the intent or the extra is missing.
     */
    private int mSource;
    /** 首次加载时观星订阅是否开启；null 表示还没有数据 */
    private Boolean mInitialStarSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_sub_list);
        mSource = getIntent() == null ? 0 : getIntent().getIntExtra(KEY_SOURCE, 0);
        mStatusLayout = findViewById(R.id.status_layout);
        mRecyclerView = findViewById(R.id.rv_sub_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        checkRightAndLoad();
    }

    private void checkRightAndLoad() {
        AccountProvider provider = AccountProvider.getInstance();
        // Login is checked before membership, so a logged-out user sees only the login prompt.
        // Both prompt branches return without loading anything.
        if (!provider.isLogin()) {
            mStatusLayout.showStatusView(R.drawable.need_login_icon, getString(R.string.sub_list_need_login), "",
                    getString(R.string.login_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The result comes back to onActivityResult as REQUEST_LOGIN, which
                            // reruns this whole check.
                            AccountProvider.getInstance().openLoginActivityForResult(MemberSubListActivity.this, REQUEST_LOGIN);
                        }
                    });
            return;
        }
        if (!provider.getIsVip()) {
            mStatusLayout.showStatusView(R.drawable.need_login_icon, getString(R.string.sub_list_need_member), "",
                    getString(R.string.sub_list_open_member), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The result comes back as REQUEST_CODE_VIP, which also reruns this
                            // check.
                            MemberUtils.startMemberOrderActivityForResult(MemberSubListActivity.this,
                                    MemberUtils.SUBSETTING, MemberUtils.REQUEST_CODE_VIP);
                        }
                    });
            return;
        }
        loadList();
    }

    private void loadList() {
        // When offline, no request is sent; the view's retry button calls loadList again.
        if (!DeviceTool.isConnected()) {
            mStatusLayout.showNoNetworkView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadList();
                }
            });
            return;
        }
        mStatusLayout.showLoadingView();
        new MemberSubListRequest().execute(new MJHttpCallback<MemberSubList>() {
            @Override
            protected void onSuccess(MemberSubList result) {
                // Responses that arrive after the page has started finishing are dropped, so a
                // closing activity's views are not touched.
                if (isFinishing()) {
                    return;
                }
                bindList(result);
            }

            @Override
            protected void onFailed(MJException e) {
                if (isFinishing()) {
                    return;
                }
                // Any request failure shows the server-error view with the same retry.
                mStatusLayout.showServerErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadList();
                    }
                });
            }
        });
    }

    private void bindList(MemberSubList result) {
        mSubList = result;
        // Only the first successful load sets the baseline. Reloads after a settings page replace
        // mSubList but leave this value alone.
        if (mInitialStarSub == null) {
            mInitialStarSub = isStarSubscribed(result);
        }
        // The adapter is created once; later loads refresh it in place with the same source.
        if (mAdapter == null) {
            mAdapter = new SubListAdapter(this, result, mSource);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.updateList(result, mSource);
        }
        mStatusLayout.showContentView();
    }

    static boolean isStarSubscribed(MemberSubList list) {
        // Subscribed means status 1; a null list or a missing entry counts as not subscribed.
        return list != null && list.mstarryRes != null && list.mstarryRes.status == 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login or a membership purchase, the whole check runs again. The result code is not
        // read, so a cancelled login shows the login prompt again.
        if (requestCode == REQUEST_LOGIN || requestCode == MemberUtils.REQUEST_CODE_VIP) {
            checkRightAndLoad();
        } else if (requestCode == MemberUtils.REQUEST_CODE_SUBSETTING) {
            // Back from a single item's settings, rights are not rechecked; only the list is
            // fetched again.
            loadList();
        }
    }

    @Override
    protected void onDestroy() {
        // Nothing is posted unless a list was loaded at least once.
        if (mInitialStarSub != null && mSubList != null) {
            boolean now = isStarSubscribed(mSubList);
            // For example, if star subscription was on at the first load and off in the last
            // loaded list, the event is posted with false. If the state is unchanged, nothing is
            // posted.
            if (now != mInitialStarSub) {
                EventBus.getDefault().post(new VipSubscribeEvent(MemberUtils.SubType.TYPE_STAR_GAZE.toString(), now));
            }
        }
        super.onDestroy();
    }
}
