/*
 * Shows one user's home page, with the user picked by the sns id in the launching intent: a header
 * with background, avatar, name, level, signature or official title and counters, above a four-tab
 * pager of fragments. initWindow inflates the layouts and reads the id, and initView binds the
 * views and creates the presenter; it shows or hides owner-only controls by comparing that id with
 * the logged-in account. initEvent then wires the listeners, builds the fragments and asks
 * InformationPresenter to load the profile, so these three must run in that order. The presenter
 * answers through the InformationCallBack methods, and the success path stores the Information
 * object that initData, the click handlers, onResume and the EventBus subscribers later read and
 * change in place. A static list of weak references limits how many of these pages stay open at
 * once.
 */
package com.dradenix.user.homepage;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.NestedScrollLinearLayout;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.api.APIManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.snsforum.entity.Information;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.mjweather.ipc.view.CommonPopupWindow;
import com.dradenix.mjweather.ipc.view.IndicatorView;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.detail.CollectionNumChangeEvent;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.user.R;
import com.dradenix.user.homepage.fragment.InformationFragment;
import com.dradenix.user.homepage.fragment.UserCenterBaseFragment;
import com.dradenix.user.homepage.fragment.UserDynamicFragment;
import com.dradenix.user.homepage.fragment.UserPhotoAlbumFragment;
import com.dradenix.user.homepage.fragment.UserTopicFragment;
import com.dradenix.user.homepage.presenter.InformationPresenter;
import com.dradenix.viewpager.CeilViewPager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户首页
 */

@Router(path = "user/userCenter")
public class UserCenterActivity extends BaseLiveViewActivity implements InformationPresenter.InformationCallBack, View.OnClickListener {
    /**
     * 跳转UserCenterActivity时候携带的snsId参数
     */
    public static final String EXTRA_DATA_SNS_ID = "extra_data_sns_id";
    //背景图url前缀
    private static String backgroundUrlPrefix = "https://cdn.weather.example/images/background/";
    /**
     * Shared by every instance, oldest entry first. Both the pool task in onCreate and onDestroy
     * change it only while synchronized on the list itself.
     */
    private static List<WeakReference<UserCenterActivity>> activityRefs = new ArrayList<>();
    @Nullable
    private ICreditApi creditApi;
    /**
     * Null until the presenter's first successful load, so handlers that read it return early
     * before then. After that, the follow callbacks, the event subscribers and onResume change its
     * fields in place instead of reloading.
     */
    private Information information;

    private MJTitleBar titleBar;
    private ViewPager viewPager;

    private ImageView backgroundImage;
    private FaceImageView faceImage;
    private ImageView levelLogo;
    private TextView nameText;
    private TextView levelText;
    private TextView officialTitleText;
    private AttentionButton attentionButton;
    private LinearLayout hotPictureLayout;
    private TextView hotPictureNum;
    private LinearLayout winPraiseLayout;
    private TextView praiseNum;
    private LinearLayout fansLayout;
    private TextView fansNum;
    private LinearLayout followsLayout;
    private TextView followsNum;

    private InformationFragment informationFragment;
    private UserDynamicFragment dynamicFragment;
    private UserPhotoAlbumFragment photoAlbumFragment;
    private UserTopicFragment topicFragment;
    private TabPagerAdapter tabAdapter;

    /**
     * Set at the end of onResume and read in onPause to report how long the page was visible.
     */
    private long resumeTime;
    public NestedScrollLinearLayout mScrollView;
    private ImageView reportImage;
    private CommonPopupWindow popupWindow;
    private View popupBackground;//弹窗背景
    private RelativeLayout moreLayout;//标题栏右边的更多按钮

    private LinearLayout collectionLayout;

    private TextView collectionNum;

    /**
     * Keys are pager positions 0 to 3, which TabPagerAdapter maps to the four fragments built in
     * initEvent.
     */
    private final ArrayMap<Integer, UserCenterBaseFragment> fragmentMap = new ArrayMap<>();
    private UserGuidePrefence guidePrefence;
    private View titleView;
    private View rightTitleView;
    private View titleContainer;
    private FaceImageView titleFace;
    private TextView titleName;
    private TextView titleText;
    private InformationPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Id of the profile shown. It is 0 when the intent lacks EXTRA_DATA_SNS_ID. It is compared as
     * a string with AccountProvider's id to tell whether the viewer owns the page.
     */
    private long snsId;

