/*
 * Supplies cover-flow items that each show one widget preview bitmap from a list of
 * WidgetConfigImageInfo. getCoverFlowItem reuses a recycled panel when it can, sizes and clears
 * it, then shows either the bitmap or a centered hint text when the entry has no usable image. The
 * nested panel reads the adapter's item height and scale ratio directly, so those two values drive
 * both item size and hint placement.
 */
package com.dradenix.appwidget.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.fancycoverflow.FancyCoverFlow;
import com.dradenix.fancycoverflow.FancyCoverFlowAdapter;
import com.dradenix.tool.DeviceTool;

import java.util.List;

public class WidgetConfigFlowAdapter extends FancyCoverFlowAdapter {

    private Context appContext;
    private List<WidgetConfigImageInfo> imageInfos;
    private int itemWidth;
    private int itemHeight;

    private double scaleRatio;
    private EWidgetSize widgetSize;

    /**
     * Height comes before width in the parameter list. The ratio is stored for the hint layout in
     * showEmptyHint, and items are built on the application context rather than the one passed in.
     */
    public WidgetConfigFlowAdapter(Context context, List<WidgetConfigImageInfo> imgInfos, int height, int width, EWidgetSize ewSize, double ratio) {
        appContext = context.getApplicationContext();
        imageInfos = imgInfos;
        itemHeight = height;
        itemWidth = width;
        widgetSize = ewSize;
        scaleRatio = ratio;
    }

    @Override
    public int getCount() {
        return imageInfos != null ? imageInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return imageInfos != null ? imageInfos.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        // A null list or an out-of-range position yields null instead of a view.
        if (imageInfos == null || imageInfos.size() <= i) {
            return null;
        }
        CustomViewGroup customViewGroup;
        if (reuseableView != null && reuseableView instanceof CustomViewGroup) {
            customViewGroup = (CustomViewGroup) reuseableView;
        } else {
            customViewGroup = new CustomViewGroup(appContext, widgetSize);
        }
        // The given size is used only for a landscape box with positive height, such as 600x240.
        // Anything else, such as 240x600 or a zero height, falls back to 320x128 pixels.
        if (itemWidth > itemHeight && itemHeight > 0) {
            customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(itemWidth, itemHeight));
        } else {
            customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(320, 128));
        }

        WidgetConfigImageInfo imageInfo = imageInfos.get(i);
        // A reused panel may still hold a hint TextView from an earlier empty item. Clearing all
        // children and re-adding the ImageView resets it, and the VISIBLE call below undoes the
        // GONE that the hint set.
        customViewGroup.removeAllViews();
        customViewGroup.addView(customViewGroup.getImageView());
        if (imageInfo == null || !imageInfo.isExist) {
            customViewGroup.showEmptyHint();
        } else {
            customViewGroup.getImageView().setImageBitmap(imageInfo.image);
            customViewGroup.getImageView().setVisibility(View.VISIBLE);
        }
        return customViewGroup;
    }

    private class CustomViewGroup extends LinearLayout {

        private ImageView imageView;

        private ImageView getImageView() {
            return imageView;
        }

        /**
         * Centers the hint in an estimated preview area. The area's height is the item height
         * minus 6dp, and its width is that height divided by (scaleRatio + 0.1). The text is
         * measured unconstrained first so its size is known. Example: a 180px height and ratio 0.5
         * give a width of 180/0.6 = 300, so a 100x40 text gets side margins of 100 and top and
         * bottom margins of 70.
         */
        private void showEmptyHint() {
            TextView tv = new TextView(getContext());

            LayoutParams params = new LayoutParams(-1, -1);
            tv.setText(R.string.widget_preview_generate_one);
            tv.setTextColor(getResources().getColor(android.R.color.white));
            tv.setTextSize(15);
            tv.measure(0, 0);

            double testRatio = scaleRatio + 0.1;
            int widgetHeight = itemHeight - DeviceTool.dp2px(6);
            double widgetWidth = widgetHeight / testRatio;
            int margin = (widgetHeight - tv.getMeasuredHeight()) / 2;
            int marginWidth = ((int) widgetWidth - tv.getMeasuredWidth()) / 2;
            params.setMargins(marginWidth, margin, marginWidth, margin);
            tv.setLayoutParams(params);
            getImageView().setVisibility(View.GONE);
            addView(tv);
        }

        private CustomViewGroup(Context context, EWidgetSize ewSize) {
            super(context);
            this.setOrientation(VERTICAL);
            this.setWeightSum(5);
            this.setBackgroundColor(getResources().getColor(R.color.black_50p));
            imageView = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(-1, -1);
            int margin;
            // Sizes other than 4x2 and 5x2 get 10dp margins at top and bottom and half that at the
            // sides. Those two sizes get 20dp on every side.
            if (ewSize != EWidgetSize.ST_4x2 && ewSize != EWidgetSize.ST_5x2) {
                margin = DeviceTool.dp2px(10);
                int margin2 = margin / 2;
                layoutParams.setMargins(margin2, margin, margin2, margin);
            } else {
                margin = DeviceTool.dp2px(20);
                layoutParams.setMargins(margin, margin, margin, margin);
            }
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            addView(imageView);
        }
    }
}
