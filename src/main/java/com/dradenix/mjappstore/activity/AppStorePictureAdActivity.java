/*
 * Supplies the item list for the picture-ad screen by sending a store list request for the current
 * area and passing its result or error to the loader listener. Banner loading, the banner view and
 * data setup do nothing here.
 */
package com.dradenix.mjappstore.activity;

import android.view.View;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.appmoji001.GetAppStoreListRequest;
import com.dradenix.http.appmoji001.data.AppInfoResult;
import com.dradenix.mjappstore.listener.ObtainAppBannerListener;
import com.dradenix.mjappstore.listener.ObtainAppLoaderListener;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

public class AppStorePictureAdActivity extends AppStoreBasePictureAdActivity {
    @Override
    protected void obtainBigBanner(final ObtainAppBannerListener listener) {
    }

    @Override
    protected View getBannerView() {
        return null;
    }

    @Override
    protected void initData() {

    }

    /**
     * The request uses the inherited token, page size and request id. mLinkType is assigned before
     * the listener runs, so anything reached from listener.onSuccess already sees the new list
     * type.
     */
    @Override
    protected void obtainAppLoader(final ObtainAppLoaderListener listener) {
        new GetAppStoreListRequest(mToken, mPageSize, mRequestId, MJAreaManager.getCurrentAreaRealIdLocationFirst()).execute(
                new MJHttpCallback<AppInfoResult>() {
            @Override
            protected void onSuccess(AppInfoResult appInfoResult) {
                mLinkType = appInfoResult.listtype;
                listener.onSuccess(appInfoResult.data);
            }
            @Override
            protected void onFailed(MJException e) {
                listener.onFaild(e);
            }
        });
    }
}
