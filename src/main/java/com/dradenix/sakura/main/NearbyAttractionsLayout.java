/*
 * Renders the nearby-attractions block: a title bar, a status layout and a vertical RecyclerView
 * of spots. bind picks one of three states. With no data, it shows an empty view when the area
 * manager reports a location area, shows a no-city view otherwise, and blanks the title's right
 * text. With data, it shows the content, builds a fresh list adapter whose item clicks open a
 * spot's detail page, and wires the title's right-side click to the full list page with a
 * sakura_type of 0.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.router.MJRouter;
import com.dradenix.sakura.R;
import com.dradenix.sakura.adapter.SakuraListAdapter;
import com.dradenix.sakura.detail.SakuraDetailActivity;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.List;

public class NearbyAttractionsLayout extends LinearLayout implements SakuraMainAdapter.IItemView<List<SakuraListContentInfo>>, View.OnClickListener {
    private RecyclerView recyclerView;
    private SakuraViewDivider titleView;
    private SimpleSakuraStatusLayout statusLayout;
    private MainDataSource.SAKURA_TAB_TYPE tabType;

    public NearbyAttractionsLayout(Context context) {
        super(context);
    }

    public NearbyAttractionsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyAttractionsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (SakuraViewDivider) findViewById(R.id.nearby_attractions_title);
        recyclerView = (RecyclerView) findViewById(R.id.sakura_main_near_by_list);
        // This is a vertical linear manager, and every non-empty bind gives the list a new
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        statusLayout = (SimpleSakuraStatusLayout) findViewById(R.id.sakura_nearby_status_layout);
        // The RecyclerView is not focusable, so focus stays with other views when this block is
        // shown.
        recyclerView.setFocusable(false);
    }

    @Override
    public void bind(SakuraMainAdapter.DataHolder<List<SakuraListContentInfo>> data, MainDataSource.SAKURA_TAB_TYPE type) {
        // This is read before the empty check, but only the empty branch uses it, to choose which
        // message to show.
        boolean hasLocationArea = MJAreaManager.hasLocationArea();
        if (data.data == null || data.data.isEmpty()) {
            if (hasLocationArea) {
                statusLayout.setEmptyView();
            } else {
                statusLayout.showNoCityView();
            }
            // An empty right text removes the title's right-hand label in both empty states;
            // tabType and the click listener are left as they were.
            titleView.setRightText("");
           return;
        } else {
            tabType = type;
            titleView.setTitle(getResources().getString(R.string.sakura_nearby_attractions));
            titleView.setRightOnLickListener(this);
            statusLayout.showContentView();
            SakuraListAdapter adapter = new SakuraListAdapter(data.data, false);
            adapter.setFrom(34);
            adapter.setOnItemClickListener(new SakuraListAdapter.SakuraListClickListener() {
                @Override
                public void onClick(SakuraListContentInfo data) {
                    // Each item opens the detail screen using the clicked entry's spot_id and
                    // spot_type, then logs the nearby list click.
                    SakuraDetailActivity.startSakuraDetailActivity(data.spot_id, data.spot_type, getContext());
                    EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_NEARBY_LIST_CLICK);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_NEARBY_MORE_CLICK);
        MJRouter.getInstance().build("moji/sakura_list")
                .withInt("sakura_type", 0)
                .withInt("spot_type", tabType.ordinal())
                .start(getContext());
    }
}
