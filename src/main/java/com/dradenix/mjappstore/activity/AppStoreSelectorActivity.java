/*
 * Builds a three-tab store screen whose tabs come from the server, kept in step across a TabHost,
 * a ViewPager and three radio buttons. onCreate starts loadAppTabs. A reply with exactly three
 * tabs creates the FragmentTabsAdapter, adds one fragment per server tab id, labels the radio
 * buttons by position and selects position 0. Button clicks and page swipes then drive one
 * another, and onPageScrolled moves the ScrollerControl indicator. A failed request switches the
 * status layout to an error view whose retry button reloads the tabs, and a static field exposes
 * the live activity.
 */
package com.dradenix.mjappstore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.FragmentTabsAdapter;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.appmoji001.GetAppTabRequest;
import com.dradenix.http.appmoji001.data.AppTabInfoResult;
import com.dradenix.mjappstore.BaseFragmentActivity;
import com.dradenix.mjappstore.BaseTabFragment;
import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.engine.AppUtil;
import com.dradenix.scrollview.ScrollerControl;
import com.dradenix.mjappstore.fragment.AppTabFragment;
import com.dradenix.mjappstore.fragment.ChoiceTabFragment;
import com.dradenix.mjappstore.fragment.GameTabFragment;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.tool.DeviceTool;

import java.util.List;

