package com.dradenix.user.homepage.presenter;

import com.dradenix.http.mqn.GetMyTopicRequest;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;

import java.util.ArrayList;
import java.util.HashMap;

public class UserTopicPresenter extends BasePresenter<UserTopicPresenter.UserTopicCallBack> {

    private String pageCursor;
    private long userId;
    private boolean isLoadingData;
    private boolean isEnd;
    private int requestSeq;
    private int pageLength = 20;

    private ArrayList<TopicList.Topic> topicList = new ArrayList<>();


    public UserTopicPresenter(UserTopicCallBack iCallback, long userId) {
        super(iCallback);
        // Unlike the photo and dynamic presenters, the signed-in user's id is not replaced with 0
        // here.
        this.userId = userId;
    }

    private HashMap<String, String> buildRequestParams(boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sns_id", String.valueOf(userId));
        params.put("page_length", String.valueOf(pageLength));
        params.put("type", "1");
        // On a refresh pageCursor is null, so the map holds a null value for page_cursor.
        params.put("page_cursor", pageCursor);
        // page_past is "0" for a refresh and "1" for the next page.
        params.put("page_past", isRefresh ? "0" : "1");
        return params;
    }

    public void loadData(final boolean isRefresh) {

        // A refresh resets the cursor and end flag before the guard, so it can run again after the
        // last page was reached. It runs even while a next page loads; that page's answer is then
        // dropped.
        if (isRefresh) {
            pageCursor = null;
            isEnd = false;
        }
        // Only one next-page request runs at a time. Once isEnd is set, only a refresh loads again.
        if ((isLoadingData && !isRefresh) || isEnd) {
            return;
        }

        isLoadingData = true;
        final int seq = ++requestSeq;

        GetMyTopicRequest request = new GetMyTopicRequest(buildRequestParams(isRefresh));
        request.execute(new MJBaseHttpCallback<TopicList>() {
            @Override
            protected void onSuccess(TopicList model) {
                if (seq != requestSeq) return;
                // The flag is cleared before checkIsNull(), so a detached view cannot leave
                // loading blocked.
                isLoadingData = false;

                if (checkIsNull()) return;

                if (model == null || !model.OK()) {
                    mCallBack.loadDataComplete(false, isRefresh);
                } else {
                    pageCursor = model.page_cursor;

                    // The old topics are cleared only after a refresh succeeds, so a failed
                    // refresh keeps the current list.
                    if (isRefresh) {
                        topicList.clear();
                    }
                    if (model.topic_list != null) {
                        topicList.addAll(model.topic_list);
                    }
                    // The whole accumulated list is passed each time, not just the new page.
                    mCallBack.fillToList(topicList, isRefresh);
                    mCallBack.loadDataComplete(true, isRefresh);
                    // has_more is an int here: 0 means no more pages, and any other value means
                    // more remain.
                    if (model.has_more == 0) {
                        isEnd = true;
                        mCallBack.noMoreData(true);
                    } else {
                        mCallBack.noMoreData(false);
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (seq != requestSeq) return;
                isLoadingData = false;
                if (checkIsNull()) return;
                mCallBack.loadDataComplete(false, isRefresh);
            }
        });
    }

    public interface UserTopicCallBack extends ICallback {
        /**
         * 加载数据完成
         * @param isSuccess 是否加载成功
         * @param isRefresh 是否是刷新
         */
        void loadDataComplete(boolean isSuccess, boolean isRefresh);

        /**
         * 将数据加到列表
         * @param resultList list
         * @param isRefresh 是否是刷新
         */
        void fillToList(ArrayList<TopicList.Topic> resultList, boolean isRefresh);

        /**
         * 是否是没有更多数据了
         * @param isEnd 是否没有更多数据了
         */
        void noMoreData(boolean isEnd);
    }
}
