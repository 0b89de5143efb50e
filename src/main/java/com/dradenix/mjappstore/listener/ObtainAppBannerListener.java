/*
 * Callback contract for loading banners: success delivers the top banner list, and failure
 * delivers the exception.
 */
package com.dradenix.mjappstore.listener;

import com.dradenix.http.appmoji001.data.TopBannerResult;

import java.util.List;

public interface ObtainAppBannerListener {
	public void onSuccess(List<TopBannerResult.TopBannerInfo> list);
	public void onFaild(Exception netException);
}
