/*
 * Shows the detail page for one red-leaves attraction and lets a logged-in VIP subscribe to it or
 * unsubscribe from it. onCreate reads the attraction id and the Japan flag from the intent, builds
 * the presenter and asks it to load data. The presenter reports back through the callback methods
 * showLoading, hideLoading, showError and fillData. fillData stores the response in
 * detailResponse, which the click, subscribe and share paths all need before they act. The fromJp
 * flag is read in many places: it hides subscription, tree and feedback sections, shows the
 * address instead of traffic info, changes the source type sent to the presenter, and always
 * reveals the viewing-time views.
 */
package com.dradenix.redleaves;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.redleaves.RLSubscribeRequest;
import com.dradenix.http.redleaves.RLUnSubscribeRequest;
import com.dradenix.http.redleaves.entity.RLDetailResponse;
import com.dradenix.http.redleaves.entity.RLSubscribeResult;
import com.dradenix.http.redleaves.entity.RLUnSubscribeResult;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.redleaves.callback.RedLeavesDetailCallback;
import com.dradenix.redleaves.control.RedLeavesFeedbackViewControl;
import com.dradenix.redleaves.presenter.RedLeavesDetailPresenter;
import com.dradenix.redleaves.view.RedLeavesStatusView;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.annotation.Router;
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
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.squareup.picasso.Picasso;

import java.io.File;

import moji.com.mjweatherservicebase.ScenesLocationMapFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under a router path, so it can be opened by path as well as through start and
 * startFromJp.
 */
