/*
 * Builds the full-screen blocking ad. create inflates the dialog layout, sizes the blocking image
 * to its drawable's aspect ratio, adds a 35dp close button placed by the ad's
 * close_button_position and binds the ad tag, then returns the views in a BlockingView.
 * create_dialog then wraps such a view in a borderless, match-parent Dialog that does not close on
 * outside touches.
 */
package com.dradenix.mjad.tab;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dradenix.mjad.R;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.view.AdTagViewResize;
import com.dradenix.tool.DeviceTool;

public class BlockingViewCreater {

    @Nullable
    public static BlockingView create(Context context, AdBlocking adMe) {
        ViewGroup mDialogView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_ad_blocking, null);
        ImageView mBlockImageView = (ImageView) mDialogView.findViewById(R.id.iv_blocking);
        AdTagViewResize mAdTagViewResize = (AdTagViewResize) mDialogView.findViewById(R.id.adTextWithTagView);
        ImageView mCloseBtn = new ImageView(context);
        mCloseBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams merams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        merams.width = DeviceTool.dp2px(35);
        merams.height = DeviceTool.dp2px(35);
        // Rules and margins are set on merams here and are attached to the button further down,
        // before it is added to the dialog view.
        layoutCloseButton(adMe.close_button_position, merams);
        if (adMe.close != null) {
            mCloseBtn.setImageDrawable(adMe.close);
        } else {
            mCloseBtn.setImageResource(R.drawable.icon_ad_close_white);
        }
        if (mAdTagViewResize != null) {
            // When the tag view exists, adMe.mBlockingControl must be non-null, because its ad
            // info is bound to the tag.
            mAdTagViewResize.setAdCommon(adMe.mBlockingControl.getAdInfo()).checkLogoAndTag();
        }
        mCloseBtn.setLayoutParams(merams);
        mDialogView.addView(mCloseBtn);
        RelativeLayout.LayoutParams layoutParams = null;
        // Params from the inflated layout are reused so their XML rules stay in place; the cast
        // assumes the image sits in a RelativeLayout.
        if (mBlockImageView.getLayoutParams() != null) {
            layoutParams = (RelativeLayout.LayoutParams) mBlockImageView.getLayoutParams();
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBlockImageView.setLayoutParams(layoutParams);
        }
        // Width is half the drawable's intrinsic width scaled by density, capped at
        // BLOCKING_WIDTH, and height keeps the aspect ratio with integer division. For example, a
        // 600x800 drawable at density 3 gives 900 wide and 900*800/600 = 1200 high when the cap
        // exceeds 900.
        layoutParams.width = (int) Math.min(AdBlocking.BLOCKING_WIDTH, adMe.blocking.getIntrinsicWidth() * DeviceTool.getDensity() / 2);
        layoutParams.height = layoutParams.width * adMe.blocking.getIntrinsicHeight() / adMe.blocking.getIntrinsicWidth();
        mBlockImageView.setImageDrawable(adMe.blocking);
        BlockingView blockingView = new BlockingView();
        blockingView.view = mDialogView;
        blockingView.blocking = mBlockImageView;
        blockingView.close = mCloseBtn;
        blockingView.mAdTagView = mAdTagViewResize;
        return blockingView;
    }

    @SuppressLint("InlinedApi")
    public static Dialog create_dialog(Context context, View mDialogView) {
        final Dialog dialog = new Dialog(context, R.style.Theme_alarm_alert);
        Window win = dialog.getWindow();
        DeviceTool.setTransparentStatusBar(win);
        if (win != null) {
            // Zero decor padding together with MATCH_PARENT sizes lets the content cover the whole
            // window.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
        }
        dialog.setContentView(mDialogView);
        // Only outside touches are ignored; the back key can still cancel, since a Dialog stays
        // cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Case 0 places the button above the image's right edge, pulled back over it by a negative
     * 40dp left margin, and case 1 mirrors this on the left. Case 2 centres it 20dp below the
     * image. Any other value adds no rules, leaving the button at the parent's top-left.
     */
    private static void layoutCloseButton(int close_button_position, RelativeLayout.LayoutParams merams) {
        switch (close_button_position) {
            case 0:
                merams.setMargins(-DeviceTool.dp2px(40), 0, 0, DeviceTool.dp2px(10));
                merams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_blocking);
                merams.addRule(RelativeLayout.ABOVE, R.id.iv_blocking);
                break;
            case 1:
                merams.setMargins(0, 0, -DeviceTool.dp2px(40), DeviceTool.dp2px(10));
                merams.addRule(RelativeLayout.LEFT_OF, R.id.iv_blocking);
                merams.addRule(RelativeLayout.ABOVE, R.id.iv_blocking);
                break;
            case 2:
                merams.addRule(RelativeLayout.BELOW, R.id.iv_blocking);
                merams.setMargins(0, DeviceTool.dp2px(20), 0, 0);
                merams.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.iv_blocking);
                break;
        }
    }


    /**
     * Plain holder for the views made by create, giving callers direct access to the image, close
     * button and tag view.
     */
    public static class BlockingView {
        public ViewGroup view;
        public ImageView blocking;
        public ImageView close;
        public AdTagViewResize mAdTagView;
    }
}
