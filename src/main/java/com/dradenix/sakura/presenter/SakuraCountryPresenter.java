/*
 * Drives a paged, searchable list of sakura spots for one spot type and reports results to a
 * SakuraCountryCallback. getSakuraSpotList reads the spot type and origin flag from the Intent,
 * refills the shared city list and runs the first search. searchSakuraInfo restarts at page 0, and
 * loadMoreInfo moves to the next page while the last response reported page_end 0. The loadingMore
 * flag, set before each request, decides whether the response goes to the first-page callbacks or
 * the load-more callbacks.
 */
package com.dradenix.sakura.presenter;

import android.content.Context;
import android.content.Intent;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.sakura.SakuraCityRequest;
import com.dradenix.http.sakura.SakuraSearchRequest;
import com.dradenix.http.sakura.entity.SakuraCity;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.http.sakura.entity.SakuraSpotListInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.sakura.R;
import com.dradenix.tool.AppDelegate;

import java.util.ArrayList;
import java.util.List;

public class SakuraCountryPresenter extends MJPresenter<SakuraCountryPresenter.SakuraCountryCallback>
{

	/**
	 * Copied from each successful response; loadMoreInfo asks for another page only while it is 0.
	 */
	public int mPageEnd;
	private int pageIndex = 0;
	private Context context;
	private String keyword = "";
	private int searchType = 0;
	private int spotType;
	private boolean loadingMore;
	private boolean fromSubscribe;
	private ProcessPrefer prefer;
	/**
	 * Shared by all instances: loadCityList clears it and puts the all-spots label at index 0
	 * before the network fill, so after a failed city request that label is the only entry.
	 */
	public static List<String> citys =new ArrayList<>();

	public SakuraCountryPresenter(SakuraCountryCallback callback)
	{
		super(callback);
		context = AppDelegate.getAppContext();
		prefer = new ProcessPrefer();
	}

	public interface SakuraCountryCallback extends MJPresenter.ICallback
	{
		void loadSuccess(List<SakuraListContentInfo> list);
		void loadFailed(MJException e);
		void loadMoreFailed(MJException e);
		void loadMore(List<SakuraListContentInfo> list);
	}

	/**
	 * Turns the all-spots label into an empty keyword, so choosing that entry sends "" instead of
	 * the label text.
	 */
	private String normalizeKeyword(String key)
	{
		if(context.getString(R.string.all_spot).equals(key))
		{
            return "";
        }
		else
		{
            return key;
        }
	}

	public void getAllSakuraSpot(int searchType, String keyword, int spotType, int pageIndex)
	{
		 new SakuraSearchRequest(searchType, keyword,spotType ,pageIndex,getVipType()).execute(new MJBaseHttpCallback<SakuraSpotListInfo>()
                {
                    @Override
                    protected void onSuccess(SakuraSpotListInfo sakuraSpotListInfo) {
                        // A null or non-OK body is reported through loadFailed with code 600, even
                        // during a load-more.
                        if (sakuraSpotListInfo != null && sakuraSpotListInfo.OK())
                        {
                            mPageEnd = sakuraSpotListInfo.page_end;
                            // A missing spot_list goes to loadSuccess(null) whatever loadingMore
                            // is.
                            if (sakuraSpotListInfo.spot_list == null)
                            {
                                mCallback.loadSuccess(null);
                            } else
                            {
                                if (loadingMore)
                                    mCallback.loadMore(sakuraSpotListInfo.spot_list);
                                else
                                    mCallback.loadSuccess(sakuraSpotListInfo.spot_list);
                            }
                        }else {
                            mCallback.loadFailed(new MJException(600));
                        }
                             }

                    @Override
                    protected void onFailed(MJException e) {
                        // Failures are routed by the same flag as successes, so a failed page 2
                        // reaches loadMoreFailed and not loadFailed.
                        if (loadingMore)
                            mCallback.loadMoreFailed(e);
                        else
                            mCallback.loadFailed(e);
                             }
                });
	}

	public void getSakuraSpotList(Intent intent)
	{
		// With a null Intent, the spotType and fromSubscribe values from an earlier call are kept.
		if (intent != null)
		{
			spotType = intent.getIntExtra("spot_type",0);
			fromSubscribe = intent.getBooleanExtra("from", false);
		}
		// The city request and the first search start together, and neither waits for the other.
		loadCityList(spotType);
		searchSakuraInfo("",0);
	}

	private void loadCityList(int spotType) {
		citys.clear();
		citys.add(context.getString(R.string.all_spot));
		new SakuraCityRequest(spotType).execute(new MJBaseHttpCallback<SakuraCity>() {
			@Override
			protected void onSuccess(SakuraCity sakuraCity) {
				if (sakuraCity != null&&sakuraCity.OK()) {
					List<String> cityList = sakuraCity.citys;
					if (cityList != null) {
						// Cities are appended after the all-spots entry, and a failed request
						// leaves that single entry in place.
						citys.addAll(cityList);
					}
				}
			}

			@Override
			protected void onFailed(MJException e) {

			}
		});
	}

	public void loadMoreInfo()
	{
		// For example, after page 0 returns page_end 0, page 1 is requested with the same keyword
		// and search type; any other page_end sends loadMore(null) as the end signal.
		if (mPageEnd == 0)
		{
			loadingMore = true;
			pageIndex++;
			getAllSakuraSpot(searchType, keyword, spotType, pageIndex);
		} else
			mCallback.loadMore(null);
	}

	public void searchSakuraInfo(String keyWord, int searchType)
	{
		// Clearing loadingMore before the request makes its answer replace the list instead of
		// extending it.
		loadingMore = false;
		keyword = normalizeKeyword(keyWord);
		this.searchType = searchType;
		pageIndex = 0;
		getAllSakuraSpot(this.searchType, this.keyword, spotType, pageIndex);
	}

	/**
	 * Refreshes from page 0 with the keyword and search type stored by the last search.
	 */
	public void searchSakuraInfo()
	{
		loadingMore = false;
		pageIndex = 0;
		getAllSakuraSpot(searchType, keyword, spotType, pageIndex);
	}

	/**
	 * Each of the first five stage labels maps in order to 1 through 5, while the sixth label and
	 * any unlisted key give 0. A null key throws NullPointerException in the string switch.
	 */
	public int getSakuraState(String key)
	{
		int ret = -1;
		switch (key)
		{
		case "花蕾期":
			ret = 1;
			break;
		case "初开期":
			ret = 2;
			break;
		case "盛开期":
			ret = 3;
			break;
		case "樱花雪":
			ret = 4;
			break;
		case "结束期":
			ret = 5;
			break;
		case "全部花期":
			ret = 0;
			break;
		}

		switch (ret)
		{
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 5;
		default:
			return 0;
		}
	}

	public int getSpotType()
	{
		return spotType;
	}

	public boolean isFromSubscribe()
	{
		return fromSubscribe;
	}

	/**
	 * 0 for VIP users and 2 otherwise, passed as the last argument of the search request.
	 */
	private int getVipType() {
		if (prefer.getIsVip()) {
			return 0;
		} else {
			return 2;
		}
	}
}
