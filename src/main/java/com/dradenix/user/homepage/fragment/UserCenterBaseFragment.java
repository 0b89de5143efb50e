/*
 * Base fragment for the user-center pages: it inflates a subclass layout and wires up a status
 * layout, an optional pull-to-refresh view and a RecyclerView, then pages data through the
 * abstract initData. The lifecycle fixes the call order: onCreateView inflates mRootView, and
 * onActivityCreated then runs initView, creates mPresenter through getPresenter and calls
 * initData(true). Pull-to-refresh, the retry button and scrolling to the bottom all call initData
 * again, and mIsEnd stops further pages. Touches on the status layout are forwarded to the hosting
 * UserCenterActivity's scroll view, and helpers manage a footer cell and open the picture detail
 * screen.
 */
package com.dradenix.user.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.UserPicture;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.base.BaseLiveViewFragment;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.FooterCell;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.user.R;
import com.dradenix.user.homepage.UserCenterActivity;

import java.util.ArrayList;

/**
 * T is the presenter type returned by getPresenter and stored in mPresenter; subclasses without a
 * presenter use the raw type.
 */
public abstract class UserCenterBaseFragment<T> extends BaseLiveViewFragment {
    /**
     * Created only when UseCustomRecyclerAdapter() is true, otherwise null; the footer and status
     * helpers below assume it is set.
     */
    public CustomRecyclerAdapter mAdapter;
    protected FooterCell mFooterCell;
    protected RecyclerView mRecyclerView;
    protected View mRootView;
    public T mPresenter;
    protected long mSnsId;
    /**
     * Set by refreshFooterStatus or by subclasses; while true, the scroll listener requests no
     * more pages.
     */
    protected boolean mIsEnd;
    public static final String USER_SNS_ID = "user_sns_id";
    protected SwipeRefreshLayout mPullFresh;

    @Override
    protected void lazyLoad() {

    }

    public boolean needPullRefresh() {
        return false;
    }

