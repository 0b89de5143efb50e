/*
 * Receives upload progress percentages and a final result with a path and a picture id.
 */
package com.dradenix.mjweather.thunderstorm;

import com.dradenix.base.MJPresenter;

public interface UpLoadCallback extends MJPresenter.ICallback {
    void onProgressUpdate(int progress);

    void onUploadFinish(boolean isSuccess, String path, long thumbnailId);
}
