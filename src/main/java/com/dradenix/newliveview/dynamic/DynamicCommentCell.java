/*
 * Wraps one DynamicComment as a list cell: it creates a CommentView, binds the comment into it and
 * registers itself as the view's reply listener. Reply, user-center, expand-more and
 * start-activity events then come back through the overrides below and are forwarded to a
 * CommentCellCallBack. Every forward checks callBack for null first, so a cell built without a
 * callback drops those events. Setting selected before a bind makes that bind flash a highlight
 * once.
 */
package com.dradenix.newliveview.dynamic;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

public class DynamicCommentCell extends BaseCell<DynamicComment> implements View.OnClickListener, LiveViewReplyCommentView.OnReplyCommentListener {

    private CommentCellCallBack        callBack;
    /**
     * One-shot highlight request read by onBindViewHolder, which resets it to false in the same
     * bind, so only the next bind after it is set shows the highlight.
     */
    public boolean                     selected;

    public DynamicCommentCell(DynamicComment data, CommentCellCallBack callBack) {
        super(data);
        this.callBack = callBack;
    }

    public interface CommentCellCallBack {
        void onReplyComment(View view, ILiveViewComment comment);

        void onClickExpandMoreComment();

        void openUserCenter(long snsId);

        void startToActivity(Intent intent);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(new CommentView<DynamicComment>(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {
        CommentView view = (CommentView) holder.getItemView();
        view.setComment(mData);
        view.setOnReplyCommentListener(this);
        if (selected) {
            holder.getItemView().setBackgroundColor(DeviceTool.getColorById(R.color.dynamic_comment_selected));
            // After 1000 ms the posted Runnable turns the background back to white; selected is
            // cleared at once, so a rebind within that second already shows white.
            holder.getItemView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.getItemView().setBackgroundColor(DeviceTool.getColorById(R.color.white));
                }
            }, 1000);
            selected = false;
        } else {
            // Resets the color on every non-selected bind, so a view last bound while selected
            // does not keep the highlight color.
            holder.getItemView().setBackgroundColor(DeviceTool.getColorById(R.color.white));
        }

    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        if (callBack == null) {
            return;
        }
        int id = v.getId();
        // Tapping the content replies to this comment; tapping the avatar or the name opens the
        // author's user center by sns_id.
        if (id == R.id.tv_item_content) {
            callBack.onReplyComment(v, mData);
        } else if (id == R.id.riv_item_face || id == R.id.tv_item_name) {
            callBack.openUserCenter(mData.sns_id);
        }
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public void openUserCenter(long snsId) {
        if (callBack != null) {
            callBack.openUserCenter(snsId);
        }
    }

    @Override
    public void onClickExpandMoreComment() {
        if (callBack != null) {
            callBack.onClickExpandMoreComment();
        }
    }

    @Override
    public void startToActivity(Intent intent) {
        if (callBack != null) {
            callBack.startToActivity(intent);
        }
    }

    @Override
    public void onReplyComment(View v, ILiveViewComment comment) {
        if (callBack != null) {
            callBack.onReplyComment(v, comment);
        }
    }
}
