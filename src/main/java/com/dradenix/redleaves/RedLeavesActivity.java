/*
 * Shows a red-leaf forecast pager for one area. onCreate resolves an AreaInfo from intent extras
 * or the area manager and hands it to LeafPagerAdapter. A radio group, a sliding indicator and the
 * ViewPager are kept in step by two listeners. Callers add title bar icons later through
 * setShareAction and setSubAction, and each adds an icon only for a non-empty URL. Sharing opens
 * the share flow at once, then builds the image on an io thread and reports the result back on the
 * main thread. The subscribe icon's on-screen bounds are passed to the guide manager.
 */
package com.dradenix.redleaves;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.ISwitchFrontAndBack;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.redleaves.adapter.LeafPagerAdapter;
import com.dradenix.redleaves.data.RedLeavesPreference;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Router(path = "redleaves/redLeaves")
public class RedLeavesActivity extends LeafBaseActivity {
    /**
     * Intent extra keys written by startRedLeavesActivity and read by resolveAreaInfo.
     */
    public static final String CITY_NAME = "city_name";
    public static final String CITY_ID = "city_id";
    public static final String IS_LOCATION = "is_location";
    public static final String AREA_INFO = "area_info";

    private ViewPager viewPager;
    /**
     * The title bar view of the subscribe icon; it stays null until setSubAction adds one, and
     * checkShowTips does nothing while it is null.
     */
    private View subscribeView;
    private MJTitleBar titleBar;

    /**
     * Resolved in onCreate and reassigned by updateCity; reassigning it does not change the
     * reference already passed to the pager adapter.
     */
    private AreaInfo areaInfo;
    /**
     * A single fixed file in the app's "share" directory; each share overwrites it, and the share
     * config points at this same path.
     */
    private final String shareImagePath = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").getAbsolutePath() + File.separator + "leaf_share.png";

    /**
     * Chooses the area in priority order: an explicit cityId above zero from the extras, then the
     * location area if one exists, then the current area, with a scenic spot replaced by its
     * parent city.
     */
    private AreaInfo resolveAreaInfo(Bundle extras) {
        String cityName = "";
        boolean isLocation = false;
        int cityId = 0;
        if (extras != null) {
            cityName = extras.getString(CITY_NAME, "");
            cityId = extras.getInt(CITY_ID, 0);
            isLocation = extras.getBoolean(IS_LOCATION, false);
        }
        // With an explicit id, the name comes from the extras, or else from cached weather; if
        // neither has it, cityName stays unset.
        if (cityId > 0) {
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.cityId = cityId;
            areaInfo.isLocation = isLocation;
            if (TextUtils.isEmpty(cityName)) {
                Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
                if (weather != null && weather.mDetail != null) {
                    areaInfo.cityName = weather.mDetail.mCityName;
                }
            } else {
                areaInfo.cityName = cityName;
            }

            return areaInfo;
        }

        // A null location area falls through to the current area instead of being returned.
        if (MJAreaManager.hasLocationArea()) {
            AreaInfo areaInfo = MJAreaManager.getLocationArea();
            if (areaInfo != null) {
                return areaInfo;
            }
        }
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        // Only isSpot == 1 triggers the fallback; any other value keeps the current area as is.
        if (weather != null
                && weather.mDetail != null
                && weather.mDetail.isSpot == 1) {
            // a scenic spot falls back to its parent city
            Detail detail = weather.mDetail;
            // The replacement carries only the parent id and name, so isLocation keeps its
            // default; e.g. a spot with pCityId 101 yields cityId 101.
            areaInfo = new AreaInfo();
            areaInfo.cityId = (int) detail.pCityId;
            areaInfo.cityName = detail.pCityName;
        }
        return areaInfo;
    }

