/*
 * Builds ViewPager pages that each show one widget preview at screen width. instantiateItem
 * inflates a page and, for a valid bitmap, sizes the ImageView through applyImageScale; otherwise
 * it hides the image and shows the progress bar. The page view itself serves as the key object,
 * which is why isViewFromObject compares identity and destroyItem removes the object directly.
 */
package com.dradenix.appwidget.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.view.MDProgressBar;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

public class WidgetConfigPagerAdapter extends PagerAdapter {

    List<WidgetConfigImageInfo> imageInfos = null;
    private LinearLayout.LayoutParams imageLayoutParams;
    int screenWidth;
    int scaledHeight = 0;
    int scaledWidth = 0;
    EWidgetSize widgetSize = EWidgetSize.ST_4x2;
    Context context;

    public WidgetConfigPagerAdapter(Context context, int width, EWidgetSize widgetSize, List<WidgetConfigImageInfo> imageInfos) {
        this.context = context.getApplicationContext();
        this.screenWidth = width;
        this.widgetSize = widgetSize;
        this.imageInfos = imageInfos;
    }

    private void showProgressBar(ImageView iv, MDProgressBar pb) {
        iv.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the bitmap's aspect ratio while forcing the width to screenWidth. For example, a
     * 400x200 drawable on a 1080 screen gives scale 0.5 and a 1080x540 view. The scaled fields are
     * overwritten on each call, so they describe the most recent page.
     */
    private void applyImageScale(int drawableWidth, int drawableHeight, ImageView imageView) {
        float scale = (drawableHeight * 1.0f) / drawableWidth;
        scaledWidth = screenWidth;
        scaledHeight = (int) (scaledWidth * scale);
        imageLayoutParams = new LinearLayout.LayoutParams(scaledWidth, scaledHeight);
        MJLogger.d("drawable", "scale: " + scale + ", image width: " + scaledWidth + ", height: " + scaledHeight + ", screen width: " + screenWidth
                + ", widget size: " + widgetSize);
        imageView.setLayoutParams(imageLayoutParams);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Requires a non-null list, unlike the cover-flow adapter.
        return imageInfos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup vgp, int position) {
        MJLogger.d("WidgetConfigPagerAdapter", "position:" + position + ",bitmap container size:" + imageInfos.size());
        View view = View.inflate(context, R.layout.item_preview_widget_pager, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_preview_widget_on_screen);
        MDProgressBar pb = (MDProgressBar) view.findViewById(R.id.pb_widget_preview_pager);
        boolean isFetchBitmapSuc = false;
        // A bad position, a missing image or a zero intrinsic width each leave isFetchBitmapSuc
        // false, so the progress bar is shown instead. The zero check keeps applyImageScale from
        // dividing by zero.
        if (position >= 0 && position < imageInfos.size()) {
            WidgetConfigImageInfo imageInfo = imageInfos.get(position);
            if (imageInfo != null && imageInfo.isExist) {
                BitmapDrawable drawable = new BitmapDrawable(this.context.getResources(), imageInfos.get(position).image);
                if (drawable.getIntrinsicWidth() != 0) {
                    applyImageScale(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), imageView);
                    imageView.setImageDrawable(drawable);
                    isFetchBitmapSuc = true;
                }
            }
        }
        if (!isFetchBitmapSuc) {
            showProgressBar(imageView, pb);
        }
        // The page must be added to the container before it is returned.
        vgp.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
