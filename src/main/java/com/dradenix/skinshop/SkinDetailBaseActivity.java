/*
 * Runs the shared part of a skin detail screen: a comment list with a header, and a bottom bar
 * that swaps between the download button and a comment editor with a rating bar, a reply banner
 * and an emoticon panel. Clicks and list callbacks arrive through onClick and the comment
 * listener. Steps that must wait for the keyboard, a layout resize or a dialog are posted to
 * mHandler. Sending, reporting and deleting run on MJAsyncTask workers, whose onPostExecute shows
 * toasts and reloads through getComments. initEvent attaches listeners to views that initView
 * assigns, so initView must run first.
 */
package com.dradenix.skinshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.ResizeRelativeLayout;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.common.MJProperty;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.payload.AllHasPaySkinRequest;
import com.dradenix.http.skinstore.SkinCommentDeleteRequest;
import com.dradenix.http.skinstore.SkinCommentReportRequest;
import com.dradenix.http.skinstore.SkinCommentSendGetRequest;
import com.dradenix.http.skinstore.SkinCommentSendRequest;
import com.dradenix.mjweather.library.AndroidBug5497Workaround;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SKinCommentListviewWrap;
import com.dradenix.skinshop.entiy.SkinCommentsInfo;
import com.dradenix.skinshop.entiy.SkinPayedStateMgr;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.skinshop.util.XmlParser;
import com.dradenix.skinshop.view.SkinEmotionFragment;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.webview.BrowserActivity;

import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own TextWatcher, scroll listener and click listener, so the three callbacks below
 * share the editor and mode state held in these fields.
 */
public class SkinDetailBaseActivity extends SkinBaseFragmentActivity implements TextWatcher, AbsListView.OnScrollListener, View.OnClickListener {

    protected LayoutInflater mLayoutInflater;

    protected LinearLayout mHeadView;

    protected TextView mSkinAuthor;

    protected TextView mSkinPublishTime;

    protected LinearLayout LinearLayoutSkinImage;

    protected TextView mSkinDownLoadNum;

    protected ImageView mSkinDownloadDetailBtn;

    protected String type;

    /**
     * Read by onScroll to skip paging while a load is still running; nothing in this class sets
     * it.
     */
    protected Boolean mIsRefreshing = false;

    /**
     * Paging start as a string; successful sends and deletes reset it to "1" so the next
     * getComments loads from the first page.
     */
    protected String mFrom = "1";

    protected String mTo = "10";

    /**
     * initListView replaces this list with the wrap's own list, so it reflects what the adapter
     * shows.
     */
    protected List<SkinCommentsInfo> mCommentsInfo = new ArrayList<>();

    protected SKinCommentListviewWrap.CommentsAdapter mSkinDetailAdapter;

    protected RelativeLayout mEmptylinearLayout = null;

    /**
     * Once true, onScroll stops asking for more pages; resets elsewhere set it back to false.
     */
    protected Boolean mIsEnd = false;

    protected MJDialog mCurrDialog; // 当前页面的模态窗口，保证同一时间只会出现一个模态窗口

    protected EditText mCommentEt;

    protected SKinCommentListviewWrap mCommentListviewWrap;

    protected LinearLayout mButtomLayout;

    protected Button mSendBtn;

    protected FrameLayout mFlLoginBtn;

    /**
     * The ordinal is stored in mAplyType to track the editor mode, and the name is passed to
     * SendCmtAndRecmtTask, which turns it back into a constant with valueOf.
     */
    public enum CmtType {
        Comment, Recomment, Report, Delete, end
    }

    /**
     * Compared against arg1 of a resize message, which OnResize sets to 2 when the layout grew and
     * to 1 otherwise.
     */
    public static final int FROM_SKIN_DETAIL = 2;

    /**
     * Holds a CmtType ordinal. Comment means a top-level post with a score. Recomment means a
     * reply to mRecmtSkinInfo.
     */
    protected int mAplyType = CmtType.Comment.ordinal();

    protected ProgressBar pbdownload;

    protected TextView tvPrecent;

    protected ImageView dividerComment;

    protected LinearLayout skinAuthorCommentLL;

    /**
     * The comment being replied to. replyClick sets it before posting message 1, which reads its
     * name, and SendCmtAndRecmtTask reads its ids.
     */
    protected SkinCommentsInfo mRecmtSkinInfo;

    protected TextView skinInstallHint;

    protected String mDirPathName;

    /**
     * True only when the skin exists locally and, once validation ends, passed it;
     * checkAndSendCommentStr refuses to send while it is false.
     */
    protected boolean mIsHaveSkinInfo;

    protected boolean mIsLocalHaveSkinId;

    private Boolean mIsPayRequesting;

    protected SkinEmotionFragment emoticonFragment;

    /**
     * True while the emoticon panel is hidden. The emoticon button then opens the panel, and false
     * means the panel is showing.
     */
    protected boolean isEmotion = true;

    protected InputMethodManager imm;

    protected ImageButton mEmotionIb;

    protected ResizeRelativeLayout mResizeLayout;

    protected LinearLayout mBlankFooterview;

    protected ImageButton mReplayCancleIb;

    protected TextView mReplayText;

    protected ImageButton mRatingCancleIb;

    protected RelativeLayout mReplyBar;

    protected RelativeLayout mRatingBar;

    protected RatingBar mRatingRb;

    protected ListView mListView;

    /**
     * Copy of the trimmed comment text taken before the editor is cleared, so the background send
     * still has the content to post.
     */
    protected String mSaveComments;

    /**
     * The rating bar's value as a string at send time; only Comment sends include it, as Score.
     */
    protected String mSaveRating;

    protected int mCommentsNum;

