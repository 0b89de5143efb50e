/*
 * Loads pages of cloud weather results, either for the home feed or for a single category, and
 * starts a third-party share. Both loaders pass their refresh flag back unchanged to the callback.
 * This lets the view tell a reload of page one apart from an appended page without tracking it
 * itself. share builds a fixed title and text and sends the given URL and image to three channels.
 */
package com.dradenix.newliveview.identifycloud.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.CloudWeatherCategoryRequest;
import com.dradenix.http.snsforum.CloudWeatherHomeRequest;
import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.tool.ToastTool;

public class CloudWeatherPresenter extends MJPresenter<CloudWeatherPresenter.CloudWeatherCallback> {
    private MJThirdShareManager shareManager;

    public CloudWeatherPresenter(CloudWeatherCallback mCallback) {
        super(mCallback);
        this.mCallback = mCallback;
    }

    /**
     * refresh is final so the anonymous callback can capture it. It is only echoed back, never
     * sent with the request.
     */
    public void loadCloudWeatherCategoryList(long categoryId, int pageIndex, int pageSize, String clientTime, final boolean refresh) {
        new CloudWeatherCategoryRequest(categoryId, pageIndex, pageSize, clientTime).execute(new MJSimpleCallback<CloudWeatherHomeResult>() {
            @Override
            protected void onSuccess(CloudWeatherHomeResult cloudWeatherHomeResult) {
                mCallback.onLoadSuccess(cloudWeatherHomeResult, refresh);
            }

            @Override
            protected void onFailed(int i, @NonNull String s) {
                mCallback.onLoadFailure(i, s, refresh);
            }
        });
    }

    /**
     * Same flow as the category loader, without a category id.
     */
    public void loadCloudWeatherHomeList(int pageIndex, int pageSize, String clientTime, final boolean refresh) {
        new CloudWeatherHomeRequest(pageIndex, pageSize, clientTime).execute(new MJSimpleCallback<CloudWeatherHomeResult>() {
            @Override
            protected void onSuccess(CloudWeatherHomeResult cloudWeatherHomeResult) {
                mCallback.onLoadSuccess(cloudWeatherHomeResult, refresh);
            }

            @Override
            protected void onFailed(int i, @NonNull String s) {
                mCallback.onLoadFailure(i, s, refresh);
            }
        });
    }

    public void share(String shareUrl, String imageUrl, Activity activity) {
        // Either URL being null or empty stops the share after a toast, because every configured
        // channel needs both.
        if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(imageUrl)) {
            ToastTool.showToast("暂无可分享内容");
            return;
        }
        // QQ and WeChat timeline receive a web page link; Weibo receives picture plus text. The
        // image is fetched from imageUrl rather than a local file.
        ShareContentConfig config = new ShareContentConfig.Builder("观云识天", "想知道头顶那朵云叫什么云吗？想知道哪朵云彩会下雨吗？快来参与吧：）").shareUrl(shareUrl).netImagePath(imageUrl).putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE).putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT).putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE)
                .build();
        // A new manager is created on each share and replaces the previous one in the field.
        shareManager = new MJThirdShareManager(activity, null);
        shareManager.doShare(ShareFromType.Operation, config, false);
    }

    /**
     * The refresh flag in both methods is the value the caller passed to the loader.
     */
    public interface CloudWeatherCallback extends MJPresenter.ICallback {
        void onLoadSuccess(CloudWeatherHomeResult result, boolean refresh);

        void onLoadFailure(int code, @NonNull String desc, boolean refresh);
    }
}
