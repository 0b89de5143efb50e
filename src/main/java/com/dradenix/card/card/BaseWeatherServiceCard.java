package com.dradenix.card.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.dradenix.card.R;
import com.dradenix.card.presenter.IWeatherServiceCardP;
import com.dradenix.http.card.CardBaseEntity;
import com.dradenix.tool.DeviceTool;

/**
 * Base for weather service cards that inflates each card's view once. getCardView inflates the
 * subclass layout without attaching it and calls onViewCreated so the subclass can bind its views.
 * Later calls return the same view. Subclasses receive entities of type D through setData.
 * getCardLayoutParams gives every card full width and a fixed height.
 */
public abstract class BaseWeatherServiceCard<D extends CardBaseEntity> {
    private View cardView;
    protected IWeatherServiceCardP mPresenter;

    public BaseWeatherServiceCard(IWeatherServiceCardP presenter) {
        mPresenter = presenter;
    }


    public LinearLayout.LayoutParams getCardLayoutParams() {
        float verticalHeight = DeviceTool.getDeminVal(R.dimen.y150);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) verticalHeight);
        return param;
    }

    /**
     * 获取根布局
     */
    public View getCardView(LayoutInflater inflater, ViewGroup parent) {
        if (cardView != null) {
            return cardView;
        }
        // A null inflater returns null without caching anything, so a later call with an inflater
        // can still build the view.
        if (inflater == null) {
            return null;
        }
        cardView = inflater.inflate(getLayoutID(), parent, false);
        onViewCreated(cardView);
        return cardView;
    }


    @LayoutRes
    public abstract int getLayoutID();

    public abstract void onViewCreated(View view);

    public abstract void setData(D data);

    public void onDestroy() {
    }

}
