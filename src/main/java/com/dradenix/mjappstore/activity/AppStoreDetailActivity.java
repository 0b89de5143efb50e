/*
 * Shows one app's detail screen. The header holds the icon, rating, screenshots, up to three
 * related apps and a download button, and below it is a paged comment list with a comment box that
 * has a rating bar and an emoji panel. onCreate reads the intent extras and then starts three
 * independent requests (detail, related apps, first comment page), whose callbacks fill their own
 * parts of the list header and footers in whatever order replies arrive. The detail reply sets
 * mAppDetailInfo and mSoftState, which then decide the download button's label and whether
 * commenting is allowed. Comments page by a token cursor: mToken starts at FIRSTTOKEN, each page
 * moves it to its last item's token, and scrolling to the idle bottom loads the next page until
 * mIsAllCommentsLoaded is set. Package install, uninstall and download events re-read the app
 * state through AppUtil.refreshState and redraw the button.
 */
package com.dradenix.mjappstore.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.http.appmoji001.GetCommentRequest;
import com.dradenix.http.appmoji001.GetDetailRequest;
import com.dradenix.http.appmoji001.GetRelativeAppRequest;
import com.dradenix.http.appmoji001.SendCommentRequest;
import com.dradenix.http.appmoji001.data.AppDetailInfoResult;
import com.dradenix.http.appmoji001.data.AppDetailInfoResult.AppDetailImage;
import com.dradenix.http.appmoji001.data.AppDetailInfoResult.AppDetailInfo;
import com.dradenix.http.appmoji001.data.AppInfoResult;
import com.dradenix.http.appmoji001.data.AppInfoResult.AppInfo;
import com.dradenix.http.appmoji001.data.CommentResult;
import com.dradenix.http.appmoji001.data.CommentResult.CommentInfo;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjappstore.BaseFragmentActivity;
import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.engine.AppCommentListWrap;
import com.dradenix.mjappstore.engine.AppCommentListWrap.CommentsAdapter;
import com.dradenix.mjappstore.engine.AppUtil;
import com.dradenix.mjappstore.engine.Downloader;
import com.dradenix.mjappstore.receiver.AppStorePackageReceiver;
import com.dradenix.mjappstore.view.AppStoreHorizontalListView;
import com.dradenix.mjweather.library.AndroidBug5497Workaround;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespResult;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for comment text edits, package events, list scrolling and every click
 * it registers, so onClick must tell the source views apart by identity.
 */
