/*
 * Shows a city's picture waterfall: a poster header with the city name, weather, two operation
 * banners, the city admin or an admin-application entry, a broadcast text and a rank link, above a
 * pager of hot and new city picture fragments. loadFlowData sends one city flow request and
 * spreads its result across the header views, storing the poster picture id and the admin's sns
 * id. It also stores the operation banners' page URLs in view tags, which onClick reads back to
 * open the matching page or activity. loadWeather runs only after a non-empty city name has
 * arrived. The title switches between a generic city label and the city name as the header scrolls
 * in and out of view.
 */
package com.dradenix.newliveview.category;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dradenix.NestedScrollLinearLayout;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.CityFlowRequest;
import com.dradenix.http.snsforum.entity.CityFlowResult;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.adminapply.ui.AdminApplyIndexActivity;
import com.dradenix.newliveview.base.SimplyWeatherManager;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.picture.CityHotPictureFragment;
import com.dradenix.newliveview.picture.CityNewPictureFragment;
import com.dradenix.newliveview.rank.ui.RankActivity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.viewpager.CeilViewPager;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

@Router(path = "newlive/cityWater")
public class CityWaterFallActivity extends AbsWaterFallActivity implements View.OnClickListener {

    private ImageView posterView;
    private TextView cityNameView;
    private TextView cityNameView2;
    private TextView weatherView;
    private TextView providerView;
    private View cityNameLayout;

    private View wantGoCollectButton;
    private View goneSignButton;
    private View takePictureButton;

    private ImageView operationImage1;
    private ImageView operationImage2;
    private View operationLayout;

    private View bgImageView;

    /**
     * Id of the poster picture from the last response; onClick opens the picture detail only when
     * it is above 0.
     */
    private long bannerPictureId;

    private FaceImageView adminFace;
    private TextView adminNickView;
    private View adminView;

    private View broadcastLayout;
    private View lineView;
    private TextView broadcastView;
    private TextView cityRankView;

    /**
     * True until the first successful response, so only that first load covers the page with the
     * loading view.
     */
    private boolean isFirstLoad = true;

    private long resumeTime;
    /**
     * Name sent with every flow request; it is taken from mTitle once, before the first request,
     * and kept afterwards even though later responses overwrite mTitle.
     */
    private String cityTitle;

