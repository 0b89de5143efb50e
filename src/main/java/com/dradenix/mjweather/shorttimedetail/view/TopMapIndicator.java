/*
 * Shows a three-part map legend of minimum flag, colour indicator and maximum flag, loading each
 * image for rain or snow with Picasso. Depending on the map mode, it slides the bar up or back
 * into place with translationY. changeState picks the icons and decides whether the view listens
 * on the default EventBus. While registered, each RainToSnowEvent posted by ShortDetailCurveView
 * reloads the flags. onFinishInflate looks up the flag views, so icon loading relies on inflation
 * having run first.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dradenix.mjweather.shorttimedetail.model.MapMode;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopMapIndicator extends LinearLayout {
    private ImageView leftFlag, centerFlag, rightFlag;

    public TopMapIndicator(Context context) {
        super(context);
    }

    public TopMapIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMapIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void loadRainIcons() {
        Picasso.get().load(R.drawable.rain_flag_min).into(leftFlag);
        Picasso.get().load(R.drawable.rain_flag_max).into(rightFlag);
        Picasso.get().load(R.drawable.rain_color_indicator).into(centerFlag);
    }

    private void loadSnowIcons(boolean isSnow) {
        Picasso.get().load(R.drawable.short_map_snow_min).into(leftFlag);
        Picasso.get().load(R.drawable.short_map_snow_max).into(rightFlag);
        if (isSnow) {
            Picasso.get().load(R.drawable.short_snow_indicator).into(centerFlag);
        } else {
            Picasso.get().load(R.drawable.rain_color_indicator).into(centerFlag);
        }

    }

    /**
     * 切换样式
     * @param state
     */
    public void changeState(MapMode state) {
        // FEED slides the bar up by the x36 dimension and stops listening. SNOW shows the snow
        // indicator and stops listening, so curve events cannot replace it. Every other mode
        // listens and shows the rain icons.
        switch (state) {
            case FEED:
                animate().translationY(-getResources().getDimensionPixelSize(R.dimen.x36)).start();
                if(EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().unregister(this);
                }
                break;
            case SNOW:
                animate().translationY(0).start();
                if(EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().unregister(this);
                }
                loadSnowIcons(true);
                break;
            default:
                animate().translationY(0).start();
                if(!EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().register(this);
                }
                loadRainIcons();
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // changeState may already have registered this view, so register only when not yet registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on detach so the bus keeps no reference to a detached view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftFlag = findViewById(R.id.radar_flag_left);
        centerFlag = findViewById(R.id.radar_flag);
        rightFlag = findViewById(R.id.radar_flag_right);

    }

    @Subscribe
    public void onTopShortRainDateChange(RainToSnowEvent event) {
        if(event.isSnow){
            loadSnowIcons(false);
        }else{
            loadRainIcons();

        }
    }


    /**
     * Carries whether the curve data is snow; ShortDetailCurveView sets it true for data types 2
     * and 3.
     */
    public static class RainToSnowEvent {
        public boolean isSnow;

        public RainToSnowEvent(boolean isSnow) {
            this.isSnow = isSnow;
        }
    }
}
