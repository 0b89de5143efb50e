/*
 * Draws an app title bar as a custom ViewGroup. From top to bottom it has a status-bar mask strip,
 * a left area (back icon, optional text, close icon), a centered title and subtitle or a custom
 * view, a right area of action views, and a thin bottom divider. Construction reads styled
 * attributes into fields, then builds and adds the child views from those fields, and the public
 * setters afterwards change those children directly. onMeasure gives the bar its own height plus
 * the status bar height. onLayout puts the side areas at the screen edges and stretches the center
 * across the full screen width, padded so its text clears the sides. Each action view carries its
 * Action as a tag, which is how removeAction and getViewByAction find it again.
 */
package com.dradenix.titlebar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MJTitleBar extends ViewGroup implements View.OnClickListener {
    /**
     * The default colors share one RGB value; the subtitle default below uses alpha 0x7F, about
     * half opacity, so it reads lighter than the title.
     */
    private static final int defaultStatusBarColor = Color.argb(0xFF, 0x32, 0x32, 0x32);
    private static final int defaultTitleColor = Color.argb(0xFF, 0x32, 0x32, 0x32);
    private static final int defaultActionColor = Color.argb(0xFF, 0x32, 0x32, 0x32);
    private static final int defaultSubTitleColor = Color.argb(0x7F, 0x32, 0x32, 0x32);
    /**
     * Fallback for leftText when the left-text attribute is absent or empty.
     */
    @StringRes
    private static final int emptyActionText = R.string.action_empty;
    @DrawableRes
    private static final int defaultBackIcon = R.drawable.icon_title_black_back;
    // statusbarHeight
    private int statusBarHeight = 0;
    /**
     * Height in pixels of the bar itself, excluding the status bar: 48dp from initDimensions, also
     * used as the cell height of every action and left-area child.
     */
    private int titleBarHeight;

    // screenWidth
    private int screenWidth;

    /**
     * Left offset of the left area in onLayout; initDimensions sets it to 0.
     */
    private int horizontalPadding;
    /**
     * Gap between the right area and the right screen edge: 15dp when the mjWithMarginRight
     * attribute is true, else 0.
     */
    private int rightLayoutMargin;
    // 主要的View
    private LinearLayout centerLayout, leftLayout, rightLayout;
    private TextView leftTextView;
    private TextView titleView;
    /**
     * While set, this view fills the center area in place of titleView; see setCustomTitleView.
     */
    private View customTitleView;

    private ImageView backView;
    private ImageView closeView;
    private TextView subTitleView;
    // title的常见属性
    private String leftText, titleText;
    private String subTitleText;
    private float titleTextSize, subTitleTextSize;
    private int titleTextColor;
    private int subTitleTextColor;
    /**
     * Kept so createChildViews can detect a fully transparent ColorDrawable and then clear the
     * status mask color and hide the divider.
     */
    private Drawable background;
    private View bottomLine;
    /**
     * Strip statusBarHeight pixels tall at the very top, painted with statusBarColor, lying under
     * the system status bar.
     */
    private View statusBarMaskView;
    
    private int leftTextColor;
    
    private float leftTextSize;
    private float actionTextSize;
    private int statusBarColor;
    @ColorInt
    private int actionTextColor;
    // 获取statusbar的高度，并且根据statusbar来改变
    private boolean matchStatusBar;
    private boolean marquee;
    private boolean withMarginRight;
    /**
     * Picks onLayout's center padding: true pads both sides by the wider side area so the title
     * stays centered on screen; false pads each side by its own area.
     */
    private boolean symmetricCenterPadding = true;
    @DrawableRes
    private int backIconRes;
    private boolean useCloseImage;
    private OnClickBack backClickCallback;
    private OnClickListener closeClickListener;
    /**
     * Set only by setLeftText and called from onClick when leftTextView is tapped.
     */
    OnClickListener leftTextClickListener;

    private boolean useBottomLine;// 是否使用底部线条

    /**
     * Every view made by addAction, in order of addition; removals from rightLayout leave this
     * list as it is, so its indices can differ from child indices.
     */
    private List<View> actionViews = new ArrayList<>();

    public interface Action {
        void performAction(View view);
    }

    /**
     * Text of the view built by setRightText; empty until that method is called.
     */
    String rightText = "";
    TextView rightTextView;

    public interface rightTextClickListener {
        void rightTextClick();
    }

    /**
     * Text action, rendered as a TextView whose width addAction fits to the text.
     */
    public static abstract class ActionText implements Action {
        private String text;

        public ActionText(String text) {
            this.text = text;
        }

        /**
         * Looks up the resource text through Utils once, at construction, and stores the resulting
         * string.
         */
        public ActionText(@StringRes int text) {
            this.text = Utils.getString(text);
        }

        public String getText() {
            return this.text;
        }

        /**
         * Changes only the stored text; a view already built by addAction keeps the text it was
         * given, which setActionText can change.
         */
        public void replaceText(String text) {
            this.text = text;
        }

        public void replaceText(@StringRes int text) {
            this.text = Utils.getString(text);
        }
    }

    /**
     * Wraps a caller-built view; width is used as its layout width in pixels inside the right
     * area.
     */
    public static abstract class ActionView implements Action {
        private View view;
        private int width;

        public ActionView(View view, int width) {
            this.view = view;
            this.width = width;
        }

        public View getView() {
            return view;
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * Icon action, rendered as a centered ImageView in a square cell of titleBarHeight.
     */
    public static abstract class ActionIcon implements Action {
        private int drawableRes;

        public ActionIcon(@DrawableRes int drawableRes) {
            this.drawableRes = drawableRes;
        }

        public int getDrawable() {
            return drawableRes;
        }
    }

    public interface OnClickBack {
        void onClick(View view);
    }

    /**
     * Ordered list handed to addActions, which appends each action in turn.
     */
    public static class ActionList extends LinkedList<Action> {
    }

    public MJTitleBar(Context context) {
        this(context, null);
    }

    public MJTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so initView has built the whole child hierarchy before the view
     * is used.
     */
    public MJTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Returns the default unchanged when the read dimension equals it, which is what
     * TypedArray.getDimension yields for a missing attribute; otherwise converts the pixel
     * dimension to sp through DeviceTool.px2sp, because the result goes to setTextSize, which
     * takes sp. E.g. with no title size attribute getDimension returns 16, and 16 is kept.
     */
    private float resolveTextSize(float definedSize, int defaultSize) {
        return definedSize == defaultSize ? defaultSize : DeviceTool.px2sp(definedSize);
    }

    /**
     * Builds the view for the action, records it in actionViews and inserts it into rightLayout at
     * index, which must lie between 0 and the current child count. Every action cell is
     * titleBarHeight tall; its width depends on the action kind below.
     */
    public View addAction(final Action action, int index) {
        View actionView = createActionView(action);
        if (actionView == null) {
            return null;
        }
        actionViews.add(actionView);

        LinearLayout.LayoutParams layoutParams;
        if (action instanceof ActionText) {
            TextView actionTextView = (TextView) actionView;
            // Measures the text in pixels with the view's paint, which createActionView has
            // already set to actionTextSize, then adds 30dp of slack. E.g. 90px of text at density
            // 2 gives 90 + 60 = 150px.
            float textSize = actionTextView.getPaint().measureText(((ActionText) action).getText());
            int width = (int) (textSize + dip2px(30));
            // 保证actionText的width可以容纳的下
            layoutParams = new LinearLayout.LayoutParams(width, titleBarHeight);
        } else if (action instanceof ActionView) {
            layoutParams = new LinearLayout.LayoutParams(((ActionView) action).getWidth(), titleBarHeight);
        } else {
            // ActionIcon gets a square cell, titleBarHeight on each side.
            layoutParams = new LinearLayout.LayoutParams(titleBarHeight, titleBarHeight);
        }
        layoutParams.gravity = Gravity.CENTER;
        rightLayout.addView(actionView, index, layoutParams);
        return actionView;
    }

    /**
     * 将actionRes作为一个实现了Action的对象添加到actionbar上
     * 
     * @param action actionRes可以添加ActionIcon/ActionText/ActionView
     * @return 当添加失败的时候，返回null，否则返回为一个右边的View
     */
    public View addAction(final Action action) {
        // Appends after the current last child of the right area.
        return addAction(action, rightLayout.getChildCount());
    }

    public void addActions(ActionList actions) {
        int size = actions.size();
        for (int i = 0; i < size; i++) {
            addAction(actions.get(i));
        }
    }

    /**
     * Re-adds the mask after removeStatusBarMaskView; the mask must not already have a parent, or
     * addView throws.
     */
    public void addStatusBarMaskView() {
        LayoutParams maskLP = new LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight);
        addView(statusBarMaskView, maskLP);
    }

    public void enableAction(boolean enable) {
        int count = rightLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = rightLayout.getChildAt(i);
            view.setEnabled(enable);
        }
    }

    /**
     * getChildAt returns null for an out-of-range index, so such a call does nothing.
     */
    public void enableAction(int index, boolean enable) {
        View actionView = rightLayout.getChildAt(index);
        if (actionView != null) {
            actionView.setEnabled(enable);
        }
    }

    /**
     * 记住这个index只是添加进来的index，并不一定是options中的index，因为有些action是不显示对象的
     *
     * @param index 下标
     *
     * @return null if error
     */
    public View getAction(int index) {
        // Checks against the children now in rightLayout, not against the number of additions; a
        // negative index reaches getChildAt, which returns null.
        if (index >= getActionCount()) {
            return null;
        }
        return rightLayout.getChildAt(index);
    }

    public int getActionCount() {
        return rightLayout.getChildCount();
    }

    /**
     * Indexes actionViews, the addition-order list, so after removals this can return a view that
     * has since left the bar.
     */
    public View getCurrentActionView(int index) {
        if (actionViews.size() > index) {
            return actionViews.get(index);
        }
        return null;
    }

    public String getRightText() {
        return rightText;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getViewByAction(Action action) {
        // findViewWithTag compares with equals against every view in this bar's hierarchy, so it
        // finds the view that createActionView tagged with this action.
        return findViewWithTag(action);
    }

    /**
     * GONE releases the action's width in the right area, whereas hideActionAt keeps the space.
     */
    public void goneActionAt(int index) {
        View actionView = rightLayout.getChildAt(index);
        actionView.setVisibility(View.GONE);
    }

    public void goneBackView() {
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
    }

    public void hideActionAt(int index) {
        View actionView = rightLayout.getChildAt(index);
        if (actionView != null) {
            actionView.setVisibility(View.INVISIBLE);
        }
    }

    public void hideBackView() {
        if (backView != null) {
            backView.setVisibility(View.INVISIBLE);
        }
    }

    public void hideBottomLine() {
        if (bottomLine != null) {
            bottomLine.setVisibility(View.GONE);
        }
    }

    public void hideCloseView() {
        closeView.setVisibility(View.GONE);
    }

    /**
     * 隐藏actionbar 左边的TextView
     */
    public void hideLeftTextView() {
        if (leftTextView != null) {
            leftTextView.setVisibility(GONE);
        }
    }

    /**
     * INVISIBLE keeps the right area's measured width, so the center padding computed in onLayout
     * stays the same.
     */
    public void hideRightLayout() {
        if (rightLayout != null) {
            rightLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Order matters: initDimensions sets titleBarHeight and screenWidth, readAttributes fills the
     * style fields including withMarginRight, and only then can createChildViews build children
     * that read all of them.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        initDimensions();
        readAttributes(attrs, defStyleAttr);

        rightLayoutMargin = dip2px(withMarginRight ? 15 : 0);
        createChildViews(context);
    }

    public boolean isMarquee() {
        return marquee;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On API 23 and later the status bar height is re-read from the window insets, which exist
        // only once the view is attached, and a layout is requested so measure and layout use the
        // new height.
        if (matchStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarHeight = DeviceTool.getMaxStatusHeight(getRootWindowInsets());
            requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (backView != v && leftLayout != v) {
            if (closeView == v) {
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                }
            } else {
                if (leftTextView == v && leftTextClickListener != null) {
                    leftTextClickListener.onClick(v);
                }
            }
        } else {
            if (backClickCallback != null) {
                backClickCallback.onClick(v);
            } else if (getContext() instanceof FragmentActivity) {

                FragmentActivity activity = (FragmentActivity) getContext();
                // onBackPressed can throw IllegalStateException, for example after the activity's
                // state is saved; finishing the activity is the fallback.
                try {
                    activity.onBackPressed();
                } catch (IllegalStateException e) {
                    activity.finish();
                    MJLogger.i("MJTitleBar", "activity 状态异常啦 ");
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横屏或者竖屏的时候，获取宽度会发生变化
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every area starts at statusBarHeight so it sits below the mask strip. The right area is
        // placed from screenWidth rather than this view's width, rightLayoutMargin plus its
        // measured width in from the right edge.
        leftLayout.layout(horizontalPadding, statusBarHeight, horizontalPadding + leftLayout.getMeasuredWidth(), statusBarHeight + leftLayout.getMeasuredHeight());
        rightLayout.layout(screenWidth - rightLayout.getMeasuredWidth() - rightLayoutMargin, statusBarHeight, screenWidth, statusBarHeight + rightLayout.getMeasuredHeight());
        // The center spans the full screen width and overlaps both side areas; the padding set
        // below keeps its content clear of them.
        centerLayout.layout(0, statusBarHeight, screenWidth, getMeasuredHeight());
        bottomLine.layout(0, getMeasuredHeight() - bottomLine.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
        statusBarMaskView.layout(0, 0, getMeasuredWidth(), statusBarHeight);
        // E.g. a left area 144px wide and a right area 300px wide: symmetric padding is 300px on
        // both sides, keeping the title centered on screen, while the other branch pads 144px and
        // 300px.
        if (symmetricCenterPadding) {
            // 中间View获取左右View的最大padding作为Padding
            int paddingWidth = Math.max(leftLayout.getMeasuredWidth(), rightLayout.getMeasuredWidth());
            centerLayout.setPadding(paddingWidth, 0, paddingWidth, 0);
        } else {
            centerLayout.setPadding(leftLayout.getMeasuredWidth(), 0, rightLayout.getMeasuredWidth(), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int maxHeight;
        // Unless the parent fixes the height, children are measured at exactly titleBarHeight; the
        // bar's own height always adds statusBarHeight. E.g. 48dp at density 3 is 144px, and a
        // 72px status bar makes it 216px.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            maxHeight = titleBarHeight + statusBarHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(titleBarHeight, MeasureSpec.EXACTLY);
        } else {
            maxHeight = MeasureSpec.getSize(heightMeasureSpec) + statusBarHeight;
        }

        // measure左右View
        measureChild(leftLayout, widthMeasureSpec, heightMeasureSpec);
        measureChild(rightLayout, widthMeasureSpec, heightMeasureSpec);
        // 然后measure中间的部分
        centerLayout.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        // measure分割线
        measureChild(bottomLine, widthMeasureSpec, heightMeasureSpec);
        // measure状态栏
        measureChild(statusBarMaskView, widthMeasureSpec, heightMeasureSpec);
        // The width is the spec size, so under WRAP_CONTENT the bar takes the parent's available
        // width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), maxHeight);
    }

    /**
     * Matches views by comparing, with equals, the tag that createActionView stored against the
     * given action.
     */
    public void removeAction(Action action) {
        int count = rightLayout.getChildCount();
        View view;
        for (int i = 0; i < count; i++) {
            view = rightLayout.getChildAt(i);
            if (view != null) {
                Object tag = view.getTag();
                if (tag instanceof Action && tag.equals(action)) {
                    rightLayout.removeView(view);
                }
            }
        }
    }

    /**
     * The index is the current child position in the right area, as with getAction.
     */
    public void removeActionAt(int index) {
        rightLayout.removeViewAt(index);
    }

    public void removeAllActions() {
        rightLayout.removeAllViews();
    }

    /**
     * Pair with addStatusBarMaskView to put the mask back.
     */
    public void removeStatusBarMaskView() {
        removeView(statusBarMaskView);
    }

    /**
     * 移除TitleBar的左图标资源,去除图标后文字会紧负临边缘,当有分享图标时会和图标重合,有时需要padding值
     */
    public void removeTitleLeftIcon() {
        titleView.setCompoundDrawables(null, null, null, null);
        titleView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.zero));
    }

    public void setActionIcon(@DrawableRes int resid, int index) {
        setActionIcon(Utils.getDrawable(resid), index);
    }

    /**
     * 将index对应的图标设为icon
     *
     * @param index     这个index表示view的index，不是options的index
     */
    public void setActionIcon(Drawable icon, int index) {
        View child = rightLayout.getChildAt(index);
        if (child instanceof ImageView) {
            ((ImageView) child).setImageDrawable(icon);
        } else {
            throw new IllegalStateException("this action is not a ActionIcon,please make sure your action is ActionIcon");
        }
    }

    /**
     * Does nothing unless the child at index is a TextView.
     */
    public void setActionText(@StringRes int resid, int index) {
        View child = rightLayout.getChildAt(index);
        if (child instanceof TextView) {
            ((TextView) child).setText(resid);
        }
    }

    /**
     * Only text actions and right text created afterwards use this color; existing views keep
     * theirs.
     */
    public void setActionTextColor(@ColorInt int textColor) {
        actionTextColor = textColor;
    }

    /**
     * The resource is wrapped in MJStateDrawable, as for every back, close and action icon in this
     * class.
     */
    public void setBackIconResource(@DrawableRes int resource) {
        backIconRes = resource;
        backView.setImageDrawable(new MJStateDrawable(backIconRes));
    }

    /**
     * 设置返回键的显示
     *
     * @param visible VISIBLE, INVISIBLE or GONE
     */
    public void setBackIconVisible(int visible) {
        backView.setVisibility(visible);
    }

    /**
     * 设置Title的背景色
     *
     * @param bg the new background drawable
     */
    @Override
    public void setBackground(Drawable bg) {
        // setBackground needs API 16; older versions take the deprecated setBackgroundDrawable.
        // The drawable is stored in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(bg);
        } else {
            super.setBackgroundDrawable(bg);
        }
        this.background = bg;
    }

    public void setCenterClickListener(OnClickListener onClickListener) {
        centerLayout.setOnClickListener(onClickListener);
    }

    public void setCenterLayoutBackground(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            centerLayout.setBackground(drawable);
        } else {
            centerLayout.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 替换掉ActionBar中的内容View
     *
     * @param titleView 替换后的View
     */
    public void setCustomTitleView(View titleView) {
        setCustomTitleView(titleView, true);
    }

    /**
     * A null customView restores the built-in title; otherwise any earlier custom view is removed
     * before the new one fills the center area and the title is hidden. The subtitle's visibility
     * is not touched. The padding flag takes effect at the next onLayout.
     */
    public void setCustomTitleView(View customView, boolean symmetricCenterPadding) {
        if (customView == null) {
            titleView.setVisibility(View.VISIBLE);
            if (this.customTitleView != null) {
                centerLayout.removeView(this.customTitleView);
            }
        } else {
            if (this.customTitleView != null) {
                centerLayout.removeView(this.customTitleView);
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.customTitleView = customView;
            centerLayout.addView(customView, layoutParams);
            titleView.setVisibility(View.GONE);
        }
        this.symmetricCenterPadding = symmetricCenterPadding;

    }

    /**
     * 设置默认系统浏览器样式
     *
     * @param rightIcon  右侧图标
     * @param actionSize 右侧图标所在的下标
     */
    public void setDefaultBrowserBar(@DrawableRes int rightIcon, int actionSize) {
        // Resets the bar to a white background with divider, dark title and black back arrow;
        // actionSize is a child index in the right area, and that icon is replaced only if a child
        // exists there and is an ImageView.
        setBackgroundColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
        showBottomLine();
        setTitleColor(Color.argb(0xFF, 0x32, 0x32, 0x32));
        setTitleVisibility(VISIBLE);
        backIconRes = R.drawable.icon_title_black_back;
        backView.setImageDrawable(new MJStateDrawable(backIconRes));
        View rightView = rightLayout.getChildAt(actionSize);
        if (rightView != null && rightView instanceof ImageView) ((ImageView) rightView).setImageDrawable(new
                MJStateDrawable(rightIcon));

    }

    public void setDivider(Drawable divider) {
        bottomLine.setBackgroundDrawable(divider);
    }

    public void setDividerColor(int color) {
        bottomLine.setBackgroundColor(color);
    }

    /**
     * Changes only the layout params; the new height appears at the next measure, which this
     * method does not request.
     */
    public void setDividerHeight(int height) {
        bottomLine.getLayoutParams().height = height;
    }

    public void setHeight(int height) {
        // titleBarHeight feeds later onMeasure calls and later-added actions; children already
        // built keep the heights in their layout params.
        titleBarHeight = height;
        setMeasuredDimension(getMeasuredWidth(), titleBarHeight);
    }

    public void setLeftText(CharSequence leftText, OnClickListener listener) {
        // Switches the left area from back icon to text: the back view is hidden, and taps on the
        // text pass through onClick to the listener. Text size and color come from the attributes
        // read at construction.
        this.leftTextClickListener = listener;
        backView.setVisibility(View.GONE);
        leftTextView.setVisibility(View.VISIBLE);
        leftTextView.setText(leftText);
        leftTextView.setOnClickListener(this);
        leftTextView.setGravity(Gravity.CENTER);
        leftTextView.setTextSize(leftTextSize);
        leftTextView.setTextColor(MJStateColor.statusColor(leftTextColor));

    }

    /**
     * 滚动标题
     */
    public void setMarquee(boolean marquee) {
        // Turning marquee on also caps the title at half the screen width; see setupTitleMarquee.
        this.marquee = marquee;
        setupTitleMarquee();
    }

    public void setMatchStatusBar(boolean statusBar) {
        // Sets the height that the next measure and layout use, without requesting them. On API 23
        // and later onAttachedToWindow can replace it with the value from window insets.
        this.matchStatusBar = statusBar;
        if (statusBar && DeviceTool.isSDKHigh4_4()) {
            statusBarHeight = DeviceTool.getStatusBarHeight();
        } else {
            statusBarHeight = 0;
        }
    }

    public void setOnClickBackListener(OnClickBack callback) {
        this.backClickCallback = callback;
    }

    public void setOnTitleClickListener(OnClickListener onTitleClickListener) {
        titleView.setOnClickListener(onTitleClickListener);
    }

    public void setRightBrowserIcon(@DrawableRes int rightIcon, int actionSize) {
        // Same child lookup as setDefaultBrowserBar, but sets the drawable from Utils instead of
        // the MJStateDrawable wrapper.
        View rightView = rightLayout.getChildAt(actionSize);
        if (rightView != null && rightView instanceof ImageView) ((ImageView) rightView).setImageDrawable(Utils
                .getDrawable(rightIcon));

    }
    
    public void setRightText(String rightText, final rightTextClickListener clickListener) {

        // The first call empties the right area of all actions and adds one text view sized to the
        // text plus 30dp; later calls only change the text, so the width from the first call
        // stays. The click callback is replaced on every call and must not be null when the text
        // is tapped.
        this.rightText = rightText;
        if (rightTextView == null) {
            rightTextView = new TextView(getContext());
            rightTextView.setGravity(Gravity.CENTER);
            rightTextView.setText(rightText);
            rightTextView.setTextSize(actionTextSize);
            rightTextView.setTextColor(MJStateColor.statusColor(actionTextColor));
            float textSize = rightTextView.getPaint().measureText(rightText);
            int width = (int) (textSize + dip2px(30));
            // 保证actionText的width可以容纳的下
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, titleBarHeight);
            lp.gravity = Gravity.CENTER;
            rightLayout.removeAllViews();
            rightLayout.addView(rightTextView, lp);
        } else {
            rightTextView.setText(rightText);
        }
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.rightTextClick();
            }
        });
    }

    public void setStatusBarMaskBgColor(@ColorInt int color) {
        statusBarMaskView.setBackgroundColor(color);
    }

    public void setStatusBarMaskDefaultBgColor() {
        statusBarMaskView.setBackgroundColor(defaultStatusBarColor);
    }

    public void setSubTitleColor(@ColorInt int color) {
        subTitleView.setTextColor(color);
    }

    public void setSubTitleSize(float size) {
        subTitleView.setTextSize(size);
    }

    public void setSubTitleText(CharSequence title) {
        // setTitleText hides the subtitle again, so set the title before the subtitle.
        subTitleView.setText(title);
        subTitleView.setVisibility(VISIBLE);
    }

    public void setTitleBackground(int res) {
        titleView.setBackgroundResource(res);
    }

    /**
     * 设置标题的颜色
     *
     * @param color the color of title
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleDrawables(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        // The arguments are drawable resource ids, and 0 means no drawable on that side.
        titleView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._4dp));
        titleView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setTitleEllipsize(TruncateAt where) {
        titleView.setEllipsize(where);
    }

    public void setTitleMaxEms(int maxEms) {
        titleView.setMaxEms(maxEms);
    }

    public void setTitleRightIcon(@DrawableRes int resid) {
        setTitleDrawables(0, 0, resid, 0);
    }

    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    public void setTitleText(CharSequence titleText) {
        titleView.setText(titleText);
        // Hides the subtitle as a side effect.
        subTitleView.setVisibility(GONE);
    }

    public void setTitleText(int resid) {
        setTitleText(getResources().getString(resid));
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void showActionAt(int index) {
        View actionView = rightLayout.getChildAt(index);
        if (actionView != null) {
            actionView.setVisibility(View.VISIBLE);
        }
    }

    public void showBackView() {
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
        }
    }

    public void showBottomLine() {
        if (bottomLine != null) {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    public void showCloseView(@DrawableRes final int backIconRes, OnClickListener onClickListener) {
        // Shows the close icon and stores the listener; the icon image is set only when a listener
        // is given, and taps then pass through onClick to it.
        this.closeClickListener = onClickListener;
        closeView.setVisibility(VISIBLE);
        this.closeIconRes = backIconRes;
        if (onClickListener != null) {
            closeView.setOnClickListener(this);
            closeView.setImageDrawable(new MJStateDrawable(closeIconRes));
            this.closeIconRes = backIconRes;
        }
    }

    public void showLeftTextView() {
        if (leftTextView != null) {
            leftTextView.setVisibility(View.VISIBLE);
        }
    }

    public void showRightLayout() {
        if (rightLayout != null) {
            rightLayout.setVisibility(View.VISIBLE);
        }
    }

    public void useCloseReturnIcon() {
        // Only the image changes; a tap still runs the back handling in onClick.
        backIconRes = R.drawable.icon_close_title;
        backView.setImageDrawable(new MJStateDrawable(backIconRes));
    }

    // 使用返回键和文字作为返回
    public void useLeftIconAndText() {
        // Replaces the back, left-text and close views with one text view that has the back arrow
        // as its left drawable. The whole left area then becomes the tap target, and onClick
        // treats it as a back press.
        leftLayout.removeAllViews();
        TextView tvBack = new TextView(getContext());
        tvBack.setText(R.string.back);
        tvBack.setTextColor(0xff323232);
        tvBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        Drawable drawable = Utils.getDrawable(R.drawable.icon_title_black_back);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvBack.setCompoundDrawables(drawable, null, null, null);
        tvBack.setCompoundDrawablePadding(0);
        leftLayout.addView(tvBack);
        leftLayout.setPadding(DeviceTool.dp2px(15), 0, 0, 0);
        leftLayout.setOnClickListener(this);
    }

    /**
     * Maps each Action subtype to a view: ActionIcon to an ImageView, ActionText to a TextView
     * with the current action text size and color, and ActionView to the caller's own view. Any
     * other Action throws. Each resulting view forwards taps to performAction.
     */
    private View createActionView(final Action action) {
        View view;
        if (action instanceof ActionIcon) {
            ActionIcon actionIcon = (ActionIcon) action;
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(new MJStateDrawable(actionIcon.getDrawable()));
            icon.setScaleType(ScaleType.CENTER);
            view = icon;
        } else if (action instanceof ActionText) {
            ActionText actionText = (ActionText) action;
            TextView actionTextView = new TextView(getContext());
            actionTextView.setGravity(Gravity.CENTER);
            actionTextView.setText(actionText.getText());
            actionTextView.setTextSize(actionTextSize);
            actionTextView.setTextColor(MJStateColor.statusColor(actionTextColor));
            view = actionTextView;
        } else if (action instanceof ActionView) {
            view = ((ActionView) action).getView();
        } else {
            throw new IllegalStateException("add action must be one of the ActionIcon|ActionText|ActionView. Need to " + "be the implementation of Action");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // removeAction and getViewByAction match on this tag.
        view.setTag(action);
        return view;
    }

    private void setupTitleMarquee() {
        // A marquee scrolls only while the view is selected, hence setSelected; a repeat limit of
        // -1 repeats without end. The width cap is half the screen, e.g. 540px on a 1080px-wide
        // screen.
        if (marquee) {
            titleView.setEllipsize(TruncateAt.MARQUEE);
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setSelected(true);

            // 设置一个默认的大小
            titleView.setMaxWidth((int) (DeviceTool.getScreenWidth() * 0.5f));
        } else {
            titleView.setEllipsize(TruncateAt.END);
        }
    }

    private void initDimensions() {
        // Pixel values use the system density through dip2px; onConfigurationChanged refreshes
        // screenWidth on rotation.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        int paddingWidth = dip2px(8);
        horizontalPadding = dip2px(0);
        titleBarHeight = dip2px(48);
    }

    @DrawableRes
    int closeIconRes;

    /**
     * 初始化ChildView
     *
     * @param context context
     */
    private void createChildViews(Context context) {
        backView = new ImageView(context);
        leftTextView = new TextView(context);
        leftTextView.setVisibility(View.GONE);
        closeView = new ImageView(context);

        centerLayout = new LinearLayout(context);

        leftLayout = new LinearLayout(context);
        rightLayout = new LinearLayout(context);
        rightLayout.setFocusable(true);
        rightLayout.setFocusableInTouchMode(true);
        rightLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        bottomLine = new View(context);
        statusBarMaskView = new View(context);

        LayoutParams leftRightLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        LayoutParams backLP = new LayoutParams(LayoutParams.WRAP_CONTENT, titleBarHeight);
        titleView = new TextView(context);
        subTitleView = new TextView(context);

        centerLayout.addView(titleView);
        centerLayout.addView(subTitleView);

        centerLayout.setGravity(Gravity.CENTER);
        centerLayout.setOrientation(LinearLayout.VERTICAL);


        titleView.setTextSize(titleTextSize);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        setupTitleMarquee();
        titleView.setTextColor(titleTextColor);
        titleView.setText(titleText);

        subTitleView.setTextSize(subTitleTextSize);
        subTitleView.setSingleLine();
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setEllipsize(TruncateAt.END);
        subTitleView.setTextColor(subTitleTextColor);
        subTitleView.setVisibility(GONE);
        if (!TextUtils.isEmpty(subTitleText)) {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(subTitleText);
        }

        bottomLine.setBackgroundColor(0xFF000000);
        bottomLine.setAlpha(0.1f);
        if (!useBottomLine) {
            hideBottomLine();
        }

        // Same rule as setMatchStatusBar; it gives the mask its starting height before the mask is
        // added.
        if (matchStatusBar && DeviceTool.isSDKHigh4_4()) {
            statusBarHeight = DeviceTool.getStatusBarHeight();
        }

        // A fully transparent color background also clears the status mask color and hides the
        // divider, so nothing is drawn over what lies behind the bar.
        if (background != null && background instanceof ColorDrawable) {
            ColorDrawable drawable = (ColorDrawable) background;
            if (drawable.getColor() == 0) {
                statusBarColor = 0;
                hideBottomLine();
            }
        }

        statusBarMaskView.setBackgroundColor(statusBarColor);
        LayoutParams statusMaskLp = new LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight);
        // Add order sets drawing order: the full-width center is drawn first, underneath, and the
        // left and right areas, added last, are drawn on top and get touches before it.
        addView(centerLayout);
        addView(statusBarMaskView, statusMaskLp);
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(rightLayout, leftRightLP);
        addView(leftLayout, backLP);

        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        backView.setImageDrawable(new MJStateDrawable(backIconRes));

        // Back and close icons sit in square cells titleBarHeight on each side.
        int backParams = titleBarHeight;
        LinearLayout.LayoutParams backImageViewParams = new LinearLayout.LayoutParams
                (backParams, backParams);
        backView.setScaleType(ScaleType.CENTER);
        leftLayout.addView(backView, backImageViewParams);

        LinearLayout.LayoutParams leftTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                titleBarHeight);
        leftTextViewParams.leftMargin = dip2px(15);
        leftLayout.addView(leftTextView, leftTextViewParams);

        LinearLayout.LayoutParams closeViewParams = new LinearLayout.LayoutParams((backParams), (backParams));
        closeView.setScaleType(ScaleType.CENTER);
        closeView.setVisibility(View.GONE);
        leftLayout.addView(closeView, closeViewParams);


        leftLayout.setGravity(Gravity.CENTER);


        // Applies the attribute background, white when unset, through the override above, which
        // also stores it.
        setBackground(background);

        // Runs last so it overrides the back icon set above.
        if (useCloseImage) {
            useCloseReturnIcon();
        }
    }

    /**
     * 读取style文件中的属性
     *
     * @param attrs         AttributeSet
     * @param defStyleAttr  default style
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // The array is recycled right after reading, so applyAttributes must read every value
        // before readAttributes returns.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MJTitleBar, defStyleAttr, 0);
        applyAttributes(a);
        a.recycle();
    }


    /**
     * 将 dip 值转化为 px 返回
     *
     * @param value value
     */
    public static int dip2px(int value) {
        // Uses the system display density rather than this view's context and rounds to the
        // nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 = 23px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    private void applyAttributes(final TypedArray a) {
        // Fills the style fields from attributes or the class defaults. Text sizes fall back to
        // 15, 16 and 11 and pass through resolveTextSize; matchStatusBar and useBottomLine default
        // to true, while marquee, withMarginRight and useCloseImage default to false.
        leftText = a.getString(R.styleable.MJTitleBar_mjTbLeftText);
        titleText = a.getString(R.styleable.MJTitleBar_mjTbTitleText);
        subTitleText = a.getString(R.styleable.MJTitleBar_mjTbSubTitleText);

        float leftTextSize = a.getDimension(R.styleable.MJTitleBar_mjTbLeftTextSize, 15);
        float titleTextSize = a.getDimension(R.styleable.MJTitleBar_mjTbTitleTextSize, 16);
        float subTextSize = a.getDimension(R.styleable.MJTitleBar_mjTbSubTitleTextSize, 11);
        this.leftTextSize = resolveTextSize(leftTextSize, 15);
        this.titleTextSize = resolveTextSize(titleTextSize, 16);
        this.subTitleTextSize = resolveTextSize(subTextSize, 11);
        this.actionTextSize = resolveTextSize(a.getDimension(R.styleable.MJTitleBar_mjTbActionTextSize, 15), 15);

        float drawablePadding = a.getDimension(R.styleable.MJTitleBar_mjTbLeftTextDrawablePaddingSize, 10);

        titleTextColor = a.getColor(R.styleable.MJTitleBar_mjTbTitleTextColor, defaultTitleColor);
        subTitleTextColor = a.getColor(R.styleable.MJTitleBar_mjTbSubTitleTextColor, defaultSubTitleColor);
        leftTextColor = a.getColor(R.styleable.MJTitleBar_mjTbLeftTextColor, defaultActionColor);

        actionTextColor = a.getColor(R.styleable.MJTitleBar_mjTbActionTextColor, defaultActionColor);

        statusBarColor = a.getColor(R.styleable.MJTitleBar_mjTbStatusBarColor, defaultStatusBarColor);

        background = a.getDrawable(R.styleable.MJTitleBar_mjTbBackground);
        // With no background attribute the bar is opaque white.
        if (background == null) {
            background = new ColorDrawable(0xFFFFFFFF);
        }
        matchStatusBar = a.getBoolean(R.styleable.MJTitleBar_mjTbMatchStatusBar, true);
        marquee = a.getBoolean(R.styleable.MJTitleBar_mjTbMarquee, false);
        withMarginRight = a.getBoolean(R.styleable.MJTitleBar_mjWithMarginRight, false);

        // The back icon comes from the mjTbLeftTextIcon attribute and defaults to the black back
        // arrow.
        backIconRes = a.getResourceId(R.styleable.MJTitleBar_mjTbLeftTextIcon, defaultBackIcon);
        int backImageViewLeftMargin = a.getResourceId(R.styleable.MJTitleBar_mjTbImageViewMarginLeft, 15);
        useCloseImage = a.getBoolean(R.styleable.MJTitleBar_mjTbUseCloseImage, false);
        // 创建在文件中,是否使用底部线条
        useBottomLine = a.getBoolean(R.styleable.MJTitleBar_mjTbUseBottomLine, true);
        // An absent or empty left text falls back to the emptyActionText string resource.
        if (TextUtils.isEmpty(leftText)) {
            leftText = getContext().getString(emptyActionText);
        }
    }

}
