/*
 * Shows a paged list of spots in one of two page modes, nearby or hot, which the presenter picks
 * from the launch intent and reports through skipType. skipType inflates the matching tab strip,
 * and its radio buttons map to numeric tab ids that are sent to the presenter. Each reply comes
 * back through loadSuccess or loadFailed with its tab id and is dropped unless that id matches
 * selectedTab. Results build up in contentList, and scrolling near the end asks the presenter for
 * the next page. tabChanged marks that the next matching reply must replace the list rather than
 * extend it.
 */
package com.dradenix.sakura;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.base.MJActivity;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.annotation.Router;
import com.dradenix.sakura.R;
import com.dradenix.sakura.adapter.SakuraListAdapter;
import com.dradenix.sakura.detail.SakuraDetailActivity;
import com.dradenix.sakura.presenter.SakuraListPresenter;
import com.dradenix.sakura.view.EndlessRecyclerOnScrollListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "moji/sakura_list")
public class SakuraListActivity extends MJActivity implements SakuraListPresenter.SakuraListCallback, SakuraListAdapter.SakuraListClickListener {
    /**
     * Handed to the adapter when it is built; after that it is only cleared and appended in place,
     * never reassigned.
     */
    private List<SakuraListContentInfo> contentList = new ArrayList<>();
    private MJTitleBar titleBar;
    private EndlessRecyclerOnScrollListener scrollListener;
    private RecyclerView recyclerView;
    private SakuraListPresenter presenter;
    private int tabType = 0; // 默认为临近赏花点，如果为1则为热门赏花点
    private MJMultipleStatusLayout statusLayout;
    private SakuraListAdapter adapter;
    /**
     * Set by any tab click. Only a matching successful load clears it, after emptying contentList
     * and resetting the scroll listener. A failed load leaves it set, so the next matching success
     * still starts from an empty list.
     */
    private boolean tabChanged;
    private int selectedTab = 0; // 记录当前选中tab
    private ViewStub nearStub;
    private ViewStub hotStub;
    private RadioGroup nearRadioGroup;
    private RadioGroup hotRadioGroup;

