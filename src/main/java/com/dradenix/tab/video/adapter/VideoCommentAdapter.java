/*
 * Feeds a RecyclerView with a list of video comments followed by one footer row that shows the
 * paging state. Comment rows are CommentView items whose praise, menu and user-center callbacks
 * are routed to an OnUserHandlerListener supplied by the caller. The footer asks that listener to
 * load more on click unless the status is 4. mFooterStatus is shared between the adapter and the
 * footer holder: addCommentList sets it to 3 or 4, refreshFooterStatus pushes a new value through
 * the footer holder, and binding the footer repaints from it. Deleting comments and adding replies
 * both find the parent comment by its comment id.
 */
package com.dradenix.tab.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.videotab.entity.VideoComment;
import com.dradenix.http.videotab.entity.VideoCommentResult;
import com.dradenix.http.videotab.entity.VideoReplyComment;
import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentPraiseView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.Log;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentAdapter extends AbsRecyclerAdapter {
    /**
     * Stays null until addCommentList or addComment runs. getItemCount treats null as empty, so
     * RecyclerView never calls getItemViewType while it is null.
     */
    public List<VideoComment> mCommentList;
    /**
     * Only the most recently created footer holder is kept, and refreshFooterStatus reaches the
     * footer through it.
     */
    public FooterViewHolder mFooterViewHolder;
    /**
     * Status 3 is the same value addCommentList uses when more pages exist. Status 4 blocks
     * loading, and status 1 shows the progress indicator.
     */
    public int mFooterStatus = 3;
    private OnUserHandlerListener userHandlerListener;
    private LiveViewReplyCommentView.OnReplyCommentListener replyCommentListener;

    public VideoCommentAdapter(Context context) {
        super(context);
    }

    public interface OnUserHandlerListener {
        void loadMore();

        void showMenuPopWindow(View view, ILiveViewComment comment);

        void onCommentPraise(CommentPraiseView view, VideoComment comment);
    }

    @Override
    public int getItemViewType(int position) {
        // Every index inside the list is a comment (type 0), and the single index past its end is
        // the footer (type 1). For example, with 5 comments the count is 6 and position 5 is the
        // footer.
        if (position < mCommentList.size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // An empty or null list yields no rows at all, so the footer is shown only alongside at
        // least one comment.
        return (mCommentList == null || mCommentList.size() == 0) ? 0 : (mCommentList.size() + 1);
    }

    public boolean hasData() {
        return getItemCount() > 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            mFooterViewHolder = new FooterViewHolder(new CommentFooterView(mContext));
            viewHolder = mFooterViewHolder;
        } else {
            viewHolder = new CommentViewHolder(new CommentView(mContext, R.color.transparent, R.color.c_5_white, R.color.white, R.color.c_999999));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ((FooterViewHolder) holder).refresh();
        } else {
            ((CommentViewHolder) holder).bindComment(mCommentList.get(position));
        }
    }

    /**
     * Appends a page of results after the existing comments and rebinds everything. comment_list
     * must be non-null, because addAll is called on it directly. hasMore decides whether the
     * footer allows another load (3) or blocks it (4).
     */
    public void addCommentList(VideoCommentResult commentList, boolean hasMore) {
        if (mCommentList == null) {
            mCommentList = new ArrayList<>();
        }
        mCommentList.addAll(commentList.comment_list);
        if (hasMore) {
            mFooterStatus = 3;
        } else {
            mFooterStatus = 4;
        }
        notifyDataSetChanged();
    }

    /**
     * Prepends a new top-level comment without notifying the RecyclerView, so the caller has to
     * refresh the view. If this is the only comment, the status becomes 4, because no further page
     * is known.
     */
    public void addComment(VideoComment comment) {
        if (mCommentList == null) {
            mCommentList = new ArrayList<>();
        }
        mCommentList.add(0, comment);
        if (mCommentList.size() == 1) {
            mFooterStatus = 4;
        }
    }

    public void setOnUserHandlerListener(OnUserHandlerListener listener) {
        userHandlerListener = listener;
    }

    public void setOnReplyCommentListener(LiveViewReplyCommentView.OnReplyCommentListener listener) {
        replyCommentListener = listener;
    }


    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private CommentView commentView;
        private VideoComment comment;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            commentView = (CommentView) itemView;
            commentView.showCommentPraiseView(false);
            commentView.setOnReplyCommentListener(replyCommentListener);
            commentView.setPraiseViewClickListener(praiseClickListener);
            commentView.setOnReplyCommentListener(new OnReplyCommentListener());
            commentView.showCommentPraiseView(true);
        }

        /**
         * A null entry keeps the holder but hides its row. The bound comment is also stored so
         * that onClickExpandMoreComment can re-apply it later.
         */
        public void bindComment(VideoComment comment) {
            if (comment != null) {
                itemView.setVisibility(View.VISIBLE);
                commentView.setComment(comment, 1L);
                commentView.getmCommentLayout().setVisibility(View.VISIBLE);
                commentView.getReplyCommentView().setVisibility(View.VISIBLE);
                commentView.getRlCommentAd().setVisibility(View.GONE);
                commentView.setComment(comment);
                this.comment = comment;
            } else {
                itemView.setVisibility(View.GONE);
            }

        }

        /**
         * Logs a praise-click event, then sends logged-out users to the login screen and stops
         * there. For a VideoComment, an earlier praise only triggers a toast; otherwise the
         * request is passed to the listener.
         */
        private CommentPraiseView.CommentPraiseClickListener praiseClickListener = new CommentPraiseView.CommentPraiseClickListener() {
            @Override
            public void CommentPraiseClick(CommentPraiseView view, ILiveViewComment liveViewComment) {
                EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_PRAISE_CLICK);
                if (!AccountProvider.getInstance().isLogin()) {
                    AccountProvider.getInstance().openLoginActivity(mContext);
                    return;
                }

                if (liveViewComment instanceof VideoComment) {
                    VideoComment comment = (VideoComment) liveViewComment;
                    if (comment.is_praise) {
                        ToastTool.showToast(R.string.you_praised);
                    } else {
                        if (userHandlerListener != null) {
                            userHandlerListener.onCommentPraise(view, comment);
                        }
                    }
                }
            }
        };

        /**
         * Bridges reply-view callbacks: user-center and activity requests use the adapter context,
         * and reply clicks open the caller's menu.
         */
        private class OnReplyCommentListener implements LiveViewReplyCommentView.OnReplyCommentListener {

            @Override
            public void openUserCenter(long userId) {
                AccountProvider.getInstance().openUserCenterActivity(mContext, userId);
            }

            @Override
            public void startToActivity(Intent intent) {
                mContext.startActivity(intent);
            }

            @Override
            public void onReplyComment(View v, ILiveViewComment liveViewComment) {
                if (userHandlerListener != null) {
                    userHandlerListener.showMenuPopWindow(v, liveViewComment);
                }
            }

            /**
             * Re-applies the comment stored by the last bindComment call to this holder's view.
             */
            @Override
            public void onClickExpandMoreComment() {
                commentView.setComment(comment);
            }

        }
    }

    /**
     * Wraps the CommentFooterView, and its texts and colors are fixed once when the holder is
     * created. Clicks on it request the next page.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        CommentFooterView footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = (CommentFooterView) itemView;
            footerView.setFooterViewHeight(44);
            footerView.setBackgroundColor(DeviceTool.getColorById(R.color.transparent));
            footerView.setTextColor(R.color.c_999999);
            footerView.setDoneText(DeviceTool.getStringById(R.string.footer_load_more_3));
            footerView.setNoMoreText(DeviceTool.getStringById(R.string.liveview_no_more_comment));
            footerView.setLoadingText(DeviceTool.getStringById(R.string.loading_more));
            footerView.setFailTextByNet("当前网络异常，点击重试");
            footerView.showLoadingProgress(false);
            footerView.showArrow(false);
            footerView.setOnClickListener(clickListener);
        }

        /**
         * Writes the shared status before repainting, so a later rebind through refresh shows the
         * same state. The progress indicator appears only for status 1.
         */
        public void setFooterStatus(int status) {
            mFooterStatus = status;
            footerView.showLoadingProgress(status == 1);
            footerView.refreshStatus(status);
        }

        /**
         * Repaints from the shared status each time the footer row is bound.
         */
        public void refresh() {
            footerView.showLoadingProgress(mFooterStatus == 1);
            footerView.refreshStatus(mFooterStatus);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click at status 4 does nothing. Otherwise the footer shows loading (1) at
                // once, but mFooterStatus itself is left unchanged, so a rebind before
                // refreshFooterStatus repaints the previous status.
                if (outerAdapter().mFooterStatus != 4) {
                    footerView.showLoadingProgress(true);
                    footerView.refreshStatus(1);
                    if (userHandlerListener != null) {
                        userHandlerListener.loadMore();
                    }
                }
            }
        };

        final VideoCommentAdapter outerAdapter() {
            return VideoCommentAdapter.this;
        }
    }

    /**
     * Does nothing before the first footer holder is created.
     */
    public void refreshFooterStatus(int status) {
        if (mFooterViewHolder != null) {
            mFooterViewHolder.setFooterStatus(status);
        }
    }

    /**
     * A reply_id of zero or less means a top-level comment is being deleted. Otherwise only the
     * reply under comment_id is removed.
     */
    public void deleteItem(long comment_id, long reply_id) {
        Log.i("deleteItem", reply_id + "  reply_id");
        if (reply_id <= 0) {//删除一级评论
            removeComment(comment_id);
        } else {//删除二级评论
            removeReplyComment(comment_id, reply_id);
        }
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clear() {
        if (mCommentList != null) {
            mCommentList.clear();
        }
    }

    /**
     * Removes the first comment whose id matches. When the last comment goes, the footer
     * disappears too and the count drops from 2 to 0, so a full refresh is used instead of a
     * single-item removal.
     */
    private void removeComment(long comment_id) {
        int a1_size = mCommentList.size();
        int removeIndex = -1;

        for (int j = 0; j < a1_size; j++) {
            VideoComment videoComment = mCommentList.get(j);
            if (videoComment.comment_id - comment_id == 0) {
                removeIndex = j;
                break;
            }
        }
        if (removeIndex != -1) {
            mCommentList.remove(removeIndex);
            if (mCommentList.size() > 0) {
                notifyItemRemoved(removeIndex);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Finds the parent comment, removes the first reply whose id matches, and redraws that row.
     * The row is redrawn even if no reply matched. reply_comment_list must be non-null for a
     * matching parent.
     */
    private void removeReplyComment(long comment_id, long reply_id) {
        //查找一级评论
        int a1_size = mCommentList.size();
        int main_index = -1;
        for (int i = 0; i < a1_size; i++) {
            VideoComment a1 = mCommentList.get(i);
            if ((a1.comment_id - comment_id) == 0) {
                //查找二级评论
                List<VideoReplyComment> bList = a1.reply_comment_list;
                int removeIndex = -1;
                int size = bList.size();
                for (int j = 0; j < size; j++) {
                    VideoReplyComment bObject = bList.get(j);
                    if ((bObject.id - reply_id) == 0) {
                        removeIndex = j;
                        break;
                    }
                }
                if (removeIndex != -1) {
                    mCommentList.get(i).reply_comment_list.remove(removeIndex);
                }
                main_index = i;
                notifyItemChanged(main_index);
                break;
            }
        }
    }

    /**
     * Attaches a reply to the first comment with the same comment id and does not notify the
     * RecyclerView. Nothing happens if no comment matches, and mCommentList must already exist.
     */
    public void addComment(VideoReplyComment mBean) {
        VideoComment item = null;
        for (int i = 0, len = mCommentList.size(); i < len; i++) {
            item = mCommentList.get(i);
            if ((mBean.getCommentId() - item.getCommentId()) == 0) {
                item.addReplyComment(mBean);
                break;
            }
        }
    }
}
