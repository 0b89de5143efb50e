/*
 * Shows one home category as a grid of thumbnails plus a trailing more cell: eight image slots on
 * low-end devices, nine otherwise. The host pushes data through a refreshData overload, which
 * stores the category id, title and lists and, once views exist, binds each slot via loadData,
 * showPictures and bindPicture. A category id of 20 selects video-tab behaviour and -1 the special
 * tab, which shows up to three extra items ahead of the normal list. In those tabs sprite URLs go
 * to a CategoryVideoAnimationPresenter, and a connectivity receiver reloads them on Wi-Fi. Clicks
 * open picture detail, the video player route or a category list.
 */
package com.dradenix.newliveview.home.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.http.videotab.entity.VideoPraiseEvent;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.category.CategoryWaterFallActivity;
import com.dradenix.newliveview.category.HotRecommendActivity;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.home.presenter.CategoryVideoAnimationPresenter;
import com.dradenix.newliveview.home.view.ShadeImageView;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Created with no arguments, so the lists and ids stay null or zero until a refreshData call
 * supplies them.
 */
public class HomeCategoryItemFragment extends MJFragment implements View.OnClickListener {
    /**
     * Grid slots in layout order; thumbView8 stays null on low-end devices because initView never
     * looks up iv8 there, so each use of it is guarded by lowEndDevice or a null check.
     */
    private ShadeImageView thumbView0;
    private ShadeImageView thumbView1;
    private ShadeImageView thumbView2;
    private ShadeImageView thumbView3;
    private ShadeImageView thumbView4;
    private ShadeImageView thumbView5;
    private ShadeImageView thumbView6;
    private ShadeImageView thumbView7;
    private ShadeImageView thumbView8;

    /**
     * Slot size in pixels, computed in onActivityCreated; bindItemView and every image load read
     * it, so it must be set before initView runs.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Normal list from the latest refreshData; in the video tab its elements are cast to
     * VideoListResult.VideoItem when clicked or praised.
     */
    private List<IPicture> pictures;
    /**
     * Special-tab extras, trimmed to at most three; only the five-argument refreshData assigns it.
     */
    private List<IPicture> extraPictures;
    /**
     * Extras followed by normal items, rebuilt on each five-argument refreshData and shown only in
     * the special tab; stays null until that overload runs.
     */
    private List<IPicture> allPictures;
    private long categoryId;
    private String categoryTitle;

    private View rootView;
    /**
     * Wi-Fi state as last read in onCreate, a four- or five-argument refreshData, or a
     * connectivity broadcast; passed to the presenter with each GIF.
     */
    private boolean wifiConnected;
    private NetChangeReceiver netChangeReceiver;
    // 0：未注册
    // 1：已注册
    private int receiverState = 0;
    public static final String TAG = "HomeCategoryItemFragment";
    private boolean lowEndDevice = false;
    private CategoryVideoAnimationPresenter animationPresenter;
    /**
     * Set only by toggleAnimation and false at start, so the network receiver reloads GIFs only
     * after the host turns animation on.
     */
    private boolean animationEnabled;
    /**
     * Video badge decoded on first need and reused by every slot afterwards.
     */
    private Bitmap videoSignBitmap;
    private boolean gifSupported;
    /**
     * Only the four- and five-argument refreshData set it; it is forwarded unchanged in the video
     * player bundle.
     */
    private String pageCursor;// 视频分页游标


    /**
     * The grid stays empty until refreshData supplies a category.
     */
    public static HomeCategoryItemFragment newInstance() {
        HomeCategoryItemFragment instance = new HomeCategoryItemFragment();
        return instance;
    }

