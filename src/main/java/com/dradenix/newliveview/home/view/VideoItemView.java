/*
 * Video card for a two-column grid. setData sizes the image frame to half the screen width minus
 * 17.5dp, with a 1.33 width-to-height ratio. It then loads the cover through Picasso, fills in the
 * title and time, and stores the HomeVideo as the view tag.
 */
package com.dradenix.newliveview.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.http.snsforum.entity.HomeVideo;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

public class VideoItemView extends LinearLayout {

    private ImageView coverImage;
    private Context context;
    private TextView timeText;
    private TextView titleText;
    private FrameLayout imageContainer;

    public VideoItemView(Context context) {
        this(context, null);
    }

    public VideoItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View.inflate(context, R.layout.view_video_item, this);
        coverImage = (ImageView) findViewById(R.id.iv_waterfall_item_hot);
        timeText = (TextView) findViewById(R.id.tv_time);
        titleText = (TextView) findViewById(R.id.tv_title);
        imageContainer = (FrameLayout) findViewById(R.id.fl_img);
    }

    public void setData(HomeVideo data) {
        // The cast relies on the image frame sitting inside a LinearLayout in the inflated layout;
        // otherwise it throws.
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
        // For a 1080px screen where dp2px(17.5f) is 52, the width is 540 - 52 = 488. The height is
        // 488 / 1.33, truncated to 366.
        int imageWidth = DeviceTool.getScreenWidth() / 2 - DeviceTool.dp2px(17.5f);
        imageLayoutParams.width = imageWidth;
        imageLayoutParams.height = (int) (imageWidth / 1.33f);
        imageContainer.setLayoutParams(imageLayoutParams);
        int defaultDrawable = ImageUtils.getDefaultDrawableRes();
        // RGB_565 drops the alpha channel and uses two bytes per pixel. The same default drawable
        // serves as both the placeholder and the error image.
        Picasso.get().load(data.pic_url)
                .config(Bitmap.Config.RGB_565)
                .error(defaultDrawable).placeholder(defaultDrawable).into(coverImage);
        titleText.setText(data.title);
        timeText.setText(data.time);
        setTag(data);
    }
}
