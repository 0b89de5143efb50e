/*
 * Shows the allergy index page for one city: it settles on a city id, asks AllergyMainPresenter
 * for the page data and the article list, and fills five view controls through the presenter
 * callbacks. The static mCityId is read and written by initData, loadData, updateCityIdFromWeather
 * and every retry. An id of 0 means the city is worked out from the location or current area, and
 * any other id is requested directly. onCreate must run initViews before initData, because
 * requestData touches the status layout, the title bars and the forecast views. Map lifecycle
 * calls are passed on only while the map view exists.
 */
package com.dradenix.mjallergy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.allergy.bean.AllergyArticleBean;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.mjallergy.presenter.AllergyMainPresenter;
import com.dradenix.mjallergy.viewcontrol.AllergyArticleView;
import com.dradenix.mjallergy.viewcontrol.AllergyChangeForcastView;
import com.dradenix.mjallergy.viewcontrol.AllergyMapView;
import com.dradenix.mjallergy.viewcontrol.AllergyPieForcastView;
import com.dradenix.mjallergy.viewcontrol.AllergyTwoDayForcastView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.scrollview.ScrollViewWithListener;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.viewcontrol.IViewControl;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pad.aqi.cnemc.com.mjallergymodule.R;

@Router(path = "allergy/main")
public class MJAllergyMainActivity extends MJActivity implements MJPresenter.ICallback, AllergyMainPresenter.MainCallback, View.OnClickListener {
    /**
     * 吸附标题栏渐变距离
     */
    private final static int alphaFadeDistance = DeviceTool.dp2px(50);
    /**
     * Created in initData before the first request, so onResume, which runs after onCreate, can
     * call it.
     */
    private AllergyMainPresenter presenter;
    /**
     * Set by loadData and left null when an explicit id matches no stored area; the pie view
     * receives it only when it is non-null.
     */
    private AreaInfo area;
    /**
     * 顶部标题栏
     */
    private MJTitleBar titleBar;
    /**
     * 吸附标题栏
     */
    private MJTitleBar stickyTitleBar;
    private MJMultipleStatusLayout statusLayout;
    private ScrollViewWithListener scroller;
    /**
     * 整体布局容器
     */
    private LinearLayout container = null;
    /**
     * 截图(分享)ll
     */
    private LinearLayout shareContainer = null;
    /**
     * 过敏指数两天预报view
     */
    private AllergyTwoDayForcastView twoDayForecastView;
    /**
     * 过敏指数近期变化view
     */
    private AllergyChangeForcastView changeForecastView;
    /**
     * 过敏指数饼图view
     */
    private AllergyPieForcastView pieForecastView;
    /**
     * 过敏指数地图view
     */
    private AllergyMapView mapView;
    /**
     * 过敏指数相关文章view
     */
    private AllergyArticleView articleView;

    /**
     * 存放所有子view控件
     */
    private List<MJViewControl> viewControls = new ArrayList<>();


    /**
     * Static, so it outlives this activity instance; initData overwrites it from the intent each
     * time the page is created. A value of 0 selects the location path in loadData.
     */
    public static long mCityId = 0;

