/*
 * Wraps a single child content view and switches it against a loading view, a status view (icon,
 * message, optional sub-message and action button) and a sliding float tip, all added as sibling
 * children of this frame. The many show overloads fill in defaults from string and drawable
 * resources and from the current lightMode and layoutMode, then funnel into
 * showStatusView(StatusViewConfig). That method rebuilds the status view on each call and reveals
 * it either at once or after the global retry delay. The loading view and float tip are inflated
 * once and reused. showContentView, showLoadingViewInner and showStatusView each cancel any
 * pending delayed reveal, so the latest call decides what is visible.
 */
package com.dradenix.multiplestatuslayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.dradenix.widget.R;

/**
 * 状态视图展示控件，支持根据不同状态显示不同的状态视图
 * <p>
 * 使用方法： 在应用中自定义一个compontent，然后在该component中包裹一个子视图， 该控件对内容视图进行各种状态（加载中，加载错误，空网络等等）的展现,隐藏功能，
 * 所以这个控件内部只能有一个子视图
 *
 * 自定义属性：
 *1、loadingView：加载中提示视图布局
 *2、isLightMode:是否是白天模式，两种模式的布局与图标会有些许差别（默认：false）
 *3、layoutMode:加载错误、无网络、空数据的布局模式（如果传参就使用默认传过来的layoutMode，保证主背景底部有间距值，如果没传就使用默认，不变）默认值是0，有间距；1，无间距
 */
public class MJMultipleStatusLayout extends FrameLayout {

    /**
     * 是否开启调试模式
     */
    public static boolean isDebug = false;
    // 点击重试时延时时间的总开关，默认关闭
    public static boolean sIsOpenDelaySwitch = false;
    // 点击重试时延时时间，默认100毫秒
    public static int sRetryDelayTime = 100;

    //浮层提示View
    private View floatTipView;

    // 通用提示浮层高度
    private int floatTipHeight = 0;


    // 正文视图
    private View contentView;
    // 提示错误信息视图
    private View statusView;
    // 默认的加载中样式布局Id
    private static final int defaultLoadingLayoutId = R.layout.msl_loading_view;
    // 默认的浮层提示样式布局Id
    private static final int defaultFloatTipLayoutId = R.layout.msl_float_tip_view;
    // 加载中样式布局Id
    private int loadingViewLayoutId;
    // 浮层提示样式布局Id
    private int floatTipViewLayoutId;
    // 加载中提示视图
    protected View mLoadingView;
    // 状态图标视图
    ImageView iconView;
    // 展示提示信息的标题控件
    TextView messageView;
    // 展示提示信息的次级标题控件
    TextView subMessageView;
    // 加载中提示信息展示控件
    TextView loadingMessageView;
    // 操作按钮，显示特定提示信息
    TextView actionView;


    // 给点击事件预留的点击回调
    private View.OnClickListener retryListener;
    // 是否是白天模式
    private boolean lightMode;
    // 默认是0，有间距；1，背景顶部区域不要有间距
    private int layoutMode;

    // 当前控件视图总高度
    private int height;

    // 自动关闭浮层提示的动画
    private AnimatorSet floatTipAnimatorSet;
    // 延迟显示状态视图的任务
    private Runnable pendingStatusRunnable;

    /**
     * Programmatic construction: with no XML attributes, the loading layout, lightMode false and
     * layoutMode 0 come from the fallbacks in the three-argument constructor.
     */
    public MJMultipleStatusLayout(Context context) {
        this(context, null);
    }


    public MJMultipleStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJMultipleStatusLayout(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // defStyleRes is 0, so values come only from the XML attributes, the theme attribute named
        // by defStyleAttr, or the fallback passed to each getter.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MJMultipleStatusLayout, defStyleAttr, 0);

        loadingViewLayoutId = typedArray.getResourceId(
                R.styleable.MJMultipleStatusLayout_loadingView,
                defaultLoadingLayoutId);
        // The float tip always uses its default layout; setting loadingView in XML replaces only
        // the loading layout.
        floatTipViewLayoutId = defaultFloatTipLayoutId;
        lightMode = typedArray.getBoolean(
                R.styleable.MJMultipleStatusLayout_isLightMode, false);
        //默认是0，有间距；1，背景顶部区域不要有间距
        layoutMode = typedArray.getInt(R.styleable.MJMultipleStatusLayout_layoutMode, 0);
        // The TypedArray must be recycled after the last read and must not be read from
        // afterwards.
        typedArray.recycle();

        //初始化
        Utils.init(getContext());
    }




