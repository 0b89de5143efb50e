/*
 * Pages through one tab's orders: reload resets to page 1 and shows the loading view, loadPage
 * fetches PAGE_SIZE orders for the tab's server status, and the scroll listener calls loadPage
 * again near the end of the list. mLoading blocks overlapping requests and mHasMore stops paging
 * once a page comes back short. Deletions, whether confirmed here or reported by the detail
 * screen, go through the host OrderListActivity when there is one, otherwise only to this list.
 * The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.dradenix.postcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJFragment;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.postcard.DeleteOrderRequest;
import com.dradenix.http.postcard.GetOrderListRequest;
import com.dradenix.http.postcard.entity.Order;
import com.dradenix.http.postcard.entity.OrderListResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.OrderListAdapter;
import com.dradenix.postcard.domian.OrderDisabledEvent;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 我的明信片订单中的一页。{@link #getType()} 是页签序号：0 全部、1 待付款、2 待发货、3 已发货、4 已取消，
 * 请求时换成服务端订单状态（见 {@link #orderStatusOf(int)}）。分页加载，滑到底自动加载下一页。
 * <ul>
 * <li>点订单：进订单详情；详情里删除订单后，所有页签同步删掉它；</li>
 * <li>待付款订单的按钮去详情页付款（付款只在详情页进行），已取消/已发货订单的按钮删除订单（先确认）；</li>
 * <li>未登录时提示登录，登录成功（{@link #loginSuccess}）后重新加载。</li>
 * </ul>
 */
public class OrderListFragment extends MJFragment implements OrderListAdapter.OnUserHandleListener {

    public static final String KEY_TYPE = "key_type";
    /** 全部订单在请求里的状态值 */
    public static final int ORDER_STATUS_ALL = -1;
    /**
     * Also the test for more pages: a full page of 10 means more may follow, 7 means this was the
     * last.
     */
    static final int PAGE_SIZE = 10;
    /**
     * Matched in onActivityResult to recognise the detail screen's reply.
     */
    private static final int REQUEST_ORDER_DETAIL = 200;

    private int mType;
    /**
     * Next page to fetch, 1-based, advanced only when a page brings orders.
     */
    private int mPageNo = 1;
    /**
     * True from sending a page request until its callback runs.
     */
    private boolean mLoading;
    private boolean mHasMore = true;
    private MJMultipleStatusLayout mStatusLayout;
    private OrderListAdapter mAdapter;

