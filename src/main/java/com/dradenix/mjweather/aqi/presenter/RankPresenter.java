package com.dradenix.mjweather.aqi.presenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.entity.CityRankEntity;
import com.dradenix.mjweather.aqi.AqiRankActivity;
import com.dradenix.mjweather.aqi.view.IRankView;
import com.dradenix.mvpframe.SimpleHttpHttpCallback;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import moji.com.mjweather.R;

/**
 * Shows a city's AQI ranking and shares it as an image plus text. initParam reads the area and
 * publish time from the intent and must run before getRank, which requests the list for
 * area.cityId. getRank also records the index of the current city so the list can scroll near it.
 * shareView lazily creates the share manager and builds the config, which launches ShareImageTask
 * with the visible rows rendered as bitmaps. The share text names the worst and best cities from
 * the view's list, and the finish listener then releases the drawing caches.
 */
public class RankPresenter extends BaseAqiPresenter<IRankView> {

    /**
     * Filled from the response in onConvertNotUI and handed to the view once the loading dialog is
     * dismissed.
     */
    List<CityRankEntity.ResultBean> rankList;
    private AreaInfo area;
    private long publishTime;
    /**
     * Stays -1 until a row flagged as the current city is found, and is not reset between
     * requests.
     */
    private int currentCityIndex = -1;

    public static final String WEBSITE_OF_AQI_SORT = "http://share.example/pm25/rank/html/index.php";

    public RankPresenter(IRankView iv) {
        super(iv);
    }

    public void initParam(Intent intent) {
        area = intent.getParcelableExtra("AREA");
        // Defaults to 0 when the extra is missing; used both for the title text and the share
        // text's publish time.
        publishTime = intent.getLongExtra("PUBLISH_TIME", 0);
        boolean isLocation = area.isLocation;
        String timePublish = DateFormatTool.formatHourMinTime(publishTime).concat(" ").concat(Utils.getString(R.string.publish));
        mView.fillTitleView(timePublish, isLocation);
    }

    /**
     * 数据请求
     */
    public void getRank() {
        if (checkAreaMissing()) {
            return;
        }
        // The loading dialog is shown before the request; the list is filled only after it is
        // hidden on success.
        mView.showLoading(1000);
        mApi.getCityRank(area.cityId, new SimpleHttpHttpCallback<CityRankEntity>(this) {
            @Override
            protected void checkResultSuccess(CityRankEntity result) {

                mView.hideLoading(new ILoadingCallback() {
                    @Override
                    public void onDialogDismiss() {
                        int smoothToPostion = currentCityIndex;
                        // Scrolls to two rows above the current city so it is not pinned to the
                        // top: index 7 gives 5, while index 0 or 1 is kept as is.
                        if (currentCityIndex - 2 >= 0) {
                            smoothToPostion = currentCityIndex - 2;
                        }

                        mView.fillRankList(rankList, smoothToPostion);
                    }
                });
            }

            @Override
            protected void onConvertNotUI(CityRankEntity result) throws PackageManager.NameNotFoundException {
                super.onConvertNotUI(result);
                rankList = result.result;
                //查找“当前城市”所在的位置
                for (int i = 0, j = rankList.size(); i < j; i++) {
                    CityRankEntity.ResultBean rankBean = rankList.get(i);
                    if (rankBean.is_currentCity == 1) {
                        currentCityIndex = i;
                        if (area.isLocation) {
                            rankBean.is_located = true;
                        }
                        break;
                    }
                }
            }
        });

    }


    /**
     * @param shareImageListView
     * @param titleBar
     * 构建sharecontent
     */
    private ShareContentConfig buildShareConfig(ListView shareImageListView, MJTitleBar titleBar) {

        //图片部分
        ListAdapter adapter = shareImageListView.getAdapter();
        // Rows are rendered from first visible position up to but not including the last visible
        // position.
        int firstPosition = shareImageListView.getFirstVisiblePosition();
        int lastPosition = shareImageListView.getLastVisiblePosition();

        List<ShareImageManager.BitmapCompose> shareImageAllItems = new ArrayList<>();
        Bitmap bitmapMarker;
        ShareImageManager.BitmapCompose bitmapCompose;
        View view;
        for (int i = firstPosition; i < lastPosition; i++) {
            // Each row is rebuilt from the adapter with no convertView, rather than reusing the
            // on-screen view, and then drawn off-screen.
            view = adapter.getView(i, null, shareImageListView);
            bitmapMarker = measureItemBitmap(shareImageListView, view);
            bitmapCompose = ShareImageManager.BitmapCompose.getInstance(bitmapMarker);
            shareImageAllItems.add(bitmapCompose);
            MJLogger.i(TAG, "add " + " " + i + " bitmapMarker" + " height" + bitmapMarker.getHeight());

        }

        //文字部分
        String shareContentText = null;
        ShareContentConfig.Builder builder;
        String shareTitle;
        //截图
        String mImgPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() + "/picture_weather_aqi_rank.png";
        // The task composes and saves the image on a CPU thread while the share text below is
        // built on this thread.
        ShareImageTask shareImageTask = new ShareImageTask(mImgPath, "", titleBar, shareImageAllItems);
        shareImageTask.setListener(new OnImageDealFinish() {
            @Override
            public void onFinish() {
                // Once the image is done, the drawing caches of the title bar, root view and
                // rendered rows are released.
                releaseViewCache(shareImageListView, titleBar);
            }
        });
        shareImageTask.execute(ThreadType.CPU_THREAD);

        try {
            //title
            shareContentText = Utils.getString(R.string.aqi_sort_share_head);
            // With an empty adapter only a toast is shown and the text stays as just the header
            // string.
            if (shareImageListView.getAdapter().getCount() > 0) {
                shareContentText += Utils.getString(R.string.aqi_sort_share_worst);
                shareContentText += getWorstCityNames();
                shareContentText += Utils.getString(R.string.aqi_sort_share_best);
                shareContentText += getBestCityNames();
                // The text is built as header, worst cities, best cities, then the publish time
                // formatted as month, day, hour and minute.
                shareContentText += DateFormatTool.format(new Date(publishTime), "M月d日 HH:mm") + Utils.getString(R.string.publish) + "。   ";
            } else {
                ToastTool.showToast(Utils.getString(R.string.aqi_sort_share_noinfo));
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }


        shareTitle = Utils.getString(R.string.aqi_sort);
        builder = new ShareContentConfig.Builder(shareTitle, shareContentText);
        builder.shareUrl(WEBSITE_OF_AQI_SORT)
                .localImagePath(mImgPath)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC);

        return (builder.build());
    }

