/*
 * Image with a corner badge text and a red dot, driven by the shared red-point module list and by
 * bus events. refreshData loads the image as a 43dp square, stores the badge text and module id,
 * and works out which indicator shows. While attached, the view is registered on the Bus. On a
 * NewLiveModuleEvent it hides its dot when the positive id matches its module, and works the state
 * out again when the id is zero or less. A red point takes priority over badge text; if neither
 * applies, nothing is shown.
 */
package com.dradenix.newliveview.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.badge.NewLiveModuleEvent;
import com.dradenix.badge.RedPointData;
import com.dradenix.badge.RedPointModuleData;
import com.dradenix.bus.Bus;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页专用，显示一个带角标的图片
 */
public class PointImageView extends FrameLayout {

    private ImageView imageView;
    private Context context;
    private TextView badgeTextView;
    private int imageSize;
    private String badgeText;
    /**
     * Stays 0 until refreshData runs. It is compared with module_id entries and with event ids.
     */
    private long moduleId;
    private View redDot;

    public PointImageView(@NonNull Context context) {
        this(context, null);
    }

    public PointImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointImageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View.inflate(context, R.layout.view_point_image, this);
        imageView = (ImageView) findViewById(R.id.iv_point_image);
        badgeTextView = (TextView) findViewById(R.id.tv_red_point);
        redDot = findViewById(R.id.iv_red_point);
        imageSize = DeviceTool.dp2px(43);
    }

    private void updateBadgeVisibility() {
        boolean hasRedPoint = getRedPointsStatus();
        // There are four cases. No text and no red point hides both; no text with a red point
        // shows the dot; text with a red point shows only the dot; text alone shows the text.
        if (TextUtils.isEmpty(badgeText)) {
            badgeTextView.setVisibility(GONE);
            redDot.setVisibility(hasRedPoint? VISIBLE: GONE);
        } else {
            if (hasRedPoint) {
                badgeTextView.setVisibility(GONE);
                redDot.setVisibility(VISIBLE);
            } else {
                badgeTextView.setVisibility(VISIBLE);
                badgeTextView.setText(badgeText);
                redDot.setVisibility(GONE);
            }
        }
    }

    /**
     * The loop does not stop at the first match. Each entry with this module id overwrites the
     * result, so among duplicates the last one decides. A flag of 1 means a red point, and any
     * other flag clears it. With no list or no match the result is false.
     */
    private boolean getRedPointsStatus() {
        boolean hasRedPoint = false;
        List<RedPointModuleData> redPointModuleDataList = RedPointData.getInstance().getModuleRedPointList();
        if (redPointModuleDataList != null) {
            for (RedPointModuleData redPointModuleData : redPointModuleDataList) {
                if (redPointModuleData.module_id - moduleId == 0) {
                    if (redPointModuleData.flag - 1 == 0) {
                        hasRedPoint = true;
                        continue;
                    }
                    hasRedPoint = false;
                }
            }
        }
        return hasRedPoint;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MJLogger.i("PointImageView", "------------------  onAttachedToWindow");
        // Events are delivered only while the view is attached; the matching unregister call is in
        // onDetachedFromWindow.
        Bus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MJLogger.i("PointImageView", "------------------ onDetachedFromWindow");
        Bus.getInstance().unRegister(this);
    }


    public void refreshData(String url, String text, long moduleId) {
        ImageUtils.loadImage(context, url, imageView, imageSize, imageSize,
                ImageUtils.getRoundDefaultDrawableRes());
        this.badgeText = text;
        this.moduleId = moduleId;
        updateBadgeVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRedPoint(NewLiveModuleEvent event) {
        MJLogger.i("PointImageView", "------------------ updateRedPoint");
        final long id = event.id;
        // A positive id clears only the dot, and only for this module. If the dot was hiding badge
        // text, that text stays hidden until the next full update. An id of zero or less triggers
        // a full update against the current list.
        if (id > 0) {
            if ((moduleId - id) == 0) {
                redDot.setVisibility(GONE);
                MJLogger.i("PointImageView", "------------------ 2222-----updateRedPoint");
            }
        } else {
            updateBadgeVisibility();
        }
    }
}
