/*
 * Shows a pull-to-refresh list of articles for one index entry, chosen by the level, region, ID
 * and area info that start packs into the intent. onCreate reads those extras, builds the
 * presenter and the views, then calls requestData. The presenter reports back through
 * ArticlesCallbackImpl, which fills the adapter and switches the status layout between loading,
 * content, empty, error and no-network views. The status layout's retry action and a pull on the
 * refresh container both call requestData again.
 */
package com.dradenix.index;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.index.IndexResp;
import com.dradenix.index.jump.IndexClickListener;
import com.dradenix.index.jump.JumpData;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;

import java.util.List;

public final class ArticlesActivity extends MJActivity implements
        View.OnClickListener {
    public static final String INDEX_ID = "index_id";
    public static final String INDEX_LEVEL = "index_level";
    public static final String INDEX_REGION = "index_region";
    public static final String INDEX_TITLE = "title";
    public static final String INDEX_AREA_INFO = "area_info";

    private String indexLevel;
    private int indexRegion;
    private String indexId;
    private MJTitleBar titleBar;

    private ListView listView;
    private ArticleAdapter adapter;

    private PullToFreshContainer refreshContainer;

    private MJMultipleStatusLayout statusLayout;

    private ArticlesPresenter presenter;
    private AreaInfo areaInfo;

    public static void start(Context context, String level, int region, String title, String indexId, AreaInfo areaInfo) {
        final Intent intent = new Intent(context, ArticlesActivity.class);
        intent.putExtra(INDEX_LEVEL, level);
        intent.putExtra(INDEX_TITLE, title);
        intent.putExtra(INDEX_REGION, region);
        intent.putExtra(INDEX_ID, indexId);
        intent.putExtra(INDEX_AREA_INFO, areaInfo);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The status layout sends its retry button here through setOnRetryClickListener.
        if (id == R.id.tv_action_view) {

            requestData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // Recomputes image sizes for the new screen width, then rebinds the rows so they use
            // them.
            adapter.onConfigurationChanged(this);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles);
        titleBar = findViewById(R.id.article_title);

        final Intent intent = getIntent();
        if (intent != null) {
            final String title = intent.getStringExtra(INDEX_TITLE);
            indexLevel = intent.getStringExtra(INDEX_LEVEL);
            // A missing region becomes -1. With a null intent the fields keep their defaults, and
            // the presenter is built with a null area info.
            indexRegion = intent.getIntExtra(INDEX_REGION, -1);
            titleBar.setTitleText(title);
            indexId = intent.getStringExtra(INDEX_ID);
            areaInfo = intent.getParcelableExtra(INDEX_AREA_INFO);
        }
        // The presenter must exist before the requestData call at the end of onCreate.
        presenter = new ArticlesPresenter(areaInfo, new ArticlesCallbackImpl());

        listView = findViewById(R.id.listview);
        adapter = new ArticleAdapter(2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final IndexResp.IndexRegionListBean.IndexContentListBean item = adapter.getItem(position);
                // The item is taken from the adapter's position without a null check, so it assumes
                // a loaded item.
                new IndexClickListener(new JumpData(item), "article", indexId, item.content_id).onClick(view);
            }
        });
        refreshContainer = findViewById(R.id.pulltofreshcontainer);
        refreshContainer.setTextColor(0xff4294ea); // 蓝色
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        statusLayout.setOnRetryClickListener(this);
        refreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                requestData();
            }

            @Override
            public void onRefreshComplete() {

            }
        });
        // This runs only after the status layout and refresh container are assigned, because the
        // callbacks use both.
        requestData();
    }

    @Override
    protected boolean useEventBus() {
        return false;
    }

    private void requestData() {
        presenter.requestData(indexLevel, indexRegion);
    }


    private class ArticlesCallbackImpl implements ArticlesPresenter.ArticlesCallback {

        @Override
        public void onLoading() {
            // Only shows the loading view; unlike the other callbacks, it leaves the refresh
            // container as it is.
            statusLayout.showLoadingView();
        }

        @Override
        public void onNetErrorLayout() {
            statusLayout.showNoNetworkView();
            // Each result or failure path calls onComplete, so a pull-to-refresh in progress ends.
            refreshContainer.onComplete();
        }

        @Override
        public void onNetErrorToast() {
            // Reports no network with a toast only, leaving the current status view unchanged.
            ToastTool.showToast(R.string.no_network);
            refreshContainer.onComplete();
        }

        @Override
        public void onFailure() {
            statusLayout.showErrorView();
            refreshContainer.onComplete();

        }

        @Override
        public void onRequestSuccess(List<IndexResp.IndexRegionListBean.IndexContentListBean> data) {
            // The new list replaces the adapter's data before the content view is shown.
            adapter.setData(data);
            statusLayout.showContentView();
            refreshContainer.onComplete();
        }

        @Override
        public void onEmpty() {
            statusLayout.showEmptyView();
            refreshContainer.onComplete();
        }
    }

}
