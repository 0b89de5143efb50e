/*
 * Shows the activity list. onCreate sets the title, attaches an ActivityListAdapter to the list
 * view and then calls loadData, which asks the presenter for the list. The presenter answers
 * through fillListData, which fills the adapter and switches the status layout to its content.
 */
package com.dradenix.mjweather.me.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.dradenix.http.sci.ActivityResultEntity;
import com.dradenix.mjweather.common.MJMVPPageLoadActivity;
import com.dradenix.mjweather.me.adapter.ActivityListAdapter;
import com.dradenix.mjweather.me.presenter.ActivityCenterPresenter;
import com.dradenix.mjweather.me.view.IActivityCenterView;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;

import java.util.List;

import moji.com.mjweather.R;

/**
 * Activity center: the list of current and finished activities. Loading, error (with retry) and
 * empty states are shown by the page's status layout; the list loads on open and on retry.
 */
@Router(path = "activity/activityCenter")
public class ActivityCenterActivity extends MJMVPPageLoadActivity<ActivityCenterPresenter> implements IActivityCenterView {

    /**
     * Created in onCreate and filled by fillListData.
     */
    private ActivityListAdapter mAdapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_activity_center;
    }

    @Override
    protected ActivityCenterPresenter instancePresenter() {
        return new ActivityCenterPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MJTitleBar titleBar = findViewById(R.id.title_bar);
        // The title is set only when the layout has the title bar.
        if (titleBar != null) {
            titleBar.setTitleText(R.string.activity_center);
        }
        ListView listView = findViewById(R.id.lv_activity);
        // Created before loadData runs, because fillListData writes into it.
        mAdapter = new ActivityListAdapter(this);
        listView.setAdapter(mAdapter);
        loadData();
    }

    @Override
    protected void loadData() {
        getPresenter().loadActivityList();
    }

    @Override
    public void fillListData(List<ActivityResultEntity.ActivityEntity> list) {
        mAdapter.fillData(list);
        // Leaves the loading or error state once the data is in the adapter.
        getStatusLayout().showContentView();
    }
}
