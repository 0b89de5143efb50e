/*
 * Builds the subject screen in code and fills a CustomRecyclerAdapter with cells.
 * SubjectPresenter.loadData leads to onLoadSuccess, which rebuilds the cells above the comments,
 * records where comments begin in mCommentStart and calls reloadComments. Comment pages then
 * arrive in onLoadCommentListSuccess: the first after a reload replaces the old comment cells and
 * later ones append. Adding or deleting a comment goes through CommentPresenter for input and
 * SubjectPresenter for the request, and each success reloads the comments. Bus handlers reload on
 * login and rebind the list when praise changes.
 */
package com.dradenix.newliveview.subject.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.MJProperty;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.snsforum.entity.PictureComment;
import com.dradenix.http.snsforum.entity.PictureCommentListResult;
import com.dradenix.http.snsforum.entity.SubjectDetailResult;
import com.dradenix.mjweather.ipc.view.liveviewcomment.MenuPopWindow;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.category.PraiseEvent;
import com.dradenix.newliveview.comment.CommentPresenter;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.newliveview.subject.EventSubjectComment;
import com.dradenix.newliveview.subject.EventSubjectPraise;
import com.dradenix.newliveview.subject.cell.DetailCommentCell;
import com.dradenix.newliveview.subject.cell.DetailCommentHeaderCell;
import com.dradenix.newliveview.subject.cell.DetailCoverCell;
import com.dradenix.newliveview.subject.cell.DetailPictureCell;
import com.dradenix.newliveview.subject.cell.DetailPraiseCell;
import com.dradenix.newliveview.subject.cell.DetailRecommendCell;
import com.dradenix.newliveview.subject.cell.DetailShareCell;
import com.dradenix.newliveview.subject.presenter.SubjectPresenter;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * One live-view subject ("extra_data_subject_id"): cover, pictures, share, praise, related
 * subjects and the comments, paged as the list nears its end, with a comment bar at the bottom.
 */
