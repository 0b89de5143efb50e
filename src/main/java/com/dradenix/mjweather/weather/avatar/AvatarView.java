/*
 * Shows the home-page avatar figure for one city inside a container view, picking an ordinary,
 * combined-ad, ad-layer or forced-replacement variant and reporting exposures and clicks to
 * statistics. showAvatar stores the city and weather, then either renders at once on first load or
 * requests a combined ad whose callback stores an AvatarAdControl, may start a Spine dynamic
 * animation, and calls refreshAvatarView. refreshAvatarView builds the avatar model on the calling
 * thread, then on an IO pool thread loads a cached PNG or draws and caches a new bitmap, and posts
 * it to AvatarHandler on the main looper. The handler shows the image and props, then calls
 * requestAdIfAllowed. Touches are split between the prop hot area and the avatar rectangle, and
 * sharing uses either the cached bitmap or a scene screenshot with a five-second timeout.
 */
package com.dradenix.mjweather.weather.avatar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.esotericsoftware.spine.Event;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.AvatarAdControl;
import com.dradenix.mjad.avatar.AvatarClothesAdControl;
import com.dradenix.mjad.avatar.AvatarPropsAdControl;
import com.dradenix.mjad.avatar.AvatarSuitADStateListener;
import com.dradenix.mjad.avatar.control.AvatarAdComCardCallBack;
import com.dradenix.mjad.avatar.control.AvatarAdCombinedCallBack;
import com.dradenix.mjad.avatar.data.AvatarAdInfo;
import com.dradenix.mjad.avatar.data.AvatarClothInfo;
import com.dradenix.mjad.avatar.data.AvatarDynamicMona;
import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.common.data.AdSuitClothesReqMsg;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.RT_EVENT_TYPE;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.adavatar.LoadAdMonaResourceCallback;
import com.dradenix.weathersence.adavatar.PlayCallBack;
import com.dradenix.weathersence.adavatar.PlayControlData;
import com.dradenix.weathersence.avatar.AvatarConfig;
import com.dradenix.weathersence.avatar.IClickEventHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/** 在首页中展示小人
 */
