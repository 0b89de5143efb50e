/*
 * Drives the leaf data screen. requestData checks the area and the network, then asks the
 * fragment-scoped CnLeafViewModel to load. The result comes back through onChanged as ready, empty
 * or server error. checkFeedback separately decides whether to open the feedback dialog on its
 * own.
 */
package com.dradenix.redleaves.presenter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.redleaves.callback.RedLeavesCallback;
import com.dradenix.redleaves.control.RedLeavesFeedbackViewControl;
import com.dradenix.redleaves.data.CnLeafViewModel;
import com.dradenix.redleaves.data.LeafData;
import com.dradenix.redleaves.data.RedLeavesPreference;
import com.dradenix.redleaves.fragment.CnLeafFragment;
import com.dradenix.tool.DeviceTool;

public class RedLeavesPresenter extends MJPresenter<RedLeavesCallback> implements Observer<LeafData> {

    /**
     * 一次全部场景列表更新
     */
    public static final int UPDATE_TYPE_ALL_SCENE = 1;

    /**
     * 下一页
     */
    public static final int PAGE_TYPE_NEXT_PAGE = 1;

    /**
     * 默认每次请求多少条数据
     */
    public static final int PAGE_LENGTH = 20;

    private final CnLeafViewModel viewModel;


    /**
     * 构造器
     *
     * @param callback 回调
     */
    public RedLeavesPresenter(CnLeafFragment callback) {
        super(callback);
        // The view model is scoped to the fragment and observed with the fragment as lifecycle
        // owner, so onChanged runs only while the fragment's lifecycle allows delivery.
        viewModel = ViewModelProviders.of(callback).get(CnLeafViewModel.class);
        viewModel.getData().observe(callback,this);
    }



    /**
     * 检查是否自动弹出反馈框
     *
     */
    public void checkFeedback(Context context) {
        // Without a connection nothing is checked or shown.
        if(!DeviceTool.isConnected()) {
            return;
        }
        RedLeavesPreference preference = new RedLeavesPreference();
        final long lastFeedbackTime = preference.getLastFeedbackTime();
        final long lastAutoShowTime = preference.getLastFeedbackDialogAutoShowTime();
        final long currentTime = System.currentTimeMillis();
        // 604800000 ms is seven days. Example: feedback sent eight days ago with the dialog
        // auto-shown three days ago leaves cond2 false, so nothing is shown.
        final boolean cond1 = currentTime - lastFeedbackTime > 604800000L;
        final boolean cond2 = currentTime - lastAutoShowTime > 604800000L;
        // 条件一、反馈时间距离本次超过七天
        // 条件二、上次自动弹出距离本次超过七天
        if(cond1 && cond2) {
            RedLeavesFeedbackViewControl feedbackViewControl = new RedLeavesFeedbackViewControl(context);
            feedbackViewControl.createView();
            feedbackViewControl.fillData(feedbackViewControl.getData());
            feedbackViewControl.showFeedbackDialog();
        }
    }

    /**
     * 数据拉取
     *
     * @param cityInfo 城市快照 需要用到cityId
     */
    public void requestData(final AreaInfo cityInfo) {
        if (null == cityInfo) {
            mCallback.onDataEmpty();
            return;
        }
        // 联网的时候再去加载网络数据
        if(!DeviceTool.isConnected()) {
            mCallback.onNoNet();
            return;
        }

        // onLoading is called only after the area and network checks pass; the outcome arrives
        // later in onChanged.
        mCallback.onLoading();
        viewModel.requestData(cityInfo);
    }

    @Override
    public void onChanged(@Nullable LeafData leafData) {
        // A null value or a failed load counts as a server error; a successful load with no
        // payload is treated as empty.
        if(leafData != null && !leafData.isFailure()) {
            if(leafData.getLeafData() == null) {
                // 则判定为数据为空
                mCallback.onDataEmpty();
                return;
            }
            mCallback.onDataReady(leafData);
        } else {
            mCallback.onServerError();
        }
    }
}
