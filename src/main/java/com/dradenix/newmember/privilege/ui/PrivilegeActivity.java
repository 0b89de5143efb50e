/*
 * Shows membership privileges as ViewPager pages under two linked tab bars: privilegeTabLayout has
 * one tab per right type, and categoryTabLayout has one tab per individual right, matching one
 * page each. onCreate reads the preselected ids and the source from the intent, builds the views,
 * then calls loadData. The request callback switches the status layout and, when data is present,
 * passes it to bindData. bindData flattens each type's rights into rights and fragments and stamps
 * each right with its parentId. Selecting a tab in either bar selects the matching tab in the
 * other through that parentId, so both listeners read the shared rights and rightTypes lists.
 */
package com.dradenix.newmember.privilege.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.member.MemberRightListRequest;
import com.dradenix.http.member.entity.RightType;
import com.dradenix.http.member.entity.RightTypeListResult;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.privilege.view.ZoomPageTransformer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tablayout.TabLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 会员特权Activity
 */
@Router(path = "member/privilege")
public class PrivilegeActivity extends MJActivity implements View.OnClickListener {
    private MJTitleBar titleBar;
    private View bgView;
    private TextView buyButton;
    private MJMultipleStatusLayout statusLayout;

    private ViewPager viewPager;
    private TabLayout categoryTabLayout;
    private TabLayout privilegeTabLayout;
    private PrivilegeAdapter adapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Forwarded to startMemberOrderActivity when the buy button is tapped; stays -1 when the
     * intent or its extra is absent.
     */
    private int source = -1;
    /**
     * 0 means no preselection, because bindData only acts on values above 0; a right id takes
     * precedence over the type id below.
     */
    private long selectRightId;//默认选择的权益id
    private long selectRightTypeId;//默认选择的权益分类id

    private LayoutInflater inflater;
    /**
     * The server's type list, in the order of the privilegeTabLayout tabs.
     */
    private List<RightType> rightTypes;
    /**
     * Every right of every type flattened in order, so index i matches page i of the adapter and
     * tab i of categoryTabLayout.
     */
    private List<RightType.Right> rights;