    protected RelativeLayout skinBaseInfoPart2;

    protected SkinSDInfo mSkinInfo;

    protected TextView mTvSkinComments;

    /**
     * 下载进度
     */
    protected LinearLayout progressLayout;

    /**
     * 下载取消按钮
     */
    protected ImageView mDownloadCancelIv;

    /**
     * 下载按钮
     */
    protected Button mSkinDownload;

    protected FrameLayout mdownloadLoginFL;

    protected MJMultipleStatusLayout mStatusLayout;

    /**
     * 界面总线程handler
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from replyClick with a 200 ms delay, 3 from the resize listener, and
            // 4 from the confirm dialog's negative button.
            switch (msg.what) {
                case 1:// 点击评论跳转到回复皮肤主评论界面
                    // Replying needs either validated skin info or a locally known skin id;
                    // without both, only a toast is shown.
                    if (!mIsHaveSkinInfo && !mIsLocalHaveSkinId) {
                        PatchedToast.makeText(SkinDetailBaseActivity.this,
                                getResources().getString(R.string.skin_prompt_not_reply), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        setEmotionVisibility(false);
                        setCommentVisible();
                        mCommentEt.requestFocus();
                        imm.showSoftInput(mCommentEt, 0);
                        // The banner text is the reply label followed by the target's name and a
                        // full-width colon.
                        mReplayText.setText(SkinDetailBaseActivity.this.getResources().getString(R.string.reply)
                                + mRecmtSkinInfo.name + "：");
                        mAplyType = CmtType.Recomment.ordinal();
                        mRatingBar.setVisibility(View.GONE);
                        mReplyBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    // arg1 为 2 表示布局变高，即软键盘已收起
                    if (msg.arg1 == FROM_SKIN_DETAIL) {
                        // Only when the emoticon panel is hidden: the keyboard closing with text
                        // still typed asks whether to discard it, and mCurrDialog keeps the prompt
                        // from being shown twice.
                        if (isEmotion) {
                            setResumeState();
                            if (!TextUtils.isEmpty(mCommentEt.getText().toString())) {
                                if (null == mCurrDialog || !mCurrDialog.isShowing()) {
                                    showConfimDialog();
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    // Reopens the editor after the user declines to discard text in the confirm
                    // dialog.
                    setEmotionVisibility(false);
                    displayEditAndRating();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set as soon as a ValidateSkinTask is built and cleared in its onPostExecute;
     * checkAndSendCommentStr blocks sends in between.
     */
    private boolean mIsValidating = false;