    /**
     * Copies id, url, width and height of the leading items into parcelable ThumbPictureItem
     * objects for the detail screen, capped at MAX_COUNT; 70 pictures give 50 items, while 5 give
     * 5.
     */
    private ArrayList<ThumbPictureItem> toThumbItems(List<IPicture> srcPictures) {
        ArrayList<ThumbPictureItem> tempPictures = new ArrayList<>();
        ThumbPictureItem thumbPictureItem;
        boolean isLowEndDevice = lowEndDevice;
        final int MAX_COUNT = 50;// 最多取50个
        int count = Math.min(srcPictures.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            IPicture serverPicture = srcPictures.get(i);
            thumbPictureItem = new ThumbPictureItem();
            thumbPictureItem.id = serverPicture.id();
            thumbPictureItem.url = serverPicture.url();
            thumbPictureItem.width = serverPicture.width();
            thumbPictureItem.height = serverPicture.height();
            tempPictures.add(thumbPictureItem);
        }
        return tempPictures;
    }

    /**
     * Casts every element to VideoListResult.VideoItem, so any element of another type raises
     * ClassCastException; callers pass the video-tab list or the special-tab extras.
     */
    private ArrayList<VideoListResult.VideoItem> toVideoItems(List<IPicture> srcPictures) {
        ArrayList<VideoListResult.VideoItem> tempPictures = new ArrayList<>();
        VideoListResult.VideoItem videoItem;
        for (IPicture serverPicture : srcPictures) {
            videoItem = (VideoListResult.VideoItem) serverPicture;
            tempPictures.add(videoItem);
        }
        return tempPictures;
    }

