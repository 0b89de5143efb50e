/*
 * Builds a home-feed card that lists ranked users, each shown in a reusable PictureRankItemView
 * inside the card's content layout. init() fills a view pool on a worker thread; bindHolder takes
 * views from that pool by index, creates more when it runs short, and wires the follow, avatar and
 * picture callbacks. position picks which statistics are sent (1 and 3 have events) and is passed
 * on to RankActivity, while rankType, set on every bind, picks the follow-click statistic (6 and
 * 7). The presenter registers on the bus when built and must be released through onDestroy;
 * AttentionEvents then update the follow state of matching rows in the last holder created.
 */
package com.dradenix.newliveview.home.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.entity.Rank;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.newliveview.rank.ui.RankActivity;
import com.dradenix.newliveview.rank.view.PictureRankItemView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureRankItemPresenter extends AbsHomePresenter {
    /**
     * Static, so it is shared by all instances: init builds this many views, and bindHolder adds
     * one each time it has to create a view.
     */
    private static int poolSize = 2;
    private List<Rank> ranks;
    /**
     * Guarded by its own monitor in both init and bindHolder, since init fills it from a worker
     * thread.
     */
    public List<PictureRankItemView> mItemPools = new ArrayList<>();
    public PictureRankHolder mHolder;
    /**
     * Applied to each row at the next full bind; showLevel alone does not refresh rows already
     * shown.
     */
    private boolean levelVisible = false;
    private int position;
    private int rankType;

    public PictureRankItemPresenter(Context context, int position) {
        super(context, null);
        this.position = position;
        // Needed for refreshAttentionEvent to receive events; onDestroy must be called to
        // unregister.
        Bus.getInstance().register(this);
    }

    public void bindHolder(Context context, RecyclerView.ViewHolder viewHolder, @StringRes int title, boolean showDan, int rankType) {
        // rankType is recorded on every call, even when the rows are not rebuilt.
        this.rankType = rankType;
        PictureRankHolder pictureRankHolder = (PictureRankHolder) viewHolder;
        // Rows are rebuilt only while needBind() is true. A null list returns before completeBind,
        // so a later bind tries again, and the return also skips the picture notification loop
        // below.
        if (needBind()) {
            if (ranks == null) {
                return;
            }
            pictureRankHolder.titleView.setText(title);
            pictureRankHolder.contentLayout.removeAllViews();
            for (int i = 0; i < ranks.size(); i++) {
                PictureRankItemView itemView;
                synchronized (mItemPools) {
                    // Index i reuses a pooled view only when it is below poolSize and the pool
                    // already holds it; otherwise a new view is appended. Example: with 2 pooled
                    // views and 3 ranks, i = 0 and 1 reuse, i = 2 creates a third view and
                    // poolSize becomes 3. If init is still filling the pool, this block waits for
                    // its lock.
                    if (i < poolSize && mItemPools.size() > i) {
                        itemView = mItemPools.get(i);
                    } else {
                        itemView = new PictureRankItemView(context);
                        mItemPools.add(itemView);
                        poolSize++;
                    }
                }
                // Level visibility, data and tag are set on every bind because a pooled view may
                // still carry an earlier rank.
                itemView.showLevelView(levelVisible);
                Rank rank = ranks.get(i);
                itemView.refreshData(rank);
                itemView.setTag(rank);
                // Spacing is shown below every row but the last.
                itemView.showSpace(i != ranks.size() - 1);
                itemView.setCustomClickListener(new PictureRankItemView.CustomClickListener() {
                    @Override
                    public void onAttentionClick(AttentionButton view, final Rank rank) {
                        toggleAttention(view, rank);
                    }

                    @Override
                    public void onFaceClick(Rank rank) {
                        AccountProvider.getInstance().openUserCenterActivity(mContext, rank.sns_id);
                        // Here position is the presenter's field, since this callback has no
                        // parameter of that name.
                        if (position == 1) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_OFFICIALLIST_HEAD_CLICK);
                        } else if (position == 3) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATIONLIST_HEAD_CLICK);

                        }
                    }

                    @Override
                    public void onPictureClick(int position, ArrayList<ThumbPictureItem> pictureItems) {
                        openPictureDetail(position, pictureItems);
                        // The picture index parameter shadows the field, so the field is reached
                        // through the outer instance.
                        if(PictureRankItemPresenter.this.position==1){
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_OFFICIALLIST_PIC_CLICK);
                        }else if(PictureRankItemPresenter.this.position ==3){
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATIONLIST_PIC_CLICK);
                        }
                    }
                });
                // A pooled view may still sit in an earlier holder's layout, and Android's addView
                // throws IllegalStateException for a view that already has a parent.
                ViewGroup parent = (ViewGroup) itemView.getParent();
                if (parent != null) {
                    parent.removeView(itemView);
                }
                pictureRankHolder.contentLayout.addView(itemView);
            }
            completeBind();
        }
        // Runs on every bind, rebuilt or not; each child is cast, so the content layout must hold
        // only PictureRankItemView rows.
        if (pictureRankHolder.contentLayout != null) {
            int childCount = pictureRankHolder.contentLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                PictureRankItemView itemView = (PictureRankItemView) pictureRankHolder.contentLayout.getChildAt(i);
                itemView.notifyPictureEvent(6);
            }
        }
    }

    private void toggleAttention(AttentionButton attention, Rank rank) {
        // Offline, only a toast is shown and the follow state is left unchanged.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_net_work);
            return;
        }
        if (AccountProvider.getInstance().isLogin()) {
            // is_concern decides between cancel and add; the statistic value is "2" for a cancel
            // and "1" for an add, and a user who is not logged in gets the login screen with no
            // statistic.
            if (rank.is_concern) {
                attention.cancelAttention(rank);
                if (rankType == 6) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATIONLIST_ATTENTION_CLICK, "2");
                } else if (rankType == 7) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_OFFICIALLIST_ATTENTION_CLICK, "2");
                }
            } else {
                attention.addAttention(rank);
                if (rankType == 6) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATIONLIST_ATTENTION_CLICK, "1");
                } else if (rankType == 7) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_OFFICIALLIST_ATTENTION_CLICK, "1");
                }
            }
        } else {
            AccountProvider.getInstance().openLoginActivity(mContext);
        }
    }

    public RecyclerView.ViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (position == 1) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_OFFICIALLIST);
        } else if (position == 3) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATIONLIST);
        }
        // Kept so refreshAttentionEvent can walk the rows; each call replaces it with the new
        // holder.
        mHolder = new PictureRankHolder(layoutInflater.inflate(R.layout.item_picture_rank_home, viewGroup, false));
        return mHolder;
    }

    public class PictureRankHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private LinearLayout contentLayout;

        public PictureRankHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content);
            itemView.findViewById(R.id.fl_check_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rank screen opens only when Utils.canClick() allows it.
                    if (Utils.canClick()) {
                        openRankActivity();
                    }
                }
            });
        }
    }

    private void openRankActivity() {
        Intent moreIntent = new Intent(mContext, RankActivity.class);
        // Only the position key is passed; RankActivity receives nothing else here.
        Bundle extras = new Bundle(3);
        extras.putInt("key_position", position);
        moreIntent.putExtras(extras);
        mContext.startActivity(moreIntent);
        if (position == 1) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_OFFICIALLIST_MORE_CLICK);
        } else if (position == 3) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATIONLIST_MORE_CLICK);
        }
    }

    private void openPictureDetail(int position, ArrayList<ThumbPictureItem> pictureItems) {
        Intent intent = new Intent(mContext, PictureDetailActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", pictureItems);
        bundle.putInt("extra_data_target_position", position);
        intent.putExtras(bundle);
        // mContext must be an Activity, since the next line casts it to apply the slide-in
        // transition after starting the detail screen.
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }

    /**
     * Builds the pool views on a worker thread; access to the list is guarded by its own lock,
     * so bindHolder waits while it is still filling.
     */
    public void init() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                synchronized (mItemPools) {
                    for (int i = 0; i < poolSize; i++) {
                        mItemPools.add(new PictureRankItemView(mContext));
                    }
                }
            }
        }, ThreadType.NORMAL_THREAD, ThreadPriority.NORMAL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttentionEvent(AttentionEvent event) {
        // Nothing is done before createHolder has run or while its layout is missing.
        if (mHolder == null || mHolder.contentLayout == null) {
            return;
        }
        int count = mHolder.contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mHolder.contentLayout.getChildAt(i);
            if (view != null && view instanceof PictureRankItemView) {
                PictureRankItemView itemView = (PictureRankItemView) view;
                Rank rank = (Rank) itemView.getTag();
                // A row changes only when its sns_id matches the event id and its follow state
                // differs, so rows already in step are not redrawn; the tag must be the Rank set
                // in bindHolder.
                if ((rank.sns_id - event.id) == 0 && rank.is_concern != event.isAttentioned) {
                    rank.is_concern = event.isAttentioned;
                    itemView.refreshData(rank);
                }
            }
        }
    }

    public void onDestroy() {
        Bus.getInstance().unRegister(this);
    }

    /**
     * Stored as given; it is shown at the next bind that passes needBind().
     */
    public void setData(List<Rank> ranks) {
        this.ranks = ranks;
    }

    /**
     * Takes effect at the next full bind.
     */
    public void showLevel(boolean visible) {
        levelVisible = visible;
    }
}
