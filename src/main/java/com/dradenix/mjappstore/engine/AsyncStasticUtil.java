package com.dradenix.mjappstore.engine;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.appmoji001.StasticInstallAppRequest;
import com.dradenix.http.appmoji001.StaticBannerClickRequest;
import com.dradenix.http.appmoji001.StaticDownloadRequest;
import com.dradenix.http.appmoji001.StatisticDownloadedRequest;
import com.dradenix.http.appmoji001.StatisticPictureClickRequest;

/**
 * Each method builds one statistics request and executes it with null, and returns nothing to the
 * caller. Every request also carries the current area id from MJAreaManager, read at call time
 * with location first.
 */
public class AsyncStasticUtil {
	public static final String TAG = "AsyncStasticUtil";

	/**
	 * 统计banner点击
	 * @param bannerId
	 * @param source
	 * @param catalog
	 * @param order
	 */
	public static void stasticBannerClick(String bannerId, String source, int catalog, int order) {
		StaticBannerClickRequest request = new StaticBannerClickRequest(bannerId,source, catalog, order,MJAreaManager.getCurrentAreaRealIdLocationFirst());
		request.execute(null);
	}

	/**
	 * 统计下载点击
	 * @param appId
	 * @param areaId
	 * @param catalog
	 * @param entrance
	 * @param order
	 */
	public static void stasticDownloadClick(int appId, String areaId, int catalog, String entrance, int order) {
		// The areaId argument is sent in addition to the current area id, not in place of it.
		StaticDownloadRequest request = new StaticDownloadRequest(appId, areaId, catalog, entrance, order,MJAreaManager.getCurrentAreaRealIdLocationFirst());
		request.execute(null);
	}

	/**
	 * 统计下载成功
	 * @param appId
	 * @param areaId
	 * @param catalog
	 * @param entrance
	 * @param order
	 */
	public static void stasticDownloadedApp(int appId, String areaId, int catalog, String entrance, int order) {
		StatisticDownloadedRequest request = new StatisticDownloadedRequest(appId, areaId, catalog, entrance, order,MJAreaManager.getCurrentAreaRealIdLocationFirst());
		request.execute(null);
	}

	/**
	 * 统计应用安装量
	 * @param appname
	 * @param packageName
	 */
	public static void stasticInstallApp(String appname, String packageName) {
		StasticInstallAppRequest request = new StasticInstallAppRequest(appname, packageName,MJAreaManager.getCurrentAreaRealIdLocationFirst());
		request.execute(null);
	}

	/**
	 * 统计广告位点击
	 * @param pictureId
	 * @param source
	 * @param catalog
	 * @param order
	 */
	public static void stasticPictureClick( String pictureId, String source, int catalog, int order){
		StatisticPictureClickRequest pictureRequest = new StatisticPictureClickRequest(pictureId, source, catalog, order,MJAreaManager.getCurrentAreaRealIdLocationFirst());
		pictureRequest.execute(null);
	}
}
