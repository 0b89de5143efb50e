/*
 * Shows a horizontal row of store goods and opens a mall page on tap. A tap requests a login URL
 * through DuibaRequest and, if one comes back, jumps to it. One presenter-level click listener
 * serves both the "more" label and the product items: "more" passes an empty goods id, and an item
 * passes the String stored in its R.id.id_tag. A LoadingViewDelegate created in the constructor is
 * shown while a request runs and is hidden on both success and failure.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.http.credit.DuibaRequest;
import com.dradenix.http.cs.entity.DuibaURLResp;
import com.dradenix.http.member.entity.MemberGoods;
import com.dradenix.member.R;
import com.dradenix.newmember.home.ui.MemberProductItemDecoration;
import com.dradenix.newmember.home.ui.MemberStoreProductAdapter;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import java.util.List;

public class HomeMemberStorePresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MemberGoods>> {
    private LoadingViewDelegate loadingDelegate;

    public HomeMemberStorePresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
        // A single loading delegate per presenter is shared by every tap.
        loadingDelegate = new LoadingViewDelegate(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        HomeMemberStoreViewHolder viewHolder = (HomeMemberStoreViewHolder) holder;
        viewHolder.bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeMemberStoreViewHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_store, null));
    }

    private class HomeMemberStoreViewHolder extends RecyclerView.ViewHolder {

        private View moreView;
        private RecyclerView productList;
        private MemberStoreProductAdapter productAdapter;

        public HomeMemberStoreViewHolder(@NonNull View itemView) {
            super(itemView);

            moreView = itemView.findViewById(R.id.tv_more);
            productList = (RecyclerView) itemView.findViewById(R.id.rv_product);
            productList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            productList.addItemDecoration(new MemberProductItemDecoration());
            productAdapter = new MemberStoreProductAdapter(mContext);
            productList.setAdapter(productAdapter);

            moreView.setOnClickListener(clickListener);
            // The adapter gets the same listener, and the click path casts its R.id.id_tag to
            // String, so the adapter's item views must carry a String goods id there.
            productAdapter.setOnClickListener(clickListener);
        }

        private boolean hasReported = false;

        public void bind() {
            // mData is handed to addData on every bind, followed by a full redraw.
            productAdapter.addData(mData);
            productAdapter.notifyDataSetChanged();
            // The mall show event for source 30 is sent at most once per holder.
            if (!hasReported && 30 == mSource) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_MALL_SW);
                hasReported = true;
            }
        }
    }

    private void jumpToDuiba(String goodsId) {
        // Connectivity is checked before the loading state is shown, so an offline tap only shows
        // a toast and starts no request.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }

        loadingDelegate.showLoading(DeviceTool.getStringById(R.string.loading));
        new DuibaRequest(4, goodsId).execute(new MJSimpleCallback<DuibaURLResp>() {
            @Override
            protected void onSuccess(DuibaURLResp duibaURLResp) {
                loadingDelegate.hideLoading();
                // A success response without a login URL is reported as a server error.
                if (!TextUtils.isEmpty(duibaURLResp.freelogin_url)) {
                    EventJumpTool.processJump(1, 1, duibaURLResp.freelogin_url);
                } else {
                    ToastTool.showToast(R.string.server_error);
                }
            }

            @Override
            protected void onFailed(int errCode, @NonNull String errorMsg) {
                loadingDelegate.hideLoading();
                // On failure, connectivity is checked again to choose between the network message
                // and the server-error message.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_connect_fail);
                } else {
                    ToastTool.showToast(R.string.server_error);
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Utils.canClick()) {
                return;
            }
            if (R.id.tv_more == v.getId()) {
                // The "more" label requests the mall entry with an empty goods id.
                jumpToDuiba("");
                if (30 == mSource) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_MALL_MORE);
                }
            } else {
                // Any view other than tv_more is treated as a product item carrying its goods id
                // as a String tag.
                String credit = (String) v.getTag(R.id.id_tag);
                jumpToDuiba(credit);
                if (30 == mSource) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_MALL_CK, credit);
                }
            }
        }
    };
}
