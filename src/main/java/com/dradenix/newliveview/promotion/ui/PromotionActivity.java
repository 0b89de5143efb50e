/*
 * Screen for one photo promotion. It reads the activity id from the intent, builds a two-tab pager
 * of hot and new picture fragments, and hands the header to a HeaderPresenter. loadPromotionDetail
 * fetches the promotion, styles the join button for member or normal promotions, stores the name,
 * the time window and the camera type, and then binds the header. Pull-to-refresh and retry call
 * it again and reload whichever fragment is visible. The join button requires login, then VIP
 * status for member promotions, then a time inside the window, before it opens the camera. onPause
 * and onResume measure how long the screen is shown for a duration event.
 */
package com.dradenix.newliveview.promotion.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.snsforum.PromotionDetailRequest;
import com.dradenix.http.snsforum.entity.PromotionDetailResult;
import com.dradenix.mjweather.ipc.view.IndicatorView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.base.TabPagerFragmentAdapter;
import com.dradenix.newliveview.camera.activity.EditLableActivity;
import com.dradenix.newliveview.picture.PictureFragment;
import com.dradenix.newliveview.picture.PromotionHotPictureFragment;
import com.dradenix.newliveview.picture.PromotionNewPictureFragment;
import com.dradenix.newliveview.promotion.presenter.HeaderPresenter;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.viewpager.CeilViewPager;

import java.util.ArrayList;

@Router(path = "newlive/promotion")
public class PromotionActivity extends BaseLiveViewActivity implements View.OnClickListener {

    /**
     * When login returns, onActivityResult retries tryOpenCamera only if the user is now logged
     * in.
     */
    public static final int REQUEST_CODE_LOGIN = 10;

    private MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;
    private View openCameraView;
    private TextView joinTextView;
    private SwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private IndicatorView indicatorView;
    private TabPagerFragmentAdapter pagerAdapter;
    private PictureFragment hotFragment;
    private PictureFragment newFragment;
    /**
     * Fragments keyed by tab position and shared with the pager adapter. They are filled in
     * initEvent, and the adapter is then notified.
     */
    private final ArrayMap<Integer, BaseFragment> fragments = new ArrayMap<>();
    public static final String KEY_IS_FROM_PROMOTION_LIST = "key_is_from_promotion_list";
    public static final String EXTRA_DATA_ACTIVITY_ID = "extra_data_activity_id";
    private long activityId;
    private long startTime;
    private long endTime;
    /**
     * Set before each detail request and cleared in onSuccess and onFailed. Pull-to-refresh is
     * ignored while it is set.
     */
    private boolean requesting;
    /**
     * Holds 0, 1 or 2, copied from the response's take_type; any other value keeps the previous
     * one. It is passed to the camera and to the label editor.
     */
    private int openCameraType = 0;

    private String activityName;
    //标识是否是会员专题
    private boolean isMemberActivity;