    /**
     * Used by the no-network and error views to rerun the whole request.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    /**
     * 初始化title
     */
    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.view_title);
        viewPager = findViewById(R.id.view_pager);
        titleBar.setTitleText("会员特权");
        bgView = findViewById(R.id.iv_bg);
        buyButton = findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
        statusLayout = findViewById(R.id.view_status_layout);

        // Background height is the status bar height (counted only from API 19, else 0) plus 45dp
        // plus the title bar height, e.g. 72 + 135 + 150 = 357 px.
        int statusHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? DeviceTool.getStatusBarHeight() : 0;
        int bgHeight = statusHeight + DeviceTool.dp2px(45) + titleBar.getTitleBarHeight();

        View bgView = findViewById(R.id.iv_bg);
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        bgParams.height = bgHeight;
        bgView.setLayoutParams(bgParams);

        categoryTabLayout = findViewById(R.id.view_tab_category);
        privilegeTabLayout = findViewById(R.id.view_tab_privilege);
        categoryTabLayout.setTabTextRes(R.layout.view_newmember_privilege_tab_item);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setPageMargin(DeviceTool.dp2px(4));
        // Keeps up to three pages on each side alive; passing true to setPageTransformer reverses
        // the drawing order of pages while ZoomPageTransformer animates them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new ZoomPageTransformer());

        //页面滑回监听事件
        categoryTabLayout.addOnTabSelectedListener(categoryTabListener);
        privilegeTabLayout.addOnTabSelectedListener(privilegeTabListener);
        privilegeTabLayout.setDrawIndicatorListener(indicatorListener);
    }

    //点击上面主导航，只下面选中
    private TabLayout.OnTabSelectedListener categoryTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Nothing happens until bindData has filled rights and rightTypes, since tabs can be
            // selected while they are still empty.
            if (rights != null && rights.size() > 0 && rightTypes != null) {
                RightType.Right right = rights.get(tab.getPosition());
                long typeId = right.parentId;
                int topTabSelectPosition = privilegeTabLayout.getSelectedTabPosition();
                // The type bar is only changed when the selected type differs, which stops the
                // ping-pong between bars. Example: types [10, 20], right 5 has parentId 20; type
                // tab 1 gets selected, and its listener then sees that category tab 5 already
                // belongs to 20 and selects nothing more.
                if (topTabSelectPosition >= 0 && rightTypes.size() > topTabSelectPosition && rightTypes.get(topTabSelectPosition).id != typeId) {
                    for (int i = 0; i < rightTypes.size(); i++) {
                        if (rightTypes.size() > i && rightTypes.get(i).id == typeId) {
                            privilegeTabLayout.selectTab(i);
                            break;
                        }
                    }
                }
                // Logged on every right selection with the right id as text, even when the type
                // bar is left alone.
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_PRIVILAGES_RIGHT_SW, right.id + "");
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    //点击下面主导航，只上面选中
    private TabLayout.OnTabSelectedListener privilegeTabListener = new TabLayout.OnTabSelectedListener() {
        // Start and end colours of the gradient painted across the selected type tab's text.
        int selectedStartColor = Color.parseColor("#f1d9b5");
        int selectedEndColor = Color.parseColor("#dcb17c");

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The inflater is created once and reused for each selection.
            if (inflater == null) {
                inflater = LayoutInflater.from(PrivilegeActivity.this);
            }
            // Each selection inflates a fresh tab view and measures it unconstrained. This gives
            // the natural text width, so the gradient runs exactly from the first to the last
            // character. onTabUnselected removes the view, and the tab falls back to its plain
            // text.
            View tabView = inflater.inflate(R.layout.view_newmember_category_tab_item, null);
            ((TextView) tabView).setText(rightTypes.get(tab.getPosition()).title);
            tabView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int viewWidth = tabView.getMeasuredWidth();
            LinearGradient selectedGradient = new LinearGradient(0, 0, viewWidth, 0, selectedStartColor, selectedEndColor, Shader.TileMode.CLAMP);
            ((TextView) tabView).getPaint().setShader(selectedGradient);

            tab.setCustomView(tabView);

            // The counterpart of the category listener: it selects the first right whose parentId
            // is this type, which is the first page of that category. Example: parentIds [10, 10,
            // 20, 20]; tapping type 20 while page 0 is shown selects category tab 2.
            if (rightTypes != null && rightTypes.size() > 0 && rights != null) {
                RightType right = rightTypes.get(tab.getPosition());
                long typeId = right.id;

                int downTabSelectPosition = categoryTabLayout.getSelectedTabPosition();
                if (downTabSelectPosition >= 0 && rights.size() > downTabSelectPosition && rights.get(downTabSelectPosition).parentId != typeId) {
                    for (int i = 0; i < rights.size(); i++) {
                        if (rights.size() > i && rights.get(i).parentId == typeId) {
                            categoryTabLayout.selectTab(i);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Drops the gradient view so only the selected type tab keeps the custom look.
            tab.setCustomView(null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    //自己绘制appbar的切换下标
    private TabLayout.DrawIndicatorListener indicatorListener = new TabLayout.DrawIndicatorListener() {
        RectF rectF;
        LinearGradient indicatorGradient;

        @Override
        public void drawIndicator(Canvas canvas, int left, int right, int bottom, int indicatorHeight, int indicatorWidth, Paint paint) {
            int indicatorLeft = left;
            int indicatorRight = right;

            // A positive indicatorWidth narrows the bar to that width, centred in the tab.
            // Example: left 100, right 300, width 40 gives centre 200 and a bar from 180 to 220.
            // Otherwise the bar spans the full tab.
            if (indicatorWidth > 0) {
                int margin = indicatorWidth / 2;
                int centerX = (right + left) / 2;

                indicatorLeft = centerX - margin;
                indicatorRight = centerX + margin;
            }

            // The gradient spans the bar itself, so it is rebuilt and set on the paint on every
            // draw; CLAMP extends the end colours beyond the bar.
            indicatorGradient = new LinearGradient(indicatorLeft, 0, indicatorRight, 0, Color.parseColor("#f1d9b5"), Color.parseColor("#dcb17c"), Shader.TileMode.CLAMP);
            paint.setShader(indicatorGradient);
            paint.setStyle(Paint.Style.FILL);

            // A single RectF is reused across draws to avoid allocating one per frame.
            if (rectF == null) {
                rectF = new RectF();
            }

            rectF.set(indicatorLeft, bottom - indicatorHeight, indicatorRight, bottom);
            // The bar sits on the bottom edge, indicatorHeight tall, with 20px rounded corners.
            canvas.drawRoundRect(rectF, 20, 20, paint);
        }
    };


    /**
     * 开始请求数据
     */
    private void loadData() {
        // Without a connection no request is sent; the no-network view with its retry listener is
        // shown instead.
        if (!DeviceTool.isConnected()) {
            //没有网络的情况下，提示去设置网络
            showNoNetworkState();
            return;
        }
        //初始加载状态
        showLoadingState();
        MemberRightListRequest request = new MemberRightListRequest();
        request.execute(new MJHttpCallback<RightTypeListResult>() {
            @Override
            protected void onSuccess(RightTypeListResult value) {
                // Content is shown only for a non-null result with a non-empty type list; a null
                // result or an empty list both lead to the empty view.
                if (null != value && value.right_type_list != null && value.right_type_list.size() > 0) {
                    showContentView();
                    bindData(value);
                } else {
                    showEmptyView();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // 判断有无网络状态
                if (!DeviceTool.isConnected()) {
                    showNoNetworkState();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * 展示加载状态
     */
    private void showLoadingState() {
        // All four non-content states hide the background image and give the title bar and status
        // bar mask a solid dark colour; showContentView reverses this so the image shows through.
        bgView.setVisibility(View.GONE);
        titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.d_2A292E));
        titleBar.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2A292E));
        statusLayout.showLoadingView();
    }

    /**
     * 无网络状态
     */
    private void showNoNetworkState() {
        bgView.setVisibility(View.GONE);
        titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.d_2A292E));
        titleBar.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2A292E));
        statusLayout.showNoNetworkView(retryListener);
    }

    /**
     * 显示空页面状态
     */
    private void showEmptyView() {
        bgView.setVisibility(View.GONE);
        titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.d_2A292E));
        titleBar.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2A292E));
        statusLayout.showEmptyView();
    }

    /**
     * 显示错误页面状态
     */
    private void showErrorView() {
        bgView.setVisibility(View.GONE);
        titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.d_2A292E));
        titleBar.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2A292E));
        statusLayout.showErrorView(DeviceTool.getStringById(R.string.server_error), retryListener);
    }

    /**
     * 显示内容版页面状态
     */
    private void showContentView() {
        // The background image becomes visible and the title bar and status bar mask turn
        // transparent, the reverse of the other states.
        bgView.setVisibility(View.VISIBLE);
        titleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.transparent));
        titleBar.setStatusBarMaskBgColor(Color.TRANSPARENT);
        statusLayout.showContentView();
    }

    /**
     * 页面绑定权益信息数据
     *
     * @param value
     */
    private void bindData(RightTypeListResult value) {
        // Rebuilds all state from scratch, because a retry or a login reload calls it again. The
        // type tabs are removed and re-added, and a new fragment list and adapter replace the old
        // ones.
        rightTypes = value.right_type_list;
        rights = new ArrayList<>();
        fragments = new ArrayList<>();
        privilegeTabLayout.removeAllTabs();

        int rightCount = rightTypes.size();

        RightType privilegeType;
        for (int i = 0; i < rightCount; ++i) {
            privilegeType = value.right_type_list.get(i);
            privilegeTabLayout.addTab(privilegeTabLayout.newTab());
            privilegeTabLayout.getTabAt(i).setText(privilegeType.title);

            // A type with a null right_list still gets a tab but adds no pages, so the type tab
            // index and the page index are independent.
            if (privilegeType.right_list != null) {
                for (int j = 0; j < privilegeType.right_list.size(); j++) {
                    RightType.Right privilege = privilegeType.right_list.get(j);
                    // This parentId is the only link between a page and its type tab, and both tab
                    // listeners rely on it.
                    privilege.parentId = privilegeType.id;
                    rights.add(privilege);
                    fragments.add(PrivilegeFragment.newInstance(privilege));
                }
            }
        }

        adapter = new PrivilegeAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // categoryTabLayout gets its tabs from the adapter pages. The loop below titles them by
        // index, which relies on rights and fragments having been filled in the same order.
        categoryTabLayout.setupWithViewPager(viewPager, false);

        for (int i = 0; i < rights.size(); i++) {
            if (rights.get(i) != null) {
                categoryTabLayout.getTabAt(i).setText(rights.get(i).title);
            }
        }

        // Selecting the category tab also fires its listener, which then selects the matching type
        // tab. When no id matches, nothing is selected explicitly.
        if (selectRightId > 0) {
            //根据权益id选中
            int fragmentCount = rights.size();
            for (int i = 0; i < fragmentCount; i++) {
                if (rights.get(i).id - selectRightId == 0) {
                    categoryTabLayout.selectTab(i);
                    break;
                }
            }
        } else if (selectRightTypeId > 0) {
            //根据分类id选中特权分类
            int topTabCount = rightTypes.size();
            for (int i = 0; i < topTabCount; i++) {
                if (rightTypes.get(i).id - selectRightTypeId == 0) {
                    privilegeTabLayout.selectTab(i);
                    break;
                }
            }
        }
        // The buy button text is chosen by MemberUtils.isVipExpiration between the renewal string
        // and the buy string.
        int buyString = MemberUtils.isVipExpiration() ? R.string.newmember_at_once_renewal : R.string.newmember_at_once_buy;
        buyButton.setText(buyString);
    }

    /**
     * Reloads the page after a login, on the main thread as the Subscribe annotation requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_buy) {
            // The current right is found through the category tab index, and -1 is logged when
            // there is no valid selection.
            int topTabSelectPosition = categoryTabLayout.getSelectedTabPosition();
            long rightId = -1;
            if (rights != null && topTabSelectPosition >= 0 && rights.size() > topTabSelectPosition) {
                RightType.Right right = rights.get(topTabSelectPosition);
                if (right != null) {
                    rightId = right.id;
                }
            }
            //点击立即购买
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_PRIVILAGES_JOINNOW_CK, rightId + "");
            // Forwards the source the page was opened with.
            MemberUtils.startMemberOrderActivity(v.getContext(), source);
        }
    }

    /**
     * 跳转会员特权页
     *
     * @param context
     * @param type
     */
    public static void startPrivilegeActivity(Context context, int type) {
        // A right id of 0 means no preselection, since bindData only acts on ids above 0.
        startPrivilegeActivityWithRightId(context, 0, type);
    }

    /**
     * 根据权益id 选中对应权益分类tab  和 权益页
     *
     * @param context
     * @param rightId
     */
    public static void startPrivilegeActivityWithRightId(Context context, long rightId, int type) {
        // These extra keys must match the ones read in onCreate.
        Intent intent = new Intent(context, PrivilegeActivity.class);
        intent.putExtra("key_select_right_id", rightId);
        intent.putExtra("source", type);
        context.startActivity(intent);
    }

    /**
     * 根据权益分类id 选中特权分类
     *
     * @param context
     * @param rightTypeId
     */
    public static void startPrivilegeActivityWithRightTypeId(Context context, long rightTypeId, int type) {
        // Only the type id extra is set, so onCreate reads a right id of 0 and bindData falls
        // through to type selection.
        Intent intent = new Intent(context, PrivilegeActivity.class);
        intent.putExtra("key_select_right_type_id", rightTypeId);
        intent.putExtra("source", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmember_privilege);
        Intent intent = getIntent();
        if (intent != null) {
            selectRightId = intent.getLongExtra("key_select_right_id", 0);
            selectRightTypeId = intent.getLongExtra("key_select_right_type_id", 0);
            source = intent.getIntExtra("source", -1);
        }
        // initView runs before loadData because the state methods and the request callback use the
        // views it finds.
        initView();
        loadData();
    }

    @Override
    protected boolean useEventBus() {
        // Returning true opts this activity into the event bus so that loginSuccess receives
        // events.
        return true;
    }
}
