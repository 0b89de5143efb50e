/*
 * Shows a picture that fills a RelativeLayout, with text labels and an optional corner badge drawn
 * over it. addLabels keys each entry with a nonempty tag_name into labelViews with a null view.
 * Once the view has a size, addPendingLabelViews creates a pinned Lable for each null entry and
 * marks its x and y as -1. onLayout then places each marked label at tag_x and tag_y scaled by the
 * view size, clamped inside the bounds. setCustomTag adds a single badge image at the bottom
 * right.
 */
package com.dradenix.newliveview.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dradenix.http.snsforum.entity.Label;
import com.dradenix.http.snsforum.entity.PictureDetail;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.camera.view.Lable;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LableView extends RelativeLayout {

    /**
     * A null value means the label is known but its view has not been created yet.
     */
    private HashMap<Label, Lable> labelViews = new HashMap<>();
    /**
     * width and height are copied in onSizeChanged; while either is 0, labels stay pending and get
     * no view.
     */
    private int width;
    private int height;

    @NonNull
    public ImageView imageView;

    private ImageView customTagView;
    private Context context;


    public LableView(Context context) {
        super(context);

        initImageView(context);
    }

    private void initImageView(Context context) {
        this.context = context;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageView, params);
    }

    private void addPendingLabelViews() {
        if (width == 0 || height == 0) {
            return;
        }
        if (labelViews == null || labelViews.size() == 0)
            return;

        for (Map.Entry<Label, Lable> entry : labelViews.entrySet()) {
            // Entries that already have a view are skipped, so a repeated call only creates views
            // for labels added since the last one.
            if (entry.getValue() != null) continue;
            Label label = entry.getKey();
            Lable labelView = new Lable(context);
            labelView.setPinned(true);
            labelView.setText(label.tag_name);
            // -1 in x or y marks a label that onLayout still has to position.
            labelView.x = -1;
            labelView.y = -1;

            labelViews.put(label, labelView);
            addView(labelView);
        }
    }

    public void addLabels(ArrayList<PictureDetail.PictureLable> labelList) {
        if (labelList == null || labelList.size() == 0) {
            return;
        }

        for (PictureDetail.PictureLable data : labelList) {
            if (TextUtils.isEmpty(data.tag_name)) continue;

            Label label = new Label();
            label.tag_name = data.tag_name;
            label.tag_x = data.tag_x;
            label.tag_y = data.tag_y;

            // Labels added before the first size change stay null here and get their views when
            // onSizeChanged calls addPendingLabelViews.
            labelViews.put(label, null);
        }
        addPendingLabelViews();
    }

    public boolean hasCustomTag() {
        return customTagView != null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout runs first so each label already has its laid-out width and height for
        // the clamp below.
        super.onLayout(changed, left, top, right, bottom);

        // Position labels that have not been placed yet
        for (Map.Entry<Label, Lable> entry : labelViews.entrySet()) {
            Lable labelView = entry.getValue();

            if (labelView == null) continue;
            if (labelView.x == -1 || labelView.y == -1) {
                Label label = entry.getKey();
                // Tag coordinates are scaled by the view size. Example: tag_x 0.9 on a 1000 px
                // wide view gives 900, and a 200 px wide label has maxX 800, so x is clamped to
                // 800.
                float x = label.tag_x * width;
                float y = label.tag_y * height;
                int maxX = width - labelView.getWidth();
                int maxY = height - labelView.getHeight();
                // Clamp labels that overlap the edge of the view
                if (x < 0) {
                    x = 0;
                } else if (x > maxX) {
                    x = maxX;
                }
                if (y < 0) {
                    y = 0;
                } else if (y > maxY) {
                    y = maxY;
                }

                labelView.setX(x);
                labelView.setY(y);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = getWidth();
        height = getHeight();
        addPendingLabelViews();
    }

    public void setCustomTag(boolean isVIP, int type) {
        // Only the first call adds a badge; later calls return at once, even with a different
        // type.
        if (customTagView != null) return;
        customTagView = new ImageView(getContext());
        customTagView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        customTagView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.bottomMargin = DeviceTool.dp2px(10);
        params.rightMargin = DeviceTool.dp2px(10);
        addView(customTagView, params);

        // Type 1 picks the hot badge, with a separate VIP variant, type 2 the first badge and type
        // 3 the recommend badge. Any other type leaves the image empty, yet the view is still
        // added and hasCustomTag returns true.
        if (type == 1) {
            if (isVIP) {
                customTagView.setImageResource(R.drawable.activity_picture_detail_tag_vip_hot);
            } else {
                customTagView.setImageResource(R.drawable.activity_picture_detail_tag_hot);
            }
        } else if (type == 2) {
            customTagView.setImageResource(R.drawable.activity_picture_detail_tag_first);
        } else if (type == 3) {
            customTagView.setImageResource(R.drawable.activity_picture_detail_tag_recommend);
        }
    }

    public LableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initImageView(context);
    }

    public LableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initImageView(context);
    }
}
