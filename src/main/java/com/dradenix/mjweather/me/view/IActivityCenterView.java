package com.dradenix.mjweather.me.view;

import com.dradenix.http.sci.ActivityResultEntity;
import com.dradenix.mvpframe.IMJMvpView;

import java.util.List;

public interface IActivityCenterView extends IMJMvpView {

    void fillListData(List<ActivityResultEntity.ActivityEntity> list);
}