    /**
     * 设置点击错误视图和无网络视图的重试按钮的回调事件
     *
     * @param retryListener
     */
    public void setOnRetryClickListener(View.OnClickListener retryListener) {
        // This listener is the fallback in bindActionClick for configs without their own action
        // listener, and the default for the deprecated no-argument overloads.
        this.retryListener = retryListener;
    }

    /**
     * 配置全局点击重试延迟时间，默认关闭，时间间隔100毫秒，不调用就使用默认
     *
     * @param retryDelay       是否打开开关
     * @param retryDelayMillis 时间间隔 毫秒数
     */
    public static void initRetryConfig(boolean retryDelay, int retryDelayMillis) {
        // Static, so the setting affects every instance; sRetryDelayTime is read when
        // showStatusOrDelay posts the runnable, not when a layout is created.
        sIsOpenDelaySwitch = retryDelay;
        sRetryDelayTime = retryDelayMillis;
    }

    /*=========================显示无网络布局==========================*/

    /**
     * 显示无网络界面,具体样式取决于lightMode
     */
    @Deprecated
    public void showNoNetworkView() {
        // Passes the stored retryListener, which may be null; with no listener, the freshly
        // inflated action button gets no click handler.
        showNoNetworkView(retryListener);
    }

    public void showNoNetworkView(View.OnClickListener listener) {
        // Uses the layoutMode field, which the six-argument showStatusView overwrites, so this
        // default follows the last mode used.
        showNoNetworkView(listener, layoutMode);
    }

    public void showNoNetworkView(View.OnClickListener listener, int layoutMode) {
        showNoNetworkView(getStringById(R.string.no_network), listener, layoutMode);
    }

    public void showNoNetworkView(String message, View.OnClickListener listener, int layoutMode) {
        // The icon follows lightMode, and the action text is the click_retry string, which is
        // exactly what makes showStatusOrDelay eligible to delay this view.
        showStatusView(lightMode ? R.drawable.view_icon_no_network_light : R.drawable.view_icon_no_network, message, null, layoutMode, getStringById(R.string.click_retry), listener);
    }

    /*=========================显示网络不可用布局==========================*/

    /**
     * 显示网络不可用界面
     */
    @Deprecated
    public void showNetworkUnaviable() {
        showNetworkUnaviable(retryListener);
    }

    public void showNetworkUnaviable(View.OnClickListener listener) {
        showNetworkUnaviable(listener, layoutMode);
    }

    public void showNetworkUnaviable(View.OnClickListener listener, int layoutMode) {
        showNetworkUnaviable(getStringById(R.string.network_unaviable), listener, layoutMode);
    }

    public void showNetworkUnaviable(String message, View.OnClickListener listener, int layoutMode) {
        // Same icon and action as the no-network view; only the default message differs.
        showStatusView(lightMode ? R.drawable.view_icon_no_network_light : R.drawable.view_icon_no_network, message, null, layoutMode, getStringById(R.string.click_retry), listener);
    }

    /*=========================显示提示错误布局==========================*/
    public void showErrorView() {
        // Goes through showServerErrorView, so it uses retryListener and the error_view_hint
        // message.
        showServerErrorView();
    }

    public void showErrorView(@StringRes int errorId) {
        showErrorView(errorId, layoutMode);
    }

    public void showErrorView(@StringRes int errorId, int layoutMode) {
        showErrorView(getStringById(errorId), layoutMode);
    }

    public void showErrorView(String errorMessage) {
        showErrorView(errorMessage, layoutMode);
    }

    public void showErrorView(String errorMessage, int layoutMode) {
        showErrorView(errorMessage, retryListener, layoutMode);
    }

    public void showErrorView(String errorMessage, View.OnClickListener listener) {
        showErrorView(errorMessage, listener, layoutMode);
    }