    public boolean UseCustomRecyclerAdapter() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UseCustomRecyclerAdapter()) {
            mAdapter = new CustomRecyclerAdapter();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView reads mSnsId from the arguments, which getPresenter
        // implementations may need, and initData usually uses mPresenter.
        initView();
        mPresenter = getPresenter();
        initData(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView searches mRootView, so the layout must contain status_layout and rv, plus
        // pull_fresh when needPullRefresh() is true.
        mRootView = inflater.inflate(getLayoutResource(), container, false);
        return mRootView;
    }

    public abstract int getLayoutResource();

    public abstract T getPresenter();

    public abstract void initData(boolean b);

    public void initView() {
        if (needPullRefresh()) {
            mPullFresh = mRootView.findViewById(R.id.pull_fresh);
            mPullFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads from the first page.
                    initData(true);
                }
            });
        }
        mStatusLayout = (MJMultipleStatusLayout) mRootView.findViewById(R.id.status_layout);
        mStatusLayout.showLoadingView();
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view again before reloading page one.
                mStatusLayout.showLoadingView();
                UserCenterBaseFragment.this.initData(true);
            }
        });
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv);
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        mRecyclerView.setLayoutManager(layoutManager);
        if (UseCustomRecyclerAdapter()) {
            mRecyclerView.setAdapter(mAdapter);
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑到底部时加载下一页数据
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // The list is at its bottom when visible height plus scroll offset reaches the
                    // content height; for example, extent 800 plus offset 1200 is at least range
                    // 2000, so initData(false) asks for the next page.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                        if (!mIsEnd) {
                            initData(false);
                        }
                    }
                }
            }
        });
        /**
         * statuslayout接管个人页的手势事件，转交给外层滚动视图
         */
        mStatusLayout.setOnTouchListener(new View.OnTouchListener() {
            private VelocityTracker mVelocityTracker;
            // Caps the fling velocity passed on at this device's platform maximum.
            private int mMaximumFlingVelocity = ViewConfiguration.get(getActivity())
                    .getScaledMaximumFlingVelocity();
            // Raw Y of the last handled event, so each move forwards only the distance since the
            // previous one.
            float rawYConsumed = 0.0f;
            int[] consumed = new int[2];
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwarding happens only inside a UserCenterActivity that has a scroll view;
                // elsewhere the touch is still consumed.
                if (getActivity() != null && getActivity() instanceof UserCenterActivity) {
                    UserCenterActivity activity = (UserCenterActivity) getActivity();
                    if (activity.mScrollView != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                prepareVelocityTracker();
                                rawYConsumed = event.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                int dy = (int) (event.getRawY() - rawYConsumed);
                                // dy is negated before forwarding: a finger moving down 30 px
                                // gives dy 30 and passes -30 to the outer view.
                                activity.mScrollView.onNestedPreScroll(mStatusLayout, 0, -dy, consumed);
                                rawYConsumed = event.getRawY();
                                break;
                            case MotionEvent.ACTION_UP:
                                if (mVelocityTracker != null) {
                                    // Units of 500 give pixels per half second; Y velocity is
                                    // negated to match the sign used for scrolling above.
                                    mVelocityTracker.computeCurrentVelocity(500, mMaximumFlingVelocity);
                                    activity.mScrollView.onNestedPreFling(mStatusLayout, mVelocityTracker.getXVelocity(), -mVelocityTracker.getYVelocity());
                                }
                                // The tracker is recycled here, so the UP event itself is not
                                // added below.
                                releaseVelocityTracker();
                                break;
                        }
                    }
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                }
                // Always consumes the event, so the outer view gets these gestures only through
                // the nested calls above.
                return true;
            }

            private void prepareVelocityTracker() {
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
            }

            private void releaseVelocityTracker() {
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0 when the key is missing.
            mSnsId = bundle.getLong(USER_SNS_ID, 0);
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }


    /**
     * Adds the footer only when there is data; one FooterCell instance, starting in status 1, is
     * reused across calls.
     */
    protected void addFooterCell(boolean hasData) {
        if (hasData) {
            if (mFooterCell == null) {
                mFooterCell = new FooterCell(1);
            }
            mAdapter.add(mFooterCell);
        }
    }

    protected void refreshFooterStatus(boolean isEnd) {
        // Stored even with no footer cell, so paging still stops.
        mIsEnd = isEnd;
        if (mFooterCell == null) {
            return;
        }
        if (isEnd) {
            mFooterCell.setStatus(4);
        } else {
            mFooterCell.setStatus(1);
        }
        // Redraws the whole list rather than only the footer.
        mAdapter.notifyDataSetChanged();
    }


    protected void showErrorViewOrEmptyView(boolean showStatusView, boolean hasNetError, int iconId, String mainMsg, String subMsg) {
        // With showStatusView true, an empty list shows the given empty view and a non-empty one
        // hides it; otherwise a network error shows the inherited error view, and in the remaining
        // case only the footer status changes.
        if (showStatusView) {
            if (mAdapter.getItemCount() == 0) {
                mStatusLayout.showStatusView(iconId, mainMsg, subMsg, null, null);
            } else {
                mStatusLayout.hideStatusView();
            }
        } else if (hasNetError) {
            showErrorView();
        } else {
            if (mAdapter.getItemCount() == 0) {
                return;
            }
            if (mFooterCell != null) {
                mFooterCell.setStatus(2);
                // The footer cell is the last item, at getItemCount() - 1.
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }
        }
    }

    protected void jumpPictureDetailActivity(int index, ArrayList<ThumbPictureItem> pictures) {
        Intent targetIntent = new Intent(getActivity(), PictureDetailActivity.class);
        Bundle bundle = new Bundle(5);
        // The extras carry the full thumbnail list and the starting position for the detail
        // screen; getActivity() must be non-null when this runs.
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", pictures);
        bundle.putInt("extra_data_target_position", index);
        targetIntent.putExtras(bundle);
        getActivity().startActivity(targetIntent);//启动图片详情
        getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);//Activity进入动画，退出动画
    }

    /**
     * Copies id, url, width and height in list order, so an index found in the source list points
     * to the same picture in the result; an empty list gives an empty result.
     */
    protected ArrayList<ThumbPictureItem> generateThumbList(ArrayList<UserPicture> list) {
        ArrayList<ThumbPictureItem> result = new ArrayList<>();
        for (IPicture p : list) {
            ThumbPictureItem thumbPictureItem = new ThumbPictureItem();
            thumbPictureItem.id = p.id();
            thumbPictureItem.url = p.url();
            thumbPictureItem.width = p.width();
            thumbPictureItem.height = p.height();
            result.add(thumbPictureItem);
        }
        return result;
    }
}
