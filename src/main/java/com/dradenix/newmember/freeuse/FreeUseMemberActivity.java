/*
 * Shows a free-trial membership page and lets a user claim the trial. On creation it logs the page
 * view with the "source" extra, then fetches promotion info whose title, button text and picture
 * list fill the title bar, apply button and a list of full-width images. Tapping the apply button
 * depends on account state: a logged-out user is sent to login, an existing VIP gets a toast, and
 * anyone else triggers the claim request. A successful claim refreshes the stored user profile on
 * a pool thread, opens the member home and closes this page. The status layout moves from loading
 * to content, error or no-network around the info request, and its retry runs the fetch again.
 */
package com.dradenix.newmember.freeuse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.base.MJActivity;
import com.dradenix.http.member.MoJiMemberFreeUseInfoRequest;
import com.dradenix.http.member.MoJiMemberFreeUseRequest;
import com.dradenix.http.member.entity.MemberFreeUseInfo;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.MJPools;
import com.squareup.picasso.Picasso;

import java.util.List;

@Router(path = "member/freeuse")
public class FreeUseMemberActivity extends MJActivity implements View.OnClickListener {
    private MJMultipleStatusLayout statusLayout;
    private MJTitleBar titleBar;
    private ListView listView;
    private MyAdapter adapter;
    private TextView applyButton;

    /**
     * Blocks overlapping claim requests. It is set before the request and cleared in both
     * callbacks, so a new tap is accepted only after the previous request has finished.
     */
    private boolean requesting = false;

    private void requestFreeUse() {
        if (requesting) {
            return;
        }
        requesting = true;
        // The trial-claim click event uses the values "0" (login needed), "1" (claimed), "2"
        // (already VIP) and "3" (only for failure code 22).
        new MoJiMemberFreeUseRequest().execute(new MJSimpleCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(int code, @NonNull String desc) {
                requesting = false;
                ToastTool.showToast(desc);
                if (code == 22) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TRIAL_RECEIVE_CK, "3");
                }
            }

            @Override
            protected void onSuccess(MJBaseRespRc result) {
                requesting = false;
                // The refresh runs on a background pool, so finish() below does not wait for it.
                refreshUserInfo();
                MemberUtils.startMemberHomeActivity(FreeUseMemberActivity.this, 36);
                ToastTool.showToast(R.string.free_use_success);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TRIAL_RECEIVE_CK, "1");
                finish();
            }
        });
    }

    /**
     * Fetches the profile synchronously with the stored access token, on a pool thread to stay off
     * the main thread. It converts the result and saves it to the local user database. A null
     * response leaves the stored record untouched.
     */
    private void refreshUserInfo() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                UserInfoEntity userInfoEntity = new GetInfoRequest(1, "", new ProcessPrefer().getAccessToken()).executeSync();
                if (userInfoEntity != null) {
                    UserInfo result = AccountUtils.warpUserInfoForDB(userInfoEntity);
                    UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(result);
                }
            }
        });
    }

    private void initArgs() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // With no extra, the event reports "-1" as the source.
        int source = intent.getIntExtra("source", -1);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TRIAL_PAGE_SW, source + "");
    }

    private void initData() {
        // Also runs on retry and onNewIntent, so the loading view covers every refetch.
        statusLayout.showLoadingView();
        new MoJiMemberFreeUseInfoRequest().execute(new MJSimpleCallback<MemberFreeUseInfo>() {
            @Override
            protected void onSuccess(MemberFreeUseInfo result) {
                // An empty title keeps whatever the title bar already shows.
                if (!TextUtils.isEmpty(result.top_title)) {
                    titleBar.setTitleText(result.top_title);
                }
                // With no button text the button is hidden, so the claim flow cannot start from
                // this page.
                if (!TextUtils.isEmpty(result.bottom_button)) {
                    applyButton.setText(result.bottom_button);
                    applyButton.setVisibility(View.VISIBLE);
                } else {
                    applyButton.setVisibility(View.GONE);
                }
                // picture_list may be null, and getCount then reports zero rows.
                adapter.setPictures(result.picture_list);
                adapter.notifyDataSetChanged();

                statusLayout.showContentView();
            }

            @Override
            protected void onFailed(int code, @NonNull String desc) {
                ToastTool.showToast(desc);
                // Uses connectivity to choose the failure view, so offline users see the
                // no-network state instead of a generic error.
                if (DeviceTool.isConnected()) {
                    statusLayout.showErrorView();
                } else {
                    statusLayout.showNoNetworkView();
                }
            }
        });
    }

    private void initEvent() {
        applyButton.setOnClickListener(this);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    private void initView() {
        // initEvent and initData use these fields, so onCreate must call initView before them.
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        listView = (ListView) findViewById(R.id.lv_imageview);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        applyButton = (TextView) findViewById(R.id.tv_apply);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        if (v.getId() == R.id.tv_apply) {
            if (AccountProvider.getInstance().isLogin()) {
                UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
                if (userInfo.isVip()) {
                    ToastTool.showToast(R.string.already_receive_vip);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TRIAL_RECEIVE_CK, "2");
                } else {
                    requestFreeUse();
                }
            } else {
                AccountProvider.getInstance().openLoginActivity(v.getContext());
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TRIAL_RECEIVE_CK, "0");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_free_use);
        initArgs();
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    /**
     * Each row is one promotion picture, stretched to the screen width.
     */
    private class MyAdapter extends BaseAdapter {
        private List<MemberFreeUseInfo.PromotionPicture> pictures;

        private void loadPicture(MemberFreeUseInfo.PromotionPicture picture, ImageView imageView) {
            // RGB_565 uses two bytes per pixel instead of four, and fit() waits for the view's
            // laid-out size before cropping to it.
            Picasso.get().load(picture.url).config(Bitmap.Config.RGB_565).centerCrop().fit().into(imageView);
        }

        public void setPictures(List<MemberFreeUseInfo.PromotionPicture> pictures) {
            this.pictures = pictures;
        }


        @Override
        public int getCount() {
            // A null list, before the first fetch or from a response without pictures, counts as
            // empty.
            return pictures == null ? 0 : pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh ImageView is created for every row instead of reusing convertView.
            convertView = new ImageView(parent.getContext());
            MemberFreeUseInfo.PromotionPicture item = pictures.get(position);
            int width = DeviceTool.getScreenWidth();
            int height = width;
            // Keeps the picture's aspect ratio: screen 1080 and picture 750x500 give 500*1080/750
            // = 720. A zero width falls back to a square row.
            if (item.width != 0) {
                height = item.height * width / item.width;
            }
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            loadPicture(item, (ImageView) convertView);
            return convertView;
        }
    }
}
