/*
 * Lists the cities the user follows for reminders, loaded from the server using the located and
 * current areas and their weather coordinates. In edit mode, which needs a login, the drag-sort
 * list's delete button removes a row. The row is removed locally and a delete request is sent. On
 * success, an EventBusSubscribeCityChange is posted, and this activity's own subscriber reloads
 * the list when it receives that event. A footer row opens the add-city route, and the back key
 * leaves edit mode before it leaves the screen.
 */
package com.dradenix.newmember.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dragsortlistview.DragSortController;
import com.dradenix.dragsortlistview.DragSortListView;
import com.dradenix.http.member.MemberIndexCityRequest;
import com.dradenix.http.member.entity.IndexCityResult;
import com.dradenix.http.rainclould.DeleteRemindCityRequest;
import com.dradenix.http.rainclould.entity.DeleteRemindCityResult;
import com.dradenix.iapi.member.EventBusSubscribeCityChange;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.personal.adapter.SubscribeCityAdapter;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.router.MJRouter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注城市编辑页面
 */

public class SubscribeCityActivity extends MJActivity {
    private MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;
    private DragSortListView cityListView;
    private SubscribeCityAdapter adapter;
    /**
     * The list last returned by the server. The remove listener edits this list and then tells the
     * adapter to refresh.
     */
    private List<IndexCityResult.IndexCity> cityList;
    /**
     * Toggled only by toggleEditMode, which also pushes the new value to the adapter.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_city);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }


    private void initView() {
        titleBar = findViewById(R.id.mj_title_bar);
        statusLayout = findViewById(R.id.view_status_layout);
        cityListView = findViewById(R.id.city_list_view);
        adapter = new SubscribeCityAdapter();
        cityListView.setAdapter(adapter);

        cityListView.setDragEnabled(true);
        //创建DragSortController,并和listview绑定
        DragSortController controller = new DragSortController(cityListView);
        // Sorting is off and removal is on. Rows are removed through the tap target set as the
        // click-remove id.
        controller.setSortEnabled(false);
        controller.setRemoveEnabled(true);
        controller.setDragHandleId(R.id.btn_drag_handle); // 设置拖拽手柄
        controller.setClickRemoveId(R.id.tv_delete_button);// 设置删除按钮
        controller.setDragInitMode(0);
        controller.setRemoveMode(0);// 设置左右滑动或者直接点击删除
        controller.setBackgroundColor(Color.TRANSPARENT);// 设置拖动项的背景颜色
        // The controller is both the float-view manager and the touch listener, so it receives the
        // touches that start a drag or a removal.
        cityListView.setFloatViewManager(controller);
        cityListView.setOnTouchListener(controller);
    }

    private void initEvent() {
        titleBar.addAction(new MJTitleBar.ActionText(R.string.newmember_edit) {
            @Override
            public void performAction(View view) {
                // Users who are not logged in are sent to the login screen instead of entering
                // edit mode.
                if (AccountProvider.getInstance().isLogin()) {
                    toggleEditMode();
                } else {
                    AccountProvider.getInstance().openLoginActivity(view.getContext());
                }
            }
        });
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // The footer is added to the list, so it scrolls with the city rows and stays last.
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_add_city_btn, null, false);
        cityListView.addFooterView(footerView);
        footerView.setBackgroundResource(R.drawable.city_normal_bkg);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MJRouter.getInstance().build("raincloud/disaster").start();
            }
        });


        cityListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
            }
        });

        cityListView.setRemoveListener(new DragSortListView.RemoveListener() {
            @Override
            public void remove(int which) {
                if (cityList == null) {
                    return;
                }
                // The index is bounds-checked, because cityList may be null or out of step with
                // the row the controller reports.
                if (which >= 0 && which < cityList.size()) {
                    // The row is removed before the server answers. If deletion fails, only a
                    // toast appears, and the row stays hidden until the next reload.
                    final IndexCityResult.IndexCity cityInfo = cityList.remove(which);
                    deleteCity(cityInfo);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void deleteCity(@NonNull final IndexCityResult.IndexCity cityInfo) {
        new DeleteRemindCityRequest(cityInfo.cityId).execute(new MJSimpleCallback<DeleteRemindCityResult>() {
            @Override
            protected void onSuccess(DeleteRemindCityResult deleteRemindCityResult) {
                //更新数据
                Bus.getInstance().unRegister(SubscribeCityActivity.this);
                // The change event is posted with the removed city's id. The post is bracketed by
                // unregistering and re-registering this activity with Bus.
                EventBus.getDefault().post(new EventBusSubscribeCityChange(cityInfo.cityId));
                Bus.getInstance().register(SubscribeCityActivity.this);
            }

            @Override
            protected void onFailed(int code, @NonNull String errorString) {
                ToastTool.showToast(errorString);
            }
        });
    }

    private void initData() {
        // The edit action stays hidden until a load succeeds, so edit mode cannot be entered over
        // an empty or failed list.
        titleBar.hideRightLayout();
        statusLayout.showLoadingView();
        AreaInfo locationArea = MJAreaManager.getLocationArea();
        // A missing area is sent as city id 0.
        int areaCityId = locationArea == null ? 0 : locationArea.cityId;
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        int currentCityId = currentArea == null ? 0 : currentArea.cityId;

        // Coordinates come from the cached weather of the located area, falling back to the
        // current area. If no weather detail is cached, they stay at 0,0.
        AreaInfo resultArea = locationArea == null ? currentArea : locationArea;
        double lon = 0;
        double lat = 0;
        Weather weatherResultEntity = WeatherProvider.getInstance().getWeather(resultArea);
        if (weatherResultEntity != null && weatherResultEntity.mDetail != null) {
            lon = weatherResultEntity.mDetail.lon;
            lat = weatherResultEntity.mDetail.lat;
        }

        new MemberIndexCityRequest(areaCityId, currentCityId, lon, lat).execute(new MJSimpleCallback<IndexCityResult>() {
            @Override
            protected void onSuccess(IndexCityResult cityResult) {
                // The field and the adapter receive the same list reference from the response.
                cityList = cityResult.cityList;
                adapter.setDataList(cityResult.cityList);
                adapter.notifyDataSetChanged();
                titleBar.showRightLayout();
                statusLayout.showContentView();
            }

            @Override
            protected void onFailed(int code, @NonNull String errorString) {
                if (DeviceTool.isConnected()) {
                    statusLayout.showErrorView();
                } else {
                    statusLayout.showNoNetworkView();
                }
            }
        });
    }

    private void toggleEditMode() {
        // Editing hides the back arrow and relabels the action as complete. Leaving edit mode
        // restores both.
        if (editMode) {
            titleBar.showBackView();
            titleBar.setActionText(R.string.newmember_edit, 0);
        } else {
            titleBar.hideBackView();
            titleBar.setActionText(R.string.complete_edit, 0);
        }
        editMode = !editMode;
        adapter.updateEditMode(editMode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, back ends edit mode and consumes the key instead of closing the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && editMode) {
            toggleEditMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Runs on the main thread. Any followed-city change, including this screen's own deletions,
     * reloads the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeCityChange(EventBusSubscribeCityChange event) {
        initData();
    }
}
