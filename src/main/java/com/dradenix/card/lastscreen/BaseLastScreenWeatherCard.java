/*
 * Base for last-screen cards: a subclass names its layout, binds its views in onViewCreated and
 * fills them in setData. getCardView inflates the layout once and caches it, so later calls return
 * the same view.
 */
package com.dradenix.card.lastscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.dradenix.card.R;
import com.dradenix.card.presenter.IWeatherServiceCardP;
import com.dradenix.http.card.NewCardRespCards;
import com.dradenix.tool.DeviceTool;

public abstract class BaseLastScreenWeatherCard<D extends NewCardRespCards> {
    protected IWeatherServiceCardP mPresenter;
    private View cardView;


    public BaseLastScreenWeatherCard(IWeatherServiceCardP presenter) {
        this.mPresenter = presenter;
    }

    @LayoutRes
    public abstract int getLayoutID();

    public LinearLayout.LayoutParams getCardLayoutParams() {
        // Full width, with a fixed height read from the y150 dimension.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceTool.getDeminVal(R.dimen.y150));
    }

    public void onDestroy() {
    }

    public View getCardView(LayoutInflater inflater, ViewGroup parent) {
        // The cached view is returned without rebinding, so onViewCreated runs only once per card.
        if (cardView != null) {
            return cardView;
        }
        if (inflater == null) {
            return null;
        }
        // attachToRoot is false, so the caller decides where the view is added.
        View inflate = inflater.inflate(getLayoutID(), parent, false);
        onViewCreated(inflate);
        cardView = inflate;
        return inflate;
    }

    public abstract void onViewCreated(View view);

    public abstract void setData(D data);
}
