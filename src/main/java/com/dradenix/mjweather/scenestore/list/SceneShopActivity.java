/*
 * Scene store screen that lists downloadable scenes. onCreate shows a loading view and asks
 * SceneListPresenter for the list if the device is online. The presenter answers through
 * showContent, showErrorView or updateStatus. EventBus events for scene switches and deletions
 * trigger a local re-merge, download events go to the adapter, and a VIP login is remembered so
 * downloads start when the screen is restarted. On first content a three-step guide overlay
 * appears once; taps advance it and finally hide it.
 */
package com.dradenix.mjweather.scenestore.list;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.base.MJActivity;
import com.dradenix.http.scenestore.SceneList;
import com.dradenix.mjweather.scenestore.SceneEditActivity;
import com.dradenix.mjweather.scenestore.SceneStatChangeEvent;
import com.dradenix.mjweather.scenestore.model.SceneDownloadEvent;
import com.dradenix.mjweather.scenestore.model.SceneShopPrefer;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.SceneSwitchEvent;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "scenestore/sceneShop")
public class SceneShopActivity extends MJActivity implements SceneListPresenter.SceneShopView, View.OnClickListener {
    private MJMultipleStatusLayout statusLayout;
    private RecyclerView recyclerView;
    private SceneStoreListAdapter adapter;

    private SceneListPresenter presenter;

    private RelativeLayout guideLayout;
    private TextView guideText1;
    private TextView guideText2;
    private TextView guideText3;
    private ImageView guideImage;

    /**
     * Set only when the third guide text is shown; from then on a tap on the overlay hides it
     * instead of advancing.
     */
    private boolean guideFinished;

    private SceneShopPrefer shopPrefer;

    /**
     * Set by the VIP login event and consumed in onRestart, so a membership bought on another
     * screen starts downloads on return.
     */
    private boolean isVip = false;

