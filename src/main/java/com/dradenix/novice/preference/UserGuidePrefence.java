/*
 * Persists one-time onboarding and guide flags, plus a few counters and one string, through the
 * BasePreferences store under the USER_GUIDE preference name. Each accessor pair maps to one
 * KeyConstant and forwards to the base class's typed setBoolean/getBoolean, setInt/getInt or
 * setString/getString. Each getter passes the default to return when nothing is stored yet. Most
 * flags default to false, meaning the guide has not yet been seen or clicked, while the privacy
 * checkbox flag defaults to true. NoviceTutorialManager reads the tutorial version and the shown
 * flag to decide whether to show the tutorial, and TutorialActivity writes both when it finishes.
 */
package com.dradenix.novice.preference;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class UserGuidePrefence extends BasePreferences {
    /**
     * Keys handed to the base store by the accessors below. TUTORIAL_APP is stored as a string;
     * TUTORIAL_VERSION_NEW, NEW_LIVE_VIEW_UPLOAD_PHOTO and ABNORMAL_RETRY_SHOW_COUNT are stored as
     * ints; every other key that has an accessor here is stored as a boolean.
     */
    public enum KeyConstant implements IPreferKey {
        ADD_CITY, //是否已经点击添加城市
        WEATHER_FORECAST, //是否点了↓预报
        WEATHER_CORRECT, //是否点了纠偏
        WEATHER_SCROLL, //是否已经滑动天气首页体验分屏滚动效果
        SWITCH_WEATHER, // 是否点击了 天气-蒙板，主界面切换城市
        TUTORIAL_SHOW,  //是否显示新手教程
        TUTORIAL_APP,  //新手教程APP启用状况
        OWNER_HOME_FORUM,  //个人主页是否弹出过
        TUTORIAL_VERSION_NEW,  //新手教程版本
        TUTORIAL_PROTOCAL,  //是否勾选隐私政策
        HOMEPAGE_FEED,  //首页Feed流是否第一次进入feed流
        WEATHER_FORECAST_NORAIN,  //未来两小时无雨是否点了天气接口未来两小时降雨预报
        TUTORIAL_IS_AVATAR_GUIDE_SHOW, //是否显示 头像取消遮罩引导
        HOMEPAGE_AQI, //天气首页空气tab点击状态
        TAB_NEW_LIVE_MODULE_SHOW,//tab新直播模块页面是否显示过教程
        LOCATION_INFO_GUIDE_SHOW, //是否显示信息列表页面 选择 定位城市 的引导
        RED_LEAVES_SUBSCRIBE, //退出发帖界面 是否订阅话题
        NEW_LIVE_VIEW_UPLOAD_PHOTO, // 直播视频页面  上传第一张图片 次数统计
        NEW_LIVE_VIEW_NEARLIVE,//直播页面的 附近的号主
        NEW_LIVE_RANK,//获得帮萌新荣誉
        COLLECTION_GUIDE, // 收藏 引导
        NEW_LIVE_CHANNEL_SELECT,// 直播频道选择推荐
        NEW_LIVE_TAKE_PHOTO,//  直播界面 直播分组首次拍照
        NEW_LIVE_CHANNEL_MANAGER,//直播界面channel右侧按钮点击
        NEW_LIVE_CHANNEL_MANAGER_POP, //直播界面channel右侧弹框点击
        PICTURE_DETAIL_COLLECTION_GUIDE,//图片详情界面的收藏引导
        PICTURE_DETAIL_COLLECTION_COMMENT_CHANGE_GUIDE, //picturedetail收藏喜欢和评论的修改
        POSTCARD_BACKGROUND_GUIDE ,//明信片背景引导
        POSTCARD_PREVIEW_GUIDE,
        POSTCARD_POSTMARK_GUIDE,
        POSTCARD_ORDER_CONFIRM_GUIDE,
        POSTCARD_SHARE_GUIDE,
        TABVIDEO_WATCH_GUIDE, //tabvideo 无网络无wifi的时候引导
        ABNORMAL_RETRY_SHOW_COUNT, //广告 老用户或者解析错误的时候, 显示 连接不上服务器重试 的次数
        NEW_LIVE_FAST_COMMENT, //直播页面的分组中是否点击了fast_comment
    }

    /**
     * Binds the store to the application context from AppDelegate, so no Context argument is
     * needed. NoviceTutorialManager and TutorialActivity each create their own instance this way.
     */
    public UserGuidePrefence() {
		super(AppDelegate.getAppContext());
	}

	@Override
	public String getPreferenceName() {
		// Every instance returns the same name, built from the USER_GUIDE enum's string form.
		return PreferenceNameEnum.USER_GUIDE.toString();
	}

	@Override
	public int getFileMode() {
		return 32768;
	}

	public void setClickedAddCity(boolean value) {
		setBoolean(KeyConstant.ADD_CITY, value);
	}

	public boolean getClickedAddCity() {
		// Returns false until true has been stored. The same false-until-set rule holds for the
		// boolean getters below, except getClickedProtocal.
		return getBoolean(KeyConstant.ADD_CITY, false);
	}

	public void setClickedSwitchWeather(boolean value) {
        setBoolean(KeyConstant.SWITCH_WEATHER, value);
    }

    public boolean getClickedSwitchWeather() {
        return getBoolean(KeyConstant.SWITCH_WEATHER, false);
    }

    public void setDownloadTutorialApp(String app) {
        setString(KeyConstant.TUTORIAL_APP, app);
    }

	public String getDownloadTutorialApp() {
		// Returns an empty string rather than null when nothing was stored.
		return getString(KeyConstant.TUTORIAL_APP, "");
	}

	public void setClickedWeatherForecast(boolean value) {
		setBoolean(KeyConstant.WEATHER_FORECAST, value);
	}

	public boolean getClickedWeatherForecast() {
		return getBoolean(KeyConstant.WEATHER_FORECAST, false);
	}

	public void setClickedNowForecastingNoRain(boolean value) {
		setBoolean(KeyConstant.WEATHER_FORECAST_NORAIN, value);
	}

	public boolean getClickedNowForecastingNoRain() {
		return getBoolean(KeyConstant.WEATHER_FORECAST_NORAIN, false);
	}


	public void setClickedWeatherCorrect(boolean value) {
		setBoolean(KeyConstant.WEATHER_CORRECT, value);
	}

	public boolean getClickedWeatherCorrect() {
		return getBoolean(KeyConstant.WEATHER_CORRECT, false);
	}

	public void setClickedWeatherScroll(boolean value) {
		setBoolean(KeyConstant.WEATHER_SCROLL, value);
	}

	public boolean getClickedWeatherScroll() {
		return getBoolean(KeyConstant.WEATHER_SCROLL, false);
	}

	public void setClickedProtocal(boolean value) {
		setBoolean(KeyConstant.TUTORIAL_PROTOCAL, value);
	}

	public boolean getClickedProtocal() {
		// 第一次启动，默认隐私政策是勾选的
		return getBoolean(KeyConstant.TUTORIAL_PROTOCAL, true);
	}

	public void setClickedHomepageFeed(boolean value) {
		setBoolean(KeyConstant.HOMEPAGE_FEED, value);
	}

	public boolean getClickedHomepageFeed() {
		return getBoolean(KeyConstant.HOMEPAGE_FEED, false);
	}

	/**
	 * Writes HOMEPAGE_AQI, which getClickedAQICamera reads back despite the different spelling of
	 * the two names.
	 */
	public void setClickedAQICamara(boolean value) {
		setBoolean(KeyConstant.HOMEPAGE_AQI, value);
	}

	public boolean getClickedAQICamera() {
		return getBoolean(KeyConstant.HOMEPAGE_AQI, false);
	}


	/**
	 * TutorialActivity.finishWithResult stores CommonData.TUTORIAL_VERSION here, and
	 * NoviceTutorialManager.isNeedShow compares against it.
	 */
	public void setTutorialVersionCode(int code) {
		setInt(KeyConstant.TUTORIAL_VERSION_NEW, code);
	}

	public int getTutorialVersionCode() {
		// Returns 0 when never stored, so on a fresh install any positive
		// CommonData.TUTORIAL_VERSION is greater and the tutorial is due.
		return getInt(KeyConstant.TUTORIAL_VERSION_NEW, 0);
	}


	public void setShowedTutorial(boolean showed) {
		setBoolean(KeyConstant.TUTORIAL_SHOW, showed);
	}

	/**
	 * False when never stored. isNeedShow keeps showing the tutorial while this is false, whatever
	 * version is stored.
	 */
	public boolean getShowedTutorial() {
		return getBoolean(KeyConstant.TUTORIAL_SHOW, false);
	}

	public void setAvatarNoviceShow(boolean value) {
		setBoolean(KeyConstant.TUTORIAL_IS_AVATAR_GUIDE_SHOW, value);
	}

	public boolean getAvatarNoviceShow() {
		return getBoolean(KeyConstant.TUTORIAL_IS_AVATAR_GUIDE_SHOW, false);
	}

	public void setTabVideoWatch(boolean value){
		setBoolean(KeyConstant.TABVIDEO_WATCH_GUIDE,value);
	}

	public boolean getTabVideoWatch(){
		return getBoolean(KeyConstant.TABVIDEO_WATCH_GUIDE,false);
	}

	/**
	 * 退出发帖界面 是否订阅话题
	 */
	public void setRedLeavesSubscribeShowed(boolean value) {
		setBoolean(KeyConstant.RED_LEAVES_SUBSCRIBE, value);
	}

	/**
	 * 退出发帖界面 是否订阅话题
	 */
	public boolean isRedLeavesSubscribeShowed() {
		return getBoolean(KeyConstant.RED_LEAVES_SUBSCRIBE, false);
	}

	public void saveLocationInfoGuideShowed(boolean show) {
		setBoolean(KeyConstant.LOCATION_INFO_GUIDE_SHOW, show);
	}

	/**
	 * 信息列表功能首次点击 定位城市 弹出引导
	 */
	public boolean isLocationInfoGuideShowed() {
		return getBoolean(KeyConstant.LOCATION_INFO_GUIDE_SHOW, false);
	}

	/**
	 * tab直播新模块点击导航tab
	 */
	public void saveTabNewLiveModuleGuideShowed() {
		// Takes no argument and always stores true. The same holds for
		// saveTabNewLiveNearLiveGuideShowed and saveNewLiveRank, and nothing in this class writes
		// false to those keys.
		setBoolean(KeyConstant.TAB_NEW_LIVE_MODULE_SHOW, true);
	}

	/**
	 * tab直播新模块点击导航tab
	 */
	public boolean isTabNewLiveModuleGuideShowed() {
		return getBoolean(KeyConstant.TAB_NEW_LIVE_MODULE_SHOW, false);
	}

	/**
	 * 直播显示附近的
	 */
	public void saveTabNewLiveNearLiveGuideShowed() {
		setBoolean(KeyConstant.NEW_LIVE_VIEW_NEARLIVE, true);
	}

	/**
	 * 直播显示附近的
	 */
	public boolean isTabNewLiveNearLiveGuideShowed() {
		return getBoolean(KeyConstant.NEW_LIVE_VIEW_NEARLIVE, false);
	}

	/**
	 * 直播上传第一张图片对数量
	 */
	public int getUploadPhotoShowCount() {
		// Returns 0 before the first record call. recordUploadPhotoShowCount is the only writer of
		// this key in this class and keeps it between 0 and 3.
		int count = getInt(KeyConstant.NEW_LIVE_VIEW_UPLOAD_PHOTO, 0);
		return count;
	}

	/**
	 * 直播上传第一张图片对数量，最多记录到3
	 * @return 记录后的数量
	 */
	public int recordUploadPhotoShowCount() {
		int count = getUploadPhotoShowCount();
		// Increments and stores only while the count is below 3. A stored 2 becomes 3 and the
		// method returns 3; a stored 3 returns 3 with no write, so repeated calls stop growing at
		// 3.
		if (count < 3) {
			count = count + 1;
			setInt(KeyConstant.NEW_LIVE_VIEW_UPLOAD_PHOTO, count);
		}
		return count;
	}

	/**
	 * 获得帮萌新荣誉
	 */
	public void saveNewLiveRank() {
		setBoolean(KeyConstant.NEW_LIVE_RANK, true);
	}

	/**
	 * 发帖子 选择自己收藏的 引导
	 */
	public void setCollectionGuide(boolean collectionGuide) {
		setBoolean(KeyConstant.COLLECTION_GUIDE, collectionGuide);
	}

	/**
	 * 发帖子 选择自己收藏的 引导
	 */
	public boolean getCollectionGuide() {
		return getBoolean(KeyConstant.COLLECTION_GUIDE, false);
	}

	/**true 代表已经选择
	 * 直播选择推荐
	 */
	public void setNewLiveChannelSelected(boolean isSelecte) {
		setBoolean(KeyConstant.NEW_LIVE_CHANNEL_SELECT, isSelecte);
	}

	/**
	 * 直播选择推荐
	 */
	public boolean getNewLiveChannelSelected() {
		return getBoolean(KeyConstant.NEW_LIVE_CHANNEL_SELECT, false);
	}
	/**true 代表已经选择
	 * 直播拍照引导
	 */
	public void setNewLiveTakePhoto(boolean isSelecte) {
		setBoolean(KeyConstant.NEW_LIVE_TAKE_PHOTO, isSelecte);
	}

	/**
	 * 直播拍照引导
	 */
	public boolean getNewLiveTakePhoto() {
		return getBoolean(KeyConstant.NEW_LIVE_TAKE_PHOTO, false);
	}
	/**true 代表点击了直播界面channel右侧按钮
	 */
	public void setNewLiveChannelManager(boolean isSelecte) {
		setBoolean(KeyConstant.NEW_LIVE_CHANNEL_MANAGER, isSelecte);
	}

	/**
	 * 直播 通道按钮点击 引导
	 */
	public boolean getNewLiveChannelManager() {
		return getBoolean(KeyConstant.NEW_LIVE_CHANNEL_MANAGER, false);
	}
	/**true 代表点击了，
	 */
	public void setNewLiveChannelManagerPop(boolean isSelecte) {
		setBoolean(KeyConstant.NEW_LIVE_CHANNEL_MANAGER_POP, isSelecte);
	}

	/**
	 * 直播 通道按钮弹框点击 引导
	 */
	public boolean getNewLiveChannelManagerPop() {
		return getBoolean(KeyConstant.NEW_LIVE_CHANNEL_MANAGER_POP, false);
	}
	/**true 代表直播页面的分组中点击了fast_comment，
	 */
	public void setFastComment(boolean isSelecte) {
		setBoolean(KeyConstant.NEW_LIVE_FAST_COMMENT, isSelecte);
	}

	/**
	 *  代表直播页面的分组中点击了fast_comment，
	 */
	public boolean getFastComment() {
		return getBoolean(KeyConstant.NEW_LIVE_FAST_COMMENT, false);
	}

	/**
	 * 图片详情页面  收藏和评论对引导
	 */
	public void setPictureDetailCollectionGuide(boolean isSelecte) {
		// Writes PICTURE_DETAIL_COLLECTION_COMMENT_CHANGE_GUIDE, the same key
		// getPictureDetailCollectionGuide reads; PICTURE_DETAIL_COLLECTION_GUIDE is not used by
		// this pair.
		setBoolean(KeyConstant.PICTURE_DETAIL_COLLECTION_COMMENT_CHANGE_GUIDE, isSelecte);
	}

	/**
	 * 图片详情页面  收藏和评论对引导
	 */
	public boolean getPictureDetailCollectionGuide() {
		return getBoolean(KeyConstant.PICTURE_DETAIL_COLLECTION_COMMENT_CHANGE_GUIDE, false);
	}

	/**
	 *  代表明信片个性化背景引导
	 */
	public void setPostcardBackground(boolean isSelecte) {
		// The five postcard guide pairs each use their own POSTCARD_* key and default to false, so
		// each guide step is tracked independently of the others.
		setBoolean(KeyConstant.POSTCARD_BACKGROUND_GUIDE, isSelecte);
	}

	/**
	 *  代表明信片个性化背景引导
	 */
	public boolean getPostcardBackground() {
		return getBoolean(KeyConstant.POSTCARD_BACKGROUND_GUIDE, false);
	}
	/**
	 *  代表明信片预览引导
	 */
	public void setPostcardPreview(boolean isSelect) {
		setBoolean(KeyConstant.POSTCARD_PREVIEW_GUIDE, isSelect);
	}

	/**
	 *  代表明信片预览引导
	 */
	public boolean getPostcardPreview() {
		return getBoolean(KeyConstant.POSTCARD_PREVIEW_GUIDE, false);
	}	/**
	 *  代表明信片邮戳引导
	 */
	public void setPostcardPostmark(boolean isSelect) {
		setBoolean(KeyConstant.POSTCARD_POSTMARK_GUIDE, isSelect);
	}

	/**
	 *  代表明信片邮戳引导
	 */
	public boolean getPostcardPostmark() {
		return getBoolean(KeyConstant.POSTCARD_POSTMARK_GUIDE, false);
	}	/**
	 *  代表明信片下单引导
	 */
	public void setPostcardOrder(boolean isSelect) {
		setBoolean(KeyConstant.POSTCARD_ORDER_CONFIRM_GUIDE, isSelect);
	}

	/**
	 *  代表明信片下单引导
	 */
	public boolean getPostcardOrder() {
		return getBoolean(KeyConstant.POSTCARD_ORDER_CONFIRM_GUIDE, false);
	}	/**
	 *  代表明信片分享引导
	 */
	public void setPostcardShare(boolean isSelect) {
		setBoolean(KeyConstant.POSTCARD_SHARE_GUIDE, isSelect);
	}

	/**
	 *  代表明信片分享引导
	 */
	public boolean getPostcardShare() {
		return getBoolean(KeyConstant.POSTCARD_SHARE_GUIDE, false);
	}

	/**
	 * 记录广告显示错误的时候， 用户第几次点击连接不上服务器重试的次数
	 */
	public void setRetryShowCount(int count) {
		// Stores the given count as is, with no bounds and no increment. Any counting is done by
		// the caller, who reads with getRetryShowCount, adds and writes back.
		setInt(KeyConstant.ABNORMAL_RETRY_SHOW_COUNT, count);
	}

	/**
	 * 记录广告显示错误的时候， 用户第几次点击连接不上服务器重试的次数
	 */
	public int getRetryShowCount() {
		// Returns 0 when nothing was stored.
		return getInt(KeyConstant.ABNORMAL_RETRY_SHOW_COUNT, 0);
	}
}