@Router(path = "mjappstore/appStore")
public class AppStoreSelectorActivity extends BaseFragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    public static final String TAG = AppStoreSelectorActivity.class.getSimpleName();

    public TabHost mTabHost;
    public ViewPager mViewPager;
    public RadioButton mChoiceRbtn;
    public RadioButton mApplicationRbtn;
    public RadioButton mGameRbtn;
    public RadioGroup mRadioGroup;
    public ScrollerControl mControl;

    // 代表“精选” tab
    public static final String TAB_CHOICE = "choice";

    /** 应用 */
    public static final String TAB_APP = "application";

    /** 游戏 */
    public static final String TAB_GAME = "game";

    /**
     * Set in onCreate; cleared in onDestroy when it still refers to this activity.
     */
    public static AppStoreSelectorActivity instance;

    public FragmentTabsAdapter mTabsAdapter;
    private MJMultipleStatusLayout statusLayout;
    public List<AppTabInfoResult.AppTabInfo> mAppTabInfoList;

    /**
     * The request is also sent again from the retry button. On success the status view is hidden
     * even when the list is null, empty or not three long. In those cases no tabs are built and
     * mAppTabInfoList keeps its earlier value, so clicks stay inert.
     */
    private void loadAppTabs() {
        new GetAppTabRequest("front", MJAreaManager.getCurrentAreaRealIdLocationFirst())
                .execute(new MJHttpCallback<AppTabInfoResult>() {
            @Override
            protected void onSuccess(AppTabInfoResult appTabInfoResult) {
                statusLayout.hideStatusView();
                List<AppTabInfoResult.AppTabInfo> appTabInfoList = appTabInfoResult.data;
                if (appTabInfoList != null && !appTabInfoList.isEmpty()) {
                    // 只处理接口返回3个tab的情况
                    if (appTabInfoList.size() == 3) {
                        // Stored before the loop because addTab and getTabTag read ids and
                        // categories from this list by index.
                        mAppTabInfoList = appTabInfoList;
                        mTabsAdapter = new FragmentTabsAdapter(AppStoreSelectorActivity.this, mTabHost, mViewPager);
                        for (int i = 0; i < appTabInfoList.size(); i++) {
                            AppTabInfoResult.AppTabInfo appTabInfo = appTabInfoList.get(i);
                            int tabId = appTabInfo.getTabid();
                            // Position i picks the radio button that gets the name, while the tab
                            // id picks the fragment class and tag. For example, ids [3, 1, 2] put
                            // GameTabFragment first, labelled through mChoiceRbtn.
                            addTab(tabId, i);
                            if (i == 0) {
                                mChoiceRbtn.setText(appTabInfo.getName());
                            } else if (i == 1) {
                                mApplicationRbtn.setText(appTabInfo.getName());
                            } else if (i == 2) {
                                mGameRbtn.setText(appTabInfo.getName());
                            }
                        }
                        // The tag for position 0 depends on that entry's tab id; an id outside 1
                        // to 3 gives null.
                        String tab = getTabTag(0);
                        mTabHost.setCurrentTabByTag(tab);
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // Codes 1001 and 1002 show the network-unavailable view, 600 to 602 show the
                // server-error view, and any other code shows the no-network view.
                int code = e.getCode();
                if (code == 1001 || code == 1002) {
                    statusLayout.showNetworkUnaviable();
                    return;
                }
                switch (code) {
                    case 600:
                    case 601:
                    case 602:
                        statusLayout.showServerErrorView();
                        break;
                    default:
                        statusLayout.showNoNetworkView();
                        break;
                }
            }
        });
    }

    /**
     * Maps a server tab id to a fragment: 1 to ChoiceTabFragment under TAB_CHOICE, 2 to
     * AppTabFragment under TAB_APP, 3 to GameTabFragment under TAB_GAME. Any other id adds
     * nothing. The category goes into a static field of the fragment class, so all instances share
     * it. mIsLoad is set only on the class placed at position 0.
     */
    private void addTab(int tabId, int i) {
        int category = mAppTabInfoList.get(i).getCategoryid();
        if (tabId == 1) {
            this.mTabsAdapter
                    .addTab(this.mTabHost.newTabSpec(TAB_CHOICE).setIndicator(
                            getResources().getString(R.string.appstore_selector_choice)), ChoiceTabFragment.class, null);
            ChoiceTabFragment.category = category;
            // 第一次默认为当前显示的为选中的APP
            if (i == 0) {
                ChoiceTabFragment.mIsLoad = true;
            }
        } else if (tabId == 2) {
            this.mTabsAdapter
                    .addTab(this.mTabHost.newTabSpec(TAB_APP).setIndicator(
                            getResources().getString(R.string.appstore_selector_application)), AppTabFragment.class, null);
            AppTabFragment.category = category;
            if (i == 0) {
                AppTabFragment.mIsLoad = true;
            }
        } else if (tabId == 3) {
            this.mTabsAdapter
                    .addTab(this.mTabHost.newTabSpec(TAB_GAME).setIndicator(
                            getResources().getString(R.string.appstore_selector_game)), GameTabFragment.class, null);
            GameTabFragment.category = category;
            if (i == 0) {
                GameTabFragment.mIsLoad = true;
            }
        }
    }

    /**
     * Resolves a list position to its tab tag through the entry's tab id and returns null for ids
     * outside 1 to 3. It reads mAppTabInfoList, so it needs a position within that list.
     */
    private String getTabTag(int position) {
        String tag = null;
        AppTabInfoResult.AppTabInfo appTabInfo = mAppTabInfoList.get(position);
        if (appTabInfo.getTabid() == 1) {
            tag = TAB_CHOICE;
        } else if (appTabInfo.getTabid() == 2) {
            tag = TAB_APP;
        } else if (appTabInfo.getTabid() == 3) {
            tag = TAB_GAME;
        }
        return tag;
    }

    @Override
    protected void initData() {
        // Delegates to getMsgHttp, which has an empty body here.
        getMsgHttp();
    }

    @Override
    protected void initEvent() {
        mChoiceRbtn.setOnClickListener(this);
        mApplicationRbtn.setOnClickListener(this);
        mGameRbtn.setOnClickListener(this);
        this.mViewPager.setOnPageChangeListener(this);
        mTabHost.setOnTabChangedListener(this);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAppTabs();
            }
        });
    }

    @Override
    protected void initView() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mControl = (ScrollerControl)findViewById(R.id.appstore_selector_scrollercontrol);
        // Three pages, matching the three-tab rule in loadAppTabs.
        mControl.setNumPages(3);
        mChoiceRbtn = (RadioButton) findViewById(R.id.choice);
        mApplicationRbtn = (RadioButton) findViewById(R.id.application);
        mGameRbtn = (RadioButton) findViewById(R.id.game);
        mRadioGroup = (RadioGroup) findViewById(R.id.appstore_radio);
        // Checks the first button to match position 0, which is selected once tabs load.
        mRadioGroup.check(R.id.choice);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.layout_appstore_selector);
    }

    @Override
    public void onClick(View v) {
        // A click that AppUtil.canClick rejects is dropped.
        if (!AppUtil.canClick()) {
            return;
        }
        // Each button moves both the TabHost and the ViewPager to its position, but only after
        // exactly three tabs have loaded; before that, clicks change nothing.
        if (v.equals(mChoiceRbtn)) {
            if (mAppTabInfoList != null && mAppTabInfoList.size() == 3) {
                String tab = getTabTag(0);
                mTabHost.setCurrentTabByTag(tab);
                this.mViewPager.setCurrentItem(0);
            }
        } else if (v.equals(mApplicationRbtn)) {
            if (mAppTabInfoList != null && mAppTabInfoList.size() == 3) {
                String tab = getTabTag(1);
                mTabHost.setCurrentTabByTag(tab);
                this.mViewPager.setCurrentItem(1);
            }
        } else if (v.equals(mGameRbtn)) {
            if (mAppTabInfoList != null && mAppTabInfoList.size() == 3) {
                String tab = getTabTag(2);
                mTabHost.setCurrentTabByTag(tab);
                this.mViewPager.setCurrentItem(2);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mViewPager, mControl and statusLayout are used right after super.onCreate, so initView
        // must already have bound them by this point.
        loadAppTabs();
        // A limit of 3 pages on each side keeps all three tab pages alive once created.
        this.mViewPager.setOffscreenPageLimit(3);
        mControl.setCurrentPage(0);
        instance = this;
        // The offline view is shown at once while the request is still pending; the request's
        // callback may replace it later.
        if (!DeviceTool.isConnected()) {
            statusLayout.showNetworkUnaviable();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points here, so a newer instance set in
        // its own onCreate is not wiped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Indicator position = page index × width/3 plus the pixel offset divided by 3, clamped to
        // 0..width/3. For a 900 px control on page 1 with offset 600: current = 200, so the
        // position is 300 + 200 = 500.
        int current = arg2 / 3;
        if (current > (mControl.getWidth() / 3)) {
            current = mControl.getWidth() / 3;
        }
        if (current < 0) {
            current = 0;
        }
        int nextPerPostion = arg0 * mControl.getWidth() / 3 + current;
        mControl.setPosition(nextPerPostion);

    }

    @Override
    public void onPageSelected(int arg0) {
        // Syncs the tab and radio button for the page. Each position checks its own
        // BaseTabFragment flag (mIsloadChoice, mIsLoadApp, mIsloadGame) and refreshes the
        // waterfall only while that flag is false. refreshViewState runs every time, and positions
        // above 2 do nothing.
        String tag = getTabTag(arg0);
        BaseTabFragment baseTabFragment = (BaseTabFragment) this.mTabsAdapter.getItem(arg0);
        switch (arg0) {
            case 0:
                mTabHost.setCurrentTabByTag(tag);
                mRadioGroup.check(R.id.choice);
                if (!baseTabFragment.mIsloadChoice) {
                    baseTabFragment.refreshWaterfall();
                }
                baseTabFragment.refreshViewState();
                break;
            case 1:
                mTabHost.setCurrentTabByTag(tag);
                mRadioGroup.check(R.id.application);
                if (!baseTabFragment.mIsLoadApp) {
                    baseTabFragment.refreshWaterfall();
                }
                baseTabFragment.refreshViewState();
                break;
            case 2:
                mTabHost.setCurrentTabByTag(tag);
                mRadioGroup.check(R.id.game);
                if (!baseTabFragment.mIsloadGame) {
                    baseTabFragment.refreshWaterfall();
                }
                baseTabFragment.refreshViewState();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTabChanged(String tabId) {
    }

    public void getMsgHttp() {
    }
}
