/*
 * Lists spots in a RedLeavesRecyclerView and tells its adapter which status to show when there is
 * nothing to list. onCreate reads cityId and isLocation from the arguments, and onCreateView reads
 * the spot list. type must be set through setType before onCreateView, because it is handed to the
 * adapter there. state starts as STATE_UNKNOWN, and the first view creation moves it through
 * refreshView to NORMAL, NO_NEAR or NO_DATA. Every setState passes the value on to the adapter
 * through updateAdapterErrorType.
 */
package com.dradenix.redleaves.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dradenix.base.MJFragment;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.adapter.RedLeavesSceneAdapter;
import com.dradenix.redleaves.view.RedLeavesRecyclerView;
import com.dradenix.redleaves.view.SceneItemDecorator;

import java.util.List;

/**
 * Description : 变色景点的分类fragment
 */
public class RedLeavesSceneFragment extends MJFragment {

    private RedLeavesSceneAdapter adapter;
    private RedLeavesRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    protected List<Spot> mSpotList;

    /**
     * 未知
     */
    public static final int STATE_UNKNOWN = 0;
    /**
     * 提示没有定位，请定位
     */
    public static final int STATE_NO_LOCATION = 1;
    /**
     * 没有天气数据
     */
    public static final int STATE_NO_DATA = 2;
    /**
     * 附近没有景点
     */
    public static final int STATE_NO_NEAR = 3;
    /**
     * 默认加载状态
     */
    public static final int STATE_LOADING = 4;
    /**
     * 有数据
     */
    public static final int STATE_NORMAL = 5;
    /**
     * 没有定位城市ID
     */
    public static final int STATE_NO_LOCATION_CITY = 6;


    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_NEAR_SPOT = 1;
    public static final int TYPE_ALL_SPOT = 2;
    public static final int TYPE_SUBSCRIBE_SPOT =3;
    /**
     * volatile makes a value written by setState visible to reads on other threads. The field
     * outlives the view, so a recreated view reuses the last state.
     */
    private volatile int state = STATE_UNKNOWN;
    private int cityId;
    private boolean isLocation;
    private int type = TYPE_UNKNOWN;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            cityId = args.getInt("city_id", 0);
            // A missing is_location defaults to true; with no arguments at all, cityId stays 0 and
            // isLocation stays false.
            isLocation = args.getBoolean("is_location", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Read again on every view creation. With no arguments, mSpotList keeps its previous
            // value, possibly null, and the adapter receives it unchanged.
            mSpotList = args.getParcelableArrayList("spot_list");
        }

        View rootView = inflater.inflate(R.layout.layout_scene_fragment, container, false);
        recyclerView = (RedLeavesRecyclerView) rootView;

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SceneItemDecorator(getActivity()));
        adapter = new RedLeavesSceneAdapter(getActivity(), mSpotList, type, cityId, isLocation);
        recyclerView.setAdapter(adapter);

        // Only the first creation derives a state. On later view rebuilds the stored state is kept
        // and only re-sent to the new adapter below.
        if (state == STATE_UNKNOWN) {
            state = STATE_LOADING;
            refreshView();
        }
        updateAdapterErrorType(state);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return rootView;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A non-empty list gives STATE_NORMAL. A null or empty list gives STATE_NO_NEAR when type is 1
     * (TYPE_NEAR_SPOT) and STATE_NO_DATA for any other type, including TYPE_SUBSCRIBE_SPOT.
     */
    public void refreshView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (mSpotList != null && !mSpotList.isEmpty()) {
            setState(STATE_NORMAL);
        } else if (type == 1) {//周边景点
            setState(STATE_NO_NEAR);
        } else {//其他
            setState(STATE_NO_DATA);
        }
    }

    public int getState() {
        return state;
    }


    /**
     * The null check covers setState calls made before onCreateView has created the adapter; the
     * state is still stored and gets pushed to the adapter once the view is created.
     */
    private void updateAdapterErrorType(int state) {
        if (adapter != null) {
            adapter.updateErrorType(state);
        }
    }

    /**
     * This is the only path to STATE_NO_LOCATION or STATE_NO_LOCATION_CITY, which refreshView
     * never selects.
     */
    public void setState(int state) {
        this.state = state;
        updateAdapterErrorType(state);
    }
}
