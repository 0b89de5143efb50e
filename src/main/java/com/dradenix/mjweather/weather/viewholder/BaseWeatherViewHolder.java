/*
 * ViewHolder whose item view comes from its view control; binding, window attach and window detach
 * are all forwarded to that control.
 */
package com.dradenix.mjweather.weather.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;

/**
 * @param <E>  每个View的数据对象
 * @param <VC> viewcontrol
 */
public abstract class BaseWeatherViewHolder<E extends BaseCard, VC extends MJWhetherViewControl> extends RecyclerView.ViewHolder {

    VC viewControl;

    public BaseWeatherViewHolder(VC vc) {
        // super must come first, so createView runs before viewControl is assigned.
        super(vc.createView());
        viewControl = vc;
    }

    /**
     * Data is filled before the index is bound.
     */
    public void bindItem(E baseCard, int i) {
        viewControl.fillData(baseCard);
        viewControl.bindIndexPosition(i);
    }

    public VC getViewControl() {
        return viewControl;
    }

    /**
     * onCreate and onDestroy follow window attachment, so they can run several times as the holder
     * is recycled.
     */
    public void onViewAttachedToWindow() {
        viewControl.onCreate();
    }


    public void onViewDetachedFromWindow() {
        viewControl.onDestroy();
    }
}
