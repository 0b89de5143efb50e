/*
 * Builds a small clickable label from layout_label with a title and an optional icon. Its root
 * view carries this object as its tag, which is how DressWindow finds the label and its index
 * among its children. Setters run on the main thread directly or post a what code to ViewHandler.
 * When set, IWindowData overrides the title and icon, but setWindowData only stores it, so the
 * data takes effect at the next setText or setIcon call.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.show.IWindowData;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.squareup.picasso.Picasso;

import java.lang.ref.SoftReference;

import moji.com.mjweather.R;

public class Label implements ILabel {
    private Context context;

    private LabelWindow.LABEL_POSITION position;
    private ViewHandler handler;

    private TextView titleView;
    private ImageView iconView;
    private LinearLayout nameLayout;
    private LinearLayout root;

    /**
     * May be null. applyTitle and loadIcon then use the caller's value.
     */
    private IWindowData windowData;
    /**
     * Defaults to 0 until setIndex. DressWindow combines it with its event value so each label's
     * statistic differs.
     */
    private int index;

    public Label(Context context, LabelWindow.LABEL_POSITION position) {
        this(context, position, null);
    }

    public Label(Context context, LabelWindow.LABEL_POSITION position, IWindowData windowData) {
        this.context = context;
        this.position = position;
        this.windowData = windowData;

        root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_label, null);

        nameLayout = (LinearLayout) root.findViewById(R.id.ll_label_name);
        // The name area gets the bundled label_window drawable, and no remote box is ever applied
        // to labels.
        nameLayout.setBackgroundDrawable(new MJStateDrawable(R.drawable.label_window));

        root.setTag(this);

        titleView = (TextView) root.findViewById(R.id.tv_label_text);
        iconView = (ImageView )root.findViewById(R.id.iv_label_icon);

        handler = new ViewHandler(this);
    }

    /**
     * Handles only codes 88, 99 and 122 and ignores others. The label is held through a
     * SoftReference, so messages for a cleared label are dropped.
     */
    private static class ViewHandler extends Handler {
        private SoftReference<Label> labelRef;

        ViewHandler(Label label) {
            super(Looper.getMainLooper());
            labelRef = new SoftReference<>(label);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Label label = labelRef.get();
            if (label != null) {
                switch (msg.what) {
                case 88:
                    if (msg.obj == null || msg.obj instanceof String) {
                        label.applyTitle((String) msg.obj);
                    }
                    break;
                case 99:
                    label.loadIcon(msg.arg1);
                    break;
                case 122:
                    if (msg.obj == null || msg.obj instanceof View.OnClickListener) {
                        label.root.setOnClickListener((View.OnClickListener) msg.obj);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Precedence is a remote icon URL first, then the resource id, and an id of 0 hides the icon.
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

    /**
     * Unlike the big views, "none" is shown literally and an empty title never hides the view.
     */
    private void applyTitle(String defaultTitle) {
        if (windowData != null && !TextUtils.isEmpty(windowData.getTitle())) {
            titleView.setText(windowData.getTitle());
        } else {
            titleView.setText(defaultTitle);
        }
    }

    public int getIndex() {
        return index;
    }

    @Override
    public LabelWindow.LABEL_POSITION getPosition() {
        return position;
    }

    @Override
    public View getView() {
        return root;
    }

    public void setIcon(int labelResId) {
        if (isMainThread()) {
            loadIcon(labelResId);
        } else {
            Message message = handler.obtainMessage(99);
            message.arg1 = labelResId;
            message.sendToTarget();
        }
    }

    public void setIndex(int i) {
        this.index = i;
    }

    /**
     * The listener goes on the whole root, not just the name area.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (isMainThread()) {
            root.setOnClickListener(listener);
        } else {
            Message message = handler.obtainMessage(122);
            message.obj = listener;
            message.sendToTarget();
        }
    }

    public void setText(String text) {
        if (isMainThread()) {
            applyTitle(text);
        } else {
            Message message = handler.obtainMessage(88);
            message.obj = text;
            message.sendToTarget();
        }
    }

    /**
     * Stores the data only. Nothing is redrawn until setText or setIcon runs again.
     */
    public void setWindowData(IWindowData windowData) {
        this.windowData = windowData;
    }
}