    @Override()
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; onPraiseEvent is delivered between the two.
        EventBus.getDefault().register(this);
        // 变量初始化
        lowEndDevice = DeviceTool.isLowEndDevice();
        // 是否Build.VERSION_CODES.LOLLIPOP以上
        if (Build.VERSION.SDK_INT >= 21) {
            gifSupported = true;
        } else {
            gifSupported = false;
        }
        // Seeds the Wi-Fi flag before any refreshData; the four- and five-argument overloads and
        // NetChangeReceiver refresh it later.
        wifiConnected = DeviceTool.isWifi();
    }

    @Nullable
    @Override()
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // lowEndDevice must already be set by onCreate; it picks the two-column layout, which
        // initView searches only for iv0 to iv7.
        int layout = lowEndDevice ? R.layout.frament_home_category_item_lower_device : R.layout.frament_home_category_item;
        // Inflated without attaching, and kept in rootView for the lookups in initView.
        rootView = inflater.inflate(layout, container, false);

        return rootView;
    }

    @Override()
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int screenWidth = DeviceTool.getScreenWidth();
        if (lowEndDevice) {
            // Two columns: screen width minus two 15dp margins and one 4.5dp gap, halved; with 45
            // px margins, a 13 px gap and a 1080 px screen that is (1080 - 90 - 13) / 2 = 488 wide
            // and (int)(488 * 1.34) = 653 tall.
            itemWidth = (screenWidth - DeviceTool.getResources().getDimensionPixelSize(R.dimen._15dp) * 2 - DeviceTool.dp2px(4.5f)) / 2;
            itemHeight = (int) (itemWidth * 1.34F);
        } else {
            // Three columns with two gaps: under the same figures (1080 - 90 - 26) / 3 = 321 wide
            // and (int)(321 * 1.34) = 430 tall.
            itemWidth = (screenWidth - DeviceTool.getResources().getDimensionPixelSize(R.dimen._15dp) * 2 - DeviceTool.dp2px(4.5f) * 2) / 3;
            itemHeight = (int) (itemWidth * 1.34F);
        }

        // Sizes must exist before initView applies them, and views must exist before loadData
        // binds data that a refreshData call stored earlier.
        initView();
        loadData();
    }

    @Override()
    public void onResume() {
        super.onResume();
        // Restarts any AnimationDrawable in the animated slots; only the video and special tabs
        // act, and low-end devices never do.
        setAnimationRunning(true);
    }

    @Override()
    public void onPause() {
        super.onPause();
        // Stops those animations while the fragment is not in the foreground.
        setAnimationRunning(false);
    }

    @Override()
    public void onDestroy() {
        // Removes the connectivity receiver registered by refreshData; otherwise the application
        // context would keep a reference to this fragment through the inner receiver.
        unregisterNetReceiver();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Looks up the slots, sizes each clickable cell and tags it with its grid index, which onClick
     * later reads as the list position.
     */
    private void initView() {
        thumbView0 = (ShadeImageView) rootView.findViewById(R.id.iv0);
        thumbView1 = (ShadeImageView) rootView.findViewById(R.id.iv1);
        thumbView2 = (ShadeImageView) rootView.findViewById(R.id.iv2);
        thumbView3 = (ShadeImageView) rootView.findViewById(R.id.iv3);
        thumbView4 = (ShadeImageView) rootView.findViewById(R.id.iv4);
        thumbView5 = (ShadeImageView) rootView.findViewById(R.id.iv5);
        thumbView6 = (ShadeImageView) rootView.findViewById(R.id.iv6);
        thumbView7 = (ShadeImageView) rootView.findViewById(R.id.iv7);
        if (!lowEndDevice) {
            thumbView8 = (ShadeImageView) rootView.findViewById(R.id.iv8);
        }
        // The more cell is a FrameLayout, not an ImageView, so onClick routes its taps to the
        // category list or the video root.
        FrameLayout itemMore = (FrameLayout) rootView.findViewById(R.id.fl_last_item);
        bindItemView(thumbView0, 0);
        bindItemView(thumbView1, 1);
        bindItemView(thumbView2, 2);
        bindItemView(thumbView3, 3);
        bindItemView(thumbView4, 4);
        bindItemView(thumbView5, 5);
        bindItemView(thumbView6, 6);
        if (!lowEndDevice) {
            bindItemView(thumbView7, 7);
            // On full devices slots 0 to 7 plus the more cell take clicks; thumbView8 gets only an
            // integer tag, without a size or click listener from this method.
            bindItemView(itemMore, 8);
            thumbView8.setTag(8);
        } else {
            // On low-end devices the more cell takes index 7 and thumbView7 is left with only its
            // tag.
            bindItemView(itemMore, 7);
            thumbView7.setTag(7);
        }

    }

    /**
     * Requires a RelativeLayout parent, since the params are cast to RelativeLayout.LayoutParams;
     * width and height are written into the existing params object.
     */
    private void bindItemView(View thumbView, int tag) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        thumbView.setTag(tag);
        thumbView.setOnClickListener(this);
    }

    /**
     * 初始化动画管理类
     */
    private void initAnimationPresenter() {
        // Only the video and special tabs get a presenter, and showGifAnimation does nothing while
        // it is null.
        if (isVideoTab() || isSpecialTab()) {
            animationPresenter = CategoryVideoAnimationPresenter.getInstance(this.getActivity());
        }
    }

    private boolean isSpecialTab() {
        // True only for categoryId -1; adding one and comparing with zero matches nothing else,
        // since Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE.
        return ((categoryId + 1) == 0L);
    }

    private void loadData() {
        // The special tab shows the merged list; every other id shows the normal list, and a null
        // list falls back to placeholder images.
        if ((categoryId + 1) == 0L) {
            showPictures(allPictures);
        } else {
            showPictures(pictures);
        }
    }

    /**
     * Decides the play badge: in the video tab every slot except the last image slot (thumbView7
     * on low-end, thumbView8 otherwise) gets one, in the special tab only VideoItem entries, and
     * in other tabs none.
     */
    private boolean canShowVideoSign(ShadeImageView shadeImageView, IPicture iPicture) {
        // An empty slot never gets a badge.
        if (iPicture == null) {
            return false;
        }

        boolean canShowVideoSign = false;
        if (isVideoTab()) { // 视频Tab
            if (lowEndDevice) {
                canShowVideoSign = !shadeImageView.equals(thumbView7);
            } else {
                canShowVideoSign = !shadeImageView.equals(thumbView8);
            }
        } else if (isSpecialTab()) {
            if (iPicture instanceof VideoListResult.VideoItem) {
                canShowVideoSign = true;
            }
        }
        return canShowVideoSign;
    }

    /**
     * Sends the thumbnail list, starting position and category id to PictureDetailActivity and
     * slides it in from the right; needs the fragment attached, since getActivity() is
     * dereferenced.
     */
    private void openPictureDetail(View view, int position, ArrayList<ThumbPictureItem> thumbPictures) {
        Intent intent = new Intent(getActivity(), PictureDetailActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbPictures);
        bundle.putInt("extra_data_target_position", position);
        bundle.putLong("extra_data_category_id", categoryId);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }

    /**
     * 内部显示图片实现
     */
    private void showPictures(List<IPicture> pictures) {
        // With a list, slots past its end are bound to null and show the placeholder; with no
        // list, every slot just gets the placeholder and keeps its old keyed tags.
        if (pictures != null) {
            bindPicture(pictures, thumbView0, 0);
            bindPicture(pictures, thumbView1, 1);
            bindPicture(pictures, thumbView2, 2);
            bindPicture(pictures, thumbView3, 3);
            bindPicture(pictures, thumbView4, 4);
            bindPicture(pictures, thumbView5, 5);
            bindPicture(pictures, thumbView6, 6);
            bindPicture(pictures, thumbView7, 7);
            if (!lowEndDevice) {
                bindPicture(pictures, thumbView8, 8);
            }
        } else {
            setDefaultImage(thumbView0);
            setDefaultImage(thumbView1);
            setDefaultImage(thumbView2);
            setDefaultImage(thumbView3);
            setDefaultImage(thumbView4);
            setDefaultImage(thumbView5);
            setDefaultImage(thumbView6);
            setDefaultImage(thumbView7);
            if (!lowEndDevice) {
                setDefaultImage(thumbView8);
            }
        }
    }

    private void setDefaultImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(ImageUtils.getDefaultDrawableRes());
        }
    }

    /**
     * GIFs are reloaded from the list shown in the grid (the merged list in the special tab), and
     * only on devices that are not low-end and on API 21 or later. thumbView8 is skipped because
     * it is the last slot.
     */
    private void loadAllGifs() {
        List<IPicture> pictures = isSpecialTab() ? allPictures : this.pictures;
        if (pictures == null) {
            return;
        }
        if (lowEndDevice) {
            return;
        }
        if (!gifSupported) {
            return;
        }
        // Each call applies the badge rule, so only badged slots with a sprite URL get a new
        // animation.
        loadGifByNetworkChange(pictures, thumbView0, 0);
        loadGifByNetworkChange(pictures, thumbView1, 1);
        loadGifByNetworkChange(pictures, thumbView2, 2);
        loadGifByNetworkChange(pictures, thumbView3, 3);
        loadGifByNetworkChange(pictures, thumbView4, 4);
        loadGifByNetworkChange(pictures, thumbView5, 5);
        loadGifByNetworkChange(pictures, thumbView6, 6);
        loadGifByNetworkChange(pictures, thumbView7, 7);
    }

    /**
     * Binds one slot: keyed tags first record the item id and data, then the image is loaded
     * statically or, for badged slots in the animated tabs, handed to the presenter as a delayed
     * GIF. Returns early if the fragment is detached or the slot view does not exist.
     */
    private void bindPicture(List<IPicture> pictures, ShadeImageView thumbView, int index) {
        if (!isAdded()) {
            return;
        }
        if (thumbView == null) {
            return;
        }
        IPicture currentPicture = null;
        // Indexes beyond the list leave currentPicture null, so short lists fill the rest of the
        // grid with placeholders.
        if (pictures.size() > index) {
            currentPicture = pictures.get(index);
        }

        String bindingUrl = "";
        String idString = "";
        if (currentPicture != null) {
            // Concatenation turns the id into its string form; an empty slot keeps the empty
            // string, which onClick reads back for event reporting.
            idString += currentPicture.id();
        }

        thumbView.setTag(R.id.id_tag, idString);
        if (currentPicture != null) {
            bindingUrl = currentPicture.url();
        }

        int defaultRes = ImageUtils.getDefaultDrawableRes();
        if (currentPicture == null) {
            thumbView.setImageResource(defaultRes);
            if (canShowVideoSign(thumbView, currentPicture)) {
                if (videoSignBitmap == null) {
                    videoSignBitmap = BitmapFactory.decodeResource(DeviceTool.getResources(), R.drawable.ic_home_category_video_player);
                }
                thumbView.showShadeAndVideoPlayerSign(videoSignBitmap);
                thumbView.invalidate();
            }
        } else {
            if (lowEndDevice) { // 如果是低端机就显示静态加载即可
                // Stored under id_data so onClick can tell video items from pictures in the
                // special tab.
                thumbView.setTag(R.id.id_data, currentPicture);
                ImageUtils.loadImage(AppDelegate.getAppContext(), bindingUrl, thumbView, itemWidth, itemHeight, defaultRes);
                if (canShowVideoSign(thumbView, currentPicture)) {
                    if (videoSignBitmap == null) {
                        videoSignBitmap = BitmapFactory.decodeResource(DeviceTool.getResources(), R.drawable.ic_home_category_video_player);
                    }
                    thumbView.showShadeAndVideoPlayerSign(videoSignBitmap);
                    thumbView.invalidate();
                }
            } else {
                if (!(isSpecialTab() || isVideoTab())) { // 非视频Tab
                    ImageUtils.loadImage(AppDelegate.getAppContext(), bindingUrl, thumbView, itemWidth, itemHeight, defaultRes);
                } else { // 视频Tab或特殊关注
                    thumbView.setTag(R.id.id_data, currentPicture);
                    if (canShowVideoSign(thumbView, currentPicture)) {
                        // 视频Tab Gif动画显示
                        String gifUrl = currentPicture.spriteUrl();
                        // A sprite is used only with a non-empty URL on API 21 or later; otherwise
                        // the cover image is loaded like any other slot, but the badge is still
                        // drawn.
                        if (!TextUtils.isEmpty(gifUrl) && gifSupported) {
                            // The placeholder shows at once because the GIF load starts only after
                            // the 300 ms delay in showGifAnimation.
                            thumbView.setImageResource(defaultRes);
                            // Passes the cover URL as the cache URL with holder tips off, unlike
                            // the network-change reload, which passes an empty cache URL and tips
                            // on.
                            showGifAnimation(thumbView, gifUrl, bindingUrl, defaultRes, this.wifiConnected, false, currentPicture.videoWidth(), currentPicture.videoHeight());
                        } else {
                            ImageUtils.loadImage(AppDelegate.getAppContext(), bindingUrl, thumbView, itemWidth, itemHeight, defaultRes);
                        }
                        if (videoSignBitmap == null) {
                            videoSignBitmap = BitmapFactory.decodeResource(DeviceTool.getResources(), R.drawable.ic_home_category_video_player);
                        }
                        thumbView.showShadeAndVideoPlayerSign(videoSignBitmap);
                        thumbView.invalidate();
                    } else {
                        ImageUtils.loadImage(AppDelegate.getAppContext(), bindingUrl, thumbView, itemWidth, itemHeight, defaultRes);
                    }
                }
            }
        }
    }

    /**
     * The state check stops duplicate registration when refreshData runs repeatedly; the receiver
     * object is created once and reused after an unregister.
     */
    private void registerNetReceiver() {
        if (receiverState != 0) {
            return;
        }
        if (netChangeReceiver == null) {
            netChangeReceiver = new NetChangeReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiverState = 1;
        // Registered on the application context, so it must be removed explicitly, which onDestroy
        // does through unregisterNetReceiver.
        AppDelegate.getAppContext().registerReceiver(netChangeReceiver, intentFilter);
    }

    /**
     * Does nothing until initAnimationPresenter has set a presenter.
     */
    private void showGifAnimation(final ImageView imageView, final String url, final String cacheUrl, final int defaultRes, final boolean wifiEnable, final boolean holderTipEnable, final int videoWidth, final int videoHeight) {
        if (animationPresenter != null) {
            // Posting on the view runs the load on the UI thread after 300 ms; itemWidth and
            // itemHeight are read when the runnable fires, not when it is posted.
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationPresenter.showGif(imageView, url, cacheUrl, defaultRes, itemWidth, itemHeight, wifiEnable, holderTipEnable, videoWidth, videoHeight);
                }
            }, 300L);
        }
    }

    /**
     * Stores the data but leaves Wi-Fi state, page cursor and extras untouched, and neither
     * creates the presenter nor registers the receiver.
     */
    public void refreshData(long id, String title, Object pictures) {
        this.categoryId = id;
        this.categoryTitle = title;
        // Unchecked cast; the caller must pass a List of IPicture or null.
        this.pictures = (List<IPicture>) pictures;

        if (thumbView0 != null) { // 视图已初始化时才刷新
            loadData();
        }
    }

    /**
     * UI调用，是否播放Gif图的标志位
     *
     * @param toggle
     */
    public void toggleAnimation(boolean toggle) {
        // NetChangeReceiver also reads this flag to decide whether a Wi-Fi change reloads the
        // GIFs.
        this.animationEnabled = toggle;
        if (toggle) {
            setAnimationRunning(true);
        } else {
            setAnimationRunning(false);
        }
    }

    /**
     * Not guarded by the low-end or API checks, which loadAllGifs applies before calling it;
     * pictures must not be null.
     */
    public void loadGifByNetworkChange(List<IPicture> pictures, ShadeImageView thumbView, int index) {
        IPicture currentPicture = null;
        if (pictures.size() > index) {
            currentPicture = pictures.get(index);
        }

        if (currentPicture != null) {
            if (canShowVideoSign(thumbView, currentPicture)) {
                String gifUrl = currentPicture.spriteUrl();
                if (!TextUtils.isEmpty(gifUrl)) {
                    // Unlike bindPicture, passes an empty cache URL, resource 0 and holder tips
                    // on, and does not check gifSupported here.
                    showGifAnimation(thumbView, gifUrl, "", 0, wifiConnected, true, currentPicture.videoWidth(), currentPicture.videoHeight());
                }
            }
        }
    }

    /**
     * @param pageCursor 视频分页
     */
    public void refreshData(long id, String title, Object pictures, String pageCursor) {
        // Re-reads Wi-Fi so the GIF binds in loadData use the current network state.
        this.wifiConnected = DeviceTool.isWifi();
        this.categoryId = id;
        this.pageCursor = pageCursor;
        this.categoryTitle = title;
        this.pictures = (List<IPicture>) pictures;

        if (thumbView0 != null) { // 视图已初始化时才刷新
            loadData();
        }
        // initAnimationPresenter reads the category id just stored; registerNetReceiver does
        // nothing after the first call until onDestroy unregisters.
        initAnimationPresenter();
        registerNetReceiver();
    }

    /**
     * 特殊关注列表：额外列表在前，普通列表在后
     *
     * @param pageCursor     视频分页
     */
    public void refreshData(long id, String title, Object normalPictures, Object extraPictures, String pageCursor) {
        this.wifiConnected = DeviceTool.isWifi();
        this.categoryId = id;
        this.pageCursor = pageCursor;
        this.categoryTitle = title;
        this.pictures = (List<IPicture>) normalPictures;
        this.extraPictures = (List<IPicture>) extraPictures;
        if (this.extraPictures != null) {
            if (this.extraPictures.size() > 3) { // 额外列表最多取3个
                // subList returns a view backed by the caller's list rather than a copy.
                this.extraPictures = this.extraPictures.subList(0, 3);
            }
        }
        // With 5 extras and 10 normal items the grid reads the first 3 extras then the normals, so
        // slots 0 to 2 are extras and slot 3 is normal item 0.
        allPictures = new ArrayList<>();
        if (this.extraPictures != null) {
            allPictures.addAll(this.extraPictures);
        }
        if (this.pictures != null) {
            allPictures.addAll(this.pictures);
        }
        if (thumbView0 != null) { // 视图已初始化时才刷新
            loadData();
        }
        initAnimationPresenter();
        registerNetReceiver();
    }

    public boolean isVideoTab() {
        // True only for categoryId 20.
        return (categoryId - 20 == 0);
    }

    private void openCategoryList(long id, String title) {
        Class<?> targetActivity;
        // Ids -1 and 22 open HotRecommendActivity; every other id opens CategoryWaterFallActivity,
        // with source flag 1 passed as is.
        if (id == -1 || id == 22) {
            targetActivity = HotRecommendActivity.class;
        } else {
            targetActivity = CategoryWaterFallActivity.class;
        }
        Intent intent = new Intent(getActivity(), targetActivity);
        Bundle bundle = new Bundle(3);
        bundle.putLong("id_key", id);
        bundle.putString("id_title", title);
        bundle.putInt("key_from_source", 1);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override()
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override()
    public void onClick(View v) {
        // Returns when Utils.canClick() reports false, before any tag is read.
        if (!Utils.canClick()) {
            return;
        }
        if (v instanceof ImageView) {
            // The integer tag set by bindItemView is the grid slot index.
            int index = (int) v.getTag();
            int size = pictures == null ? 0 : pictures.size();
            int extraSize = extraPictures == null ? 0 : extraPictures.size();
            // Ignores slots past the data; the sum counts the extras too, so in the special tab a
            // tap on any filled slot passes.
            if (size + extraSize <= index) {
                return;
            }
            if (isVideoTab()) { // 视频
                // The whole normal list goes to the player with the tapped slot as position, so
                // slot and list index match.
                ArrayList<VideoListResult.VideoItem> videoItems = toVideoItems(this.pictures);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("extra_data_video_list", videoItems);
                bundle.putInt("extra_data_position", index);
                // 视频分页游标
                bundle.putString("extra_data_pagecursor", pageCursor);
                MJRouter.getInstance().build("video/videoWatch").withBundle(bundle).start();
                // The id_tag string written by bindPicture identifies the clicked item in the
                // event.
                Object id = v.getTag(R.id.id_tag);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_CATEGORYL_VIDEO_CLICK, categoryId + "", EventParams.getProperty(id));
            } else if (isSpecialTab()) { // 特殊关注
                // In the special tab bindPicture always stores the item under id_data, and its
                // type picks the player or picture detail.
                Object object = v.getTag(R.id.id_data);
                if (object instanceof VideoListResult.VideoItem) {
                    ArrayList<VideoListResult.VideoItem> videoItems = toVideoItems(this.extraPictures); // 视频播放列表只取额外的几个视频
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("extra_data_video_list", videoItems);
                    // Extras fill slots 0 to 2, so the slot index is also the position in the
                    // extras list.
                    bundle.putInt("extra_data_position", index);
                    bundle.putString("extra_data_pagecursor", pageCursor);
                    MJRouter.getInstance().build("video/videoWatch").withBundle(bundle).start();
                    Object id = v.getTag(R.id.id_tag);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_CATEGORYL_VIDEO_CLICK, categoryId + "", EventParams.getProperty(id));
                } else {
                    // In the special tab the grid lists extra items first, so index - extraSize
                    // maps a grid slot back into the normal list, which is passed whole.
                    ArrayList<ThumbPictureItem> thumbPictures = toThumbItems(this.pictures);
                    // With three extras, tapping slot 5 opens the normal list at position 2.
                    openPictureDetail(v, index - extraSize, thumbPictures);
                    // 统计图片点击
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_CATEGORYL_PIC_CLICK, categoryId + "");
                }
            } else {
                ArrayList<ThumbPictureItem> thumbPictures = toThumbItems(this.pictures);
                // Other tabs pass the slot index as is into a detail list of at most 50 items.
                openPictureDetail(v, index, thumbPictures);
                // 统计图片点击
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_CATEGORYL_PIC_CLICK, categoryId + "");
            }
        } else {
            if (isVideoTab()) { // 视频tab更多按钮进入视频tab
                MJRouter.getInstance().build("video/videoRoot").start();
            } else {
                // Any other tab opens its category list with the stored id and title.
                openCategoryList(categoryId, categoryTitle);
            }
            // Reported for both branches of the more cell.
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_CATEGORYL_MORE_CLICK, categoryId + "");
        }

    }

    /**
     * Acts only when the slot's current drawable is an AnimationDrawable, and starts or stops it
     * only when its running state differs, so repeated calls have no further effect.
     */
    private void controlAnimation(ImageView imageView, boolean toggle) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if (toggle) {
                    if (!animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                } else {
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                }
            }
        }
    }

    /**
     * Low-end devices never animate. The special tab touches only slots 0 to 2, where its at most
     * three extras sit; the video tab touches slots 0 to 7; other tabs do nothing.
     */
    private void setAnimationRunning(boolean animationRunning) {
        if (lowEndDevice) {
            return;
        }
        if (isSpecialTab()) {
            controlAnimation(thumbView0, animationRunning);
            controlAnimation(thumbView1, animationRunning);
            controlAnimation(thumbView2, animationRunning);
        } else {
            if (isVideoTab()) {
                controlAnimation(thumbView0, animationRunning);
                controlAnimation(thumbView1, animationRunning);
                controlAnimation(thumbView2, animationRunning);
                controlAnimation(thumbView3, animationRunning);
                controlAnimation(thumbView4, animationRunning);
                controlAnimation(thumbView5, animationRunning);
                controlAnimation(thumbView6, animationRunning);
                controlAnimation(thumbView7, animationRunning);
            }
        }
    }

    /**
     * 接受到视频点赞后更新列表中的该视频
     *
     * @param event
     */
    @Subscribe()
    public void onPraiseEvent(VideoPraiseEvent event) {
        if (event == null) {
            return;
        }

        // Only the list holding video entries is searched: the normal list in the video tab, the
        // extras in the special tab; every element is cast to VideoItem.
        if (isVideoTab()) {
            if (this.pictures == null) {
                return;
            }
            VideoListResult.VideoItem videoItem;
            int size = this.pictures.size();
            for (int i = 0; i < size; i++) {
                videoItem = (VideoListResult.VideoItem) this.pictures.get(i);
                // Each item with the same video id gains one praise and is marked praised, so
                // duplicates are each updated; only the shared item objects change and no slot is
                // rebound here.
                boolean result = (event.videoId - videoItem.video_id) == 0L;
                if (result) {// 说明这个点赞item在列表中
                    videoItem.praise_num++;
                    videoItem.is_praise = true;
                }
            }
        } else if (isSpecialTab()) {
            if (this.extraPictures == null) {
                return;
            }
            VideoListResult.VideoItem videoItem;
            int size = this.extraPictures.size();
            for (int i = 0; i < size; i++) {
                videoItem = (VideoListResult.VideoItem) this.extraPictures.get(i);
                boolean result = (event.videoId - videoItem.video_id) == 0L;
                if (result) {// 说明这个点赞item在列表中
                    videoItem.praise_num++;
                    videoItem.is_praise = true;
                }
            }
        }
    }

    private void unregisterNetReceiver() {
        // Both guards make this a no-op when refreshData never registered the receiver or it was
        // already removed.
        if (netChangeReceiver == null) {
            return;
        }
        if (receiverState == 0) {
            return;
        }
        AppDelegate.getAppContext().unregisterReceiver(netChangeReceiver);
        // Resetting the state lets a later refreshData register again.
        receiverState = 0;
    }

    /**
     * Inner class, so it reads and writes the fragment's wifiConnected and animationEnabled
     * directly.
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        @Override()
        public void onReceive(Context context, Intent intent) {
            // Re-checks Wi-Fi on each connectivity broadcast; the stored flag is updated even when
            // no GIF reload follows.
            wifiConnected = DeviceTool.isWifi();
            // Wi-Fi 下且允许动画时加载 Gif
            if (wifiConnected && animationEnabled) {
                loadAllGifs();
            }
        }

    }


}