    /**
     * Must run after hotStub is inflated, because rg_hot only exists in the inflated layout. Each
     * click scrolls to the top, shows the loading view and requests the first page of the mapped
     * tab id. The analytics label is the button index, not the id: btn_1 reports "1" but selects
     * tab 2, and tab id 1 is never used here.
     */
    private void bindHotTabListener() {
        hotRadioGroup = (RadioGroup) findViewById(R.id.rg_hot);
        hotRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tabChanged = true;
                SakuraListActivity.this.recyclerView.smoothScrollToPosition(0);
                statusLayout.showLoadingView();
                if (checkedId == R.id.btn_0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_HOT_TAB_CLICK, "0");
                    selectedTab = 0;
                    presenter.getSakuraListInfo(0, 0);
                } else if (checkedId == R.id.btn_1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_HOT_TAB_CLICK, "1");
                    selectedTab = 2;
                    presenter.getSakuraListInfo(2, 0);
                } else if (checkedId == R.id.btn_2) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_HOT_TAB_CLICK, "2");
                    selectedTab = 3;
                    presenter.getSakuraListInfo(3, 0);
                } else if (checkedId == R.id.btn_3) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_HOT_TAB_CLICK, "3");
                    selectedTab = 4;
                    presenter.getSakuraListInfo(4, 0);
                }
            }
        });
    }

    /**
     * Nearby counterpart of bindHotTabListener, using the same button ids inside rg_near with a
     * direct mapping: btn_0, btn_1 and btn_2 select tab ids 0, 1 and 2. A checkedId matching none
     * of them still sets tabChanged and shows the loading view, but sends no request.
     */
    private void bindNearTabListener() {
        nearRadioGroup = (RadioGroup) findViewById(R.id.rg_near);
        nearRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tabChanged = true;
                SakuraListActivity.this.recyclerView.smoothScrollToPosition(0);
                statusLayout.showLoadingView();
                if (checkedId == R.id.btn_0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_NEARBY_TAB_CLICK, "0");
                    selectedTab = 0;
                    presenter.getSakuraListInfo(0, 0);
                } else if (checkedId == R.id.btn_1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_NEARBY_TAB_CLICK, "1");
                    selectedTab = 1;
                    presenter.getSakuraListInfo(1, 0);
                } else if (checkedId == R.id.btn_2) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_NEARBY_TAB_CLICK, "2");
                    selectedTab = 2;
                    presenter.getSakuraListInfo(2, 0);
                }
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Sets footer state 1 before requesting the next page. The null check is needed because
        // the adapter is only created by the first non-empty loadSuccess.
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (adapter != null) {
                    adapter.refreshFooter(1);
                }
                presenter.loadMoreListInfo();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Runs after initView so statusLayout exists. The presenter reads the intent and reports the
     * page mode through skipType.
     */
    private void initData() {
        presenter = new SakuraListPresenter(this);
        statusLayout.showLoadingView();
        presenter.getSkipType(getIntent());
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_sakura_list);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.mj_status_layout);
        titleBar = (MJTitleBar) findViewById(R.id.sakura_list_title);
        nearStub = (ViewStub) findViewById(R.id.vs_near);
        hotStub = (ViewStub) findViewById(R.id.vs_hot);
        initRecyclerView();
    }

    /**
     * Ignores failures for any tab other than selectedTab. After a tab switch the old items are
     * discarded first, so the full error view is shown instead of a footer change.
     */
    @Override
    public void loadFailed(MJException e, int tabId) {
        if (selectedTab != tabId) {
            return;
        }
        if (tabChanged) {
            contentList.clear();
        }
        if (contentList == null || contentList.isEmpty()) {
            int errorMessage = e.getCode();
            String string;
            // Worked mapping: code 601 gives server_exception, 1002 gives network_unaviable, and
            // any other code, such as 500, gives network_exception. The retry button calls the
            // single-argument getSakuraListInfo(0).
            switch (errorMessage) {
                case 600:
                case 601:
                case 602:
                    string = this.getString(R.string.server_exception);
                    break;
                case 1001:
                case 1002:
                    string = this.getString(R.string.network_unaviable);
                    break;
                default:
                    string = this.getString(R.string.network_exception);
            }
            statusLayout.showErrorView(string,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.getSakuraListInfo(0);
                        }

                    });
        } else {
            // Items are already on screen, so only the footer changes, to state 2.
            if (adapter != null) {
                adapter.refreshFooter(2);
            }
        }
    }

    /**
     * Example: the user switches from nearby tab 1 to tab 2 while tab 1 is still loading. The tab
     * 1 reply then arrives with tabId 1 and is discarded.
     */
    @Override
    public void loadSuccess(List<SakuraListContentInfo> contentListInfos, int tabId) {
        if (selectedTab != tabId) {
            // 和当前选中tab不符，说明此请求不是当前需要的数据
            return;
        }
        if (tabChanged) {
            contentList.clear();
            scrollListener.setDefault();
            tabChanged = false;
        }
        if (contentListInfos != null && !contentListInfos.isEmpty()) {
            contentList.addAll(contentListInfos);
        }
        if (contentList != null && !contentList.isEmpty()) {
            statusLayout.showContentView();
            // The first non-empty load builds the adapter and wires item and load-more clicks. It
            // always starts at footer state 3, whatever the size of the reply.
            if (adapter == null) {
                adapter = new SakuraListAdapter(contentList, false, (1 == tabType));
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
                adapter.refreshFooter(3);
                adapter.setOnLoadMoreClickListener(new SakuraListAdapter.SakuraLoadMoreClickListener() {
                    @Override
                    public void onLoadMoreClick() {
                        presenter.loadMoreListInfo();
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
                // Later loads choose the footer from this reply's size alone: 20 or more items
                // give state 3, while 12 items, for example, give state 4.
                if (contentListInfos != null && contentListInfos.size() >= 20) {
                    adapter.refreshFooter(3);
                } else {
                    adapter.refreshFooter(4);
                }
            }
        } else {
            // An empty result, including an empty first page after a tab switch, shows the empty
            // status view. The adapter, if it exists, is notified after the list was cleared.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            statusLayout.showStatusView(R.drawable.view_icon_empty, getString(R.string.sorroy), getString(R.string.no_have_spot), null, null);
        }
    }

    @Override
    public void onClick(SakuraListContentInfo sakuraListContentInfo) {
        SakuraDetailActivity.startSakuraDetailActivity(sakuraListContentInfo.spot_id, sakuraListContentInfo.spot_type, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sakura_list);
        initView();
        initData();
    }

    /**
     * Delivered on the main thread. Reloads through getSakuraListInfo(0) without changing
     * tabChanged or selectedTab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVIPStatusChange(VipUserLoginEvent vipUserLoginEvent) {
        presenter.getSakuraListInfo(0);
    }

    /**
     * A ViewStub can be inflated only once, so this callback must arrive at most once per
     * activity. A type other than 0 or 1 inflates no tab strip and binds no listener.
     */
    @Override
    public void skipType(int type, int bgType) {
        tabType = type;
        if (1 == type) {
            // 赏花点事件页展示
            EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_HOT_PAGESHOW);
            // 赏花点事件Tab点击
            EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_HOT_TAB_CLICK, "0");
            titleBar.setTitleText(getString(R.string.hot_spot));
            hotStub.inflate();
            bindHotTabListener();
        } else if (type == 0) {
            // 赏花点事件页展示
            EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_NEARBY_PAGESHOW);
            // 赏花点事件Tab点击
            EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_NEARBY_TAB_CLICK, "0");
            titleBar.setTitleText(getString(R.string.nearby_spot));
            nearStub.inflate();
            bindNearTabListener();
        }
    }

    /**
     * onVIPStatusChange receives VipUserLoginEvent only while the activity is registered with the
     * event bus.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }
}
