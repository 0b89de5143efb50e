/*
 * Shows a strip of third-party login icons below a login form. A type of TYPE_1 switches the strip
 * to a transparent background with white lines, text and icon variants. While the view is built,
 * QQ is always hidden, uninstalled channels are hidden, and the whole strip is hidden when no
 * channel is left. A tap first passes an optional gate from the host. It may then show a security
 * agreement dialog before thirdLogin. Each tap ends with an activity transition.
 */
package com.dradenix.mjweather.me.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.router.SecurityTool;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.tool.drawable.MJStateDrawable;

import moji.com.mjweather.R;

/**
 * 关于第三方登录
 */
public class LoginBottomViewControl extends BaseThirdLoginViewControl {
    /**
     * Style flag for the constructor taking a type; any other value, including the default 0,
     * keeps the default icons.
     */
    public static final int TYPE_1 = 1;
    private int type = 0;
    /**
     * Optional gate consulted on each click; when null, every click goes ahead.
     */
    private LoginThreeViewControlInterface loginThreeViewControlInterface;
    private ImageView ivLoginWechat;
    private ImageView ivLoginQq;
    private ImageView ivLoginWeibo;
    private LinearLayout LoginQqLayout;
    private LinearLayout tvLoginWechatLayout;
    private LinearLayout tvLoginWeiboLayout;
    private LinearLayout mParentLayout;

    public LoginBottomViewControl(Context context) {
        super(context);
    }

    public LoginBottomViewControl(Context context, int type) {
        super(context);
        this.type = type;
    }

    private void addListener() {
        ivLoginQq.setOnClickListener(this);
        ivLoginWechat.setOnClickListener(this);
        ivLoginWeibo.setOnClickListener(this);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.include_login_bottom;
    }

    @Override
    protected void onCreatedView(View parentView) {
        LoginQqLayout = (LinearLayout) parentView.findViewById(R.id.ll_login_qq);
        tvLoginWechatLayout = (LinearLayout) parentView.findViewById(R.id.ll_login_wechat);
        tvLoginWeiboLayout = (LinearLayout) parentView.findViewById(R.id.ll_login_weibo);
        mParentLayout = (LinearLayout) parentView.findViewById(R.id.third_part_login_layout);
        ivLoginQq = (ImageView) parentView.findViewById(R.id.iv_login_qq);
        ivLoginWechat = (ImageView) parentView.findViewById(R.id.iv_login_wechat);
        ivLoginWeibo = (ImageView) parentView.findViewById(R.id.iv_login_weibo);
        View leftLine = parentView.findViewById(R.id.left_line);
        TextView tipView = (TextView) parentView.findViewById(R.id.tv_indicate);
        View rightLine = parentView.findViewById(R.id.right_line);
        ivLoginWeibo.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_weibo_new));
        ivLoginWechat.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_wechat_new));
        ivLoginQq.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_qq_new));
        // TYPE_1 makes the container transparent and turns the divider lines, tip text and icons
        // white.
        if (type == TYPE_1) {
            mParentLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            leftLine.setBackgroundColor(Color.parseColor("#4dffffff"));
            tipView.setTextColor(getResources().getColor(R.color.white));
            rightLine.setBackgroundColor(Color.parseColor("#4dffffff"));
            ivLoginWeibo.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_weibo_new_white));
            ivLoginWechat.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_wechat_new_white));
            ivLoginQq.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_qq_new_white));
        } else {
            ivLoginWeibo.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_weibo_new));
            ivLoginWechat.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_wechat_new));
            ivLoginQq.setImageDrawable(new MJStateDrawable(R.drawable.icon_login_qq_new));
        }
        // Visibility is settled before listeners are attached. Listeners still go on the icons of
        // hidden channels, which cannot receive taps while hidden.
        setThirdLoginVisibility();
        addListener();


    }


    private void setThirdLoginVisibility() {
        // The QQ check is discarded, and QQ is hidden unconditionally below.
        isShowThirdLogin(LoginChannelType.QQ);
        boolean isShowWe = isShowThirdLogin(LoginChannelType.WX);
        boolean isShowWb = isShowThirdLogin(LoginChannelType.WB);
        //隐藏QQ登录
        LoginQqLayout.setVisibility(View.GONE);

        // Channels are only ever hidden here, never made visible, so a shown channel keeps the
        // visibility set in the layout.
        if (!isShowWe) {
            tvLoginWechatLayout.setVisibility(View.GONE);
        }

        if (!isShowWb) {
            tvLoginWeiboLayout.setVisibility(View.GONE);
        }
        // Hides the whole strip when no channel is left visible. Example: outside alpha builds,
        // with neither WeChat nor Weibo installed, all three are gone and the strip is hidden.
        if (LoginQqLayout.getVisibility() != View.VISIBLE
                && tvLoginWechatLayout.getVisibility() != View.VISIBLE
                && tvLoginWeiboLayout.getVisibility() != View.VISIBLE) {
            mParentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A gate returning false stops the click before any login starts.
        if (loginThreeViewControlInterface != null && !loginThreeViewControlInterface.isLogin(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_login_wechat) {
            showSecurityDialog(v.getContext(), LoginChannelType.WX);
        } else if (id == R.id.iv_login_qq) {
            showSecurityDialog(v.getContext(), LoginChannelType.QQ);
        } else if (id == R.id.iv_login_weibo) {
            showSecurityDialog(v.getContext(), LoginChannelType.WB);
        }
        ((Activity) mContext).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
    }

    private void showSecurityDialog(final Context context, final LoginChannelType channel) {
        // The channel's enum name is the key for both the agreement check and the recorded
        // agreement.
        if (SecurityTool.needShowDialogBeforeOpenApp(channel.name())) {
            new MJDialogDefaultControl.Builder(context).negativeTextColor(0xFF4294EA)
                    .positiveTextColor(0xFF4294EA)
                    .canceledOnTouchOutside(false)
                    .title(R.string.hint)
                    .content(R.string.security_dialog_content)
                    .negativeText(R.string.security_dialog_disagree)
                    .positiveText(R.string.security_dialog_agree)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            // Agreement is recorded before the login starts. The disagree button
                            // has no callback, so declining only closes the dialog.
                            SecurityTool.userAgreementOpenApp(channel.name());
                            thirdLogin(channel);
                            // Set after thirdLogin, which matters only if the login manager
                            // reports success before this line runs.
                            needCheckResult = true;
                        }
                    })
                    .show();
        } else {
            thirdLogin(channel);
            needCheckResult = true;
        }
    }


    public void setLoginThreeViewControlInterface(LoginThreeViewControlInterface loginThreeViewControlInterface) {
        this.loginThreeViewControlInterface = loginThreeViewControlInterface;
    }

    /**
     * Must be called after onCreatedView, since mParentLayout is assigned there. Showing the strip
     * here overrides the auto-hide applied when no channel is available.
     */
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            mParentLayout.setVisibility(View.VISIBLE);
        } else {
            mParentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOnLineView() {

    }

    /**
     * Implemented by the host to decide whether a tapped icon may start a login.
     */
    public interface LoginThreeViewControlInterface {
        Boolean isLogin(View view);
    }

}