    /**
     * A null activity is ignored; a null areaInfo starts the screen with no extras, so
     * resolveAreaInfo uses its fallback path.
     */
    public static void startRedLeavesActivity(Activity activity, AreaInfo areaInfo) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, RedLeavesActivity.class);
        if (areaInfo != null) {
            intent.putExtra(CITY_ID, areaInfo.cityId);
            intent.putExtra(CITY_NAME, areaInfo.cityName);
            intent.putExtra(IS_LOCATION, areaInfo.isLocation);
        }
        activity.startActivity(intent);
    }

    public void checkShowTips() {
        if (subscribeView == null) {
            return;
        }
        // Posted so that the view has been laid out and its position and size are measured before
        // they are read.
        subscribeView.post(new Runnable() {
            @Override
            public void run() {
                if (subscribeView != null) {
                    int[] location = new int[2];
                    subscribeView.getLocationInWindow(location);
                    // A zero x or y is taken as not yet placed on screen; the guide is then
                    // skipped and not retried here.
                    if (location[0] == 0 || location[1] == 0) {
                        return;
                    }

                    // Window-coordinate bounds, e.g. location (900, 60) with a 48x48 view gives
                    // (900, 60, 948, 108).
                    Rect rect = new Rect(location[0], location[1], location[0] + subscribeView.getWidth(), location[1] + subscribeView.getHeight());
                    GuideShowManager.showRedLeavesSubscribeGuide(rect, RedLeavesActivity.this);
                }
            }
        });
    }

    /**
     * Requires onCreate to have run, since viewPager is assigned there.
     */
    public int getTabPos() {
        return viewPager.getCurrentItem();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_redleaves);
        viewPager = findViewById(R.id.mViewPager);
        final View indicatorView = findViewById(R.id.mIndicatorView);
        Intent intent = getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        areaInfo = resolveAreaInfo(extras);

        LeafPagerAdapter adapter = new LeafPagerAdapter(getSupportFragmentManager(), areaInfo);
        viewPager.setAdapter(adapter);
        final RadioGroup radioGroup = findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                MJLogger.d("RedLeavesActivity", "onCheckedChanged " + checkedId);
                // today maps to page 0, tomorrow to page 1 and any other id to page 2; the
                // resulting onPageSelected re-checks a button that is already checked.
                int pos = 0;
                if (checkedId == R.id.today) {
                    pos = 0;
                } else if (checkedId == R.id.tomorrow) {
                    pos = 1;
                } else {
                    pos = 2;
                }
                viewPager.setCurrentItem(pos);
            }
        });

        int width = DeviceTool.getScreenWidth();
        float indicatorWidth = DeviceTool.getDeminVal(R.dimen.leaf_indicator_w);
        // margin puts the indicator's centre at a quarter of the screen width, and translate works
        // out to half the width, so each page step moves it half a screen. With width 1080 and
        // indicator 60: margin 240, translate 540, and centres at 270 and 810.
        final float margin = width / 4f - indicatorWidth / 2;
        final float translate = width - 2 * margin - indicatorWidth;
        viewPager.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                MJLogger.d("RedLeavesActivity", "onPageScrolled " + position + " : " + positionOffsetPixels + " : " + positionOffset);
                // Between pages 0 and 1 at offset 0.5 this gives 240 + 0.5 × 540 = 510 in the
                // example above.
                indicatorView.setTranslationX(margin + (position + positionOffset) * translate);
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 checks the today button, and every other position checks tomorrow.
                int checkId = position == 0 ? R.id.today : R.id.tomorrow;
                ((RadioButton) (radioGroup.findViewById(checkId))).setChecked(true);
                MJLogger.d("RedLeavesActivity", "onPageSelected " + position);
                // Showing page 1 is reported as a separate statistics event.
                if (position == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.LEAF_JAPAN_LIST_SHOW);
                }
            }
        });

        titleBar = findViewById(R.id.red_leaves_title);
        // The list-show event is sent once per creation of the screen.
        EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_LIST_SHOW);
    }

    /**
     * Starts the share before the image file exists, then downloads the image, adds a QR code into
     * shareImagePath, and passes the success flag to prepareSuccess.
     */
    public void onShareClick(final String imageUrl) {
        ShareContentConfig config = new ShareContentConfig.Builder("全国红叶预测", "全国红叶预测").localImagePath(shareImagePath)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PIC)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .removeShareType(ShareChannelType.MESSAGE)
                .build();
        // The same manager instance must receive prepareSuccess, so it is captured by the
        // subscriber below.
        final MJThirdShareManager manager = new MJThirdShareManager(this, null);
        manager.doShare(ShareFromType.RedLeaves, config, true);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                boolean ret = false;
                try {
                    // Picasso's get() loads synchronously, which is why this runs on the io
                    // scheduler.
                    Bitmap bitmap = Picasso.get().load(imageUrl).get();
                    ret = ShareImageManager.addQR2Share(AppDelegate.getAppContext(),
                            new ShareImageControl(bitmap, -1, null, true, shareImagePath));
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                e.onNext(ret);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NotNull Boolean aBoolean) {
                        // Runs on the main thread because of observeOn.
                        manager.prepareSuccess(aBoolean);
                    }
                });
    }

    /**
     * Clears every title bar action, including any share and subscribe icons added earlier.
     */
    public void removeAllActions() {
        titleBar.removeAllActions();
    }

    /**
     * Stores the listener in the inherited mISwitchFrontAndBack field; the parameter name matches
     * the interface's type name.
     */
    public void setFronBackListener(ISwitchFrontAndBack ISwitchFrontAndBack) {
        mISwitchFrontAndBack = ISwitchFrontAndBack;
    }

    /**
     * A null or empty URL adds nothing; each call with a URL adds one more share icon, and the
     * network is checked only at tap time.
     */
    public void setShareAction(@Nullable final String shareUrl) {
        if (!TextUtils.isEmpty(shareUrl)) {
            MJTitleBar.ActionIcon shareAction = new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
                @Override
                public void performAction(View view) {
                    if (DeviceTool.isConnected()) {
                        onShareClick(shareUrl);
                        EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_SHARE_BUTTON_CLICK);
                    } else {
                        ToastTool.showToast(R.string.no_network);
                    }
                }
            };
            titleBar.addAction(shareAction);
        }
    }

    /**
     * Saves the URL in RedLeavesPreference before adding the icon, then calls checkShowTips
     * because subscribeView has just been set.
     */
    public void setSubAction(@Nullable final String subUrl) {
        if (!TextUtils.isEmpty(subUrl)) {
            RedLeavesPreference pref = new RedLeavesPreference();
            pref.setSubscribeImgUrl(subUrl);
            MJTitleBar.ActionIcon subAction = new MJTitleBar.ActionIcon(R.drawable.subscribe_icon) {
                @Override
                public void performAction(View view) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_SUBSCRIPTION_BUTTON_CLICK);
                    // source is the enum ordinal, so reordering MemberUtils.SubType changes the
                    // value sent to the member/sublist route.
                    MJRouter.getInstance().build("member/sublist").withInt("source", MemberUtils.SubType.TYPE_RED_LEAF.ordinal()).start(RedLeavesActivity.this);
                }
            };
            subscribeView = titleBar.addAction(subAction);
            checkShowTips();
        }
    }

    /**
     * Replaces only the stored field; it does not reload the pager or call resolveAreaInfo.
     */
    public void updateCity(@NotNull AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
    }
}
