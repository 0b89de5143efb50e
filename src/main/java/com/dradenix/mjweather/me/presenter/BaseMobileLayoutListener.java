/*
 * Moves the login form out of the soft keyboard's way. On each layout pass it compares the root
 * layout's height with the bottom of the window's visible frame. When the gap is more than a
 * quarter of that height, it treats the keyboard as open: it lifts the agreement block above the
 * keyboard, moves the top view, and hides the background and switch-login views. Otherwise it
 * restores fixed margins and shows those views again. Views and margin params are looked up once
 * in the constructor and then edited in place.
 */
package com.dradenix.mjweather.me.presenter;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class BaseMobileLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private Activity activity;
    private View knowCoolView;
    private View loginButton;
    private View treatyLayout;
    private View switchLoginView;
    private View backgroundView;
    private View rootLayout;

    /**
     * These are edited in place and applied again with setLayoutParams. The casts in the
     * constructor need each view's parent to supply margin-type layout params.
     */
    private ViewGroup.MarginLayoutParams backgroundParams;
    private ViewGroup.MarginLayoutParams treatyParams;
    private ViewGroup.MarginLayoutParams knowCoolParams;

    /**
     * Reused on every layout pass, so getWindowVisibleDisplayFrame fills it without a new
     * allocation.
     */
    private Rect visibleFrame;
    private int screenHeight;
    /**
     * Keyboard height last applied. It starts at 0, so a first pass that measures 0 changes
     * nothing.
     */
    private int keyboardHeight;

    private int statusBarHeight;

    public BaseMobileLayoutListener(Activity activity) {
        this.activity = activity;
        this.visibleFrame = new Rect();
        knowCoolView = activity.findViewById(R.id.know_cool);
        this.loginButton = activity.findViewById(R.id.tv_action_login);
        this.switchLoginView = activity.findViewById(R.id.tv_switch_login);
        this.treatyLayout = activity.findViewById(R.id.ll_treaty_layout);
        backgroundView = activity.findViewById(R.id.rl_background);
        // Falls back to the title bar when the layout has no background view.
        if (backgroundView == null) {
            backgroundView = activity.findViewById(R.id.login_by_username_titlebar);
        }

        if (backgroundView != null) {
            backgroundParams = (ViewGroup.MarginLayoutParams) backgroundView.getLayoutParams();
        }
        if (treatyLayout != null) {
            treatyParams = (ViewGroup.MarginLayoutParams) treatyLayout.getLayoutParams();
        }
        if (knowCoolView != null) {
            knowCoolParams = (ViewGroup.MarginLayoutParams) knowCoolView.getLayoutParams();
        }
        screenHeight = GlobalUtils.getScreenHeightWithoutCache(activity);
        statusBarHeight = DeviceTool.getStatusBarHeight();
        // From API 23 the status bar height comes from the decor view's root window insets.
        if (Build.VERSION.SDK_INT >= 23) {
            statusBarHeight = DeviceTool.getMaxStatusHeight(activity.getWindow().getDecorView().getRootWindowInsets());
        }
        rootLayout = activity.findViewById(R.id.root_layout);
    }

    @Override
    public void onGlobalLayout() {

        // Past these two checks, the branches below use the login button, background, switch view
        // and know-cool params directly, so the layout must provide all of them.
        if (treatyParams == null) {
            return;
        }
        if (rootLayout == null) {
            return;
        }

        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

        screenHeight = rootLayout.getHeight();
        // Example: a root height of 2000 and a visible bottom of 1200 give 800. That is above 2000
        // / 4 = 500, so the keyboard branch runs.
        int keyboardHeight = screenHeight - visibleFrame.bottom;

        // Acting only on a change means the layout pass that setLayoutParams triggers does not
        // apply the same margins again.
        if (keyboardHeight != this.keyboardHeight) {
            if (keyboardHeight > screenHeight / 4) {//表示显示键盘状态
                int[] treatyLocation = new int[2];
                treatyLayout.getLocationOnScreen(treatyLocation);
                int[] loginLocation = new int[2];
                loginButton.getLocationOnScreen(loginLocation);
                // Vertical gap in pixels from the bottom of the login button to the top of the
                // agreement block.
                int space = treatyLocation[1] - (loginLocation[1] + loginButton.getHeight());

                //如果从欢迎页进来，这个空间大小的差要减去欢迎帧布局底部空余空间
                if (backgroundView.getVisibility() != View.GONE) {
                    // While the background still shows, its height and bottom margin count as
                    // spare room, minus the keyboard height.
                    space = space + backgroundView.getHeight() + backgroundParams.bottomMargin - keyboardHeight;
                }

                if (space <= 0) {
                    //留恰好的边距，不能遮挡输入框
                    treatyParams.bottomMargin = keyboardHeight + DeviceTool.dp2px(4f);
                    knowCoolParams.topMargin = statusBarHeight + DeviceTool.dp2px(5f);
                } else {
                    //将sns登录和停止使用我们的产品放到离底部刚好可以放下的的距离
                    treatyParams.bottomMargin = keyboardHeight + DeviceTool.dp2px(12f);
                    // Averages the current top margin plus the status bar with the spare room. For
                    // example, 75, 60 and 200 give (75 + 60 + 200) / 2 = 167.
                    knowCoolParams.topMargin = (knowCoolParams.topMargin + statusBarHeight + space) / 2;
                }
                backgroundView.setVisibility(View.GONE);
                switchLoginView.setVisibility(View.GONE);
            } else {
                treatyParams.bottomMargin = DeviceTool.dp2px(24);
                knowCoolParams.topMargin = DeviceTool.dp2px(25);
                backgroundView.setVisibility(View.VISIBLE);
                switchLoginView.setVisibility(View.VISIBLE);
            }
            treatyLayout.setLayoutParams(treatyParams);
            knowCoolView.setLayoutParams(knowCoolParams);
            this.keyboardHeight = keyboardHeight;
        }
    }
}
