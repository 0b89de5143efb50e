/*
 * Pages through a dynamic feed whose request object the callback supplies, and sends comment,
 * praise and delete requests for single dynamics. loadData fills paging parameters on that
 * request, keeps the cursor and end flag between pages, and tags each request with a sequence
 * number so only the newest answer updates state. A refresh also replaces the cached interest list
 * that getPeopleList returns. Results flow back through DynamicViewCallBack, with checkIsNull()
 * checked before mCallBack is used.
 */
package com.dradenix.newliveview.dynamic.presenter;

import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.AddDynamicCommentRequest;
import com.dradenix.http.snsforum.BaseNewLiveRequest;
import com.dradenix.http.snsforum.DeleteDynamicRequest;
import com.dradenix.http.snsforum.DynamicPraiseRequest;
import com.dradenix.http.snsforum.entity.AddDynamicCommentResult;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.InterestPeople;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.http.snsforum.entity.PictureDynamicListResult;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.newliveview.dynamic.AddPraiseEvent;
import com.dradenix.newliveview.dynamic.DynamicCell;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;

public class DynamicPresenter extends BasePresenter<DynamicPresenter.DynamicViewCallBack> {
    /**
     * Page size sent as page_length with every feed request.
     */
    public static final int PAGE_LENGTH = 20;

    /**
     * Set once a response reports has_more false; blocks further loads until a refresh resets it.
     */
    protected boolean mIsEnd;
    protected String mPageCursor;
    /**
     * True between sending a feed request and the handling of its matching answer.
     */
    protected boolean isLoadingData;
    /**
     * Incremented per sent feed request; callbacks whose captured number differs are stale and
     * ignored.
     */
    private int requestSeq;
    private ArrayList<InterestPeople> peopleList = new ArrayList<>();

    public interface DynamicViewCallBack extends BasePresenter.ICallback {
        BaseNewLiveRequest<PictureDynamicListResult> getRequest();

        void fillDataToList(ArrayList<PictureDynamic> moreData, boolean refresh);

        void loadDataComplete(boolean success, boolean refresh);

        void noMoreData(boolean isShowing);

        void addCommentSuccess(long dynamicId, DynamicComment commentBean);

        void deleteDynamicCommentSuccess(long dynamicId, long commentId);

        void addPraiseSuccess(DynamicCell cell);

        void deleteDynamicSuccess(DynamicCell cell);
    }

    public DynamicPresenter(DynamicViewCallBack dynamicViewCallBack) {
        super(dynamicViewCallBack);
    }

