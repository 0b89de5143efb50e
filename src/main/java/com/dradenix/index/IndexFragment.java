/*
 * Builds one tab of an index detail page as a vertical stack of sections inside a scroll view. The
 * stack is driven by a server response whose region list is walked in order and turned into tip,
 * gallery, curve, article, video, forum, banner, pressure, tide and ad sections. onCreate reads
 * the arguments set by instance, loads the cached weather for the area and, for tab 0, starts a
 * tide brief request. onLazyLoad then starts the article ad request and the index request; the
 * index callback fills the container and switches the status layout. Article feed ads arrive on a
 * separate callback and are merged into the article list by display position, either on arrival or
 * when the article section is built, whichever happens later. Exposure events for banners, tide,
 * sections and ads are sent after short delays and again whenever a scroll stops at a new offset,
 * each based on where the view sits on screen.
 */
package com.dradenix.index;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.LazyFragment;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.index.IndexResp;
import com.dradenix.index.jump.ImageTag;
import com.dradenix.index.jump.IndexClickListener;
import com.dradenix.index.jump.JumpData;
import com.dradenix.index.view.IndexCurveView;
import com.dradenix.index.view.TipTextView;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdFeedStreamDetailParamManager;
import com.dradenix.mjad.common.data.MojiAdData;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.AdIndexStreamRequestCallBack;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.IndexAdView;
import com.dradenix.mjad.common.view.IndexArticleAdView;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.recyclerview.RecyclerAdapter;
import com.dradenix.recyclerview.RecyclerDivider;
import com.dradenix.requestcore.MJException;
import com.dradenix.scrollview.HorizontalScrollViewMonitor;
import com.dradenix.scrollview.ScrollViewMonitor;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the article "more" link and for both halves of each gallery page;
 * every other clickable view gets its own anonymous listener.
 */
public final class IndexFragment extends LazyFragment implements View.OnClickListener {
    private static final String TAG = "IndexFragment";
    private LinearLayout container;
    /**
     * Tab position from the arguments. Tab 0 enables the weather header, curve section, tide
     * loading and the level callback. Tabs 1 and 2 may send a level chosen through setLevel
     * instead of the argument level.
     */
    private int position;
    /**
     * Sent to the presenter as the index type and written as property1 by sendEvent. It is also
     * parsed to an int for ad requests, which falls back to -1 when the string is not numeric.
     */
    private String indexType;
    /**
     * Level from the arguments; requestData sends it unless tab 1 or 2 has a non-empty
     * selectedLevel.
     */
    private String level;
    private String title;
    private String sense;
    private LayoutInflater inflater;
    private AreaInfo areaInfo;
    private IndexPresenter presenter;
    private OnGetLevelListener levelListener;
    private ScrollViewMonitor scrollView;
    private int lastScrollY;

    private TextView districtText;
    private TextView weatherText;
    private TipTextView tipWear;
    private TextView tipTips;
    private View articleMore;
    private TextView articleLabel;
    private TextView videoLabel;
    private RecyclerView videoList;
    private LinearLayout articleList;
    private MJMultipleStatusLayout statusLayout;
    private ViewPager imagesPager;
    private Resources resources;
    /**
     * Screen y that a banner's bottom edge must pass to count as shown: title bar height plus
     * status bar height plus radio height, computed once in onCreate.
     */
    private float titleOffset;
    private float radioHeight;
    /**
     * One JSON object reused by every sendEvent call; property1 is rewritten with indexType before
     * each send, so any other keys put here would travel with every event.
     */
    private JSONObject eventParams;
    private int screenHeight;
    /**
     * Level chosen from outside through setLevel; it overrides level for tabs 1 and 2 and is also
     * passed to ArticlesActivity by the more link.
     */
    private String selectedLevel;

    /**
     * Region id of the article section, set when that section is built and passed on by the more
     * link.
     */
    private int regionId;
    private VideoAdapter videoAdapter;

    private Weather weather;
    private Detail detail;
    /**
     * Inflated tide section; it stays null until addTideRegion succeeds, and reportTideShow
     * returns early while it is null.
     */
    private View tideView;
    /**
     * View whose bottom edge reportTideShow uses as the top boundary for tide visibility; until
     * setForStatView is called, no tide exposure is sent.
     */
    private View statView;
    private TidePresenter tidePresenter;
    /**
     * Forecast days taken from the cached weather in onCreate; addTideRegion needs at least two
     * entries.
     */
    private List<ForecastDayList.ForecastDay> forecastDays;
    /**
     * Daily tide briefs from TidePresenter; addTideRegion needs at least two entries and uses the
     * second one.
     */
    private List<DailyTideBriefInfo> tideBriefs;

    /**
     * Posted 500 ms after the sections are built, so banner exposure is checked once without any
     * scroll.
     */
    private Runnable bannerCheckTask = new Runnable() {
        @Override
        public void run() {
            reportBannerShow();
        }
    };
    /**
     * Posted 200 ms after the sections are built on tab 0 only, reporting section and tide
     * exposure once before any scroll.
     */
    private Runnable tideCheckTask = new Runnable() {
        @Override
        public void run() {
            reportRegionShow();
            reportTideShow();
        }
    };
    /**
     * Separate list handed to TidePresenter, filled in onCreate with the forecast days of the
     * cached weather.
     */
    private List<ForecastDayList.ForecastDay> tideForecastDays = new ArrayList<>();

    private IndexAdView indexAdView;