    /**
     * 分享
     */
    private void shareAllergy() {
        // Returns at once when Utils.canClick() is false, before any share work starts.
        if (!Utils.canClick()) {
            return;
        }
        // Both share text arguments come from the two-day forecast's mDescription, so without its
        // data there is nothing to share and a toast is shown instead.
        if (twoDayForecastView.getData() == null) {
            PatchedToast.makeText(this, R.string.share_content_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        final MJThirdShareManager shareManager = new MJThirdShareManager(this, null);

        // A fixed file name under the "share" files directory, so each share overwrites the
        // previous Allergy.png.
        final String imagePath = FileTool.getFilesDir(AppDelegate.getAppContext(), "share")
                .getAbsolutePath()
                + File.separator
                + "Allergy.png";

        // The same description is passed as both text arguments; four channels are set to share a
        // picture and the MESSAGE channel is removed.
        ShareContentConfig shareContent = new ShareContentConfig.Builder(twoDayForecastView.getData().mDescription, twoDayForecastView.getData().mDescription)
                .localImagePath(imagePath).putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PIC)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .removeShareType(ShareChannelType.MESSAGE)
                .build();
        // The share starts before the image exists; the background task below later reports
        // through prepareSuccess whether the image was prepared.
        shareManager.doShare(ShareFromType.Allergy, shareContent, true);
        final Bitmap croppedBitmap;
        // Captures only shareContainer at its current laid-out size, so the image holds the
        // two-day and recent-change views and not the pie, map or articles.
        Bitmap bitmap = ShareImageManager.loadBitmapFromViewNoAlpha(shareContainer,
                shareContainer.getWidth(), shareContainer.getHeight(), true);
        // The crop is taken before the source bitmap is recycled on the next line, so the
        // background task only touches croppedBitmap.
        croppedBitmap = BitmapTool.cropBitmap(bitmap, DeviceTool.dp2px(60));
        bitmap.recycle();
        // Composing the image and writing it to imagePath run on an IO thread, off the main
        // thread.
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                // If the cropped bitmap has been recycled, drawing it would fail, so the share is
                // told preparation did not succeed.
                if (croppedBitmap.isRecycled()) {
                    shareManager.prepareSuccess(false);
                    return;
                }
                ShareImageControl imageControl = new ShareImageControl(croppedBitmap, R.color.white, null, true, imagePath);
                boolean qrAdded = ShareImageManager.addQR2Share(MJAllergyMainActivity.this, imageControl);
                // qrAdded, the result of addQR2Share, decides whether the share goes ahead as
                // prepared.
                shareManager.prepareSuccess(qrAdded);
            }
        }, ThreadType.IO_THREAD);
    }

    /**
     * 获取城市id
     *
     * @param weather
     */
    private void updateCityIdFromWeather(Weather weather) {
        // When weather or its detail is null, no request is made and mCityId is left as it was.
        if (weather != null) {
            Detail detail = weather.mDetail;
            if (detail != null) {
                // A non-zero pCityId wins over detail.mCityId; for example pCityId 0 and mCityId
                // 123 set the static id to 123 and request city 123.
                if (detail.pCityId != 0) {
                    mCityId = detail.pCityId;
                } else {
                    mCityId = detail.mCityId;
                }
                presenter.getMainDate(mCityId);
            }
        }
    }

    /**
     * 具体数据请求方法
     *
     * @param cityIdOrType city_id!=0:表示具体cityId的渲染数据，否则表示走定位流程
     */
    private void loadData(long cityIdOrType) {
        // Explicit-id path: the id is cast to int for the stored-area lookup, but the request
        // below uses the full long value.
        if (cityIdOrType != 0) {
            area = MJAreaManager.getNonLocArea((int) cityIdOrType);
            if (area == null) {
                area = MJAreaManager.getLocationArea();
                // The location area stands in only when its cityId equals the requested id;
                // otherwise area stays null, and the request is still sent.
                if (area == null || area.cityId != cityIdOrType) {
                    area = null;
                }
            }
            presenter.getMainDate(cityIdOrType);
        } else {
            // Location path: the location area is tried first, then the current area; if neither
            // exists, the empty view is shown and no request is sent.
            try {
                area = MJAreaManager.getLocationArea();
                if (area != null) {
                    Weather weatherDetail = WeatherProvider.getInstance().getWeather(area);
                    updateCityIdFromWeather(weatherDetail);
                } else {
                    area = MJAreaManager.getCurrentArea();
                    if (area != null) {
                        Weather weatherDetail = WeatherProvider.getInstance().getWeather(area);
                        updateCityIdFromWeather(weatherDetail);
                    } else {
                        statusLayout.showEmptyView();
                    }
                }
            } catch (Exception e) {
                // Any exception while reading areas or weather ends in the empty view and a log
                // entry, never a crash.
                statusLayout.showEmptyView();
                MJLogger.e("MJAllergyMainActivity", e);
            }
            // After this, mCityId holds the id picked in updateCityIdFromWeather, or the area's
            // cityId if none was picked; a later retry takes the explicit-id path with that value.
            if (area != null && mCityId == 0) {
                mCityId = area.cityId;
            }
        }

        // The pie view gets the area only when one was found on either path.
        if (area != null) {
            pieForecastView.setCityId(area);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        statusLayout = findViewById(R.id.status_layout);
        titleBar = findViewById(R.id.allergy_title_bar1);
        titleBar.setTitleText(R.string.allergy_main_title);
        stickyTitleBar = findViewById(R.id.allergy_title_bar2);
        stickyTitleBar.setTitleText(R.string.allergy_main_title);
        // Actions are added only when online; onSuccess adds them later if the page started
        // offline.
        addTitleBarActions();
        container = findViewById(R.id.ll_container);
        shareContainer = (LinearLayout) findViewById(R.id.ll_share_container);
        scroller = findViewById(R.id.allergy_scroller_container);
        // Each scroll change drives the sticky title bar's visibility and alpha.
        scroller.setOnScrollListener(new ScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                updateTitleBarAlpha(scrollY);
            }
        });

        twoDayForecastView = new AllergyTwoDayForcastView(this);
        changeForecastView = new AllergyChangeForcastView(this);
        pieForecastView = new AllergyPieForcastView(this);
        mapView = new AllergyMapView(this);
        articleView = new AllergyArticleView(this);
        // The list's order sets the order of onDestroy calls; the map view is removed from it if
        // its creation fails.
        viewControls.add(twoDayForecastView);
        viewControls.add(changeForecastView);
        viewControls.add(pieForecastView);
        viewControls.add(mapView);
        viewControls.add(articleView);

        //顶部两日预报、近期变化
        shareContainer.addView(twoDayForecastView.createView());
        // Only these two views live in shareContainer, which is what shareAllergy captures.
        shareContainer.addView(changeForecastView.createView());
        //饼图
        container.addView(pieForecastView.createView());
        //地图
        try {
            // Throwable is caught so that errors from map setup, not only exceptions, leave the
            // rest of the page working.
            View mapViewCreate=mapView.createView();
            container.addView(mapViewCreate);
        } catch (Throwable throwable) {
            MJLogger.e("MJAllergyMainActivity",throwable);
            PatchedToast.makeText(this,R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            // After this, mapView is null, so every lifecycle forward and fillData call skips the
            // map.
            viewControls.remove(mapView);
            mapView = null;
        }
        //文章列表
        container.addView(articleView.createView());
        // onMapCreate is called only after every view has been added, and only if the map view
        // survived creation.
        if (mapView != null) {
            mapView.onMapCreate(savedInstanceState);
        }
    }

    /**
     * 请求数据，无网络时显示无网络提示
     */
    private void requestData() {
        // On a retry, mCityId may already hold the id resolved by an earlier location lookup, so
        // loadData takes the explicit-id path.
        if (DeviceTool.isConnected()) {
            statusLayout.showLoadingView();
            loadData(mCityId);
        } else {
            // Offline, the sticky bar is forced fully visible so a title bar shows above the
            // no-network view, which reports clicks to onClick.
            statusLayout.showNoNetworkView(this);
            stickyTitleBar.setVisibility(View.VISIBLE);
            stickyTitleBar.setAlpha(1.0f);
        }
    }

    /**
     * With alphaFadeDistance as 150 px (50 dp at 3x density), scrollY 0 hides the bar, scrollY 75
     * gives alpha 0.5, and anything above 150 gives alpha 1.
     */
    private void updateTitleBarAlpha(int scrollY) {
        if (scrollY <= 0) {
            stickyTitleBar.setVisibility(View.GONE);
        } else if (scrollY > alphaFadeDistance) {
            stickyTitleBar.setVisibility(View.VISIBLE);
            stickyTitleBar.setAlpha(1);
        } else {
            stickyTitleBar.setVisibility(View.VISIBLE);
            stickyTitleBar.setAlpha((float) scrollY / alphaFadeDistance);
        }
    }

    /**
     * Adds two actions to each bar, subscribe then share; onSuccess relies on titleBar holding two
     * actions to avoid adding them twice.
     */
    private void addTitleBarActions() {
        if (DeviceTool.isConnected()) {
            titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.subscribe_white_icon) {
                @Override
                public void performAction(View view) {
                    if (Utils.canClick()) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_ALLERGY_SUBSCRIBE_CK);
                        // Opens the member subscription list with the ordinal of TYPE_ALLERGY as
                        // its source.
                        MJRouter.getInstance().build("member/sublist").withInt("source", MemberUtils.SubType.TYPE_ALLERGY.ordinal()).start();
                    }
                }
            });
            stickyTitleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.subscribe_icon) {
                @Override
                public void performAction(View view) {
                    if (Utils.canClick()) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_ALLERGY_SUBSCRIBE_CK);
                        MJRouter.getInstance().build("member/sublist").withInt("source", MemberUtils.SubType.TYPE_ALLERGY.ordinal()).start();
                    }
                }
            });
            titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {
                @Override
                public void performAction(View view) {
                    // The share attempt runs before the click event is recorded, even when
                    // shareAllergy returns early.
                    shareAllergy();
                    EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_SHARE_CLICK);
                }
            });
            stickyTitleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
                @Override
                public void performAction(View view) {
                    shareAllergy();
                    EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_SHARE_CLICK);
                }
            });
        }
    }

    private void initData() {
        presenter = new AllergyMainPresenter(this);
        // The intent carries an int extra that is widened into the static long; a missing extra
        // gives 0, the location path.
        mCityId = getIntent().getIntExtra("city_id", 0);
        if (mCityId == 0) {
            // The show event is tagged "0" for the location path and "1" for an explicit city.
            EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_LIST_SHOW, "0");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_LIST_SHOW, "1");
        }
        // Retry clicks land in onClick, which repeats requestData.
        statusLayout.setOnRetryClickListener(this);
        requestData();
    }

    @Override
    public void onArticleFailed() {
        articleView.hideView();
    }

    @Override
    public void onArticleSuccess(AllergyArticleBean bean) {
        // The article view is hidden for a null bean, a non-zero code, or a null or empty article
        // list.
        if (bean == null || bean.getCode() != 0 || bean.article_list == null || bean.article_list.size() <= 0) {
            articleView.hideView();
        } else {
            articleView.showView();
            articleView.fillData(bean);
        }
    }

    /**
     * Both the retry listener and the no-network view pass this activity, so clicks from either
     * reload through requestData.
     */
    @Override
    public void onClick(View v) {
        //点击重新加载
        requestData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_allergy_main);
        initViews(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is destroyed first; its onDestroy in the loop below is still called, since it
        // stays in viewControls when creation succeeded.
        if (mapView != null) {
            mapView.onMapDestroy();
        }
        container.clearFocus();
        container.removeAllViews();
        // Every remaining control gets onDestroy, and the list is then cleared.
        for (IViewControl viewControl : viewControls) {
            viewControl.onDestroy();
        }
        viewControls.clear();
    }

    @Override
    public void onFail() {
        // Presenter failure replaces the page with the error view.
        statusLayout.showErrorView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onMapLowMemory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onMapPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onMapResume();
        }
        // Articles are fetched again and the recent-change view updated on every resume, including
        // the first one after onCreate.
        presenter.getAllergyArticle();
        changeForecastView.update();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onMapSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onMapStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onMapStop();
        }
    }

    @Override
    public void onSuccess(AllergyMainBean bean) {
        // Code -1 means the city has no allergy data and shows a fixed empty message with the
        // sticky bar visible; any other non-zero code or a null bean shows the error view.
        if (bean == null || bean.getCode() != 0) {
            //无过敏数据
            if (bean != null && bean.getCode() == -1) {
                statusLayout.showStatusView(com.dradenix.widget.R.drawable.view_icon_empty, "很遗憾", "您所在的城市还没有过敏的数据");
                stickyTitleBar.setVisibility(View.VISIBLE);
            } else {
                statusLayout.showErrorView();
            }
            return;
        }

        // Fewer than two actions means the page started offline and addTitleBarActions added
        // nothing.
        if (titleBar.getActionCount() < 2) {
            addTitleBarActions();
        }
        // Content is shown from the top, so the sticky bar is hidden and the scroll reset,
        // matching updateTitleBarAlpha at scrollY 0.
        stickyTitleBar.setVisibility(View.GONE);
        scroller.scrollTo(0, 0);
        statusLayout.showContentView();
        // The article view is not filled here; it is filled only through onArticleSuccess.
        twoDayForecastView.fillData(bean);
        changeForecastView.fillData(bean);
        pieForecastView.fillData(bean);
        if (mapView != null) {
            mapView.fillData(bean);
        }
    }

    @Override
    protected String getPageTag() {
        // Returns the fixed page tag "allergy".
        return "allergy";
    }
}
