/*
 * Builds and drives the header of the "me" tab. It swaps between a logged-in panel and a
 * logged-out panel, fills in the nickname, avatar, VIP marks and credit count, and draws the
 * header background. It also routes header clicks to login, profile, message, friend, score,
 * sign-in and member screens. onCreatedView assigns the views and preferences that every later
 * method reads, so it must run first. fillUserHeadInfo feeds onBindViewData, which calls
 * showOnLineView(UserInfo) and then showOnLineView(). That method draws the background from the
 * region bean last stored by setHeadBackground, or falls back to showLoginView. update35IconView
 * stores the entry that openMyCodePage later jumps to.
 */
package com.dradenix.mjweather.me.control;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.api.APIManager;
import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.RedPointData;
import com.dradenix.base.MJActivity;
import com.dradenix.credit.CreditSignActivity;
import com.dradenix.credit.util.CreditSharedPref;
import com.dradenix.dialog.RealNameDialogHelper;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.tabme.TabMeFragment;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.user.frienddynamic.FriendDynamicActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class MeHeadViewControlCN extends BaseThirdLoginViewControl {
    /**
     * Kept so the dynamic-login screen opened from the login-right icon returns its result to this
     * fragment.
     */
    private final TabMeFragment mTabFragment;
    private TextView mNickview;
    private ImageView mHeadBg;
    private FaceImageView ivHead;
    private TextView mSignView;
    private TextView mMsgView;
    private TextView mFriendView;
    private ImageView mVipTypeView;
    private TextView mMottoView;
    private String mSnsID;
    private ImageView mLoginRightIconView;
    private TextView tvMyScore;
    private ProcessPrefer prefer;
    private LinearLayout mScoreContainer;
    private ViewGroup mMessageContainer;
    /**
     * Last region bean passed to setHeadBackground with isCache false; showOnLineView and
     * showOffLineView redraw the background from it, and use the default background while it is
     * null.
     */
    private MeServiceEntity.EntranceRegionResListBean mRegionResListBean;
    private View rlOffline;
    private View rlOnLine;
    private ImageView unLoginBg;
    /**
     * Right padding reserved on the nickname while the entrance icon is shown; read once from the
     * app context when the controller is built.
     */
    private final int mNickRightIconWidth = AppDelegate.getAppContext().getResources().getDimensionPixelOffset(R.dimen.x56);
    private ImageView mNickRightIconView;
    /**
     * Picasso holds its Target only weakly, so this field keeps the icon callback alive until the
     * load finishes.
     */
    private Target m35IconTarget;
    private View mTvMyScoreBadgeView;
    /**
     * Stores when the user last looked at their credit; showOnLineView compares that day with
     * today to decide on the red badge.
     */
    private CreditSharedPref mCreditPrefs;
    /**
     * Set after the first credit layout check, so the 7dp squeeze in fillUserCreditInfo happens at
     * most once per controller.
     */
    private boolean mChecked = false;
    private UserInfo mUserInfo;
    @Nullable
    private ICreditApi mCreditApi;

    @Nullable
    private ICreditApi getCreditApi() {
        // The constructor already asks APIManager for the credit API; this retries whenever that
        // lookup returned null, so callers must still handle null.
        if (mCreditApi == null) {
            mCreditApi = APIManager.getLocal(ICreditApi.class);
        }
        return mCreditApi;
    }

    /**
     * The context comes from the fragment at construction time, so the fragment must already be
     * attached.
     */
    public MeHeadViewControlCN(TabMeFragment tabMeFragment) {
        super(tabMeFragment.getContext());
        mTabFragment = tabMeFragment;
        mCreditApi = APIManager.getLocal(ICreditApi.class);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.header_tab_me_cn;
    }

    /**
     * Returns the info last passed to fillUserHeadInfo; null until that call.
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Looks up every header view, registers this controller as their click listener, and creates
     * the preference helpers. The badges are attached last, once mFriendView and mMsgView exist.
     */
    @Override
    protected void onCreatedView(final View layout) {
        rlOffline = layout.findViewById(R.id.rl_offline);
        rlOnLine = layout.findViewById(R.id.rl_online);
        mNickview = (TextView) layout.findViewById(R.id.tv_nick);
        mNickview.setOnClickListener(this);
        mHeadBg = (ImageView) layout.findViewById(R.id.mLoginBg);
        unLoginBg = (ImageView) layout.findViewById(R.id.mHeaderBg);
        layout.findViewById(R.id.icon).setOnClickListener(this);
        mSignView = (TextView) layout.findViewById(R.id.tv_sign);
        mSignView.setOnClickListener(this);
        // Default sign-in background; showLoginView later replaces it with the VIP or normal
        // variant.
        mSignView.setBackgroundDrawable(new MJStateDrawable(R.drawable.me_sign_bg));
        ivHead = (FaceImageView) layout.findViewById(R.id.iv_head);
        // Reused by every touch event to avoid allocating a new array each time.
        final int[] location = new int[2];
        //未登陆登陆
        View login = layout.findViewById(R.id.login);
        login.setOnClickListener(this);
        ivHead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent action) {
                ivHead.getLocationOnScreen(location);//获取在屏幕上的绝对坐标
                float x = action.getRawX();
                float y = action.getRawY();
                int width = ivHead.getWidth();
                int height = ivHead.getHeight();
                int maxX = location[0] + width;
                int maxY = location[1] + height;
                // Strict bounds checks: with the avatar at (100, 200) and 80 px wide, only raw x
                // values between 100 and 180 (exclusive) count as inside.
                boolean isInside = x > location[0] && x < maxX && y > location[1] && y < maxY;
                int actionMove = action.getAction();
                // Dims the avatar while a finger rests inside it, and restores full alpha on
                // release, cancel, or leaving its bounds.
                if (isInside && actionMove != MotionEvent.ACTION_UP && actionMove != MotionEvent.ACTION_CANCEL) {
                    ivHead.setAlpha(0.7f);
                } else {
                    ivHead.setAlpha(1f);
                }
                // Returning false leaves the event unconsumed, so the click listener set on ivHead
                // still fires.
                return false;//还是有内部事件
            }
        });
        mMottoView = (TextView) layout.findViewById(R.id.motto);
        mVipTypeView = (ImageView) layout.findViewById(R.id.iv_vip_type);
        mVipTypeView.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        mLoginRightIconView = (ImageView) layout.findViewById(R.id.login_right_icon);
        mNickRightIconView = (ImageView) layout.findViewById(R.id.iv_nick_right);
        mLoginRightIconView.setOnClickListener(this);
        mNickRightIconView.setOnClickListener(this);
        mTvMyScoreBadgeView = layout.findViewById(R.id.my_score_badge);
        tvMyScore = (TextView) layout.findViewById(R.id.tv_my_score);
        mFriendView = (TextView) layout.findViewById(R.id.tv_friend_moment_title);
        mMsgView = (TextView) layout.findViewById(R.id.tv_new_msg);
        mScoreContainer = (LinearLayout) layout.findViewById(R.id.ll_my_score);
        View friendContainer = layout.findViewById(R.id.friend_container);
        friendContainer.setOnClickListener(this);
        mMessageContainer = (ViewGroup) layout.findViewById(R.id.msg_container);
        mScoreContainer.setOnClickListener(this);
        mMessageContainer.setOnClickListener(this);
        prefer = new ProcessPrefer();
        mCreditPrefs = new CreditSharedPref(AppDelegate.getAppContext());
        addRedPoint();
    }

    private void addRedPoint() {
        // Friend-dynamic and total-message badges are anchored to their title views with fixed
        // margins, positions and styles.
        BadgeBuilder.context(getContext()).leftMargin(53).position(2).style(12)
                .type(BadgeType.MESSAGE_FRIEND_DYNAMIC)
                .targetView(mFriendView)
                .build().show();
        //我的消息
        BadgeBuilder.context(getContext()).leftMargin(30).position(3).style(11)
                .type(BadgeType.MESSAGE_TOTAL)
                .targetView(mMsgView)
                .build().show();
    }

    /**
     * Padding goes back to zero, which drops the space that update35IconView reserved for the icon
     * on the nickname's right.
     */
    private void hide35Views() {
        mLoginRightIconView.setVisibility(View.GONE);
        mNickview.setPadding(0, 0, 0, 0);
        mNickRightIconView.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewData(final UserInfo result) {
        // result must be non-null; toString() is called on it before anything else.
        MJLogger.i("MeHeadViewControlCN", result.toString());
        showOnLineView(result);
        mSnsID = result.sns_id;
        fillUserCreditInfo(result.ink_shell);
    }

    /**
     * Fills the logged-in panel from result, then calls the no-argument overload to switch panels
     * and redraw the background.
     */
    private void showOnLineView(final UserInfo result) {
        mNickview.setText(result.nick);
        ICreditApi creditApi = getCreditApi();
        if (creditApi != null) {
            creditApi.setCreditBg(mMottoView, result.grade, result.star);
        }
        //当天没有查看过我的积分，就显示红点
        long lastCheckDate = mCreditPrefs.getMyCreditDateTime();
        // Adding the zone offset before toDays turns a UTC instant into a local day number. With
        // an offset of +8h, a check at 23:30 UTC on day N falls at 07:30 local on day N+1, so it
        // counts as day N+1.
        long lastCheckDays = TimeUnit.MILLISECONDS.toDays(lastCheckDate + TimeZone.getDefault().getOffset(lastCheckDate));
        long now = System.currentTimeMillis();
        // The badge shows whenever the last check fell on a different local day than now,
        // including days in the future.
        boolean isRedPotVisible = lastCheckDays != TimeUnit.MILLISECONDS.toDays(now + TimeZone.getDefault().getOffset(now));
        if (isRedPotVisible) {
            mTvMyScoreBadgeView.setVisibility(View.VISIBLE);
        } else {
            mTvMyScoreBadgeView.setVisibility(View.GONE);
        }
        mMottoView.setTag("1");
        ivHead.setAlpha(1f);
        mMottoView.setAlpha(1f);
        // member_type 0 hides the VIP tag; 2 shows the yearly icon; any other non-zero value shows
        // the normal icon.
        if (result.member_type == 0) {
            mVipTypeView.setVisibility(View.GONE);
        } else {
            mVipTypeView.setVisibility(View.VISIBLE);
            if (result.member_type == 2) {
                mVipTypeView.setBackgroundResource(R.drawable.icon_vip_type_year);
            } else {
                mVipTypeView.setBackgroundResource(R.drawable.icon_vip_type_normal);
            }
        }
        // A face URL loads over the female placeholder. Without one, sex "1" gets the male
        // default, and empty, null or any other value gets the female default.
        if (!Utils.isEmptyWithCheckNull(result.face)) {
            Picasso.get().load(result.face)
                    .placeholder(R.drawable.default_user_face_female)
                    .fit()
                    .into(ivHead);
        } else {
            if (!TextUtils.isEmpty(result.sex) && result.sex.equals("1")) {
                Picasso.get().load(R.drawable.default_user_face_male)
                        .fit()
                        .into(ivHead);
            } else {
                Picasso.get().load(R.drawable.default_user_face_female)
                        .fit()
                        .into(ivHead);
            }
        }
        ivHead.showVipAndCertificate(result.isVip(), result.offical_type);
        // VIP users get a tinted avatar border; everyone else gets opaque white.
        if (result.isVip()) {
            ivHead.setBorderColor(0xFFFADCB5);
        } else {
            ivHead.setBorderColor(0xffffffff);
        }
        //显示在线状态
        showOnLineView();
    }

    @Override
    public void fillUserHeadInfo(UserInfo accountInfo) {
        // Stored before binding so getUserInfo reflects the data now on screen.
        mUserInfo = accountInfo;
        onBindViewData(accountInfo);
    }

    @Override
    public void showOnLineView() {
        rlOffline.setVisibility(View.GONE);
        rlOnLine.setVisibility(View.VISIBLE);
        // Non-null only after setHeadBackground ran with isCache false; the cached path never
        // reaches this field.
        if (mRegionResListBean != null) {
            setHeadBackground(mRegionResListBean, false);
        } else {
            showLoginView();
        }
    }

    @Override
    public void showOffLineView() {
        rlOffline.setVisibility(View.VISIBLE);
        rlOnLine.setVisibility(View.GONE);
        if (mRegionResListBean != null) {
            setHeadBackground(mRegionResListBean, false);
        } else {
            showLoginView();
        }
    }

    /**
     * VIP styling is chosen from ProcessPrefer, not from the bound UserInfo. The offline panel
     * always gets the normal header color.
     */
    private void showLoginView() {
        if (prefer.getIsVip()) {
            mHeadBg.setImageResource(R.drawable.me_header_vip_bg);
            rlOnLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.me_head_color_v));
            mSignView.setTextColor(DeviceTool.getColorById(R.color.me_head_color_v));
            mSignView.setBackgroundDrawable(new MJStateDrawable(R.drawable.me_sign_vip_bg));
        } else {
            mHeadBg.setImageResource(R.drawable.me_header_login);
            rlOnLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.me_head_color));
            mSignView.setTextColor(DeviceTool.getColorById(R.color.me_head_color));
            mSignView.setBackgroundDrawable(new MJStateDrawable(R.drawable.me_sign_bg));
        }
        rlOffline.setBackgroundColor(ContextCompat.getColor(mContext, R.color.me_head_color));
    }

    /**
     * Dispatches clicks by view id; the ids wired in onCreatedView all arrive here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Avatar and nickname both open the user's home page, behind the phone-binding gate in
        // jumpHomePage.
        if (id == R.id.iv_head || id == R.id.tv_nick) {// 头像、昵称
            MJLogger.d("MeHeadViewControlCN", "run: " + rlOffline.getHeight() + "   " + rlOnLine.getHeight() + "   " + DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
            jumpHomePage();
        } else if (id == R.id.ll_friend_message) {
            ((MJActivity) getContext()).startActivity(new Intent(getContext(), FriendDynamicActivity.class));
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_TRENDS_CLICK);
        } else if (id == R.id.ll_my_message) {
            NavigationManager.gotoMsgCenterActivity(getMJContext());
        } else if (id == R.id.icon || id == R.id.login) {// 没登陆
            AccountProvider.getInstance().loginDynamicWithSource(v.getContext(), 9);
            MJLogger.d("MeHeadViewControlCN", "run: " + rlOffline.getHeight() + "   " + rlOnLine.getHeight() + "   " + DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
        } else if (id == R.id.offline_setting) {// 设置
            NavigationManager.gotoSettingActivity(getContext());
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_SET_CLICK);
        } else if (id == R.id.iv_me_mo_message) { // 小墨消息
            NavigationManager.gotoMoMessage(getContext());
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_BULLETIN_CLICK);
            RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_XIAOMO_COUNT);
        } else if (id == R.id.tv_sign) {
            // 签到
            Intent intent = new Intent(getContext(), CreditSignActivity.class);
            getContext().startActivity(intent);
            EventManager.getInstance().notifEvent(EVENT_TAG2.ME_CHECK_CLICK);
        } else if (id == R.id.friend_container) {// 好友
            gotoFriendMessage();
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS);
        } else if (id == R.id.msg_container) {// 消息
            gotoMyMessage();
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_MSG);
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_NEWS_CLICK);
        } else if (id == R.id.ll_my_score) {// 我的积分
            gotoMyScore();
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_MYPOINT_CLICK);
        } else if (id == R.id.iv_vip_type) {// 会员
            MemberUtils.startMemberHomeActivity(getContext(), 33);
        } else if (id == R.id.login_right_icon) {//登录入口卡片
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_HOMEPAGE_H5_CARDPAGE_CK);
            // Opens the login screen for a result, sent back to mTabFragment.
            AccountProvider.getInstance().openDynamicLoginActForResult(mTabFragment, 111);
        } else if (id == R.id.iv_nick_right) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_HOMEPAGE_H5_CARDPAGE_CK);
            // Jumps to the target of the entrance entry saved by update35IconView.
            openMyCodePage();
        }
    }

    /**
     * Gated like the other protected entries: a mobile that is empty or the literal text "null"
     * shows the real-name dialog, whose positive button opens phone binding. When show() returns
     * true, navigation stops.
     */
    private void gotoMyScore() {
        String mobile = prefer.getMobile();
        if (new RealNameDialogHelper.Builder(getContext())
                .onPositive(() -> NavigationManager.gotoBindPhoneActivity(getContext()))
                .condition(TextUtils.isEmpty(mobile) || "null".equals(mobile)).show()) {
            return;
        }
        // Starts the credit screen by class name inside this package, so no compile-time reference
        // to that class is needed.
        ComponentName componentName = new ComponentName(getContext().getPackageName(), "com.dradenix.credit.MyCreditActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        getContext().startActivity(intent);
        // The slide-in transition is applied only when the context is an MJActivity.
        if (getContext() instanceof MJActivity) {
            ((MJActivity) getContext()).overridePendingTransition(R.anim.activity_open_right_in, com.dradenix.account.R.anim.anim_empty_instead);
        }
    }

    /**
     * Negative counts are ignored, and so is a call made before tvMyScore exists.
     */
    @Override
    public void fillUserCreditInfo(final int ink_shell) {
        if (ink_shell < 0 || tvMyScore == null) {
            return;
        }
        // Posted so it runs after layout, when window positions are known.
        tvMyScore.post(new Runnable() {
            @Override
            public void run() {
                // Caps the text: 123456 shows as "99999+", while 99999 shows as is.
                tvMyScore.setText(ink_shell > 99999 ? "99999+" : String.valueOf(ink_shell));
                if (!mChecked) {
                    int[] scoreLocation = new int[2];
                    tvMyScore.getLocationInWindow(scoreLocation);

                    int[] signLocation = new int[2];
                    mSignView.getLocationInWindow(signLocation);
                    // measure(0, 0) uses UNSPECIFIED specs, giving the text's natural width rather
                    // than its laid-out width.
                    tvMyScore.measure(0, 0);
                    MJLogger.d("MeHeadViewControlCN", "fillUserCreditInfo: " + scoreLocation[0] + "  " + signLocation[0] + "  scoreW=" + tvMyScore.getMeasuredWidth());
                    // If the score text reaches the sign button, for example a score at x=300 and
                    // 120 px wide ending at 420 with the button starting at 410, the friend margin
                    // and both container paddings shrink by 7dp.
                    if (scoreLocation[0] + tvMyScore.getMeasuredWidth() >= signLocation[0]) {
                        int dp7 = DeviceTool.dp2px(7);
                        ((FrameLayout.LayoutParams) mFriendView.getLayoutParams()).rightMargin -= dp7;
                        mMessageContainer.setPadding(mMessageContainer.getPaddingLeft() - dp7, 0, mMessageContainer.getPaddingRight() - dp7, 0);
                        mScoreContainer.setPadding(mScoreContainer.getPaddingLeft() - dp7, 0, mScoreContainer.getPaddingRight() - dp7, 0);
                    }
                    mChecked = true;

                }
            }
        });
    }

    /**
     * No-op until update35IconView has stored a non-null first entry.
     */
    public void openMyCodePage() {
        if (m35Data == null) {
            return;
        }
        EventJumpTool.processJump(m35Data.link_type, m35Data.link_sub_type, m35Data.link_param);
    }

    /**
     * Only the first entry in entrance_res_list is used. With isCache true the bean is not stored
     * and the default background is always drawn. With isCache false it is stored even when null
     * or empty, and that null clears the stored bean.
     */
    public void setHeadBackground(MeServiceEntity.EntranceRegionResListBean regionResList, boolean isCache) {
        if (!isCache) {
            mRegionResListBean = regionResList;
        }
        if (regionResList == null || regionResList.entrance_res_list == null || regionResList.entrance_res_list.isEmpty()) {
            showLoginView();
            return;
        }
        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entranceResListBean = regionResList.entrance_res_list.get(0);
        String path = entranceResListBean.picture_path;
        String entranceName = entranceResListBean.entrance_name;
        if (TextUtils.isEmpty(path) || isCache) {
            showLoginView();
        } else {
            // The picture goes to the logged-in or the logged-out background view, depending on
            // the current login state.
            if (AccountProvider.getInstance().isLogin()) {
                Picasso.get().load(path).into(mHeadBg);
            } else {
                Picasso.get().load(path).into(unLoginBg);
            }
            // entrance_name is used as a color only when it is 7 characters long and contains "#",
            // as in "#FFAA00". Values that do not parse as a color are ignored.
            if (!TextUtils.isEmpty(entranceName) && entranceName.contains("#") && entranceName.length() == 7) {
                try {
                    int color = Color.parseColor(entranceName);
                    mSignView.setTextColor(color);
                } catch (IllegalArgumentException e) {
                    MJLogger.d("MeHeadViewControlCN", "setHeadBackground: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 打开个人主页
     */
    private void jumpHomePage() {
        // Opens the user center with the sns id from AccountProvider, not the mSnsID field. A null
        // or non-numeric id fails Long.parseLong; the error is logged and nothing opens.
        String mobile = prefer.getMobile();
        if (new RealNameDialogHelper.Builder(getContext())
                .onPositive(() -> NavigationManager.gotoBindPhoneActivity(getContext()))
                .condition(TextUtils.isEmpty(mobile) || "null".equals(mobile)).show()) {
            return;
        }
        try {
            long snsId = Long.parseLong(AccountProvider.getInstance().getSnsId());
            AccountProvider.getInstance().openUserCenterActivity(getContext(), snsId);
        } catch (Exception e) {
            MJLogger.d("MeHeadViewControlCN", "jumpHomePage: " + e.getMessage());
        }
    }


    /**
     * Same phone-binding gate as gotoMyScore, then opens the message center.
     */
    private void gotoMyMessage() {
        String mobile = prefer.getMobile();
        if (new RealNameDialogHelper.Builder(getContext())
                .onPositive(() -> NavigationManager.gotoBindPhoneActivity(getContext()))
                .condition(TextUtils.isEmpty(mobile) || "null".equals(mobile)).show()) {
            return;
        }
        NavigationManager.gotoMsgCenterActivity(getContext());
    }

    /**
     * Same phone-binding gate; after opening friend dynamics it clears that badge's unread state.
     */
    private void gotoFriendMessage() {
        String mobile = prefer.getMobile();
        if (new RealNameDialogHelper.Builder(getContext())
                .onPositive(() -> NavigationManager.gotoBindPhoneActivity(getContext()))
                .condition(TextUtils.isEmpty(mobile) || "null".equals(mobile)).show()) {
            return;
        }
        Intent intent = new Intent(getContext(), FriendDynamicActivity.class);
        getContext().startActivity(intent);
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_TRENDS_CLICK);
        //清除好友动态红点显示
        RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_FRIEND_DYNAMIC);
    }

    /**
     * First entry from the last non-empty list passed to update35IconView. It is kept even when
     * its picture path is blank, while the icons stay hidden.
     */
    @Nullable
    private MeServiceEntity.EntranceRegionResListBean.EntranceResListBean m35Data;

    // 更新昵称右侧的入口图标
    public void update35IconView(@Nullable final List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data) {
        // Returns early before onCreatedView has run, leaving m35Data unchanged.
        if (mLoginRightIconView == null || mNickview == null || mNickRightIconView == null) {
            return;
        }
        if (data == null || data.isEmpty() || data.get(0) == null) {
            m35Data = null;
            hide35Views();
            return;
        }
        m35Data = data.get(0);
        // A path of only whitespace counts as blank.
        if (m35Data.picture_path == null || m35Data.picture_path.trim().isEmpty()) {
            hide35Views();
            return;
        }
        // The icon is resized to the x46 by x26 dimensions and shown in both the nickname row and
        // the login row.
        Picasso.get().load(m35Data.picture_path)
                .resizeDimen(R.dimen.x46, R.dimen.x26)
                .into(m35IconTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The same bitmap feeds both icon views, and the nickname gains right
                        // padding so its text stays clear of the icon.
                        mNickRightIconView.setImageBitmap(bitmap);
                        mLoginRightIconView.setImageBitmap(bitmap);
                        mNickRightIconView.setVisibility(View.VISIBLE);
                        mLoginRightIconView.setVisibility(View.VISIBLE);
                        mNickview.setPadding(0, 0, mNickRightIconWidth, 0);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // A failed load hides the icons and removes the reserved padding, but
                        // m35Data stays set.
                        hide35Views();
                    }

                    // No placeholder is set, so any previously loaded bitmap stays visible while
                    // the new one loads.
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }

}
