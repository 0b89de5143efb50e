/*
 * Builds and sends the tab-type ad request covering the tab page and its blocking positions over
 * the shared ad socket. getAdInfo gives the callback its context before the base class starts the
 * request. sendMsg then fills the inherited builder with up to two blocking-frequency entries from
 * the preference store, one for the my page and one for the home page. It adds four positions
 * whether or not those entries exist, and passes builder and callback to AdSocketManager.
 */
package com.dradenix.mjad.tab.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.launchserver.AdCommonInterface.AdType;
import com.dradenix.launchserver.AdCommonInterface.BlockingFrequency;
import com.dradenix.mjad.base.data.AdBlockingFrequencyInfo;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.tool.log.MJLogger;

public class AdTabRequest extends AdRequest<AdTabRequestCallback> {

    public AdTabRequest(Context context) {
        super(context);
    }

    @Override
    public void getAdInfo(AdTabRequestCallback requestCallback) {
        // Runs before super.getAdInfo, so the callback already has the context when the base class
        // starts the request.
        requestCallback.setContext(mContext);
        super.getAdInfo(requestCallback);
    }

    @Override
    protected void sendMsg(AdTabRequestCallback callback) {
        MojiAdPreference mMojiAdPreference = new MojiAdPreference();
        builder.setType(AdType.TAB_TYPE);
        builder.setFrequencyType(1);
        // 增加我的页面的拦截请求
        AdBlockingFrequencyInfo adBlockingFrequencyInfo =
                mMojiAdPreference.getMeBlockFrequency();

        // Each frequency entry is optional: a null preference value only omits that entry, and the
        // request is still sent.
        if (adBlockingFrequencyInfo != null) {
            MJLogger.d("AdTabLoad", "adTabRequest Params me AdBlockingFrequencyInfo: "
                    + adBlockingFrequencyInfo.toString());
            BlockingFrequency.Builder tmpFrequencBuilder = BlockingFrequency.newBuilder();
            tmpFrequencBuilder.setTotalFrequency(adBlockingFrequencyInfo.getTotal_frequency());
            tmpFrequencBuilder.setBrandFrequency(adBlockingFrequencyInfo.getBrand_frequency());
            tmpFrequencBuilder.setApiFrequency(adBlockingFrequencyInfo.getApi_frequency());
            tmpFrequencBuilder.setSdkFrequency(adBlockingFrequencyInfo.getSdk_frequency());

            MJLogger.d("AdTabRequest", "adBlockingFrequencyInfo position: " + AdPosition.POS_BLOCKING_TAB_MY_PAGE.getNumber());
            // This position id matches the my-page position added below, just as the home-page
            // entry uses POS_BLOCKING_TAB_HOME_PAGE.
            tmpFrequencBuilder.setPositionId(AdPosition.POS_BLOCKING_TAB_MY_PAGE.getNumber());
            builder.addCompatibleBlockingFrequencys(tmpFrequencBuilder);
        }

        // 增加首页的拦截请求
        AdBlockingFrequencyInfo adWeatherBlockFrequency =
                mMojiAdPreference.getWeatherBlockFrequency();

        if (adWeatherBlockFrequency != null) {
            MJLogger.d("AdTabLoad", "adTabRequest Params weather AdBlockingFrequencyInfo: "
                    + adWeatherBlockFrequency.toString());
            BlockingFrequency.Builder tmpFrequencBuilder = BlockingFrequency.newBuilder();
            tmpFrequencBuilder.setTotalFrequency(adWeatherBlockFrequency.getTotal_frequency());
            tmpFrequencBuilder.setBrandFrequency(adWeatherBlockFrequency.getBrand_frequency());
            tmpFrequencBuilder.setApiFrequency(adWeatherBlockFrequency.getApi_frequency());
            tmpFrequencBuilder.setSdkFrequency(adWeatherBlockFrequency.getSdk_frequency());

            MJLogger.d("AdTabRequest", "adWeatherBlockFrequency position: " + AdPosition.POS_BLOCKING_TAB_HOME_PAGE.getNumber());
            tmpFrequencBuilder.setPositionId(AdPosition.POS_BLOCKING_TAB_HOME_PAGE.getNumber());
            builder.addCompatibleBlockingFrequencys(tmpFrequencBuilder);
        }
        builder.addPosition(AdPosition.POS_TAB_PAGE);
        builder.addPosition(AdPosition.POS_BLOCKING_TAB_HOME_PAGE);
        builder.addPosition(AdPosition.POS_BLOCKING_TAB_MY_PAGE);
        // POS_BLOCKING_TAB_TIME_PAGE is requested without any blocking-frequency entry, since no
        // preference for it is read above.
        builder.addPosition(AdPosition.POS_BLOCKING_TAB_TIME_PAGE);
        MJLogger.d("AdTabRequest", builder.toString());

        AdSocketManager.getInstance().sendMessage(builder, callback);
    }
}
