/*
 * Base for the login gift dialogs: onCreate drops the title, makes the window background
 * transparent, then calls setContentView with the subclass layout, initView and initEvent in that
 * order, so views exist before either hook runs. Subclasses must supply the layout and initView;
 * initEvent and onClick do nothing unless overridden, and the dialog is itself the click listener
 * to pass to buttons.
 */
package com.dradenix.credit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * 登录礼包类弹窗的基类：无标题、透明窗口背景（卡片样式由布局自己画），
 * onCreate 时依次 setContentView({@link #getLayoutResID()})、{@link #initView()}、{@link #initEvent()}；
 * 子类在 {@link #onClick(View)} 里处理按钮。
 */
public abstract class MJLoginGiftBaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for subclasses, which use it to build views and start screens.
     */
    protected final Context context;

    public MJLoginGiftBaseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public MJLoginGiftBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; calling it after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(getLayoutResID());
        initView();
        initEvent();
    }

    @LayoutRes
    public abstract int getLayoutResID();

    public abstract void initView();

    public void initEvent() {
    }

    @Override
    public void onClick(View v) {
    }
}
