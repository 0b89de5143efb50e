/*
 * Builds the correction detail list screen. onCreateView inflates the layout, wraps the status
 * layout, list and empty view in a view object, and creates the presenter around it.
 * onActivityCreated triggers the first load, and the status layout's retry button reloads through
 * onClick. onDestroy detaches the view so results that arrive later are dropped.
 */
package com.dradenix.mjweathercorrect.ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;

public class WeatherCorrectDetailFragment extends MJFragment implements View.OnClickListener {

    private WeatherCorrectDetailPresenter presenter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter exists here because onCreateView runs before onActivityCreated.
        presenter.loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_correct_detail_list, container, false);
        MJMultipleStatusLayout statusLayout = view.findViewById(R.id.wc_detail_status_layout);
        RecyclerView recyclerView = view.findViewById(R.id.rv_weather_correct_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RelativeLayout emptyView = view.findViewById(R.id.rl_correct_empty);
        WeatherCorrectDetailView detailView = new WeatherCorrectDetailView(statusLayout, recyclerView, emptyView);
        presenter = new WeatherCorrectDetailPresenter(detailView);
        // The fragment is the retry listener, so every retry click starts a full reload.
        statusLayout.setOnRetryClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        presenter.loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, the presenter's null checks make any pending result a no-op.
        presenter.detachView();
    }
}