    private void adjustGuideMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideText1.getLayoutParams();
        // Puts the first guide text half the guide image's layout height below its anchor; an
        // image height of 400 px gives a top margin of 200 px.
        layoutParams.topMargin = (int) (((RelativeLayout.LayoutParams) guideImage.getLayoutParams()).height * 0.5);
        guideText1.setLayoutParams(layoutParams);
    }

    // Reveals the guide texts one after another, two seconds apart.
    private void showGuideStep() {
        // Each call reveals the first hidden text. The first two reveals also schedule another
        // call, and the third marks the guide finished. A tap also calls this method, and any
        // delayed call already posted still fires, so a step can arrive sooner than two seconds.
        if (guideText1.getVisibility() != View.VISIBLE) {
            guideText1.setVisibility(View.VISIBLE);
            guideText1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuideStep();
                }
            }, 2000);
        } else if (guideText2.getVisibility() != View.VISIBLE) {
            guideText2.setVisibility(View.VISIBLE);
            guideText2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuideStep();
                }
            }, 2000);
        } else {
            // Reached again after the guide is finished, it only re-sets the third text visible
            // and the finished flag.
            guideText3.setVisibility(View.VISIBLE);
            guideFinished = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSceneChange(SceneSwitchEvent event) {
        // A scene switch changes local state, so the cached server list is merged again and the
        // adapter refreshed rather than reloaded from the network.
        presenter.requestLocalList();
    }

    @Override
    public void onBackPressed() {
        // A visible guide is dismissed first; back only leaves the screen once it is hidden.
        if (guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // This listener is attached to the guide overlay in showContent, so taps here come only
        // from the overlay.
        if (guideFinished) {
            guideLayout.setVisibility(View.GONE);
        } else {
            showGuideStep();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_animation_shop);

        MJTitleBar titleBar = findViewById(R.id.title_bg_store);
        guideLayout = findViewById(R.id.guide_layout);
        guideImage = findViewById(R.id.img_guide);
        guideText1 = findViewById(R.id.guide_1);
        guideText2 = findViewById(R.id.guide_2);
        guideText3 = findViewById(R.id.guide_3);
        // Runs right after the views are found, before the first layout, using the image's layout
        // params rather than its measured size.
        adjustGuideMargin();


        MJTitleBar.ActionIcon actionIcon = new MJTitleBar.ActionIcon(R.drawable.scene_setting_black) {
            @Override
            public void performAction(View view) {
                SceneEditActivity.open(SceneShopActivity.this);
            }
        };
        titleBar.addAction(actionIcon);

        statusLayout = findViewById(R.id.status_bg_store);
        // Retry reloads from the server without the connectivity check done in onCreate, so an
        // offline retry falls to the presenter's error path.
        statusLayout.setOnRetryClickListener(v -> {
            MJLogger.d("SceneShopActivity", "onClick: ");
            presenter.requestSceneList();
        });
        recyclerView = findViewById(R.id.rv_bg_store);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        statusLayout.showLoadingView();
        presenter = new SceneListPresenter(this);
        // Connectivity is checked once here; offline users see the network-unavailable view until
        // they retry.
        if (DeviceTool.isConnected()) {
            presenter.requestSceneList();
        } else {
            statusLayout.showNetworkUnaviable();
        }

        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_SHOW);

        // Created last, yet showContent still finds it ready, because showContent is reached from
        // the list task's callback after onCreate has returned.
        shopPrefer = new SceneShopPrefer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        isVip = event.mIsVip;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before startDownload, so one VIP login starts downloads on just one
        // restart.
        if (isVip && adapter != null) {
            isVip = false;
            // Waits until content has loaded; adapter is null until showContent runs.
            adapter.startDownload();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneDelete(SceneStatChangeEvent event) {
        // Deletion alters which scenes exist locally, so the list is merged again to update each
        // item's state.
        presenter.requestLocalList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneDownload(SceneDownloadEvent event) {
        // Events before the first list load are dropped, as the adapter does not exist yet.
        if (adapter != null) {
            adapter.updateDownload(event);
        }
    }

    @Override
    protected String getPageTag() {
        return "background_shop";
    }

    @Override
    public void showContent(SceneList sceneList) {
        // Leaves the loading view in place for an empty result; the presenter already routes such
        // results to showErrorView.
        if (sceneList == null || sceneList.list == null || sceneList.list.size() == 0) {
            return;
        }
        // A new adapter replaces the old one on every call, for example after a retry, so earlier
        // download progress held by the adapter is dropped.
        adapter = new SceneStoreListAdapter(sceneList, this);
        recyclerView.setAdapter(adapter);
        statusLayout.showContentView();
        if (!shopPrefer.isShowGuide()) {
            // The preference is written before the guide is shown, so leaving mid-guide still
            // stops it from appearing on later visits.
            shopPrefer.hasShowGuide(true);
            guideLayout.setVisibility(View.VISIBLE);
            guideLayout.setOnClickListener(this);
            showGuideStep();
        }
    }

    @Override
    public void showErrorView(int error) {
        final int errorCode = error;
        // Wrapped in runOnUiThread so the presenter may report errors from any thread; on the UI
        // thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 601 maps to the empty view, 600 and 602 to the server error view, 1001 and 1002
                // to network-unavailable, and every other code to the no-network view.
                switch (errorCode) {
                    case 601:
                        statusLayout.showEmptyView();
                        break;
                    case 600:
                    case 602:
                        statusLayout.showServerErrorView();
                        break;
                    case 1001:
                    case 1002:
                        statusLayout.showNetworkUnaviable();
                        break;
                    default:
                        statusLayout.showNoNetworkView();
                        break;
                }
            }
        });
    }

    @Override
    public void updateStatus(SceneList sceneList) {
        // Updates arriving before showContent has built an adapter are ignored; the presenter only
        // sends them once a list has been cached.
        if (adapter != null) {
            adapter.updateList(sceneList);
        }
    }
}
