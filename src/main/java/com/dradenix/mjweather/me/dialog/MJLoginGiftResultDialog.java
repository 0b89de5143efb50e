package com.dradenix.mjweather.me.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.router.MJRouter;
import com.dradenix.tool.DeviceTool;

/**
 * Result of a login started from {@link MJLoginGiftDialog}.
 *
 * <p>giftType: {@link #TYPE_GIFT_GRANTED} (2) the gift was granted and can be used in the mall
 * (mallRedirect); {@link #TYPE_GIFT_RECEIVED} (3) an existing account that already had it; any
 * other value (0) a new account whose gift is on its way.
 */
public class MJLoginGiftResultDialog extends Dialog {

    public static final int TYPE_GIFT_NEW_USER = 0;
    public static final int TYPE_GIFT_GRANTED = 2;
    public static final int TYPE_GIFT_RECEIVED = 3;

    private final int mGiftType;
    private final String mMallRedirect;

    public MJLoginGiftResultDialog(Context context, int giftType, String mallRedirect) {
        super(context);
        mGiftType = giftType;
        mMallRedirect = mallRedirect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent(getContext()));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private View buildContent(final Context context) {
        String title;
        String content;
        final boolean toMall = mGiftType == TYPE_GIFT_GRANTED && !TextUtils.isEmpty(mMallRedirect);
        if (mGiftType == TYPE_GIFT_GRANTED) {
            title = "领取成功";
            content = "礼包已发放到您的账户";
        } else if (mGiftType == TYPE_GIFT_RECEIVED) {
            title = "登录成功";
            content = "您已经领取过该礼包了";
        } else {
            title = "登录成功";
            content = "新人礼包正在发放中，请稍后查看";
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DeviceTool.dp2px(24);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(DeviceTool.dp2px(280));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DeviceTool.dp2px(12));
        root.setBackground(bg);

        root.addView(MJLoginGiftDialog.text(context, title, 20, 0xff323232));
        TextView contentView = MJLoginGiftDialog.text(context, content, 14, 0xff666666);
        contentView.setPadding(0, DeviceTool.dp2px(12), 0, DeviceTool.dp2px(20));
        root.addView(contentView);

        TextView action = MJLoginGiftDialog.text(context, toMall ? "去使用" : "我知道了", 16, Color.WHITE);
        GradientDrawable btn = new GradientDrawable();
        btn.setColor(0xff409aff);
        btn.setCornerRadius(DeviceTool.dp2px(22));
        action.setBackground(btn);
        action.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(44)));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toMall) {
                    MJRouter.getInstance().build("web/activity")
                            .withString("target_url", mMallRedirect)
                            .start(context);
                }
                dismiss();
            }
        });
        root.addView(action);
        return root;
    }
}