    /**
     * Set when the response has a region of type 9. Only then does refreshAd reload the index
     * banner ad.
     */
    private boolean hasIndexAd = false;
    /**
     * Article thumbnail sizing: three images share the screen width minus 20 dp and two gaps, and
     * the height is the width scaled by 71/111. For example, a 1080 px screen at density 3 with a
     * 15 px gap gives (1080 - 60 - 30) / 3 = 330 px wide and 330 * 71 / 111 = 211 px high.
     * refreshArticleSizes recomputes all three fields on configuration change.
     */
    private int articleImageGap = (int) DeviceTool.getDeminVal(R.dimen.article_image_gap);
    private int articleImageWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(20) - articleImageGap * 2) / 3;
    private int articleImageHeight = (int) (articleImageWidth * 71 / 111.0F);

    /**
     * Full-size image urls of the gallery, one per original item in gallery order (an empty string
     * where an item has no picture), so an ImageTag position indexes straight into it when
     * LargeImageActivity opens.
     */
    ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Banner image views that reportBannerShow checks; each carries a BannerTag.
     */
    private ArrayList<View> operateBannerViews = new ArrayList<>();

    /**
     * Edge flag for tide exposure: true while the tide section is off screen, cleared after one
     * event, so each time the section re-enters view, only one event is sent.
     */
    private boolean canStatTide = true;

    /**
     * Popup positions parsed from the curve region text and kept to the values 1 to 3; passed to
     * IndexCurveView.setPopDesc.
     */
    private ArrayList<Integer> popDescValues = new ArrayList<>();

    /**
     * Factory that packs every constructor value into the argument bundle under the keys onCreate
     * reads back, so the values survive the fragment being recreated from its arguments.
     */
    public static IndexFragment instance(int position, String indexType, String level,
                                         String title, String sense, AreaInfo areaInfo) {
        IndexFragment instance = new IndexFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("index_type", indexType);
        args.putString("level", level);
        args.putString("title", title);
        args.putString("sense", sense);
        args.putParcelable("areaInfo", areaInfo);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Reads the arguments, builds the presenter with the index callback and caches the resources
     * and sizes used by later layout and exposure checks. Then, when an area is present, it pulls
     * the cached weather and, for tab 0, starts loading tide briefs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getContext());
        Bundle arg = getArguments();
        position = arg.getInt("position");
        indexType = arg.getString("index_type");
        level = arg.getString("level");
        title = arg.getString("title");
        // sense defaults to an empty string, which makes buildWeatherDesc choose the template
        // without sense.
        sense = arg.getString("sense", "");
        areaInfo = arg.getParcelable("areaInfo");
        presenter = new IndexPresenter(areaInfo, new IndexCallbackImpl());
        resources = AppDelegate.getAppContext().getResources();
        radioHeight = resources.getDimension(R.dimen.radio_height);
        titleOffset = resources.getDimension(R.dimen.title_bar_height) + DeviceTool.getStatusBarHeight() + radioHeight;
        screenHeight = DeviceTool.getScreenHeight();
        eventParams = new JSONObject();

        // With no area, weather, detail and forecastDays stay null, so the weather header and tide
        // section never appear.
        if (areaInfo == null) {
            return;
        }
        weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (weather != null) {
            detail = weather.mDetail;
            if (detail != null && detail.mForecastDayList != null) {
                forecastDays = detail.mForecastDayList.mForecastDay;
            }
        }
        // Only tab 0 loads tide data. The success callback stores the briefs and tries
        // addTideRegion, which only builds the section once the index response has also shown a
        // tide region (hasTide), so the tide section appears on whichever of the two results comes
        // last.
        if (position == 0) {
            if (detail != null && detail.mForecastDayList != null) {
                tideForecastDays.addAll(detail.mForecastDayList.mForecastDay);
            }
            tidePresenter = new TidePresenter(new TidePresenter.TideCallBack() {
                @Override
                public void loadTideSuccess(List<DailyTideBriefInfo> dailyBriefList) {
                    tideBriefs = dailyBriefList;
                    addTideRegion();
                }

                @Override
                public void loadTideFailed() {
                    MJLogger.d(TAG, "loadTideFailed: ");
                }
            }, tideForecastDays);
            tidePresenter.getBriefTide(detail);
        }
    }

    /**
     * Screen size changes on rotation, so the cached height, the article thumbnail sizes and the
     * gallery page margin are all recomputed and reapplied to existing views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenHeight = DeviceTool.getScreenHeight();
        refreshArticleSizes();
        updatePagerMargin();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_index, container, false);
        this.container = (LinearLayout) contentView.findViewById(R.id.index_container);
        statusLayout = (MJMultipleStatusLayout) contentView.findViewById(R.id.status_layout);
        // Retry runs the whole request again through requestData, which also resets hasTide.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        scrollView = (ScrollViewMonitor) contentView.findViewById(R.id.scrollview);
        // On scroll stop, banner, tide and section exposure is reported only when the offset
        // differs from the one saved at touch down, so a tap without scrolling sends nothing.
        scrollView.setOnScrollListener(new ScrollViewMonitor.OnScrollListener() {
            @Override
            public void onScrollStopped() {
                int y = scrollView.getScrollY();
                if (y != lastScrollY) {
                    reportBannerShow();
                    reportTideShow();
                    reportRegionShow();
                    lastScrollY = y;
                }
            }

            @Override
            public void onScroll(int scrollY) {
            }
        });

        // The touch listener saves the offset on ACTION_DOWN and, on ACTION_UP, calls performClick
        // and startScrollerTask, after which the scroll-stop check in onScrollStopped runs.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    scrollView.startScrollerTask();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastScrollY = scrollView.getScrollY();
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // and flings normally.
                return false;
            }
        });
        return contentView;
    }

    /**
     * Starts the article ad request before the index request. If ads come back first, they wait in
     * articleAdViews until addArticleRegion inserts them. The banner check is posted after 500 ms.
     */
    @Override
    protected void onLazyLoad() {
        updateIndexArtAd();
        requestData();
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportBannerShow();
            }
        }, 500);
    }

    /**
     * Builds the request values and asks the presenter for the index sections; results arrive in
     * IndexCallbackImpl.
     */
    private void requestData() {
        // String.valueOf turns a null level into the text "null" instead of throwing.
        String levelStr = String.valueOf(level);
        if ((position == 1 || position == 2) && !TextUtils.isEmpty(selectedLevel)) {
            levelStr = selectedLevel;
        }
        Condition condition;
        // Without a current condition, pressure is sent as 1010 and uvi as an empty string.
        int pressure = 1010;
        String uvi = "";
        if (detail != null && detail.mCondition != null) {
            condition = detail.mCondition;
            pressure = condition.mPressure;
            uvi = condition.mUvi;
        }
        // Cleared before each request so that a tide section is only built if this response lists
        // one.
        hasTide = false;
        presenter.requestData(indexType, levelStr, position, pressure, uvi);
    }

    /**
     * Handles the article more link and the gallery image halves. Any other view routed here does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.article_more) {
            // Opens the full article list for the current region and chosen level, then reports
            // the click with the index type.
            ArticlesActivity.start(getActivity(), selectedLevel, regionId, title, indexType, areaInfo);
            EventManager.getInstance().notifEvent(EVENT_TAG.INDEX_MORE_CLICK, String.valueOf(indexType));
        } else if (id == R.id.image || id == R.id.right) {
            //优先判断是否有link字段，若有则直接跳转，否则查看原图
            Object tag = view.getTag();
            if (tag == null) {
                return;
            }
            // Gallery image and right views always carry an ImageTag set in addGalleryRegion, so
            // the cast holds for the ids checked above.
            ImageTag imageTag = (ImageTag) tag;
            IndexResp.IndexRegionListBean.IndexContentListBean data = imageTag.data;
            if (data == null) {
                return;
            }
            sendEvent(EVENT_TAG.INDEX_PIC_CLICK, String.valueOf(data.content_id));
            // A content item with a link parameter and a positive link type jumps through
            // IndexClickListener. Otherwise the large image viewer opens at the tagged position
            // within imageUrls.
            if (!TextUtils.isEmpty(data.link_param) && data.link_type > 0) {
                IndexClickListener listener = new IndexClickListener(new JumpData(data));
                listener.onClick(view);
            } else {
                LargeImageActivity.start(getActivity(), imageUrls, imageTag.pos);
            }
        }
    }

    /**
     * Maps request exception codes to status views: 1001 and 1002 show the network-unavailable
     * view, 600 to 602 the server error view, and every other code the no-network view. It does
     * nothing once the status layout is gone.
     */
    private void showErrorView(MJException e) {
        if (statusLayout == null) {
            return;
        }
        switch (e.getCode()) {
            case 1002:
            case 1001:
                statusLayout.showNetworkUnaviable();
                break;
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

    /**
     * 指数数据请求回调
     */
    private class IndexCallbackImpl implements IndexPresenter.IndexCallback {

        /**
         * Walks the region list in server order, appending one section per region to the
         * container, so the response order is the on-screen order. For each region type it also
         * appends a code to regionTypes, which reportRegionShow later pairs by index with the
         * container's children.
         */
        @Override
        public void onRequestSuccess(IndexResp data) {
            // Tab 0 passes the levels for tomorrow and the day after to the listener set by
            // setLevelListener, when the response has them.
            if (position == 0 && levelListener != null && data.level_data != null) {
                levelListener.onGetLevel(data.level_data.tomorrow, data.level_data.dayaftertomorrow);
            }
            List<IndexResp.IndexRegionListBean> regionList = data.index_region_list;
            for (int i = 0; i < regionList.size(); i++) {
                IndexResp.IndexRegionListBean regionListBean = regionList.get(i);
                List<IndexResp.IndexRegionListBean.IndexContentListBean> contentList = regionListBean.index_content_list;
                int regionType = regionListBean.region_type;
                //广告位
                if (regionType == 9) {
                    // Type 9 adds no region code; the index banner ad view is created or reloaded
                    // and appended to the container at this point in the walk.
                    hasIndexAd = true;
                    updateIndexAd();
                } else if (regionType == 2) {
                    addTipRegion(contentList);
                    regionTypes.add(1);
                } else if (regionType == 3) {
                    addGalleryRegion(contentList);
                    regionTypes.add(2);
                } else if (regionType == 6) {
                    addForumRegion(regionListBean);
                    regionTypes.add(5);
                } else if (regionType == 5) {
                    addVideoRegion(regionListBean);
                    regionTypes.add(6);
                } else if (regionType == 4 || regionType == 7) {
                    //运营Banner，运营活动入口
                    addOperateBanner(contentList, regionType);
                    // Types 4 and 7 both build a banner and are recorded under their own numbers;
                    // BannerTag keeps the type so that exposure and click events can tell them
                    // apart.
                    regionTypes.add(regionType == 4 ? 4 : 7);
                } else if (regionType == 1) {
                    addArticleRegion(regionListBean);
                    regionTypes.add(8);
                } else if (regionType == 8) {
                    addCurveRegion(contentList);
                    regionTypes.add(3);
                } else if (regionType == 11 || regionType == 10) {
                    addPressureRegion(regionListBean);
                    // Type 11 is recorded as 9 and type 10 as 10; both are built by
                    // addPressureRegion.
                    regionTypes.add(regionType == 11 ? 9 : 10);
                } else if (regionType == 13) {
                    // Marks the tide region as present before addTideRegion, which otherwise
                    // returns at once; if tide briefs are still loading, the tide callback adds
                    // the section later.
                    hasTide = true;
                    addTideRegion();
                    regionTypes.add(11);
                }
            }
            // The content view is shown even if no region produced a section.
            statusLayout.showContentView();
            // Exposure checks are deferred so the new sections have been laid out and have real
            // positions on screen.
            container.postDelayed(bannerCheckTask, 500);
            if (position == 0) {
                container.postDelayed(tideCheckTask, 200);
            }
        }

        @Override
        public void onEmpty() {
            statusLayout.showEmptyView();
        }

        @Override
        public void onFail(MJException e) {
            showErrorView(e);
        }

        /**
         * Shows loading first and switches to the network-unavailable view after one second.
         * Removing the pending task first means repeated calls restart the delay instead of
         * queuing several switches.
         */
        @Override
        public void onNetErrorLayout() {
            statusLayout.showLoadingView();
            container.removeCallbacks(networkErrorTask);
            container.postDelayed(networkErrorTask, 1000);
        }

        @Override
        public void onLoading() {
            statusLayout.showLoadingView();
        }

    }

    /**
     * Delayed switch to the network-unavailable view, posted by onNetErrorLayout.
     */
    private Runnable networkErrorTask = new Runnable() {
        @Override
        public void run() {
            statusLayout.showNetworkUnaviable();
        }
    };

    /**
     * Inserts ad views that arrived before the article list existed. Ads whose slot falls beyond
     * the list only have their ids handed to AdFeedStreamDetailParamManager.
     */
    private void addArticleAdViews() {
        if (articleAdViews != null && articleAdViews.size() > 0 && articleList != null) {
            List<Long> advertIDs = new ArrayList();
            int j = 0;
            for (int i = 0; i < articleAdViews.size(); i++) {
                IndexArticleAdView indexArticleAdView = articleAdViews.valueAt(i);

                // Keys are article indexes counted without ads. Adding j, the number of ad views
                // already handled, shifts each slot past the ads placed before it. The map walks
                // keys in ascending order because it is sorted by hash code and an Integer's hash
                // is its value. For example, ads at keys 2 and 4 among 5 articles go in at 2 and
                // then at 4 + 1 = 5.
                int keyPos = articleAdViews.keyAt(i) + j;
                if (indexArticleAdView != null) {
                    if (articleList != null && indexArticleAdView.getParent() == null) {
                        // Inside the list the view is inserted at its slot, and exactly at the end
                        // it is appended. Past the end, or when the list is empty, it is not shown
                        // and only its id is collected.
                        if (keyPos < articleList.getChildCount() && keyPos >= 0 && articleList.getChildCount() > 0) {
                            articleList.addView(indexArticleAdView, keyPos);
                        } else if (keyPos == articleList.getChildCount() && articleList.getChildCount() > 0) {
                            articleList.addView(indexArticleAdView);
                        } else {
                            // Third-party-priority ads report their id field; other ads report
                            // advertId, and only when it is positive.
                            if (indexArticleAdView.mAdCommon != null && indexArticleAdView.mAdCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                advertIDs.add(indexArticleAdView.mAdCommon.id);
                            } else if (indexArticleAdView.mAdCommon != null && indexArticleAdView.mAdCommon.advertId > 0) {
                                advertIDs.add(indexArticleAdView.mAdCommon.advertId);
                            }
                        }
                    }
                    // j counts every non-null ad view, shown or not, so later slots shift by one
                    // for each earlier ad.
                    j++;
                }
            }

            if (advertIDs.size() > 0) {
                AdFeedStreamDetailParamManager.getInstance().addIndexAdvertIDs(advertIDs);
            }
        }
    }

    /**
     * Loads only the first picture of an item and does nothing when the item has no pictures.
     */
    private void loadArticleImage(ImageView imageView, IndexResp.IndexRegionListBean.IndexContentListBean data) {
        List<String> picList = data.picture_path_list;
        if (picList != null && !picList.isEmpty()) {
            ImageTool.loadImageNotFit(imageView, picList.get(0), R.drawable.zaker_ad_default_image);
        }
    }

    /**
     * Paging between tabs reloads this tab's ads; the new position is not used.
     */
    public void onPageChanged(int position) {
        refreshAd();
    }

    /**
     * The index banner is reloaded only if the response had an ad region. The article feed ads are
     * always requested again.
     */
    public void refreshAd() {
        if (hasIndexAd) {
            updateIndexAd();
        }
        updateIndexArtAd();
    }

    /**
     * Receives article feed ads and keeps articleAdViews and the article list in step with the
     * latest result.
     */
    private class AdIndexStreamRequestCallBackImp extends AdIndexStreamRequestCallBack {

        @Override
        public void onFailed(ERROR_CODE error, String msg) {
            // Only a no-data error removes the current ad views; any other failure leaves the ads
            // already shown in place.
            if (ERROR_CODE.NODATA == error) {
                if (articleAdViews != null && articleAdViews.size() > 0) {
                    for (int i = 0; i < articleAdViews.size(); i++) {
                        IndexArticleAdView indexArticleAdView = articleAdViews.valueAt(i);
                        if (indexArticleAdView != null && articleList != null) {
                            articleList.removeView(indexArticleAdView);
                        }
                    }
                    articleAdViews.clear();
                }
            }
        }

        @Override
        public void onSuccess(List<AdCommon> data, String msg) {
            // Collects existing ad views whose article index appears again in the new data, so
            // they are reloaded in place instead of being rebuilt.
            SimpleArrayMap<Integer, IndexArticleAdView> userfulIndexArticleAdViewMap = new ArrayMap<>();
            int j = 0;
            if (articleAdViews == null) {
                articleAdViews = new ArrayMap<>();
            }

            // Views not matched by the new data are removed from the list and the map is cleared;
            // matched views stay in the list and are put back into the map below.
            if (articleAdViews.size() > 0) {
                if (data != null && data.size() > 0) {
                    for (MojiAdData detail : data) {
                        if (detail != null) {
                            // The ad's index field gives the article index the ad belongs to,
                            // which is also its key in articleAdViews.
                            int articleIndex = (int) detail.index;

                            IndexArticleAdView indexArticleAdView = articleAdViews.get(articleIndex);

                            if (indexArticleAdView != null) {
                                userfulIndexArticleAdViewMap.put(articleIndex, indexArticleAdView);
                                articleAdViews.remove(articleIndex);
                            }
                        }
                    }
                }

                // At this point the map holds only views that the new data no longer uses.
                for (int i = 0; i < articleAdViews.size(); i++) {
                    IndexArticleAdView indexArticleAdView = articleAdViews.valueAt(i);
                    if (indexArticleAdView != null && articleList != null) {
                        articleList.removeView(indexArticleAdView);
                    }
                }
                articleAdViews.clear();
            }

            // Each ad is either loaded into its reused view or into a new view. Slots are computed
            // as in addArticleAdViews, with j counting the ads handled so far in data order.
            if (data != null && data.size() > 0) {
                List<Long> advertIDs = new ArrayList();
                for (AdCommon detail : data) {
                    if (detail != null) {
                        int articleIndex = (int) detail.index;

                        int keyPos = articleIndex + j;
                        IndexArticleAdView indexArticleAdView = userfulIndexArticleAdViewMap.get(articleIndex);
                        final IndexArticleAdView finalIndexFeedAdView;
                        // A reused view is already in the list, so it is only reloaded. Its id is
                        // still collected when its slot lies beyond the list's current length.
                        if (indexArticleAdView != null) {
                            finalIndexFeedAdView = indexArticleAdView;
                            indexArticleAdView.loadAdData(detail, new AbsCommonViewVisibleListenerImpl(indexArticleAdView) {
                                @Override
                                public void onAdCommonViewVisible() {
                                    recordAdShow(finalIndexFeedAdView);
                                }

                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                                }
                            }, msg);
                            articleAdViews.put(articleIndex, indexArticleAdView);
                            // A strict greater-than test here: a slot exactly at the end is not
                            // treated as hidden for a reused view.
                            if (articleList != null && keyPos > articleList.getChildCount()) {//未在列表里显示的广告位拿id
                                if (detail.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                    advertIDs.add(detail.id);
                                } else if (detail.advertId > 0) {
                                    advertIDs.add(detail.advertId);
                                }
                            }

                        } else {
                            // Without a context no view can be built, so the ad is skipped and j
                            // is not advanced.
                            if (getContext() == null) {
                                continue;
                            }
                            // New views report exposure through recordAdShow once they become
                            // visible.
                            indexArticleAdView = new IndexArticleAdView(getContext());
                            finalIndexFeedAdView = indexArticleAdView;
                            indexArticleAdView.loadAdData(detail, new AbsCommonViewVisibleListenerImpl(indexArticleAdView) {
                                @Override
                                public void onAdCommonViewVisible() {
                                    recordAdShow(finalIndexFeedAdView);
                                }

                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                                }
                            }, msg);

                            articleAdViews.put(articleIndex, indexArticleAdView);

                            // If the article list does not exist yet, the view is only kept in the
                            // map and addArticleRegion inserts it later through addArticleAdViews.
                            if (articleList != null && indexArticleAdView.getParent() == null) {
                                if (keyPos < articleList.getChildCount() && keyPos >= 0 && articleList.getChildCount() > 0) {
                                    articleList.addView(indexArticleAdView, keyPos);
                                } else if (keyPos == articleList.getChildCount() && articleList.getChildCount() > 0) {
                                    articleList.addView(indexArticleAdView);
                                } else {//未在列表里显示的广告位拿id
                                    if (detail.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                        advertIDs.add(detail.id);
                                    } else if (detail.advertId > 0) {
                                        advertIDs.add(detail.advertId);
                                    }
                                }
                            }
                        }

                        // Advanced once per non-null ad that got a view, so each later slot lies
                        // one position further on.
                        j++;
                    }
                }

                if (advertIDs.size() > 0) {
                    AdFeedStreamDetailParamManager.getInstance().addIndexAdvertIDs(advertIDs);
                }
            } else {
                // An empty or null result removes every ad view from the list and clears the map.
                if (articleAdViews != null && articleAdViews.size() > 0) {
                    for (int i = 0; i < articleAdViews.size(); i++) {
                        IndexArticleAdView indexArticleAdView = articleAdViews.valueAt(i);
                        if (indexArticleAdView != null && articleList != null) {
                            articleList.removeView(indexArticleAdView);
                        }
                    }
                    articleAdViews.clear();
                }
            }

        }
    }

    /**
     * Tag on each banner image: contentId is sent as the event detail and bannerType selects the
     * event; type 7 uses the INDEX_BANNER events, any other type the INDEX_OP_BANNER events.
     */
    private class BannerTag {
        public String contentId;
        public int bannerType;

        public BannerTag(String contentId, int bannerType) {
            this.contentId = contentId;
            this.bannerType = bannerType;
        }
    }

    /**
     * Only stores the level; it takes effect on the next requestData in tabs 1 and 2 and in the
     * more link.
     */
    public void setLevel(String level) {
        selectedLevel = level;
    }

    public void setLevelListener(OnGetLevelListener levelListener) {
        this.levelListener = levelListener;
    }

    /**
     * Must be set for tide exposure to be reported, since reportTideShow uses this view's bottom
     * as its visibility boundary.
     */
    public void setForStatView(View statView) {
        this.statView = statView;
    }

    /**
     * 上报运营Banner展现
     */
    void reportBannerShow() {
        // A banner counts as shown when its top is above the bottom of the screen and its bottom
        // is below titleOffset. For example, with titleOffset at 300 px, a banner whose top is at
        // 250 with a height of 100 ends at 350 and is reported. An event is sent on every check
        // that finds it visible.
        if (operateBannerViews.isEmpty()) {
            return;
        }
        for (int i = 0, size = operateBannerViews.size(); i < size; i++) {
            View view = operateBannerViews.get(i);
            int[] position = new int[2];
            view.getLocationOnScreen(position);
            int height = view.getHeight();

            if (position[1] < DeviceTool.getScreenHeight() && position[1] + height > titleOffset) {
                Object tag = view.getTag();
                if (tag != null) {
                    BannerTag bannerTag = (BannerTag) tag;
                    sendEvent(bannerTag.bannerType == 7
                            ? EVENT_TAG.INDEX_BANNER_SHOW
                            : EVENT_TAG.INDEX_OP_BANNER_SHOW, bannerTag.contentId);
                }
            }
        }
    }

    /**
     * 上报潮汐展现
     */
    void reportTideShow() {
        // Sends the tide exposure event once each time the tide section enters the area between
        // statView's bottom and the screen's bottom. canStatTide re-arms the event when the
        // section leaves that area.
        if (tideView == null) {
            return;
        }
        if (statView == null) {
            return;
        }
        int[] position = new int[2];
        tideView.getLocationOnScreen(position);
        int height = tideView.getHeight();

        // statView.getBottom is relative to its parent, whereas the tide position is a screen
        // coordinate; the two are compared as they are.
        if (position[1] < screenHeight && position[1] + height > statView.getBottom()) {
            if (canStatTide) {
                MJLogger.d(TAG, "statTide: ");
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_INDEX_FISH_TIDE_SW);
                canStatTide = false;
            }
        } else {
            canStatTide = true;
        }

    }

    /**
     * Section codes in the order the sections were handled in onRequestSuccess; entry i is
     * reported for the container's child i.
     */
    private ArrayList<Integer> regionTypes = new ArrayList<>();

    /**
     * 上报首页section的展现
     */
    private void reportRegionShow() {

        // Reports every section that overlaps the visible area, then records exposure for the
        // index banner ad and the article ads.
        new MJAsyncTask<Void, Void, Void>(ThreadPriority.BACKGROUND) {
            @Override
            protected Void doInBackground(Void... voids) {
                int[] scrollViewLocation = new int[2];
                scrollView.getLocationOnScreen(scrollViewLocation);

                // Only the first min(codes, children) children are checked, so extra children have
                // no code to report.
                int state = regionTypes.size();
                int count = container.getChildCount();
                for (int i = 0; i < state && i < count; i++) {
                    View v = container.getChildAt(i);
                    int height = v.getHeight();

                    int[] location = new int[2];
                    v.getLocationOnScreen(location);

                    // A child counts as shown when its bottom lies below the scroll view's top and
                    // its top lies above the bottom of the screen.
                    if ((location[1] - scrollViewLocation[1]) + height > 0 && location[1] < DeviceTool.getScreenHeight()) {
                        sendEvent(EVENT_TAG.INDEX_REGION_SHOW, String.valueOf(regionTypes.get(i)));
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                recordAdShow(indexAdView);
                recordArticleAdShows();

            }
        }.execute(ThreadType.NORMAL_THREAD);

    }

    /**
     * Sends a visibility record for every article ad view; recordAdShow decides shown or hidden
     * for each.
     */
    private void recordArticleAdShows() {
        for (int i = 0; i < articleAdViews.size(); i++) {
            IndexArticleAdView indexArticleAdView = articleAdViews.valueAt(i);
            if (indexArticleAdView != null) {
                recordAdShow(indexArticleAdView);
            }
        }
    }

    /**
     * Plays a visible ad's video only when playback is allowed and the view overlaps the visible
     * area, using the same test as recordAdShow. Otherwise, including when the view is hidden or
     * the scroll view is missing, the video is told to stop.
     */
    private void controlAdVideo(boolean isVisiable, CommonAdView view) {
        if (view != null && view.getVisibility() == View.VISIBLE && scrollView != null) {
            int[] scrollLocation = new int[2];
            scrollView.getLocationOnScreen(scrollLocation);

            int height = view.getHeight();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            if (isVisiable && ((location[1] - scrollLocation[1]) + height) > 0 && location[1] < DeviceTool.getScreenHeight()) {
                view.videoAdControl(true);
            } else {
                view.videoAdControl(false);
            }
        } else {
            if (view != null) {
                view.videoAdControl(false);
            }
        }
    }

    /**
     * Records an ad as shown when it is visible and its bottom is below the scroll view's top
     * while its top is above the bottom of the screen. Any other case records it as not shown,
     * even when the view itself is hidden.
     */
    private void recordAdShow(CommonAdView view) {
        if (view != null && view.getVisibility() == View.VISIBLE && scrollView != null) {
            int[] scrollLocation = new int[2];
            scrollView.getLocationOnScreen(scrollLocation);

            int height = view.getHeight();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            if (((location[1] - scrollLocation[1]) + height) > 0 && location[1] < DeviceTool.getScreenHeight()) {
                view.recordShow(true, false);
            } else {
                view.recordShow(false, false);
            }
        } else {
            if (view != null) {
                view.recordShow(false, false);
            }
        }
    }

    /**
     * Article ad views keyed by the article index they follow. The map is filled by the ad
     * callback and walked by the insert, exposure and video-control methods.
     */
    private ArrayMap<Integer, IndexArticleAdView> articleAdViews = new ArrayMap<>();

    /**
     * Every event sent here carries property1 set to the index type; a JSON failure is only
     * logged, and the event is still sent.
     */
    private void sendEvent(EVENT_TAG eventTag, String detailType) {
        try {
            eventParams.put("property1", indexType);
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        EventManager.getInstance().notifEvent(eventTag, detailType, eventParams);
    }

    /**
     * 图文section
     */
    private void addArticleRegion(IndexResp.IndexRegionListBean data) {
        // Builds the article section once. Items with more than two pictures use the three-image
        // layout, items with one or two use the single-image layout, and items with no picture
        // list use the three-image layout with nothing loaded. Pending ad views are inserted at
        // the end.
        List<IndexResp.IndexRegionListBean.IndexContentListBean> contentList = data.index_content_list;
        if (contentList == null || contentList.isEmpty()) {
            return;
        }
        View section = inflater.inflate(R.layout.layout_article, (ViewGroup) getView(), false);
        container.addView(section);
        articleList = (LinearLayout) section.findViewById(R.id.article_list);
        articleLabel = (TextView) section.findViewById(R.id.article_label);
        articleLabel.setText(data.region_name);
        articleMore = section.findViewById(R.id.article_more);
        articleMore.setOnClickListener(this);
        List<IndexResp.IndexRegionListBean.IndexContentListBean> contentItems = data.index_content_list;
        articleList.removeAllViews();
        // Stored so the more link opens the same region.
        regionId = data.region_id;  //用于文章板块更多点击
        for (int j = 0; j < contentItems.size(); j++) {
            final IndexResp.IndexRegionListBean.IndexContentListBean content = contentItems.get(j);
            View item = null;
            List<String> pics = content.picture_path_list;
            if (pics != null) {
                // Only the first three pictures are shown; each image gets the computed thumbnail
                // size and a gap on its right.
                if (pics.size() > 2) {
                    item = inflater.inflate(R.layout.article_item_3, articleList, false);
                    ViewGroup container = (ViewGroup) item.findViewById(R.id.image_container);
                    for (int k = 0; k < 3; k++) {
                        ImageView image = (ImageView) container.getChildAt(k);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(articleImageWidth, articleImageHeight);
                        params.setMargins(0, 0, articleImageGap, 0);
                        image.setLayoutParams(params);
                        ImageTool.loadImageNotFit(image, content.picture_path_list.get(k), R.drawable.zaker_ad_default_image);
                    }
                } else {
                    item = inflater.inflate(R.layout.article_item, articleList, false);
                    ImageView image = (ImageView) item.findViewById(R.id.image);
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                    imageParams.width = articleImageWidth;
                    imageParams.height = articleImageHeight;
                    image.setLayoutParams(imageParams);
                    loadArticleImage(image, content);
                }
            } else {
                // A null picture list still uses the three-image layout, but no image is loaded
                // into it.
                item = inflater.inflate(R.layout.article_item_3, articleList, false);
            }
            TextView title = (TextView) item.findViewById(R.id.title);
            TextView source = (TextView) item.findViewById(R.id.source);
            TextView comment = (TextView) item.findViewById(R.id.comment);
            TextView tag = (TextView) item.findViewById(R.id.tag);
            // Each article click sends the article event with its content id and then jumps
            // through IndexClickListener tagged "article".
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexClickListener listener = new IndexClickListener(new JumpData(content),
                            "article", indexType, content.content_id);
                    sendEvent(EVENT_TAG.INDEX_ARTICLE_CLICK, String.valueOf(content.content_id));
                    listener.onClick(v);
                }
            });
            title.setText(content.content_name);
            source.setText(content.source);
            // A comment count of zero or less hides the count with INVISIBLE rather than GONE, so
            // the row keeps its layout.
            if (content.comment_num > 0) {
                comment.setVisibility(View.VISIBLE);
                comment.setText(resources.getString(R.string.comments_num, content.comment_num));
            } else {
                comment.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(content.tag)) {
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
                tag.setText(content.tag);
            }
            this.articleList.addView(item);
        }
        // Runs after every article item is in the list, so the ad slot positions can be checked
        // against the full child count.
        addArticleAdViews();
    }

    /**
     * Reapplies the recomputed thumbnail sizes to items already built. Three-image items have an
     * image container and single-image items have the image id, so each item matches one branch.
     */
    private void refreshArticleSizes() {
        articleImageGap = (int) DeviceTool.getDeminVal(R.dimen.article_image_gap);
        articleImageWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(20) - articleImageGap * 2) / 3;
        articleImageHeight = (int) (articleImageWidth * 71 / 111.0F);
        // If the field is unset, the section is looked up in the container by its layout id.
        if (this.articleList == null && container != null) {
            View articleSection = container.findViewById(R.id.layout_article);
            if (articleSection != null) {
                this.articleList = (LinearLayout) articleSection.findViewById(R.id.article_list);
            }
        }
        if (this.articleList == null) {
            return;
        }
        for (int i = 0, count = this.articleList.getChildCount(); i < count; i++) {
            View item = this.articleList.getChildAt(i);
            ViewGroup container = (ViewGroup) item.findViewById(R.id.image_container);
            if (container != null) {
                for (int k = 0; k < 3; k++) {
                    ImageView image = (ImageView) container.getChildAt(k);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
                    params.width = articleImageWidth;
                    params.height = articleImageHeight;
                    image.setLayoutParams(params);
                }
            }
            ImageView image = (ImageView) item.findViewById(R.id.image);
            if (image != null) {
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                imageParams.width = articleImageWidth;
                imageParams.height = articleImageHeight;
                image.setLayoutParams(imageParams);
            }
        }
    }

    /**
     * 曲线section
     */
    private void addCurveRegion(List<IndexResp.IndexRegionListBean.IndexContentListBean> content) {
        // The curve section exists only on tab 0, and its source text is the first content item's
        // name.
        if (position != 0) {
            return;
        }
        if (content == null || content.isEmpty()) {
            return;
        }
        View section = inflater.inflate(R.layout.layout_curve, container, false);
        final HorizontalScrollViewMonitor curveScroll = (HorizontalScrollViewMonitor) section.findViewById(R.id.curve_scroll);
        final IndexCurveView curveView = (IndexCurveView) section.findViewById(R.id.curve);
        String data = content.get(0).content_name;
        //解析逗号分隔的弹出点，只保留1~3的值
        if (!TextUtils.isEmpty(data)) {
            // A token that is not an integer stops the parse there, keeping only the values read
            // before it. For example, "1,5,3" gives [1, 3], while "1,x,3" gives [1].
            try {
                String[] strings = data.split(",");
                for (String string : strings) {
                    int tmp = Integer.parseInt(string);
                    if (tmp > 0 && tmp < 4) {
                        popDescValues.add(tmp);
                    }
                }
            } catch (Exception ex) {
                MJLogger.e(TAG, ex);
            }
        }
        // The values are appended to the field on each call.
        curveView.setPopDesc(popDescValues, areaInfo);
        container.addView(section);
        curveScroll.setOnScrollListener(new HorizontalScrollViewMonitor.OnScrollListener() {
            @Override
            public void onScrollChanged(int state, int top, int oldState, int oldTop) {
                curveView.update(state);
            }
        });
        // Pop locations are set 500 ms after the section is added, and the scroll-stop event
        // listener is attached only then, so a scroll that stops before that moment sends no
        // event.
        curveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                curveView.initPopLocation(curveScroll);
                curveScroll.setOnScrollStopListener(new HorizontalScrollViewMonitor.OnScrollStopListener() {
                    @Override
                    public void onScrollStopped() {
                        EventManager.getInstance().notifEvent(EVENT_TAG.INDEX_TIMEAXIS_SLIDE, String.valueOf(indexType));
                    }
                });
            }
        }, 500);

    }

    /**
     * 圈子section
     */
    private void addForumRegion(IndexResp.IndexRegionListBean data) {
        // Builds a horizontal list of forum items with the shared forum2 layout. A click sends the
        // circle event and jumps through IndexClickListener tagged "circle", with no source view.
        List<IndexResp.IndexRegionListBean.IndexContentListBean> content = data.index_content_list;
        if (content == null || content.isEmpty()) {
            return;
        }
        View section = inflater.inflate(R.layout.layout_forum2, container, false);
        container.addView(section);
        final List<IndexResp.IndexRegionListBean.IndexContentListBean> contents = data.index_content_list;
        RecyclerAdapter<IndexResp.IndexRegionListBean.IndexContentListBean, VideoAdapter.VideoHolder> adapter = new ForumAdapter(contents);
        TextView label = (TextView) section.findViewById(R.id.label);
        label.setText(data.region_name);
        RecyclerView list = (RecyclerView) section.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new RecyclerDivider(layoutManager.getOrientation(), R.drawable.video_divider));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                IndexResp.IndexRegionListBean.IndexContentListBean content = contents.get(position);
                IndexClickListener listener = new IndexClickListener(
                        new JumpData(content), "circle", indexType, content.content_id);
                EventManager.getInstance().notifEvent(EVENT_TAG.INDEX_CIRCLE_CLICK, String.valueOf(content.content_id));
                listener.onClick(null);
            }
        });
    }

    /**
     * 图集板块
     */
    private void addGalleryRegion(List<IndexResp.IndexRegionListBean.IndexContentListBean> gallery) {
        // Builds a paging gallery in which each page shows an item on the left and the following
        // item on the right; small sets are repeated to fill more pages.
        if (gallery == null || gallery.isEmpty()) {
            return;
        }
        View section = inflater.inflate(R.layout.layout_image, container, false);
        container.addView(section);
        imagesPager = (ViewPager) section.findViewById(R.id.images);
        float galleryWidth = resources.getDimension(R.dimen.gallery_w);
        // The negative page margin is the screen width minus 95 percent of the gallery width minus
        // 12 dp, negated. For example, a 1080 px screen, a 900 px gallery and 36 px for 12 dp give
        // -(1080 - 900 + 45 - 36) = -189 px.
        int pageMargin = (int) -(DeviceTool.getScreenWidth() - galleryWidth + 0.05f * galleryWidth - DeviceTool.dp2px(10 + 2));
        imagesPager.setPageMargin(pageMargin);
        imagesPager.setOffscreenPageLimit(3);
        imagesPager.setOnClickListener(this);
        imagesPager.setPageTransformer(true, new NormalPageTransformer());
        ArrayList<View> pages = new ArrayList<>();
        int orginC = gallery.size();
        //少量图片时重复填充页面，便于循环轮播
        int totalCount = orginC;
        // Page counts by item count: 1, 2 or 5 items give 10 pages; 3, 4 or 6 give 9; 7 gives 14;
        // 8 gives 16; any other count keeps one page per item.
        switch (orginC) {
            case 1:
            case 2:
            case 5:
                totalCount = 10;
                break;
            case 8:
                totalCount = 16;
                break;
            case 3:
            case 4:
            case 6:
                totalCount = 9;
                break;
            case 7:
                totalCount = 14;
                break;
        }
        for (int i = 0; i < totalCount; i++) {
            View item = inflater.inflate(R.layout.gallery_item, null);
            ImageView image = (ImageView) item.findViewById(R.id.image);
            View right = item.findViewById(R.id.right);
            item.setTag(item.findViewById(R.id.mask));
            // Page i shows item i mod count, and its right half points at the following item,
            // wrapping to the first. For example, with 3 items and 9 pages, page 5 shows item 2
            // and its right half opens item 0.
            int curPos = i % orginC;
            int next = curPos + 1;
            if (next >= orginC) {
                next = 0;
            }
            IndexResp.IndexRegionListBean.IndexContentListBean data = gallery.get(curPos);
            loadArticleImage(image, data);
            // Urls are collected only for the first pass over the items, so imageUrls has one
            // entry per original item.
            if (i < orginC) {
                List<String> picList = data.picture_path_list;
                imageUrls.add(picList != null && !picList.isEmpty() ? picList.get(0) : "");
            }
            pages.add(item);
            image.setTag(curPos);
            // Both halves route to this fragment's onClick. The ImageTag set on the image replaces
            // the plain position tag set just above.
            right.setOnClickListener(this);
            image.setOnClickListener(this);
            //右侧的点击响应
            right.setTag(new ImageTag(next, gallery.get(next)));
            //左侧的点击响应
            image.setTag(new ImageTag(curPos, gallery.get(curPos)));
        }
        GalleryAdapter adapter = new GalleryAdapter(pages);
        imagesPager.setAdapter(adapter);
        // The pager starts at item 1000; how that maps onto pages depends on GalleryAdapter.
        imagesPager.setCurrentItem(1000);
    }

    /**
     * 运营板块
     */
    private void addOperateBanner(final List<IndexResp.IndexRegionListBean.IndexContentListBean> operate, final int bannerType) {
        // Shows only the first content item of a banner region. The image view is registered for
        // exposure checks, and a click sends the banner event for its type before jumping.
        if (operate == null || operate.isEmpty()) {
            return;
        }
        View section = inflater.inflate(R.layout.layout_operate, container, false);
        ImageView list = (ImageView) section.findViewById(R.id.operate);
        operateBannerViews.add(list);
        list.setTag(new BannerTag(String.valueOf(operate.get(0).content_id), bannerType));
        container.addView(section);
        section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndexResp.IndexRegionListBean.IndexContentListBean bean = operate.get(0);
                IndexClickListener listener = new IndexClickListener(new JumpData(bean));
                sendEvent(bannerType == 7 ? EVENT_TAG.INDEX_BANNER_CLICK : EVENT_TAG.INDEX_OP_BANNER_CLICK, String.valueOf(bean.content_id));
                listener.onClick(v);
            }
        });
        List<String> picList = operate.get(0).picture_path_list;
        if (picList != null && !picList.isEmpty()) {
            ImageTool.loadImageNotFit(list, picList.get(0));
        }
    }


    /**
     * Skips the section when the return value is missing, empty or contains "null". Otherwise it
     * shows the value and content, and tints the label background with the server colour.
     */
    private void addPressureRegion(IndexResp.IndexRegionListBean data) {
        if (data.index_client_return == null) {
            return;
        }
        if (TextUtils.isEmpty(data.index_client_return.client_return_value) || data.index_client_return.client_return_value.contains("null")) {
            return;
        }
        View section = inflater.inflate(R.layout.layout_pressure, container, false);
        container.addView(section);
        TextView pressure = (TextView) section.findViewById(R.id.pressure);
        TextView fish = (TextView) section.findViewById(R.id.fish);
        pressure.setText(data.index_client_return.client_return_value);
        fish.setText(data.index_client_return.client_return_content);
        GradientDrawable fishBg = (GradientDrawable) resources.getDrawable(R.drawable.fish_bg);
        // This colour is used when the server colour string cannot be parsed.
        int color = 0xFF25B185;
        try {
            color = Color.parseColor(data.index_client_return.client_return_color);
        } catch (Exception ex) {
            MJLogger.e(TAG, ex.getMessage());
        }
        fishBg.setColor(color);
        fish.setBackgroundDrawable(fishBg);
    }

    /**
     * 今日天气描述
     */
    private String buildWeatherDesc() {
        // Builds today's line, such as condition, sense and low to high temperature, from the
        // cached forecast. It returns an empty string when there is no forecast.
        if (detail == null || detail.mForecastDayList == null) {
            return "";
        }
        List<ForecastDayList.ForecastDay> forecastDays = detail.mForecastDayList.mForecastDay;
        if (forecastDays == null || forecastDays.isEmpty()) {
            return "";
        }
        TimeZone timeZone = detail.getTimeZone();
        int today = WeatherProvider.getInstance().getTodayIndex(timeZone, forecastDays);
        // Also empty when today is the last forecast day or later; for example, with 5 days and a
        // today index of 4, no text is built.
        if (today >= (forecastDays.size() - 1)) {
            return "";
        }
        ForecastDayList.ForecastDay todayForcast = forecastDays.get(today);
        String condition;
        // By day, the text shows the day condition, or "day to night" when the two differ; at
        // night it shows only the night condition.
        if (detail.isDay(timeZone)) {
            condition = todayForcast.mConditionDay.equals(todayForcast.mConditionNight) ?
                    todayForcast.mConditionDay :
                    todayForcast.mConditionDay + resources.getString(R.string.to) + todayForcast.mConditionNight;
        } else {
            condition = todayForcast.mConditionNight;
        }

        // An empty sense selects the template without it; the same four values are passed either
        // way.
        int descRes = TextUtils.isEmpty(sense) ? R.string.index_weather_nosense : R.string.index_weather;
        String desc = resources.getString(descRes, condition, sense, todayForcast.mTemperatureLow, todayForcast.mTemperatureHigh);
        return desc;
    }

    /**
     * Builds the tip section from the first content item only. The district and weather header
     * appear only on tab 0 with weather detail, and empty text fields are hidden.
     */
    private void addTipRegion(List<IndexResp.IndexRegionListBean.IndexContentListBean> content) {
        if (content == null || content.isEmpty()) {
            return;
        }
        View section = inflater.inflate(R.layout.layout_tip, container, false);
        container.addView(section);
        tipWear = (TipTextView) section.findViewById(R.id.tip_wear);

        tipTips = (TextView) section.findViewById(R.id.tip_tips);
        View weatherContainer = section.findViewById(R.id.weather_container);
        districtText = (TextView) section.findViewById(R.id.district);
        weatherText = (TextView) section.findViewById(R.id.weather);
        if (position == 0 && detail != null) {
            districtText.setText(resources.getString(R.string.index_district, detail.cityBriefName));
            if (detail.mCondition != null) {
                String weather = buildWeatherDesc();
                weatherText.setText(weather);
            }
        } else {
            weatherContainer.setVisibility(View.GONE);
        }
        final IndexResp.IndexRegionListBean.IndexContentListBean bean = content.get(0);
        if (TextUtils.isEmpty(bean.content_sub_name)) {
            tipWear.setVisibility(View.GONE);
        } else {
            tipWear.setText(bean.content_sub_name);
        }
        if (TextUtils.isEmpty(bean.content_name)) {
            tipTips.setVisibility(View.GONE);
        } else {
            tipTips.setText(bean.content_name);
        }
        final View tipMain = section.findViewById(R.id.tip_main);
        final ImageView tipImage = (ImageView) section.findViewById(R.id.tip_image);
        // Runs after layout, once the line count is known: multi-line tips are left-aligned and
        // single lines centred.
        tipTips.post(new Runnable() {
            @Override
            public void run() {
                if (tipTips.getLineCount() > 1) {
                    tipTips.setGravity(Gravity.LEFT);
                } else {
                    tipTips.setGravity(Gravity.CENTER);
                }
            }
        });
        // Only an item with a link gets the underline, the copy and icon exposure events and the
        // click-through; the icon event fires only if its image loads.
        final boolean hasLink = !TextUtils.isEmpty(bean.link_param) && bean.link_type > 0;
        List<String> pics = bean.picture_path_list;
        if (pics != null && !pics.isEmpty()) {
            Picasso.get().load(pics.get(0)).into(tipImage, new Callback.EmptyCallback() {
                @Override
                public void onSuccess() {
                    if (hasLink) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_INDEX_SUGGEST_ICON_SW, indexType);
                    }
                }
            });
        }

        tipWear.setLine(hasLink);
        if (hasLink) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_INDEX_SUGGEST_COPY_SW, indexType);
            tipMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexClickListener listener = new IndexClickListener(new JumpData(bean));
                    listener.onClick(tipMain);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_INDEX_SUGGEST_AREA_CK, indexType);
                }
            });
        }
    }

    /**
     * True only while the current response has listed a tide region; reset by every requestData.
     */
    private boolean hasTide = false;

    /**
     * 插入潮汐区域
     */
    private void addTideRegion() {
        // Builds the tide section only when the response listed it and both the tide briefs and
        // the forecast have at least two entries. The second entry of each is passed to the trend
        // view.
        if (!hasTide || tideBriefs == null || tideBriefs.size() < 2 || forecastDays == null || forecastDays.size() < 2) {
            return;
        }
        tideView = inflater.inflate(R.layout.layout_tide, container, false);
        container.addView(tideView);
        TideTrendControl tideTrendControl = new TideTrendControl(1);
        tideTrendControl.createTideTrendView(tideBriefs.get(1), detail.mForecastDayList.mForecastDay.get(1), weather, tideView);
    }

    /**
     * Same layout and setup as the forum section, but it keeps the adapter, label and list in
     * fields, sends the video event through sendEvent and jumps tagged "video".
     */
    private void addVideoRegion(IndexResp.IndexRegionListBean data) {
        List<IndexResp.IndexRegionListBean.IndexContentListBean> content = data.index_content_list;
        if (content == null || content.isEmpty()) {
            return;
        }
        View section = inflater.inflate(R.layout.layout_forum2, container, false);
        container.addView(section);
        final List<IndexResp.IndexRegionListBean.IndexContentListBean> contents = data.index_content_list;
        videoAdapter = new VideoAdapter(contents);
        videoLabel = (TextView) section.findViewById(R.id.label);
        videoLabel.setText(data.region_name);
        videoList = (RecyclerView) section.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        videoList.setLayoutManager(layoutManager);
        videoList.addItemDecoration(new RecyclerDivider(layoutManager.getOrientation(), R.drawable.video_divider));
        videoList.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                IndexResp.IndexRegionListBean.IndexContentListBean content = contents.get(position);
                IndexClickListener listener = new IndexClickListener(
                        new JumpData(content), "video", indexType, content.content_id);
                sendEvent(EVENT_TAG.INDEX_VIDEO_CLICK, String.valueOf(content.content_id));
                listener.onClick(null);
            }
        });
    }

    /**
     * Recomputes the gallery page margin with the same formula as addGalleryRegion for the new
     * screen width; it does nothing before a gallery exists.
     */
    private void updatePagerMargin() {

        float galleryWidth = resources.getDimension(R.dimen.gallery_w);
        int pageMargin = (int) -(DeviceTool.getScreenWidth() - galleryWidth + 0.05f * galleryWidth - DeviceTool.dp2px(10 + 2));
        if (imagesPager != null) {
            imagesPager.setPageMargin(pageMargin);
        }

    }

    /**
     * Plays or stops the video of every article ad and of the index banner ad, according to the
     * flag and to each view's visibility.
     */
    public void crystalAdControl(boolean visiable) {
        for (int i = 0; i < articleAdViews.size(); i++) {
            IndexArticleAdView indexArticleAdView = articleAdViews.valueAt(i);
            controlAdVideo(visiable, indexArticleAdView);
        }
        controlAdVideo(visiable, indexAdView);
    }

    /**
     * Stops the video of every article ad; the index banner ad is not touched here.
     */
    public void checkAndStopVideo() {
        if (articleAdViews != null && articleAdViews.size() > 0) {
            for (int i = 0; i < articleAdViews.size(); i++) {
                IndexArticleAdView indexArticleAdView = articleAdViews.valueAt(i);
                if (indexArticleAdView != null) {
                    indexArticleAdView.videoAdControl(false);
                }
            }
        }
    }

    /**
     * The first call creates the banner ad view, loads it with a listener that records exposure
     * once it becomes visible, and appends it to the container with a 10 dp top margin. Later
     * calls reload the same view with no listener.
     */
    public void updateIndexAd() {
        int realIndexType = -1;
        try {
            realIndexType = Integer.parseInt(indexType);
        } catch (NumberFormatException e) {
            MJLogger.e(TAG, e);
        }
        if (indexAdView == null) {
            indexAdView = new IndexAdView(getContext());
            indexAdView.loadAd(realIndexType, AdCommonInterface.AdPosition.POS_INDEX_ARTICLE_UPPER_BANNER, new AbsCommonViewVisibleListenerImpl(indexAdView) {
                @Override
                public void onAdCommonViewVisible() {
                    recordAdShow(indexAdView);
                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                }
            });
            int dimensionPixelOffset = (int) resources.getDimension(R.dimen._10dp);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, dimensionPixelOffset, 0, 0);
            container.addView(indexAdView, layoutParams);
        } else {
            indexAdView.loadAd(realIndexType, AdCommonInterface.AdPosition.POS_INDEX_ARTICLE_UPPER_BANNER, null);
        }
    }

    /**
     * Requests article feed ads for this index type; nothing is requested before onCreate has
     * built the presenter.
     */
    public void updateIndexArtAd() {
        if (presenter != null) {
            int indexTypeInt = -1;
            try {
                indexTypeInt = Integer.parseInt(indexType);
            } catch (NumberFormatException e) {
                MJLogger.e(TAG, e);
            }
            presenter.loadOperateAd(getContext(), indexTypeInt, new AdIndexStreamRequestCallBackImp());
        }
    }

}
