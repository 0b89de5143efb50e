/*
 * Shows a city AQI ranking list over a blurred background, using the MVP page-load base class.
 * RankPresenter loads the data and calls back through IRankView. onCreate must build the views
 * first, then hand the intent to the presenter, then request the rank. fillRankList fills
 * RankAdapter and scrolls to the given position. The order button reverses the adapter's sort
 * order, and the share action passes the list and title bar to the presenter. Tapping a row opens
 * the AQI page for that city.
 */
package com.dradenix.mjweather.aqi;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.entity.CityRankEntity;
import com.dradenix.mjweather.aqi.adapter.RankAdapter;
import com.dradenix.mjweather.aqi.presenter.RankPresenter;
import com.dradenix.mjweather.aqi.view.IRankView;
import com.dradenix.mjweather.common.MJMVPPageLoadActivity;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.util.List;

import moji.com.mjweather.R;

public class AqiRankActivity extends MJMVPPageLoadActivity<RankPresenter> implements IRankView, View.OnClickListener {
    private ListView listView;
    private RankAdapter rankAdapter;
    private MJTitleBar titleBar;
    private ImageView orderButton;

    @Override
    protected int layoutId() {
        return R.layout.activity_aqi_rank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before the presenter is used, because the presenter and later
        // callbacks write into them.
        initView();
        // 将背景设置为背景图片
        getPresenter().setBlurBackground((ImageView) findViewById(R.id.iv_bk));
        // The intent parameters are passed to the presenter before loadData so that the rank
        // request can use them.
        getPresenter().initParam(getIntent());
        loadData();
        addListener();
    }

    private void addListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityRankEntity.ResultBean itemEntity = rankAdapter.getItemEntity(position);
                AreaInfo areaInfo = new AreaInfo();
                // A minimal AreaInfo built from the tapped rank entry is enough to open that
                // city's AQI page.
                areaInfo.isLocation = itemEntity.is_located;
                areaInfo.cityName = itemEntity.city_name;
                areaInfo.cityId = itemEntity.city_id;
                NavigationManager.gotoAqiActivity(AqiRankActivity.this, areaInfo);
            }
        });
        orderButton.setOnClickListener(this);
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        titleBar.setTitleText(this.getString(R.string.title_aqi));
        orderButton = (ImageView) findViewById(R.id.change_order);
        listView = (ListView) findViewById(R.id.lv_list);
        rankAdapter = new RankAdapter(this);
        listView.setAdapter(rankAdapter);
        orderButton.setImageDrawable(new MJStateDrawable(R.drawable.icon_shift_order_up, 1));
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {

            @Override
            public void performAction(View view) {
                // Posting to the list view defers the snapshot for sharing until queued layout
                // work has run.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        getPresenter().shareView(listView, titleBar);
                    }
                });

            }
        });
    }

    @Override
    protected void loadData() {
        getPresenter().getRank();
    }

    @Override
    protected RankPresenter instancePresenter() {
        return new RankPresenter(this);
    }

    @Override
    public void fillTitleView(String subtitle, boolean roll) {
        // Only the subtitle is shown; the roll flag is ignored here.
        titleBar.setSubTitleText(subtitle);
    }

    @Override
    public void fillRankList(List<CityRankEntity.ResultBean> list, final int location) {
        // The order button stays hidden until the first data arrives.
        getStatusLayout().hideStatusView();
        orderButton.setVisibility(View.VISIBLE);
        rankAdapter.fillData(list);
        // A negative location means there is no row to jump to. The selection is posted so that it
        // runs after the list has laid out the new adapter data.
        if (location >= 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(location);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_order) {
            rankAdapter.changeOrder();
            rankAdapter.notifyDataSetChanged();
            // After the order flips, the list jumps back to the top, and the arrow icon is
            // switched to match the new direction.
            if (listView.getFirstVisiblePosition() >= 0) {
                listView.setSelection(0);
            }
            orderButton.setImageDrawable(new MJStateDrawable((rankAdapter.isAsc() ? R.drawable.icon_shift_order_up
                    : R.drawable.icon_shift_order_down), 1));
        }
    }

    @Override
    public List<CityRankEntity.ResultBean> getAqiSortList() {
        // Returns the adapter's rows in their current display order.
        return rankAdapter.getData();
    }

}
