/*
 * Shows a user rank list in a RecyclerView as one header row, one row per UserRank and one footer
 * row. Data comes in through addData, setRankInfo and clear. Clicks from the rows, the header and
 * the footer all go to a single OnUserHandlerListener. The adapter registers itself with the
 * default EventBus when it is built and must be released with onDestroy. While it is registered,
 * each AttentionEvent updates the concern flag of the matching rows on the main thread.
 */
package com.dradenix.newliveview.rank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.UserRankResult;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.newliveview.rank.view.UserRankItemView;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserRankAdapter extends AbsRecyclerAdapter {

    /**
     * Ranked users shown after the header. It stays null until the first addData, and while it is
     * null the adapter has zero rows, header and footer included.
     */
    private List<UserRankResult.UserRank> rankList;
    /**
     * Status passed to FooterView.refreshStatus when the footer binds. addData sets it to 1 when
     * more pages exist and 4 otherwise, and refreshFooterStatus can set any value.
     */
    private int footerStatus = 1;
    private OnUserHandlerListener userHandlerListener;
    /**
     * The current user's own rank, shown in the header. When it is null the header shows its
     * no-user-rank view.
     */
    private UserRankResult.RankInfo rankInfo;

    public UserRankAdapter(Context context) {
        super(context);
        // This registration pairs with the unregister in onDestroy. Until that call, the default
        // EventBus keeps a reference to this adapter.
        EventBus.getDefault().register(this);
    }

    /**
     * Appends a page and sets the footer status from hasMore; rankList must not be null. No notify
     * call is made here, so the rows on screen change only after one follows.
     */
    public void addData(List<UserRankResult.UserRank> rankList, boolean hasMore) {
        if (this.rankList == null) {
            this.rankList = new ArrayList<>();
        }

        this.rankList.addAll(rankList);
        footerStatus = hasMore ? 1 : 4;
    }

    /**
     * Empties the rows and the header data but keeps the list object. The count therefore stays at
     * two (header and footer) instead of dropping to zero, and footerStatus is left as it was.
     */
    public void clear() {
        if (rankList != null) {
            rankList.clear();
        }

        rankInfo = null;
    }

    @Override
    public int getItemCount() {
        // Adds one header row and one footer row around the ranks. For example, 3 ranks give 5
        // rows: the header at 0, ranks at 1 to 3, and the footer at 4.
        return rankList == null ? 0 : rankList.size() + 2;
    }

    // view types: 0 header, 1 rank item, 2 footer
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            // This is checked only after position 0, so an empty but non-null list gives two rows:
            // the header at 0 and the footer at 1.
            return 2;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rank rows read rankList at position minus one to skip the header row.
        if (getItemViewType(position) == 2) {
            ((FooterViewHolder) holder).footerView.refreshStatus(footerStatus);
        } else if (getItemViewType(position) == 1) {
            ((RankHolder) holder).bindData(rankList.get(position - 1));
        } else if (getItemViewType(position) == 0) {
            ((HeaderHolder) holder).refresh();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // Inflated without a parent, so the layout's root layout attributes are not resolved
            // against the RecyclerView.
            View view = mInflater.inflate(R.layout.item_piclist_footer, null);
            return new FooterViewHolder(view);
        } else if (viewType == 1) {
            // Rank rows are built in code instead of inflated, and RankHolder casts its view back
            // to UserRankItemView.
            return new RankHolder(new UserRankItemView(mContext));
        }

        // Any other view type, which in practice is 0, gets the header.
        return new HeaderHolder(mInflater.inflate(R.layout.rv_item_user_rank_header, null));
    }

    /**
     * Returns the number of ranks without the header and footer, or 0 before the first addData.
     */
    public int getList() {
        return rankList == null ? 0 : rankList.size();
    }

    public void refreshFooterStatus(int status) {
        footerStatus = status;
        // The count is either 0 or at least 2, so this notifies only when a footer row exists. The
        // new status is still kept for the next bind.
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setOnUserHandlerListener(OnUserHandlerListener userHandlerListener) {
        this.userHandlerListener = userHandlerListener;
    }

    public interface OnUserHandlerListener {
        /**
         * 关注点击后
         *
         * @param button 用于关注完成后的状态显示
         * @param data   关注点击事件的数据
         */
        void attention(AttentionButton button, UserRankResult.UserRank data);

        /**
         * item点击事件
         *
         * @param userId
         */
        void onItemClick(long userId);

        /**
         * 尾部重试点击事件
         */
        void onRetry();

        /**
         * Called when either question icon in the header is clicked.
         */
        void showTip();
    }

    /**
     * Footer row. A click on its FooterView goes to clickListener, which calls onRetry because the
     * view id is v_footer.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        private final FooterView footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = itemView.findViewById(R.id.v_footer);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            // The footer starts at status 1 until onBindViewHolder applies footerStatus.
            footerView.refreshStatus(1);
            footerView.setCompeteResId(R.string.user_rank_no_more);
            footerView.setServerFailResId(R.string.load_rank_fail);
            footerView.setNetFailedResId(R.string.load_fail_by_net);
            footerView.setOnClickListener(clickListener);
        }
    }

    /**
     * Shared by every rank row. It forwards attention clicks and item clicks to
     * userHandlerListener, and drops them while no listener is set.
     */
    private UserRankItemView.OnUserRankItemListener itemListener = new UserRankItemView.OnUserRankItemListener() {
        @Override
        public void onAttentionClick(AttentionButton button, UserRankResult.UserRank data) {
            if (userHandlerListener != null) {
                userHandlerListener.attention(button, data);
            }
        }

        @Override
        public void onItemClick(long userId) {
            if (userHandlerListener != null) {
                userHandlerListener.onItemClick(userId);
            }
        }
    };

    private class RankHolder extends RecyclerView.ViewHolder {

        private UserRankItemView itemView;

        public RankHolder(View itemView) {
            super(itemView);
            this.itemView = (UserRankItemView) itemView;
            this.itemView.setOnUserHandlerListener(itemListener);
        }

        public void bindData(UserRankResult.UserRank rank) {
            itemView.refreshData(rank);
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {

        private FaceImageView faceView;
        private TextView nameView;
        private TextView valueText;
        private View noRankView;
        private TextView rankText;
        private View rankView;
        private View noUserRankView;
        private View hasUserRankView;
        private View question1View;
        private View question2View;

        public HeaderHolder(View itemView) {
            super(itemView);
            faceView = itemView.findViewById(R.id.iv_face);
            nameView = itemView.findViewById(R.id.tv_name);
            noRankView = itemView.findViewById(R.id.v_no_rank);
            rankView = itemView.findViewById(R.id.view_rank);
            rankText = itemView.findViewById(R.id.tv_rank);
            valueText = itemView.findViewById(R.id.tv_value);
            noUserRankView = itemView.findViewById(R.id.v_no_user_rank);
            hasUserRankView = itemView.findViewById(R.id.v_has_user_rank);
            question1View = itemView.findViewById(R.id.iv_question_1);
            question2View = itemView.findViewById(R.id.iv_question_2);

            question1View.setOnClickListener(clickListener);
            question2View.setOnClickListener(clickListener);
            faceView.setOnClickListener(clickListener);
            nameView.setOnClickListener(clickListener);
        }

        /**
         * With rankInfo null, only the no-user-rank view shows; otherwise the face, name, rank and
         * contribution are filled in.
         */
        public void refresh() {
            if (rankInfo == null) {
                noUserRankView.setVisibility(View.VISIBLE);
                hasUserRankView.setVisibility(View.GONE);
            } else {
                noUserRankView.setVisibility(View.GONE);
                hasUserRankView.setVisibility(View.VISIBLE);

                ImageUtils.loadHeaderImage(mContext, rankInfo.face, faceView, R.drawable.default_user_face_male);
                faceView.showVip(rankInfo.is_vip);

                String nickName = rankInfo.nick;
                if (TextUtils.isEmpty(nickName)) {
                    // An empty or null nick falls back to a name built from sns_id.
                    nickName = GlobalUtils.createUserDefaultName(rankInfo.sns_id);
                }
                nameView.setText(nickName);
                // When rank_status is 0, the numeric rank is hidden and noRankView shows instead;
                // any other value shows rankInfo.rank.
                if (rankInfo.rank_status == 0) {
                    noRankView.setVisibility(View.VISIBLE);
                    rankView.setVisibility(View.GONE);
                } else {
                    noRankView.setVisibility(View.GONE);
                    rankView.setVisibility(View.VISIBLE);
                    rankText.setText(rankInfo.rank + "");
                }

                valueText.setText(rankInfo.contribution + "");

                // clickListener reads these sns_id tags to open the user center when the face or
                // name is clicked.
                faceView.setTag(rankInfo.sns_id);
                nameView.setTag(rankInfo.sns_id);
            }
        }
    }

    /**
     * Handles clicks on the header question icons, the header face and name, and the footer. It
     * returns early when Utils.canClick() is false or no userHandlerListener is set. That early
     * return also stops face and name clicks, even though those clicks do not use the listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!Utils.canClick()) {
                return;
            }

            if (userHandlerListener == null) {
                return;
            }

            int id = view.getId();
            if (id == R.id.iv_question_1 || id == R.id.iv_question_2) {
                if (userHandlerListener != null) {
                    userHandlerListener.showTip();
                }
            } else if (id == R.id.v_footer) {
                if (userHandlerListener != null) {
                    userHandlerListener.onRetry();
                }
            } else if (id == R.id.iv_face || id == R.id.tv_name) {
                // Reads the sns_id tag set in HeaderHolder.refresh; the cast needs the tag to be a
                // boxed Long.
                long id1 = (long) view.getTag();
                AccountProvider.getInstance().openUserCenterActivity(mContext, id1);
            }
        }
    };

    /**
     * Only stores the header data; the header changes on screen once it rebinds.
     */
    public void setRankInfo(UserRankResult.RankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    /**
     * Must be called when the adapter is no longer needed, to match the register in the
     * constructor.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are delivered on the main thread, so the adapter can be notified directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttentionEvent(AttentionEvent event) {
        if (rankList != null) {
            for (UserRankResult.UserRank rank : rankList) {
                // Every rank whose sns_id equals event.id gets the new concern flag, and each
                // match triggers a full notifyDataSetChanged.
                if (rank.sns_id - event.id == 0) {
                    rank.is_concern = event.isAttentioned;

                    notifyDataSetChanged();
                }
            }
        }
    }
}
