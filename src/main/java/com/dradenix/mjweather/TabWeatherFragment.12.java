package com.dradenix.mjweather;

import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.view.HomePagePagerSnapHelper;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.squareup.picasso.Picasso;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
        AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler,
        ScreenshotMonitorBack, IMainShareAPI, XDrawerLayout.IIsFirstCity, WeatherPageCircleIndicator.IIndicatorCount,
        INewBoneAnimationControl {

    private int currentAreaIndex;

    private RecyclerView mWeatherRecyclerView;
    private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
    private HomePagePagerSnapHelper mSnapHelper;

    private AreaInfo mCurArea;
    private TabAvatarView mTabAvatarView;

    private MJThirdShareManager mShareManager;

    private static volatile AtomicBoolean mShareInProgress = new AtomicBoolean(false);

    Handler mHandler;

    private boolean mIsAddCity;

    private TextView tvAreaName;

    private boolean shareShowCity = false;

    private String shareCityName = "";

    private int mScreenWidth;

    private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {
        private Bitmap sceneBitmap;
        private Bitmap blurBitmap;
        String shareUrl;
        String timelineShareUrl;
        String thumbUrl;

        List<ShareImageManager.BitmapCompose> bitmapComposes;

        public ShareImageTask(String shareUrl, String timelineShareUrl, String thumbUrl, String duration_desc, List<ShareImageManager.BitmapCompose> bitmapComposes) {
            super(ThreadPriority.REAL_TIME);
            this.shareUrl = shareUrl;
            this.timelineShareUrl = timelineShareUrl;
            this.thumbUrl = thumbUrl;
            this.bitmapComposes = bitmapComposes;
        }

        @Override
        protected Void doInBackground(Void... p1) {
            MJLogger.i("TabWeatherFragment", "share image create doInBackground");

            List<ShareImageManager.BitmapCompose> bitmaps = new ArrayList<>();
            List<ShareImageManager.BitmapCompose> weatherBitmap = new ArrayList<>();
            ShareImageManager.BitmapCompose bitmapCompose;
            Bitmap temp = createShareTitleBitmap();
            if (temp != null && !temp.isRecycled()) {
                bitmapCompose = ShareImageManager.BitmapCompose.getInstance(temp, DeviceTool.dp2px(10.0F), 0);
                bitmaps.add(bitmapCompose);
            }
            // the last one or two composes form the right-hand weather part
            if (bitmapComposes != null && !bitmapComposes.isEmpty()) {
                // Takes the last compose, and the one before it if more than one remains, as the
                // right-hand weather part; the rest go to the left under the title. With 4 items,
                // items 3 and 2 go right and 0 and 1 go left. With 2 items only the last goes
                // right, because after one removal the size check (size > 1) fails.
                weatherBitmap.add(bitmapComposes.get(bitmapComposes.size() - 1));
                // The caller's list is changed in place; after this method it holds only the
                // left-hand composes.
                bitmapComposes.remove(bitmapComposes.size() - 1);
                if (bitmapComposes.size() > 1) {
                    weatherBitmap.add(bitmapComposes.get(bitmapComposes.size() - 1));
                    bitmapComposes.remove(bitmapComposes.size() - 1);
                }
                if (!bitmapComposes.isEmpty()) {
                    bitmaps.addAll(bitmapComposes);
                }
            }
            Bitmap leftBitmap = null;

            leftBitmap = ShareImageManager.composeBitmap(bitmaps);
            Bitmap rightBitmap = ShareImageManager.composeBitmap(weatherBitmap);
            getActivity();
            InputStream inputStream = null;
            try {
                inputStream = ShareImageManager.getInputStreamFromUri(MJSceneManager.getInstance().getBlurPath());
                sceneBitmap = BitmapFactory.decodeFile(MJSceneManager.getInstance().getBackGroundWithAvatar());
                blurBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                MJLogger.e("TabWeatherFragment", e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        MJLogger.e("TabWeatherFragment", e);
                    }
                }
            }

            if (sceneBitmap != null) {
                MJLogger.i("TabWeatherFragment", "share image create after call doshare");

                // Two images are built from the same parts: one for shareUrl, and one for
                // timelineShareUrl with both trailing flags true.
                ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, shareUrl, sceneBitmap, blurBitmap, null, false, false);
                ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, timelineShareUrl, sceneBitmap, blurBitmap, null, true, true);
            } else {
                try {
                    // When the combined background-with-avatar file cannot be decoded, the plain
                    // background is fetched synchronously through Picasso. That is allowed here
                    // only because this runs on the background thread.
                    sceneBitmap = Picasso.get().load(MJSceneManager.getInstance().getBgPath()).get();
                    ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, shareUrl, sceneBitmap, blurBitmap, null, false, false);
                    ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, timelineShareUrl, sceneBitmap, blurBitmap, null, true, true);
                } catch (IOException e) {
                    MJLogger.e("TabWeatherFragment", e);
                }
                MJLogger.i("TabWeatherFragment", "share image create after bitmap null");
            }
            drawableShareThumb(thumbUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            MJLogger.i("TabWeatherFragment", "share image create onPostExecute");
            if (mShareManager != null) {
                mShareManager.prepareSuccess(true);
            }

            // The share bitmaps are released only after prepareSuccess has told the share manager
            // the images are ready.
            destroyShareBitmap();
            AvatarSkin.getInstance().changeAvatarSkin(true);
            // Releases the share flag that the starter set to true. If the swap fails, the flag
            // was not held, and that is logged rather than forcing it.
            if (!mShareInProgress.compareAndSet(true, false)) {
                MJLogger.w("TabWeatherFragment", "share image create mShareInProgress change value failed");
            }
        }

        private Bitmap createShareTitleBitmap() {
            try {
                View shareTitle = View.inflate(getActivity(), moji.com.mjweather.R.layout.share_title_layout, null);
                TextView statusText = (TextView) shareTitle.findViewById(moji.com.mjweather.R.id.status_text);
                TextView areaNameText = (TextView) shareTitle.findViewById(moji.com.mjweather.R.id.area_name_tv);

                // Without a current area there is no title; the share image is then composed
                // without the title strip.
                if (mCurArea == null) return null;

                // The on-screen title text wins over the area's stored city name, which is used
                // only when the title is missing or empty.
                String areaName = tvAreaName != null ? tvAreaName.getText().toString() : null;
                if (TextUtils.isEmpty(areaName)) {
                    areaName = mCurArea.cityName;
                }
                if (!TextUtils.isEmpty(shareCityName) && shareShowCity) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(shareCityName);
                } else {
                    statusText.setVisibility(View.GONE);
                }

                areaNameText.setText(areaName);
                if (mCurArea.isLocation) {
                    areaNameText.setCompoundDrawablePadding((int) getResources().getDimension(moji.com.mjweather.R.dimen._6dp));
                    areaNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, moji.com.mjweather.R.drawable.location_tag, 0);
                }

                // Renders the title at screen width minus 92dp and 45dp high.
                return ShareImageManager.loadBitmapFromView(shareTitle, DeviceTool.getScreenWidth() - DeviceTool.dp2px(92.0F), (int) DeviceTool.getDeminVal(moji.com.mjweather.R.dimen._45dp), false);
            } catch (Throwable e) {
                MJLogger.e("TabWeatherFragment", e);
            }
            return null;
        }
    }

    // 初始化天气更新类
    private class WeatherObserver extends ContentObserver {
        public WeatherObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri u) {
            super.onChange(selfChange, u);
                // Removal runs before the send, so repeated notifications never stack; the handler
                // sees the newest Uri once instead of a backlog.
                mHandler.removeMessages(77);
                mHandler.removeMessages(55);
                Message msg = mHandler.obtainMessage(66);
                msg.obj = u;
                mHandler.sendMessage(msg);
        }
    }

    private class AreaPageChangeListener extends RecyclerView.OnScrollListener {
        private int currentPosition = 0;
        private Boolean scrolledForward = null;
        private int scrollState;
        private int scrollOffset;
        private float pageOffsetRatio;

        /**
         * Works out which page the pager rests on, falling back to the first visible item when the
         * snap helper finds none. It returns true only when that page differs from
         * currentAreaIndex. onPageSelected still runs for any valid position, even an unchanged
         * one, so the area and avatar state are refreshed.
         */
        private boolean handleSnapPosition() {
            int snapPosition = mSnapHelper.findSnapPosition(mWeatherRecyclerView);
            if (snapPosition == RecyclerView.NO_POSITION) {
                snapPosition = mWeatherLayoutManager.findFirstVisibleItemPosition();
            }
            boolean snapped = RecyclerView.NO_POSITION != snapPosition && currentAreaIndex != snapPosition;

            if (snapPosition != RecyclerView.NO_POSITION) {
                onPageSelected(snapPosition);
            }
            return snapped;
        }

        /**
         * Runs on every settle. Slide statistics, the city weather update and the page-view
         * refresh fire only when the position really changed, and "2" means moving forward.
         */
        private void onPageSelected(int position) {
            updateCurrentArea(position, true);
            if (currentPosition != position) {
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE, position > currentPosition ? "2" : "1");
                eventTopBanner();
                eventMainPage();
                eventPageChange();
            }
            AvatarWindowManager.getInstance().pause();
            // The avatar window is always paused, but it is stopped only when the page change did
            // not come from adding a city. The add-city flag covers just this one selection and is
            // then cleared.
            if (!mIsAddCity) {
                AvatarWindowManager.getInstance().stop();
            }
            mIsAddCity = false;
            // Pending 33, 55 and 77 messages are dropped, then 33 is posted 100 ms later. Rapid
            // swipes therefore produce a single delayed 33 for the last page.
            mHandler.removeMessages(33);
            mHandler.removeMessages(55);
            mHandler.removeMessages(77);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(33), 100);
            if (currentPosition != position) {
                TabWeatherFragment.this.updateCurCity(WeatherUpdater.UPDATE_TYPE.CHANGE_CITY);
            }

            final WeatherPageView uiLayout = getCurrentPageView();
            if (uiLayout != null && currentPosition != position) {
                AreaInfo areaItem = getCurrentArea(position);
                Weather weather = WeatherProvider.getInstance().getWeather(areaItem);
                if (weather != null && weather.mDetail != null) {
                    // The AQI icon event counts only for areas where country is 0 and the AQI
                    // value is not 0.
                    if (weather.mDetail.country == 0 && weather.mDetail.mAqi != null && weather.mDetail.mAqi.mValue != 0) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.AQI_INDEXICON_SHOW);
                    }
                }

                MJLogger.d("zdxbgv22", "请求updateWeatherAd  11");
                uiLayout.updateWeatherAd(true);
                uiLayout.setAvatarAlphaHorizontalScroll(1.0F);
                uiLayout.onSelected();
            }
            // Updated last, so the comparisons above still see the previous page.
            currentPosition = position;
        }

        private void updateCurrentArea(int index, boolean updateAvatar) {
            // Selection can arrive after the fragment has left its activity; in that case nothing
            // is updated.
            if (!isAdded() || isDetached() || getActivity() == null) {
                return;
            }
            AreaInfo area = getCurrentArea(index);
            if (area == null) {
                return;
            }

            final FragmentActivity act = getActivity();
            currentAreaIndex = index;
            mCurArea = area;
            MJAreaManager.setCurrentArea(area);
            updateTitleBar();

            // 初始化背景和形象
            // 先设置天气数据
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            // A scene switch needs a condition icon. Without full weather data the avatar is
            // hidden instead of reskinned.
            if (weather != null && weather.mDetail != null && weather.mDetail.mCondition != null) {
                if (updateAvatar) {
                    MJLogger.d("scenelog", "updateCityInfo: " + updateAvatar);
                    int icon = weather.mDetail.mCondition.mIcon;
                    boolean isDay = weather.mDetail.isDay();
                    MJLogger.i("SwitchScreen", "setViewPagerSettled: " + area.toString() + "; iconID = " + icon
                            + "; day = " + isDay);
                    MJSceneManager.getInstance().switchScreen(icon, isDay, true);
                }
                AvatarSkin.getInstance().changeAvatarSkin(false);
            } else {
                AvatarSkin.getInstance().hideAvatar();
            }
            weatherPageViewCallback();

            if (updateAvatar) {
                mTabAvatarView.onTabChanged(area);
            }
            if (act instanceof MainActivity) {
                ((MainActivity) act).requestMainVipEvent(area);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            MJLogger.i("TabWeatherFragment", "AreaPageChangeListener onScrollStateChanged state:" + newState);
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    scrollOffset = 0;
                    pageOffsetRatio = 0;
                    scrolledForward = null;
                    handleSnapPosition();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Offsets are reset only when a drag starts from another state, so a continued
                    // drag keeps its accumulated offset.
                    if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrollOffset = 0;
                        pageOffsetRatio = 0;
                        WeatherPageView temp = getCurrentPageView();
                        if (temp != null) {
                            temp.notifyDragging();
                        }
                    }
                    break;
            }
            if (scrollState != newState) {
                scrollState = newState;
            }
        }

        /**
         * scrolledForward keeps the direction of the first movement until the next idle.
         * scrollOffset sums dx to track how far the current page has moved.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrolledForward == null) {
                scrolledForward = dx > 0;
            }
            scrollOffset += dx;
            // After a full screen width of travel, a page boundary was crossed. If the pager
            // snapped to a new page, one width is taken off so the offset counts from the new
            // page. With width 1080 and offset 1200, this leaves 120, a ratio of about 0.11.
            if (Math.abs(scrollOffset) >= mScreenWidth) {
                boolean snapped = handleSnapPosition();
                if (snapped) {
                    scrollOffset = scrollOffset > 0 ? scrollOffset - mScreenWidth : scrollOffset + mScreenWidth;
                    pageOffsetRatio = scrollOffset / (float) mScreenWidth;
                } else {
                    pageOffsetRatio = scrollOffset / (float) mScreenWidth;
                    WeatherPageView temp = getCurrentPageView();
                    if (temp != null) {
                        // Avatar alpha fades linearly with drag distance: half a screen away gives
                        // alpha 0.5.
                        temp.setAvatarAlphaHorizontalScroll(1 - Math.abs(pageOffsetRatio));
                    }
                }
            } else {
                pageOffsetRatio = scrollOffset / (float) mScreenWidth;
                WeatherPageView temp = getCurrentPageView();
                if (temp != null) {
                    temp.setAvatarAlphaHorizontalScroll(1 - Math.abs(pageOffsetRatio));
                }
            }
        }
    }
}
