/*
 * Presenter callback for a picture load: a list of waterfall pictures on success, or a bare
 * failure.
 */
package com.dradenix.redleaves.callback;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.entity.WaterFallPicture;

import java.util.List;

public interface RedLeavesLiveViewCallback extends MJPresenter.ICallback{
    void onLoadPictureSuccess(List<WaterFallPicture> list);
    void onLoadPictureFailure();
}