    public void loadData(final boolean refresh) {
        // The event is logged before any check, so it fires even for loads that end offline or are
        // skipped; 0 marks a refresh, 1 a next page.
        EventManager.getInstance().notifEvent(
                EVENT_TAG.NEWLIVEVIEW_MOVES_LOAD, refresh ? "0" : "1");
        if (checkIsNull()) {
            return;
        }
        // Offline loads report failure right away without touching paging state.
        if (!DeviceTool.isConnected()) {
            mCallBack.loadDataComplete(false, refresh);
            return;
        }

        MJBaseRequest request = mCallBack.getRequest();
        // Resetting before the guard lets a refresh run after the end was reached, and while
        // another load is in flight, whose answer is then dropped.
        if (refresh) {
            mPageCursor = null;
            mIsEnd = false;
        }

        // With no request, after the last page, or with a pending load when not refreshing, the
        // call returns with no callback at all.
        if (request == null || mIsEnd || (isLoadingData && !refresh)) {
            //isLoadingData 正在加载数据
            //mIsEnd：没有更多数据了
            return;
        }

        isLoadingData = true;
        // Example: a next-page load sends seq 3; a refresh before it answers sends seq 4, so the
        // answer to 3 is dropped and isLoadingData stays true until answer 4 arrives.
        final int seq = ++requestSeq;
        // page_past is 0 on refresh and 1 for the next page; the cursor is null on refresh.
        request.getRequestParam().addKeyValue("page_past", refresh ? 0 : 1);
        request.getRequestParam().addKeyValue("page_length", PAGE_LENGTH);  //每页20条动态
        request.getRequestParam().addKeyValue("page_cursor", mPageCursor);

        request.execute(new MJBaseHttpCallback<PictureDynamicListResult>() {
            @Override
            protected void onSuccess(PictureDynamicListResult rc) {
                if (seq != requestSeq) {
                    return;
                }
                isLoadingData = false;
                if (checkIsNull()) {
                    return;
                }

                // Completion is reported as success before the body is examined, so a null result
                // counts as success with nothing filled.
                mCallBack.loadDataComplete(true, refresh);
                if (rc == null) {
                    return;
                }

                if (refresh) {
                    // An empty or missing interest list keeps the previous people list instead of
                    // clearing it.
                    if (rc.interest_list != null && rc.interest_list.size() > 0) {
                        peopleList.clear();
                        peopleList.addAll(rc.interest_list);
                    }
                }

                // 填充数据
                mCallBack.fillDataToList(rc.dynamic_list, refresh);

                // The cursor is taken even on the last page; noMoreData is told each time whether
                // the end was reached.
                mPageCursor = rc.page_cursor;
                if (!rc.has_more) {  //是否还有更多数据
                    mIsEnd = true; //是否还有更多数据
                    mCallBack.noMoreData(true);
                } else {
                    mCallBack.noMoreData(false);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (seq != requestSeq) {
                    return;
                }
                isLoadingData = false;
                if (checkIsNull()) {
                    return;
                }
                // A failure keeps the cursor and end flag, so the next load retries the same page.
                mCallBack.loadDataComplete(false, refresh);
            }
        });
    }

    /**
     * Replies to an existing comment: the comment's id is the target and -1 is passed as reply id.
     * A null response is ignored, a failure code toasts its description, and only a new top-level
     * comment bean is forwarded with the dynamic's id.
     */
    public void addComment(String content, final DynamicComment commentBean, int commentType, String f_forumId) {
        new AddDynamicCommentRequest(commentBean.dynamic_id, commentBean.id, -1, content, commentType, f_forumId)
                .execute(new MJBaseHttpCallback<AddDynamicCommentResult>() {
                    @Override
                    protected void onSuccess(AddDynamicCommentResult rc) {
                        if (rc == null || !rc.OK()) {
                            if (rc == null) {
                                return;
                            }
                            ToastTool.showToast(rc.getDesc());
                            onFailed(null);
                            return;
                        }
                        if (checkIsNull()) {
                            return;
                        }
                        ToastTool.showToast(R.string.publish_success);

                        if (rc.back_group_comment_bean != null) {

                            mCallBack.addCommentSuccess(commentBean.dynamic_id, rc.back_group_comment_bean);
                        }
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        if (e == null) {
                            return;
                        }
                        if (!DeviceTool.isConnected()) {
                            ToastTool.showToast(R.string.network_exception);
                        } else {
                            ToastTool.showToast(e.getMessage());
                        }
                    }
                });
    }

    public void addPraise(final DynamicCell cell) {
        if (cell == null) {
            return;
        }

        // Each call sends its own praise request; on success the AddPraiseEvent is posted on the
        // bus before the callback is told.
        new DynamicPraiseRequest(cell.getBindData().dynamic_id).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc rc) {
                if (rc == null) {
                    return;
                }
                if (!rc.OK()) {
                    ToastTool.showToast(rc.getDesc());
                    onFailed(null);
                    return;
                }

                if (checkIsNull()) {
                    return;
                }

                Bus.getInstance().post(new AddPraiseEvent(cell.getBindData().dynamic_id));

                mCallBack.addPraiseSuccess(cell);
            }

            @Override
            protected void onFailed(MJException e) {
                if (e == null) {
                    return;
                }
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                } else {
                    ToastTool.showToast(e.getMessage());
                }
            }
        });
    }

    public void deleteDynamic(final DynamicCell cell) {

        if (cell == null) {
            return;
        }

        // Checked before sending so an offline tap shows a message without a request.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }

        // The delete request takes a list of ids; here it holds the one cell's dynamic_id.
        ArrayList<Long> delList = new ArrayList<Long>();
        delList.add(cell.getBindData().dynamic_id);
        new DeleteDynamicRequest(delList).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc rc) {
                if (rc == null || !rc.OK()) {
                    onFailed(null);
                    return;
                }

                if (checkIsNull()) {
                    return;
                }

                ToastTool.showToast(R.string.delete_success);

                mCallBack.deleteDynamicSuccess(cell);
            }

            @Override
            protected void onFailed(MJException e) {
                // Used both for transport errors and for null or failure-code responses, so the
                // message depends only on connectivity, never on the error's content.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_connect_fail);
                } else {
                    ToastTool.showToast(R.string.server_error);
                }
            }
        });
    }


    /**
     * Returns the live list, which a refresh clears and refills in place, so holders see later
     * changes.
     */
    public ArrayList<InterestPeople> getPeopleList(){
        return peopleList;
    }
}
