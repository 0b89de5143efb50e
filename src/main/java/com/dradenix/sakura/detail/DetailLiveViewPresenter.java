/*
 * Requests live pictures for a coordinate and reports the outcome to the view it was built with:
 * loadPicture with the response when it holds pictures, and showEmpty in every other case.
 */
package com.dradenix.sakura.detail;

import com.dradenix.http.sakura.SakuraLiveViewRequest;
import com.dradenix.http.sakura.entity.SakuraLiveResp;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

/**
 * Loads the live pictures taken near a sakura spot.
 */
public class DetailLiveViewPresenter {

    public interface SakuraDetailLiveView {
        void loadPicture(SakuraLiveResp resp);

        void showEmpty();
    }

    private final SakuraDetailLiveView view;

    public DetailLiveViewPresenter(SakuraDetailLiveView view) {
        this.view = view;
    }

    /** Pictures near the point; none, or a failure, hides the view */
    public void load(double lat, double lon) {
        new SakuraLiveViewRequest(lat, lon).execute(new MJHttpCallback<SakuraLiveResp>() {
            @Override
            protected void onSuccess(SakuraLiveResp resp) {
                // The response counts as having pictures only if it is non-null, OK and has a
                // non-empty list; failing any one of these checks leads to showEmpty, the same as
                // a failed request.
                if (resp != null && resp.OK() && resp.list != null && !resp.list.isEmpty()) {
                    view.loadPicture(resp);
                } else {
                    view.showEmpty();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                view.showEmpty();
            }
        });
    }
}
