/*
 * Drives a subject detail screen: it loads the subject detail, pages through its comments, adds
 * and deletes comments, and slides a right-hand share view and a bottom layout in and out. Every
 * result goes back through the SubjectCallback passed to the constructor, with failures turned
 * into callback calls that carry a code or a message. loadingDetail and loadingComments drop
 * repeat calls while a request is in flight. commentCursor carries the paging position from one
 * comment page to the next until loginSuccess clears it. The four showing and hiding flags are set
 * from running animators and let each show or hide call skip repeats and moves that would change
 * nothing.
 */
package com.dradenix.newliveview.subject.presenter;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.snsforum.SubjectCommentAddRequest;
import com.dradenix.http.snsforum.SubjectCommentDeleteRequest;
import com.dradenix.http.snsforum.SubjectCommentListRequest;
import com.dradenix.http.snsforum.SubjectDetailRequest;
import com.dradenix.http.snsforum.entity.PictureAddCommentResult;
import com.dradenix.http.snsforum.entity.PictureCommentListResult;
import com.dradenix.http.snsforum.entity.SubjectDetailResult;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.DeviceTool;

public class SubjectPresenter extends MJPresenter<SubjectPresenter.SubjectCallback> {
    /**
     * Number of comments requested per page.
     */
    public static final int PAGE_LENGTH = 20;
    private boolean loadingDetail;
    private boolean loadingComments;
    /**
     * Cursor from the last successful comment page; null or empty means the next request starts at
     * the first page.
     */
    private String commentCursor;

    /**
     * Each flag is true while its animation has not reached its final frame; the flags are written
     * only in the animator update callbacks.
     */
    private boolean rightShowing;
    private boolean rightHiding;
    private boolean bottomShowing;
    private boolean bottomHiding;

    public SubjectPresenter(SubjectCallback mCallback) {
        super(mCallback);
        this.mCallback = mCallback;
    }

    public void loadData(long subjectId, AreaInfo currentArea) {
        if (loadingDetail) {
            return;
        }
        loadingDetail = true;
        // A null area sends city id -1. On success, a null result, or one missing subject_detail
        // or picture_list, is reported with fixed code 2, and a non-OK result with its own code.
        // Every branch clears loadingDetail, so the next call can run.
        new SubjectDetailRequest(subjectId, currentArea != null ? currentArea.cityId : -1).execute(new MJHttpCallback<SubjectDetailResult>() {
            @Override
            protected void onSuccess(SubjectDetailResult value) {
                loadingDetail = false;
                if (value == null) {
                    mCallback.onLoadFailure(2);
                } else if (!value.OK()) {
                    mCallback.onLoadFailure(value.getCode());
                } else {
                    if (value.subject_detail == null || value.picture_list == null) {
                        mCallback.onLoadFailure(2);
                    } else {
                        mCallback.onLoadSuccess(value);
                    }

                }
            }

            @Override
            protected void onFailed(MJException e) {
                loadingDetail = false;
                // Transport failures use the same code 2 as an empty or incomplete result.
                mCallback.onLoadFailure(2);
            }

            @Override
            protected void onResponseCheckFail(IResult value) {
                // The superclass handling runs before the flag is cleared and the screen is told.
                super.onResponseCheckFail(value);
                loadingDetail = false;
                mCallback.onLoadFailure(value.getCode());
            }
        });
    }

