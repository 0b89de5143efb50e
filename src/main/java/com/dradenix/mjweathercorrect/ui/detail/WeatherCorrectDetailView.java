/*
 * Turns presenter results into what the screen shows, switching the status layout between loading,
 * error, no-network and content states. showData records a show event, switches to content, then
 * displays either the empty view or a list backed by a new adapter.
 */
package com.dradenix.mjweathercorrect.ui.detail;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.sfc.entity.WeatherCorrectDetailResp;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.List;

public class WeatherCorrectDetailView implements MJPresenter.ICallback {

    private MJMultipleStatusLayout statusLayout;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;

    public WeatherCorrectDetailView(MJMultipleStatusLayout statusLayout, RecyclerView recyclerView,
                                    RelativeLayout emptyView) {
        this.statusLayout = statusLayout;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    public void showData(List<WeatherCorrectDetailResp.CorrectDetail> details) {

        // The event is sent on every showData call, empty results included.
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_DETAIL_SHOW);

        statusLayout.showContentView();

        if (details == null || details.isEmpty()) {
            // 数据为空，显示空数据页面
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // 显示数据
            DetailAdapter adapter = new DetailAdapter(details);
            recyclerView.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    public void showError() {
        statusLayout.showErrorView();
    }

    public void showLoading() {
        statusLayout.showLoadingView();
    }

    public void showNoNetwork() {
        statusLayout.showNoNetworkView();
    }
}
