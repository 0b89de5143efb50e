/*
 * Builds one label view from layout_big_label and lets callers set its text, icon, text size, line
 * limit, click listener and background from any thread. Each public setter does its work at once
 * when called on the main looper. Otherwise it posts a message, and ViewHandler maps the message's
 * what code back to the same private apply or load method on the main thread. When the optional
 * IWindowData has a non-empty value, that value overrides the caller's default for content, icon
 * and background. The inflated layout carries this object as its tag.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.show.IWindowData;
import com.dradenix.mjweather.weather.view.PicassoLinearLayout;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.lang.ref.SoftReference;

import moji.com.mjweather.R;

public class BigLabel implements ILabel {
    private Context context;
    private LabelWindow.LABEL_POSITION position;
    private ViewHandler handler;

    private TextView contentView;
    private ImageView iconView;
    private PicassoLinearLayout layout;

    /**
     * May be null. The methods that read it then fall back to the caller's value or to a bundled
     * drawable.
     */
    private IWindowData windowData;

    public BigLabel(Context context, LabelWindow.LABEL_POSITION position) {
        this(context, position, null);
    }

    public BigLabel(Context context, LabelWindow.LABEL_POSITION position, IWindowData windowData) {
        this.context = context;
        this.position = position;
        this.windowData = windowData;

        // Inflated with no parent, so the layout stays detached until whoever takes getView() adds
        // it somewhere.
        layout = (PicassoLinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_big_label, null);
        layout.setTag(this);

        contentView = (TextView) layout.findViewById(R.id.label_title);
        iconView = (ImageView) layout.findViewById(R.id.label_icon);

        handler = new ViewHandler(this);
    }

    /**
     * Runs posted updates on the main looper. It holds the label only through a SoftReference, so
     * the message queue does not keep the label reachable. Messages that arrive after the label
     * has been cleared are ignored.
     */
    private static class ViewHandler extends Handler {
        private SoftReference<BigLabel> labelRef;

        ViewHandler(BigLabel label) {
            super(Looper.getMainLooper());
            labelRef = new SoftReference<>(label);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            BigLabel label = labelRef.get();
            if (label != null) {
                switch (msg.what) {
                case 66:
                    // Code 66 expects the Float that setTextSize boxes into obj. Any other payload
                    // is ignored.
                    if (msg.obj != null && msg.obj instanceof Float) {
                        label.contentView.setTextSize((Float) msg.obj);
                    }
                    break;
                case 77:
                    label.loadBackground();
                    break;
                case 88:
                    // A null obj is let through, so setText(null) still reaches applyContent.
                    if (msg.obj == null || msg.obj instanceof String) {
                        label.applyContent((String) msg.obj);
                    }
                    break;
                case 99:
                    label.loadIcon(msg.arg1);
                    break;
                case 111:
                    // Off the main thread a max line count of 0 is dropped here. The main-thread
                    // path of setMaxLine passes 0 straight to the TextView.
                    if (msg.arg1 != 0) {
                        label.contentView.setMaxLines(msg.arg1);
                    }
                    break;
                case 122:
                    // Null is accepted so the listener can be cleared, which also resets the
                    // background in applyClickListener.
                    if (msg.obj == null || msg.obj instanceof View.OnClickListener) {
                        label.applyClickListener((View.OnClickListener) msg.obj);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * A thread without a looper gets null from myLooper and so counts as off the main thread.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * A remote box URL is loaded by Picasso straight into the PicassoLinearLayout. Without one,
     * the bundled big_label_window state drawable is used, and an exception while building it is
     * logged instead of thrown.
     */
    private void loadBackground() {
        if (windowData != null && !TextUtils.isEmpty(windowData.getBox())) {
            Picasso.get().load(windowData.getBox()).into(layout);
        } else {
            try {
                layout.setBackgroundDrawable(new MJStateDrawable(R.drawable.big_label_window));
            } catch (Exception e) {
                MJLogger.e("BigLabel", e);
            }
        }
    }

    /**
     * Icon precedence is a remote icon URL from windowData first, then the given resource id. A
     * resource id of 0 hides the icon, so no windowData icon plus labelResId 0 gives GONE.
     */
    private void loadIcon(int labelResId) {
        if (windowData != null && !TextUtils.isEmpty(windowData.getIcon())) {
            iconView.setVisibility(View.VISIBLE);
            Picasso.get().load(windowData.getIcon()).into(iconView);
        } else {
            if (labelResId == 0) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                Picasso.get().load(labelResId).into(iconView);
            }
        }
    }

    private void applyClickListener(View.OnClickListener listener) {
        layout.setOnClickListener(listener);
        // Clearing the listener also swaps in the plain big_label_window resource, which replaces
        // any box image loadBackground set earlier.
        if (listener == null) {
            layout.setBackgroundResource(R.drawable.big_label_window);
        }
    }

    /**
     * Server content wins over defaultContent. The literal "none" hides the text view, yet the
     * view's text is still set to "none".
     */
    private void applyContent(String defaultContent) {
        if (contentView == null) {
            return;
        }

        if (windowData != null && !TextUtils.isEmpty(windowData.getContent())) {
            if (windowData.getContent().equals("none")) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
            contentView.setText(windowData.getContent());
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(defaultContent);
        }
    }

    @Override
    public LabelWindow.LABEL_POSITION getPosition() {
        return position;
    }

    @Override
    public View getView() {
        return layout;
    }

    /**
     * This setter runs inline on the main thread and otherwise posts code 99 with the resource id
     * in arg1. The setters below follow the same pattern.
     */
    public void setIcon(int labelResId) {
        if (isMainThread()) {
            loadIcon(labelResId);
        } else {
            Message message = handler.obtainMessage(99);
            message.arg1 = labelResId;
            message.sendToTarget();
        }
    }

    public void setMaxLine(int maxLine) {
        if (isMainThread()) {
            contentView.setMaxLines(maxLine);
        } else {
            Message message = handler.obtainMessage(111);
            message.arg1 = maxLine;
            message.sendToTarget();
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (isMainThread()) {
            applyClickListener(listener);
        } else {
            Message message = handler.obtainMessage(122);
            message.obj = listener;
            message.sendToTarget();
        }
    }

    public void setText(String content) {
        if (isMainThread()) {
            applyContent(content);
        } else {
            Message message = handler.obtainMessage(88);
            message.obj = content;
            message.sendToTarget();
        }
    }

    /**
     * The size is in scaled pixels, the TextView default. Off the main thread it is autoboxed to a
     * Float in obj.
     */
    public void setTextSize(float size) {
        if (isMainThread()) {
            contentView.setTextSize(size);
        } else {
            Message message = handler.obtainMessage(66);
            message.obj = size;
            message.sendToTarget();
        }
    }

    /**
     * The field is replaced at once on the calling thread, but only the background is refreshed.
     * Text and icon use the new data on their next setText or setIcon call.
     */
    public void setWindowData(IWindowData windowData) {
        this.windowData = windowData;
        if (isMainThread()) {
            loadBackground();
        } else {
            handler.sendEmptyMessage(77);
        }
    }
}