    public void showErrorView(String errorMessage, View.OnClickListener listener, int layoutMode) {
        // The error icon is chosen by lightMode, and the retry action text allows the delayed
        // reveal.
        showStatusView(lightMode ? R.drawable.view_icon_error_light : R.drawable.view_icon_error, errorMessage, null, layoutMode, getStringById(R.string.click_retry), listener);
    }

    /*=========================显示服务器错误布局==========================*/

    @Deprecated
    public void showServerErrorView() {
        showServerErrorView(retryListener);
    }

    public void showServerErrorView(View.OnClickListener listener) {
        showServerErrorView(listener, layoutMode);
    }

    public void showServerErrorView(View.OnClickListener listener, int layoutMode) {
        showErrorView(getStringById(R.string.error_view_hint), listener, layoutMode);
    }

    /*=========================显示空数据错误布局==========================*/

    public void showEmptyView() {
        showEmptyView(R.string.empty_data);
    }

    public void showEmptyView(@StringRes int emptyHintId) {
        showEmptyView(emptyHintId, layoutMode);
    }

    public void showEmptyView(@StringRes int emptyHintId, int layoutMode) {
        showEmptyView(getStringById(emptyHintId), layoutMode);
    }

    public void showEmptyView(String emptyHint) {
        showEmptyView(emptyHint, layoutMode);
    }

    public void showEmptyView(String emptyHint, int layoutMode) {
        // The empty view uses one icon regardless of lightMode and passes no action text, so its
        // button stays hidden and showStatusOrDelay never delays it.
        showStatusView(R.drawable.view_icon_empty, emptyHint, null, layoutMode);
    }

    /*=========================显示自定义状态布局==========================*/


    public void showStatusView(@DrawableRes @NonNull int iconRes, @NonNull String message, @Nullable String subMessage) {
        // No layoutMode is given here; the five-argument overload forces 0 and stores it in the
        // field.
        showStatusView(iconRes, message, subMessage, null, null);
    }

    public void showStatusView(@DrawableRes @NonNull int iconRes, @NonNull String message, @Nullable String subMessage, int layoutMode) {
        showStatusView(iconRes, message, subMessage, layoutMode, null, null);
    }

    public void showStatusView(@DrawableRes @NonNull int iconRes, @NonNull String message, @Nullable String subMessage, int layoutMode, @Nullable String actionText, @Nullable View.OnClickListener actionListener) {
        // Overwrites the instance's layoutMode, so it becomes the default for later overloads that
        // take none. For example, after showStatusViewTop, a plain showEmptyView() also inflates
        // the top layout.
        this.layoutMode = layoutMode;
        // build() resolves the icon resource to a Drawable right away, with this view's context.
        showStatusView(new StatusViewConfig.StatusViewBuild(getContext()).icon(iconRes)
                .message(message).subMessage(subMessage).isLightMode(lightMode).layoutMode(this.layoutMode)
                .withActionText(actionText, actionListener)
                .build());
    }

    public void showStatusView(@DrawableRes @NonNull int iconRes, @NonNull String message, @Nullable String subMessage, int layoutMode, @Nullable String actionText, float verticalBias, @Nullable View.OnClickListener actionListener) {
        this.layoutMode = layoutMode;
        // Adds a vertical bias for the icon; the bias has no effect when layoutMode is 1, because
        // the top layout skips the ConstraintSet step.
        showStatusView(new StatusViewConfig.StatusViewBuild(getContext()).icon(iconRes)
                .message(message).subMessage(subMessage).isLightMode(lightMode).layoutMode(this.layoutMode)
                .verticalBias(verticalBias)
                .withActionText(actionText, actionListener)
                .build());
    }

    public void showStatusView(@DrawableRes @NonNull int iconRes, @NonNull String message, @Nullable String subMessage, @Nullable String actionText, @Nullable View.OnClickListener actionListener) {
        // Forces layoutMode 0, which also resets the field for later default-mode calls.
        showStatusView(iconRes, message, subMessage, 0, actionText, actionListener);
    }