    /***
     * @param shareImageListView
     * @return
     */
    public Bitmap getShareBitmap(View shareImageListView) {
        Bitmap composeBitmap = null;
        // Returns null when no view is given; otherwise the view's drawing cache is built and
        // returned.
        if (shareImageListView != null) {
            shareImageListView.buildDrawingCache();
            composeBitmap = shareImageListView.getDrawingCache();
        }

        return composeBitmap;
    }


    /***
     * @param shareImageListView
     * 释放cache
     */
    public void destroyShareBitmap(View shareImageListView) {
        if (shareImageListView != null) {
            shareImageListView.destroyDrawingCache();
        }
    }

    /**
     * 按列表宽度和条目高度测量并绘制条目
     *
     * @param shareListView
     * @param shareView
     */
    private Bitmap measureItemBitmap(ListView shareListView, View shareView) {
        // Every row is given the same fixed height from resources, independent of its content.
        int height = (int) AppDelegate.getAppContext().getResources().getDimension(R.dimen.aqi_rank_item_height);

        // EXACTLY specs force the detached row to the list's width and the fixed height, because
        // it has no parent to lay it out.
        shareView.measure(View.MeasureSpec.makeMeasureSpec(shareListView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        shareView.layout(0, 0, shareView.getMeasuredWidth(), height);
        // Drawing cache is enabled so getDrawingCache returns a bitmap of the freshly laid-out
        // row.
        shareView.setDrawingCacheEnabled(true);
        shareView.buildDrawingCache();
        return shareView.getDrawingCache();
    }


    /**
     * 截图分享
     */
    public void shareView(ListView shareImageListView, MJTitleBar titleBar) {
        if (shareManager == null) {
            // The context is cast to AqiRankActivity, so this presenter must belong to that
            // activity.
            shareManager = new MJThirdShareManager((AqiRankActivity) getContext(), null);
        }

        // shareManager is created before the config is built, so ShareImageTask can call
        // prepareSuccess on it when it finishes.
        ShareContentConfig shareContentConfig = buildShareConfig(shareImageListView, titleBar);
        shareManager.doShare(ShareFromType.AqiSortAct, shareContentConfig, true);
    }

    /***
     * @param listView
     * @param titleBar
     * 释放viewcache
     */
    public void releaseViewCache(ListView listView, MJTitleBar titleBar) {
        titleBar.destroyDrawingCache();
        listView.getRootView().destroyDrawingCache();

        ListAdapter adapter = listView.getAdapter();
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        // Uses the same position range as buildShareConfig, getting row views from the adapter
        // again with no convertView.
        for (int i = firstPosition; i < lastPosition; i++) {
            View view = adapter.getView(i, null, listView);
            destroyShareBitmap(view);
        }
    }


    /**
     * @return
     * 校验是否存在城市信息
     */
    private boolean checkAreaMissing() {
        if (area == null) {
            // Shows a toast and returns true so getRank stops before any request is made.
            ToastTool.showToast("请传递城市");
            return true;
        }
        return false;
    }

    /**
     * 城市排名列表
     */
    private List<CityRankEntity.ResultBean> getSortList() {
        // Share text uses the list held by the view, not the rankList field.
        return mView.getAqiSortList();
    }

    /**
     * @return 空气质量前三的城市
     */
    private String getBestCityNames() {
        List<CityRankEntity.ResultBean> sortList = getSortList();
        StringBuffer sb = new StringBuffer("");
        int bestNumber = 3;
        if (sortList != null) {
            // Joins the first three names, so rows A, B, C give "A、B、C；".
            for (int i = 0; i < bestNumber; i++) {
                if (i == (bestNumber - 1)) {
                    sb.append(sortList.get(i).city_name + "；");
                } else {
                    sb.append(sortList.get(i).city_name + "、");
                }
            }
        }
        return sb.toString();
    }

    /**
     * @return 空气质量最差的10个城市
     */
    private String getWorstCityNames() {
        StringBuffer sb = new StringBuffer("");
        List<CityRankEntity.ResultBean> sortList = getSortList();
        if (sortList != null) {
            // Walks ten entries backwards from the end: with 30 rows, i goes from 29 down to 20,
            // and row 20 gets the closing "；" while the others get "、".
            for (int i = (sortList.size() - 1); i > (sortList.size() - 11); i--) {
                if (i == (sortList.size() - 10)) {
                    sb.append(sortList.get(i).city_name + "；");
                } else {
                    sb.append(sortList.get(i).city_name + "、");
                }
            }
        }
        return sb.toString();
    }
}