public class AvatarView extends BaseAvatarView implements
        View.OnTouchListener {
    /**
     * Unscaled bounds of the avatar tap rectangle; the constructor multiplies LEFT, TOP, RIGHT and
     * BOTTOM by BaseAvatar.AVATAR_SCALE and truncates each to int to build avatarRect.
     */
    public final static int LEFT = 143;                   //头像框 左边距离
    public final static int TOP = 167;                    //头像框 上边距离
    public final static int RIGHT = 366;
    public final static int BOTTOM = 556;
    /**
     * Scaled tap rectangle in this view's coordinates, tested by onTouch and
     * onInterceptTouchEvent, set as the tag of mPressedIV, and given to the avatar model on a
     * cache hit; it is read from the IO-thread render as well as the main thread.
     */
    private volatile AdRect avatarRect;              // 小人矩形大小
    protected volatile AreaInfo mAreaInfo;                        // 城市信息
    /**
     * Set by getAvatar only for a forced replacement avatar whose id matches; refreshAvatarView
     * abandons a render when its area is a different object than mAreaInfo, and
     * recordReplaceAvatar reports nothing while it is null.
     */
    public AvatarClothInfo mReplaceAvatar;              //广告小人
    /**
     * Directory prefix for cached avatar PNGs; getAvatarCachePath appends the file name to it with
     * no separator in between.
     */
    private final static String ugcImgCacheDir = FilePathUtil.getDirUgcImgCache();
    private CityImageView mAvatarIV;                     // 页面小人
    /**
     * Overlay that shows the pressed drawable while the avatar is held; it is cleared by onTouch,
     * setPressedClear and AvatarPressClearEvent, and removed again on cache-only display.
     */
    private volatile ImageView mPressedIV;                       //按压所在的ImageView
    /**
     * Read from DefaultPrefer at init and on each showAvatar with the switch on; it is part of the
     * cache file name, and the value 8 switches rendering and error handling to the
     * temperature-based default image path.
     */
    private volatile int avatarId;                            //小人的id
    private boolean changeMode;                      //是否处于换装模式
    /**
     * Set only in showCachedAvatarForWeatherAvatar; once true, setPressedClear also removes
     * mPressedIV from this view.
     */
    private boolean fromCache;                     //是否来至于缓存
    /**
     * Press state for the avatar rectangle; a release only runs the click actions while this is
     * true, so a press must start inside the rectangle or come from AvatarPressPutEvent.
     */
    private boolean isPressed;                       //判断是否开始按压小人
    /**
     * Time of the last ACTION_DOWN inside the avatar rectangle, used to tell a tap from a long
     * press on release.
     */
    private long lastTouchTime = 0;

    /**
     * Maps an avatar MD5 to its saved rectangle, so a cached PNG is only reused when both the file
     * and its rectangle exist.
     */
    private volatile AvatarRectManager rectManager;

    /**
     * Weather for mAreaInfo, set in showAvatar; refreshAvatarView does nothing while it is null.
     */
    private Weather weather;                        // 天气信息

    /**
     * Press state for the prop hot area, kept apart from isPressed so leaving the hot area can
     * clear the prop's pressed image.
     */
    private boolean isPressing;                     // 指示是否处于按下状态

    @Nullable
    private View.OnClickListener clickListener;    //点击处理

    /**
     * Network entry for the combined ad; when null, the background task clears adControl and
     * refreshes without an ad.
     */
    private volatile MojiAdRequest adRequest;            //广告请求

    /**
     * Current combined ad; replaced as a whole in the success callback (set to null when no ad
     * info arrives), and read by the ad-image checks, rendering, click and exposure code.
     */
    private volatile AvatarAdControl adControl;          // 处理三件套广告

    /**
     * Receives the ad card part of each combined ad result, or the failure, after the avatar has
     * been refreshed.
     */
    private volatile AvatarAdComCardCallBack adComCardCallBack;          // 处理三件套广告卡片处理
    /**
     * Props control for a forced replacement avatar; getAvatar creates it only in the replacement
     * branch and sets it to null in every other branch.
     */
    private AvatarPropsAdControl mAvatarPropsAdControl;           //处理道具广告换装的数据

    /**
     * Main-looper handler that receives rendered avatars (what 0) and prop entities (what 1) from
     * the IO thread.
     */
    private volatile AvatarHandler avatarHandler;     //更新头像的handler

    /**
     * Persists the shown ad id list, the per-city ad id, the show index, the success time and the
     * first-start counter that go into each request.
     */
    private volatile MojiAdPreference adPreference;    //请求广告的计数缓存

    /**
     * Together with propsAdShown, limits recordAdShow to one exposure per ad while visible; both
     * are reset when a new ad arrives and when the avatar is hidden.
     */
    private volatile boolean clothesAdShown;             //衣服广告曝光

    private volatile boolean propsAdShown;                //道具广告曝光

    /**
     * MD5 of the last prop URL plus area cache key that produced a bitmap; refreshAvatarView skips
     * a render when the new key matches, and setDefaultAvatar resets it so the next refresh is not
     * skipped.
     */
    private volatile String lastAvatarMD5;                // 上一个渲染的Avatar的MD5

    /**
     * Last show flag passed to recordAdShow; the ad callback reuses it when recording exposure for
     * a fresh ad.
     */
    private volatile boolean adShown = true;            // 标识广告是否展示

    /**
     * Ensures the common avatar ad statistic is sent once per shown period; cleared when the
     * avatar is reported hidden.
     */
    private volatile boolean adStatSent;                 // 标识广告曝光率统计曝光

    /**
     * Time of the last combined ad request, used for the three-second throttle in
     * requestCombinedAd.
     */
    private volatile long lastRequestTime;               // 标识广告请求时间

    /**
     * Set in the request's background step; requestAdIfAllowed starts a request only while this is
     * false.
     */
    private volatile boolean isRequesting;               // 标识是否已发起广告请求
    /**
     * The first showAvatar with weather renders with no ad and clears this; later calls go through
     * requestCombinedAd.
     */
    private volatile boolean firstLoad = true;			// 首次加载
    /**
     * Avatar model from the last refresh; its hot area, assist entity and rectangle drive touch
     * handling and prop display.
     */
    private volatile BaseAvatar mBaseAvatar;                 // 绘制小人部分
    /**
     * True once the last combined ad request has called back, success or failure, which lets the
     * next request bypass the three-second throttle.
     */
    private volatile boolean combinedAdLoaded = false;        //三件套歸類廣告是否已加載

    /**
     * Stored avatar type read in showAvatar; getAvatar takes the combined-ad path only when it
     * equals the official type id.
     */
    private int avatarType;                          //换装形象的状态数据

    /**
     * Separate model used only for share bitmaps, so sharing does not replace mBaseAvatar.
     */
    private BaseAvatar mShareAvatar;

    /**
     * Prop image views collected by the handler; prepareShare hides and fades them and shareEnd
     * makes them visible again.
     */
    private List<View> shareViews;

    /**
     * When visible, touches inside its window bounds are not dispatched to this view.
     */
    private RelativeLayout shortTimeLayout;

    private final Context mContext;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        rectManager = new AvatarRectManager(context);
        float scale = BaseAvatar.AVATAR_SCALE;
        // Each bound is scaled then truncated; if AVATAR_SCALE were 1.5, LEFT 143 gives 214, TOP
        // 167 gives 250, RIGHT 366 gives 549 and BOTTOM 556 gives 834.
        avatarRect = new AdRect((int) (LEFT * scale), (int) (TOP * scale), (int) (RIGHT * scale),
                (int) (BOTTOM * scale));
        // Child views and the handler must exist before any showAvatar or refreshAvatarView call.
        initViews();
    }

    /**
     * Builds the cache file name from avatarId and the MD5, so a change of either misses the
     * cache; with avatarId 8 and MD5 "abc" the name is the prefix plus "avatar_7_a8_abc.png".
     */
    private String getAvatarCachePath(String avatarMD5){
        return ugcImgCacheDir + "avatar_7_a" + avatarId + "_" + avatarMD5 + ".png";
    }

    /**
     * Picks a default image by current temperature, read from WeatherProvider for mAreaInfo rather
     * than from the weather field: 30 gives the "_2" file, 0 gives the base file, -10 gives the
     * "_1" file, and missing weather data keeps the base file.
     */
    private String getDefaultAvatarPath(String avatarNameTemp) {
        Weather weatherTemp = WeatherProvider.getInstance().getWeather(mAreaInfo);
        String monaDefaultPath = "avatarDefault7_8.png";
        if(weatherTemp != null && weatherTemp.mDetail != null && weatherTemp.mDetail.mCondition != null) {
            int temperature = weatherTemp.mDetail.mCondition.mTemperature;
            if (temperature >= 23) {            //高温
                monaDefaultPath = "avatarDefault7_8_2.png";
            } else if ((temperature <= 22) && (temperature >= -5)) {     //正常温度
                monaDefaultPath = "avatarDefault7_8.png";
            } else if (temperature < -5) {      //低温
                monaDefaultPath = "avatarDefault7_8_1.png";
            }
        }
        return AvatarImageUtil.AVATAR_FILE_PATH + "avatar" + avatarNameTemp + File.separator + monaDefaultPath;
    }

    /**
     * True only when the weather's ad avatar has a first layer whose code is non-empty and starts
     * with "http" and whose avatar id equals avatarId; any null along the chain or any exception
     * gives false.
     */
    private boolean hasAdAvatarLayer() {
        try {
        	if (weather == null || weather.mDetail == null || weather.mDetail.mAdvertisement == null
        			|| weather.mDetail.mAdvertisement.mAvatar == null || weather.mDetail.mAdvertisement.mAvatar.mLayer == null
        			|| weather.mDetail.mAdvertisement.mAvatar.mLayer.isEmpty() || weather.mDetail.mAdvertisement.mAvatar.mLayer.get(0) == null
        			|| TextUtils.isEmpty(weather.mDetail.mAdvertisement.mAvatar.mLayer.get(0).mCode)
        			|| avatarId != weather.mDetail.mAdvertisement.mAvatar.mAvatarId
        			|| weather.mDetail.mAdvertisement.mAvatar.mLayer.isEmpty()
        			|| !weather.mDetail.mAdvertisement.mAvatar.mLayer.get(0).mCode.startsWith("http")) {
        		return false;
        	}
        } catch (Exception e) {
        	return false;
        }

        return true;
    }

    /**
     * True when the combined ad carries a props entry with a non-empty image URL.
     */
    private boolean hasPropsAdImage() {
        return adControl != null && adControl.avatarPropsAdControl != null
                && adControl.avatarPropsAdControl.getAdInfo() != null
                && adControl.avatarPropsAdControl.getAdInfo().imageInfo != null
                && !TextUtils.isEmpty(adControl.avatarPropsAdControl.getAdInfo().imageInfo.imageUrl);
    }

    /**
     * True for a static clothes ad image only: a dynamic clothes ad returns false, so
     * stopDynamicAd clearing isDynamicMona can turn this true for the same ad.
     */
    private boolean hasClothesAdImage() {
        return adControl != null && adControl.avatarClothesAdControl != null
                && adControl.avatarClothesAdControl.getAdInfo() != null
                && adControl.avatarClothesAdControl.getAdInfo().imageInfo != null
                && !TextUtils.isEmpty(adControl.avatarClothesAdControl.getAdInfo().imageInfo.imageUrl)
                && !adControl.avatarClothesAdControl.getAdInfo().isDynamicMona;
    }

    /**
     * Sets up the request helpers, reads the avatar id and creates both image views; only
     * mAvatarIV is added here, mPressedIV is added later by the refresh or cache display paths.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        adPreference = new MojiAdPreference();
        // Guarded because onAttachedToWindow also registers, and registering the same subscriber
        // twice with EventBus throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        shareViews = new ArrayList<>(1);
        adRequest = new MojiAdRequest(mContext);
        avatarId = new DefaultPrefer().getAvatarId();
        // Created through an overridable factory, and its touch listener is this view's onTouch,
        // so all avatar touches arrive there.
        mAvatarIV = createAvatarImageView();
        mAvatarIV.setOnTouchListener(this);
        mAvatarIV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mAvatarIV.setAdjustViewBounds(true);
        addView(mAvatarIV);
        mPressedIV = new ImageView(mContext);
        mPressedIV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mPressedIV.setAdjustViewBounds(true);
        // Created last because the render thread posts to it and its weak reference lets a dropped
        // view be collected.
        avatarHandler = new AvatarHandler(this);
    }

    /**
     * 加载衣橱动画
     */

    private void loadDynamicMona() {
        // Each failed check below calls stopDynamicAd, which stops any ad animation in the scene
        // and tells the dynamic-state listener the dynamic ad is off.
        if (adControl == null || adControl.avatarClothesAdControl == null || adControl.avatarClothesAdControl.getAdInfo() == null
                || !adControl.avatarClothesAdControl.getAdInfo().isDynamicMona) {
            stopDynamicAd();
            return;
        }
        AvatarDynamicMona mAvatarDynamicMona = adControl.avatarClothesAdControl.getAdInfo().avatarDynamicMona;
        if (mAvatarDynamicMona == null) {
            stopDynamicAd();
            return;
        }
        File adMonaPath = new File(mAvatarDynamicMona.localPath);
        if (!adMonaPath.exists() || !adMonaPath.isDirectory()) {
            stopDynamicAd();
            return;
        }
        // listFiles returns null when the directory cannot be read, so both null and empty lead to
        // stopDynamicAd.
        File[] files = adMonaPath.listFiles();
        if (files == null || files.length <= 0) {
            stopDynamicAd();
            return;
        }
        String skel = null, atlas = null, png = null;
        // Scans for one skeleton, one atlas and one PNG; if several files share an extension, the
        // last one listed wins.
        for (File file : files) {
            if (file == null) {
                continue;
            }
            if (file.getAbsolutePath().endsWith(".skel")) {
                skel = file.getAbsolutePath();
            } else if (file.getAbsolutePath().endsWith(".atlas")) {
                atlas = file.getAbsolutePath();
            } else if (file.getAbsolutePath().endsWith(".png")) {
                png = file.getAbsolutePath();
            }
        }
        if (TextUtils.isEmpty(skel) || TextUtils.isEmpty(atlas)
                || TextUtils.isEmpty(png)) {
            stopDynamicAd();
            return;
        }
        // The dynamic flag and action data are checked again before any scene call, since the
        // animation needs the dynamic description.
        if (!adControl.avatarClothesAdControl.getAdInfo().isDynamicMona
                || mAvatarDynamicMona.dynamic == null) {
            stopDynamicAd();
            return;
        }
        final AvatarDynamicMona avatarDynamicMonaTemp = mAvatarDynamicMona;
        // Without a scene manager or ad avatar control nothing can play, so the dynamic ad is
        // turned off.
        if (MJSceneManager.getInstance() == null || MJSceneManager.getInstance().getAdAvatarControl() == null) {
            stopDynamicAd();
            return;
        }
        // When the scene already holds this skeleton, loading is skipped and the animation is
        // played at once.
        if (!TextUtils.isEmpty(MJSceneManager.getInstance().getAdAvatarControl().getCurrentAdAvatarPath())
                && MJSceneManager.getInstance().getAdAvatarControl().getCurrentAdAvatarPath().equals(skel)) {
            // The state listener is posted to the view's thread because this code can also run
            // inside a load callback.
            post(new Runnable() {
                @Override
                public void run() {
                    MainPageCardManager.INSTANCE.getAvatarDynamicStateListener().onAvatarDynamicADStateChanged(mAreaInfo, true);
                }
            });
            playDynamicMona(avatarDynamicMonaTemp);
        } else {
            // Loads the skeleton and atlas into the scene first; failure turns the dynamic ad off
            // and success reports it on and plays it.
            MJSceneManager.getInstance().getAdAvatarControl().loadAdMonaResource(skel, atlas, new LoadAdMonaResourceCallback() {
                @Override
                public void onLoadFail() {
                    stopDynamicAd();
                }

                @Override
                public void onLoadSuccess(String resPath) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            MainPageCardManager.INSTANCE.getAvatarDynamicStateListener().onAvatarDynamicADStateChanged(mAreaInfo, true);
                        }
                    });
                    playDynamicMona(avatarDynamicMonaTemp);
                }
            });
        }

    }

    /**
     * 请求广告
     */
    private void requestCombinedAd(final AreaInfo areaInfo) {
    	// A null area is ignored; the avatar switch in DefaultPrefer must be on for any request.
    	if (areaInfo == null) {
    		return;
    	}
        if (!new DefaultPrefer().getAvatarSwitch()) {
            MJLogger.v("zdxcom33","   形象关闭不请求三件套广告  ");
            return;
        }
        // 上次请求已完成或距上次请求超过3秒
        if (combinedAdLoaded || System.currentTimeMillis() - lastRequestTime > 3000) {

            // Only the current area is requested. Resetting combinedAdLoaded and the timestamp
            // before the task starts makes a second call within three seconds a no-op: a call at 0
            // ms sets the time, a call at 1000 ms fails both checks, and once the callback sets
            // combinedAdLoaded the next call passes at once.
            if (areaInfo.equals(MJAreaManager.getCurrentArea())) {
                combinedAdLoaded = false;
                lastRequestTime = System.currentTimeMillis();
                new MJAsyncTask<Void, Void, AdSuitClothesReqMsg>(ThreadPriority.NORMAL) {
                    @Override
                    protected AdSuitClothesReqMsg doInBackground(Void... params) {
                        AdSuitClothesReqMsg reqMsg = new AdSuitClothesReqMsg();
                        // Marks a request as started, which blocks requestAdIfAllowed, and ends
                        // the first-load state so later showAvatar calls request ads.
                        isRequesting =  true;
                        firstLoad = false;
                        // Without a request helper the ad is cleared and the avatar is redrawn
                        // without one.
                        if (adRequest != null) {
                            lastRequestTime = System.currentTimeMillis();
                            // 上传已展示cid 数组
                            reqMsg.mShowAdIds = adPreference.getSuitClothesIDs();

                            Map<String, Long> usedNotficationMap = null;
                            try {                     // 获取当前城市ID
                                usedNotficationMap = adPreference.getSuitClothesIdWithCity();
                            } catch (Exception e) {
                                MJLogger.e(AvatarView.class.getSimpleName(), e);
                            }
                            // Returns null when no area is set; onPostExecute still passes the
                            // result on to getCombinedAvatarAd.
                            if (mAreaInfo == null){
                                return null;
                            }
                            // The per-city map stores the last ad id for each city cache key;
                            // mShowId becomes that id, or 0 when the city has none or the map
                            // could not be read.
                            String cityKey = "" + AreaInfo.getCacheKey(mAreaInfo.cityId, mAreaInfo.isLocation);
                            Long id = null;
                            if (usedNotficationMap != null && usedNotficationMap.containsKey(cityKey)) {
                                id = usedNotficationMap.get(cityKey);
                            }
                            reqMsg.mShowId = id == null ? 0 : id;
                            int index = adPreference.getShowAdIndex();
                            // 使用已展示广告location index
                            reqMsg.mShowAdIndex = index;

                            // A stored index is sent only if the last success happened today; a
                            // success from 23:59 the previous day resets it to 0.
                            long lastSuccessTime = adPreference.getLastSuitClothSuccessTime();
                            if (lastSuccessTime > 0) {
                                boolean result = isToday(lastSuccessTime);
                                // 上次成功不是今天则重置索引
                                if (!result) {
                                    reqMsg.mShowAdIndex = 0;
                                }
                            }
                            // The counter is raised and the first-start flag cleared only when the
                            // first-start flag is set; with a stored count of 4, a first start
                            // saves and sends 5, otherwise 4 is sent.
                            reqMsg.mIsRollPoling =  adPreference.getIsFirstStart();
                            // 上传展示次数
                            int avatarCount =  adPreference.getCombinedAvatarCount();
                            if (reqMsg.mIsRollPoling){
                                adPreference.setCombinedAvatarCount(++avatarCount);
                                // 标记已不是首次启动
                                adPreference.setIsFirstStart(false);
                            }
                            reqMsg.mShowTimes = avatarCount;
                        } else {
                            adControl = null;
                            refreshAvatarView();
                        }
                        return reqMsg;
                    }

                    @Override
                    protected void onPostExecute(AdSuitClothesReqMsg message) {
                        super.onPostExecute(message);
                        MJLogger.d("zdxcityid", "  三件套广告请求  " + (areaInfo == null ? -1 : areaInfo.cityId));
                        // 发起请求， 刷新广告卡片
                        adRequest.getCombinedAvatarAd(message, new AvatarAdCombinedCallBack() {
                                    @Override
                                    public void onSuccess(AvatarAdInfo avatarAdInfo, String key) {
                                        MJLogger.i("AvatarView", "getCombinedAvatarAd onSuccess: area:" + mAreaInfo + ", sessionId:" + key);
                                    	
                                        // The suit state is reported false when the info has
                                        // neither clothes nor property, true when it has either,
                                        // and not at all when the info is null.
                                        AvatarSuitADStateListener stateListener = MainPageCardManager.INSTANCE.getAvatarSuitStateListener();
                                    	if (avatarAdInfo != null && avatarAdInfo.avatarClothes == null && avatarAdInfo.avatarProperty == null){
                                            stateListener.onAvatarSuitADStateChanged(mAreaInfo, false);
                                        } else if (avatarAdInfo != null){
                                    		stateListener.onAvatarSuitADStateChanged(mAreaInfo, true);
                                    	}
                                    	
                                        // 数据回调成功的，都将请求成功字段改为true
                                        MJLogger.v("zdxprops", "   loadCombinedAdData 三件套请求  onSuccess ");
                                        // Set on every success so the next request skips the
                                        // throttle.
                                        combinedAdLoaded = true;
                                        AvatarAdControl avatarAdControl = null;
                                        // A new control is built for each result, and both
                                        // exposure flags are cleared so the new ad is counted
                                        // once.
                                        if (avatarAdInfo != null) {
                                            clothesAdShown = false;
                                            propsAdShown = false;
                                            avatarAdControl = new AvatarAdControl();
                                            avatarAdControl.avatarClothesAdControl = new AvatarClothesAdControl(mContext);
                                            avatarAdControl.avatarClothesAdControl.setAdInfo(avatarAdInfo.avatarClothes);
                                            avatarAdControl.avatarPropsAdControl = new AvatarPropsAdControl(mContext);
                                            avatarAdControl.avatarPropsAdControl.setAdInfo(avatarAdInfo.avatarProperty);
                                            avatarAdControl.mAdId = avatarAdInfo.id;
                                            // 若请求到的广告包含衣服，记录ID，下次请求检查
                                            Map<String, Long> storedCityMap = null;
                                            try {
                                                storedCityMap = adPreference.getSuitClothesIdWithCity();
                                            } catch (Exception ignored) {
                                                
                                            }
                                            // The stored per-city map is copied, and this put
                                            // updates only the current city's entry, keeping the
                                            // entries for other cities.
                                            Map<String, Long> usedNotficationMap = storedCityMap == null
                                                    ? new HashMap<String, Long>() : new HashMap<>(storedCityMap);
                                            // Without an area the callback stops here, leaving the
                                            // previous adControl in place and skipping the refresh
                                            // below.
                                            if (mAreaInfo == null){
                                                return;
                                            }
                                            // Only the current city's entry in the copied map is
                                            // overwritten; other cities keep theirs.
                                            String cityKey = "" + AreaInfo.getCacheKey(mAreaInfo.cityId, mAreaInfo.isLocation);
                                            usedNotficationMap.put(cityKey, avatarAdControl.mAdId);
                                            // 重新设置用过的广告ID数据
                                            adPreference.setSuitClothesIdWithCity(usedNotficationMap);
                                            List<Long> adIdList = adPreference.getSuitClothesIDs();
                                            // 获取已用过的广告列表，存储到preferences，每次请求上传
                                            if (adIdList == null) {
                                                adIdList = new ArrayList<>();
                                            }
                                            // The shown-id list is capped at 8. When full, the
                                            // oldest element at index 0 is removed before the new id is
                                            // appended, so the size stays at most 8.
                                            if (adIdList.size() >= 8) {
                                                adIdList.remove(0);
                                            }
                                            adIdList.add(avatarAdControl.mAdId);
                                            adPreference.setSuitClothesIDs(adIdList);
                                            // 保存成功时间，判断是否重置广告id列表
                                            adPreference.setLastSuitClothSuccessTime(System.currentTimeMillis());
                                        }
                                        // A null info clears the ad, so the redraw falls back to
                                        // the plain avatar.
                                        adControl = avatarAdControl;
                                        // Runs before the redraw because stopDynamicAd may clear
                                        // isDynamicMona, which changes hasClothesAdImage and thus
                                        // which avatar getAvatar builds.
                                        loadDynamicMona();
                                        refreshAvatarView();
                                        // Exposure uses the last stored show flag and whether this
                                        // view is currently visible.
                                        recordAdShow(adShown, getVisibility() == VISIBLE);
                                        // The card receives the card data, or null, together with
                                        // whether a static clothes image is shown.
                                        if (adComCardCallBack != null) {
                                            boolean hasClothesAdImage = hasClothesAdImage();
                                            if (avatarAdInfo != null && avatarAdInfo.avatarCard != null) {
                                                adComCardCallBack.onSuccess(avatarAdInfo.avatarCard, key, hasClothesAdImage);
                                            } else {
                                                adComCardCallBack.onSuccess(null, key, hasClothesAdImage);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailed(ERROR_CODE e, String key) {
                                        MJLogger.w("AvatarView", "getCombinedAvatarAd onFailed: e:" + e + ", area:" + mAreaInfo + ", sessionId:" + key);
                                        combinedAdLoaded = true;
                                        stopDynamicAd();
                                        refreshAvatarView();
                                        if (adComCardCallBack != null) {
                                            adComCardCallBack.onFailed(e, key);
                                        }
                                    }

                                },
                                areaInfo == null ? -1 : areaInfo.cityId);
                    }
                }.execute(ThreadType.NORMAL_THREAD, new Void[0]);
            } else {
                MJLogger.v("zdxcom3","    当前cityid 与默认不一致，不请求广告  ");
            }
        } else {
            MJLogger.v("zdxcom3","   上一次网络请求还未结束，不重复请求广告 ");

        }
    }

    /**
     * 请求广告 有权限的前提
     */
    private void requestAdIfAllowed() {
        // 未发起过请求 且 只有在官方形象的状态下 才请求广告
        if ( !isRequesting && new DefaultPrefer().getInt(DefaultPrefer.KeyConstant.AVATAR_TYPE,
                AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id) == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id) {
            // Requests only while no request has started and the stored avatar type is official;
            // the handler calls this after each rendered avatar.
            requestCombinedAd(this.mAreaInfo);
        }
    }

    /**
     * Converts the ad's actions into animations and a delay list; a null action is skipped in both
     * lists, so delays stay at the same index as their animation.
     */
    private void playDynamicMona(AvatarDynamicMona avatarDynamicMoan) {
        List<Avatar.DynamicAnimation> animations = new ArrayList<>();
        List<Integer> delays = new ArrayList<>();
        if (!(avatarDynamicMoan.dynamic.actions == null || avatarDynamicMoan.dynamic.actions.isEmpty())) {
            for (AvatarDynamicMona.DynamicAction action : avatarDynamicMoan.dynamic.actions) {
                if (action == null) {
                    continue;
                }
                Avatar.DynamicAnimation animation = new Avatar.DynamicAnimation();
                animation.animationName = action.name;
                animation.isRandom = action.random;
                animation.isRepeat = action.repeat;
                animation.isSurprise = action.issurprise;
                animations.add(animation);
                delays.add(action.delaytime);
            }
        }
        List<Avatar.Slot> slots = null;
        // Mask slots are built only when is_mask is set; otherwise slots stays null in the control
        // data.
        if (avatarDynamicMoan.dynamic.is_mask) {
            slots = new ArrayList<>();
            if (!(avatarDynamicMoan.dynamic.slots == null || avatarDynamicMoan.dynamic.slots.isEmpty())) {
                for (AvatarDynamicMona.DynamicSlots DynamicSlots : avatarDynamicMoan.dynamic.slots) {
                    if (DynamicSlots == null) {
                        continue;
                    }
                    Avatar.Slot slot = new Avatar.Slot();
                    slot.name = DynamicSlots.name;
                    slot.skin = DynamicSlots.skin;
                    slot.slot = DynamicSlots.slot;
                    slots.add(slot);
                }
            }
        }
        PlayControlData controlData = new PlayControlData(avatarDynamicMoan.dynamic.is_group_animations_repeat, avatarDynamicMoan.dynamic.skinname, animations, slots, delays, avatarDynamicMoan.dynamic.group_delayTime);
        if (MJSceneManager.getInstance() == null || MJSceneManager.getInstance().getAdAvatarControl() == null) {
            stopDynamicAd();
            return;
        }
        // A play failure turns the dynamic ad off, and each completed play reports a dynamic show
        // event with the ad id read from adControl at that time.
        MJSceneManager.getInstance().getAdAvatarControl().playAdMonaAnimation(controlData, new PlayCallBack() {
            @Override
            public void onPlaySuccess() {
            }

            @Override
            public void onPlayFail(String msg) {
                stopDynamicAd();
            }

            @Override
            public void onPlayOnce() {
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_WEATHER_AVATAR_DYNAMIC_SHOW, String.valueOf(adControl.mAdId));
            }
			
			@Override
			public void onEventArrive(Event event) {
				
			}
		});
    }

    /**
     * 发送小人广告曝光统计，每次展示只发送一次
     */
    private void sendAdStatistics(boolean isshow) {
        // Sends the statistic once per shown period: the first true sends and sets the flag, later
        // trues do nothing, and a false clears it for the next show.
        if (isshow) {
            if (!adStatSent) {
                adStatSent = true;
                AdStatistics.getInstance().sendCommonStatistics(211);
            }
        } else {
            adStatSent = false;
        }
    }

    /**
     * 刷新头像数据
     *
     */
    private void refreshAvatarView() {
        // Holds this view's lock while choosing and comparing the avatar; the inner block on the
        // same object is reentrant.
        synchronized (this) {
            if (weather == null) {
                return;
            }

            // 显示小人
            if (!changeMode && !WeatherAvatarUtil.getInstance().isDialogShow() && new DefaultPrefer().getAvatarSwitch()) {
                // The view is made visible only outside change mode, when no avatar dialog is up
                // and the switch is on; subscribers get the visibility change.
                clearAnimation();
                setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new OnPageAvatarViewChange(View.VISIBLE));
            }
            // getAvatar also sets mReplaceAvatar and mAvatarPropsAdControl as a side effect, which
            // the checks below depend on.
            BaseAvatar tempAvatar = getAvatar();
            String pictureUrl = "";
            MJLogger.v("zdxprops", " setAvatarData 位置信息  " + mAreaInfo.toString());
            // A replacement avatar's prop image takes priority over the combined ad's prop image;
            // an empty URL means no prop.
            if (tempAvatar != null && tempAvatar.getAvatarProperty() != null
                    && tempAvatar.getAvatarProperty().imageInfo != null
                    && !TextUtils.isEmpty(tempAvatar.getAvatarProperty().imageInfo.imageUrl)) {
                pictureUrl = tempAvatar.getAvatarProperty().imageInfo.imageUrl;
                MJLogger.v("zdxprops", " 替换穿衣助手 道具图片链接 " + pictureUrl);

            } else if (hasPropsAdImage()) {
                pictureUrl = adControl.avatarPropsAdControl
                        .getAdInfo().imageInfo.imageUrl;
                MJLogger.v("zdxprops", " 三件套 道具图片链接 " + pictureUrl);
            } else {
                MJLogger.v("zdxprops", " 道具图片链接为空 ");
            }
            // The skip key mixes the prop URL with the area cache key, so the same avatar in a
            // different city or with a different prop is rendered again.
            final String avatarMD5 = tempAvatar.getAvatarMD5(pictureUrl + (mAreaInfo != null ? String.valueOf(mAreaInfo.getCacheKey()) : ""));




            // The area is compared by reference, so a replacement avatar bound to another AreaInfo
            // object stops the render.
            if (mReplaceAvatar != null && mReplaceAvatar.mAreaInfo != null && mReplaceAvatar.mAreaInfo != mAreaInfo) {
                MJLogger.v("zdxprops", "   setAvatarData return 111 " +
                        "" + mReplaceAvatar.mAreaInfo.cityName + "    " + mAreaInfo.cityName);
                return;
            }
            synchronized (this) {
                // A render is skipped only when the key matches and the bridge still holds an
                // entry for this area.
                if (!TextUtils.isEmpty(lastAvatarMD5) && lastAvatarMD5.equals(avatarMD5)) {
                    if (AvatarBridge.getInstance().get(mAreaInfo) != null) {
                        MJLogger.v("zdxprops", "   setAvatarData return 22222 mLastAvatarMD5-> " + lastAvatarMD5 + "    md5-> " + avatarMD5);
                        return;
                    }
                }
            }

            // The model is published and the children rebuilt with mPressedIV added before
            // mAvatarIV, so the avatar is drawn above the pressed overlay; the bridge entry for
            // the area is reset first.
            mBaseAvatar = tempAvatar;
            removeAllViews();
            AvatarBridge.getInstance().put(mAreaInfo, null);
            addView(mPressedIV);
            addView(mAvatarIV);
            final String finalPictureUrl = pictureUrl;
            // File, decode and drawing work run on the IO pool, and the result goes back to the
            // main thread through avatarHandler.
            MJPools.executeWithMJThreadPool(new Runnable() {
                @Override
                public void run() {
                    // 检查是否满足直接使用缓存返回，不用重新绘制小人
                    boolean catchAvatarMatched = false;
                    // what 0: 更新小人
                    Message msg = avatarHandler.obtainMessage(0);
                    final AvatarView view = AvatarView.this;
                    // The cache file uses the model's MD5 with an empty suffix, which is a
                    // different key from lastAvatarMD5.
                    final String avatarMD5 = mBaseAvatar.getAvatarMD5("");
                    File avatarFile = new File(getAvatarCachePath(avatarMD5));
                    Bitmap bitmap = null;
                    AdRect rect = rectManager.getRect(avatarMD5);
                    // For avatar id 8 without a static clothes ad on a device that is not low-end,
                    // the temperature default image replaces the cache file and its bounds give
                    // the rectangle: with a 300 by 600 avatar box and a 400 by 600 image, the
                    // scale is min(1.0, 0.75) and the rectangle is 300 by 450.
                    if (avatarId == 8 && !hasClothesAdImage() && !DeviceTool.isLowEndDevice()) {
                    	String monaDefaultPath= getDefaultAvatarPath("mona");
                    	avatarFile = new File(monaDefaultPath);
                    	final BitmapFactory.Options options = new BitmapFactory.Options();
                        // Only the image size is read, not the pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(monaDefaultPath, options);
                        if (options.outWidth > 0 && options.outHeight > 0) {
                        	final float avatarScale = Math.min(BaseAvatar.AVATAR_HEIGHT * 1.0f / options.outHeight, BaseAvatar.AVATAR_WIDTH * 1.0f / options.outWidth);
                        	rect = new AdRect(0, 0, 
                        		(int) (options.outWidth * avatarScale), (int) (options.outHeight * avatarScale));
                        }
                    } 
                    // A cache hit needs both the file and a rectangle; Picasso's get blocks, which
                    // is allowed here because this runs off the main thread.
                    if (avatarFile.exists() && rect != null) {
                        try {
                            bitmap = Picasso.get().load(avatarFile).get();
                        } catch (Throwable e) {
                            MJLogger.e(AvatarView.class.getSimpleName(),e);
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            MJLogger.d(AvatarView.class.getSimpleName(), "run: catch avatar");
                            catchAvatarMatched = true;
                            msg.obj = bitmap;
                            // On a hit the model gets the scaled tap rectangle instead of a
                            // freshly drawn one.
                            mBaseAvatar.setAvatarRect(avatarRect);
                        }
                    }

                    // On a miss the avatar is drawn, written as a quality-100 PNG, and its
                    // rectangle saved under the same MD5 so the next render can hit.
                    if (!catchAvatarMatched) {
                        // 缓存未命中，重新绘制小人
                        MJLogger.d(AvatarView.class.getSimpleName(), "run: draw avatar");
                        bitmap = mBaseAvatar.loadAvatarBitmap();
                        MJLogger.v("zdxprops", "  绘制莫娜形象 bitmap==null?  " + (bitmap == null));
                        if (bitmap != null) {
                            FileTool.writeBitmap(getAvatarCachePath(avatarMD5), bitmap, 100);
                        } else{
                            // A null drawing while a clothes ad image exists clears the city's ad
                            // flag and stops the scene's ad animation.
                            if (hasClothesAdImage()) { // 有广告换装的图片但是加载不到的情况
                                AvatarConfig.getInstance().setCityAd(mAreaInfo, false);
                                if (MJSceneManager.getInstance() != null && MJSceneManager.getInstance().getAdAvatarControl() != null) {
                                    MJSceneManager.getInstance().getAdAvatarControl().stopShowAdMona();
                                }
                            }
                        }
                        msg.obj = bitmap;
                        rect = mBaseAvatar.getAvatarRect();
                        rectManager.saveRect(avatarMD5, rect);
                    }

                    if (rect != null) {
                        mBaseAvatar.updateScaledRect(rect);
                    }
                    // The scaled tap rectangle is attached to the pressed overlay on both paths.
                    mPressedIV.setTag(avatarRect);
                    // The avatar message is sent before any prop message, and the handler
                    // processes them in that order, so props appear over an updated avatar.
                    view.avatarHandler.sendMessage(msg);

                    // 显示 道具
                    if (hasPropsAdImage()) {
                        // 三件套广告 道具展示
                        AvatarProperty property = view.adControl.avatarPropsAdControl.getAdInfo();
                        // Combined-ad props are placed first and the assist entity is sent as a
                        // what-1 message.
                        mBaseAvatar.updateAssist(property);
                        // what 1: 更新道具
                        Message propMsg = avatarHandler.obtainMessage(1);
                        propMsg.obj = mBaseAvatar.getAssistEntity();
                        avatarHandler.sendMessage(propMsg);
                    }
                    // Replacement props are handled after the combined ones, so when both exist
                    // two prop messages are sent in this order.
                    if (mBaseAvatar != null && mBaseAvatar.getAvatarProperty() != null) {
                        // 请求替换后的形象 道具展示
                        AvatarProperty avatar = mBaseAvatar.getAvatarProperty();
                        mBaseAvatar.updateAssist(avatar);
                        Message propMsg = avatarHandler.obtainMessage(1);
                        propMsg.obj = mBaseAvatar.getAssistEntity();
                        avatarHandler.sendMessage(propMsg);
                    }
                    // 记录本次渲染小人的MD5
                    if (msg.obj != null) {
                        // The key is recorded only when a bitmap was produced, so a failed render
                        // does not block the next attempt.
                        synchronized (AvatarView.this) {
                            String key = mAreaInfo != null ? String.valueOf(mAreaInfo.getCacheKey()) : "";
                            lastAvatarMD5 = mBaseAvatar.getAvatarMD5(finalPictureUrl + key); // 更新Avatar的MD5
                        }
                    }

                }
            }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);

        }
    }

    /**
     * 处理道具广告点击
     */
    private void handlePropsAdClick(ImageView imageView) {
        // Replacement props take priority and their click is reported; otherwise the click goes to
        // the combined ad's props control.
        if (mBaseAvatar != null && mBaseAvatar.getAvatarProperty() != null && mAvatarPropsAdControl != null) {
            // 推荐替换后的形象 道具展示
            mAvatarPropsAdControl.setClick(imageView);
            // 点击统计
            recordReplacePropsAdClick(true, true);
        } else {
            if (adControl != null && adControl.avatarPropsAdControl != null) {
                // 三件套广告 道具点击
                adControl.avatarPropsAdControl.setClick(imageView);
            }
        }
    }

    /**
     * 关闭衣橱动画
     */

    private void stopDynamicAd() {
        // Clearing isDynamicMona makes hasClothesAdImage and the exposure check treat the ad as
        // static from now on.
        if (adControl != null && adControl.avatarClothesAdControl != null && adControl.avatarClothesAdControl.getAdInfo() != null) {
            adControl.avatarClothesAdControl.getAdInfo().isDynamicMona = false;
        }
        if (MJSceneManager.getInstance() != null && MJSceneManager.getInstance().getAdAvatarControl() != null) {
            MJSceneManager.getInstance().getAdAvatarControl().stopShowAdMona();
        }
        // The listener is posted to the view's thread because this can be called from load or play
        // callbacks.
        post(new Runnable() {
            @Override
            public void run() {
                MainPageCardManager.INSTANCE.getAvatarDynamicStateListener().onAvatarDynamicADStateChanged(mAreaInfo, false);
            }
        });
    }

    /**
     * Official type: MojiAdAvatar for a static clothes ad, else NormalAvatar. Other types:
     * AdReplaceAvatar when a forced id is set and matches the replacement info, else AdAvatar when
     * the weather has an ad layer, else NormalAvatar. Every branch returns a model, and all but
     * the replacement branch clear mReplaceAvatar and mAvatarPropsAdControl.
     */
    private BaseAvatar getAvatar() {
        BaseAvatar avatar = null ;
        if (avatarType == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id) {
            if (hasClothesAdImage()) {
                mAvatarPropsAdControl = null;
                mReplaceAvatar = null;
                avatar = new MojiAdAvatar(mContext, weather,
                        adControl.avatarClothesAdControl.getAdInfo());
            } else {
                mAvatarPropsAdControl = null;
                mReplaceAvatar = null;
                avatar = new NormalAvatar(mContext, weather);
            }
        } else {
            // 若是强制替换形象，找到对应的数据，进行替换数据， 道具添加
            int tempAvatarId = AvatarImageUtil.getUsingForceAvatarId();
            if (tempAvatarId != -1) {
                AvatarSuitAdInfo avatarSuitAdInfo = AvatarImageUtil.getReplaceAvatarInfo(mAreaInfo);
                MJLogger.v("zdxprops", " ----赋值---mAreaInfo------- " + mAreaInfo.cityName);
                if (avatarSuitAdInfo != null && avatarSuitAdInfo.avatarInfo != null
                        && tempAvatarId == avatarSuitAdInfo.avatarInfo.id) {
                    mReplaceAvatar = avatarSuitAdInfo.avatar;
                    MJLogger.v("zdxprops", " ----赋值---avatarSuitAdInfo--------- " + avatarSuitAdInfo.avatar.mAreaInfo.cityName);
                    // The replacement model gets its property, and a new props control is created
                    // so clicks and show statistics can be reported.
                    avatar = new AdReplaceAvatar(mContext, weather, mReplaceAvatar);
                    avatar.setAvatarProperty(avatarSuitAdInfo.avatarProperty);
                    mAvatarPropsAdControl = new AvatarPropsAdControl(getContext());

                    mAvatarPropsAdControl.setAdInfo(avatarSuitAdInfo.avatarProperty);
                    MJLogger.v("zdxprops", "   cccccccc  mAvatarPropsAdControl getavatr中赋值--- ");
                } else if (hasAdAvatarLayer()) {
                    mAvatarPropsAdControl = null;
                    mReplaceAvatar = null;
                    avatar = new AdAvatar(mContext, weather);
                } else {
                    mAvatarPropsAdControl = null;
                    mReplaceAvatar = null;
                    avatar = new NormalAvatar(mContext, weather);
                    }
            } else { // 获取默认的形象
                if (hasAdAvatarLayer()) {
                    mAvatarPropsAdControl = null;
                    mReplaceAvatar = null;
                    avatar = new AdAvatar(mContext, weather);
                } else {
                    mAvatarPropsAdControl = null;
                    mReplaceAvatar = null;
                    avatar = new NormalAvatar(mContext, weather);
                }
            }
    	}
    
        return avatar;
    }

    /**
     * Builds a share bitmap synchronously on the calling thread using only the ad-layer or normal
     * variants, with the same cache file and rectangle scheme as refreshAvatarView.
     */
    private Bitmap getShareBitmap() {
        if (hasAdAvatarLayer()) {
            mShareAvatar = new AdAvatar(mContext, weather);
        } else {
            mShareAvatar = new NormalAvatar(mContext, weather);
        }
        boolean catchAvatarMatched = false;
        final String avatarMD5 = mShareAvatar.getAvatarMD5("");
        File avatarFile = new File(getAvatarCachePath(avatarMD5));
        Bitmap bitmap = null;
        AdRect rect = rectManager.getRect(avatarMD5);
        if (avatarFile.exists() && rect != null) {
            bitmap = BitmapFactory.decodeFile(getAvatarCachePath(avatarMD5));
            if (bitmap != null && !bitmap.isRecycled()) {
                MJLogger.d(AvatarView.class.getSimpleName(), "run: catch avatar");
                catchAvatarMatched = true;
                mShareAvatar.setAvatarRect(avatarRect);
            }
        }

        // On a miss the drawing is cached under the share model's MD5, so it also serves later
        // renders with the same key.
        if (!catchAvatarMatched) {
            // 缓存未命中，重新绘制小人
            MJLogger.d(AvatarView.class.getSimpleName(), "run: draw avatar");
            bitmap = mShareAvatar.loadAvatarBitmap();
            FileTool.writeBitmap(getAvatarCachePath(avatarMD5), bitmap, 100);
            rect = mShareAvatar.getAvatarRect();
            rectManager.saveRect(avatarMD5, rect);
        }
        if (rect != null) {
            mShareAvatar.updateScaledRect(rect);
        }
        return bitmap;
    }

    /**
     * Subclasses can return a different image view; showAvatar passes the city only when it is a
     * FrontAvatarImage.
     */
    protected CityImageView createAvatarImageView() {
        return new FrontAvatarImage(mContext);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw screen coordinates are tested against the layout's window location; a touch inside
        // the visible layout returns false so this view does not receive it.
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();
        if (shortTimeLayout != null && shortTimeLayout.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            shortTimeLayout.getLocationInWindow(location);
            Rect shortTimeRect = new Rect(location[0], location[1], location[0] + shortTimeLayout.getWidth(), location[1] + shortTimeLayout.getHeight());
            if (shortTimeRect.contains(eventX, eventY)) {
                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * @return 返回小人
     */
    public BaseAvatar getBaseAvatar() {
        return mBaseAvatar;
    }

    /**
     * @return 返回小人vIew
     */
    public CityImageView getmAvatarIV() {
        return mAvatarIV;
    }

    /**
     * Compares calendar year, month and day in the default time zone; a timestamp from earlier
     * today returns true, one from yesterday at 23:59 returns false.
     */
    public boolean isToday(long date) {
        Date pDate = new Date(date);
        Calendar pCalendar = Calendar.getInstance();
        pCalendar.setTime(pDate);
        int pYear = pCalendar.get(Calendar.YEAR);
        int pMonth = pCalendar.get(Calendar.MONTH) + 1;
        int pDay = pCalendar.get(Calendar.DAY_OF_MONTH);

        Date qDate = new Date();
        Calendar qCalendar = Calendar.getInstance();
        qCalendar.setTime(qDate);
        int qYear = qCalendar.get(Calendar.YEAR);
        int qMonth = qCalendar.get(Calendar.MONTH) + 1;
        int qDay = qCalendar.get(Calendar.DAY_OF_MONTH);
        return pYear == qYear && pMonth == qMonth && pDay == qDay;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a reattach because onDetachedFromWindow unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(AvatarView.this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MJLogger.d(AvatarView.class.getSimpleName(), "onDetachedFromWindow: ");
        EventBus.getDefault().unregister(AvatarView.this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns the negation: touches inside avatarRect or the prop hot area give false, so they
        // are passed to the children and reach onTouch; elsewhere the inverse of the default
        // result is returned.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean intercepted = false;
        if (avatarRect.contains(x, y)) {
            intercepted = true;
        } else if (mBaseAvatar != null && mBaseAvatar.getAssistEntity() != null) {
            intercepted = mBaseAvatar.getAssistEntity().mHotArea.contains(x, y);
        } else {
            intercepted = super.onInterceptTouchEvent(ev);
        }
        return !intercepted;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // In change mode touches are consumed and ignored unless a press is already in progress.
        if (changeMode && !isPressed) {
            return true;
        }

        // Avatar id 8 with no avatar to draw lets the touch through untouched.
        if (AvatarImageUtil.getAvatarId() == 8
                && AvatarConfig.getInstance().noNeedDrawAvatar()) {
            return false;
        }
        // 道具点击区域的处理逻辑
        if (mBaseAvatar != null && mBaseAvatar.getAssistEntity() != null) {
            // The prop hot area is checked before the avatar rectangle, so a tap on an overlapping
            // prop counts as a prop tap.
            AssistDataEntity entity = mBaseAvatar.getAssistEntity();
            AdRect clickRect = entity.mHotArea;
            ImageView clickView = entity.mClickImageView;
            // Inside the hot area: DOWN shows the pressed image, UP clicks, clears it and forwards
            // the prop click, CANCEL only clears; every action inside the area is consumed.
            if (clickRect != null && clickRect.contains((int)event.getX(),(int)event.getY())) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPressing = true;
                    if (clickView != null) {
                        try {
                            clickView.setImageResource(R.drawable.avatar_click_pressed);
                        } catch (Error error) {
                            MJLogger.e(AvatarView.class.getSimpleName(),error);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    view.performClick();

                    isPressing = false;
                    if (clickView != null) {
                        try {
                            clickView.setImageResource(R.drawable.clear);
                        } catch (Error error) {
                            MJLogger.e(AvatarView.class.getSimpleName(),error);
                        }
                    }

                    // 道具点击事件
                    ImageView imageView = entity.mImageView;
                    if (imageView != null) {
                        handlePropsAdClick(imageView);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isPressing = false;
                    if (clickView != null) {
                        try {
                            clickView.setImageResource(R.drawable.clear);
                        } catch (Error error) {
                            MJLogger.e(AvatarView.class.getSimpleName(),error);
                        }
                    }
                    break;
                }
                return true;
            } else if (isPressing) {
                isPressing = false;
                if (clickView != null) {
                    try {
                        clickView.setImageResource(R.drawable.clear);
                    } catch (Error error) {
                        MJLogger.e(AvatarView.class.getSimpleName(),error);
                    }
                }
                return true;
            }
        }

        if (avatarRect != null) {
            // 判断点击是否在小人区域内
            if (avatarRect.contains((int) event.getX(), (int) event.getY())) {

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPressed = true;
                    lastTouchTime = System.currentTimeMillis();

                    try {
                        mPressedIV.setImageResource(R.drawable.avatar_click_pressed);
                    } catch (Error error) {
                        MJLogger.e(AvatarView.class.getSimpleName(),error);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // CANCEL is treated like UP. With a 500 ms long-press timeout, a release after
                    // 300 ms runs the click actions, while after 700 ms they are skipped and only
                    // the clear event below resets the overlay.
                    if (System.currentTimeMillis() - lastTouchTime < ViewConfiguration.getLongPressTimeout()) {
                        try {
                            mPressedIV.setImageResource(R.drawable.clear);
                        } catch (Error error) {
                            MJLogger.e(AvatarView.class.getSimpleName(),error);
                        }

                        // The scene click handler gets raw screen coordinates.
                        IClickEventHandler iClickEventHandler = MJSceneManager.getInstance().getIClickEventHandler();
                        if (iClickEventHandler != null) {
                            iClickEventHandler.handleClick(event.getRawX(), event.getRawY(), true);
                        }

                        // Click actions run only when the press began inside the rectangle or was
                        // set by AvatarPressPutEvent.
                        if (isPressed) {
                            recordReplaceAvatar(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CLICK, true);

                            AvatarWindowManager.getInstance().playNext();

                            if (clickListener != null) {
                                clickListener.onClick(this);
                            }
                            EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_CLICK, String.valueOf(avatarId));//点击形象


                            // Clothes-ad click statistics apply only when the shown model is the
                            // combined-ad variant.
                            if (mBaseAvatar != null  &&  mBaseAvatar instanceof MojiAdAvatar){  //如果是三件套
                                if (adControl != null && adControl.avatarClothesAdControl != null){
                                    adControl.avatarClothesAdControl.recordClick();//点击统计
                                }
                            }
                        }

                        isPressed = false;
                    }

                    // Posted on every release or cancel inside the rectangle, so setPressedClear
                    // resets the overlay even when no click ran.
                    EventBus.getDefault().post(new AvatarPressClearEvent());

                    break;
                }
            } else if (isPressed) {
                isPressed = false;
                try {
                    mPressedIV.setImageResource(R.drawable.clear);
                } catch (Error error) {
                    MJLogger.e(AvatarView.class.getSimpleName(),error);
                }
                EventBus.getDefault().post(new AvatarPressClearEvent());
            }
        }
        // Returns false so the image view's own touch handling still runs.
        return false;
    }


    @Nullable
    public void prepareShare(Rect forbidRect, int[] avatarLeftTop, PrepareShareListener listener) {
        // Every other path calls onDataReady with a bitmap or null: the switch is off, an
        // exception occurs, a cached or drawn bitmap is ready, a screenshot arrives or the timeout
        // fires.
        if (listener == null) {
            return;
        }
        try {
            // Prop views are hidden and faded over three seconds; shareEnd makes them visible
            // again.
            if (shareViews != null && !shareViews.isEmpty()) {
                for (View view : shareViews) {
                    view.setVisibility(View.INVISIBLE);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(3000);
                    alphaAnimation.setFillAfter(true);
                    view.startAnimation(alphaAnimation);
                }
            }
            if (new DefaultPrefer().getAvatarSwitch()) {
                // The view itself becomes transparent, and its share rectangle is the given
                // top-left corner plus the view size: a corner of (100, 200) and a 300 by 400 view
                // give (100, 200, 400, 600).
                setAlpha(0);
                Rect avatarRect = new Rect();
                avatarRect.left = avatarLeftTop[0];
                avatarRect.bottom = avatarLeftTop[1] + getHeight();
                avatarRect.top = avatarLeftTop[1];
                avatarRect.right = avatarRect.left + getWidth();
                boolean forceDraw = false;
                // A static clothes ad on avatar id 8 forces the screenshot path.
                if (avatarId == 8 && hasClothesAdImage()) {
                    forceDraw = true;
                }
                final boolean isLowEndDevice = DeviceTool.isLowEndDevice();
                final String backGroundWithAvatar = MJSceneManager.getInstance().getBackGroundWithAvatar();
                final File file = new File(backGroundWithAvatar);
                // The old composite file is deleted first; failure to delete is only logged.
                if (file.exists() && !file.delete()) {
                    MJLogger.w(AvatarView.class.getSimpleName(), "delete old avatar Share file failed");
                }
                // Low-end devices, and areas with no dynamic avatar unless forced, use the cached
                // or drawn bitmap; the rest ask the scene for a screenshot.
                if (isLowEndDevice || (!AvatarConfig.getInstance().isDrawAvatarDynamic(mAreaInfo) && forceDraw == false)) {
                    Bitmap bitmap = getShareBitmap();
                    listener.onDataReady(new AvatarBitmap(bitmap, avatarRect));
                } else {
                    // Guards a single callback: whichever of the screenshot and the timeout runs
                    // first sets it, and the other then does nothing.
                    final AtomicBoolean isComplete = new AtomicBoolean(false);
                    final Runnable timeOutRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!isComplete.get()) {
                                isComplete.set(true);
                                listener.onDataReady(null);
                            }
                        }
                    };
                    MJSceneManager.getInstance().getAvatarBitmap(backGroundWithAvatar, forbidRect, WeatherSizeHelper.getTabHeigh(), new MJSceneManager.AvatarScreenShotListener() {
                        @Override
                        public void onScreenShotReady(Bitmap bitmap) {
                            // The screenshot result cancels the pending timeout; an empty or
                            // zero-size bitmap is reported as null.
                            removeCallbacks(timeOutRunnable);
                            if (!isComplete.get()) {
                                isComplete.set(true);
                                if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
                                    listener.onDataReady(new AvatarBitmap(bitmap, avatarRect));
                                } else {
                                    listener.onDataReady(null);
                                }
                            }
                        }
                    });
                    // Started after the screenshot request, so a missing screenshot still ends
                    // with onDataReady(null) after five seconds.
                    postDelayed(timeOutRunnable, 5000);
                }
            } else {
                listener.onDataReady(null);
            }
        } catch (Exception e) {
            MJLogger.e(AvatarView.class.getSimpleName(),e);
            listener.onDataReady(null);
        }
    }

    /**
     * 记录广告曝光
     *
     * @param show           广告是否展示
     * @param windowVisiable 小人是否可见
     */
    public void recordAdShow(boolean show, boolean windowVisiable) {
        // Stores the flag; while shown and visible, each ad records one exposure for clothes
        // (static image or dynamic) and one for props, and otherwise both flags reset so the next
        // show counts again. The common statistic follows the show flag alone.
        adShown = show;
        if (show && windowVisiable) {
            if (adControl != null) {
                if (!clothesAdShown && adControl.avatarClothesAdControl != null &&
                        (hasClothesAdImage() ||
                                (adControl.avatarClothesAdControl.getAdInfo() != null && adControl.avatarClothesAdControl.getAdInfo().isDynamicMona))) {
                    clothesAdShown = true;
                    adControl.avatarClothesAdControl.recordShow();

                }
                if (!propsAdShown && adControl.avatarPropsAdControl != null &&
                        hasPropsAdImage()) {
                    propsAdShown = true;
                    adControl.avatarPropsAdControl.recordShow();
                }
            }
        } else {
            clothesAdShown = false;
            propsAdShown = false;
        }
        sendAdStatistics(show);
    }

    /**
     * 形象自动替换统计
     *
     * @param eventTag 统计对应的显示， 点击事件
     * @param common     是否是通用曝光统计
     */
    public void recordReplaceAvatar(EVENT_TAG eventTag, boolean common) {

        // Reports only for a replacement avatar: the common form sends just its id, the other
        // attaches a monitor payload with a show type, its show URL and its show parameters.
        if (mReplaceAvatar != null) {
            if (common) {
                EventManager.getInstance().notifEvent(eventTag, String.valueOf(mReplaceAvatar.mId));
            } else {
                JSONObject object = new JSONObject();
                try {
                    object.put("use_mma", false);
                    object.put("mma_type", "show");
                    object.put("url", mReplaceAvatar.showUrl);
                    EventManager.getInstance().notifEvent(eventTag, String.valueOf(mReplaceAvatar.mId),
                            new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, object.toString())
                            .setNewAdParams(mReplaceAvatar.showParams));
                } catch (JSONException js) {
                    MJLogger.e("mma", js);
                }
            }
        }
    }

    /**
     * 道具点击统计
     *
     * @param hasReplace 是否存在形象替换
     * @param hasProp    是否存在道具小人
     */
    public void recordReplacePropsAdClick(boolean hasReplace, boolean hasProp) {
        // Reports a prop click only when both flags are set and replacement props exist; use_mma
        // is true when monitorSendType is 2.
        if (hasReplace && hasProp && mAvatarPropsAdControl != null &&
                mAvatarPropsAdControl.getAdInfo() != null) {
            AvatarProperty property = mAvatarPropsAdControl.getAdInfo();
            JSONObject obj = new JSONObject();
            try {
                obj.put("mma_type", "click");
                obj.put("use_mma", mAvatarPropsAdControl.getAdInfo().monitorSendType == 2);
                obj.put("url", property.clickStaticsUrl);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_EQUIP_CLICK,
						String.valueOf(mAvatarPropsAdControl.getAdInfo().id),
						new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, obj.toString())
                        .setNewAdParams(mAvatarPropsAdControl.getAdInfo().adClickParams));
            } catch (JSONException js) {
                MJLogger.e("mma", js);
            }
        }

    }

    @Override
    public void setAssistVisiblity(boolean visible) {
        if (mBaseAvatar != null) {
            // Does nothing before the first refresh sets mBaseAvatar.
            mBaseAvatar.setAssistVisible(visible);
        }
    }

    public void setAvatarAdComCardCallBack(AvatarAdComCardCallBack callBack) {
        // The callback is called from the combined ad's success and failure paths.
        adComCardCallBack = callBack;
    }

    @Override
    public void setChangeMode(boolean changeMode) {
        // Change mode stops refreshAvatarView from showing the view and makes onTouch ignore new
        // presses.
        this.changeMode = changeMode;
    }

    /*选择自定义的类型进行绘制*/
    public void setDefaultAvatar(String name) {
        // Builds the default image path from the avatar name; "mona" uses the temperature-based
        // image instead.
        String monaDefaultPath = AvatarImageUtil.AVATAR_FILE_PATH + "avatar" + name + File.separator + name + "_default_7.png";
        if (name.equals("mona")){
            monaDefaultPath = getDefaultAvatarPath(name);
        }
        MJLogger.e("mona_default", "getMonaDefaultPath: "+ monaDefaultPath);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(monaDefaultPath, options);
        // The image is scaled to fit the avatar box keeping its aspect ratio, the rectangle is
        // stored as the tag, and Picasso loads it resized into mAvatarIV.
        if (!options.mCancel && options.outWidth > 0 && options.outHeight > 0) {
            final float avatarScale = Math.min(BaseAvatar.AVATAR_HEIGHT * 1.0f / options.outHeight, BaseAvatar.AVATAR_WIDTH * 1.0f / options.outWidth);
            final AdRect rect = new AdRect(0, 0, (int) (options.outWidth * avatarScale), (int) (options.outHeight * avatarScale));
            mAvatarIV.setTag(rect);
            int width = (int) (options.outWidth * avatarScale);
            int height = (int) (options.outHeight * avatarScale);
            if (width > 0 && height > 0) {
                Picasso.get().load(new File(monaDefaultPath)).resize(width, height).
                        into(mAvatarIV);
                synchronized (this) {
                    // Cleared after a default image is shown so the next refresh does not match
                    // the old key and skip rendering.
                    lastAvatarMD5 = "";
                }
            }
        }
        if (mBaseAvatar != null) {
            // Existing prop images are cleared so no props remain over the default image.
            mBaseAvatar.clearAssistImages();
        }
    }

    public void setOnClickHandler(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPressedClear(AvatarPressClearEvent clearEvent) {
        //触发点击事件后的操作
        if (mPressedIV != null) {
            // Runs on the main thread; on cache-only display the overlay is also removed from this
            // view.
            mPressedIV.setImageResource(R.drawable.clear);
            isPressed = false;
            if (fromCache) {
                removeView(mPressedIV);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPressedPress(AvatarPressPutEvent putEvent) {
        if (mPressedIV != null) {
            // Lets another component put the avatar in the pressed state, which then allows a
            // later release to run the click actions.
            isPressed = true;
            mPressedIV.setImageResource(R.drawable.avatar_click_pressed);
        }
    }

    public void setShortTimeLayout(RelativeLayout shortTimeLayout) {
        this.shortTimeLayout = shortTimeLayout;
    }

    public void shareEnd() {
        // Restores visibility of the prop views hidden by prepareShare; their alpha animation is
        // left as it is.
        if (shareViews != null && !shareViews.isEmpty()) {
            for (View view : shareViews) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showAvatar(AreaInfo areaInfo) {
        // The area must be set before anything else, since the ad, cache and bridge code all read
        // mAreaInfo.
        this.mAreaInfo = areaInfo;
        if ((mAvatarIV instanceof FrontAvatarImage)) {  //更新选择城市
            ((FrontAvatarImage) mAvatarIV).setCityId(areaInfo);
        }

        boolean isSwitchOpen = new DefaultPrefer().getAvatarSwitch();
        MJLogger.d(AvatarView.class.getSimpleName(), "showAvatar: " + isSwitchOpen);
        // With the switch off the view is faded out over 200 ms, any window playback stops and
        // subscribers are told it is gone.
        if (!isSwitchOpen) { //处于关闭状态，隐藏头像
            EventBus.getDefault().post(new OnPageAvatarViewChange(View.GONE));
            if (AvatarWindowManager.getInstance().isPlay()) {
                AvatarWindowManager.getInstance().stop();
            }
            AdUtil.alphaToCloseView(this, 200);
        } else {
            DefaultPrefer defaultPrefer = new DefaultPrefer();
            avatarId = defaultPrefer.getAvatarId();
            weather = WeatherProvider.getInstance().getWeather(areaInfo);
            avatarType = defaultPrefer.getInt(DefaultPrefer.KeyConstant.AVATAR_TYPE,
                    AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id);
            // Nothing is rendered without weather. The first load renders without an ad; later
            // calls request the combined ad, whose callback does the refresh.
            if (weather != null) {
            	if (!firstLoad) {	
            		requestCombinedAd(areaInfo);
            	} else {
            		firstLoad = false;
            		adControl = null;
            		refreshAvatarView();
            	}
            }
        }
    }

    /**
     * 展示本地缓存底图
     */
    public void showCachedAvatarForWeatherAvatar(Drawable defaultDrawable, AreaInfo areaInfo) {
        // Shows a ready drawable without rendering, adding mPressedIV above mAvatarIV; a null
        // drawable falls back to showAvatar.
        fromCache = true;
        if(defaultDrawable == null) {
            showAvatar(areaInfo);
        } else {
            clearAnimation();
            setVisibility(View.VISIBLE);
            removeAllViews();
            addView(mAvatarIV);
            addView(mPressedIV);
            mAvatarIV.setImageDrawable(defaultDrawable);
            mAvatarIV.setAdjustViewBounds(true);
            mAvatarIV.requestLayout();
            mPressedIV.setTag(avatarRect);
            mPressedIV.requestLayout();
        }
    }

    /**
     * Bound to the main looper so view updates happen on the UI thread, and it holds the view
     * weakly so pending messages do not keep it alive.
     */
    private static class AvatarHandler extends Handler {
        WeakReference<AvatarView> viewRef = null;

        AvatarHandler(AvatarView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(final Message msg) {
            if(viewRef.get() == null) {
                return;
            }
            AvatarView view = viewRef.get();
            switch (msg.what) {
                case 1: // 更新道具
                    // Prop update: the image view is detached from any old parent and dropped from
                    // shareViews, then handed to the bridge with 0 when mImgRect.up is 0 and -1
                    // otherwise.
                    AssistDataEntity entity = (AssistDataEntity) msg.obj;
                    if (entity != null) {
                        if (entity.mImageView != null) {
                            if (entity.mImageView.getParent() != null) { //移除旧的道具视图
                                ((ViewGroup) entity.mImageView.getParent()).removeView(entity.mImageView);
                                if (view.shareViews != null && view.shareViews.contains(entity.mImageView)) {
                                    view.shareViews.remove(entity.mImageView);
                                }
                            }
                            if (entity.mImgRect != null && entity.mImgRect.up==0){

                                /**更新导航体的数据*/
                                if (view.mAreaInfo != null) {
                                    AreaInfo areaInfoTemp = view.mAreaInfo;
                                    AvatarBridge.getInstance().update(areaInfoTemp, entity.mImageView, 0);
                                }
                            } else {
                                /**更新导航体的数据*/
                                if (view.mAreaInfo != null) {
                                    AreaInfo areaInfoTemp = view.mAreaInfo;
                                    AvatarBridge.getInstance().update(areaInfoTemp, entity.mImageView, -1);
                                }
                            }

                            // Each prop view is added to shareViews once, so sharing can hide it.
                            if (view.shareViews != null && !view.shareViews.contains(entity.mImageView)) {
                                view.shareViews.add(entity.mImageView);
                            }

                            if (view.hasPropsAdImage()) {  //道具广告
                                AdStatistics.getInstance().showCommonAd(view.adControl.avatarPropsAdControl.
                                       getAdInfo().sessionId, 208);
                            }
                        }

                        // The click overlay is moved into this view, on top of the existing
                        // children.
                        if (entity.mClickImageView != null) {
                            if(entity.mClickImageView.getParent() != null) {
                                ((ViewGroup)entity.mClickImageView.getParent()).removeView(entity.mClickImageView);
                            }
                            view.addView(entity.mClickImageView);
                        }
                        view.requestLayout();
                    }
                    break;
                // Avatar update: show events and replacement statistics are sent for every
                // rendered avatar, whether the bitmap is null or not.
                case 0: // 更新小人
                    if (view == null ){
                            return ;
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_SHOW, "" + view.avatarId, new EventParams().setRTParams(10, view.avatarId, RT_EVENT_TYPE.SHOW, 1));//形象展现
                    view.recordReplaceAvatar(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_SHOW, false);

                    // Replacement prop exposure is reported with use_mma true when monitorSendType
                    // is 2.
                    if (view.mAvatarPropsAdControl != null && view.mAvatarPropsAdControl.getAdInfo() != null) {
                        AvatarProperty property = view.mAvatarPropsAdControl.getAdInfo();
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("mma_type", "show");
                            obj.put("use_mma", view.mAvatarPropsAdControl.getAdInfo().monitorSendType == 2);
                            obj.put("url", property.showStaticsUrl);
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_EQUIP_SHOW, String.valueOf(view.mAvatarPropsAdControl.getAdInfo().id),
									new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, obj.toString())
											.setNewAdParams(view.mAvatarPropsAdControl.getAdInfo().adShowParams));
                        } catch (JSONException js) {
                            MJLogger.e("mma", js);
                        }
                    }

                    Bitmap bitmap = (Bitmap) msg.obj;
                    MJLogger.v("zdxprops", "     handleMessage-- HANDLER_UPDATE_AVATAR " +
                            (bitmap == null));
                    // bitmap为空时：莫娜形象且非低端机则关闭城市广告标记，否则加载默认图片
                    if (bitmap == null) {
                        if (view.avatarId == 8 && !DeviceTool.isLowEndDevice()) {
                            AvatarConfig.getInstance().setCityAd(view.mAreaInfo, false);
                        } else {

                            //加载默认图片
                            DefaultPrefer defaultPrefer = new DefaultPrefer();
                            String name = defaultPrefer.getAvatarName();
                            view.setDefaultAvatar(name);
                        }

                    } else if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Fits the bitmap in the avatar box with its aspect ratio kept: a 600 by
                        // 1200 bitmap in a 300 by 600 box gives a scale of 0.5 and a 300 by 600
                        // rectangle.
                        final float avatarScale = Math.min(BaseAvatar.AVATAR_HEIGHT * 1.0f / height, BaseAvatar.AVATAR_WIDTH * 1.0f / width);
                        final AdRect rect = new AdRect(0, 0, (int) (width * avatarScale), (int) (height * avatarScale));
                        AvatarConfig.getInstance().setCityAd(view.mAreaInfo, view.hasClothesAdImage());
                        view.mAvatarIV.setTag(rect);
                        view.mAvatarIV.setImageBitmap(bitmap);
                        // Cancels any pending Picasso load for this view, such as a default image,
                        // so it cannot overwrite the bitmap just set.
                        Picasso.get().cancelRequest(view.mAvatarIV);
                        if (view.hasClothesAdImage()) {  	//三件套统计
                        	
                            AdStatistics.getInstance().showCommonAd(view.adControl.avatarClothesAdControl.getAdInfo().sessionId,
                                   211);
                        }
                    }
                    view.mAvatarIV.invalidate();
                    // Each finished render may start the combined ad request.
                    view.requestAdIfAllowed();
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Share result: the avatar bitmap plus its rectangle in window coordinates.
     */
    public static class AvatarBitmap {
        public Bitmap mBitmap;
        public Rect mRect;

        AvatarBitmap(Bitmap bitmap, Rect rect) {
            mBitmap = bitmap;
            mRect = rect;
        }

        @Override
        public String toString() {
            return "AvatarBitmap{" +
                    "mBitmap w =" + mBitmap.getWidth() +
                    "mBitmap h =" + mBitmap.getHeight() +
                    ", mRect=" + mRect +
                    '}';
        }
    }

    /**
     * Called once per prepareShare call, with null when no bitmap could be produced.
     */
    public interface PrepareShareListener {
        public void onDataReady(AvatarBitmap data);
    }

    /**
     * Posted on EventBus to put the avatar in the pressed state; handled by setPressedPress.
     */
    public static class AvatarPressPutEvent {
    }

    /**
     * Posted on EventBus after a release or when a press leaves the rectangle; handled by
     * setPressedClear on the main thread.
     */
    public static class AvatarPressClearEvent {
    }
}