    /**
     * Slides shareView horizontally until its right edge meets the screen's right edge. Example:
     * with a 1080 screen and a 200-wide view, x animates from its current value to 880 over 700
     * ms. It returns early when x is already 880 and no hide is running.
     */
    public void showRightAnimate(View shareView) {
        if (rightShowing) {
            return;
        }
        int width = shareView.getWidth();
        int screenWidth = DeviceTool.getScreenWidth();
        int max = screenWidth - width;
        float startX = shareView.getX();
        if (!rightHiding && startX == max) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(startX, max);
        animator.setDuration(700);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The flag stays true until the last frame, where the animated fraction is exactly
                // 1.
                rightShowing = 1.0f != animation.getAnimatedFraction();
                float value = (float) animation.getAnimatedValue();
                shareView.setX(value);
            }
        });
        animator.start();
    }

    /**
     * Moves shareView to x = screen width, just past the right edge, over 700 ms. It is skipped
     * while a hide runs, or when the view already sits there and no show is running.
     */
    public void hideRightAnimate(View shareView) {
        if (rightHiding) {
            return;
        }
        int screenWidth = DeviceTool.getScreenWidth();
        float startX = shareView.getX();
        if (!rightShowing && startX == screenWidth) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(startX, screenWidth);
        animator.setDuration(700);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rightHiding = 1.0f != animation.getAnimatedFraction();
                float value = (float) animation.getAnimatedValue();
                shareView.setX(value);
            }
        });
        animator.start();
    }

    /**
     * Slides layout until its bottom lines up with the parent's bottom. Example: with a 1600-high
     * parent and a 120-high layout, y goes to 1480 over 100 ms. Does nothing when the layout has
     * no parent.
     */
    public void showBottomAnimate(View layout, View shareView) {
        if (bottomShowing) {
            return;
        }
        View parent = (View) layout.getParent();
        if (parent == null) {
            return;
        }
        int parentHeight = parent.getHeight();
        int max = parentHeight - layout.getHeight();
        float startY = layout.getY();
        if (!bottomHiding && (startY == max)) {
            return;
        }
        // Captured before animating; on the last frame shareView gets this height as bottom
        // padding, reserving the space the shown layout covers.
        final int padding = layout.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(startY, max);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bottomShowing = 1.0f != animation.getAnimatedFraction();
                if (!bottomShowing) {
                    shareView.setPadding(0, 0, 0, padding);
                }
                float value = (float) animation.getAnimatedValue();
                layout.setY(value);
            }
        });
        animator.start();
    }

    /**
     * Moves layout down to y = parent height, just below the parent's bottom edge, over 100 ms. It
     * is skipped when there is no parent, or when the layout is already there and no show is
     * running.
     */
    public void hideBottomAnimate(View layout, View shareView) {
        if (bottomHiding) {
            return;
        }
        View parent = (View) layout.getParent();
        if (parent == null) {
            return;
        }
        int loadingViewHeight = parent.getHeight();
        float startY = layout.getY();
        if (!bottomShowing && startY == loadingViewHeight) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(startY, loadingViewHeight);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs on every frame, so the padding added by showBottomAnimate is gone from the
                // start of the hide.
                shareView.setPadding(0, 0, 0, 0);
                bottomHiding = 1.0f != animation.getAnimatedFraction();
                float value = (float) animation.getAnimatedValue();
                layout.setY(value);
            }
        });
        animator.start();
    }

    /**
     * needCursor is 0 with no stored cursor and 1 once a page has stored one. Example: the first
     * call sends 0 and a null cursor; after a page returns cursor c, the next call sends 1 and c.
     * Failures leave the cursor unchanged, so a retry asks for the same page.
     */
    public void loadCommentList(long subjectId) {
        if (loadingComments) {
            return;
        }
        loadingComments = true;
        int needCursor = TextUtils.isEmpty(commentCursor) ? 0 : 1;
        new SubjectCommentListRequest(subjectId, needCursor, PAGE_LENGTH, commentCursor).execute(new MJHttpCallback<PictureCommentListResult>() {
            @Override
            protected void onSuccess(PictureCommentListResult value) {
                loadingComments = false;
                if (value == null) {
                    mCallback.onLoadCommentListFailure();
                } else if (!value.OK()) {
                    mCallback.onLoadCommentListFailure();
                } else {
                    // The cursor advances only on an OK result; a null page_cursor here makes the
                    // next call start from the first page.
                    commentCursor = value.page_cursor;
                    mCallback.onLoadCommentListSuccess(value);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                loadingComments = false;
                mCallback.onLoadCommentListFailure();
            }

            @Override
            protected void onResponseCheckFail(IResult value) {
                super.onResponseCheckFail(value);
                loadingComments = false;
                mCallback.onLoadCommentListFailure();
            }
        });
    }

    /**
     * Clears the cursor so the next loadCommentList starts from the first page. A request already
     * in flight is not cancelled, and its success sets the cursor again.
     */
    public void loginSuccess() {
        commentCursor = null;
    }

    /**
     * No in-flight guard, so each call sends a request; the comment argument is handed back
     * unchanged with the result. An OK result may carry a comment bean, a reply bean, both or
     * neither. Each non-null bean gets its own onAddCommentSuccess call, and with neither no
     * callback is made.
     */
    public void addComment(String content, long picture_id, long comment_id, long reply_comment_id, int reply_gender, String reply_nick_name, LiveViewCommentImpl comment) {
        new SubjectCommentAddRequest(picture_id, comment_id, reply_comment_id, content, reply_gender, reply_nick_name).execute(new MJBaseHttpCallback<PictureAddCommentResult>() {
            @Override
            protected void onSuccess(PictureAddCommentResult value) {
                if (value == null) {
                    mCallback.onAddCommentFailure(null);
                } else if (!value.OK()) {
                    mCallback.onAddCommentFailure(value.getDesc());
                } else {
                    if (value.add_picture_comment_bean != null) {
                        mCallback.onAddCommentSuccess(value.add_picture_comment_bean, comment);
                    }
                    if (value.add_picture_comment_reply_bean != null) {
                        mCallback.onAddCommentSuccess(value.add_picture_comment_reply_bean, comment);
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // A null exception passes a null message to the callback.
                if (e == null) {
                    mCallback.onAddCommentFailure(null);
                } else {
                    mCallback.onAddCommentFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * commentId and replyId are echoed to onDeleteCommentSuccess, while subjectId only goes into
     * the request.
     */
    public void deleteComment(long subjectId, long commentId, final long replyId) {
        new SubjectCommentDeleteRequest(subjectId, commentId, replyId).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc value) {
                if (value == null) {
                    mCallback.onDeleteCommentFailure(null);
                } else if (!value.OK()) {
                    // Server and network errors on delete go to onDeleteCommentFailure, as does an
                    // empty response.
                    mCallback.onDeleteCommentFailure(value.getDesc());
                } else {
                    mCallback.onDeleteCommentSuccess(commentId, replyId);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (e == null) {
                    mCallback.onDeleteCommentFailure(null);
                } else {
                    mCallback.onDeleteCommentFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * Receives every result from this presenter. Load failures carry a numeric code, add and
     * delete failures a message that may be null, and comment list failures carry nothing.
     */
    public interface SubjectCallback extends MJPresenter.ICallback {

        void onLoadSuccess(@NonNull SubjectDetailResult subjectDetail);

        void onLoadFailure(int errorCode);

        void onLoadCommentListSuccess(@NonNull PictureCommentListResult value);

        void onLoadCommentListFailure();

        void onAddCommentSuccess(ILiveViewComment comment, LiveViewCommentImpl parentComment);

        void onAddCommentFailure(String message);

        void onDeleteCommentSuccess(long commentId, long replyId);

        void onDeleteCommentFailure(String content);
    }
}