    /**
     * Draws the panel into a screen-sized ARGB_4444 bitmap; returns null for a null panel or when
     * creating or drawing throws an Exception.
     */
    private Bitmap createLayoutBitmap(LinearLayout panel) {
        if (null == panel) {
            return null;
        }
        try {
            Bitmap bmp = Bitmap.createBitmap(DeviceTool.getScreenWidth(), DeviceTool.getScreenHeight(),
                    Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(bmp);
            panel.draw(c);
            return bmp;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Needs mHeadView and mLayoutInflater from initView. The header must be added before the wrap
     * is built around the list, and the adapter and data list are then taken from the wrap so this
     * class and the wrap share them.
     */
    private void initListView() {
        mListView = (ListView) findViewById(R.id.skin_listview);
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(0xffffffff);
        mListView.setSelector(R.color.transparent);
        mListView.addHeaderView(mHeadView);
        mBlankFooterview = (LinearLayout) mLayoutInflater.inflate(R.layout.skin_detail_blank_footerview, null);
        ListScrollBar listScrollBar = new ListScrollBar();
        listScrollBar.setScrollbarFading(mListView, true);
        mCommentListviewWrap = new SKinCommentListviewWrap(mListView, SkinDetailBaseActivity.this, "skin");
        mSkinDetailAdapter = mCommentListviewWrap.getmCmAdapter();
        mCommentsInfo = mCommentListviewWrap.getmPicCmList();
    }

    /**
     * 判断当前输入法是否为谷歌输入法
     */
    private boolean isGoogleInputMethod(Activity context) {
        // Returns true only when the current input subtype equals a subtype of an enabled input
        // method whose package name contains the Google input method prefix; any exception is
        // logged and yields false.
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm && null != imm.getCurrentInputMethodSubtype()) {
                List<InputMethodInfo> list = imm.getEnabledInputMethodList();

                if (null != list && list.size() > 0) {
                    for (InputMethodInfo input : list) {
                        if (null != input.getPackageName() && input.getPackageName()
                                .contains("com.google.android.inputmethod")) {
                            if (input.getSubtypeCount() > 0) {
                                for (int i = 0; i < input.getSubtypeCount(); i++) {
                                    if (input.getSubtypeAt(i).equals(imm.getCurrentInputMethodSubtype())) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MJLogger.e("SkinDetailBaseActivity", e);
        }
        return false;
    }

    /**
     * Fetches the ids of skins this account has paid for, records the count and adds them to
     * SkinPayedStateMgr. Parse errors are swallowed, and success and failure both re-check this
     * skin's state.
     */
    private void requestPayedSkins() {
        AllHasPaySkinRequest request =
                new AllHasPaySkinRequest(SkinShopPref.getsInstance().getSnsID());
        request.execute(new MJBaseHttpCallback<String>() {

            @Override
            protected void onSuccess(String result) {
                try {
                    XmlParser xmlParser = XmlParser.getInstance();
                    ArrayList<String> payedList = xmlParser.parseSkinIDList(result);
                    if (payedList != null) {
                        SkinShopPref.getsInstance().setHasBuySKinNum(payedList.size());
                    }
                    SkinPayedStateMgr.getInstance().addPayedSkin(payedList);
                } catch (Exception e) {
                }
                mIsPayRequesting = false;
                // Only a skin still in the download state triggers changeState, so the buttons can
                // refresh now that the paid list may have changed.
                if (getSkinState(mSkinInfo, SkinUtil.getSkinDirList()) == SkinBaseFragment.SkinState.download) {
                    changeState();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mIsPayRequesting = false;
                if (getSkinState(mSkinInfo, SkinUtil.getSkinDirList()) == SkinBaseFragment.SkinState.download) {
                    changeState();
                }
            }
        });
    }

    /**
     * Empty hook here; requestPayedSkins calls it when the skin is still in the download state.
     */
    protected void changeState() {
    }

    /**
     * Delegates to SkinUtil with this class name as the tag.
     */
    protected static SkinBaseFragment.SkinState getSkinState(SkinSDInfo skinInfo, List<String> skinDirList) {
        return SkinUtil.getSkinState(skinInfo, skinDirList, "SkinDetailBaseActivity");
    }

    @Override
    protected void initData() {
    }

    /**
     * Sizes the blank list footer so the last comment clears the bottom bar: 75 dp while the
     * rating or reply bar shows, else 45 dp. At density 2.0 that is 150 px or 90 px. The adapter
     * is refreshed only when the height actually changes.
     */
    protected void changeBlankBottomLayoutHeight() {
        if (mBlankFooterview == null || mRatingBar == null || mReplyBar == null) {
            return;
        }
        ViewGroup.LayoutParams lpf = mBlankFooterview.getLayoutParams();
        if (mRatingBar.getVisibility() == View.VISIBLE || mReplyBar.getVisibility() == View.VISIBLE) {
            if (lpf != null && (lpf.height != (75 * getResources().getDisplayMetrics().density))) {
                lpf.height = (int) (75 * getResources().getDisplayMetrics().density);
                mBlankFooterview.setLayoutParams(lpf);
                if (mSkinDetailAdapter != null) {
                    mSkinDetailAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (lpf != null && (lpf.height != (45 * getResources().getDisplayMetrics().density))) {
                lpf.height = (int) (45 * getResources().getDisplayMetrics().density);
                mBlankFooterview.setLayoutParams(lpf);
                if (mSkinDetailAdapter != null) {
                    mSkinDetailAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and stops: empty text (per
     * mode), default or ORGF-prefixed skin, over 100 characters, validation pending, skin info
     * missing, no network. Only when every check passes is the text snapshotted and the send task
     * started.
     */
    protected void checkAndSendCommentStr() {
        String sendStr = Util.formatNull(mCommentEt.getText().toString());
        if ((Util.isNull(sendStr)) && (mAplyType == CmtType.Comment.ordinal())) {
            PatchedToast.makeText(this, R.string.skin_prompt_no_comment_content, Toast.LENGTH_SHORT).show();
            return;
        } else if ((Util.isNull(sendStr)) && (mAplyType == CmtType.Recomment.ordinal())) {
            PatchedToast.makeText(this, R.string.comment_content_null, Toast.LENGTH_SHORT).show();
            return;
        } else if ((!Util.isNull(mDirPathName))
                && (SkinUtil.isDefaultSkin(mDirPathName) || mDirPathName.startsWith("ORGF"))) {
            PatchedToast.makeText(this, getResources().getString(R.string.skin_prompt_default),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (mCommentEt.length() > 100) {
            PatchedToast.makeText(this, getResources().getString(R.string.skin_prompt_commentStr_limit),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (mIsValidating) {
            ToastTool.showToast(R.string.skin_validing);
            return;
        } else if (!mIsHaveSkinInfo) {
            PatchedToast.makeText(this, getResources().getString(R.string.skin_validate_fail_on_comment),
                    Toast.LENGTH_LONG).show();
            return;
        } else if (DeviceTool.isConnected()) {
            // Snapshot taken before the editor is cleared, because the task reads mSaveComments on
            // its worker thread.
            mSaveComments = sendStr;
            if (mAplyType == CmtType.Comment.ordinal()) {
                mSaveRating = String.valueOf(mRatingRb.getRating());
                new SendCmtAndRecmtTask().execute(ThreadType.NORMAL_THREAD, CmtType.Comment.toString());
            } else if (mAplyType == CmtType.Recomment.ordinal()) {
                new SendCmtAndRecmtTask().execute(ThreadType.NORMAL_THREAD, CmtType.Recomment.toString());
            }
            // Clearing the text right after starting the task means a later back press or resize
            // does not prompt to discard it.
            mCommentEt.setText("");
            setResumeState();
        } else {
            PatchedToast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initView() {
        // Header views are looked up in mHeadView and bottom-bar views in the content view, so
        // setContentView in initWindow must already have run.
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mHeadView = (LinearLayout) mLayoutInflater.inflate(R.layout.skin_item_listview_head, null);
        mSkinAuthor = (TextView) mHeadView.findViewById(R.id.skinAuthorName);
        mSkinPublishTime = (TextView) mHeadView.findViewById(R.id.skinPublishTimeOnly);
        LinearLayoutSkinImage = (LinearLayout) mHeadView.findViewById(R.id.LinearLayoutIntroduction);
        skinBaseInfoPart2 = (RelativeLayout) mHeadView.findViewById(R.id.skinBaseInfoPart2);
        mSkinDownLoadNum = (TextView) mHeadView.findViewById(R.id.skinDownLoadNum);
        skinInstallHint = (TextView) mHeadView.findViewById(R.id.skin_install_hint);
        pbdownload = (ProgressBar) findViewById(R.id.skin_download_progressbar);
        tvPrecent = (TextView) findViewById(R.id.skin_download_precent);
        progressLayout = (LinearLayout) findViewById(R.id.skin_detail_layout_progress);
        mDownloadCancelIv = (ImageView) findViewById(R.id.skin_detail_download_cancel);
        mSkinDownload = (Button) findViewById(R.id.skin_detail_download);
        mdownloadLoginFL = (FrameLayout) findViewById(R.id.download_detail_fl_login);
        dividerComment = (ImageView) mHeadView.findViewById(R.id.tv_author_others_comment_divider);
        skinAuthorCommentLL = (LinearLayout) mHeadView.findViewById(R.id.tv_author_others_comment_ll);
        mButtomLayout = (LinearLayout) findViewById(R.id.buttomLayout);
        mCommentEt = (EditText) findViewById(R.id.skin_detail_edit_comment);
        mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        progressLayout.setVisibility(View.GONE);
        mEmptylinearLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.skin_loading_view, null);
        mTvSkinComments = (TextView) mHeadView.findViewById(R.id.skinCommentsNum);

        mReplayText = (TextView) findViewById(R.id.tv_reply_text);

        mSendBtn = (Button) findViewById(R.id.skin_detail_send_comment_btn);
        // Send starts disabled and grey; onTextChanged enables it once text is typed.
        mSendBtn.setClickable(false);
        mSendBtn.setEnabled(false);

        mSendBtn.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
        mEmotionIb = (ImageButton) findViewById(R.id.emoticonBtn);
        mFlLoginBtn = (FrameLayout) findViewById(R.id.fl_loginbtn);
        mSkinDownloadDetailBtn = (ImageView) findViewById(R.id.skin_download_detail_loginbtn);
        mResizeLayout = (ResizeRelativeLayout) findViewById(R.id.skin_rize_layout);
        mReplyBar = (RelativeLayout) findViewById(R.id.replyBar);
        mRatingBar = (RelativeLayout) findViewById(R.id.ratingBar);
        mReplayCancleIb = (ImageButton) findViewById(R.id.btn_reply_cancle);
        mRatingRb = (RatingBar) findViewById(R.id.skin_icomment_ratingBar);
        mRatingCancleIb = (ImageButton) findViewById(R.id.btn_rating_cancle);
        // The emoticon fragment writes into the comment EditText handed to it here.
        emoticonFragment = ((SkinEmotionFragment) getSupportFragmentManager().findFragmentById(R.id.emoticonFragment));
        emoticonFragment.setmEditComment(mCommentEt);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must stay last, because initListView adds mHeadView, which is inflated above.
        initListView();
    }

    @Override
    protected void initEvent() {
        mRatingBar.setOnClickListener(this);
        mListView.setOnScrollListener(this);
        mSendBtn.setOnClickListener(this);

        mCommentEt.setOnClickListener(this);
        mEmotionIb.setOnClickListener(this);

        mCommentEt.addTextChangedListener(this);
        mSkinDownloadDetailBtn.setOnClickListener(this);

        mReplayCancleIb.setOnClickListener(this);
        mRatingCancleIb.setOnClickListener(this);
        skinInstallHint.setOnClickListener(this);
        mCommentListviewWrap.setCommentListener(new SKinCommentListviewWrap.CommentListener() {

            @Override
            public void replyClick(SkinCommentsInfo commentsInfo) {
                mRecmtSkinInfo = commentsInfo;
                // The 200 ms delay lets the list's own click handling finish before the editor
                // takes focus and opens the keyboard.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 200);
            }

            @Override
            public void report(SkinCommentsInfo commentsInfo) {
                // Report and delete run on a normal worker thread; the result toast and any reload
                // happen in onPostExecute.
                new SendCommentOptTask(CmtType.Report, commentsInfo).execute(ThreadType.NORMAL_THREAD);
            }

            @Override
            public void gag(SkinCommentsInfo commentsInfo) {
            }

            @Override
            public void gagCancel(SkinCommentsInfo commentsInfo) {
            }

            @Override
            public void delete(SkinCommentsInfo commentsInfo) {
                new SendCommentOptTask(CmtType.Delete, commentsInfo).execute(ThreadType.NORMAL_THREAD);
            }
        });
        mResizeLayout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // A taller layout (arg1 2) means the keyboard closed; anything else, including an
                // equal height, sends 1.
                int change = (h > oldh) ? 2 : 1;
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });

    }

    @Override
    @SuppressLint("NewApi")
    protected void initWindow() {
        // Sets the content before any view lookup. Android 4.4.4 with a Google keyboard pans the
        // window; other releases use the resize workaround.
        setContentView(R.layout.skin_detail_layout);
        if (DeviceTool.isSDKHigh4_4()) {
            if ("4.4.4".equals(Build.VERSION.RELEASE) && isGoogleInputMethod(this)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                // 支持键盘覆盖bug的解决方案
                new AndroidBug5497Workaround(this);
            }
        }
    }

    @Override
    protected boolean useEventBus() {
        // Turns on event bus registration so skinYetBuyEvent receives events.
        return true;
    }

    protected void needLogin() {
        AccountProvider.getInstance().openLoginActivity(SkinDetailBaseActivity.this);// 跳转到登录页面
    }

    @Override
    public void onClick(View arg0) {
        // Util.canClick gates every click here, so rapid repeated taps are dropped.
        if (!Util.canClick()) {
            return;
        }
        int id = arg0.getId();
        if (id == R.id.skin_detail_send_comment_btn) {
            // On the online detail screen, a skin without validated info cannot be commented on,
            // whatever the login state.
            if ("onlineDetail".equals(type) && !mIsHaveSkinInfo) {
                PatchedToast.makeText(this, getResources().getString(R.string.skin_prompt_not_comment),
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (!SkinShopPref.getsInstance().isLogin()) {
                needLogin();
                return;
            }
            // Any mode other than reply, such as a leftover Report or Delete ordinal, is
            // normalized to Comment before sending.
            if (mAplyType != CmtType.Recomment.ordinal()) {
                mAplyType = CmtType.Comment.ordinal();
            }
            // The length check is repeated here so the panel and keyboard stay open when the text
            // is too long.
            if (mCommentEt.length() > 100) {
                PatchedToast.makeText(this, getResources().getString(R.string.skin_prompt_commentStr_limit),
                        Toast.LENGTH_SHORT).show();
            } else {
                emoticonFragment.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
                mEmotionIb.setBackgroundResource(R.drawable.add_emotion);
                checkAndSendCommentStr();
            }

        } else if (id == R.id.emoticonBtn) {
            if (SkinShopPref.getsInstance().isLogin()) {
                // Toggles the emoticon panel, and only for a logged-in user; isEmotion true means
                // it is currently hidden.
                if (isEmotion) {
                    setEmotionVisibility(true);
                } else {
                    setEmotionVisibility(false);
                }
            }
        } else if (id == R.id.skin_detail_edit_comment) {
            if (SkinShopPref.getsInstance().isLogin()) {
                setEmotionVisibility(false);
            }
        } else if (id == R.id.btn_reply_cancle) {
            // Leaves reply mode and returns to a plain comment with the rating bar shown.
            mAplyType = CmtType.Comment.ordinal();
            mRatingBar.setVisibility(View.VISIBLE);
            mReplyBar.setVisibility(View.GONE);
        } else if (id == R.id.btn_rating_cancle) {
            // Hides only the rating bar, then shrinks the footer because no bar now covers the
            // list end.
            mAplyType = CmtType.Comment.ordinal();
            mRatingBar.setVisibility(View.GONE);
            changeBlankBottomLayoutHeight();
        } else if (id == R.id.skin_download_detail_loginbtn) {
            AccountProvider.getInstance().openLoginActivity(SkinDetailBaseActivity.this);
        } else if (id == R.id.skin_install_hint) {
            // Opens the skin tutorial page in the in-app browser with a localized title.
            Intent intent = new Intent(SkinDetailBaseActivity.this, BrowserActivity.class);
            intent.putExtra("title", DeviceTool.getStringById(R.string.skin_tutorial));
            intent.putExtra("target_url", "http://cdn.skintutorial.example/webpush/h5/app/skinintro/skinshops.html");
            startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging stops at the end of the data, on an empty list, or while a load is running.
        if (mIsEnd.booleanValue()) {
            return;
        }
        if ((mCommentsInfo == null) || (mCommentsInfo.isEmpty())) {
            return;
        }
        // 最后一项是否已经滑出来
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            // 判断是否正在刷新
            if (mIsRefreshing.booleanValue()) {
                return;
            }
            // Triggered when the last item is on screen; for example first 5 plus visible 6
            // reaches a total of 11.
            getComments();
        }
    }

    /**
     * In this class it only removes the loading footer view; the list must already exist for that
     * to happen.
     */
    protected void getComments() {
        if (mListView != null && mEmptylinearLayout != null) {

            mListView.removeFooterView(mEmptylinearLayout);
        }
    }

    /**
     * A skin missing locally leaves mIsHaveSkinInfo false with no task. A skin that exists stays
     * true until background validation replaces the flag with its result.
     */
    protected void validSkin() {
        mIsHaveSkinInfo = SkinUtil.existsSkin(mSkinInfo.getId());
        if (mIsHaveSkinInfo) {
            new ValidateSkinTask(mSkinInfo.getId()).execute(ThreadType.IO_THREAD);
        }
    }

    /**
     * Re-reads the skin's local information on an IO thread and validates it; only a validation
     * result of 0 counts as valid.
     */
    private class ValidateSkinTask extends MJAsyncTask<Void, Void, Boolean> {

        private String mSkinId;

        /**
         * 初始化优先级为NORMAL
         */
        ValidateSkinTask(String id) {
            super(ThreadPriority.NORMAL);
            mSkinId = id;
            // Set in the constructor on the calling thread, so sends are blocked from the moment
            // the task is created, before it starts.
            mIsValidating = true;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            SkinSDInfo skinInfo = SkinUtil.loadSkinInformation(mSkinId, true);
            return SkinUtil.validateLocalSkin(skinInfo) == 0;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            mIsHaveSkinInfo = aBoolean.booleanValue();
            mIsValidating = false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the editor and keyboard, then fits the rating bar and hint to the login state and
     * mode, and resizes the footer to match.
     */
    protected void displayEditAndRating() {
        setCommentVisible();
        mCommentEt.requestFocus();
        imm.showSoftInput(mCommentEt, 0);
        setRatingBarAndEditTextState();
        changeBlankBottomLayoutHeight();
    }

    /**
     * Renders the header into a bitmap and writes it at quality 100, then recycles it. Any
     * exception is swallowed, so a failed capture leaves no file and no message.
     */
    protected void saveScreenShot(String fileName) {
        try {
            mHeadView.destroyDrawingCache();
            mHeadView.setDrawingCacheEnabled(true);
            mHeadView.buildDrawingCache();

            Bitmap shotBmp = createLayoutBitmap(mHeadView);
            FileTool.writeBitmap(fileName, shotBmp, 100);
            if (null != shotBmp && !shotBmp.isRecycled()) {
                shotBmp.recycle();
                shotBmp = null;
            }
            mHeadView.destroyDrawingCache();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the emoticon panel is open closes only the panel and consumes the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isEmotion) {
            emoticonFragment.setVisibility(View.GONE);
            mEmotionIb.setBackgroundResource(R.drawable.add_emotion);
            isEmotion = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs before onKeyDown. A back press while the panel is visible closes the editor
        // entirely and, if text remains, asks whether to discard it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                emoticonFragment.getVisibility() == View.VISIBLE) {
            emoticonFragment.setVisibility(View.GONE);
            mEmotionIb.setBackgroundResource(R.drawable.add_emotion);
            setResumeState();
            isEmotion = true;
            if (!TextUtils.isEmpty(mCommentEt.getText().toString())) {
                showConfimDialog();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Dates in the yyyy.MM.dd form are reshown in the Chinese year-month-day form; if parsing
     * fails, the raw string is shown. A null date or author leaves that view unchanged.
     */
    protected void setAuthorAndTime(SkinSDInfo skin) {
        String skinAuthor = skin.getAuthor();
        String skinPulishTime = skin.getPublishTime();
        if (null != skinPulishTime) {
            String time = null;
            try {
                Date date = Util.parse(skinPulishTime, "yyyy.MM.dd");
                time = Util.format(date, "yyyy年MM月dd日");
            } catch (ParseException ignored) {
            }

            if (time == null) {
                mSkinPublishTime.setText(skinPulishTime);
            } else {
                mSkinPublishTime.setText(time);
            }

        }

        if (skinAuthor != null) {// 显示设计者信息
            mSkinAuthor.setText(skinAuthor + getString(R.string.skin_author_postname));
        }
    }

    /**
     * Empty hook in this class.
     */
    protected void setButtonViewState() {
    }

    /**
     * Swaps the download button for the comment editor row.
     */
    protected void setCommentVisible() {
        mSkinDownload.setVisibility(View.GONE);
        mEmotionIb.setVisibility(View.VISIBLE);
        mCommentEt.setVisibility(View.VISIBLE);
        mSendBtn.setVisibility(View.VISIBLE);

    }

    /**
     * true shows the panel and hides the keyboard; false hides the panel, focuses the editor and
     * requests the keyboard. Either way the button icon and isEmotion are updated to match.
     */
    public void setEmotionVisibility(boolean showEmotion) {
        if (showEmotion) {
            emoticonFragment.setVisibility(View.VISIBLE);
            imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
            mEmotionIb.setBackgroundResource(R.drawable.add_words);
            isEmotion = false;
        } else {
            emoticonFragment.setVisibility(View.GONE);
            mCommentEt.requestFocus();
            mCommentEt.setFocusableInTouchMode(true);
            mCommentEt.setFocusable(true);
            imm.showSoftInput(mCommentEt, 0);
            mEmotionIb.setBackgroundResource(R.drawable.add_emotion);
            isEmotion = true;
        }
    }

    /**
     * A logged-in user sees the rating bar only in Comment mode. A logged-out user gets no rating
     * bar and a hint asking them to log in.
     */
    protected void setRatingBarAndEditTextState() {
        if (SkinShopPref.getsInstance().isLogin()) {
            if (mAplyType == CmtType.Comment.ordinal()) {
                mRatingBar.setVisibility(View.VISIBLE);
            } else {
                mRatingBar.setVisibility(View.GONE);
            }
            mCommentEt.setHint("");
        } else {
            mRatingBar.setVisibility(View.GONE);
            mCommentEt.setHint(getString(R.string.skin_prompt_not_comment_hint));
        }
    }

    /**
     * Restores the download button and hides the editor row and both bars.
     * setEmotionVisibility(false) first resets the panel and isEmotion, and the keyboard is then
     * hidden again.
     */
    protected void setResumeState() {
        mSkinDownload.setVisibility(View.VISIBLE);
        setEmotionVisibility(false);

        imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
        mEmotionIb.setVisibility(View.GONE);
        mCommentEt.setVisibility(View.GONE);
        mSendBtn.setVisibility(View.GONE);
        if (mReplyBar != null && mReplyBar.getVisibility() == View.VISIBLE) {
            mReplyBar.setVisibility(View.GONE);
        }
        if (mRatingBar != null && mRatingBar.getVisibility() == View.VISIBLE) {
            mRatingBar.setVisibility(View.GONE);
        }

    }

    /**
     * Turns a server code into a toast. Codes with their own text replace returnDescription, 99
     * keeps the server's text, and other codes show the generic failure. Code 0 shows success,
     * clears the editor and reloads from the first page. isComment is accepted but not read.
     */
    protected void setValidateToast(int message, String returnDescription, boolean isComment) {
        switch (message) {
            case 22:
                returnDescription = "请勿重复提交评论！";
                break;
            case 99:
                break;
            case 25:
                returnDescription = "用户禁止发表评论!";
                break;
            case 21:
                returnDescription = "评论间隔太短，请稍后再试！";
                break;
            case 0:
                returnDescription = getString(R.string.toast_send_comment_ok);
                mCommentEt.setText("");
                mFrom = "1";
                mIsEnd = false;
                getComments();
                break;
            case 52:
                returnDescription = "皮肤不可用，可能未激活或已删除";
                break;
            default:
                returnDescription = getString(R.string.toast_send_comment_fail);
                break;
        }
        PatchedToast.makeText(SkinDetailBaseActivity.this, returnDescription, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports or deletes one comment by building a skin/ query and calling the matching sync
     * request on a worker. A result of "0" counts as success.
     */
    protected class SendCommentOptTask extends MJAsyncTask<Void, Void, String> {
        private final CmtType mType;
        private SkinCommentsInfo info;

        public SendCommentOptTask(CmtType type) {
            super(ThreadPriority.NORMAL);
            mType = type;
        }

        public SendCommentOptTask(CmtType type, SkinCommentsInfo info) {
            this(type);
            this.info = info;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Without a type there is nothing to send, and null shows no toast.
            if (mType == null) {
                return null;
            }
            try {
                StringBuilder urlStringBuilder;
                String StrUrl;
                String opteResult = "";
                urlStringBuilder = new StringBuilder("skin/");
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("SkinID", mSkinInfo.getId());
                switch (mType) {
                    case Report:
                        urlStringBuilder.append("SkinVoteReport?");
                        if (info != null) {
                            if (!TextUtils.isEmpty(info.userId)) {
                                params1.put("ReportUserID", info.userId);
                            }
                            if (!TextUtils.isEmpty(info.snsId)) {
                                params1.put("ReportSnsID", info.snsId);
                            }
                            if (!TextUtils.isEmpty(info.commentId)) {
                                params1.put("CommentID", info.commentId);
                            }
                        }
                        params1.put("Platform", "1");
                        params1.put("Version", MJProperty.getAppVersion());
                        params1.put("UserID", SkinShopPref.getsInstance().getRegCode());
                        // Each pair is appended as &key=value after the '?', in HashMap iteration
                        // order, so parameter order is not fixed.
                        for (Map.Entry<String, String> entry : params1.entrySet()) {
                            urlStringBuilder.append("&");
                            urlStringBuilder.append(entry.getKey());
                            urlStringBuilder.append("=");
                            urlStringBuilder.append(entry.getValue());
                        }
                        StrUrl = urlStringBuilder.toString();
                        SkinCommentReportRequest commentReportRequest = new SkinCommentReportRequest(StrUrl);
                        opteResult = commentReportRequest.executeSync();
                        break;
                    case Delete:
                        urlStringBuilder.append("SkinVoteDelete?");
                        if (info != null) {
                            if (!Util.isNull(info.userId)) {
                                params1.put("UserID", info.userId);
                            }
                            if (!Util.isNull(info.snsId)) {
                                params1.put("SnsID", info.snsId);
                            }
                            if (!Util.isNull(info.commentId)) {
                                params1.put("CommentID", info.commentId);
                            }
                        }
                        params1.put("Platform", "1");
                        params1.put("Version", MJProperty.getAppVersion());
                        params1.put("UserID", SkinShopPref.getsInstance().getRegCode());

                        for (Map.Entry<String, String> entry : params1.entrySet()) {
                            urlStringBuilder.append("&");
                            urlStringBuilder.append(entry.getKey());
                            urlStringBuilder.append("=");
                            urlStringBuilder.append(entry.getValue());
                        }
                        StrUrl = urlStringBuilder.toString();
                        SkinCommentDeleteRequest request = new SkinCommentDeleteRequest(StrUrl);
                        opteResult = request.executeSync();
                        break;
                }
                return opteResult;

            } catch (Exception ignored) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            try {
                switch (mType) {
                    case Report:
                        // Whitespace is trimmed, so a reply such as "0\n" still counts as success.
                        if (!TextUtils.isEmpty(s) && "0".equals(s.trim())) {
                            PatchedToast.makeText(SkinDetailBaseActivity.this,
                                    getString(R.string.sns_report_pictrue_success), Toast.LENGTH_SHORT).show();
                        } else {
                            PatchedToast.makeText(SkinDetailBaseActivity.this, getString(R.string.sns_send_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case Delete:
                        if (!TextUtils.isEmpty(s) && "0".equals(s.trim())) {
                            PatchedToast.makeText(SkinDetailBaseActivity.this, getString(R.string.delete_comment_ok),
                                    Toast.LENGTH_SHORT).show();
                            // A successful delete resets paging and reloads so the removed comment
                            // disappears.
                            mFrom = "1";
                            mIsEnd = false;
                            getComments();

                        } else {
                            PatchedToast.makeText(SkinDetailBaseActivity.this, getString(R.string.delete_comment_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (Exception ignored) {
            }
            super.onPostExecute(s);
        }

    }

    /**
     * Posts a comment or reply on a worker, then shows the server's verdict through
     * setValidateToast.
     */
    protected class SendCmtAndRecmtTask extends MJAsyncTask<String, Void, String> {
        private boolean mIsComment;

        /**
         * 初始化任务优先级为NORMAL
         */
        public SendCmtAndRecmtTask() {
            super(ThreadPriority.NORMAL);
        }

        @Override
        protected String doInBackground(String... param) {
            // 把功能头放入到map里
            String cmtType = param[0];
            if (cmtType == null) {
                return null;
            }
            try {
                String opteResult = "";
                StringBuilder urlStringBuilder = new StringBuilder("skin/");
                final Map<String, String> params = new HashMap<String, String>();
                SkinShopPref skinPref = SkinShopPref.getsInstance();
                // Logged-in users add SnsID, an MD5 signature over the platform, server version,
                // reg code, sns id, skin id and content followed by a constant string, and
                // URL-encoded face and nickname. The signature uses the raw content, while the
                // Content parameter is URL-encoded.
                if (skinPref.isLogin()) {
                    String needEncryWords = new StringBuilder().append("Platform:1,Version:")
                            .append(skinPref.getSerVersion()).append(",UserID:")
                            .append(SkinShopPref.getsInstance().getRegCode()).append(",SnsID:")
                            .append(skinPref.getSnsID()).append(",SkinID:").append(mSkinInfo.getId())
                            .append(",Content:").append(mSaveComments).append("SIGNING_SALT_PLACEHOLDER")
                            .toString();

                    params.put("SnsID", skinPref.getSnsID());
                    params.put("Encryption", Util.encryptToMD5(needEncryWords));

                    String faceUrl = skinPref.getFace();
                    if (!TextUtils.isEmpty(faceUrl)) {
                        params.put("FaceURL", URLEncoder.encode(faceUrl, "UTF-8"));
                    }
                    String nickName = skinPref.getNickName();
                    if (!TextUtils.isEmpty(nickName)) {
                        params.put("NickName", URLEncoder.encode(nickName, "UTF-8"));
                    }
                }
                params.put("SkinID", mSkinInfo.getId());
                if (!TextUtils.isEmpty(mSaveComments)) {
                    params.put("Content", URLEncoder.encode(mSaveComments, "UTF-8"));
                }
                // valueOf throws for a name outside CmtType; the catch below turns that into a
                // null result and a failure toast.
                switch (CmtType.valueOf(cmtType)) {
                    case Comment:
                        mIsComment = true;
                        params.put("Score", mSaveRating);
                        params.put("Platform", "1");
                        params.put("Version", MJProperty.getAppVersion());
                        params.put("UserID", MJProperty.getUid());

                        urlStringBuilder.append("SkinVoteComment?");
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            urlStringBuilder.append("&");
                            urlStringBuilder.append(entry.getKey());
                            urlStringBuilder.append("=");
                            urlStringBuilder.append(entry.getValue());
                        }
                        opteResult = new SkinCommentSendGetRequest(urlStringBuilder.toString())
                                .executeSync();
                        break;
                    case Recomment:
                        urlStringBuilder.append("SkinVoteReply?");
                        // Each reply-target field is sent only when present, and the nickname is
                        // URL-encoded.
                        if (mRecmtSkinInfo != null && !Util.isNull(mRecmtSkinInfo.userId)) {
                            params.put("ReplyToUserID", mRecmtSkinInfo.userId);
                        }
                        if (mRecmtSkinInfo != null && !Util.isNull(mRecmtSkinInfo.snsId)) {
                            params.put("ReplyToSnsID", mRecmtSkinInfo.snsId);
                        }
                        if (mRecmtSkinInfo != null && !Util.isNull(mRecmtSkinInfo.name)) {
                            params.put("ReplyToNickName", URLEncoder.encode(mRecmtSkinInfo.name, "UTF-8"));
                        }
                        params.put("Platform", "1");
                        params.put("Version", MJProperty.getAppVersion());
                        params.put("UserID", MJProperty.getUid());

                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            urlStringBuilder.append("&");
                            urlStringBuilder.append(entry.getKey());
                            urlStringBuilder.append("=");
                            urlStringBuilder.append(entry.getValue());
                        }
                        opteResult = new SkinCommentSendRequest(urlStringBuilder.toString()).executeSync();
                        break;
                }
                return opteResult;

            } catch (Exception ignored) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (!Util.isNull(result)) {
                    // The body is read as a code line and an optional text line; for example
                    // "99\nmessage" shows the message, and "0" shows success. A non-numeric first
                    // line throws, is caught, and shows no toast.
                    String[] results = result.trim().split("\n");
                    int number = -1;

                    if (!Util.isNull(results[0])) {
                        number = Integer.parseInt(results[0]);
                    }

                    if ((results.length == 1) && !Util.isNull(results[0])) {
                        setValidateToast(Integer.parseInt(results[0]), "", mIsComment);
                    } else if ((results.length > 1) && !Util.isNull(results[0])) {

                        setValidateToast(Integer.parseInt(results[0])
                                , results[1] == null ? "" : results[1], mIsComment);
                    }
                } else {
                    // A null or empty result, such as from an exception in doInBackground, shows
                    // the generic send failure.
                    PatchedToast.makeText(SkinDetailBaseActivity.this, getString(R.string.toast_send_comment_fail),
                            Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ignored) {
            }
            super.onPostExecute(result);
        }

    }

    /**
     * With empty text it closes the activity outright. Otherwise it asks whether to discard the
     * draft: OK clears it and restores the bottom bar, Cancel posts message 4 after 100 ms to
     * reopen the editor.
     */
    protected void showConfimDialog() {
        if (TextUtils.isEmpty(mCommentEt.getText().toString())) {
            finish();
            return;
        }
        String dialogContent;
        // The prompt text differs for a reply draft and a plain comment draft.
        if (mAplyType == CmtType.Recomment.ordinal()) {
            dialogContent = getString(R.string.skin_back_recmt);
        } else {
            dialogContent = getString(R.string.skin_back_confim);
        }
        mCurrDialog = new MJDialogDefaultControl.Builder(this)
                .title(R.string.first_run_dlg_title)
                .content(dialogContent)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        mCommentEt.setText("");
                        setResumeState();
                    }
                })
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        Message msg = new Message();
                        msg.what = 4;
                        mHandler.sendMessageDelayed(msg, 100);
                    }
                }).show();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Clickable stays true in both branches; only the enabled state and background track
        // whether any text exists.
        if (s.length() > 0) {
            mSendBtn.setClickable(true);
            mSendBtn.setEnabled(true);
            mSendBtn.setBackgroundResource(R.drawable.common_btn_corner_blue_selector);
        } else {
            mSendBtn.setClickable(true);
            mSendBtn.setEnabled(false);

            mSendBtn.setBackgroundResource(R.drawable.liveview_comment_gray_btn);
        }
    }

    /**
     * Runs on the main thread for string events. Only SKIN_YET_BUY_EVENT refreshes the paid list,
     * which can change this skin's state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skinYetBuyEvent(String messageEvent) {
        if (BusEvent.SKIN_YET_BUY_EVENT.name().equals(messageEvent)) {
            requestPayedSkins();
        }
    }

    /**
     * Applies the scrollbar fading flag to the list during initListView.
     */
    static class ListScrollBar {

        public void setScrollbarFading(ListView listView, Boolean isFading) {
            listView.setScrollbarFadingEnabled(isFading);
        }

    }

}