    public void showStatusView(@DrawableRes @NonNull int iconRes, @StringRes int message, @StringRes int subMessage) {
        // Both ids are resolved; a subMessage id that resolves to an empty string makes
        // hasSubMessage false, so the message is shown alone at title size.
        showStatusView(iconRes, getContext().getString(message), getContext().getString(subMessage));
    }

    public void showStatusViewTop(@DrawableRes @NonNull int iconRes, @NonNull String message, @Nullable String subMessage, @Nullable String actionText, @Nullable View.OnClickListener actionListener) {
        // Mode 1 selects msl_status_view_top and stores 1 as the new default layoutMode.
        showStatusView(iconRes, message, subMessage, 1, actionText, actionListener);
    }

    protected void showStatusView(StatusViewConfig config) {
        // Must run before actionView is reassigned below, because removeCallbacks has to target
        // the view the runnable was posted to. Otherwise a delayed runnable from an earlier call
        // could reveal the new status view early.
        cancelPendingStatus();
        // The old status view is discarded rather than reused, so tweaks made through
        // setIconVisible, setLeftRightMargin or setSubMessageSpan are lost on each new call.
        if (statusView != null) {
            removeView(statusView);
        }

        //顶部提示布局不需要偏移设置
        if (isLayoutTop(config)) {
            // Inflated with the parent only for layout params; it is added after its child views
            // are looked up.
            statusView = LayoutInflater.from(getContext()).inflate(R.layout.msl_status_view_top, this, false);
        } else {
            statusView = LayoutInflater.from(getContext()).inflate(R.layout.msl_status_view, this, false);
            // The cast assumes the root of msl_status_view is a ConstraintLayout. Cloning,
            // changing the icon's vertical bias and applying moves the icon within the status
            // view; with no bias, the XML constraints stay.
            if (config.getVerticalBias() != null) {
                ConstraintSet mConstraintSet = new ConstraintSet();
                mConstraintSet.clone((ConstraintLayout) statusView);
                mConstraintSet.setVerticalBias(R.id.iv_icon, config.getVerticalBias());
                mConstraintSet.applyTo((ConstraintLayout) statusView);
                statusView.requestLayout();
            }
        }
        // These fields always point into the newest status view; the public setters act only on
        // it.
        iconView = ((ImageView) statusView.findViewById(R.id.iv_icon));
        messageView = ((TextView) statusView.findViewById(R.id.tv_message));
        subMessageView = ((TextView) statusView.findViewById(R.id.tv_sub_message));
        actionView = ((TextView) statusView.findViewById(R.id.tv_action_view));
        // Added last, so it is drawn above the content child and above any loading or float tip
        // view added earlier.
        addView(statusView);
        //重置状态视图中的控件
        resetStatusViews();
        //设置数据
        iconView.setImageDrawable(config.getIcon());
        bindMessages(messageView, subMessageView, config);
        // isLightMode2 holds the lightMode passed to the builder, which these overloads take from
        // this layout's lightMode field.
        if (config.isLightMode2()) {
            messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_half_widget));
            subMessageView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_half_widget));
        } else {
            messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.message_text_color));
            subMessageView.setTextColor(ContextCompat.getColor(getContext(), R.color.message_sub_text_color));
        }
        // Without action text, the button stays INVISIBLE from resetStatusViews and keeps its
        // space in the layout.
        if (config.hasActionText()) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(config.getActionText());
            if (config.isLightMode2()) {
                actionView.setBackgroundResource(R.drawable.selector_action_btn_white);
                actionView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_action_text_white));
            } else {
                actionView.setBackgroundResource(R.drawable.selector_action_btn);
                actionView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_action_text));
            }
        }
        // Binding happens even when the button is hidden, so a hidden button can still carry a
        // listener.
        bindActionClick(config);

        // 显示的时候，判定如果有延迟时间间隔
        showStatusOrDelay(config);
    }

    /*=========================自定义top提示样式部分==========================*/

    /**
     * 是否是白天模式，默认false
     *
     * @param isLightMode true:是白天模式，false:非白天模式，黑底背景
     */
    public void setLightMode(boolean isLightMode) {
        // Affects only later calls; icons and colors already shown are not updated, and the
        // loading spinner drawable is picked only when the loading view is first inflated.
        this.lightMode = isLightMode;
    }

    /**
     * 设置子提示信息区域(两侧空隙)，一般使用默认，特殊情况下使用
     *
     * @param px 两侧空隙值
     */
    public void setLeftRightMargin(int px) {
        // Acts on the current status view only. The argument is converted as dp: 16 on a
        // density-2.0 screen gives 32 px margins on both sides.
        if (subMessageView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) subMessageView.getLayoutParams();
            layoutParams.leftMargin = dpToPx(px);
            layoutParams.rightMargin = dpToPx(px);
            subMessageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 图片显示与否
     *
     * @param isVisible true：显示，false：不显示
     */
    public void setIconVisible(boolean isVisible) {
        // Applies only to the current status view; the next showStatusView inflates a visible icon
        // again.
        if (iconView != null) {
            iconView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @param gravity 具体的对齐方式
     * @functon:设置正文部分的对齐方式
     */
    public void setSubMessageGravity(int gravity) {
        // Applies only to the current status view and is reset by the next showStatusView.
        if (subMessageView != null) {
            subMessageView.setGravity(gravity);
        }
    }

    /**
     * 操作文字的背景
     *
     * @param bgType 背景资源Id
     */
    @SuppressLint("ResourceType")
    public void setActionTextBG(@DimenRes int bgType) {
        // actionView exists only after a status view has been shown, so call this afterwards. It
        // also forces the white text color selector whatever lightMode is.
        actionView.setBackgroundResource(bgType);
        actionView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_action_text_white));
    }


    /*=========================加载中部分==========================*/

    /**
     * 显示加载中界面
     */
    public void showLoadingView() {
        // Passes white mode false, but lightMode can still switch it on inside showLoadingView.
        showLoadingView(R.string.loading, false);
    }

    public void showLoadingView(boolean isLoadingViewWhiteMode) {
        showLoadingView(R.string.loading, isLoadingViewWhiteMode);
    }

    public void showLoadingView(@StringRes int loadingHintId) {
        showLoadingView(getContext().getString(loadingHintId), false);
    }

    public void showLoadingView(@StringRes int loadingHintId, boolean isLoadingViewWhiteMode) {
        showLoadingView(getContext().getString(loadingHintId), isLoadingViewWhiteMode);
    }

    public void showLoadingView(String loadingHint) {
        showLoadingView(loadingHint, false);
    }

    public void showLoadingView(String loadingHint, boolean isLoadingViewWhiteMode) {
        // lightMode can only turn white styling on; a true lightMode overrides a false argument.
        if (lightMode) {
            isLoadingViewWhiteMode = true;
        }
        // Inflated and added once. Later calls reuse it, so the spinner drawable chosen here stays
        // even if the mode changes, while the hint text and its color are updated on every call.
        if (mLoadingView == null) {
            mLoadingView = (LayoutInflater.from(getContext()).inflate(loadingViewLayoutId, this, false));
            loadingMessageView = mLoadingView
                    .findViewById(R.id.tv_message);
            final ProgressBar bar = ((ProgressBar) mLoadingView
                    .findViewById(R.id.pb_progress));
            bar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), isLoadingViewWhiteMode ? R.drawable.loading_animated_light : R.drawable.loading_animated_dark));
            addView(mLoadingView);

        }
        loadingMessageView.setText(loadingHint);
        loadingMessageView.setTextColor(ContextCompat.getColor(getContext(), isLoadingViewWhiteMode ? R.color.message_sub_text_color_light : R.color.message_sub_text_color));
        // Text is set before the view is revealed, so the previous hint is never shown again.
        showLoadingViewInner();
    }

    protected void showLoadingViewInner() {
        // A delayed status reveal still pending would otherwise replace this loading view once its
        // timer fires.
        cancelPendingStatus();
        // Content and status are made INVISIBLE rather than GONE, so they keep their size while
        // hidden.
        mLoadingView.setVisibility(View.VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(INVISIBLE);
        }

        if (statusView != null) {
            statusView.setVisibility(INVISIBLE);
        }

    }

    /**
     * 隐藏加载中界面
     */
    public void hideLoadingView() {
        // Only the loading view is hidden. After showLoadingView, content and status are still
        // INVISIBLE, so call showContentView or a status method to show something.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /*=========================弹窗提示部分==========================*/

    /**
     * 显示飘浮的提示
     *
     * @param message   point out message
     * @param autoClose 是否自动关闭
     */

    public void showFloatPoint(@StringRes int message, boolean autoClose) {
        // Resolves the id and passes the caller's autoClose flag through.
        showFloatPoint(getContext().getString(message), autoClose);
    }

    public void showFloatPoint(@StringRes int message) {
        // The resource-id overload defaults autoClose to false, while showFloatPoint(String)
        // defaults it to true.
        showFloatPoint(getStringById(message), false);
    }

    public void showFloatPoint(String message) {
        showFloatPoint(message, true);
    }


    public void showFloatPoint(String message, boolean autoClose) {
        // Other builder settings (colors, background, icons, close icon, durations) keep whatever
        // defaults FloatViewConfig's builder gives them.
        showFloatPoint(new FloatViewConfig.FloatViewBuild(
                getContext()).message(message)
                .autoClose(autoClose).build());
    }

    public void showFloatPoint(FloatViewConfig config) {
        showFloatView(config);
    }

    private void showFloatView(FloatViewConfig config) {
        // Cancelling a running auto-close set fires its onAnimationCancel, which hides the tip;
        // the tip is made visible again below before the new animation starts.
        if (floatTipAnimatorSet != null) {
            floatTipAnimatorSet.cancel();
            floatTipAnimatorSet = null;
        }
        // The tip and its height are created once; the height is the slide distance for every
        // later animation.
        if (floatTipView == null) {
            floatTipView = LayoutInflater.from(getContext()).inflate(floatTipViewLayoutId, this, false);
            addView(floatTipView);
            floatTipHeight = (int) getResources().getDimension(R.dimen.float_tip_height);
        }
        // Needed because a previous auto-close, cancel or click left the tip GONE.
        floatTipView.setVisibility(VISIBLE);
        TextView tipMessage = floatTipView.findViewById(R.id.tv_message);
        TextView close = floatTipView.findViewById(R.id.tv_close);
        // 设置标题
        tipMessage.setText(config.getMessage());
        // 设置标题，字体颜色颜色值
        tipMessage.setTextColor(config.getMsgTextColor());
        //设置弹窗背景
        floatTipView.setBackgroundDrawable(config.getFloatViewBg());
        //设置标题头部图标
        tipMessage.setCompoundDrawables(loadIconDrawable(config.getLeftMsgIcon()), null, loadIconDrawable(config.getRightMsgIcon()), null);

        // 整个提示浮层点击处理
        bindFloatViewClick(config, floatTipView);

        // 关闭按钮展示与点击处理
        bindCloseButton(config, close);

        // 动画
        floatTipView.clearAnimation();
        // Auto-close plays three animators in sequence: slide from -floatTipHeight to 0 over the
        // anim duration, hold for showTime, then slide back up, after which the listener hides the
        // view. For example, duration 300 and showTime 2000 keep the tip on screen for about 2600
        // ms.
        if (config.isAutoClose()) {
            //View在容器外部
            long duration = config.getFloatAnimDuration();
            long stay = config.getShowTime();
            ObjectAnimator outSetOA = ObjectAnimator.ofFloat(floatTipView, "translationY", new float[]{-floatTipHeight, 0}).setDuration(duration);
            // The 0-to-0 animator does not move the tip; it only fills the stay time in the
            // sequence.
            ObjectAnimator stayOA = ObjectAnimator.ofFloat(floatTipView, "translationY", new float[]{0, 0}).setDuration(stay);
            ObjectAnimator inSetOA = ObjectAnimator.ofFloat(floatTipView, "translationY", new float[]{0, -floatTipHeight}).setDuration(duration);
            AnimatorSet animatorSet = new AnimatorSet();
            // Hiding on both end and cancel leaves the tip GONE however the set stops.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    floatTipView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    floatTipView.setVisibility(View.GONE);
                }
            });
            animatorSet.playSequentially(outSetOA, stayOA, inSetOA);
            animatorSet.start();
            // Stored so the next showFloatView can cancel it before restarting.
            floatTipAnimatorSet = animatorSet;
        } else {
            //View在容器内部
            ObjectAnimator animator = ObjectAnimator.ofFloat(floatTipView, "translationY", new float[]{-floatTipHeight, 0});
            // Without auto-close, only the slide-in runs and it is not stored, so the tip stays
            // until the tip or its close button is clicked.
            animator.setDuration(config.getFloatAnimDuration());
            animator.start();
        }
    }

    //拓展关闭按钮处理
    private void bindCloseButton(FloatViewConfig config, TextView close) {
        // Allows a float tip layout without a tv_close view.
        if (close != null) {
            //处理关闭图标的显示
            close.setVisibility(config.isShowCloseIcon() ? VISIBLE : GONE);
            //处理关闭事件逻辑
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关闭浮动view
                    if (floatTipView != null) {
                        floatTipView.setVisibility(GONE);
                    }
                }
            });
        }
    }

    //拓展点击事件的回调处理
    private void bindFloatViewClick(final FloatViewConfig config, View floatView) {
        // Hides the tip before calling the configured listener, so that listener sees the tip
        // already GONE.
        floatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    // 先处理关闭工作
                    v.setVisibility(GONE);
                }
                // 处理原本的点击工作
                if (config.getFloatViewClickListener() != null) {
                    config.getFloatViewClickListener().onClick(v);
                }
            }
        });
    }

    /*==============================辅助函数部分==============================================*/

    //dp转px
    private int dpToPx(float px) {
        // Scales by display density and truncates: 10 at density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
    }

    private Drawable loadDrawable(@DrawableRes int drawableId) {
        // 0 stands for no icon and yields null, so setCompoundDrawables leaves that side empty.
        if (drawableId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(getContext(), drawableId);
    }

    //图标ICON适配
    private Drawable loadIconDrawable(@DrawableRes int drawableId) {
        Drawable drawable = loadDrawable(drawableId);
        if (drawable == null) {
            return null;
        }
        // setCompoundDrawables draws with the bounds already set on the drawable, so both sides
        // are set here to icon_drawable_size.
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.icon_drawable_size), (int) getResources().getDimension(R.dimen.icon_drawable_size));
        return drawable;
    }

    //根据StringId 获取String
    private String getStringById(@StringRes int stringId) {
        return getContext().getString(stringId);
    }

    //布局模式样式判断
    private boolean isLayoutTop(StatusViewConfig config) {
        // Only 1 selects the top layout; 0 and any other value use the standard layout.
        return config.getLayoutMode() == 1;
    }


    //初始化文字
    private void resetStatusViews() {
        // Everything starts INVISIBLE and empty, and bindMessages, the action block and
        // showStatusOrDelay reveal only what the config fills. The sub-message size is reset
        // because bindMessages may enlarge it to title size.
        statusView.setVisibility(INVISIBLE);
        messageView.setVisibility(INVISIBLE);
        subMessageView.setVisibility(INVISIBLE);
        actionView.setVisibility(INVISIBLE);
        messageView.setText("");
        subMessageView.setText("");
        actionView.setText("");
        subMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.msl_info_content_text_size));
    }

    /**
     * The delay applies only when the global switch is on and the button shows exactly the retry
     * text, so custom action labels show immediately. A loading, content or status call made
     * within the delay cancels the pending runnable.
     */
    private void showStatusOrDelay(final StatusViewConfig config) {
        // 如果开启了延迟展示，而且操作按钮可见，而且操作按钮文案为【点击重试】才延迟显示
        if (sIsOpenDelaySwitch && actionView.getVisibility() == View.VISIBLE && getStringById(R.string.click_retry).equals(actionView.getText().toString())) {
            // 执行延时
            actionView.postDelayed(
                    pendingStatusRunnable = new Runnable() {
                        // Kept in pendingStatusRunnable so cancelPendingStatus can remove it.
                        // Until it runs, the status view stays INVISIBLE and the previous content
                        // or loading view stays as it was.
                        @Override
                        public void run() {
                            // 显示状态视图，没有动画
                            showStatusOnly();
                        }
                    },
                    sRetryDelayTime);
        } else {
            // 显示状态视图，没有动画
            showStatusOnly();
        }
    }

    // 取消尚未执行的延迟显示
    private void cancelPendingStatus() {
        // Before any status view exists, actionView is null and nothing can be queued; the
        // reference is cleared either way.
        if (pendingStatusRunnable != null && actionView != null) {
            actionView.removeCallbacks(pendingStatusRunnable);
        }
        pendingStatusRunnable = null;
    }

    // 仅仅显示状态视图
    private void showStatusOnly() {
        // Content and loading become INVISIBLE; a float tip is left as it is.
        statusView.setVisibility(VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(INVISIBLE);
        }

        if (mLoadingView != null) {
            mLoadingView.setVisibility(INVISIBLE);
        }
    }

    private void bindActionClick(StatusViewConfig config) {
        // The config's listener wins and retryListener is the fallback; with neither set, the
        // freshly inflated button has no listener.
        if (config.getActionListener() != null) {
            actionView.setOnClickListener(config.getActionListener());
        } else if (retryListener != null) {
            actionView.setOnClickListener(retryListener);
        }
    }

    private void bindMessages(TextView messageView, TextView subMessageView, StatusViewConfig config) {
        // With both texts, each goes to its own view. With only a message, the title view is GONE
        // and the message goes into the sub-message view at title size. With no message, both stay
        // INVISIBLE from resetStatusViews, even if a sub-message was given.
        if (config.hasMessage() && config.hasSubMessage()) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(config.getMessage());
            subMessageView.setVisibility(View.VISIBLE);
            subMessageView.setText(config.getSubMessage());
        }

        if (config.hasMessage() && !config.hasSubMessage()) {
            messageView.setVisibility(View.GONE);
            messageView.setText("");
            subMessageView.setVisibility(View.VISIBLE);
            subMessageView.setText(config.getMessage());
            subMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.msl_info_title_text_size));
        }
    }

    /*===========================外部数据获取及判断部分==========================================*/


    /**
     * 获得正文视图
     *
     * @return
     */
    public View getContentView() {
        // null when the layout had no XML child, since onFinishInflate is the only place it is
        // set.
        return contentView;
    }

    /**
     * 设置子标题，支持可点击的链接
     */
    public void setSubMessageSpan(CharSequence spannableString) {
        // Targets the current status view's sub-message, which is null before the first status
        // view; LinkMovementMethod lets ClickableSpans in the text respond to taps.
        subMessageView.setText(spannableString);
        subMessageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 获得状态视图
     *
     * @return
     */
    public View getStatusView() {
        return statusView;
    }

    /**
     * 获得浮层提示视图
     *
     * @return
     */
    public View getFloatTipView() {
        // null until the first float tip is shown.
        return floatTipView;
    }

    /**
     * 获得加载中视图
     *
     * @return
     */
    public View getLoadingView() {
        // null until the first showLoadingView call.
        return mLoadingView;
    }

    /**
     * 隐藏状态界面， 同时显示内容界面
     */
    public void hideStatusView() {
        showContentView();
    }

    public void showContentView() {
        // Cancels a pending delayed status so it cannot cover the content after this call.
        cancelPendingStatus();
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
        }

        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 内容显示
     *
     * @return
     */
    public boolean isShowContent() {
        // Returns false when there is no content child.
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    /**
     * 加载中显示
     *
     * @return
     */
    public boolean isShowLoading() {
        return mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * 浮层显示
     *
     * @return
     */
    public boolean isFloatViewShown() {
        if (floatTipView == null) {
            return false;
        }
        return floatTipView.getVisibility() == VISIBLE;
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the XML children are added and before this class adds any view of its own, so
        // the count reflects only declared children.
        super.onFinishInflate();
        // 只能包含一个子视图
        int childNum = getChildCount();
        if (childNum > 1) {
            throw new IllegalStateException("this layout can not contains more than one child");
        } else if (childNum == 1) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // h is the new height in pixels, recorded on every size change.
        this.height = h;
        if (MJMultipleStatusLayout.isDebug) {
            String log = ("onSizeChanged: " + this.height);
        }
    }


}
