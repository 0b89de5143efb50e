/*
 * Loads a sakura spot list one page at a time and chooses a location-based or plain paged request
 * from the sakura_type Intent extra. getSkipType reads both types, reports them through skipType
 * and loads page 0 of list type 0. loadMoreListInfo fetches the next page while the last response
 * reported page_end 0. Starting a request cancels the one before it, and each response carries the
 * list type it was made for.
 */
package com.dradenix.sakura.presenter;

import android.content.Intent;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sakura.SakuraListlRequest;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.http.sakura.entity.SakuraSpotListInfo;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.AppDelegate;

import java.util.List;

public class SakuraListPresenter extends MJPresenter<SakuraListPresenter.SakuraListCallback>
{
	/**
	 * Holds the latest request so it can be cancelled when the next one starts.
	 */
	private SakuraListlRequest request;
	private int pageEnd;
	private int page;
	private int listType = 0;
	private int sakuraType;
	private int spotType;
	private ProcessPrefer prefer;

	public SakuraListPresenter(SakuraListCallback callback)
	{
		super(callback);
		page = 0;
		prefer = new ProcessPrefer();
	}

	public interface SakuraListCallback extends MJPresenter.ICallback
	{
		void skipType(int type, int spotType);

		void loadSuccess(List<SakuraListContentInfo> list, int type);

		void loadFailed(MJException e, int type);
	}

	private SakuraListlRequest buildPageRequest(int type, int page) {
		SakuraListlRequest request = new SakuraListlRequest(type, sakuraType,spotType, page, getVipType());
		return request;
	}

	private SakuraListlRequest buildLocationRequest(int type,double longitude,double latitude,int cityId,
													int page) {
		SakuraListlRequest request = new SakuraListlRequest(sakuraType,type,
				spotType,
				longitude,
				latitude, cityId,
				page,getVipType());
		return request;
	}

	/**
	 * Keeps the stored list type and uses the argument as the page index.
	 */
	public void getSakuraListInfo(int listType)
	{
		getSakuraListInfo(this.listType, listType);
	}

	public void getSkipType(Intent intent)
	{
		if (intent != null)
		{
			sakuraType = intent.getIntExtra("sakura_type",0);
			spotType = intent.getIntExtra("spot_type",0);

			mCallback.skipType(sakuraType,spotType);
			getSakuraListInfo(0, 0);
		} else
		{
			// A null Intent is reported as error 1005 for list type 0, and no request is made.
			mCallback.loadFailed(new MJException(1005), 0);
		}
	}

	public void loadMoreListInfo()
	{
		// For example, after page 2 returns page_end 0, ++page requests page 3; otherwise
		// loadSuccess(null) signals the end.
		if (pageEnd == 0)
			getSakuraListInfo(listType, ++page);
		else
			mCallback.loadSuccess(null, listType);
	}

	public void getSakuraListInfo(int listType, int page)
	{
		this.listType = listType;
		this.page = page;
		if (request != null)
		{
			request.cancelRequest();
		}

		// sakuraType 0 builds a location request and 1 a paged request; any other value starts no
		// request after the cancel.
		if(sakuraType ==0){
			MJLocation location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(),
					MJLocationSource.AMAP_LOCATION);
			AreaInfo currentArea = MJAreaManager.getCurrentArea();
			AreaInfo locationArea = MJAreaManager.getLocationArea();
			// Without a current area the request sends city id -1.
			int cityId =  (currentArea == null) ? -1 : currentArea.cityId;
			// The coordinates stay 0 unless both a location area and a stored history location
			// exist.
			double lonE = 0;
			double latI = 0;
			if (locationArea != null && location != null) {
				lonE = location.getLatitude();
				latI = location.getLongitude();
			}
			request = buildLocationRequest(listType,latI,lonE, cityId,page);
			request.execute(new SakuraListHttp(listType));

		}else if(1 == sakuraType){
			request = buildPageRequest(listType,page);
			request.execute(new SakuraListHttp(listType));
		}
	}

	private int getVipType() {
		if (prefer.getIsVip()) {
			return 0;
		} else {
			return 2;
		}
	}

	/**
	 * Captures the list type when the request is made, so the callback reports that list even if
	 * the presenter's listType changes later.
	 */
	class SakuraListHttp extends MJBaseHttpCallback<SakuraSpotListInfo>
	{
		private int listType;

		public SakuraListHttp(int listType)
		{
			super();
			this.listType = listType;
		}

		@Override
		protected void onSuccess(SakuraSpotListInfo sakuraSpotListInfo) {
			// A null or non-OK body is reported as error 600 for this list type.
			if (sakuraSpotListInfo != null&&sakuraSpotListInfo.OK()){
				pageEnd = sakuraSpotListInfo.page_end;
				if (sakuraSpotListInfo != null && sakuraSpotListInfo.spot_list != null)
				{
					mCallback.loadSuccess(sakuraSpotListInfo.spot_list, listType);
				} else
				{
					mCallback.loadSuccess(null, listType);
				}
			}else {
				mCallback.loadFailed(new MJException(600), listType);
			}
		}

		@Override
		protected void onFailed(MJException e) {
			mCallback.loadFailed(e, listType);
		}
	}
}
