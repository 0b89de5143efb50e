/*
 * Grid tab listing the official avatars. onCreateView builds the views, wires the listeners and
 * then runs initData, which creates the adapter and registers a load listener with
 * AssistShopManager. On success that listener inserts the ad suit avatar, runs parseResult and
 * refills mAvsDatas. Scroll callbacks adjust the activity's DragTopLayout touch mode while this
 * tab, position 0, is showing. Events from other screens copy status and progress onto matching
 * items.
 */
package com.dradenix.mjweather.assshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.activity.AssistShopManager;
import com.dradenix.mjweather.assshop.data.enumdata.ITEM_TYPE;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.assshop.view.DragTopLayout;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.tool.DeviceTool;

import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvatarMoFragment extends AssistBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private MJMultipleStatusLayout statusLayout;
    private PullToFreshContainer refreshContainer;

    private AssistShopActivity activity;
    /**
     * Last DragTopLayout state seen while this tab drove touch mode; onScroll compares against it
     * while isChange is set.
     */
    public DragTopLayout.PanelState panelState = DragTopLayout.PanelState.EXPANDED;

    public GridView mGvMo;

    private void initView(View view) {
        statusLayout = view.findViewById(R.id.msl_avatar_shop);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mGvMo = (GridView) view.findViewById(R.id.gv_voice_shop);
        refreshContainer = (PullToFreshContainer) view.findViewById(R.id.ptfc_voice_shop);
        refreshContainer.setShowHeaderText(false);
    }

    private void initEvent() {
        mGvMo.setOnItemClickListener(this);
        mGvMo.setOnScrollListener(this);
        refreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                // A pull completes at once; no data is requested from here.
                refreshContainer.onComplete();
            }

            @Override
            public void onRefreshComplete() {

            }
        });
    }

    /**
     * Must run after initView, because it binds the adapter to mGvMo.
     */
    private void initData() {
        activity = (AssistShopActivity) getActivity();
        getAdapter(ITEM_TYPE.OFFIC_AVATAR);
        mGvMo.setAdapter(mAdapter);

        AssistShopManager.getInstance().setAvatarMoListener(new AssistShopManager.IAvatarMoListener() {
            @Override
            public void onLoadFail(ERROR_CODE code) {
                mGvMo.setVisibility(View.GONE);
                statusLayout.showErrorView();
            }

            @Override
            public void onLoadSuccess(List<AvatarInfo> response) {
                // An empty or null response leaves the current list and status view untouched.
                if (response == null || response.isEmpty()) {
                    return;
                }
                mGvMo.setVisibility(View.VISIBLE);
                mAvsDatas.clear();
                // Only this tab merges in the ad suit avatar before parsing.
                List<AvatarInfo> temp = addAdSuitInfo(response);
                List<AvatarInfo> parseresult = parseResult(temp);
                mAvsDatas.addAll(parseresult);
                mAdapter.notifyDataSetChanged();
                statusLayout.showContentView();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Download button taps are handled by the base; reload only issues a new request when a
        // network connection exists.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_reload) {
            if (!DeviceTool.isConnected()) {
                return;
            }
            AssistShopManager.getInstance().requestAvatarAssist();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_avatar_shop_mo, container, false);
        initView(view);
        initEvent();
        initData();
        return view;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != this.mAvsDatas && !this.mAvsDatas.isEmpty() && position < this.mAvsDatas.size()) {
            AvatarInfo avatarInfo = this.mAvsDatas.get(position);
            setItemClick(avatarInfo);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // flag is true when the grid sits at its top, so the drag layout can take over touches.
        boolean flag = isAdapterViewAttach(view);
        if (null != activity) {
            DragTopLayout mDragLayout = activity.mDragLayout;
            // Normally, while this tab is active, dragging is allowed only at the top, and the
            // panel state is remembered.
            if (!isChange) {
                if (activity.mPosition == 0) {
                    mDragLayout.setTouchMode(flag);
                    panelState = mDragLayout.getState();
                }
            } else if (panelState == mDragLayout.getState() && flag) {
                if (activity.mPosition == 0) {
                    isChange = false;
                    mDragLayout.setTouchMode(flag);
                    panelState = mDragLayout.getState();
                }
            } else {
                // Until then, the drag layout stays touchable.
                mDragLayout.setTouchMode(true);
            }
        }
    }

    /**
     * 下载状态发生改变
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChangedEvent(AvatarStateChangedEvent event) {
        if (mAdapter == null)
            return;
        if (event == null) {
            return;
        }
        // Own events are skipped because the base class already updated the same item and
        // refreshed this adapter.
        if (event.mFrom == AvatarStateChangedEvent.EVENT_FROM_MO) {
            //小助手自已的列表里面状态的改变，应由自己来处理,不接收这个事件
            return;
        }
        if (mAvsDatas != null && !mAvsDatas.isEmpty()) {
            if (event.mAvsData != null) {
                for (AvatarInfo voiceInfo : mAvsDatas) {
                    // Items are matched by id, and only the first match is updated.
                    if (voiceInfo.id == event.mAvsData.id) {
                        voiceInfo.status = event.mAvsData.status;
                        voiceInfo.progress = event.mAvsData.progress;
                        break;
                    }
                }
            }
        }
        // Refreshes even when no item matched.
        mAdapter.notifyDataSetChanged();
    }


}
