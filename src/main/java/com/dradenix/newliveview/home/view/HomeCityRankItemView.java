/*
 * Builds a city ranking tile with a square picture and fills it from a HomeCityRank. The
 * constructor chain inflates the layout and finds the poster, rank label, city name and picture
 * frame once. setData then sizes the picture frame to one third of the usable screen width, loads
 * the poster at that size, sets the city name and picks a badge for the rank. setData returns at
 * once on null, so the tile keeps whatever it showed before.
 */
package com.dradenix.newliveview.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.http.snsforum.entity.HomeCityRank;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

public class HomeCityRankItemView extends FrameLayout {
    private int itemSize;
    private FrameLayout pictureLayout;
    private ImageView poster;
    private TextView rankText;
    private TextView cityName;

    public HomeCityRankItemView(@NonNull Context context) {
        this(context, null);
    }

    public HomeCityRankItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the four child views are looked up exactly once, right after
     * the layout is inflated into this frame.
     */
    public HomeCityRankItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_home_city_rank_item, this);
        poster = (ImageView) findViewById(R.id.iv_poster);
        rankText = (TextView) findViewById(R.id.tv_rank);
        cityName = (TextView) findViewById(R.id.tv_city);
        pictureLayout = (FrameLayout) findViewById(R.id.fl_picture);
    }

    public void setData(HomeCityRank data) {
        if (data == null) {
            return;
        }
        // This takes the screen width, removes 15dp of outer margin on each side and a 4.5dp gap
        // twice, and splits the rest into three columns. If dp2px(15) is 45 and dp2px(4.5f) is 13,
        // a 1080px screen gives (1080 - 90 - 26) / 3 = 321 after integer division.
        itemSize = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(15) * 2 - DeviceTool.dp2px(4.5f) * 2) / 3;
        // The cast relies on the picture frame sitting in a LinearLayout in the inflated layout;
        // otherwise it throws. Only the height is changed, and the width stays as the layout sets
        // it.
        LinearLayout.LayoutParams pictureLayoutParams = (LinearLayout.LayoutParams) pictureLayout.getLayoutParams();
        pictureLayoutParams.height = itemSize;
        pictureLayout.setLayoutParams(pictureLayoutParams);
        // The image is requested as an itemSize square, so it matches the height just given to its
        // frame.
        ImageUtils.loadImage(getContext(), data.url, poster,
                itemSize, itemSize,
                ImageUtils.getDefaultDrawableRes());
        cityName.setText(data.name);
        // Only ranks 1 to 3 get text and a badge; any other rank clears the text and
        // background.
        switch (data.rank) {
            case 1:
                rankText.setText("1");
                rankText.setBackgroundResource(R.drawable.icon_bg_rank_1);
                break;
            case 2:
                rankText.setText("2");
                rankText.setBackgroundResource(R.drawable.icon_bg_rank_2);
                break;
            case 3:
                rankText.setText("3");
                rankText.setBackgroundResource(R.drawable.icon_bg_rank_3);
                break;
            default:
                rankText.setText("");
                rankText.setBackgroundResource(0);
                break;
        }
    }
}