    /**
     * Swaps the two title bar states. Inside the top scroll area only the plain title text shows;
     * below it the small avatar and name container takes its place.
     */
    private NestedScrollLinearLayout.OnScrollAreaChangeListener scrollAreaListener = new NestedScrollLinearLayout.OnScrollAreaChangeListener() {
        @Override
        public void onScrollAreaChange(boolean isTopArea) {
            if (isTopArea) {
                titleContainer.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleContainer.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
            }
        }
    };

    @Nullable
    private ICreditApi getCreditApi() {
        // Looked up once and cached. A null result is looked up again on the next call because the
        // field stays null.
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi.class);
        }
        return creditApi;
    }

    private String getNickName() {
        // Returns an empty string instead of null so the value can go straight into intent extras.
        return information != null && information.nick != null ? information.nick : "";
    }


    private void adjustBackgroundHeight() {
        int screenWidth = DeviceTool.getScreenWidth();
        // Keeps the header at a 375:195 ratio of the screen width. For example, a 1080 px wide
        // screen gives 1080 * 195 / 375 = 561 px after integer division. The crop options in
        // onClick use the same ratio.
        backgroundImage.getLayoutParams().height = screenWidth * 195 / 375;
        backgroundImage.getLayoutParams().width = screenWidth;
        // Redraws the view after its layout params were changed directly.
        backgroundImage.invalidate();
    }


    //显示所有喜欢引导
    private void showCollectionGuide() {
        //如果不可见 即非本人不显示引导
        if (collectionLayout.getVisibility() == View.GONE) {
            // initView hides this layout for anyone other than the page owner, so the guide is
            // skipped for other users.
            return;
        }
        if (guidePrefence == null) {
            guidePrefence = new UserGuidePrefence();
        }
        //获取数据
        boolean isShow = guidePrefence.getCollectionGuide();

        // Three conditions must all hold: the loaded user has is_collected equal to 1, the stored
        // guide flag is false, and the loaded sns_id equals the logged-in account. information
        // must already be set, which loadInformationSuccess ensures before calling this.
        if (information.is_collected == 1 && !isShow && (String.valueOf(information.sns_id)).equals(AccountProvider.getInstance().getSnsId())) {
            Rect rect = new Rect();
            // Only left and top are set, converted from dp to pixels; right and bottom stay 0.
            rect.left = DeviceTool.dp2px(102);
            rect.top = DeviceTool.dp2px(290);

            GuideShowManager.showCollectionGuideView(rect, this);
        }
    }

    private void showPopupWindow() {
        // Built once and reused. Later calls only reset its items and toggle its visibility.
        if (popupWindow == null) {
            popupWindow = new CommonPopupWindow(this)
                    .setCustomWidth(DeviceTool.dp2px(150))
                    .setBackgroundResource(R.drawable.common_popup_window_background)
                    .setCustomAnimationStyle(R.style.RightSidePopAnimation)
                    .setTextNormalColor(DeviceTool.getColorById(R.color.c_323232))
                    .setTextSeletedColor(DeviceTool.getColorById(R.color.c_323232))
                    .setPopWindowActionListener(new CommonPopupWindow.PopWindowActionListener() {
                        @Override
                        public void onMenuItemClick(String text, int index) {
                            // The menu has one item, so a click is matched by comparing the item
                            // text with the my_ticket string, not by index.
                            if (DeviceTool.getStringById(R.string.my_ticket).equals(text)) {
                                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_CARD_CLICK);
                                MJRouter.getInstance().build("member/mycode").start();
                            }
                        }

                        @Override
                        public void isShowing(boolean isShowing) {
                            // Shows the backdrop view whenever the popup is visible and hides it
                            // when the popup closes.
                            if (isShowing) {
                                popupBackground.setVisibility(View.VISIBLE);
                            } else {
                                popupBackground.setVisibility(View.GONE);
                            }
                        }
                    });
        }
        // Items are set again on every call, before the show or dismiss decision.
        popupWindow.setItems(DeviceTool.getStringById(R.string.my_ticket));
        // A second tap on the more button closes an open popup instead of showing it again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Anchored under moreLayout, shifted 110 dp left and 10 dp down.
            popupWindow.showWindow(moreLayout, -DeviceTool.dp2px(110), DeviceTool.dp2px(10));
        }
    }


    /**
     * des: 举报弹窗
     */
    private void showReportDialog() {
        // A logged-out viewer is sent to login, and no report dialog is shown.
        if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().openLoginActivity(this);
            return;
        }
        new MJDialogDefaultControl.Builder(this)
                .title(R.string.export_user)
                .content(R.string.export_notice_info)
                .positiveText(R.string.confirm_export)
                .negativeText(R.string.cancel_export)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // Reports the profile being viewed, not the viewer; the presenter handles
                        // the request and its result.
                        presenter.reportUser(snsId);
                    }
                })
                .show();
    }

    @Override
    public void accountForbidden(String content) {
        // The forbidden notice cannot be closed by touching outside it. Its only button finishes
        // the activity, so the page closes once the user confirms.
        View view = View.inflate(this, R.layout.dialog_account_forbidden, null);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvDesc.setText(content);
        new MJDialogCustomControl.Builder(this)
                .customView(view)
                .canceledOnTouchOutside(false)
                .title(R.string.warm_prompt)
                .positiveText(R.string.ok)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        finish();
                    }
                })
                .show();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the information fragment asks for it, the down event is consumed here before it
        // reaches any child view. Without the down event, the page's views do not start handling
        // that tap.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && informationFragment != null && informationFragment.needClickAction()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent loginSuccessEvent) {
        // Reloads the profile after a login so fields such as follow state match the new account.
        presenter.loadInformation(snsId);
    }

    @Override
    protected void initData() {
        // Returns early until a profile is loaded. loadInformationSuccess and onResume call this
        // again with data.
        if (information == null)
            return;
        // fit() with centerCrop() scales the image to the size set in adjustBackgroundHeight. The
        // orange drawable shows until the image arrives.
        Picasso.get().load(information.bg_url)
                .placeholder(R.drawable.user_orange_background)
                .fit()
                .centerCrop()
                .into(backgroundImage);

        // The same avatar and badges go to both the header and the collapsed title bar so the two
        // stay in step.
        ImageUtils.loadHeaderImage(this, information.face, faceImage, R.drawable.default_user_face_male);
        ImageUtils.loadHeaderImage(this, information.face, titleFace, R.drawable.default_user_face_male);
        faceImage.showVipAndCertificate(information.is_vip, information.offical_type);
        titleFace.showVipAndCertificate(information.is_vip, information.offical_type);
        // The level logo is only ever made visible here; an empty icon leaves its current
        // visibility unchanged.
        if (!TextUtils.isEmpty(information.level_icon)) {
            levelLogo.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(this, information.level_icon, levelLogo);
        }
        if (TextUtils.isEmpty(information.nick)) {
            // An empty nickname is replaced by a fixed prefix followed by the id. For example, id
            // 12345 shows the prefix then 12345, in both the header and the title.
            String nick = "墨友" + snsId;
            nameText.setText(nick);
            titleName.setText(nick);
        } else {
            nameText.setText(information.nick);
            titleName.setText(information.nick);
        }

        ICreditApi iCreditApi = getCreditApi();
        if (iCreditApi != null) {
            iCreditApi.setCreditBg(levelText,information.grade, information.star);
        }
        // An official title takes priority over the signature. Without one, the signature is
        // shown, or the no_sign text if the signature is empty.
        boolean hasOfficialTitle = !TextUtils.isEmpty(information.offical_title);
        if (hasOfficialTitle) {
            officialTitleText.setText(DeviceTool.getStringById(R.string.official_certification) + "： " + information.offical_title);
        } else {
            if (TextUtils.isEmpty(information.sign)) {
                officialTitleText.setText(DeviceTool.getStringById(R.string.personalized_signature) + "： " + DeviceTool.getStringById(R.string.no_sign));
            } else {
                officialTitleText.setText(DeviceTool.getStringById(R.string.personalized_signature) + "： " + information.sign);
            }
        }

        //设置关注粉丝状态
        attentionButton.attention(information.is_following, information.is_followed);

        // Every counter goes through GlobalUtils.calculateNumberResult for display. The same call
        // is used wherever a count is later changed locally.
        hotPictureNum.setText(GlobalUtils.calculateNumberResult(information.hot_count));
        fansNum.setText(GlobalUtils.calculateNumberResult(information.fans_count));
        praiseNum.setText(GlobalUtils.calculateNumberResult(information.praise_count));
        followsNum.setText(GlobalUtils.calculateNumberResult(information.attention_count));
        collectionNum.setText(GlobalUtils.calculateNumberResult(information.collection_count));
    }

    @Override
    protected void initEvent() {
        // Installs the inflated title views. The 100 dp action's performAction is empty because
        // the more button and follow button inside it have their own click listeners.
        titleBar.setCustomTitleView(titleView);
        titleBar.addAction(new MJTitleBar.ActionView(rightTitleView, DeviceTool.dp2px(100)) {
            @Override
            public void performAction(View view) {
            }
        });
        moreLayout.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        // The cast requires the layout's pager to be a CeilViewPager; initView makes the same
        // cast.
        refreshLayout.addSwipeRefreshController((CeilViewPager) viewPager);
        backgroundImage.setOnClickListener(this);
        faceImage.setOnClickListener(this);
        hotPictureLayout.setOnClickListener(this);
        winPraiseLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followsLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        reportImage.setOnClickListener(this);

        // The information fragment gets whatever information holds at this moment. Later data
        // reaches it through refreshData in loadInformationSuccess, onPageSelected and onResume.
        informationFragment = InformationFragment.newInstance(information);
        dynamicFragment = UserDynamicFragment.newInstance(snsId);
        photoAlbumFragment = UserPhotoAlbumFragment.newInstance(snsId);
        topicFragment = UserTopicFragment.newInstance(snsId);
        fragmentMap.put(0, informationFragment);
        fragmentMap.put(1, dynamicFragment);
        fragmentMap.put(2, photoAlbumFragment);
        fragmentMap.put(3, topicFragment);

        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentMap);
        viewPager.setAdapter(tabAdapter);
        // The page opens on tab position 2 rather than the first tab.
        viewPager.setCurrentItem(2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-selecting the information tab pushes the latest profile, which may have
                // changed locally since the last load.
                if (position == 0) {
                    informationFragment.refreshData(information);
                }
                // Reports the tab as position plus one, so positions 0 to 3 send "1" to "4". The
                // clicks in onClick use "5" to "9".
                switch (position) {
                    case 0:
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "1");
                        break;
                    case 1:
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "2");
                        break;
                    case 2:
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "3");
                        break;
                    case 3:
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "4");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the profile and forces the three list fragments to
                // reload with true. refreshLayout.onComplete is called later, from
                // loadDataComplete.
                presenter.loadInformation(snsId);
                dynamicFragment.initData(true);
                photoAlbumFragment.initData(true);
                topicFragment.initData(true);
            }
        });

        //加关注- 取消关注 回调
        attentionButton.setAttentionButtonOnClickCallBack(new AttentionButton.AttentionButtonOnClickCallBack() {
            @Override
            public void attentionStatus(boolean isFollowing, int isFollowed) {
                // Ignored until a profile is loaded. Otherwise the fans count moves by exactly one
                // in the direction of the new follow state, without waiting for a reload.
                if (information != null) {
                    information.is_following = isFollowing;
                    if (isFollowing) {
                        information.fans_count = information.fans_count + 1;
                        fansNum.setText((GlobalUtils.calculateNumberResult(information.fans_count)));
                    } else {
                        information.fans_count = information.fans_count - 1;
                        fansNum.setText((GlobalUtils.calculateNumberResult(information.fans_count)));
                    }
                }
            }
        });

        // Retry on the error view shows the loader again and repeats the same reload as
        // pull-to-refresh.
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStatusLayout.showLoadingView();
                presenter.loadInformation(snsId);
                dynamicFragment.initData(true);
                photoAlbumFragment.initData(true);
                topicFragment.initData(true);
            }
        });
        // Starts the first profile load. Its result arrives through loadInformationSuccess and
        // loadDataComplete.
        presenter.loadInformation(snsId);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_layout);
        mStatusLayout = findViewById(R.id.status_layout);
        // The loading view stays up until loadDataComplete either hides it or shows the error
        // view.
        mStatusLayout.showLoadingView();
        refreshLayout = findViewById(R.id.pull_fresh);
        viewPager = findViewById(R.id.viewpager);
        ((CeilViewPager) viewPager).setReduceHeight(DeviceTool.getStatusHeight() + DeviceTool.dp2px(84));
        mScrollView = findViewById(R.id.scrollview);
        mScrollView.setOnScrollAreaChangeListener(scrollAreaListener);

        IndicatorView indicator = findViewById(R.id.v_indicator);
        // Tab labels come from a string array and are tied to the pager, so the array order must
        // match the fragment positions in fragmentMap.
        indicator.setData(DeviceTool.getStringArray(R.array.user_center_tab));
        indicator.setViewPager(viewPager);
        backgroundImage = findViewById(R.id.background);
        adjustBackgroundHeight();
        faceImage = (FaceImageView) findViewById(R.id.riv);

        levelLogo = findViewById(R.id.level_logo);
        nameText = findViewById(R.id.tv_name);
        levelText = findViewById(R.id.level);
        officialTitleText = findViewById(R.id.offical_title);

        popupBackground = findViewById(R.id.fl_pop_window_background);
        hotPictureLayout = findViewById(R.id.hot_picture_layout);
        hotPictureNum = findViewById(R.id.hot_picture_num);

        winPraiseLayout = findViewById(R.id.win_praise_layout);
        praiseNum = findViewById(R.id.praise_num);

        fansLayout = findViewById(R.id.fans_layout);
        fansNum = findViewById(R.id.fans_num);

        followsLayout = findViewById(R.id.follows_layout);
        followsNum = findViewById(R.id.follows_num);

        collectionLayout = findViewById(R.id.collection_layout);
        collectionNum = findViewById(R.id.collection_num);

        reportImage = findViewById(R.id.iv_report);
        // Created here, so the presenter exists before initEvent and the other callers use it.
        presenter = new InformationPresenter(this);
        // These views belong to titleView and rightTitleView, which initWindow inflates. They are
        // not in the activity layout, so initWindow must have run first.
        titleContainer = titleView.findViewById(R.id.ll_title_layout);
        titleFace = titleView.findViewById(R.id.iv_title_face);
        titleName = titleView.findViewById(R.id.tv_title_name);
        titleText = titleView.findViewById(R.id.tv_title);
        moreLayout = rightTitleView.findViewById(R.id.rl_more_layout);
        attentionButton = rightTitleView.findViewById(R.id.attention_btn);

        //是本人时 隐藏关注按钮 举报按钮  显示 标题栏更多按钮 和  所有喜欢按钮
        if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId))) {
            attentionButton.setVisibility(View.GONE);
            reportImage.setVisibility(View.GONE);

            moreLayout.setVisibility(View.VISIBLE);
            collectionLayout.setVisibility(View.VISIBLE);
            // The more-button exposure event is reported only when the owner opens their own page.
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_MORE_SHOW);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
            reportImage.setVisibility(View.VISIBLE);

            moreLayout.setVisibility(View.GONE);
            collectionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_user_center);
        // Inflated without a parent; initEvent hands them to the title bar.
        titleView = getLayoutInflater().inflate(R.layout.layout_user_center_title, null);
        rightTitleView = getLayoutInflater().inflate(R.layout.layout_user_center_title_right, null);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0.
            snsId = intent.getLongExtra(EXTRA_DATA_SNS_ID, 0L);
        } else if (AccountProvider.getInstance().isLogin()) {
            // Long.valueOf throws NumberFormatException if the stored account id is not numeric.
            snsId = Long.valueOf(AccountProvider.getInstance().getSnsId());
        }
    }

    @Override
    public void loadDataComplete(boolean isSucceed) {
        // Stops the refresh spinner whether the load succeeded or failed.
        refreshLayout.onComplete();
        if (isSucceed) {
            //如果是本人 ,隐藏关注按钮
            if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId))) {
                attentionButton.setVisibility(View.GONE);
            } else {
                attentionButton.setVisibility(View.VISIBLE);
            }
            mStatusLayout.hideStatusView();
        } else {
            // On failure the follow button is hidden even for other users' pages, and the error
            // view with its retry listener is shown.
            attentionButton.setVisibility(View.GONE);
            showErrorView();
        }

    }

    @Override
    public void loadInformationSuccess(Information info) {
        // The field is assigned first because initData and showCollectionGuide both read it. The
        // photo fragment receives the upload count from the same response.
        this.information = info;
        informationFragment.refreshData(info);
        photoAlbumFragment.setPicNum(info.upload_num);
        initData();
        showCollectionGuide();
    }

    @Override
    public void modifyBackground(boolean success, int bgType, String url) {
        if (success) {
            // The current drawable is the placeholder, so the old image stays until the new one
            // loads. NO_CACHE makes Picasso skip its memory cache for this request. The new url is
            // also written to the local user database for this id.
            Picasso.get().load(backgroundUrlPrefix + url)
                    .placeholder(backgroundImage.getDrawable())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .fit()
                    .centerCrop()
                    .into(backgroundImage);
            UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext())
                    .updateBackgroundUrlBySnsId(String.valueOf(snsId), url);
        } else {
            ToastTool.showToast(R.string.modify_background_failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 with RESULT_OK is handled; data is read without a null check.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            ArrayList<Image> list = data.getParcelableArrayListExtra("result_extra_data");
            // Only the first picked image is used, and its cropped file path is sent to the
            // presenter for upload.
            if (list != null && list.size() > 0) {
                Image image = list.get(0);
                presenter.modifyBackground(image.cropUri.getPath());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Returns without acting whenever Utils.canClick() is false.
        if (!Utils.canClick()) return;
        int id = v.getId();
        // Both counters open the honor screen. The praise counter adds POSITION 1; the hot picture
        // counter sends no POSITION.
        if (id == R.id.hot_picture_layout || id == R.id.win_praise_layout) {
            Intent honorIntent = new Intent(this, MyHonorActivity.class);
            honorIntent.putExtra(AbsUserActivity.NICK_NAME, getNickName());
            honorIntent.putExtra(AbsUserActivity.SNS_ID, snsId);
            if (v.getId() == R.id.win_praise_layout) {
                honorIntent.putExtra(AbsUserActivity.POSITION, 1);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "6");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "5");
            }
            startActivity(honorIntent);
        } else if (id == R.id.fans_layout || id == R.id.follows_layout) {
            // Both counters open the friend screen. Fans adds POSITION 1; follows sends no
            // POSITION.
            Intent friendIntent = new Intent(this, MyFriendActivity.class);
            friendIntent.putExtra(AbsUserActivity.NICK_NAME, getNickName());
            friendIntent.putExtra(AbsUserActivity.SNS_ID, snsId);
            if (v.getId() == R.id.fans_layout) {
                friendIntent.putExtra(AbsUserActivity.POSITION, 1);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "8");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "7");
            }

            startActivity(friendIntent);
            // notifEvent userhome_button_click 参数 7  关注 8  粉丝
        } else if (id == R.id.collection_layout) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_KEEP_CLICK);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "9");
            Intent collectionIntent = new Intent(this, CollectionActivity.class);
            startActivity(collectionIntent);
        } else if (id == R.id.attention_btn) {

            // Follow actions need the loaded profile for its is_following and is_followed values.
            if (this.information == null) {
                return;
            }

            if (AccountProvider.getInstance().isLogin()) {
                // Adds a follow only when viewing another user who is not yet followed. Every
                // other logged-in case, including the owner's own page, takes the cancel branch.
                // The fans count changes later through the button's callback set in initEvent.
                if (!AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId)) && !information.is_following) {
                    // attention
                    attentionButton.addAttention(String.valueOf(snsId), this.information.is_followed, 0);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_ATTENTION_CLICK, "1");
                } else {
                    // cancel attention
                    attentionButton.cancelAttention(String.valueOf(snsId), this.information.is_followed, 0);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_ATTENTION_CLICK, "2");
                }
            } else {
                AccountProvider.getInstance().loginWithSource(this, 4);
            }
        } else if (id == R.id.riv) {
            if (information == null) {
                return;
            }
            // Tapping their own avatar opens the settings screen for the owner, found by class
            // name with a data uri. For others it opens the large-avatar screen with the face url
            // as image_path.
            if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId))) {
                ComponentName comp = new ComponentName(this, "com.dradenix.mjweather.setting.activity.SettingActivity");
                Intent intent = new Intent();
                intent.setData(Uri.parse("setting_person_info_detail"));
                intent.setComponent(comp);
                startActivity(intent);
            } else {
                ComponentName comp = new ComponentName(this, "com.dradenix.mjweather.me.activity.BigFaceActivity");
                Intent intent = new Intent();
                intent.putExtra("image_path", information.face);
                intent.setComponent(comp);
                startActivity(intent);
            }
        } else if (id == R.id.background) {
            // Only a logged-in owner can change the background. The crop aspect uses the same
            // 375:195 ratio as the header, and output sizes of 0 are passed through as given.
            if (AccountProvider.getInstance().isLogin() &&
                    AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId))) {
                GalleryOptions galleryOptions = new GalleryOptions.Builder()
                        .setSingle(true).useGallery(true).create();
                CropOptions cropOptions = new CropOptions.Builder()
                        .setAspectX(DeviceTool.getScreenWidth())
                        .setAspectY(DeviceTool
                                .getScreenWidth() * 195 / 375)
                        .setOutputX(0)
                        .setOutputY(0)
                        .create();
                PhotoActivity.takePhoto(this,
                        DeviceTool.getStringById(R.string.update_personal_bk),
                        galleryOptions,
                        cropOptions);
            }
        } else if (id == R.id.iv_report) {
            showReportDialog();
        } else if (id == R.id.rl_more_layout) {
            showPopupWindow();
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_MORE_CLICK);
        }

    }

    /**
     * EventBus 收到 喜欢更新广播
     *
     * @param collectionNumChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionNumChangeEvent(CollectionNumChangeEvent collectionNumChangeEvent) {
        // Adds changeNum to the stored collection count and redraws it. Events that arrive before
        // the profile loads are dropped.
        if (information == null) return;
        // 增加收藏个数
        information.collection_count += collectionNumChangeEvent.changeNum;
        collectionNum.setText(GlobalUtils.calculateNumberResult(information.collection_count));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is made transparent before super.onCreate.
        DeviceTool.setTransparentStatusBar(this.getWindow());
        super.onCreate(savedInstanceState);
        // Registered here for the three @Subscribe methods and unregistered in onDestroy.
        Bus.getInstance().register(this);
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE);
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so the list is read and changed off the main thread while
                // onDestroy changes it on the main thread; both hold the list's lock. Example:
                // opening a sixth page finishes the first one and leaves five entries.
                synchronized (activityRefs) {
                    if (activityRefs.size() >= 5) {
                        WeakReference<UserCenterActivity> ref = activityRefs.get(0);
                        if (ref != null) {
                            MJActivity activity = ref.get();
                            if (activity != null) {
                                activity.finish();
                            }
                            // The reference is cleared before removal, so when the finished
                            // activity reaches onDestroy its lookup matches nothing.
                            ref.clear();
                            activityRefs.remove(ref);
                        }
                    }
                    activityRefs.add(new WeakReference<>(UserCenterActivity.this));
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
        // Removes only this instance's entry, found by identity, and stops at the first match.
        // Entries whose activity is gone are skipped.
        synchronized (activityRefs) {
            for (int i = 0; i < activityRefs.size(); i++) {
                WeakReference<UserCenterActivity> ref = activityRefs.get(i);
                if (ref != null) {
                    UserCenterActivity activity = ref.get();
                    if (activity != null && activity.equals(this)) {
                        activityRefs.remove(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Time since the last onResume, in milliseconds, sent with the duration event.
        long duration = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_DURATION, "", duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only on the owner's page after a load: profile fields are refreshed from the local
        // database, so edits made in settings show on return. A null constellation becomes an
        // empty string.
        if ( information != null && AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId))) {
            UserInfo userInfo = UserInfoSQLiteManager.getInstance(this).getUserInfoBySnsId(String.valueOf(snsId));
            if (userInfo != null) {
                information.nick = userInfo.nick;
                information.sign = userInfo.sign;
                information.address = userInfo.city;
                information.face = userInfo.face;
                information.constel = userInfo.constel == null ? "" : userInfo.constel.name;
                information.is_vip = userInfo.isVip();
                information.grade=userInfo.grade;
                information.star=userInfo.star;
                initData();
                informationFragment.refreshData(information);
            }
        }

        // Stamped after any refresh so onPause measures only the visible time.
        resumeTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttentionEvent(AttentionEvent event) {
        if ( information == null) {
            return;
        }
        // Updates the button only when the event concerns the user shown on this page.
        if (event.id == information.sns_id) {
            information.is_following = event.isAttentioned;
            attentionButton.attention(information.is_following, information.is_followed);
        }
        // On the owner's own page, every follow or unfollow event moves the follows count up or
        // down by one, whichever user the event is about.
        if (AccountProvider.getInstance().isLogin() && AccountProvider.getInstance().getSnsId().equals(""+information.sns_id)) {
            if (event.isAttentioned) {
                information.attention_count++;
            } else {
                information.attention_count --;
            }
            followsNum.setText(GlobalUtils.calculateNumberResult(information.attention_count));
        }

    }

    @Override
    protected String getPageTag() {
        // Tag used to identify this page.
        return "homepage";
    }

}
