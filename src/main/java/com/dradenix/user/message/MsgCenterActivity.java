/*
 * Builds the title bar, list and ad view in code and leaves the data work to
 * MessageCenterPresenter, which answers through NewMessageCallBack; rows answer through
 * MsgCell.MsgCellCallBack. onResume asks the presenter for new messages, and fillMsgToList
 * replaces the adapter's contents with the cells it receives. A successful clear-all triggers the
 * same reload. The ad is loaded once at creation and again on VIP or ad-free login events, which
 * arrive on the main thread because useEventBus returns true.
 */
package com.dradenix.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.base.MJActivity;
import com.dradenix.mjad.common.view.MessageBottomAdView;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.user.R;
import com.dradenix.user.message.cell.MsgCell;
import com.dradenix.user.message.presenter.MessageCenterPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Message center: one row per message category with its newest message, a clear-all action and a
 * banner ad at the bottom. A row opens {@link MsgDetailActivity} for its category. The list is
 * loaded again whenever the screen comes back.
 */
public class MsgCenterActivity extends MJActivity implements MessageCenterPresenter.NewMessageCallBack, MsgCell.MsgCellCallBack {
    /**
     * Created in onCreate after the views; used by the clear-all action, onResume and
     * cleanAllMsgSuccess.
     */
    private MessageCenterPresenter mPresenter;
    private CustomRecyclerAdapter mAdapter;
    private MessageBottomAdView mAdView;
    private MJTitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new MJTitleBar(this);
        mTitleBar.setTitleText(R.string.msg_center_title);
        mTitleBar.addAction(new MJTitleBar.ActionText(R.string.clear_all) {
            @Override
            public void performAction(View view) {
                // The list is refreshed only after the presenter reports success through
                // cleanAllMsgSuccess.
                mPresenter.cleanAllMsg();
            }
        });
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CustomRecyclerAdapter();
        recyclerView.setAdapter(mAdapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mAdView = new MessageBottomAdView(this);
        // Starts GONE; this class does not change its visibility afterwards.
        mAdView.setVisibility(View.GONE);
        root.addView(mAdView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        mPresenter = new MessageCenterPresenter(this);
        loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on each return to this screen, so the rows are reloaded every
        // time.
        mPresenter.loadNewMessage();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * The ad sits below the list, so its offset is the title bar's height.
     */
    private void loadAd() {
        mAdView.loadPositionData(mTitleBar.getHeight());
    }

    @Override
    public void loadOnComplete(boolean isSuccess) {
    }

    @Override
    public void fillMsgToList(ArrayList<Cell> msgCells) {
        // Clearing before adding makes each load replace the rows rather than append to them.
        mAdapter.clear();
        mAdapter.addAll(msgCells);
    }

    @Override
    public void cleanAllMsgSuccess() {
        mPresenter.loadNewMessage();
    }

    /**
     * Live view rows open the tab of their newest message: 1 comment, 2 praise, 3 mention.
     */
    @Override
    public void startToActivity(NewMessage msgData) {
        Intent intent = new Intent(this, MsgDetailActivity.class);
        intent.putExtra(MsgDetailActivity.MSG_TYPE, msgData.messageType);
        // Only category 3 carries a tab extra; other categories get 0 from MsgDetailActivity's
        // default. cagegroy_type 1 gives tab 1, 3 gives tab 2, and any other value gives tab 0, so
        // a newest message with cagegroy_type 3 opens tab 2.
        if (msgData.messageType == 3) {
            int tab = 0;
            if (msgData.cagegroy_type == 1) {
                tab = 1;
            } else if (msgData.cagegroy_type == 3) {
                tab = 2;
            }
            intent.putExtra(MsgDetailActivity.TYPE_COMMENT, tab);
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        loadAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
        loadAd();
    }
}
