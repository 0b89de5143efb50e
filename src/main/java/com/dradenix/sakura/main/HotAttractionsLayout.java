/*
 * Renders the hot-attractions block of the sakura main list: a title bar, one featured card and a
 * short list beneath it. Views are looked up once in onFinishInflate, so bind must run on an
 * inflated instance. bind sends the first entry to the card and the whole list to the list layout,
 * and it stores the tab type that the title's right-side click later passes to the list page along
 * with a sakura_type of 1.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.router.MJRouter;
import com.dradenix.sakura.R;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.List;

public class HotAttractionsLayout extends LinearLayout implements SakuraMainAdapter.IItemView<List<SakuraListContentInfo>>, View.OnClickListener {
    private SakuraViewDivider titleView;
    private SakuraMainHotCardLyaout hotCardLayout;
    private SakuraHotListLayaout hotListLayout;
    private MainDataSource.SAKURA_TAB_TYPE tabType;

    public HotAttractionsLayout(Context context) {
        super(context);
    }

    public HotAttractionsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HotAttractionsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (SakuraViewDivider) findViewById(R.id.sakura_hot_title);
        hotCardLayout = (SakuraMainHotCardLyaout) findViewById(R.id.sakura_hot_card);
        hotListLayout = (SakuraHotListLayaout) findViewById(R.id.sakura_main_hot_list);
        titleView.setRightOnLickListener(this);
    }

    @Override
    public void bind(SakuraMainAdapter.DataHolder<List<SakuraListContentInfo>> data, MainDataSource.SAKURA_TAB_TYPE type) {
        titleView.setTitle(getResources().getString(R.string.sakura_hot_attractions));
        // Entry 0 goes to the card and the list layout reads entries 1 to 3, so the bound list
        // needs at least four items.
        hotCardLayout.bind(new SakuraMainAdapter.DataHolder<>(SakuraMainAdapter.ItemType.HOT_ATTRACTIONS, data.data.get(0)), type);
        hotListLayout.setData(data.data);
        tabType = type;
    }

    @Override
    public void onClick(View v) {
        MJRouter.getInstance().build("moji/sakura_list")
                .withInt("sakura_type", 1)
                .withInt("spot_type", tabType.ordinal())
                .start(getContext());
        EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_HOT_MORE_CLICK);
    }
}
