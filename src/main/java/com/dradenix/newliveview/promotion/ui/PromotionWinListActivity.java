/*
 * Shows the winners of one promotion as a scrolling column of PromotionWinItemView rows under a
 * title bar. onCreate reads the promotion id, builds the whole layout in code and then calls
 * loadData. loadData sends PromotionDetailRequest with that id and 1, and turns each entry of
 * award_picture_list into a row.
 */
package com.dradenix.newliveview.promotion.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.PromotionDetailRequest;
import com.dradenix.http.snsforum.entity.PromotionDetailResult;
import com.dradenix.http.snsforum.entity.WinAwardAuthor;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.promotion.view.PromotionWinItemView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;

/**
 * All winners of a photo promotion ("bundle_key" the promotion id).
 */
public class PromotionWinListActivity extends MJActivity {
    private long mActivityId;
    private LinearLayout mListLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, and the request is still sent with that id.
        mActivityId = getIntent().getLongExtra("bundle_key", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MJTitleBar titleBar = new MJTitleBar(this);
        titleBar.setTitleText(R.string.promotion_win_list);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(this);
        mListLayout = new LinearLayout(this);
        mListLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mListLayout);
        // Height 0 with weight 1 makes the scroll view take all the height left under the title
        // bar.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadData();
    }

    private void loadData() {
        new PromotionDetailRequest(mActivityId, 1).execute(new MJHttpCallback<PromotionDetailResult>() {
            @Override
            protected void onSuccess(PromotionDetailResult result) {
                // The column is emptied before the null checks, so a null result or null list
                // shows an empty screen rather than old rows.
                mListLayout.removeAllViews();
                if (result == null || result.award_picture_list == null) {
                    return;
                }
                for (WinAwardAuthor author : result.award_picture_list) {
                    PromotionWinItemView itemView = new PromotionWinItemView(PromotionWinListActivity.this);
                    // Every row is handed the promotion id, not an id of its own winner.
                    itemView.setId(mActivityId);
                    itemView.refreshData(author);
                    mListLayout.addView(itemView);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // Failure only shows a toast; the column keeps whatever it already held.
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }
}
