/*
 * Shows a membership prompt: a logo, an optional title, a warning text, accept and decline text
 * buttons and a close icon. setCustomDialogView looks up the views, enlarges the touch area of the
 * close icon and the decline button, applies each value the Builder set while keeping layout
 * defaults for unset ones, and sends all three clicks to onClick. onClick tries the
 * SceneVipOpenCallback first for accept and decline, then the generic onAnyCallback with an
 * ETypeAction. It dismisses the dialog itself only when neither callback exists and autoDismiss is
 * set. The close icon skips the membership callback.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

public class MJDialogSceneControl extends AbsDialogControl<MJDialogSceneControl.Builder> {

    private TextView openMembershipButton;  //开通会员
    private TextView warnTitleView;         //警告标题
    private TextView outtimeWarnView;       //过期警告
    private TextView noThanksButton;        //不了，谢谢
    private ImageView vipLogoView;          //会员icon
    private ImageView closeWarnIcon;        //关闭警告icon

    public MJDialogSceneControl(Builder builder) {
        super(builder);
    }

    /**
     * 放大点击区域，单位px，向上、下、左、右各延拓给定的px
     */
    public void expandTouchArea(final View clickView, final int expandPx) {
        // Posted to the parent so getHitRect runs after layout has given the view its final
        // position.
        final View parentView = (View) clickView.getParent();
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                clickView.getHitRect(bounds);
                // Each edge moves outward by expandPx: with 30, a hit rect of (100,200,140,240)
                // becomes (70,170,170,270).
                bounds.top -= expandPx;
                bounds.bottom += expandPx;
                bounds.left -= expandPx;
                bounds.right += expandPx;
                // A view holds a single TouchDelegate, so a later call for another child of the
                // same parent replaces this one.
                parentView.setTouchDelegate(new TouchDelegate(bounds, clickView));
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_scene_toast;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Accept and decline use a fallback chain: the membership callback, else onAnyCallback,
        // else autoDismiss. When either callback is set, the dialog stays open unless that
        // callback closes it.
        if (id == R.id.tv_open_membership) {
            if (mBuilder.onOpenVipCallback != null) {
                mBuilder.onOpenVipCallback.agreeOpen(getDialog());
            } else if (mBuilder.onAnyCallback != null) {
                mBuilder.onAnyCallback.onClick(getDialog(), ETypeAction.POSITIVE);
            } else if (mBuilder.autoDismiss) {
                getDialog().dismiss();
            }
        } else if (id == R.id.tv_no_thanks) {
            if (mBuilder.onOpenVipCallback != null) {
                mBuilder.onOpenVipCallback.onRefuse(getDialog());
            } else if (mBuilder.onAnyCallback != null) {
                mBuilder.onAnyCallback.onClick(getDialog(), ETypeAction.NEGATIVE);
            } else if (mBuilder.autoDismiss) {
                getDialog().dismiss();
            }
        } else if (id == R.id.iv_close_warn) {
            if (mBuilder.onAnyCallback != null) {
                mBuilder.onAnyCallback.onClick(getDialog(), ETypeAction.CLOSE);
            } else if (mBuilder.autoDismiss) {
                getDialog().dismiss();
            }
        }
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View v) {
        vipLogoView = (ImageView) v.findViewById(R.id.img_vip_logo);
        openMembershipButton = (TextView) v.findViewById(R.id.tv_open_membership);
        warnTitleView = (TextView) v.findViewById(R.id.tv_warn_title);
        outtimeWarnView = (TextView) v.findViewById(R.id.tv_outtime_warn);
        noThanksButton = (TextView) v.findViewById(R.id.tv_no_thanks);
        closeWarnIcon = (ImageView) v.findViewById(R.id.iv_close_warn);
        //放大范围
        expandTouchArea(closeWarnIcon, 30);
        expandTouchArea(noThanksButton, 30);

        // Zero means no icon was set, so the layout's own image stays.
        if (mBuilder.warnIconRes != 0) {
            vipLogoView.setImageResource(mBuilder.warnIconRes);
        }
        // TextUtils.isEmpty treats null and zero-length alike, so an unset title hides the title
        // view.
        if (!TextUtils.isEmpty(mBuilder.warnTitle)) {
            warnTitleView.setVisibility(View.VISIBLE);
            warnTitleView.setText(mBuilder.warnTitle);
        } else {
            warnTitleView.setVisibility(View.GONE);
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) outtimeWarnView.getLayoutParams();
            l.topMargin = DeviceTool.dp2px(-10.0F);
            warnTitleView.setLayoutParams(l);
        }
        // Unset texts leave the layout's default strings in place.
        if (!TextUtils.isEmpty(mBuilder.warnContent)) {
            outtimeWarnView.setText(mBuilder.warnContent);
        }
        if (!TextUtils.isEmpty(mBuilder.positiveText)) {
            openMembershipButton.setText(mBuilder.positiveText);
        }
        // The underline is applied only when custom decline text is given; the layout's default
        // text is left as it is.
        if (!TextUtils.isEmpty(mBuilder.negativeText)) {
            noThanksButton.setText(mBuilder.negativeText);
            // The underline flag is added to the existing paint flags rather than replacing them.
            noThanksButton.getPaint().setFlags(noThanksButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        if (mBuilder.closeWarnIconRes != 0) {
            closeWarnIcon.setImageResource(mBuilder.closeWarnIconRes);
        }

        // All three views share this control's onClick, which tells them apart by view id.
        openMembershipButton.setOnClickListener(this);
        noThanksButton.setOnClickListener(this);
        closeWarnIcon.setOnClickListener(this);
    }

    /**
     * positiveText and negativeText are not declared here; the setters below write fields the
     * parent builder provides.
     */
    public static class Builder extends MJDialogDefaultControl.Builder {
        protected String warnContent;//過期內容
        protected String warnTitle;//提示標題
        /**
         * Both icon ids default to 0, which setCustomDialogView reads as "keep the layout image".
         */
        @DrawableRes
        private int warnIconRes;         //提示图标
        @DrawableRes
        private int closeWarnIconRes;    //关闭按钮
        protected SceneVipOpenCallback onOpenVipCallback;   //开通会员


        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.SCENE_VIP);
        }

        /**
         * setAgreeListener and setRefuseListener write the same field, so whichever is called last
         * supplies both agreeOpen and onRefuse.
         */
        public Builder setAgreeListener(@NonNull SceneVipOpenCallback listener) {
            this.onOpenVipCallback = listener;
            return this;
        }

        public Builder setCloseWarnIcon(@DrawableRes int drawableRes) {
            this.closeWarnIconRes = drawableRes;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setRefuseListener(@NonNull SceneVipOpenCallback listener) {
            this.onOpenVipCallback = listener;
            return this;
        }

        public Builder setWarnContent(String warnContent) {
            this.warnContent = warnContent;
            return this;
        }

        public Builder setWarnIcon(@DrawableRes int drawableRes) {
            this.warnIconRes = drawableRes;
            return this;
        }

        public Builder setWarnTitle(String warnTitle) {
            this.warnTitle = warnTitle;
            return this;
        }

        public Builder setnegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

    }

    /**
     * When set, onClick calls agreeOpen for the accept button and onRefuse for the decline button,
     * and does not dismiss the dialog itself.
     */
    public interface SceneVipOpenCallback {
        /**
         * 同意触发
         */
        void agreeOpen(@NonNull MJDialog dialog);

        /**
         * 拒绝触发
         */
        void onRefuse(@NonNull MJDialog dialog);
    }
}
