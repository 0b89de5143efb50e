/*
 * Builds the five order fragments once in onCreate, hands them to the pager adapter and ties the
 * tab indicator to the pager. Fragments send deletions back through deleteOrder so the pager
 * adapter applies them, and the EventBus subscriptions, switched on by useEventBus, drive closing,
 * refreshing and the feedback link.
 */
package com.dradenix.postcard.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.base.MJActivity;
import com.dradenix.http.postcard.entity.Order;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.OrderPagerAdapter;
import com.dradenix.postcard.domian.CloseOrderListEvent;
import com.dradenix.postcard.domian.OrderDisabledEvent;
import com.dradenix.postcard.domian.OrderQuestionEvent;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.recyclerviewpager.ViewPageIndicator;
import com.dradenix.router.MJRouter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的明信片订单（路由 postcard/orderlist）：全部/待付款/待发货/已发货/已取消五个页签（{@link OrderListFragment}）。
 * 入参 {@link #KEY_POSITION}：初始页签（下单后为 1 待付款）。
 * 订单详情引导去别处时（{@link CloseOrderListEvent}）关闭本页；订单被关闭（{@link OrderDisabledEvent}）时刷新全部与待付款页签；
 * 收到问题反馈地址（{@link OrderQuestionEvent}）时显示“问题反馈”入口。
 */
public class OrderListActivity extends MJActivity implements View.OnClickListener {

    public static final String KEY_POSITION = "key_position";
    /**
     * Tab count, which must match the tab numbers 0..4 that OrderListFragment.orderStatusOf maps.
     */
    static final int TAB_COUNT = 5;

    private OrderPagerAdapter mPagerAdapter;
    private View mQuestionView;
    private String mQuestionUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_order_list);
        RecyclerViewPager viewPager = findViewById(R.id.viewpager);
        ViewPageIndicator indicator = findViewById(R.id.indicator);
        mQuestionView = findViewById(R.id.tv_order_question);
        if (mQuestionView != null) {
            // Stays hidden until an event brings a feedback URL.
            mQuestionView.setVisibility(View.GONE);
            mQuestionView.setOnClickListener(this);
        }
        mPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        List<OrderListFragment> fragments = new ArrayList<>();
        for (int i = 0; i < TAB_COUNT; i++) {
            fragments.add(OrderListFragment.newInstance(i));
        }
        viewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.refreshData(fragments);
        indicator.setTextColor(0XFF999999, 0XFF323232);
        indicator.setControlColor(0, 0XFF4A90E2);
        indicator.setViewPager(viewPager);
        indicator.notifyDataSetChanged();
        // A missing intent or extra opens the first tab; 0, negatives and anything from TAB_COUNT
        // up leave the pager where it is, while 1 opens pending payment.
        int position = getIntent() == null ? 0 : getIntent().getIntExtra(KEY_POSITION, 0);
        if (position > 0 && position < TAB_COUNT) {
            viewPager.scrollToPosition(position);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    public void deleteOrder(String orderNo) {
        // Fragments send deletions here rather than deleting locally, so the pager adapter can
        // apply them to its pages.
        mPagerAdapter.deleteOrder(orderNo);
    }

    public void deleteOrder(Order order) {
        mPagerAdapter.deleteOrder(order);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderQuestionView(OrderQuestionEvent event) {
        // An empty URL leaves the entry as it is; a later event with a URL replaces the stored
        // one.
        if (event == null || TextUtils.isEmpty(event.questionUrl) || mQuestionView == null) {
            return;
        }
        mQuestionUrl = event.questionUrl;
        mQuestionView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishByOrderDetail(CloseOrderListEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeOrder(OrderDisabledEvent event) {
        if (event != null) {
            mPagerAdapter.orderDisableRefresh(event);
        }
    }

    @Override
    public void onClick(View v) {
        // The click only navigates once a URL is stored, opening the web route with the feedback
        // title and that URL.
        if (v.getId() == R.id.tv_order_question && !TextUtils.isEmpty(mQuestionUrl)) {
            MJRouter.getInstance().build("web/activity")
                    .withString("title", getString(R.string.mj_postcard_order_question))
                    .withString("target_url", mQuestionUrl)
                    .start(this);
        }
    }
}