    /**
     * Fetches this city's weather and writes it into weatherView; a failed fetch leaves the
     * previous text in place.
     */
    private void loadWeather() {
        AreaInfo areaInfo = new AreaInfo();
        // An id of -99 marks the located city rather than a fixed one; the long id is narrowed to
        // int for cityId.
        areaInfo.isLocation = mId == -99L;
        areaInfo.cityId = (int) mId;
        SimplyWeatherManager.getInstance().getWeather(areaInfo, new SimplyWeatherManager.OnGainWeatherCallback() {
            @Override
            public void onSuccess(SimplyWeatherManager.SimplyWeather weather) {
                StringBuilder builder = new StringBuilder();
                // The text is built as temperature, degree sign, condition, then "| air quality:"
                // and the AQI text, for example 25, "Sunny" and "Good" give "25°Sunny| " followed
                // by the localized air-quality label, ":" and "Good"; a missing part is skipped.
                builder.append(weather.temperature).append("°");
                if (!TextUtils.isEmpty(weather.condition)) {
                    builder.append(weather.condition);
                }
                if (!TextUtils.isEmpty(weather.aqiDescription)) {
                    builder.append("| ").append(DeviceTool.getStringById(R.string.air_quality)).append(":").append(weather.aqiDescription);
                }

                String free = builder.toString();
                if (!TextUtils.isEmpty(free)) {
                    weatherView.setText(free);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Opens the given page in BrowserActivity through SecurityDialogActivity and reports the click
     * with the URL; a null or empty URL does nothing.
     */
    private void openBannerUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, BrowserActivity.class);
            Bundle bundle = new Bundle(5);
            bundle.putString("target_url", url);
            intent.putExtras(bundle);
            SecurityDialogActivity.open(this, intent);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_BANNER_CLICK, url);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mHotFragment = CityHotPictureFragment.newInstance(0, mId, "cat_PictureFragment_hot", 4);
        // Same layout of fragments as the category screen: hot at pager position 0, new at
        // position 1, both keyed by the city id.
        mNewFragment = CityNewPictureFragment.newInstance(1, mId, "cat_PictureFragment_new", 4);
        mFragmentMap.put(0, mHotFragment);
        mFragmentMap.put(1, mNewFragment);
        mViewPagerAdapter.notifyDataSetChanged();
        mTitleBar.setTitleText(DeviceTool.getStringById(R.string.live_city));
    }

    @Override
    public void initHeaderView() {
        posterView = findViewById(R.id.iv_poster);

        weatherView = findViewById(R.id.tv_weather);

        providerView = findViewById(R.id.tv_provider);

        cityNameView = findViewById(R.id.tv_city);

        cityNameView2 = findViewById(R.id.tv_city2);
        cityNameLayout = findViewById(R.id.rl_city_name);
        bgImageView = findViewById(R.id.view_bg_img);
        bgImageView.setOnClickListener(this);

        View headerRoot = findViewById(R.id.view_header_root);
        ViewGroup.LayoutParams layoutParams = headerRoot.getLayoutParams();
        // The header's height is set to 52% of the screen width, for example 561 px on a 1080 px
        // wide screen.
        layoutParams.height = (int) (DeviceTool.getScreenWidth() * 0.52f);

        NestedScrollLinearLayout nestedScrollLinearLayout = findViewById(R.id.view_nested);
        nestedScrollLinearLayout.setOnScrollAreaChangeListener(new NestedScrollLinearLayout.OnScrollAreaChangeListener() {
            @Override
            public void onScrollAreaChange(boolean isHeadVis) {
                // While the header is visible the title bar shows the generic city label; once it
                // scrolls away it shows mTitle, which holds the city name after a successful load.
                if (isHeadVis){
                    mTitleBar.setTitleText(DeviceTool.getStringById(R.string.live_city));
                }else{
                    mTitleBar.setTitleText(mTitle);
                }
            }
        });

        wantGoCollectButton = findViewById(R.id.btn_want_go_collect);
        goneSignButton = findViewById(R.id.btn_gone_sign);
        takePictureButton = findViewById(R.id.btn_take_picture_upload);

        wantGoCollectButton.setOnClickListener(this);
        goneSignButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);

        operationLayout = findViewById(R.id.ll_root_operation);
        operationImage1 = findViewById(R.id.iv_operation_1);
        operationImage2 = findViewById(R.id.iv_operation_2);

        operationImage1.setOnClickListener(this);
        operationImage2.setOnClickListener(this);


        adminView = findViewById(R.id.view_admin);
        adminFace = findViewById(R.id.admin_face);
        adminNickView = findViewById(R.id.tv_admin_nick);

        broadcastLayout = findViewById(R.id.ll_broadcast);
        lineView = findViewById(R.id.v_line);
        broadcastView = findViewById(R.id.tv_broadcast);

        cityRankView = findViewById(R.id.tv_city_rank);

        // The rank text, admin face and admin nick share this activity as their click listener;
        // onClick tells them apart by view id.
        cityRankView.setOnClickListener(this);

        adminFace.setOnClickListener(this);
        adminNickView.setOnClickListener(this);
    }

    @Override protected void initWindow() {
        setContentView(R.layout.activity_city_waterfall);
    }

    @Override public void loadFlowData(final boolean isRefresh) {
        // With no network, the no-network view is shown and the refresh indicator is ended, and no
        // request is sent.
        if (!DeviceTool.isConnected()) {
            mStatusLayout.showNoNetworkView();
            mPullToFreshContainer.onComplete();
            return;
        }
        if (isFirstLoad) {
            mStatusLayout.showLoadingView();
        }
        // Captures the initial title the first time only; later calls keep the first value.
        if (TextUtils.isEmpty(cityTitle)){
            cityTitle = mTitle;
        }
        CityFlowRequest request = new CityFlowRequest(mId, 1, cityTitle);
        request.execute(new MJHttpCallback<CityFlowResult>() {
            @Override protected void onSuccess(CityFlowResult value) {
                isFirstLoad = false;
                if (value != null) {

                    if (value.city_banner != null) {

                        // mTitle is overwritten with the server's city name, which the scroll
                        // listener later shows in the title bar.
                        mTitle = value.city_banner.city_name;
                        if (!TextUtils.isEmpty(mTitle)) {
                            // Names longer than six characters are split over two lines, for
                            // example an eight-character name puts the first six characters on the
                            // first line and the last two on the second; names of six or fewer use
                            // one line and hide the second.
                            if (mTitle.length() > 6) {
                                String free1 = mTitle.substring(0, 6);
                                String free2 = mTitle.substring(6);
                                cityNameView.setText(free1);
                                cityNameView2.setText(free2);
                                cityNameView2.setVisibility(View.VISIBLE);
                            } else {
                                cityNameView.setText(mTitle);
                                cityNameView2.setVisibility(View.GONE);
                            }

                            // Weather is only requested when the response carries a city name; an
                            // empty name hides the name block and skips the weather.
                            loadWeather();

                        } else {
                            cityNameLayout.setVisibility(View.GONE);
                        }

                        List<CityFlowResult.MaFengBanner> mafeng_banner_list = value.mafeng_banner_list;
                        // Operation banners need at least two entries and only the first two are
                        // shown; with fewer the whole operation row is hidden.
                        if (mafeng_banner_list != null && mafeng_banner_list.size() >= 2) {
                            operationLayout.setVisibility(View.VISIBLE);
                            CityFlowResult.MaFengBanner maFengBanner1 = value.mafeng_banner_list.get(0);
                            CityFlowResult.MaFengBanner maFengBanner2 = value.mafeng_banner_list.get(1);


                            // Each image takes half the width left after 15 dp margins on both
                            // sides and a 10 dp gap, for example (1080 - 90 - 30) / 2 = 480 px
                            // when 1 dp is 3 px.
                            int showWidth = (DeviceTool.getScreenWidth() -   DeviceTool.dp2px(15) * 2 - DeviceTool.dp2px(10)) / 2;
                            float ratio = 0.31f;
                            if (maFengBanner1.banner_height > 0 && maFengBanner1.banner_width > 0){
                                // The height-to-width ratio comes from the first banner only and
                                // falls back to 0.31 when either size is not positive; 900 x 300
                                // gives 0.333, so 480 px wide becomes 160 px high, and the second
                                // image uses the same size.
                                ratio = maFengBanner1.banner_height * 1f / maFengBanner1.banner_width;
                            }
                            int showHeight = (int) (showWidth * ratio);

                            ImageUtils.loadImage(AppDelegate.getAppContext(), maFengBanner1.banner_url, operationImage1,
                                    showWidth, showHeight, ImageUtils.getDefaultDrawableRes());

                            ImageUtils.loadImage(AppDelegate.getAppContext(), maFengBanner2.banner_url, operationImage2,
                                    showWidth, showHeight, ImageUtils.getDefaultDrawableRes());

                            // The page URLs are stored as view tags so onClick can open the right
                            // one without keeping the banner objects.
                            operationImage1.setTag(maFengBanner1.h5_url);
                            operationImage2.setTag(maFengBanner2.h5_url);

                            EventManager.getInstance()
                                    .notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_BANNER);
                        } else {
                            operationLayout.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(value.city_banner.nick)) {
                            // The provider line is only updated when a nick is present; otherwise
                            // it keeps its previous text.
                            String provider = DeviceTool.getStringById(R.string.poster_provider,value.city_banner.nick );
                            providerView.setText("@" + provider);
                        }
                        bannerPictureId = value.city_banner.id;
                        int defaultDrawableRes = ImageUtils.getDefaultDrawableRes();
                        // The poster falls back to the default drawable when the path is empty,
                        // and Picasso uses the same drawable as placeholder and error image.
                        if (!TextUtils.isEmpty(value.city_banner.path)) {
                            Picasso.get().load(value.city_banner.path).error(defaultDrawableRes).placeholder(defaultDrawableRes).into(posterView);
                        } else {
                            posterView.setImageResource(defaultDrawableRes);
                        }

                        // Without an admin, the admin block is hidden and the title bar gets an
                        // entry for applying to become the city's admin.
                        if (value.city_admin == null) {
                            adminView.setVisibility(View.GONE);
                            View topRootView = LayoutInflater.from(CityWaterFallActivity.this).inflate(R.layout.view_city_live_title_right_btn, null);
                            // Existing actions are removed first so that repeated loads do not
                            // stack more than one entry button.
                            mTitleBar.removeAllActions();
                            mTitleBar.addAction(new MJTitleBar.ActionView(topRootView, DeviceTool.dp2px(85)) {

                                @Override
                                public void performAction(View view) {
                                    // The click is reported as "2" for a logged-in user and "1"
                                    // otherwise, and either way the application screen opens with
                                    // this city's id.
                                    if (AccountProvider.getInstance().isLogin()){
                                        EventManager.getInstance()
                                                .notifEvent(EVENT_TAG.NEWLIVEVIEW_MANAGER_APPLICATION_ENTRANCE_CLICK, "2");
                                    }else{
                                        EventManager.getInstance()
                                                .notifEvent(EVENT_TAG.NEWLIVEVIEW_MANAGER_APPLICATION_ENTRANCE_CLICK, "1");
                                    }

                                    Intent intent = new Intent(CityWaterFallActivity.this, AdminApplyIndexActivity.class);
                                    intent.putExtra("bundle_key_city_id" , mId);
                                    startActivity(intent);

                                }
                            });
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MANAGER_APPLICATION_ENTRANCE_SHOW);
                        } else {
                            adminView.setVisibility(View.VISIBLE);
                            int dp133 = DeviceTool.dp2px(133);
                            int screenWidth = DeviceTool.getScreenWidth();
                            // 管理员名称最大宽度为屏幕宽度减去 133dp
                            adminNickView.setMaxWidth(screenWidth - dp133);
                            ImageUtils.loadImage(CityWaterFallActivity.this, value.city_admin.face, adminFace, R.drawable.default_user_face_male);
                            adminFace.showVipAndCertificate(value.city_admin.is_vip, value.city_admin.is_offical_qua);
                            // The admin's sns id is kept in the face view's tag; onClick reads it
                            // back when either the face or the nick is tapped.
                            adminFace.setTag(value.city_admin.sns_id);
                            adminNickView.setText(value.city_admin.nick);
                        }

                        if (TextUtils.isEmpty(value.city_desc)) {
                            broadcastLayout.setVisibility(View.GONE);
                        } else {
                            broadcastLayout.setVisibility(View.VISIBLE);
                            broadcastView.setText(value.city_desc);
                            // The broadcast text view takes focus whenever a city description is
                            // shown.
                            broadcastView.requestFocus();
                        }
                        // The divider appears only when both an admin and a broadcast text are
                        // shown.
                        lineView.setVisibility(value.city_admin != null && !TextUtils.isEmpty(value.city_desc) ? View.VISIBLE : View.GONE);

                        // A ranking above 0 is shown as the city's rank; 0 or less shows the
                        // no-rank text.
                        if (value.city_banner.ranking > 0) {
                            cityRankView.setText(DeviceTool.getStringById(R.string.city_live_header_city_rank, value.city_banner.ranking));
                        } else {
                            cityRankView.setText(DeviceTool.getStringById(R.string.city_live_header_city_no_rank));
                        }

                    }
                }
                // The content view is shown even when the result or its city banner is null,
                // leaving the header as it was.
                mStatusLayout.showContentView();
                // A refresh reloads only the fragment whose user-visible hint is set.
                if (isRefresh) {
                    if (mHotFragment != null && mHotFragment.getUserVisibleHint()) {
                        mHotFragment.refreshData();
                    }
                    if (mNewFragment != null && mNewFragment.getUserVisibleHint()) {
                        mNewFragment.refreshData();
                    }
                }

                // Each successful load resets the title to the generic city label until the scroll
                // listener next changes it.
                mTitleBar.setTitleText(R.string.live_city);
                mPullToFreshContainer.onComplete();

            }

            @Override protected void onFailed(MJException e) {
                mPullToFreshContainer.onComplete();
                mStatusLayout.showErrorView();
            }

            @Override protected void onResponseCheckFail(IResult iResult) {
                mPullToFreshContainer.onComplete();
                mStatusLayout.showErrorView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These three buttons only show a "function not open" toast.
        if (id == R.id.btn_want_go_collect || id == R.id.btn_gone_sign || id == R.id.btn_take_picture_upload) {
            ToastTool.showToast(R.string.function_is_not_open, Toast.LENGTH_LONG);
        } else if (id == R.id.iv_operation_1 || id == R.id.iv_operation_2) {
            // The URL comes from the tag set during loadFlowData; an untagged image yields null
            // and openBannerUrl then does nothing.
            String h5Url = (String) v.getTag();
            openBannerUrl(h5Url);
        } else if (id == R.id.view_bg_img) {
            // The cover opens the picture detail only after a load has supplied a poster id above
            // 0.
            if (bannerPictureId > 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_COVER_CLICK , "" + mId);
                Intent intent = new Intent(CityWaterFallActivity.this, PictureDetailActivity.class);
                intent.putExtra("extra_data_picture_id", bannerPictureId);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);

            }
        } else if (id == R.id.tv_city_rank) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_RANKING_CLICK);
            Intent intent = new Intent(CityWaterFallActivity.this, RankActivity.class);
            Bundle bundle = new Bundle(3);
            // The rank screen is opened with key_position set to 4.
            bundle.putInt("key_position", 4);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.admin_face || id == R.id.tv_admin_nick) {
            // The tag is set only when admin data loads, and the admin face and nick are shown only
            // in that case.
            long snsId = (long) adminFace.getTag();
            AccountProvider.getInstance()
                    .openUserCenterActivity(CityWaterFallActivity.this, snsId);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX ,"" +mId);
    }

    @Override protected void onPause() {
        // Unlike the category screen, no banner auto-scroll is stopped here; only the time since
        // the last onResume is reported for this city id.
        super.onPause();
        long duration = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance()
                .notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_DURATION, "" + mId, duration);
    }

    @Override protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override public void setViewPagerHeight() {
        CeilViewPager viewPager = (CeilViewPager) mViewPager;
        // The pager's height is reduced by the status bar height plus 84 dp, the same as on the
        // category screen.
        viewPager.setReduceHeight(DeviceTool.getStatusHeight() + DeviceTool.dp2px(84));
    }
}
