/*
 * Shows one recommended picture as a square poster with its location and browse count, sized so
 * three posters fit across the screen. setData does nothing on null; otherwise it sizes and loads
 * the poster, fills both texts and stores the entry as the view's tag.
 */
package com.dradenix.newliveview.rank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.http.snsforum.entity.PictureRecommend;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

public class PictureRecommendView extends FrameLayout {
    private ImageView posterView;
    private TextView locationView;
    private TextView browseView;
    private int imageSize;

    public PictureRecommendView(@NonNull Context context) {
        this(context, null);
    }

    public PictureRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_picture_recommend, this);
        posterView = findViewById(R.id.iv_poster);
        locationView = findViewById(R.id.tv_location);
        browseView = findViewById(R.id.tv_browse);
    }

    public void setData(PictureRecommend data) {
        if (data != null) {
            // Computed once and kept for the life of the view: screen width less two 15dp margins
            // and two 4dp gaps, split in three. At 3 px per dp, a 1080px screen gives (1080 - 90 -
            // 24) / 3 = 322px.
            if (imageSize == 0) {
                imageSize = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(15) * 2 - DeviceTool.dp2px(4) * 2) / 3;
            }
            // The cast requires the poster's parent in the layout to be a LinearLayout; only the
            // height is changed.
            LinearLayout.LayoutParams posterParams = (LinearLayout.LayoutParams) posterView.getLayoutParams();
            posterParams.height = imageSize;
            posterView.setLayoutParams(posterParams);
            ImageUtils.loadImage(getContext(), data.path, posterView, imageSize, imageSize, ImageUtils.getDefaultDrawableRes());
            locationView.setText(data.location);
            browseView.setText(GlobalUtils.calculateNumberResult(data.browse_num) + DeviceTool.getStringById(R.string.num_person_browser));
            setTag(data);
        }
    }
}
