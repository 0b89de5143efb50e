/*
 * Builds a popup window view from layout_big_window with a title, content text, optional icon,
 * background box and action button, and reports a show statistic when shown through show(boolean,
 * boolean). Every public method that changes views either runs on the main thread directly or
 * posts a what code that ViewHandler dispatches to the same private method. A volatile IWindowData
 * supplies server overrides, and each private method copies it into a local once, so a concurrent
 * setWindowData cannot swap it between the null check and the reads. After each content change, a
 * global layout listener measures a line limit for the content text. The root starts GONE until
 * show runs.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.show.IWindowData;
import com.dradenix.mjweather.weather.view.PicassoButton;
import com.dradenix.mjweather.weather.view.PicassoLinearLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.lang.ref.SoftReference;

import moji.com.mjweather.R;

public class BigWindow implements IWindow, IWindowEvent {
    private Context context;
    private ViewHandler handler;

    private PicassoButton button;
    private TextView contentView;
    private ImageView iconView;
    private TextView titleView;
    private PicassoLinearLayout textLayout;
    private RelativeLayout root;

    /**
     * Volatile because setWindowData may run on a worker thread while the main thread reads the
     * field in the apply methods.
     */
    private volatile IWindowData windowData;
    /**
     * Derived by updateShowType from windowData, both in the constructor and in setWindowData.
     */
    private SHOW_TYPE showType;
    /**
     * The defaults -1 and "" are what onEvent sends until setEventType and setEventValue are
     * called.
     */
    private int eventType = -1;
    private String eventValue = "";

    /**
     * The cached max line count for contentView. -1 means unmeasured and invites the layout
     * listener to measure on its next pass.
     */
    private int lineLimit = -1;

    public BigWindow(Context context, ViewGroup parent) {
        this(context, parent, null);
    }

    public BigWindow(final Context context, ViewGroup parent, IWindowData windowData) {
        this.context = context;
        this.windowData = windowData;

        // The parent supplies layout params only (attachToRoot is false). The root is not added
        // until attachView.
        root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_big_window, parent, false);
        contentView = (TextView) root.findViewById(R.id.big_window_text);
        button = (PicassoButton) root.findViewById(R.id.big_window_button);
        root.setVisibility(View.GONE);

        iconView = (ImageView) root.findViewById(R.id.iv_big_window_icon);
        titleView = (TextView) root.findViewById(R.id.big_window_title);
        textLayout = (PicassoLinearLayout) root.findViewById(R.id.ll_big_window_text);


        // This must follow the windowData assignment so that a MANUAL show type in the
        // constructor's data takes effect.
        updateShowType();

        // The listener is never removed. The lineLimit < 0 check makes it act once after each
        // content change.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentView.getVisibility() == View.VISIBLE && lineLimit < 0 && contentView.getHeight() > 0 && contentView
                        .getLineHeight() > 0) {
                    int height = contentView.getHeight();
                    int lineHeight = contentView.getLineHeight();
                    // Measured height divided by line height, plus one, capped at 3. For example,
                    // 100px over 40px gives 2 + 1 = 3, 40px over 40px gives 2, and 200px over 40px
                    // gives 6, which is capped to 3.
                    lineLimit = height / lineHeight + 1;
                    lineLimit = lineLimit <= 3 ? lineLimit : 3;
                    contentView.setMaxLines(lineLimit);
                }
            }
        });
        handler = new ViewHandler(this);
    }

    /**
     * Posts work to the main looper and holds the window through a SoftReference. Messages for a
     * cleared window are ignored.
     */
    private static class ViewHandler extends Handler {
        private SoftReference<BigWindow> windowRef;

        ViewHandler(BigWindow window) {
            super(Looper.getMainLooper());
            windowRef = new SoftReference<>(window);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            BigWindow window = windowRef.get();
            if (window != null) {
                switch (msg.what) {
                case 11:
                    if (msg.obj != null && msg.obj instanceof ViewGroup) {
                        window.attachToGroup((ViewGroup) msg.obj);
                    }
                    break;
                case 22:
                    if (msg.obj == null || msg.obj instanceof String) {
                        // setButton encodes arg1 as 1 for a label page and -1 otherwise. A 0
                        // carries no flag and is ignored.
                        if (msg.arg1 != 0) {
                            window.applyButton(msg.arg1 == 1, (String) msg.obj);
                        }
                    }
                    break;
                case 33:
                    window.root.setVisibility(View.VISIBLE);
                    break;
                case 44:
                    window.root.setVisibility(View.GONE);
                    break;
                case 55:
                    window.root.setVisibility(View.GONE);
                    break;
                case 66:
                    // arg1 holds a View visibility constant passed straight from
                    // setButtonVisibility.
                    window.button.setVisibility(msg.arg1);
                    break;
                case 77:
                    window.loadBackground();
                    break;
                case 88:
                    if (msg.obj == null || msg.obj instanceof String) {
                        window.applyTitle((String) msg.obj);
                    }
                    break;
                case 99:
                    window.applyIcon(msg.arg1);
                    break;
                case 111:
                    if (msg.obj == null || msg.obj instanceof String) {
                        window.applyContent((String) msg.obj);
                    }
                    break;
                case 122:
                    if (msg.obj == null || msg.obj instanceof View.OnClickListener) {
                        window.button.setOnClickListener((View.OnClickListener) msg.obj);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * An Android view may have only one parent, so root is first removed from any other parent
     * before being added to group. If it is already in group, nothing changes.
     */
    private void attachToGroup(ViewGroup group) {
        if (root.getParent() == null) {
            group.addView(root);
        } else {
            if (root.getParent() != group) {
                ((ViewGroup) root.getParent()).removeView(root);
                group.addView(root);
            }
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Works like the label fallback but targets textLayout, and any Throwable from building the
     * drawable is logged.
     */
    private void loadBackground() {
        IWindowData windowData = this.windowData;
        if (windowData != null && !TextUtils.isEmpty(windowData.getBox())) {
            Picasso.get().load(windowData.getBox()).into(textLayout);
        } else {
            try {
                textLayout.setBackgroundDrawable(new MJStateDrawable(R.drawable.big_label_window));
            } catch (Throwable e) {
                MJLogger.e("BigWindow", e);
            }
        }
    }

    /**
     * Server button text wins. When present, the button is shown, "none" gives an empty caption,
     * and a non-empty btnBox loads a remote background instead of the selector. Without server
     * text, the button shows defaultContent on a label page and is hidden elsewhere.
     */
    private void applyButton(boolean isLabelPage, String defaultContent) {
        IWindowData windowData = this.windowData;
        if (windowData != null && !TextUtils.isEmpty(windowData.getBtnContent())) {
            button.setVisibility(View.VISIBLE);
            if (windowData.getBtnContent().equals("none")) {
                button.setText("");
            } else {
                button.setText(windowData.getBtnContent());
            }

            if (!TextUtils.isEmpty(windowData.getBtnBox())) {
                Picasso.get().load(windowData.getBtnBox()).into(button);
            } else {
                button.setBackgroundResource(R.drawable.big_window_button_selector);
            }
        } else {
            if (isLabelPage) {
                button.setVisibility(View.VISIBLE);
                button.setText(defaultContent);
                button.setBackgroundResource(R.drawable.big_window_button_selector);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Server content wins, and "none" hides the view. Without it, an empty default hides the view
     * instead of showing blank text.
     */
    private void applyContent(String defaultText) {
        IWindowData windowData = this.windowData;
        if (windowData != null && !TextUtils.isEmpty(windowData.getContent())) {
            if (windowData.getContent().equals("none")) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }

            contentView.setText(windowData.getContent());
            // The cap is lifted first so the next measured height covers every line of the new
            // text rather than the old limit.
            contentView.setMaxLines(Integer.MAX_VALUE);
            // let the layout listener measure the line limit again
            lineLimit = -1;
        } else {
            if (TextUtils.isEmpty(defaultText)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(defaultText);
                contentView.setMaxLines(Integer.MAX_VALUE);
                // let the layout listener measure the line limit again
                lineLimit = -1;
            }
        }
    }

    /**
     * The precedence is the same as for labels (remote icon, then resource id, with 0 hiding).
     * Each branch also shifts the text block through adjustLayoutForIcon.
     */
    private void applyIcon(int labelResId) {
        IWindowData windowData = this.windowData;
        if (windowData != null && !TextUtils.isEmpty(windowData.getIcon())) {
            adjustLayoutForIcon(View.VISIBLE);
            Picasso.get().load(windowData.getIcon()).into(iconView);
        } else {
            if (labelResId == 0) {
                adjustLayoutForIcon(View.GONE);
            } else {
                adjustLayoutForIcon(View.VISIBLE);
                Picasso.get().load(labelResId).into(iconView);
            }
        }
    }

    /**
     * With the icon visible, the text block gets a 22.5dp top margin and 32.5dp top padding.
     * Otherwise it gets 10dp top padding and no margin. The 6dp right and 10dp bottom padding stay
     * the same. The cast assumes textLayout sits inside a RelativeLayout.
     */
    private void adjustLayoutForIcon(int visibility) {
        iconView.setVisibility(visibility);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
        if (visibility == View.VISIBLE) {
            textLayout.setPadding(DeviceTool.dp2px(0), DeviceTool.dp2px(32.5f), DeviceTool.dp2px(6), DeviceTool.dp2px(10));
            layoutParams.setMargins(0, DeviceTool.dp2px(22.5f), 0, 0);
        } else {
            textLayout.setPadding(DeviceTool.dp2px(0), DeviceTool.dp2px(10), DeviceTool.dp2px(6), DeviceTool.dp2px(10));
            layoutParams.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * A showType of 1 in the data gives MANUAL. Any other value, or no data, gives AUTO.
     */
    private void updateShowType() {
        IWindowData windowData = this.windowData;
        if (windowData != null && windowData.getShowType() == 1) {
            showType = SHOW_TYPE.MANUAL;
        } else {
            showType = SHOW_TYPE.AUTO;
        }
    }

    /**
     * Server title wins, and "none" hides the view. Otherwise an empty default hides the title.
     */
    private void applyTitle(String defaultTitle) {
        IWindowData windowData = this.windowData;
        if (windowData != null && !TextUtils.isEmpty(windowData.getTitle())) {
            if (windowData.getTitle().equals("none")) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
            titleView.setText(windowData.getTitle());
        } else {
            if (TextUtils.isEmpty(defaultTitle)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(defaultTitle);
            }
        }
    }

    @Override
    public void attachView(ViewGroup parent) {
        if (isMainThread()) {
            attachToGroup(parent);
        } else {
            Message message = handler.obtainMessage(11);
            message.obj = parent;
            message.sendToTarget();
        }
    }

    @Override
    public SHOW_TYPE getShowType() {
        return showType;
    }

    @Override
    public long getShowTime() {
        // Reports 0 for every window of this class.
        return 0;
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void hide() {
        if (isMainThread()) {
            root.setVisibility(View.GONE);
        } else {
            handler.sendEmptyMessage(44);
        }
    }

    @Override
    public boolean isInPlayList() {
        // True once root has any parent, for example after attachView. hide and stop do not detach
        // it.
        return root.getParent() != null;
    }

    /**
     * Sends AVATAR_WINDOWS_SHOW with eventValue and a property built from eventType, the window id
     * (or -1 without data) and the act code. Subclasses may override this to change or suppress
     * reporting.
     */
    protected void onEvent(int type) {
        IWindowData windowData = this.windowData;
        EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_WINDOWS_SHOW, eventValue, EventParams.getProperty(eventType, windowData == null ? -1
                : windowData.getId(), type));
    }

    public void setButton(boolean isLabelPage, String defaultContent) {
        if (isMainThread()) {
            applyButton(isLabelPage, defaultContent);
        } else {
            Message message = handler.obtainMessage(22);
            message.obj = defaultContent;
            // The boolean becomes 1 or -1 so that an arg1 of 0 stays free and is rejected by the
            // handler.
            message.arg1 = isLabelPage ? 1 : -1;
            message.sendToTarget();
        }
    }

    public void setButtonVisibility(int visibility) {
        if (isMainThread()) {
            button.setVisibility(visibility);
        } else {
            Message message = handler.obtainMessage(66);
            message.arg1 = visibility;
            message.sendToTarget();
        }
    }

    @Override
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    @Override
    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public void setContent(String content) {
        if (isMainThread()) {
            applyContent(content);
        } else {
            Message message = handler.obtainMessage(111);
            message.obj = content;
            message.sendToTarget();
        }
    }

    public void setIcon(int labelResId) {
        if (isMainThread()) {
            applyIcon(labelResId);
        } else {
            Message message = handler.obtainMessage(99);
            message.arg1 = labelResId;
            message.sendToTarget();
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (isMainThread()) {
            button.setOnClickListener(listener);
        } else {
            Message message = handler.obtainMessage(122);
            message.obj = listener;
            message.sendToTarget();
        }
    }

    public void setTitle(String title) {
        if (isMainThread()) {
            applyTitle(title);
        } else {
            Message message = handler.obtainMessage(88);
            message.obj = title;
            message.sendToTarget();
        }
    }

    public void setWindowData(IWindowData windowData) {
        this.windowData = windowData;
        // showType is updated on the calling thread and only the background refresh is posted.
        // Title, content, button and icon pick up the new data on their next setter call.
        updateShowType();
        if (isMainThread()) {
            loadBackground();
        } else {
            handler.sendEmptyMessage(77);
        }
    }

    @Override
    public void show() {
        if (isMainThread()) {
            root.setVisibility(View.VISIBLE);
        } else {
            handler.sendEmptyMessage(33);
        }

    }

    @Override
    public void show(boolean isLabelPage, boolean isClick) {
        show();
        // The act code is 2 for a click, otherwise 1 on a label page and 0 elsewhere. For example,
        // isLabelPage true with isClick false gives 1. The event is sent from the calling thread
        // even when the visibility change is posted.
        onEvent(isClick ? 2 : isLabelPage ? 1 : 0);

    }

    @Override
    public void stop() {
        // Same effect as hide. Root stays attached, so isInPlayList stays true.
        if (isMainThread()) {
            root.setVisibility(View.GONE);
        } else {
            handler.sendEmptyMessage(44);
        }
    }
}
