/*
 * Renders one PictureComment in a CommentView that the cell builds in code, with no inflated
 * layout. Binding hides the row when the data is null. Otherwise it shows the row, keeps the
 * holder's context and view in fields, sets the comment and attaches a fresh listener. The inner
 * listener handles the view's callbacks: expanding sets the same comment again, a reply asks the
 * host SubjectActivity for its menu popup, and the profile and login callbacks start activities
 * from the stored context.
 */
package com.dradenix.newliveview.subject.cell;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.entity.PictureComment;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.newliveview.subject.ui.SubjectActivity;

public class DetailCommentCell extends BaseCell<PictureComment> {

    public final static int ITEM_TYPE = 8;

    private Context context;

    private CommentView commentView;

    private OnReplyCommentListener replyListener;

    public DetailCommentCell(PictureComment pictureComment) {
        super(pictureComment);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        if (mData == null) {
            // A null comment still takes a row, so it is hidden rather than left empty.
            holder.getItemView().setVisibility(View.GONE);
            return;
        }
        holder.getItemView().setVisibility(View.VISIBLE);
        context = holder.getContext();
        // The cast holds because onCreateViewHolder makes the CommentView itself the item view.
        commentView = (CommentView) holder.getItemView();
        commentView.setComment(mData);
        replyListener = new OnReplyCommentListener();
        commentView.setOnReplyCommentListener(replyListener);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommentView commentView = new CommentView(parent.getContext());
        return new CustomViewHolder(commentView);
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    /**
     * Its callbacks read the context and commentView fields, so they rely on a bind having run
     * first.
     */
    private class OnReplyCommentListener implements LiveViewReplyCommentView.OnReplyCommentListener {

        @Override
        public void onClickExpandMoreComment() {
            // Applies the stored comment to the stored view again, so the view redraws from the
            // same data.
            commentView.setComment(mData);
        }

        @Override
        public void onReplyComment(View v, ILiveViewComment comment) {
            ((SubjectActivity) context).showMenuPopWindow(v, comment);
        }

        @Override
        public void openUserCenter(long snsId) {
            AccountProvider.getInstance().openUserCenterActivity(context, snsId);
        }

        @Override
        public void startToActivity(Intent mIntentLogin) {
            context.startActivity(mIntentLogin);
        }
    }

}
