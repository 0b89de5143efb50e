/*
 * Requests allergy area data for a map, either by shape id or by latitude, longitude and level,
 * and reports to the MapCallback. Both overloads check the result in the same way and only differ
 * in the searchType they report. A network error calls onFail first and is then logged.
 */
package com.dradenix.mjallergy.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.allergy.AllergyMapRequest;
import com.dradenix.http.allergy.bean.AllergyAreaQueryBean;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.log.MJLogger;

public class MapViewPresenter extends MJPresenter<MapViewPresenter.MapCallback> {

    public MapViewPresenter(MapCallback callback) {
        super(callback);
    }

    public void getAllergyAreas(long shapeId) {
        new AllergyMapRequest(shapeId).execute(new MJBaseHttpCallback<AllergyAreaQueryBean>() {
            @Override
            protected void onSuccess(AllergyAreaQueryBean allergyAreaQueryBean) {
                // A response counts as valid only if it is non-null, its code is 0 and citys is
                // non-null; any other response becomes onFail.
                if (allergyAreaQueryBean == null || allergyAreaQueryBean.getCode() != 0
                        || allergyAreaQueryBean.citys == null) {
                    mCallback.onFail();
                    return;
                }
                // searchType 0 marks a query made by shape id.
                mCallback.onSuccess(allergyAreaQueryBean, 0);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.onFail();
                MJLogger.e("MapViewPresenter", e);
            }
        });
    }

    public void getAllergyAreas(double lat, double lon, int level) {
        new AllergyMapRequest(lat, lon, level).execute(new MJBaseHttpCallback<AllergyAreaQueryBean>() {
            @Override
            protected void onSuccess(AllergyAreaQueryBean allergyAreaQueryBean) {
                if (allergyAreaQueryBean == null || allergyAreaQueryBean.getCode() != 0
                        || allergyAreaQueryBean.citys == null) {
                    mCallback.onFail();
                    return;
                }
                // searchType 1 marks a query made by latitude, longitude and level.
                mCallback.onSuccess(allergyAreaQueryBean, 1);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.onFail();
                MJLogger.e("MapViewPresenter", e);
            }
        });
    }

    public interface MapCallback extends ICallback {
        /**
         * searchType tells the caller which overload produced the result: 0 for shape id, 1 for
         * coordinates.
         */
        void onSuccess(AllergyAreaQueryBean allergyAreaQueryBean, int searchType);

        void onFail();
    }
}
