/*
 * Supplies the comment tab of the topic-list screen. It tags the shared topic-list base with tab
 * id 5. It also fills the parameters that the base sends through GetMyCommentRequest for the first
 * page and for each later page.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.GetMyCommentRequest;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;

public class MyCommentListFragment extends BaseTopicListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView so the base fragment sees this tab's id while it builds
        // its view.
        mTabId = 5L;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void forumAsyncClient(HashMap<String, String> params, MJHttpCallback callback) {
        new GetMyCommentRequest(params).execute(callback);
    }

    @Override
    protected void setParams(boolean isInitLoad, HashMap<String, String> params) {
        try {
            // Another user's comments use the sns id held by the base; otherwise the logged-in
            // user's own id is sent.
            if (mIsOtherTopic) {
                params.put("sns_id", mSnsId);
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
                mBottomLoadNum++;
            }
        } catch (Exception e) {
            MJLogger.e("MyCommentListFragment", e);
        }
    }
}
