/*
 * Loads the user's subscribed sakura spots and cancels single subscriptions, reporting both
 * through SubscribeCallback, and opens the country search page marked as coming from
 * subscriptions. Each call sends its own request, and the presenter keeps no state between calls.
 */
package com.dradenix.sakura.presenter;

import android.content.Context;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.sakura.SakuraSubscribeCancleRequest;
import com.dradenix.http.sakura.SakuraSubscribeGetRequest;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.http.sakura.entity.SakuraSubscribeListInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.List;

public class SakuraSubscribePresenter extends MJPresenter<SakuraSubscribePresenter.SubscribeCallback>
{
	public interface SubscribeCallback extends MJPresenter.ICallback
	{
		void loadSuccess(List<SakuraListContentInfo> list);
		void loadFailed(MJException e);
		void cancleSubscribeSuccess(String spotId);
		void cancleSubscribeFailed(MJException e);
	}

	public SakuraSubscribePresenter(SubscribeCallback callback)
	{
		super(callback);
	}

	public void getSubsrcibeData()
	{
		// 0 for VIP users and 2 otherwise, the same choice the other presenters make.
		ProcessPrefer prefer = new ProcessPrefer();
		int type ;
		if(prefer.getIsVip()){
			type = 0;
		}else {
			type = 2;
		}
		new SakuraSubscribeGetRequest(type).execute(new MJBaseHttpCallback<SakuraSubscribeListInfo>()
		{
			@Override
			protected void onSuccess(SakuraSubscribeListInfo sakuraSubscribeListInfo) {
				if (sakuraSubscribeListInfo != null&&sakuraSubscribeListInfo.OK())
				{
					List<SakuraListContentInfo> list = sakuraSubscribeListInfo.spot_list;
					// Non-empty lists under 5 items get an extra entry with data_show_type 2, so 3
					// spots become 4 items. Empty, null and longer lists are passed on unchanged.
					if (list != null && !list.isEmpty())
					{
						if (sakuraSubscribeListInfo.spot_list.size() < 5)
						{
							SakuraListContentInfo info = new SakuraListContentInfo();
							info.data_show_type = 2;
							sakuraSubscribeListInfo.spot_list.add(info);
						}
					}
					mCallback.loadSuccess(sakuraSubscribeListInfo.spot_list);
				}else {
					mCallback.loadFailed(new MJException(600));
				}

			}

			@Override
			protected void onFailed(MJException e) {
				mCallback.loadFailed(e);
			}
		});
	}

	/**
	 * On success the callback returns the spotId given here, so the caller knows which entry was
	 * cancelled.
	 */
	public void cancleSubscribe(String spotId, String subscribeType)
    {
        new SakuraSubscribeCancleRequest(spotId, subscribeType).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                if (mjBaseRespRc.OK()) {
                    mCallback.cancleSubscribeSuccess(spotId);
                } else {
                    // A response that is not OK is reported as error 600.
                    mCallback.cancleSubscribeFailed(new MJException(600));
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.cancleSubscribeFailed(e);
            }
        });
    }

	/**
	 * Records the click event and then routes with from=true and spot_type, the keys
	 * getSakuraSpotList reads into fromSubscribe and spotType.
	 */
	public void startSearchActivity(int type, Context context)
	{
		EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_VIP_MORE_CLICK);
		MJRouter.getInstance().build("moji/sakura_country").withBoolean("from",
				true).withInt("spot_type",type).start(context);
	}

}
