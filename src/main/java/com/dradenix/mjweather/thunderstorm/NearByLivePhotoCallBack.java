/*
 * Callbacks through which a presenter hands a view a photo list or signals nothing to show.
 */
package com.dradenix.mjweather.thunderstorm;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.entity.NearByPhoto;

import java.util.List;

public interface NearByLivePhotoCallBack extends MJPresenter.ICallback {
    void showPhotos(List<NearByPhoto.ListBean> photo);
    void showEmpty();
}
