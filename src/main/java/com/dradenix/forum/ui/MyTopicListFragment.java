/*
 * Supplies the posted-topics tab. It tags the shared topic-list base with tab id 4, turns faces
 * off, and fills the parameters that the base sends through GetMyTopicRequest. It must be hosted
 * by MyTopicListActivity, whose user id it reads when creating its view.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.GetMyTopicRequest;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;

/**
 * 我的Topic列表内容页
 *
 */
public class MyTopicListFragment extends BaseTopicListFragment {
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTabId = 4L;
        // Set before super.onCreateView so the base builds with faces off; the adapter it creates
        // is switched off again below.
        mIsShowFace = false;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mTopicListAdapter.setIsShowFace(false);
        // The cast fails with any other host activity.
        userId = ((MyTopicListActivity) getActivity()).mUserId;
        return view;
    }

    @Override
    protected void forumAsyncClient(HashMap<String, String> params, MJHttpCallback callback) {
        new GetMyTopicRequest(params).execute(callback);
    }

    @Override
    protected void setParams(boolean isInitLoad, HashMap<String, String> params) {
        try {
            if (mIsOtherTopic) {
                params.put("sns_id", mSnsId);
                // user_id is sent only for another user's topics, and only when the host had one.
                if (!TextUtils.isEmpty(userId)) {
                    params.put("user_id", userId);
                }
            } else {
                params.put("sns_id", ForumUtil.getSnsID());
            }
            params.put("page_length", String.valueOf(mPageLength));
            params.put("type", "1");
            if (isInitLoad) {
                params.put("page_cursor", "");
                params.put("page_past", "0");
            } else {
                mLoadingInfo.setText(R.string.forum_loading_more);
                mLoadingPb.setVisibility(View.VISIBLE);
                params.put("page_cursor", mPageCursor);
                params.put("page_past", "1");
                // Counts load-more requests made from the bottom of the list.
                mBottomLoadNum++;
            }
        } catch (Exception e) {
            MJLogger.e("MyTopicListFragment", e);
        }
    }

}
