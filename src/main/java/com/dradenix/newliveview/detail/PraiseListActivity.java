/*
 * Base screen listing the users who praised an item, paging through PraiseListPresenter.
 * Subclasses fill mType and mId in handleIntent. initView then builds the RecyclerView and the
 * presenter and loads the first page, and initEvent wires up retry and scroll-to-bottom loading.
 * The presenter reports back through fillDataToList, loadDataComplete and noMoreData, which
 * rebuild the rows, choose the status view and set the footer state.
 */
package com.dradenix.newliveview.detail;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.mqn.entity.PraiseItemListResp;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.dynamic.FooterCell;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.titlebar.MJTitleBar;

import java.util.ArrayList;

public abstract class PraiseListActivity extends BaseLiveViewActivity implements View.OnClickListener, PraiseListPresenter.PraiseListCallBack {

    public static final String EXTRA_DATA_TYPE = "extra_data_type";
    public static final String EXTRA_DATA_ID = "extra_data_id";

    protected int mType;
    /**
     * Copied into the presenter in initView, so handleIntent must set them before that.
     */
    protected long mId;

    private MJTitleBar titleBar;
    private PraiseListPresenter presenter;
    private RecyclerView recyclerView;
    private CustomRecyclerAdapter adapter;
    private FooterCell footerCell;
    /**
     * Mirrors the presenter's last noMoreData report and stops the scroll listener from asking for
     * more pages.
     */
    private boolean hasNoMoreData;


    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_praise_list);
        handleIntent();

    }

    @Override
    protected void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        mStatusLayout.showLoadingView();

        recyclerView = (RecyclerView) findViewById(R.id.rv_praise_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CustomRecyclerAdapter();
        recyclerView.setAdapter(adapter);

        presenter = new PraiseListPresenter(this, mType, mId);
        presenter.loadData(true);
    }

    @Override
    public void fillDataToList(ArrayList<PraiseItemListResp.PraiseItem> list, boolean refresh) {
        if (list == null || list.size() == 0) {
            // An empty list leaves the rows already shown untouched.
            return;
        }
        // the presenter always passes the full list, so rebuild from scratch
        adapter.clear();

        for (PraiseItemListResp.PraiseItem praiseItem : list) {
            PraiseFriendCell praiseFriendCell = new PraiseFriendCell(praiseItem, this);
            adapter.add(praiseFriendCell);
        }

        if (list.size() > 0) {
            // The footer is created once and re-added as the last row, so notifyItemChanged on the
            // last position targets it.
            if (footerCell == null) {
                footerCell = new FooterCell(1);
            }
            adapter.add(footerCell);

        }

    }

    @Override
    protected void initEvent() {
        titleBar.setTitleText(R.string.praised_your_picture);
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStatusLayout.showLoadingView();
                presenter.loadData(true);

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Example: offset 1200, extent 800 and range 2000 reach the bottom (2000 >= 2000)
                // and request the next page. The presenter also skips the call while a load is
                // running or after the end was reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    int offset = recyclerView.computeVerticalScrollOffset();
                    int extent = recyclerView.computeVerticalScrollExtent();
                    int range = recyclerView.computeVerticalScrollRange();
                    if ((offset + extent) >= range && !hasNoMoreData) {
                        presenter.loadData(false);
                    }
                }

            }
        });
    }

    @Override
    public void loadDataComplete(boolean success) {

        if (success) {
            if (adapter.getItemCount() == 0) {
                mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_friend, "很遗憾", "还没有赞过的人", null, null);
            } else {
                mStatusLayout.hideStatusView();
            }
        } else {
            // Rows exist only after fillDataToList, which also added the footer, so footerCell is
            // set here. A failed page after earlier data sets footer status 2 instead of replacing
            // the list with the error view.
            if (adapter.getItemCount() != 0) {
                footerCell.setStatus(2);
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            } else {
                showErrorView();
            }
        }
    }

    @Override
    public void noMoreData(boolean isHasNoMoreData) {
        this.hasNoMoreData = isHasNoMoreData;
        // Before any rows arrive there is no footer to update, but the flag is still kept for the
        // scroll listener.
        if (footerCell == null) {
            return;
        }
        // Status 4 when the presenter reports the end, status 1 otherwise.
        if (isHasNoMoreData) {
            footerCell.setStatus(4);
        } else {
            footerCell.setStatus(1);
        }
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public abstract void handleIntent();
}