    public static OrderListFragment newInstance(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 页签序号对应的服务端订单状态：待付款 0、待发货 1、已取消 2、已发货 3，全部为 {@link #ORDER_STATUS_ALL}
     */
    public static int orderStatusOf(int type) {
        // Tabs and server statuses are not in the same order: tab 3 (shipped) maps to 3 but tab 4
        // (cancelled) maps to 2; tab 0 and any unknown number ask for all orders.
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 3;
            case 4:
                return 2;
            default:
                return ORDER_STATUS_ALL;
        }
    }

    /**
     * 订单按钮是否为删除（已取消、已发货）；待付款为去付款
     */
    static boolean isDeleteButton(Order order) {
        // Statuses 2 and 3 are cancelled and shipped as in orderStatusOf; any other status, or a
        // null order, gives the pay button.
        return order != null && (order.order_status == 2 || order.order_status == 3);
    }

    public int getType() {
        return mType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to tab 0, all orders.
        mType = getArguments() == null ? 0 : getArguments().getInt(KEY_TYPE, 0);
        // Registered here rather than with the view, so a login event can arrive before or after
        // the view exists; reload ignores it when there is no view.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mjpostcard_fragment_order_list, container, false);
        mStatusLayout = view.findViewById(R.id.status_layout);
        RecyclerView recyclerView = view.findViewById(R.id.rv_order_list);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        mAdapter = new OrderListAdapter(getContext());
        mAdapter.setLoadCompleteResId(R.string.mj_postcard_order_load_complete);
        mAdapter.setLoadServerFailResId(R.string.mj_postcard_server_error);
        mAdapter.setOnUserHandleListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Fires while scrolling down once the last visible position is within the last two
                // adapter positions: with 11 positions, at position 9.
                if (dy > 0 && !mLoading && mHasMore && manager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2) {
                    loadPage(false);
                }
            }
        });
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        // Loads the first page each time the view is created.
        reload();
        return view;
    }

    private void reload() {
        // No view yet, so nothing to show or fill.
        if (mStatusLayout == null) {
            return;
        }
        // A logged-out user sees a login prompt and no request is sent; loginSuccess reloads after
        // login.
        if (!AccountProvider.getInstance().isLogin()) {
            mStatusLayout.showStatusView(R.drawable.need_login_icon, getString(R.string.mj_postcard_order_need_login), "",
                    getString(R.string.login_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountProvider.getInstance().openLoginActivity(v.getContext());
                        }
                    });
            return;
        }
        // Paging restarts from page 1 and allows more pages before the first request.
        mPageNo = 1;
        mHasMore = true;
        mStatusLayout.showLoadingView();
        loadPage(true);
    }

    private void loadPage(final boolean first) {
        // A call made while a request is in flight is dropped.
        if (mLoading) {
            return;
        }
        // Offline, the first page shows the full-screen no-network view while a later page only
        // sets footer status 3, the same code used when a later page fails.
        if (!DeviceTool.isConnected()) {
            if (first) {
                mStatusLayout.showNoNetworkView();
            } else {
                mAdapter.refreshFooterStatus(3);
            }
            return;
        }
        mLoading = true;
        new GetOrderListRequest(orderStatusOf(mType), mPageNo, PAGE_SIZE).execute(new MJHttpCallback<OrderListResult>() {
            @Override
            protected void onSuccess(OrderListResult result) {
                // Cleared before the isAdded check, so a detached fragment is not left marked as
                // loading.
                mLoading = false;
                if (!isAdded()) {
                    return;
                }
                List<Order> orders = result == null ? null : result.order_list;
                if (first) {
                    // Old rows are cleared only when the first page's response arrives.
                    mAdapter.clear();
                }
                // 10 orders leave paging open; 4 orders or a null list end it.
                mHasMore = orders != null && orders.size() >= PAGE_SIZE;
                if (orders != null && !orders.isEmpty()) {
                    // The page number moves on only when orders came back, so an empty reply does
                    // not skip a page.
                    mPageNo++;
                    mAdapter.addData(orders, mHasMore);
                } else if (!first) {
                    // A later page with no orders sets footer status 4.
                    mAdapter.refreshFooterStatus(4);
                }
                // Chosen from the adapter's total, so an empty first page shows the empty view and
                // any later page keeps the content view.
                if (mAdapter.getSize() == 0) {
                    mStatusLayout.showEmptyView(R.string.mj_postcard_order_empty);
                } else {
                    mStatusLayout.showContentView();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mLoading = false;
                if (!isAdded()) {
                    return;
                }
                if (first) {
                    // A failed first page shows the full-screen error, whose retry calls reload; a
                    // later page only marks the footer.
                    mStatusLayout.showServerErrorView();
                } else {
                    mAdapter.refreshFooterStatus(3);
                }
            }
        });
    }

    public void deleteOrder(String orderNo) {
        // Ignored before the view exists or for a null order number.
        if (mAdapter != null && orderNo != null) {
            mAdapter.deleteOrder(orderNo);
            showEmptyIfNeeded();
        }
    }

    public void deleteOrder(Order order) {
        if (mAdapter != null && order != null) {
            mAdapter.deleteOrder(order);
            showEmptyIfNeeded();
        }
    }

    private void showEmptyIfNeeded() {
        // Only switches to the empty view once the last order is gone; it never switches back to
        // content.
        if (mStatusLayout != null && mAdapter.getSize() == 0) {
            mStatusLayout.showEmptyView(R.string.mj_postcard_order_empty);
        }
    }

    /**
     * 订单在详情页被关闭（超时未付）：该订单的付款按钮置灰
     */
    public void orderDisableRefresh(OrderDisabledEvent event) {
        // Ignored before the view exists or when the event has no order number.
        if (mAdapter != null && event != null && event.mOrderNo != null) {
            mAdapter.orderDisableRefresh(event.mOrderNo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // Restarts from page 1, or shows nothing if the view is not created yet.
        reload();
    }

    @Override
    public void onButtonClicked(final Order order) {
        if (order == null) {
            return;
        }
        // Any non-delete button, such as pending payment, opens the detail screen where payment
        // happens.
        if (!isDeleteButton(order)) {
            openDetail(order);
            return;
        }
        new MJDialogDefaultControl.Builder(requireContext())
                .content(R.string.mj_postcard_sure_to_delete_order)
                .negativeText(R.string.mj_postcard_cancel)
                .positiveText(R.string.mj_postcard_delete_order)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // The delete request is sent only after the user confirms.
                        requestDelete(order);
                    }
                })
                .show();
    }

    private void requestDelete(final Order order) {
        new DeleteOrderRequest(order.order_no).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc data) {
                // A response that arrives but is not OK() counts as a failure.
                if (data != null && data.OK()) {
                    ToastTool.showToast(R.string.mj_postcard_delete_order_success);
                    Activity activity = getActivity();
                    // Hosted in OrderListActivity, the removal goes through its pager adapter;
                    // otherwise only this list drops the order.
                    if (activity instanceof OrderListActivity) {
                        ((OrderListActivity) activity).deleteOrder(order);
                    } else {
                        deleteOrder(order);
                    }
                } else {
                    ToastTool.showToast(R.string.mj_postcard_delete_order_fail);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // The failure toast is chosen by connectivity at the moment of failure.
                int tip = DeviceTool.isConnected() ? R.string.mj_postcard_delete_order_fail : R.string.network_connect_fail;
                ToastTool.showToast(tip);
            }
        });
    }

    @Override
    public void onItemClicked(Order order) {
        openDetail(order);
    }

    private void openDetail(Order order) {
        if (order == null) {
            return;
        }
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        intent.putExtra(OrderDetailActivity.ORDER_NO_KEY, order.order_no);
        // Started for a result so the detail screen can report a deletion back.
        startActivityForResult(intent, REQUEST_ORDER_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's deletion result code with data counts; a missing order number
        // reaches this fragment's deleteOrder, which ignores null.
        if (requestCode == REQUEST_ORDER_DETAIL && resultCode == OrderDetailActivity.ORDER_DETAIL_RESULTCODE && data != null) {
            String orderNo = data.getStringExtra(OrderDetailActivity.ORDER_NO_KEY);
            Activity activity = getActivity();
            if (activity instanceof OrderListActivity) {
                ((OrderListActivity) activity).deleteOrder(orderNo);
            } else {
                deleteOrder(orderNo);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate, so a destroyed fragment gets no more login
        // events.
        EventBus.getDefault().unregister(this);
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }
}