public class AppStoreDetailActivity extends BaseFragmentActivity implements TextWatcher,
        AppStorePackageReceiver.IPackageInfoAction, AbsListView.OnScrollListener, View.OnClickListener {
    private static final String TAG = AppStoreDetailActivity.class.getSimpleName();
    /**
     * Carries the header view, the loading and blank footers and the comment rows supplied through
     * mCommentListWrap.
     */
    public ListView mListView;

    /**
     * Tracks whether the emoji panel is open. setEmotionVisibility and the back-key handler keep
     * it in step with the fragment's visibility.
     */
    private boolean mIsEmotionShown = false;
    private EmotionFragment mEmotionFragment;
    private InputMethodManager mInputMethodManager;
    private String mAppId;
    /**
     * Set to true only when the related-app reply has at least one item; failures and empty
     * replies leave it false.
     */
    private boolean mHasRelativeApps;

    private RemoteImageView mAppIcon;
    /**
     * Stays null until a detail reply with data arrives, which is why onResume and every package
     * callback check it before touching the button.
     */
    private AppDetailInfo mAppDetailInfo;
    private TextView mAppName;
    private RatingBar mAppRating;
    /**
     * Last footer of the list. Its height is switched between 45 dp and 75 dp so the bottom input
     * bars don't cover the last comment.
     */
    private LinearLayout mBlankFooterView;
    private Button mDownloadButton;
    private LinearLayout mBottomLayout;
    private CommentsAdapter mCommentsAdapter;
    private EditText mEditComment;
    private AppCommentListWrap mCommentListWrap;
    private TextView mCommentsNum;
    /**
     * Comment rows shown by mCommentsAdapter, taken from mCommentListWrap and replaced whenever
     * resetListView rebuilds the wrapper.
     */
    private ArrayList<CommentInfo> mCommentList;
    /**
     * Total reported by the last comment reply. A value of -1 leaves the count label and the
     * wrapper's count untouched.
     */
    private int mCommentTotal;
    private TextView mDescribe;
    private TextView mDownloadNum;
    private ImageButton mEmoticonBtn;
    private RelativeLayout mLoadingFooterView;
    private RemoteImageView mFirstRelativeIcon;
    private TextView mFirstRelativeName;
    private FrameLayout mLoginBtnLayout;
    private LinearLayout mHeaderView;
    private LinearLayout mRelativeLoadLayout;
    private AppStoreHorizontalListView mImageListView;
    /**
     * Copy of the detail's soft state. setButtonViewState labels 1 open, 2 download, 3 update, 4
     * downloading and 5 install, and only 1 and 3 allow a comment.
     */
    private int mSoftState;
    /**
     * Set before each comment request and cleared in both callbacks, so scrolling can't issue a
     * second page request while one is in flight.
     */
    private boolean mIsLoadingComments;
    private boolean mIsAllCommentsLoaded = false;
    private LayoutInflater mInflater;
    private LinearLayout mLoadLayout;
    private LinearLayout mRefreshLayout;
    private ImageView mLoginBtn;
    private RelativeLayout mRatingBarLayout;
    private ImageButton mRatingCancelBtn;
    private RatingBar mCommentRatingBar;
    private ImageButton mReplyCancelBtn;
    private TextView mReplyText;
    private RelativeLayout mReplyBar;
    /**
     * mSaveComment and mSaveRating snapshot the input in checkAndSendCommentStr just before
     * sendComment builds its request from them.
     */
    private String mSaveComment;
    private int mSaveRating;
    private RemoteImageView mSecondRelativeIcon;
    private TextView mSecondRelativeName;
    private Button mSendCommentBtn;
    private TextView mSizeText;
    private RemoteImageView mThirdRelativeIcon;
    private TextView mThirdRelativeName;
    private TextView mVersionText;
    private RelativeLayout mRelativeAppLayout;
    /**
     * Paging cursor for requestComments. FIRSTTOKEN asks for the first page and makes the reply
     * replace rather than extend mCommentList.
     */
    protected String mToken = FIRSTTOKEN;
    /**
     * This is a compile-time constant, so mToken's initializer above can use it even though it is
     * declared later.
     */
    public static final String FIRSTTOKEN = "0000-00-00";
    /**
     * Defaults to -1 when the extra is absent and is passed as-is to Downloader.
     */
    private int mDownLoadCategory;
    /**
     * Id of the app whose detail page opened this one. It is forwarded to Downloader.
     */
    private String mFromAppId;
    /**
     * Set by onScroll once the end of the list is visible, and read by onScrollStateChanged to
     * decide on paging.
     */
    private boolean mIsScrolledToBottom = false;
    /**
     * Static reference to the most recently created instance, set at the end of onCreate and
     * cleared in onDestroy while it still points to that instance.
     */
    public static AppStoreDetailActivity instance = null;
    private boolean mIsLoadingDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so mAppId and the other extras are already set when anything
        // later reads them, including the three requests below.
        initArgs();
        super.onCreate(savedInstanceState);
        // The three requests run concurrently. The comment reply may come before the detail reply,
        // when mLoadingFooterView is still null, and requestComments checks for that.
        requestAppDetail();
        requestRelativeApps();
        requestComments();
        instance = this;
        // Used by the send click and setEmotionVisibility to hide or show the keyboard.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.appstore_detail_layout);
        // 1. 首先判断是否是4.4.4版本，2. 判断给定的输入法是否是谷歌输入法
        if (DeviceTool.isSDKHigh4_4()) {
            // This applies only where DeviceTool.isSDKHigh4_4 holds. 4.4.4 with Google's input
            // method pans the window instead of using the resize workaround, and other versions
            // keep the window's default soft input mode.
            if (Build.VERSION.RELEASE.equals("4.4.4") && AppUtil.isGoogleInputMethod(this)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                new AndroidBug5497Workaround(this);
            }
        }
    }

    @Override
    protected void initArgs() {
        mAppId = getIntent().getStringExtra("appid");
        getIntent().getStringExtra("appName");
        // -1 marks "no category" when the launching intent gives none.
        mDownLoadCategory = getIntent().getIntExtra("downLoadCategory", -1);
        mFromAppId = getIntent().getStringExtra("fromAppId");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MJLogger.d(TAG, "OnResume");
        // Login may have changed while another activity was on top (for example the login screen
        // opened from here), so the input row is rechecked.
        setEmoticonState();
        if (mAppDetailInfo != null) {
            // The app may have been installed or removed while away. The state is refreshed before
            // mSoftState is copied so the button and rating bar use the new value.
            AppUtil.refreshState(this, mAppDetailInfo);
            mSoftState = mAppDetailInfo.getSoftstate();
            setButtonViewState();
        }
        setRatingBarAndEditTextState();
        changeBlankBottomLayoutHeight();
    }

    @Override
    protected void initView() {
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBottomLayout = (LinearLayout) this.findViewById(R.id.buttomLayout);
        mBottomLayout.setVisibility(View.VISIBLE);
        mReplyBar = (RelativeLayout) this.findViewById(R.id.replyBar);
        mReplyText = (TextView) this.findViewById(R.id.tv_reply_text);
        mReplyCancelBtn = (ImageButton) this.findViewById(R.id.btn_reply_cancle);

        mRatingBarLayout = (RelativeLayout) this.findViewById(R.id.ratingBar);
        mCommentRatingBar = (RatingBar) this.findViewById(R.id.appstore_icomment_ratingBar);
        mRatingCancelBtn = (ImageButton) this.findViewById(R.id.btn_rating_cancle);

        mEmoticonBtn = (ImageButton) this.findViewById(R.id.emoticonBtn);
        mEditComment = (EditText) this.findViewById(R.id.appstore_detail_edit_comment);
        mSendCommentBtn = (Button) this.findViewById(R.id.appstore_detail_send_comment_btn);
        // Send starts disabled and gray. onTextChanged enables it once the field holds any text.
        mSendCommentBtn.setClickable(false);
        mSendCommentBtn.setEnabled(false);
        mSendCommentBtn.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
        mLoginBtnLayout = (FrameLayout) this.findViewById(R.id.fl_loginbtn);
        mLoginBtn = (ImageView) this.findViewById(R.id.appstore_detail_loginbtn);
        mEmotionFragment = (EmotionFragment) this.getSupportFragmentManager().findFragmentById(
                R.id.emoticonFragment);
        if (mEmotionFragment != null) {
            // Hands the comment field to the emoji fragment, which keeps its own reference to it.
            mEmotionFragment.setmEditComment(mEditComment);
        }
        mLoadLayout = (LinearLayout) this.findViewById(R.id.layout_load);
        mRefreshLayout = (LinearLayout) this.findViewById(R.id.layout_appstore_refresh);
        // The full-screen loading layout stays up until the detail request answers, whether it
        // succeeds or fails.
        mLoadLayout.setVisibility(View.VISIBLE);

        mListView = (ListView) this.findViewById(R.id.app_listview);
        // 取消ListView的分隔线
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(Color.WHITE);
        // A transparent selector stops comment rows from flashing a highlight when tapped.
        mListView.setSelector(R.color.transparent);
        // The header must be inflated first because initListView adds it to the list.
        initHeaderView();
        initListView();
    }

    @Override
    protected void initEvent() {
        mListView.setOnScrollListener(this);
        mSendCommentBtn.setOnClickListener(this);
        // mDownloadButton lives in the header, so this relies on initHeaderView having run inside
        // initView before event setup.
        mDownloadButton.setOnClickListener(this);
        mEditComment.setOnClickListener(this);
        mEditComment.addTextChangedListener(this);
        mEmoticonBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mReplyCancelBtn.setOnClickListener(this);
        mRatingCancelBtn.setOnClickListener(this);
        mRefreshLayout.setOnClickListener(this);
    }

    /**
     * Caches the screenshot view of a recycled row so getView doesn't search for it again.
     */
    public static class ViewHolder {
        public RemoteImageView imageView;
    }

    /**
     * Supplies the horizontal screenshot strip in the header, one image per entry of the detail's
     * image list.
     */
    private class HorizontalListViewAdapter extends BaseAdapter {
        private List<AppDetailImage> imageList = new ArrayList<AppDetailInfoResult.AppDetailImage>();

        public HorizontalListViewAdapter(AppDetailInfo mAppDetailInfo) {
            imageList = mAppDetailInfo.getImg();
        }

        private Float heightPx;
        private float widthPx;

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the image entry. Nothing in this class reads items through
            // it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // New rows are inflated and tagged with a holder, and recycled rows reuse theirs. Each
            // row is then resized and reloaded, because sizes differ per image.
            if (convertView == null) {
                holder =  new ViewHolder();
                view = mInflater.inflate(R.layout.appstore_detail_horizontalview_item, null);
                holder.imageView = (RemoteImageView)view.findViewById(R.id.riv_app_detail_imag);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            String url = imageList.get(position).url;
            // Each screenshot is 331 dp tall, and its width keeps the source aspect ratio: width ×
            // 331 × density ÷ height. For a 480×800 image at density 2, height is 662 px and width
            // is 397.2, rounded up to 398 px.
            heightPx = DeviceTool.getDensity() * 331;
            widthPx = Float.parseFloat(imageList.get(position).width) * 331 * DeviceTool.getDensity()
                    / Integer.parseInt(imageList.get(position).height);
            LinearLayout.LayoutParams imageParm = new LinearLayout.LayoutParams(
                    (int) Math.ceil(widthPx), (int) Math.ceil(heightPx));
            // A 10 dp left margin separates neighbouring screenshots.
            imageParm.setMargins((int)(10 * DeviceTool.getDensity()), 0, 0, 0);
            holder.imageView.setLayoutParams(imageParm);
            // 加载图片
            loadImage(AppStoreDetailActivity.this, holder.imageView, url);
            return view;
        }
    }

    /**
     * Inflates the list header with the detail fields, screenshot strip, three related-app slots
     * and description. The related section starts hidden, and its own spinner shows until
     * requestRelativeApps answers.
     */
    private void initHeaderView() {
        mHeaderView = (LinearLayout) mInflater.inflate(R.layout.appstore_item_listview_head, null);

        mAppIcon = (RemoteImageView) mHeaderView.findViewById(R.id.riv_appstore_title_icon);
        mAppName = (TextView) mHeaderView.findViewById(R.id.appName);
        mAppRating = (RatingBar) mHeaderView.findViewById(R.id.appRating);
        mCommentsNum = (TextView) mHeaderView.findViewById(R.id.appCommentsNum);

        mDownloadButton = (Button) mHeaderView.findViewById(R.id.app_detail_download);
        mImageListView = (AppStoreHorizontalListView) mHeaderView.findViewById(R.id.image_hsv);
        mVersionText = (TextView) mHeaderView.findViewById(R.id.tv_version);
        mSizeText = (TextView) mHeaderView.findViewById(R.id.tv_size);
        mDownloadNum = (TextView) mHeaderView.findViewById(R.id.tv_down_num);

        mFirstRelativeIcon = (RemoteImageView) mHeaderView.findViewById(R.id.riv_appstore_first_icon);
        mFirstRelativeName = (TextView) mHeaderView.findViewById(R.id.tv_appstore_first_name);
        mSecondRelativeIcon = (RemoteImageView) mHeaderView.findViewById(R.id.riv_appstore_second_icon);
        mSecondRelativeName = (TextView) mHeaderView.findViewById(R.id.tv_appstore_second_name);
        mThirdRelativeIcon = (RemoteImageView) mHeaderView.findViewById(R.id.riv_appstore_third_icon);
        mThirdRelativeName = (TextView) mHeaderView.findViewById(R.id.tv_appstore_third_name);
        mDescribe = (TextView) mHeaderView.findViewById(R.id.tv_describe);
        mRelativeAppLayout = (RelativeLayout) mHeaderView.findViewById(R.id.appBaseInfoPart3);
        mRelativeAppLayout.setVisibility(View.GONE);

        mRelativeLoadLayout = (LinearLayout) mHeaderView.findViewById(R.id.layout_load);
        mRelativeLoadLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Loads the header data. A null data field or a network failure shows the refresh layout and
     * removes the header.
     */
    private void requestAppDetail() {
        // The request is keyed by app id and by the area id from MJAreaManager.
        GetDetailRequest request = new GetDetailRequest(mAppId,MJAreaManager.getCurrentAreaRealIdLocationFirst());
        request.execute(new MJHttpCallback<AppDetailInfoResult>() {
            @Override
            protected void onSuccess(AppDetailInfoResult result) {
                // Both the loading and the refresh layouts are hidden first, and the refresh
                // layout is shown again only if the reply has no data.
                mLoadLayout.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
                mIsLoadingDetail = false;
                AppDetailInfo info = result.data;
                if (info  != null) {
                    fillAppDetail(info);
                    AppUtil.refreshState(AppStoreDetailActivity.this, info);
                    mAppDetailInfo = info;
                    setButtonViewState();
                    // The wrapper gets the detail's comment count string. A later comment reply
                    // with a total replaces it.
                    mCommentListWrap.setCount(mAppDetailInfo.getCommentcount());
                    // The loading footer is created here and added only when the count is not "0",
                    // so an app without comments shows just the blank footer.
                    mLoadingFooterView = (RelativeLayout) mInflater.inflate(R.layout.skin_loading_view, null);
                    if (!"0".equals(mAppDetailInfo.getCommentcount())) {
                        mListView.addFooterView(mLoadingFooterView);
                    }
                    // The blank footer always goes last. requestComments treats a footer count of
                    // 2 as "loading footer still attached".
                    mListView.addFooterView(mBlankFooterView);
                    AppUtil.refreshState(AppStoreDetailActivity.this, info);
                    // mSoftState must be set before setRatingBarAndEditTextState, which reads it
                    // to show or hide the rating bar.
                    mSoftState = info.getSoftstate();
                    setRatingBarAndEditTextState();
                } else {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    // Without the header only the refresh layout shows. Tapping it runs
                    // refreshAll, which adds the header back.
                    mListView.removeHeaderView(mHeaderView);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mIsLoadingDetail = false;
                mLoadLayout.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                mListView.removeHeaderView(mHeaderView);
                MJLogger.d("chao", "onError:" + e);
            }

        });
    }

    /**
     * Hides the section spinner whatever the outcome. The section is shown only for a non-empty
     * list, and fillRelativeApps may hide it again if every app is filtered out.
     */
    private void requestRelativeApps() {
        GetRelativeAppRequest request = new GetRelativeAppRequest(mAppId,MJAreaManager.getCurrentAreaRealIdLocationFirst());
        request.execute(new MJHttpCallback<AppInfoResult>() {

            @Override
            protected void onSuccess(AppInfoResult result) {
                List<AppInfo> items = result.data;
                mRelativeLoadLayout.setVisibility(View.GONE);
                mHasRelativeApps = false;
                if (items != null && !items.isEmpty()) {
                    mHasRelativeApps = true;
                    mRelativeAppLayout.setVisibility(View.VISIBLE);
                    fillRelativeApps(items);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.d("chao", "onSUccess:" + e);
                mRelativeLoadLayout.setVisibility(View.GONE);
                mHasRelativeApps = false;
            }
        });

    }

    private void requestComments() {
        // Set before the request is built so an idle-scroll event during the call can't start a
        // duplicate page.
        mIsLoadingComments = true;
        // Asks for up to "10" comments after mToken in the current area.
        GetCommentRequest request = new GetCommentRequest(mAppId, "10", mToken,MJAreaManager.getCurrentAreaRealIdLocationFirst());

        request.execute(new MJHttpCallback<CommentResult>() {

            @Override
            protected void onSuccess(CommentResult result) {
                final List<CommentInfo> items = result.data;
                try {
                    // Both footer checks sit in a try so an exception while updating views is
                    // logged and the list update below still runs.
                    mCommentTotal = result.total;
                    if (mCommentTotal != -1) {
                        mCommentsNum.setVisibility(View.VISIBLE);
                        mCommentsNum.setText(" (" + mCommentTotal + "评论)");
                        mCommentListWrap.setCount(String .valueOf(mCommentTotal));
                    }
                    // Compares the size before this page is appended. For example, if 5 of 5
                    // comments are already shown and the loading and blank footers are both
                    // attached (count 2), the loading footer goes and paging stops.
                    if ((mListView != null) && (null != mCommentList) && (mCommentList.size() >= mCommentTotal)) {
                        if ((mLoadingFooterView != null)) {
                            if((mListView.getFooterViewsCount() == 2)) {
                                mListView.removeFooterView(mLoadingFooterView);
                                changeBlankBottomLayoutHeight();
                                mIsAllCommentsLoaded = true;
                            }
                        }

                    }
                } catch (Exception e) {
                    MJLogger.e(TAG, e.getMessage());
                }

                mIsLoadingComments = false;
                if (items != null && !items.isEmpty()) {
                    // A first-page reply, after refresh or a successful post, replaces the old
                    // rows instead of appending duplicates.
                    if (FIRSTTOKEN.equals(mToken)) {
                        mCommentList.clear();
                    }
                    mCommentList.addAll(items);

                    // Checks again after appending. With a total of 12, the first page of 10 keeps
                    // the loading footer (10 < 12), and a second page of 2 reaches 12 ≥ 12,
                    // removes it and marks everything loaded.
                    if ((mListView != null) && (null != mCommentList) && (mCommentList.size() >= mCommentTotal)) {
                        if ((mLoadingFooterView != null)) {
                            mListView.removeFooterView(mLoadingFooterView);
                            changeBlankBottomLayoutHeight();
                            mIsAllCommentsLoaded = true;

                        }

                    }
                    mCommentsAdapter.notifyDataSetChanged();
                    // The next request continues after the last comment received. An empty reply
                    // leaves the token and rows unchanged, so a later idle scroll may ask again.
                    mToken = items.get(items.size() - 1).getToken();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mIsLoadingComments = false;
                MJLogger.d("chao", "onFa3iled:" + e);
            }

        });
    }

    /**
     * Rejects an empty comment or one over 100 characters with a toast, then sends only when a
     * network is connected. The length limit uses the field's raw length, not the formatted
     * string.
     */
    protected void checkAndSendCommentStr() {
        String comment = AppUtil.formatNull(mEditComment.getText().toString());

        if (Utils.isEmptyWithCheckNull(comment)) {
            ToastTool.showToast(R.string.skin_prompt_no_comment_content);
            return;
        } else if (mEditComment.length() > 100) {
            MJLogger.v(TAG, "评论字数: " + mEditComment + "超过了100字符限制");
            ToastTool.showToast(getResources().getString(R.string.skin_prompt_commentStr_limit));
            return;

        }
        if (DeviceTool.isConnected()) {
            mSaveComment = comment;
            // RatingBar gives a float and the cast drops the fraction, so 3.5 stars is sent as 3.
            mSaveRating = (int) mCommentRatingBar.getRating();
            MJLogger.d(TAG, "mSaveRating:" + mSaveRating);
            sendComment();
        } else {
            ToastTool.showToast(R.string.network_exception);
        }
    }

    private void sendComment() {
        // Reached only from the send click, which needs mSoftState 1 or 3. mSoftState gets those
        // values only after mAppDetailInfo is set, so the version read here has an object behind
        // it.
        SendCommentRequest request = new SendCommentRequest(mAppId, mSaveComment, mSaveRating, mAppDetailInfo.getVersion(),MJAreaManager.getCurrentAreaRealIdLocationFirst());
        request.execute(new MJHttpCallback<MJBaseRespResult>() {
            @Override
            protected void onSuccess(MJBaseRespResult result) {
                // The server's result code selects the toast, and code 0 also reloads the
                // comments.
                setValidateToast(result.getCode());
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.toast_send_comment_fail);
            }
        });
    }

    /**
     * 根据评分栏和回复栏是否显示，调整底部空白布局的高度
     */
    protected void changeBlankBottomLayoutHeight() {
        // Skips silently until the footer and both bars exist. The target is 75 dp when the rating
        // bar or the reply bar shows, else 45 dp; at density 2 that is 150 or 90 px.
        if ( null != mBlankFooterView && null != mRatingBarLayout && null != mReplyBar ) {
            ViewGroup.LayoutParams lp = null;
            lp = mBlankFooterView.getLayoutParams();
            if (mRatingBarLayout.getVisibility() == View.VISIBLE || mReplyBar.getVisibility() == View.VISIBLE) {
                // Writes only when the height differs, so repeated calls from onResume and the
                // callbacks avoid needless relayouts.
                if (null != lp && lp.height != 75 * getResources().getDisplayMetrics().density) {
                    lp.height = (int) (75 * getResources().getDisplayMetrics().density);
                    mBlankFooterView.setLayoutParams(lp);
                    if (null != mCommentsAdapter) {
                        mCommentsAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (null != lp && lp.height != 45 * getResources().getDisplayMetrics().density) {
                    lp.height = (int) (45 * getResources().getDisplayMetrics().density);
                    mBlankFooterView.setLayoutParams(lp);
                    if (null != mCommentsAdapter) {
                        mCommentsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Every click is dropped when AppUtil.canClick returns false.
        if (!AppUtil.canClick()) {
            return;
        }
        // Only the related-app icons get an AppInfo tag, set in fillRelativeApps, and info is read
        // only in their branch.
        final AppInfo info = (AppInfo) v.getTag();
        if (v.equals(mSendCommentBtn)) {
            if (!AppUtil.isSnsLogin()) {
               needLogin();
            } else {
                // Comments are accepted only for states 1 and 3. The emoji panel and keyboard are
                // closed before validation so a toast isn't hidden behind them.
                if (mSoftState == 1 || mSoftState == 3) {
                    mEmotionFragment.setVisibility(View.GONE);
                    mInputMethodManager.hideSoftInputFromWindow(mEditComment.getApplicationWindowToken(), 0);
                    mEmoticonBtn.setBackgroundResource(R.drawable.add_emotion);
                    checkAndSendCommentStr();
                } else {
                    ToastTool.showToast(R.string.skin_prompt_not_comment);
                }
            }
        } else if (v.equals(mEmoticonBtn)) {
            if (AppUtil.isSnsLogin()) {
                if (mIsEmotionShown) {
                    setEmotionVisibility(false);
                } else {
                    setEmotionVisibility(true);
                }
            }
        } else if (v.equals(mEditComment)) {
            if (AppUtil.isSnsLogin()) {
                setEmotionVisibility(false);
            }
        } else if (v.equals(mLoginBtn)) {
            AccountProvider.getInstance().openLoginActivity(this);
        } else if (v.equals(mReplyCancelBtn)) {
            // Cancelling a reply brings back the rating bar and tells the wrapper to leave reply
            // mode.
            mRatingBarLayout.setVisibility(View.VISIBLE);
            mReplyBar.setVisibility(View.GONE);
            mCommentListWrap.resetRecommentState();
        } else if (v.equals(mRatingCancelBtn)) {
            // The footer shrinks because the rating bar is now gone.
            mRatingBarLayout.setVisibility(View.GONE);
            changeBlankBottomLayoutHeight();
        } else if (v.equals(mDownloadButton)) {
            onDownloadButtonClick();
        } else if (v.equals(mFirstRelativeIcon) || v.equals(mSecondRelativeIcon) || v.equals(mThirdRelativeIcon)) {
            if (null != info) {
                // Opens a new detail screen for the related app and passes the current app as
                // fromAppId. The category is reset to -1.
                Intent i = new Intent(this, AppStoreDetailActivity.class);
                i.putExtra("appid", info.getAppid());
                i.putExtra("appName", info.getName());
                i.putExtra("fromAppId", mAppId);
                i.putExtra("downLoadCategory", -1);
                i.putExtra("formRelativeApp", true);
                startActivity(i);
            }
        } else if (v.equals(mRefreshLayout)) {
            // Swaps the error layout for the spinner before reloading everything.
            mRefreshLayout.setVisibility(View.GONE);
            mLoadLayout.setVisibility(View.VISIBLE);
            refreshAll();
        }
    }

    /**
     * Clears the list adapter and rebuilds the header, footer and comment wrapper, then reissues
     * all three requests. mToken and the all-loaded flag are reset to the first page.
     */
    private void refreshAll() {
        // resetListView re-adds the header, which the failure paths removed; in this class the
        // refresh layout is made visible only on those two paths.
        resetListView();
        mToken = FIRSTTOKEN;
        mIsAllCommentsLoaded = false;
        requestAppDetail();
        requestRelativeApps();
        MJLogger.d("chao", "refreshALl");
        requestComments();
    }

    /**
     * Acts on the detail's own soft state, while setButtonViewState labels the button from the
     * state map first. States 2 and 3 start the same download unless AppUtil.stateMap already
     * tracks this app id.
     */
    private void onDownloadButtonClick() {
        if (mAppDetailInfo == null) {
            return;
        }
        int softstate = mAppDetailInfo.getSoftstate();
        if (softstate == 2) {
            if (!AppUtil.stateMap.containsKey(mAppDetailInfo.getAppid())) {
                Downloader.getInstance(AppDelegate.getAppContext()).download(true, 0,
                    1, mAppDetailInfo.getLinkurl(), mAppDetailInfo.getPkgname(),
                    mAppDetailInfo.getAppid(), mAppDetailInfo.getName(), mDownLoadCategory,
                    mAppDetailInfo.getVersioncode(), mFromAppId, 2);
            }
        } else if (softstate == 1) {
            String packageName = mAppDetailInfo.getPkgname();
            // Launches the installed app, but only when the detail gives a package name.
            if (!Utils.isEmptyWithCheckNull(packageName)) 
                AppUtil.lanchApp(this, packageName);
        } else if (softstate == 3) {
            if (!AppUtil.stateMap.containsKey(mAppDetailInfo.getAppid())) {
                Downloader.getInstance(AppDelegate.getAppContext()).download(true, 0,
                    1, mAppDetailInfo.getLinkurl(), mAppDetailInfo.getPkgname(),
                    mAppDetailInfo.getAppid(), mAppDetailInfo.getName(), mDownLoadCategory,
                    mAppDetailInfo.getVersioncode(), mFromAppId, 2);
            }
        } else if (softstate == 4) {
            ToastTool.showToast(R.string.rc_downloading);
        } else if (softstate == 5) {
            // The APK name is the package name followed by the app id, so "com.example.app" and
            // "123" give "com.example.app123.apk". An install intent is sent only if
            // AppUtil.judgeFileExist finds that file.
            String path = mAppDetailInfo.getPkgname() + mAppDetailInfo.getAppid() + ".apk";
            if (path != null && AppUtil.judgeFileExist(this, path)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FileTool.processIntentToInstall(intent, path);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Only one of the emoji panel or the keyboard is shown at a time. Showing the panel hides the
     * keyboard, and hiding it focuses the field and opens the keyboard; the icon swaps to match.
     */
    public void setEmotionVisibility(boolean b) {
        if (b) {
            mEmotionFragment.setVisibility(View.VISIBLE);
            mInputMethodManager.hideSoftInputFromWindow(mEditComment.getApplicationWindowToken(), 0);
            mEmoticonBtn.setBackgroundResource(R.drawable.add_words);
            mIsEmotionShown = true;
        } else {
            mEmotionFragment.setVisibility(View.GONE);
            mEditComment.requestFocus();
            mInputMethodManager.showSoftInput(mEditComment, 0);
            mEmoticonBtn.setBackgroundResource(R.drawable.add_emotion);
            mIsEmotionShown = false;
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send is enabled exactly when the field holds at least one character. Content checks
        // happen later in checkAndSendCommentStr.
        if (s.length() > 0) {
            mSendCommentBtn.setClickable(true);
            mSendCommentBtn.setEnabled(true);
            mSendCommentBtn.setBackgroundResource(R.drawable.common_btn_corner_blue_selector);
        } else {
            mSendCommentBtn.setClickable(false);
            mSendCommentBtn.setEnabled(false);
            mSendCommentBtn.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Refreshes the state of each app that has an id and drops apps whose effective state is 1.
     * The first three survivors fill the three slots in order, and any later ones are ignored.
     */
    private void fillRelativeApps(List<AppInfo> relInfos) {
        List<AppInfo> appInfoList = new ArrayList<AppInfo>();
        for (AppInfo info : relInfos) {
            if (!Utils.isEmptyWithCheckNull(info.getAppid())) {
                AppUtil.refreshState(this, info);
            }
            // getAppState reads the state after the refresh above, so an app installed meanwhile
            // is dropped too.
            if (getAppState(info) == 1) {
                continue;
            }
            appInfoList.add(info);
        }
        if (appInfoList.isEmpty() || appInfoList.size() == 0) {
            mRelativeAppLayout.setVisibility(View.GONE);
        } else {
            mRelativeAppLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < appInfoList.size(); i++) {
            if (i == 0) {
                loadImage(this, mFirstRelativeIcon, appInfoList.get(0).getIcon());
                mFirstRelativeIcon.setBorder(true);
                mFirstRelativeIcon.setBkgFrameResID(R.drawable.skin_icon_bg);
                mFirstRelativeName.setText(appInfoList.get(0).getName());
                mFirstRelativeIcon.setOnClickListener(this);
                mFirstRelativeIcon.setTag(appInfoList.get(0));
            } else if (i == 1) {
                loadImage(this, mSecondRelativeIcon, appInfoList.get(1).getIcon());
                mSecondRelativeIcon.setBorder(true);
                mSecondRelativeIcon.setBkgFrameResID(R.drawable.skin_icon_bg);
                mSecondRelativeName.setText(appInfoList.get(1).getName());
                mSecondRelativeIcon.setOnClickListener(this);
                mSecondRelativeIcon.setTag(appInfoList.get(1));
            } else if (i == 2) {
                loadImage(this, mThirdRelativeIcon, appInfoList.get(2).getIcon());
                mThirdRelativeIcon.setBorder(true);
                mThirdRelativeIcon.setBkgFrameResID(R.drawable.skin_icon_bg);
                mThirdRelativeName.setText(appInfoList.get(2).getName());
                mThirdRelativeIcon.setOnClickListener(this);
                mThirdRelativeIcon.setTag(appInfoList.get(2));
            }
        }
    }

    /**
     * A value in AppUtil.stateMap overrides the server's soft state, so local download or install
     * progress wins.
     */
    private int getAppState(AppInfo info) {
        int result = info.getSoftstate();
        if (AppUtil.stateMap.containsKey(info.getAppid())) {
            result = AppUtil.stateMap.get(info.getAppid());
        }
        return result;
    }

    /**
     * Same rule as getAppState for the detail object, and setButtonViewState uses it.
     */
    private int getDetailState(AppDetailInfo info) {
        int result = info.getSoftstate();
        if (AppUtil.stateMap.containsKey(info.getAppid())) {
            result = AppUtil.stateMap.get(info.getAppid());
        }
        return result;
    }

    /**
     * The rating bar shows only for a logged-in user on state 1 or 3, with an empty hint. Every
     * other case hides it and sets the "can't comment" hint in the field.
     */
    private void setRatingBarAndEditTextState() {
        if (AppUtil.isSnsLogin()) {
            if (mSoftState == 1 || mSoftState == 3) {
                mRatingBarLayout.setVisibility(View.VISIBLE);
                mEditComment.setHint("");
            } else {
                mRatingBarLayout.setVisibility(View.GONE);
                mEditComment.setHint(getString(R.string.skin_prompt_not_comment));
            }
        } else {
            mRatingBarLayout.setVisibility(View.GONE);
            mEditComment.setHint(getString(R.string.skin_prompt_not_comment));
        }
    }

    protected void setValidateToast(int valid) {
        String word = "";
        switch (valid) {
            case 0:// 评论成功
                word = AppUtil.getStringById(R.string.toast_send_comment_ok);
                // On success the input is cleared and the comment list is reloaded from the first
                // page so the new comment appears.
                mRatingBarLayout.setVisibility(View.GONE);
                mEditComment.setText("");
                mToken = FIRSTTOKEN;
                mIsAllCommentsLoaded = false;
                MJLogger.d("chao", "setValid");
                requestComments();
                break;
            case 2:// 不能重复评论
                word = AppUtil.getStringById(R.string.valid_toast_recomment);
                break;
            case 3:// 应用无效
                word = AppUtil.getStringById(R.string.valid_toast_no_app);
                break;
            case 5:// 用户已被封禁
                word = AppUtil.getStringById(R.string.valid_toast_user_closed);
                break;
            case 30:
                word = AppUtil.getStringById(R.string.appstore_detail_rating_tips);
                break;
            case 40:// 该用户已被禁止评论
                word = AppUtil.getStringById(R.string.valid_toast_user_forbid);
                break;
            // Any code not listed shows the generic send-failure message.
            default:
                word = getString(R.string.toast_send_comment_fail);
                break;
        }
        ToastTool.showToast(word);
    }

    /**
     * Wraps setScrollbarFadingEnabled; both list builders call it with true.
     */
    static class ListScrollBar {
        public void setFadingEnabled(ListView listView, Boolean isShow) {
            listView.setScrollbarFadingEnabled(isShow);
        }
    }

    @SuppressLint("InflateParams")
    private void initListView() {
        // The header is added first. The blank footer is inflated here but attached to the list
        // only by the detail reply.
        mListView.addHeaderView(mHeaderView);
        mBlankFooterView = (LinearLayout) mInflater.inflate(R.layout.skin_detail_blank_footerview, null);
        new ListScrollBar().setFadingEnabled(mListView, true);
        mCommentListWrap = new AppCommentListWrap(mListView, this);
        mCommentsAdapter = mCommentListWrap.getmCmAdapter();
        mCommentList = mCommentListWrap.getmPicCmList();
    }

    private void resetListView() {
        // Detaches the old adapter, then rebuilds the header, blank footer and comment wrapper
        // exactly as initListView does, so the next replies fill fresh objects.
        mListView.setAdapter(null);
        mListView.addHeaderView(mHeaderView);
        mBlankFooterView = (LinearLayout) mInflater.inflate(R.layout.skin_detail_blank_footerview, null);
        new ListScrollBar().setFadingEnabled(mListView, true);
        mCommentListWrap = new AppCommentListWrap(mListView, this);
        mCommentsAdapter = mCommentListWrap.getmCmAdapter();
        mCommentList = mCommentListWrap.getmPicCmList();
    }

    private void fillAppDetail(AppDetailInfo info) {
        String src = info.getIcon();
        // The icon URL is stored as the view's tag before loading.
        mAppIcon.setTag(src);
        loadImage(this, mAppIcon, src);
        mAppIcon.setBorder(true);
        mAppIcon.setBkgFrameResID(R.drawable.skin_icon_bg);
        mAppName.setText(info.getName());
        mAppRating.setRating(info.getStars());
        // Shows the detail's count as " (N评论)". A comment reply with a total overwrites this
        // label.
        mCommentsNum.setText(" (" + info.getCommentcount() + "评论)");
        mVersionText.setText(getResources().getString(R.string.appstore_detail_version) + info.getVersion());
        mSizeText.setText(getResources().getString(R.string.appstore_detail_size) + info.getSize() + "M");
        setDownLoadNum(info);
        // A new adapter is built per detail reply, so a refresh replaces the whole screenshot
        // strip.
        HorizontalListViewAdapter imageAdapter = new HorizontalListViewAdapter(info);
        mImageListView.setAdapter(imageAdapter);
        mDescribe.setText(info.getDescription());
    }

    /**
     * Counts under 10000 show as the raw string plus "次"; 12345 becomes 1.2345 ("1.2345万"). A
     * non-numeric value throws inside the try, is logged, and skips setVisibility.
     */
    protected void setDownLoadNum(AppDetailInfo info) {
        String imgNum = "";
        String mDownload_Num = info.getDownload();
        try {
            if (mDownload_Num != null) {
                int mWanDownload_Num = Integer.parseInt(mDownload_Num);
                if (mWanDownload_Num >= 10000) {
                    // Float division keeps the fraction, so 25000 shows as "2.5万".
                    float mWan = mWanDownload_Num / 10000f;
                    imgNum = mWan + "万";
                    if (mDownloadNum != null)
                        mDownloadNum.setText(getResources().getString(R.string.skin_download_num) + imgNum);
                } else {
                    if (mDownloadNum != null)
                        mDownloadNum.setText(getResources().getString(R.string.skin_download_num) + mDownload_Num + "次");
                }
            }
            if (mDownloadNum != null)
                mDownloadNum.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MJLogger.d(TAG, e.getMessage());
        }
    }

    /**
     * Uses the state-map-aware state. State 4 greys and disables the button, and any value outside
     * 1–5 leaves it as it was.
     */
    protected void setButtonViewState() {
        int state = getDetailState(mAppDetailInfo);
        if (state == 5) {
            mDownloadButton.setText(AppUtil.getStringById(R.string.install));
            mDownloadButton.setClickable(true);
            mDownloadButton.setEnabled(true);
            mDownloadButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
        } else if (state == 4) {
            mDownloadButton.setText(AppUtil.getStringById(R.string.app_downloading));
            mDownloadButton.setClickable(false);
            mDownloadButton.setEnabled(false);
            mDownloadButton.setBackgroundResource(R.drawable.common_btn_gray);
        } else if (state == 3) {
            mDownloadButton.setText(AppUtil.getStringById(R.string.update));
            mDownloadButton.setClickable(true);
            mDownloadButton.setEnabled(true);
            mDownloadButton.setBackgroundResource(R.drawable.common_btn_red_selector);
        } else if (state == 1) {
            mDownloadButton.setText(AppUtil.getStringById(R.string.open));
            mDownloadButton.setClickable(true);
            mDownloadButton.setEnabled(true);
            mDownloadButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
        } else if (state == 2) {
            mDownloadButton.setText(AppUtil.getStringById(R.string.download));
            mDownloadButton.setClickable(true);
            mDownloadButton.setEnabled(true);
            mDownloadButton.setBackgroundResource(R.drawable.common_btn_green_selector);
        }

    }

    protected void needLogin() {
           AccountProvider.getInstance().openLoginActivity(this);       
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points here, so destroying an older
        // detail screen doesn't wipe a newer one opened from a related-app icon.
        if (instance == this) {
            instance = null;
        }
        if (mLoadLayout.getVisibility() == View.VISIBLE) {
            mLoadLayout.setVisibility(View.GONE);
        }
        if (mRelativeLoadLayout.getVisibility() == View.VISIBLE) {
            mRelativeLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logged-in users get the emoji button, field and send button; others see only the login
     * button layout.
     */
    protected void setEmoticonState() {
        if (AppUtil.isSnsLogin()) {
            mEmoticonBtn.setVisibility(View.VISIBLE);
            mEditComment.setVisibility(View.VISIBLE);
            mSendCommentBtn.setVisibility(View.VISIBLE);
            mLoginBtnLayout.setVisibility(View.GONE);
        } else {
            mEmoticonBtn.setVisibility(View.GONE);
            mEditComment.setVisibility(View.GONE);
            mSendCommentBtn.setVisibility(View.GONE);
            mLoginBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pages only when the list is idle (state 0), at the bottom, not already loading and not
        // complete. An empty list never triggers paging, so the first page must come from
        // onCreate, refreshAll or a successful post.
        if (!mIsAllCommentsLoaded) {
            if ((null != mCommentList) && !mCommentList.isEmpty() && mIsScrolledToBottom && (scrollState == 0) && (!mIsLoadingComments)) {
                requestComments();
                MJLogger.d("chao", "stateChange");
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Counts include the header and footers. For example, first 5 plus 8 visible reaches a
        // total of 13, so the bottom is visible.
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
            mIsScrolledToBottom = true;
            MJLogger.d("chao", "OnScroll");
        }
    }

    @Override
    public void onDownloading() {
        if (mAppDetailInfo != null) {
            AppUtil.refreshState(this, mAppDetailInfo);
            setButtonViewState();
        }

    }

    @Override
    public void onDownloadFinish() {
        if (mAppDetailInfo != null) {
            AppUtil.refreshState(this, mAppDetailInfo);
            setButtonViewState();
        }
        // Also rechecks the rating bar and footer height after a finished download.
        setRatingBarAndEditTextState();
        changeBlankBottomLayoutHeight();
    }

    @Override
    public void onInstalled() {
        if (mAppDetailInfo != null) {
            AppUtil.refreshState(this, mAppDetailInfo);
            setButtonViewState();
        }
    }

    @Override
    public void onUninstalled() {
        if (mAppDetailInfo != null) {
            AppUtil.refreshState(this, mAppDetailInfo);
            setButtonViewState();
        }
    }

    @Override
    public void onReplaced() {
        if (mAppDetailInfo != null) {
            AppUtil.refreshState(this, mAppDetailInfo);
            setButtonViewState();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MJLogger.v(TAG, " onKeyDown ");
        // Back with the emoji panel open only closes the panel. Skipping super means that press
        // doesn't go on to close the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mIsEmotionShown) {
                mEmotionFragment.setVisibility(View.GONE);
                mEmoticonBtn.setBackgroundResource(R.drawable.add_emotion);
                mIsEmotionShown = false;
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