@Router(path = "newlive/subject")
public class SubjectActivity extends MJActivity implements SubjectPresenter.SubjectCallback, MenuPopWindow.OnMenuItemClickListener<ILiveViewComment> {
    private long mSubjectId;
    private SubjectPresenter mPresenter;
    private CommentPresenter mCommentPresenter;
    private CustomRecyclerAdapter mAdapter;
    private MenuPopWindow<ILiveViewComment> mMenuPopWindow;
    private SubjectDetailResult mDetail;
    /**
     * Cells before the comments, and whether the next comment page replaces the shown ones.
     */
    private int mCommentStart;
    private boolean mReplaceComments = true;
    /**
     * Copied from has_more of each page; until the first page reports more, the scroll listener
     * never asks for further comments.
     */
    private boolean mHasMoreComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubjectId = getIntent().getLongExtra("extra_data_subject_id", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(new MJTitleBar(this), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new CustomRecyclerAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Asks for the next comment page when scrolling stops with one of the last two
                // cells visible and the last page said more exist. With 30 cells, a last visible
                // position of 28 triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mHasMoreComments
                        && layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2) {
                    mPresenter.loadCommentList(mSubjectId);
                }
            }
        });
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView commentBar = new TextView(this);
        int padding = DeviceTool.dp2px(12);
        commentBar.setPadding(padding, padding, padding, padding);
        commentBar.setGravity(Gravity.CENTER_VERTICAL);
        commentBar.setText(R.string.comment_hint);
        commentBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.canClick()) {
                    mCommentPresenter.inputComment(SubjectActivity.this, mSubjectId);
                }
            }
        });
        root.addView(commentBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        mMenuPopWindow = new MenuPopWindow<>(this);
        mMenuPopWindow.setOnMenuItemClickListener(this);
        mPresenter = new SubjectPresenter(this);
        mCommentPresenter = new CommentPresenter(this, new CommentPresenter.CommentPresenterCallback() {
            @Override
            public void onAddComment(long id, String content, String atSnsId) {
                // Content that is blank after trimming is dropped; a new top-level comment passes
                // -1 for the two id arguments.
                if (!TextUtils.isEmpty(content.trim())) {
                    mPresenter.addComment(content, mSubjectId, -1, -1, 0, null, null);
                }
            }

            @Override
            public void onAddCommentForReply(LiveViewCommentImpl comment, String content, String atSnsId) {
                if (!TextUtils.isEmpty(content.trim())) {
                    // A reply id of 0 is sent as -1: replying to a comment with reply id 0 sends
                    // -1, and one with reply id 57 sends 57.
                    long replyId = comment.getReplyCommentId() == 0 ? -1 : comment.getReplyCommentId();
                    mPresenter.addComment(content, mSubjectId, comment.getCommentId(), replyId, 0, null, comment);
                }
            }
        });
        mPresenter.loadData(mSubjectId, MJAreaManager.getCurrentArea());
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCommentPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadSuccess(@NonNull SubjectDetailResult result) {
        mDetail = result;
        SubjectDetailResult.SubjectDetail detail = result.subject_detail;
        // Clearing drops the old comment cells too; reloadComments below brings them back.
        mAdapter.clear();
        mAdapter.add(new DetailCoverCell(detail));
        for (SubjectDetailResult.SubjectPicture picture : result.picture_list) {
            mAdapter.add(new DetailPictureCell(picture, detail, result.picture_list));
        }
        mAdapter.add(new DetailShareCell(detail));
        // A null praise list becomes an empty one, so the praise cell is always added.
        mAdapter.add(new DetailPraiseCell(detail, result.praise_list == null ? new ArrayList<SubjectDetailResult.SubjectPraise>() : result.praise_list));
        // The recommend cell is added only for a non-empty list, so the comment start index shifts
        // by one with it.
        if (result.recommend_subject_list != null && !result.recommend_subject_list.isEmpty()) {
            mAdapter.add(new DetailRecommendCell(detail, result.recommend_subject_list));
        }
        // Example: three pictures and no recommendations give cover, 3 pictures, share and praise,
        // so mCommentStart is 6 and the comment header lands at index 6.
        mCommentStart = mAdapter.getItemCount();
        reloadComments();
    }

    @Override
    public void onLoadFailure(int errorCode) {
        ToastTool.showToast(R.string.server_error);
    }

    @Override
    public void onLoadCommentListSuccess(@NonNull PictureCommentListResult value) {
        // The comment header needs the subject detail, so a page that arrives before onLoadSuccess
        // is dropped.
        if (mDetail == null) {
            return;
        }
        // Cells are changed through the list the adapter returns, and the adapter is notified once
        // at the end.
        ArrayList<Cell> cells = mAdapter.getCellList();
        if (mReplaceComments) {
            // Removes cells from the end down to mCommentStart, keeping the cover-to-recommend
            // cells and dropping the old header and comments.
            while (cells.size() > mCommentStart) {
                cells.remove(cells.size() - 1);
            }
            // The header is added only on a replacing page, so appended pages carry comments
            // alone.
            cells.add(new DetailCommentHeaderCell(mDetail.subject_detail, value.comment_number));
            mReplaceComments = false;
        }
        if (value.comment_list != null) {
            for (PictureComment comment : value.comment_list) {
                cells.add(new DetailCommentCell(comment));
            }
        }
        mHasMoreComments = value.has_more;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadCommentListFailure() {
    }

    @Override
    public void onAddCommentSuccess(ILiveViewComment comment, LiveViewCommentImpl parentComment) {
        ToastTool.showToast(R.string.publish_success);
        mCommentPresenter.clearCommentCache();
        Bus.getInstance().post(new EventSubjectComment(mSubjectId, 1));
        reloadComments();
    }

    @Override
    public void onAddCommentFailure(String message) {
        ToastTool.showToast(TextUtils.isEmpty(message) ? DeviceTool.getStringById(R.string.server_error) : message);
    }

    @Override
    public void onDeleteCommentSuccess(long commentId, long replyId) {
        ToastTool.showToast(R.string.delete_success);
        // Only a top-level delete, where replyId is -1, posts a comment event, with type 2;
        // deleting a reply posts nothing. Adding a comment posts type 1.
        if (replyId == -1) {
            Bus.getInstance().post(new EventSubjectComment(mSubjectId, 2));
        }
        reloadComments();
    }

    @Override
    public void onDeleteCommentFailure(String content) {
        ToastTool.showToast(TextUtils.isEmpty(content) ? DeviceTool.getStringById(R.string.server_error) : content);
    }

    private void reloadComments() {
        mReplaceComments = true;
        // mPresenter.loginSuccess runs before every comment reload, the same call the login
        // handler makes.
        mPresenter.loginSuccess();
        mPresenter.loadCommentList(mSubjectId);
    }

    /**
     * The menu of a comment: its author may copy and delete it, others reply and copy.
     */
    public void showMenuPopWindow(View view, ILiveViewComment comment) {
        // A comment counts as the user's own only when an sns id is set and equals the comment's
        // sns id as a string; logged out, every comment gets reply and copy.
        if (!TextUtils.isEmpty(MJProperty.getSnsid()) && String.valueOf(comment.getSnsId()).equals(MJProperty.getSnsid())) {
            mMenuPopWindow.show(view, DeviceTool.getStringArray(R.array.copy_and_delete), comment);
        } else {
            mMenuPopWindow.show(view, DeviceTool.getStringArray(R.array.reply_and_copy), comment);
        }
    }

    @Override
    public void onMenuItemClick(String item, ILiveViewComment comment) {
        // Items are matched by their shown text against the delete and copy strings; any other
        // item is taken as reply.
        if (item.equals(DeviceTool.getStringById(R.string.delete))) {
            // A PictureComment is deleted with replyId -1; any other comment is deleted with its
            // own reply comment id.
            long replyId = comment instanceof PictureComment ? -1 : comment.getReplyCommentId();
            mPresenter.deleteComment(mSubjectId, comment.getCommentId(), replyId);
        } else if (item.equals(DeviceTool.getStringById(R.string.copy))) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, comment.getComment()));
            }
        } else {
            // The reply path casts the comment to LiveViewCommentImpl, the type that reply input
            // takes.
            mCommentPresenter.inputCommentForReply(this, (LiveViewCommentImpl) comment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // Login reloads the whole subject, which in turn rebuilds the cells and reloads the
        // comments.
        mPresenter.loginSuccess();
        mPresenter.loadData(mSubjectId, MJAreaManager.getCurrentArea());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubjectPraiseChanged(EventSubjectPraise event) {
        // Events for other subjects are ignored; for this one the list is only rebound.
        if (event.subjectId == mSubjectId) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicturePraiseChanged(PraiseEvent event) {
        if (mDetail == null || mDetail.picture_list == null) {
            return;
        }
        for (SubjectDetailResult.SubjectPicture picture : mDetail.picture_list) {
            // A picture already marked praised is skipped, so a repeated event counts once:
            // praise_num 4 becomes 5 on the first event and stays 5 after that.
            if (picture.picture_id == event.id && !picture.is_praise) {
                picture.is_praise = true;
                picture.praise_num++;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
