/*
 * Vertical cell with an icon and a title, whose width is set by setWidth and whose content comes
 * either from a home module or from an ad. onMeasure always measures with the stored width as an
 * exact size, so the cell has zero width until setWidth is called. The one-argument refresh
 * applies the module title, an optional text color and data.path. The two-argument refresh shows
 * ad data through CommonAdControl when the module is an ad; otherwise it shows the module title
 * and data.url. Every path hands the image, badge text and module id to PointImageView.
 */
package com.dradenix.newliveview.home.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.HomePageInfo;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.newliveview.R;

import java.util.ArrayList;
import java.util.List;

public class ImageTextVerView extends LinearLayout {
    private TextView titleView;
    private PointImageView pointImage;
    int width;

    public ImageTextVerView(Context context) {
        this(context, null);
    }

    public ImageTextVerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ImageTextVerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        View.inflate(context, R.layout.v_image_text_ver, this);
        titleView = (TextView) findViewById(R.id.tv);
        pointImage = (PointImageView) findViewById(R.id.iv);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is replaced, and only the height spec is passed through
        // unchanged.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    public void refresh(HomePageInfo.Module data) {
        if (titleView != null && pointImage != null) {
            titleView.setText(data.title);
            // An empty color string, or one that Color.parseColor rejects, falls back to dark gray
            // 0xFF323232.
            if (!TextUtils.isEmpty(data.text_color)) {
                try {
                    int color = Color.parseColor(data.text_color);
                    titleView.setTextColor(color);
                } catch (Exception e) {
                    titleView.setTextColor(0xFF323232);
                }
            } else {
                titleView.setTextColor(0xFF323232);
            }
            pointImage.refreshData(data.path, data.corner_title, data.id);

        }
    }

    public void refresh(HomePageInfo.Module data, final CommonAdControl adControl) {
        if (data.isAd && adControl != null && adControl.getAdInfo() != null) {

            String title = "";
            if (!TextUtils.isEmpty(adControl.getAdInfo().title)) {
                // Ad titles longer than four characters are cut to the first four, so a
                // six-character title keeps characters 0 to 3. An empty or null title gives empty
                // text.
                if (adControl.getAdInfo().title.length() > 4) {
                    title = adControl.getAdInfo().title.substring(0, 4);
                } else {
                    title = adControl.getAdInfo().title;
                }
            }
            titleView.setText(title);
            if (adControl.getAdInfo().iconInfo != null) {
                // An ad icon has no badge text and uses module id 0 when PointImageView matches
                // red dots.
                pointImage.refreshData(adControl.getAdInfo().iconInfo.iconUrl, "", 0);
            }

            List<View> clickViews = new ArrayList<>();
            if (titleView != null) {
                clickViews.add(titleView);
            }
            if (pointImage != null) {
                clickViews.add(pointImage);
            }
            // The title and image are passed to the ad control as its click views. The whole cell
            // also forwards its own taps to setClick.
            adControl.bindToutiaoData(ImageTextVerView.this, clickViews, false);
            adControl.recordShow(this);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adControl.setClick(v);
                }
            });
        } else {
            // Unlike the one-argument refresh, this branch loads data.url instead of data.path and
            // leaves the title color unchanged.
            titleView.setText(data.title);
            pointImage.refreshData(data.url, data.corner_title, data.id);
        }
    }

    public void setWidth(int width) {
        // requestLayout makes onMeasure run again with the new exact width.
        this.width = width;
        requestLayout();

    }

}