@Router(path = "redleaves/leavesDetail")
public class RedLeavesDetailActivity extends LeafBaseActivity implements RedLeavesDetailCallback, View.OnClickListener {
    /**
     * Intent extra key shared by start, startFromJp and onCreate; the id is written as an int but
     * stored in the long attractionId.
     */
    public static final String ATTRACTION_ID = "attraction_id";
    public static final String FROM_JP = "from_jp";
    /**
     * Stays null until fillData runs; onClick and the share action return early while it is null,
     * and toggleSubscribe updates its sub_state after a successful request.
     */
    RLDetailResponse detailResponse;
    ScenesLocationMapFragment mapFragment;
    RelativeLayout contentLayout;
    private MJMultipleStatusLayout multipleStatusLayout;
    private MJTitleBar titleBar;
    private ImageView imageView;
    private TextView subscribeButton;
    private TextView spotNameView;
    private TextView distanceView;
    private TextView introduceTitleView;
    private TextView introduceContentView;
    private TextView treeInfoContentView;
    private TextView trafficContentView;
    private TextView trafficTitleView;
    private TextView lookTimeView;
    private TextView bestTimeView;
    private TextView openVipView;
    private LinearLayout pictureLayout;
    private RecyclerView picRecyclerView;
    /**
     * Defaults to 0 when the intent lacks the extra.
     */
    private long attractionId;
    /**
     * Only start supplies this; startFromJp leaves it out, so onCreate falls back to 0.
     */
    private int cityId;
    /**
     * Only start supplies this; after startFromJp, onCreate falls back to true.
     */
    private boolean isLocation;
    private RedLeavesDetailPresenter presenter;
    private RedLeavesStatusView statusView;
    private ProcessPrefer preferences;
    /**
     * Set from the FROM_JP extra in onCreate and false otherwise; it picks which sections
     * createView, fillData and updateVipViews show.
     */
    boolean fromJp = false;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void createView() {
        setContentView(R.layout.layout_red_leaves_detail);
        multipleStatusLayout = findViewById(R.id.status_layout);
        titleBar = findViewById(R.id.view_spot_detail_title);
        imageView = findViewById(R.id.view_spot_img);
        spotNameView = findViewById(R.id.view_spot_name);
        distanceView = findViewById(R.id.scenes_distance);
        bestTimeView = findViewById(R.id.red_leaves_best_time);
        lookTimeView = findViewById(R.id.text_look_time);
        introduceTitleView = findViewById(R.id.view_spot_introduce);
        introduceContentView = findViewById(R.id.view_spot_introduce_content);
        treeInfoContentView = findViewById(R.id.tree_information_content);
        trafficContentView = findViewById(R.id.traffic_information_content);
        trafficTitleView = findViewById(R.id.traffic_information);
        mapFragment = (ScenesLocationMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.scenes_information_map_fragment);
        // Passes 3 for Japan pages and 2 otherwise.
        mapFragment.setFrom(fromJp ? 3 : 2);

        FrameLayout feedbackLayout = findViewById(R.id.feed_back_layout);
        contentLayout = findViewById(R.id.content_layout);
        pictureLayout = findViewById(R.id.picture_layout);
        picRecyclerView = findViewById(R.id.pic_recycler_view);
        subscribeButton = findViewById(R.id.red_leaves_scene_subscribe);
        statusView = findViewById(R.id.red_leaves_status_view);

        openVipView = findViewById(R.id.leaves_detail_open_vip);
        // The open-VIP view shares the click handler with the subscribe button, so tapping it also
        // runs the login/VIP check in onClick.
        openVipView.setBackgroundDrawable(new MJStateDrawable(R.drawable.leaves_detail_open_vip, 1));
        openVipView.setOnClickListener(this);

        // The feedback view is built by its control object and added into feedbackLayout further
        // down, even when that layout is hidden for Japan pages.
        RedLeavesFeedbackViewControl mFeedbackViewControl = new RedLeavesFeedbackViewControl(this);
        mFeedbackViewControl.setPosition(RedLeavesFeedbackViewControl.POSITION.RED_LEAVES_DETAIL);
        ViewGroup mFeedbackHolderView = (ViewGroup) mFeedbackViewControl.createView();
        View viewById = mFeedbackHolderView.findViewById(R.id.rl_red_leaves_feedback);
        LinearLayout.LayoutParams feedBackLayoutParams = (LinearLayout.LayoutParams) viewById.getLayoutParams();
        if (fromJp) {
            //如果是从日本页面过来,则不显示订阅、 树种信息、拍摄反馈
            subscribeButton.setVisibility(View.GONE);
            treeInfoContentView.setVisibility(View.GONE);
            findViewById(R.id.tree_information).setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
            trafficTitleView.setText("地址");
            View nameLayout = findViewById(R.id.spot_name_layout);
            RelativeLayout.LayoutParams nameParam = (RelativeLayout.LayoutParams) nameLayout.getLayoutParams();
            // With the subscribe button hidden, the name block is pushed to 76dp from the top.
            nameParam.topMargin = DeviceTool.dp2px(76.0f);
            nameLayout.setLayoutParams(nameParam);
        }

        feedbackLayout.addView(mFeedbackHolderView);
        // Retry repeats the first load with the same id, city, location flag and source type.
        multipleStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadData(attractionId, cityId, isLocation, getSourceType());
            }
        });
        subscribeButton.setOnClickListener(this);
        statusView.setRoundBottom(true);
        // 地图加载失败时隐藏景点位置信息
        if (mapFragment != null && mapFragment.isMapError()) {
            findViewById(R.id.scenes_information).setVisibility(View.GONE);
            findViewById(R.id.scenes_information_map_fragment).setVisibility(View.GONE);
        }
    }

    @Override
    public void fillData(final RLDetailResponse detailResponse) {
        this.detailResponse = detailResponse;
        // The placeholder shows until Picasso has loaded pic_url into the header image.
        Picasso.get().load(detailResponse.pic_url).placeholder(R.drawable.red_leaves_detail_loading)
                .into(imageView);
        bestTimeView.setText(detailResponse.best_date);

        Paint p = new Paint();
        // The best-date text has to fit in 170dp. Sizes are tried from 18dp down to 7dp, and the
        // first size whose measured width fits is applied to both time views. For example, at
        // density 2 the limit is 340px: text measuring 383px at 18dp and about 340px at 16dp fails
        // at 18 and 17 and gets 16. If no size fits, the XML sizes stay.
        int maxTextWidth = DeviceTool.dp2px(170);
        if (!TextUtils.isEmpty(detailResponse.best_date)) {
            for (int i = 18; i > 6; i--) {
                p.setTextSize(DeviceTool.dp2px(i));
                float textWidth = p.measureText(detailResponse.best_date);
                if (textWidth <= maxTextWidth) {
                    lookTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i);
                    bestTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i);
                    break;
                }
            }
        }

        // The name may use the screen width less 72dp and twice the detail margin. Sizes from 24dp
        // down to 13dp are tried the same way as for the best date; only the name view is resized.
        maxTextWidth = (int) (DeviceTool.getScreenWidth() - DeviceTool.dp2px(72) -
                DeviceTool.getDeminVal(R.dimen.view_spot_detail_margin) * 2);
        if (!TextUtils.isEmpty(detailResponse.attraction_name)) {
            for (int i = 24; i > 12; i--) {
                p.setTextSize(DeviceTool.dp2px(i));
                float textWidth = p.measureText(detailResponse.attraction_name);
                if (textWidth <= maxTextWidth) {
                    spotNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i);
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(detailResponse.attraction_desc)) {
            introduceContentView.setVisibility(View.GONE);
            introduceTitleView.setVisibility(View.GONE);
        } else {
            introduceContentView.setText(detailResponse.attraction_desc);
        }
        if (TextUtils.isEmpty(detailResponse.attraction_tree_info)) {
            findViewById(R.id.tree_information).setVisibility(View.GONE);
            treeInfoContentView.setVisibility(View.GONE);
        } else {
            treeInfoContentView.setText(detailResponse.attraction_tree_info);
        }
        // Japan pages show the address under the title renamed "地址" in createView; other pages
        // show traffic info. Either way, an empty value hides both the title and the content.
        if (fromJp) {
            if (!TextUtils.isEmpty(detailResponse.attraction_addr)) {
                trafficContentView.setText(detailResponse.attraction_addr);
            } else {
                //如果数据为空,则不显示交通信息
                trafficTitleView.setVisibility(View.GONE);
                trafficContentView.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(detailResponse.attraction_traffic_info)) {
                trafficContentView.setText(detailResponse.attraction_traffic_info);
            } else {
                //如果数据为空,则不显示交通信息
                trafficTitleView.setVisibility(View.GONE);
                trafficContentView.setVisibility(View.GONE);
            }
        }

        // The map centres on the response coordinates with the attraction name as label, at zoom
        // 13.
        mapFragment.setPosition(detailResponse.lat, detailResponse.lon, detailResponse.attraction_name, 13.0);
        spotNameView.setText(detailResponse.attraction_name);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) introduceTitleView.getLayoutParams();
        // The introduce title sits 34dp down when the picture strip is visible and 10dp down when
        // it is hidden, so a null or empty picture list both give the 10dp layout.
        if (detailResponse.attraction_pic_list == null || detailResponse.attraction_pic_list.size() == 0) {
            pictureLayout.setVisibility(View.GONE);
            layoutParams.topMargin = DeviceTool.dp2px(10);
        } else {
            pictureLayout.setVisibility(View.VISIBLE);
            layoutParams.topMargin = DeviceTool.dp2px(34);
        }
        introduceTitleView.setLayoutParams(layoutParams);
        // sub_state 0 means subscribed here. The button is then deselected with 50% white text
        // offering cancellation; any other value selects it with full white text offering
        // subscription. toggleSubscribe applies the same styles after a request succeeds.
        if (detailResponse.sub_state == 0) {
            // 已订阅
            subscribeButton.setText(R.string.cancel_subscribe);
            subscribeButton.setTextColor(getResources().getColor(R.color.white_50p));
            subscribeButton.setSelected(false);
        } else {
            // 未订阅
            subscribeButton.setText(R.string.subscribe);
            subscribeButton.setTextColor(getResources().getColor(R.color.white));
            subscribeButton.setSelected(true);
        }
        // Only an all-digit state is parsed, so an empty or non-numeric state leaves the status
        // view unchanged.
        if (!TextUtils.isEmpty(detailResponse.state) && TextUtils.isDigitsOnly(detailResponse.state)) {
            statusView.setRedLeavesLevel(Integer.parseInt(detailResponse.state));
        }
        // The literal text "null" is treated as missing, and INVISIBLE keeps the view's space in
        // the layout.
        if (TextUtils.isEmpty(detailResponse.distance) || "null".equalsIgnoreCase(detailResponse.distance)) {
            distanceView.setVisibility(View.INVISIBLE);
        } else {
            String distance = detailResponse.distance;
            // A distance without a km suffix is read as a number and rounded: "12.6" becomes
            // "13km" and "3" becomes "3km". Such a value must be numeric, or parseDouble throws
            // NumberFormatException.
            if (!detailResponse.distance.contains("km") && !detailResponse.distance.contains("KM") && !detailResponse.distance.contains("Km")) {
                distance = Math.round(Double.parseDouble(detailResponse.distance)) + "km";
            }
            distanceView.setText(String.format(getResources().getString(R.string.leaf_distance), distance));
            distanceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        multipleStatusLayout.hideLoadingView();
        multipleStatusLayout.showContentView();
    }

    @Override
    public void showError() {
        multipleStatusLayout.showErrorView();

    }

    @Override
    public void showLoading() {
        multipleStatusLayout.showLoadingView();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Opens the normal detail page with a city and location flag; fromJp stays false.
     */
    public static void start(Context context, int id, int cityId, boolean isLocation) {
        Intent intent = new Intent(context, RedLeavesDetailActivity.class);
        intent.putExtra(ATTRACTION_ID, id);
        intent.putExtra("city_id", cityId);
        intent.putExtra("is_location", isLocation);
        context.startActivity(intent);
    }
    /**
     * Opens the Japan variant; with no city or location extras, onCreate uses city 0 and location
     * true.
     */
    public static void startFromJp(Context context, int id) {
        Intent intent = new Intent(context, RedLeavesDetailActivity.class);
        intent.putExtra(ATTRACTION_ID, id);
        intent.putExtra(FROM_JP, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            attractionId = intent.getIntExtra(ATTRACTION_ID, 0);
            cityId = intent.getIntExtra("city_id", 0);
            isLocation = intent.getBooleanExtra("is_location", true);
            fromJp = intent.getBooleanExtra(FROM_JP, false);
        }
        preferences = new ProcessPrefer();
        presenter = new RedLeavesDetailPresenter(this);
        presenter.initRecyclerView(picRecyclerView);
        initTitleBar();
        presenter.loadData(attractionId, cityId, isLocation, getSourceType());
        if (fromJp){
            EventManager.getInstance().notifEvent(EVENT_TAG2.LEAF_JAPAN_DETAILS_SHOW);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_LEAFPARK_DETAIL_SW, "" + attractionId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.red_leaves_scene_subscribe || v.getId() == R.id.leaves_detail_open_vip) {
            if (detailResponse == null) {
                return;
            }
            // 已登陆并且是VIP，可以订阅
            if (preferences.isLogin() && preferences.getIsVip()) {
                toggleSubscribe();
            } else {
                // 跳转到开通VIP界面
                MemberUtils.startMemberOrderActivity(this, 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        if (!fromJp) {
            // 加载数据
            presenter.loadData(attractionId, cityId, isLocation, getSourceType());
        }
    }

    /**
     * Sends an unsubscribe request when sub_state is 0 and a subscribe request otherwise. A null
     * result or a transport failure shows a fixed failure toast; a result that is not OK shows the
     * server's description. On success the button is restyled, sub_state is flipped so the next
     * tap goes the other way, and a SubscribeEvent with a Spot copy of the attraction is posted.
     */
    private void toggleSubscribe() {
        // 执行订阅/取消订阅操作
        if (detailResponse.sub_state == 0) {
            RLUnSubscribeRequest request = new RLUnSubscribeRequest(attractionId);
            request.execute(new MJBaseHttpCallback<RLUnSubscribeResult>() {

                @Override
                protected void onSuccess(RLUnSubscribeResult rlUnSubscribeResult) {
                    if (null == rlUnSubscribeResult) {
                        ToastTool.showToast(R.string.cancel_subscribe_fail);
                        return;
                    }
                    if (rlUnSubscribeResult.OK()) {
                        subscribeButton.setText(R.string.subscribe);
                        subscribeButton.setTextColor(getResources().getColor(R.color.white));
                        subscribeButton.setSelected(true);

                        // 发送订阅状态更改消息
                        Spot spot = new Spot();
                        // The Spot and the stored response both get 1, the not-subscribed value,
                        // matching the button now offering subscription.
                        spot.sub_state = 1;
                        detailResponse.sub_state = 1;
                        // attractionId is a long narrowed to int; it came from an int extra, so
                        // the value fits.
                        spot.attraction_id = (int) attractionId;
                        spot.attraction_name = detailResponse.attraction_name;
                        spot.distance = detailResponse.distance;
                        spot.pic_url = detailResponse.pic_url;
                        spot.best_date = detailResponse.best_date;
                        // The picture count is filled only for a non-empty list and stays unset
                        // otherwise.
                        if (detailResponse.attraction_pic_list != null && detailResponse.attraction_pic_list.size() > 0) {
                            spot.attraction_pic_num = String.valueOf(detailResponse.attraction_pic_list.size());
                        }
                        // false marks an unsubscription; the subscribe branch posts true with
                        // sub_state 0.
                        EventBus.getDefault().post(new SubscribeEvent(false, spot));
                    } else {
                        ToastTool.showToast(rlUnSubscribeResult.getDesc());
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    ToastTool.showToast(R.string.cancel_subscribe_fail);
                }
            });
        } else {
            RLSubscribeRequest request = new RLSubscribeRequest(attractionId);
            request.execute(new MJBaseHttpCallback<RLSubscribeResult>() {

                @Override
                protected void onSuccess(RLSubscribeResult rlSubscribeResult) {
                    if (null == rlSubscribeResult) {
                        ToastTool.showToast(R.string.subscribe_fail);
                        return;
                    }
                    if (rlSubscribeResult.OK()) {
                        subscribeButton.setText(R.string.cancel_subscribe);
                        subscribeButton.setTextColor(getResources().getColor(R.color.white_50p));
                        subscribeButton.setSelected(false);

                        // 发送订阅状态更改消息
                        Spot spot = new Spot();
                        spot.sub_state = 0;
                        detailResponse.sub_state = 0;
                        spot.attraction_id = (int) attractionId;
                        spot.attraction_name = detailResponse.attraction_name;
                        spot.distance = detailResponse.distance;
                        spot.pic_url = detailResponse.pic_url;
                        spot.best_date = detailResponse.best_date;
                        if (detailResponse.attraction_pic_list != null && detailResponse.attraction_pic_list.size() > 0) {
                            spot.attraction_pic_num = String.valueOf(detailResponse.attraction_pic_list.size());
                        }
                        EventBus.getDefault().post(new SubscribeEvent(true, spot));
                    } else {
                        ToastTool.showToast(rlSubscribeResult.getDesc());
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    ToastTool.showToast(R.string.subscribe_fail);
                }
            });
        }
    }

    /**
     * Adds a share icon that composes an image of the page with the map on top of it. The share
     * manager is started first, then told through prepareSuccess whether the image was prepared.
     */
    private void initTitleBar() {
        // A one-element holder for the map screenshot, usable from the anonymous listener.
        final Bitmap[] bitmaps = new Bitmap[1];
        titleBar.setActionTextColor(DeviceTool.getColorById(R.color.moji_theme_blue));
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
            @Override
            public void performAction(View view) {
                // Ignores rapid repeat taps and taps before the map fragment has a view, because
                // the screenshot is placed using that view's top.
                if (!Utils.canClick() || mapFragment.getView() == null) {
                    return;
                }
                if (fromJp) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.LEAF_JAPAN_DETAILS_SHARE_BUTTON_CLICK);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_DETAILS_SHARE_BUTTON_CLICK);
                if (detailResponse == null) {
                    PatchedToast.makeText(RedLeavesDetailActivity.this, R.string.red_leaves_share_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                final MJThirdShareManager mojiThirdShareManager = new MJThirdShareManager(RedLeavesDetailActivity.this, null);
                // The share image path is RedLeaves.png in the app's "share" files folder; every
                // channel set below to PIC content uses this local image, and the MESSAGE channel
                // is removed.
                final String path = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").getAbsolutePath() + File.separator + "RedLeaves.png";
                ShareContentConfig config = new ShareContentConfig.Builder(
                        detailResponse.attraction_name, detailResponse.attraction_name
                )
                        .localImagePath(path)
                        .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                        .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                        .putShareType(ShareChannelType.WB, ShareContentType.PIC)
                        .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                        .removeShareType(ShareChannelType.MESSAGE)
                        .build();
                mojiThirdShareManager.doShare(ShareFromType.RedLeaves, config, true);

                // Snapshot of the whole content layout at its current size; the map screenshot is
                // painted onto this bitmap.
                final Bitmap shareBitmap = ShareImageManager.loadBitmapFromView(contentLayout, contentLayout.getWidth(), contentLayout.getHeight(), true);
                final View mapView = mapFragment.getView();
                mapFragment.getScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {

                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int i) {
                        // A missing or recycled screenshot ends the share preparation with false.
                        if (bitmap == null || bitmap.isRecycled()) {
                            mojiThirdShareManager.prepareSuccess(false);
                            return;
                        }

                        bitmaps[0] = bitmap;
                        Canvas canvas = new Canvas(shareBitmap);
                        // The map image is drawn 15dp from the left at the map view's top, then
                        // recycled, since only shareBitmap is used afterwards.
                        canvas.drawBitmap(bitmaps[0], DeviceTool.dp2px(15), mapView.getTop(), null);
                        bitmaps[0].recycle();

                        // The QR step runs on an IO thread. If shareBitmap has been recycled by
                        // then, it reports false; otherwise it reports what addQR2Share returned.
                        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
                            @Override
                            public void run() {
                                boolean add;
                                if (shareBitmap.isRecycled()) {
                                    mojiThirdShareManager.prepareSuccess(false);
                                } else {
                                    ShareImageControl imageControl = new ShareImageControl(shareBitmap, R.color.white, null, true, path);
                                    add = ShareImageManager.addQR2Share(RedLeavesDetailActivity.this, imageControl);
                                    mojiThirdShareManager.prepareSuccess(add);
                                }
                            }
                        }, ThreadType.IO_THREAD);
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateVipViews();
    }

    private void updateVipViews() {
        // Because && binds tighter than ||, this reads as (logged in and VIP) or Japan page. When
        // true, the time views show and the open-VIP button is hidden. Otherwise the times go
        // INVISIBLE, keeping their space, and the button appears.
        if (preferences.isLogin() && preferences.getIsVip() || fromJp) {
            openVipView.setVisibility(View.GONE);
            lookTimeView.setVisibility(View.VISIBLE);
            bestTimeView.setVisibility(View.VISIBLE);
        } else {
            openVipView.setVisibility(View.VISIBLE);
            lookTimeView.setVisibility(View.INVISIBLE);
            bestTimeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Source type passed to every presenter.loadData call: 3 for Japan pages, 0 otherwise.
     */
    private int getSourceType(){
        return fromJp ? 3 : 0;
    }
}
