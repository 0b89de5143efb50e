/*
 * Shows one forum topic category as a paged list. onCreateView reads the topic type, builds the
 * list with a loading footer and calls loadTopics(true); scrolling to the end calls
 * loadTopics(false) for the next page, and refreshList starts again from page one. Each load bumps
 * requestSeq, so only the newest response updates page, noMoreData and the footer. isLoading
 * blocks overlapping scroll loads until that response or its failure arrives. Refresh outcomes go
 * to the OnRefreshListener given to newInstance, and adapter callbacks open topics, show the
 * long-press dialog or remove deleted topics.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.GridViewWithHeaderAndFooter;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseFragment;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.forum.view.InListListView;
import com.dradenix.http.mqn.TopicListRequest;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PostListFragment extends ForumBaseFragment implements CommonLongClickDialog.OnLongClickResultListener, TopicAdapter.OnTopicListener {
    protected FragmentActivity mActivity;
    protected TopicAdapter mAdapter;
    protected InListListView mListView;
    protected GridViewWithHeaderAndFooter mGridView;
    protected ArrayList<TopicList.Topic> mTopicList = new ArrayList<>();
    public OnRefreshListener mRefreshListener;
    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * Next page to request; a refresh resets it to 1, and it advances only when a page comes back
     * with at least one topic.
     */
    private int page = 1;
    private boolean isLoading = false;
    /**
     * Number of the latest request sent. Results from older requests are ignored.
     */
    private int requestSeq = 0;
    /**
     * Set when a response has an empty or missing topic list, which stops scroll loading; only a
     * successful refresh response clears it.
     */
    private boolean noMoreData;
    private int topicType;
    public static final String TOPIC_TYPE = "topic_type";

    /**
     * The listener is set on the instance, not in the arguments bundle, so a fragment that the
     * system recreates from its arguments has no refresh listener.
     */
    public static PostListFragment newInstance(int topicType, OnRefreshListener listener) {
        PostListFragment fragment = new PostListFragment();
        fragment.setOnRrefreshListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt(TOPIC_TYPE, topicType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Type 3 selects mGridView and every other value selects mListView.
     */
    public AbsListView getList(int type){
        if(type == 3){
            return mGridView;
        }else{
            return mListView;
        }
    }

    protected void setOnRrefreshListener(OnRefreshListener l) {
        mRefreshListener = l;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        Bundle arguments = getArguments();
        // A missing type argument falls back to 3.
        topicType = arguments.getInt(TOPIC_TYPE, 3);
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        mAdapter = new TopicAdapter(mActivity, mTopicList);
        mListView = (InListListView) view.findViewById(R.id.list);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setSelector(R.color.transparent);
        footerView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.bottom_loading_more, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_loading_info);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading_info);
        // The footer is added before setAdapter, the order that older ListView versions require
        // for footers to appear.
        mListView.addFooterView(footerView);
        mListView.setAdapter(mAdapter);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_UP triggers performClick; returning false leaves the event to the
                // list, so scrolling and item clicks still work.
                if(motionEvent.getAction()== MotionEvent.ACTION_UP){
                    view.performClick();
                }
                return false;
            }
        });
        MJLogger.d("forumdbg","onCreateView:"+topicType);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer row: with 10 topics it is 11, so a first row
                // of 3 plus 8 visible reaches 11 and asks for the next page, while a first row of
                // 0 plus 8 visible does not.
                if (totalItemCount == 0) {
                    return;
                } else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (!isLoading && !noMoreData) {
                        MJLogger.d("forumscroll", "onScroll: ");
                        loadTopics(false);
                    }
                }
            }
        });
        mAdapter.setOnTopicListener(this);
        loadTopics(true);
        return view;
    }

    private void showLoading() {
        if (footerView != null && footerText != null && footerProgress != null) {
            footerView.setVisibility(View.VISIBLE);
            footerText.setText(R.string.forum_loading_more);
            footerProgress.setVisibility(View.VISIBLE);
        }
    }

    private void loadTopics(final boolean isRefresh) {
        isLoading = true;
        // Taking a new sequence number makes any response still pending from an earlier call
        // stale, so a refresh overrides an unfinished page load.
        final int seq = ++requestSeq;
        if(isRefresh){
            page = 1;
        }
        showLoading();
        JSONObject jsonObject = null;
        try {
            // The value logged as property1 is the page capped at 3: page 2 logs 2, and page 5
            // logs 3.
            int mPage = page < 3 ? page : 3;
            jsonObject = new JSONObject();
            jsonObject.put("property1", mPage);
        } catch (JSONException e) {
            MJLogger.e("PostListFragment", e);
        }

        // Types 3, 4 and 5 are logged as their own digits, and every other type is logged as "0".
        String topType = "0";
        switch (topicType) {
            case 3:
                topType = "3";
                break;
            case 4:
                topType = "4";
                break;
            case 5:
                topType = "5";
                break;
            default:
                topType = "0";
        }
        if (jsonObject != null) {
            EventManager.getInstance().notifEvent(EVENT_TAG.REFRESH_SLIDE, topType, jsonObject);
        }
        new TopicListRequest(page, 4, String.valueOf(ForumUtil.getForumId()), topicType).
                execute(new MJHttpCallback<TopicList>() {
                    @Override
                    public void onSuccess(TopicList list) {
                        // Results that arrive after the fragment is destroyed, or that belong to an
                        // older request, are dropped. A null result ends the load without changes.
                        if (mIsDestroy || seq != requestSeq) {
                            return;
                        }
                        if (list == null) {
                            if (isRefresh && mRefreshListener != null) {
                                mRefreshListener.onEnd(topicType);
                            }
                            isLoading = false;
                            return;
                        }
                        // A missing topic list is handled like an empty page: the footer shows its
                        // end message and further scroll loads stop.
                        if (list.topic_list != null) {
                            if (isRefresh) {
                                // Cleared before the data is applied, so a refresh that returns
                                // topics re-enables scroll loading after an earlier empty page.
                                noMoreData = false;
                            }
                            mAdapter.setData(list.topic_list, isRefresh);
                            if (list.topic_list.size() == 0) {
                                showFooterMessage(R.string.forum_more_content);
                                noMoreData = true;
                            } else {
                                page++;
                            }
                        } else {
                            showFooterMessage(R.string.forum_more_content);
                            noMoreData = true;
                        }
                        if (isRefresh && mRefreshListener != null) {
                            mRefreshListener.onEnd(topicType);
                        }
                        isLoading = false;
                    }


                    @Override
                    protected void onFailed(MJException e) {
                        // A failure for an older request is ignored, so it cannot clear isLoading
                        // while the newer request is still running.
                        if (seq != requestSeq) {
                            return;
                        }
                        if (isRefresh && mRefreshListener != null) {
                            mRefreshListener.onEnd(topicType);
                        }
                        // A failure leaves page unchanged, so the next scroll to the end asks for
                        // the same page again.
                        isLoading = false;
                    }
                });
    }

    /**
     * Unlike showLoading, this hides the progress bar; both do nothing until onCreateView has
     * inflated the footer.
     */
    private void showFooterMessage(@StringRes int id) {
        if (footerView != null && footerText != null && footerProgress != null) {
            footerView.setVisibility(View.VISIBLE);
            footerText.setText(id);
            footerProgress.setVisibility(View.GONE);
        }
    }

    /**
     * onEnd receives the fragment's own topic type each time a current refresh request finishes,
     * whether it returned topics, returned null or failed.
     */
    interface OnRefreshListener {
        void onEnd(int type);
    }

    /**
     * 删除成功
     */
    @Override
    public void onDeleteSuccessListener(String topicId) {
        // Only the first topic whose id equals topicId is removed, and each topic checked before
        // the match needs a non-null id for the comparison.
        if (mTopicList == null) return;
        for (int i = 0; i < mTopicList.size(); i++) {
            if (mTopicList.get(i).id.equals(topicId)) {
                mTopicList.remove(i);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClickListener(TopicList.Topic topic, int position) {
        TopicActivity.startMe(mActivity, topic, true);
    }

    @Override
    public void onItemLongClickListener(TopicList.Topic topic) {
       CommonLongClickDialog.showTopicLongClickDialog(mActivity,topic, false, this);
    }

    @Override
    public void onFaceClickListener(TopicList.Topic topic) {

    }

    @Override
    public void onTagClickListener(TopicList.Topic topic) {
        MJLogger.e("PostListFragment","onTagClickListener:"+topic.tag_name);
    }


    @Override
    public void onReply() {

    }

    public boolean isTop() {
        if (mListView == null) {
            return false;
        }

        // getChildAt(0) is the first on-screen row, which may be the footer when no topics are
        // loaded; with no rows at all the method returns false.
        View firstVisiableChildView = mListView.getChildAt(0);
        return (mListView.getFirstVisiblePosition() == 0
                && (firstVisiableChildView != null && firstVisiableChildView.getTop() >= 0));
    }

    @Override
    public boolean isNotInImgShow(TopicList.Topic topic) {
        return false;
    }

    /**
     * Goes through loadTopics(true), so a response still pending from an earlier load is
     * discarded, and the listener passed to newInstance receives onEnd.
     */
    protected void refreshList(OnRefreshListener onRefreshListener) {
        loadTopics(true);
    }

}
