package com.dradenix.mjweather.aqi.view;

import com.dradenix.http.weather.entity.CityRankEntity;
import com.dradenix.mvpframe.IMJMvpView;

import java.util.List;

/**
 * The air quality ranking of cities (AqiRankActivity) as RankPresenter drives it.
 */
public interface IRankView extends IMJMvpView {

    /**
     * @param location position of the user's city in the list, -1 when it is not ranked
     */
    void fillRankList(List<CityRankEntity.ResultBean> list, int location);

    void fillTitleView(String subtitle, boolean roll);

    /** The list as shown (for sorting and sharing). */
    List<CityRankEntity.ResultBean> getAqiSortList();
}