    private HeaderPresenter headerPresenter;
    private long resumeTimeMillis; //打开时间，用于统计时长
    /**
     * When true, a promotion the server reports as not working is still shown instead of the error
     * status view.
     */
    private boolean fromPromotionList;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_promotion);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_layout);
        statusLayout = findViewById(R.id.root);
        viewPager = findViewById(R.id.viewpager);
        indicatorView = findViewById(R.id.v_indicator);
        indicatorView.setData(DeviceTool.getStringArray(R.array.picture_type));
        indicatorView.setViewPager(viewPager);
        openCameraView = findViewById(R.id.view_open_camera);
        refreshLayout = findViewById(R.id.v_pull_to_refresh);
        joinTextView = findViewById(R.id.tv_join);
    }

    @Override
    protected void initEvent() {

        titleBar.setTitleText(R.string.live_promotion);
        openCameraView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!requesting) {
                    loadPromotionDetail(true);
                }

            }
        });
        // Defaults to 0 when the extra is absent. Both fragments below are created with this id,
        // so it must be read before them.
        activityId = getIntent().getLongExtra(EXTRA_DATA_ACTIVITY_ID, 0);

        ((CeilViewPager) viewPager).setReduceHeight(DeviceTool.getStatusHeight() + DeviceTool.dp2px(130f));
        pagerAdapter = new TabPagerFragmentAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);

        // Positions 0 and 1 match the keys used in the fragments map below.
        hotFragment = PromotionHotPictureFragment.newInstance(0,activityId,"cat_PictureFragment_hot",9);
        newFragment = PromotionNewPictureFragment.newInstance(1,activityId,"cat_PictureFragment_new",9);

        fragments.put(0, hotFragment);
        fragments.put(1, newFragment);

        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 123 result with RESULT_OK carries the picked images under result_extra_data. They are
        // forwarded to the label editor with the promotion id, name, camera type and source 1.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            ArrayList<Parcelable> paths = data.getParcelableArrayListExtra(
                    "result_extra_data");
            Intent intent = new Intent(this, EditLableActivity.class);
            intent.putParcelableArrayListExtra("extra_data_image", paths);
            intent.putExtra(PromotionActivity.EXTRA_DATA_ACTIVITY_ID, activityId);
            intent.putExtra("extra_data_activity_name", activityName);
            intent.putExtra("extra_data_open_camera_type", openCameraType);
            intent.putExtra("extra_data_source", 1);
            startActivity(intent);
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            if (AccountProvider.getInstance().isLogin()) {
                tryOpenCamera();
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_open_camera) {
            if (Utils.canClick()) {
                if (AccountProvider.getInstance().isLogin()) {
                    tryOpenCamera();
                } else {
                    // Member promotions log in with source 18, others with 14. REQUEST_CODE_LOGIN
                    // brings the result back to onActivityResult.
                    int source = isMemberActivity ? 18 : 14;
                    AccountProvider.getInstance().loginForResultWithSource(this, REQUEST_CODE_LOGIN, source);
                }

            }
        }
    }

    /**
     * 尝试打开相机
     * 如果是会员话题，非会员用户弹窗提示去开通会员
     * 否则进行后续判断，进行相机访问
     */
    private void tryOpenCamera() {
        if (isMemberActivity) {
            boolean isVip = AccountProvider.getInstance().getIsVip();
            if (!isVip) {
                showMemberDialog();
                return;
            }
        }
        // Order of checks: VIP gate, then the click event, then the time window. An endTime of 0
        // or less means no end limit. For example, with now=1000, start=2000 shows "not started",
        // and start=500 with end=900 shows "over".
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY_CAMERA_CLICK, activityId + "");
        if (System.currentTimeMillis() < startTime) {
            ToastTool.showToast(R.string.promotion_no_start, Toast.LENGTH_LONG);
            return;
        } else if (endTime > 0) {
            if (System.currentTimeMillis() > endTime) {
                ToastTool.showToast(R.string.the_promotion_over, Toast.LENGTH_LONG);
                return;
            }
        }
        openCamera();
    }

    /**
     * 显示不是会员时的弹窗
     */
    private void showMemberDialog() {
        String content = getString(R.string.dialog_not_member_not_join_activity);
        // The message is padded with a blank line above and below. The positive button routes to
        // member/order with source 24, and the negative button has no callback here.
        new MJDialogDefaultControl.Builder(this)
                .content("\n" + content + "\n")
                .negativeText(R.string.dialog_not_member_cancel)
                .canceledOnTouchOutside(true)
                .positiveText(R.string.dialog_not_member_sure)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        //跳转到支付
                        MJRouter.getInstance().build("member/order")
                                .withInt("source", 24)
                                .start();
                    }
                })
                .show();
    }

    /**
     * 打开相机操作
     */
    private void openCamera() {
        // Allows several pictures, up to 9, taken with the camera and not picked from the gallery.
        GalleryOptions build = new GalleryOptions.Builder()
                .setSingle(false).setLimit(9)
                .useGallery(false).create();

        CropOptions cropOptions = new CropOptions.Builder().setAspectX(0).setAspectY(0)
                .setOutputX(0).setOutputY(0).create();

        PhotoActivity.takePhoto(this, build, cropOptions, openCameraType, null, 1);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (headerPresenter != null) {
            headerPresenter.onConfigurationChanged();
        }
        if (indicatorView != null) {
            // Sets the indicator to its current selection again so that its position is reapplied
            // after the configuration change.
            indicatorView.setPosition(indicatorView.getSelectPosition());
        }
    }

    /**
     * 获取活動頁面信息
     *
     * @param refresh 正在刷新
     */
    private void loadPromotionDetail(final boolean refresh) {
        // Does not return here: the request below is still sent, and its callbacks decide which
        // view is shown in the end.
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView(retryClickListener);
            refreshLayout.onComplete();
        }

        // The loading view appears only on the first call. Later calls keep the current content on
        // screen while the refresh spinner runs.
        if (isFirstLoad) {
            isFirstLoad = false;
            statusLayout.showLoadingView();
        }
        //获取活动信息
        MJBaseRequest<String, PromotionDetailResult> request = new PromotionDetailRequest(activityId, 1);
        requesting = true;
        request.execute(new MJHttpCallback<PromotionDetailResult>() {
            @Override
            protected void onSuccess(final PromotionDetailResult result) {
                if (result == null) {
                    requesting = false;
                    refreshLayout.onComplete();
                    return;
                }
                // A promotion that is not working shows an error status, unless the screen was
                // opened from the promotion list.
                if (!result.is_activity_work && !fromPromotionList) {
                    statusLayout.showStatusView(R.drawable.view_icon_empty, R.string.very_pity,
                            R.string.the_promotion_status_error);
                    requesting = false;
                    refreshLayout.onComplete();
                    return;
                }
                isMemberActivity = result.activity_type == 1;
                if (isMemberActivity) {
                    openCameraView.setBackgroundResource(R.drawable.ic_member_activity);
                    joinTextView.setTextColor(Color.parseColor("#FDDBB7"));
                    joinTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    Drawable drawable = DeviceTool.getDrawableByID(R.drawable.ic_promotion_camera_member);
                    // setCompoundDrawables uses the bounds already set on the drawable, so they
                    // are set here from its minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    joinTextView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    openCameraView.setBackgroundResource(R.drawable.d_4294ea);
                    joinTextView.setTextColor(Color.WHITE);
                    joinTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    Drawable drawable = DeviceTool.getDrawableByID(R.drawable.ic_promotion_camera);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    joinTextView.setCompoundDrawables(drawable, null, null, null);
                }
                if (result.activity_detail != null) {
                    activityName = result.activity_detail.title;
                    startTime = result.activity_detail.start_time;
                    endTime = result.activity_detail.end_time;
                    // A promotion that has already ended hides the join button and lowers the
                    // pager's reduce height from status bar + 130dp to status bar + 84dp.
                    if (endTime > 0 && endTime<=System.currentTimeMillis()){
                         openCameraView.setVisibility(View.GONE);
                        ((CeilViewPager) viewPager).setReduceHeight(DeviceTool.getStatusHeight() + DeviceTool.dp2px(84f));
                    }
                }

                int takeType = result.take_type;
                if (takeType == 0) {
                    openCameraType = 0;
                } else if (takeType == 1) {
                    openCameraType = 1;
                } else if (takeType == 2) {
                    openCameraType = 2;
                }

                // The header is bound after all the fields above have been stored. bindAwardData
                // runs after bindPromotionData, so an empty award list hides the provider line
                // again.
                statusLayout.showContentView();
                headerPresenter.bindPromotionData(result.activity_detail);

                headerPresenter.bindAwardData(result.award_list);
                headerPresenter.bindWinListData(result);
                requesting = false;
                // On a refresh, only a fragment whose user-visible hint is set has its pictures
                // reloaded.
                if (refresh) {
                    if (hotFragment != null && hotFragment.getUserVisibleHint()) {
                        hotFragment.refreshData();
                    }
                    if (newFragment != null && newFragment.getUserVisibleHint()) {
                        newFragment.refreshData();
                    }

                }
                refreshLayout.onComplete();


            }

            @Override
            protected void onFailed(MJException e) {
                requesting = false;
                refreshLayout.onComplete();
                if (!DeviceTool.isConnected()) {
                    statusLayout.showNoNetworkView(retryClickListener);
                } else {
                    statusLayout.showErrorView(DeviceTool.getStringById(R.string.server_error), retryClickListener);

                }
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                super.onResponseCheckFail(result);
                refreshLayout.onComplete();
                statusLayout.showEmptyView(R.string.promotion_does_not_exits);
            }
        });
    }


    /**
     * Retry always loads as a refresh, so any visible fragment reloads as well.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            loadPromotionDetail(true);
        }
    };

    private boolean isFirstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromPromotionList = intent.getBooleanExtra(KEY_IS_FROM_PROMOTION_LIST, false);

        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY, activityId + "");
        headerPresenter = new HeaderPresenter(this, headerCallBack);
        headerPresenter.setId(activityId);
        headerPresenter.initView(statusLayout);
        loadPromotionDetail(false);

    }

    /**
     * An empty implementation, because the callback interface declares no methods.
     */
    private HeaderPresenter.HeaderCallBack headerCallBack = new HeaderPresenter.HeaderCallBack() {


    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (headerPresenter != null) {
            headerPresenter.onPause();
        }
        //时长 = 当前时间 - onResume 时的时间
        long duration = System.currentTimeMillis() - resumeTimeMillis;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY_DURATION, activityId + "", duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (headerPresenter != null) {
            headerPresenter.onResume();
        }
        // Recorded after the presenter has resumed, and used by onPause to compute the visit
        // duration.
        resumeTimeMillis = System.currentTimeMillis();
    }
}
