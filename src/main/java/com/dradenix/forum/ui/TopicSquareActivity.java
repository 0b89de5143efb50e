/*
 * Shows one topic square: a header with the square's description, images and counts, a paged list
 * of its topics, and a reply bar that posts a new topic with text, @-mentions, emoticons, up to
 * picNumLimit local images and, for squares of type 1, a date-and-weather punch-card line. Loading
 * runs in two steps: loadTopicSquareInfo fills the header and then calls
 * loadTopicSquareList(true), and insertToList merges each page into the sticky, hot and normal
 * lists that TopicSquareAdapter lays out with indicator rows. Sending runs AsyncUploadPic, which
 * uploads local images in the background and then posts the topic. Unsent input is kept through
 * SquareDrafController and restored for the same square.
 */
package com.dradenix.forum.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.ArcProcess;
import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeView;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.emotion.EmotionFragment;
import com.dradenix.forum.R;
import com.dradenix.forum.common.Constants;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.forum.controller.SquareDrafController;
import com.dradenix.forum.view.AutoHeightLayout;
import com.dradenix.http.mqn.NewTopicRequest;
import com.dradenix.http.mqn.SquareListRequest;
import com.dradenix.http.mqn.TopicPraiseRequest;
import com.dradenix.http.mqn.TopicSquareInfoRequest;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.http.mqn.entity.TopicSquareInfo;
import com.dradenix.http.mqn.entity.TopicSquareList;
import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.http.ugc.bean.ImageInfo;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.mjweather.library.AndroidBug5497Workaround;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.FullBannerPullToFreshContainer;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.toast.ToastUtil;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.TextUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is the click listener for the reply-bar, header and share views registered in
 * initEvent and initView, and for the topic rows bound by the adapter. It is also the long-click
 * listener that opens the delete dialog for topic rows.
 */
@Router(path = "forum/topSquare")
public class TopicSquareActivity extends ForumShareBaseActivity implements View.OnLongClickListener {

    /**
     * Extra key under which the square's is_recommend flag goes to TopicActivity; false is passed
     * when the square info has not loaded yet.
     */
    public static final String ISRECOMMENDCOTERIE = "is_recommend_coterie";
    public final static int SELECT_IMAGE = 678;// 选择图片
    /**
     * Request code for MyFriendActivity; its result inserts an @-mention span at the cursor in
     * onActivityResult.
     */
    public final static int AT_FRIEND = 677;// @好友
    public static final int TOPIC_SQUARE_TYPE = 3;
    /**
     * Request code whose RESULT_CANCELED result carries the edited image list under
     * "total_iamge_id".
     */
    public final static int DEL_IMAGE = 679;// 删除图片
    /**
     * Passed to show() to pick the emoticon or image panel. show() switches on the literals 0 and
     * 1, so these two values must stay 0 and 1.
     */
    public static int FUNC_CHILD_VIEW_EMOTICON = 0;
    public static int FUNC_CHILD_VIEW_IMAGE = 1;
    private TopicSquareAdapter topicAdapter;
    /**
     * Cleared on the first onResume, so the initial refresh runs once per activity instance.
     */
    private boolean isFirstLoad = true;
    private ImageView squareImage;
    private ImageView squareTitleImage;
    private TextView squareContent;
    private TextView squareReadCount;
    private TextView squareDiscussCount;
    private RelativeLayout essenceTopicLayout;
    private RelativeLayout hotTopicLayout;
    private RelativeLayout memberLayout;
    private TextView commentNumView;
    /**
     * Scroll distances over which the title bar fades from transparent to opaque; REFRESH_HEIGHT
     * replaces NORMAL_HEIGHT while square info is loading. Both are set in initWindow.
     */
    protected int NORMAL_HEIGHT;
    protected int REFRESH_HEIGHT;
    /**
     * Cursor returned with the latest page; it is sent back as page_cursor when the next page is
     * requested.
     */
    private String pageCursor;
    /**
     * True from loadTopicSquareInfo until one of its callbacks runs. While it is true, retry does
     * nothing and doBarStateChanged uses REFRESH_HEIGHT and fades the refresh header.
     */
    private boolean isLoadingInfo;
    /**
     * Set by loadTopicSquareList and cleared in both of its callbacks; while it is set, scrolling
     * does not request another page.
     */
    private boolean isLoadingList;
    /**
     * Set by insertToList when a page returns fewer than 20 topics and cleared again on a full
     * reload. While it is true, reaching the list end in onScroll loads nothing more.
     */
    private boolean isNoMore;
    private MJMultipleStatusLayout statusLayout;
    private TopicSquareInfo squareInfo;
    private FullBannerPullToFreshContainer refreshContainer;
    private int imageSize;
    /**
     * Rows shown first for recommended squares: every hot_list topic, marked is_hot, deduplicated
     * by id across pages.
     */
    private ArrayList<TopicSquareList.SquareTopic> stickyTopics = new ArrayList<>();
    /**
     * Regular topics in arrival order, deduplicated by id, so a page that overlaps the previous
     * one adds only the new topics.
     */
    private ArrayList<TopicSquareList.SquareTopic> normalTopics = new ArrayList<>();
    /**
     * Hot topics from the last full reload only. The non-recommended layout uses them, showing at
     * most five under their own indicator row.
     */
    private ArrayList<TopicSquareList.SquareTopic> hotTopics = new ArrayList<>();
    private LinearLayout headerLayout;
    private ListView listView;
    private View nextView;
    private Drawable commentDrawable;
    private Drawable replyDrawable;
    private Drawable praiseDrawable;
    private Drawable praisedDrawable;
    private Drawable noCommentDrawable;
    /**
     * Images chosen for the new topic. Entries of type 0 are local pictures. The code appends a
     * trailing ImageInfo(1) entry whenever fewer than picNumLimit entries remain, and new pictures
     * go in front of it. restoreDraft and DEL_IMAGE replace the list object rather than edit it,
     * so each time the adapter is handed the new list.
     */
    private ArrayList<ImageInfo> imageInfos = new ArrayList<>();
    private ImageAdapter imageAdapter;
    private GridView imageGrid;
    private LinearLayout imageLayout;
    private FrameLayout footLayout;
    private RelativeLayout emotionLayout;
    private AutoHeightLayout autoHeightLayout;
    private EmotionFragment emotionFragment;
    private ImageButton emoticonButton, atButton;
    private Button sendButton;
    private EditText commentEdit;
    private TextView fakeCommentInput;
    private ImageView photoView, photoAfterClickView, emptyAddImageView;
    private BadgeView photoBadge, photoAfterClickBadge;
    private TextView infoText, emptyInfoText;
    private LinearLayout emptyAddImageLayout;
    private LinearLayout currentImageLayout;
    private Dialog uploadDialog;
    private ArcProcess uploadProgress;
    /**
     * Which panel show() last displayed: -1 before any call, then FUNC_CHILD_VIEW_EMOTICON or
     * FUNC_CHILD_VIEW_IMAGE. The emoticon and photo buttons decide whether to toggle or switch
     * panels from it.
     */
    public int mChildViewPosition = -1;
    // 发送按钮状态切换
    public boolean mIsSending;
    public LinearLayout replyBarBeforeClick;
    public LinearLayout replyBarAfterClick;
    /**
     * Maximum number of local images; it is also the multi-select limit passed to the photo
     * picker.
     */
    public int picNumLimit = 3;
    /**
     * Receives upload progress from AsyncUploadPic.onProgressUpdate and applies it to the arc; it
     * holds the activity only weakly.
     */
    private Handler handler = new NewTopicHandler(this);

    /**
     * Read from the intent in initData and 0 when the extra is missing. Drafts, requests and child
     * screens are all keyed by it.
     */
    private long squareId;

    /**
     * Header overlap height from initWindow, which adds the status bar height when
     * DeviceTool.isSDKHigh4_4() is true. It feeds NORMAL_HEIGHT, REFRESH_HEIGHT and the refresh
     * head height.
     */
    protected int HIDE_HEIGHT;
    /**
     * Number of next-page loads since the last full reload, reported to statistics capped at 3.
     */
    private int pageIndex;
    private ArrayList<AtInfo> atInfos = new ArrayList<>();
    /**
     * Stays true until square info arrives. It selects both the adapter layout and the statistics
     * labels "2" versus "1".
     */
    private boolean isRecommendSquare = true;
    private long resumeTime;
    /**
     * Square type from the info response; type 1 turns on the punch-card line and its draft
     * fields.
     */
    private int squareType;
    // 打卡话题
    private boolean isPunchCardSet = false;
    /**
     * The punch-card text now in the editor; the text watcher checks whether an edit removed it.
     */
    private String punchCardText;
    /**
     * Number of full reloads so far; it is reported capped at 3 before being incremented.
     */
    private int pullCount = 0;
    // 草稿箱数据
    private SquareDrafController draftController;
    /**
     * Makes checkDraftOwner do its check only once per activity instance.
     */
    private boolean isDraftChecked;
    /**
     * Side length of each thumbnail in a topic row, computed in initView.
     */
    private int picSize;
    /**
     * Set in onDestroy. Request and task callbacks return early when it is set, so they do not
     * touch torn-down views.
     */
    private boolean isDestroyed;

    /**
     * The first time the reply input opens, clears a stored draft that belongs to another square,
     * so text typed here is not mixed with that square's saved text and images. For example, a
     * draft id "12" while squareId is 34 clears the draft; after that the flag skips the check.
     */
    private void checkDraftOwner() {
        if (!isDraftChecked) {
            String localSquareId = draftController.getId();
            String currentId = String.valueOf(squareId);
            if (!currentId.equals(localSquareId)) {
                draftController.clearDraft();
            }
            isDraftChecked = true;
        }
    }

    /**
     * Counts only entries of type 0, which leaves out the trailing add entry. The badges, the hint
     * text and the picker loop all use this count rather than imageInfos.size().
     */
    private int countLocalImages() {
        int count = 0;
        for (int i = 0; i < imageInfos.size(); i++) {
            if (imageInfos.get(i).type == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Restores the saved draft only when its id matches this square. A stored punch card is
     * swapped for today's text, so an older draft shows the current date and weather; the draft
     * and the editor both get the new text, with an image span over the card. Then every type 1
     * entry is dropped and one is appended if there is room. For example, a saved [A, B, add]
     * loses its type 1 entry and regains one at the end when the limit is 3.
     */
    private void restoreDraft() {
        String localSquareId = draftController.getId();
        String currentId = String.valueOf(squareId);
        if (!currentId.equals(localSquareId)) {
            return;
        }
        String commentContent = draftController.getContent();
        ArrayList<AtInfo> atInfoList = draftController.getAtInfoList();
        ArrayList<ImageInfo> imageList = draftController.getImageInfoList();
        // Empty content skips the text part, but mentions and images are still restored below.
        if (commentContent.length() > 0) {
            if (draftController.getIsPunchCard()) {
                String savedPunchCard = draftController.getPunchCard();
                if (!TextUtils.isEmpty(savedPunchCard)) {
                    String currentPunchCard = getWeatherPunchCard();
                    commentContent = commentContent.replace(savedPunchCard, currentPunchCard);
                    draftController.savePunchCard(currentPunchCard);
                    draftController.saveContent(commentContent);
                    punchCardText = currentPunchCard;
                    isPunchCardSet = true;
                    SpannableString restored = ForumUtil.inputString2Spannable(this, commentContent, atInfoList);
                    Bitmap punchCardBitmap = ForumUtil.getPunchCardBitmap(currentPunchCard);
                    String text = restored.toString();
                    // The image span covers exactly the punch card's characters, found by
                    // searching the restored text.
                    int start = text.indexOf(currentPunchCard);
                    int end = start + currentPunchCard.length();
                    ImageSpan punchCardSpan = new MyImageSpan(TopicSquareActivity.this, punchCardBitmap);
                    restored.setSpan(punchCardSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    fakeCommentInput.setText(commentContent);
                    commentEdit.setText(restored);
                    commentEdit.setSelection(restored.length());
                }
            } else {
                SpannableString restored = ForumUtil.inputString2Spannable(this, commentContent, atInfoList);
                fakeCommentInput.setText(restored);
                commentEdit.setText(restored);
                commentEdit.setSelection(restored.length());
            }
        }
        atInfos = atInfoList;
        if (imageList != null) {
            imageInfos.clear();
            imageInfos = imageList;
            imageAdapter.setImageList(imageList);
        }
        // Strips every type 1 entry so the add entry can be put back at the end. k is stepped back
        // after each removal because the next element shifts into slot k and would otherwise be
        // skipped.
        for (int k = 0; k < imageInfos.size(); k++) {
            if (imageInfos.get(k).type == 1) {
                imageInfos.remove(k);
                k--;
            }
        }
        if (imageInfos.size() < picNumLimit) {
            imageInfos.add(new ImageInfo(1));
        }
        updateImageCountView();
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes every indicator of the local image count: the hint text, both photo badges, and
     * which of the grid and the empty add-image layout is visible. With zero images the badges
     * hide and only the empty layout shows; otherwise a count such as 2 becomes the badge text on
     * both photo buttons.
     */
    private void updateImageCountView() {
        int localImageCount = countLocalImages();
        infoText.setText(ResUtil.getStringById(R.string.topic_comment_image_select) + localImageCount + ResUtil.getStringById(R.string.topic_comment_image_pager));
        if (localImageCount == 0) {
            photoBadge.hide();
            photoAfterClickBadge.hide();
            currentImageLayout.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            emptyAddImageLayout.setVisibility(View.VISIBLE);
        } else {
            currentImageLayout.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            emptyAddImageLayout.setVisibility(View.GONE);
            photoBadge.setText(localImageCount + "", TextView.BufferType.NORMAL);
            photoBadge.show();
            photoAfterClickBadge.setText(localImageCount + "", TextView.BufferType.NORMAL);
            photoAfterClickBadge.show();
        }
    }

    /**
     * Forces a fixed width and height on an ImageView, creating LinearLayout params when none are
     * attached yet. The cast assumes the parent is a LinearLayout.
     */
    private void setViewSize(ImageView view, int imageWidth, int imageHeight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    imageWidth,
                    imageHeight);
        }
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Prefills the editor with today's punch card as an image span. This happens only for type 1
     * squares, only when the editor is empty, and only when the card text is non-empty. The cursor
     * is placed after the card so typing continues behind it.
     */
    private void insertPunchCard() {
        if (squareType != 1) {
            return;
        }
        String commentContent = commentEdit.getText().toString();
        if (!TextUtils.isEmpty(commentContent)) {
            return;
        }
        String punchCard = getWeatherPunchCard();
        if (TextUtils.isEmpty(punchCard)) {
            return;
        }
        Bitmap punchCardBitmap = ForumUtil.getPunchCardBitmap(punchCard);
        SpannableString spannableString = new SpannableString(punchCard);
        ImageSpan punchCardSpan = new MyImageSpan(TopicSquareActivity.this, punchCardBitmap);
        spannableString.setSpan(punchCardSpan, 0, punchCard.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentEdit.setText(spannableString);
        commentEdit.setSelection(punchCard.length());
        punchCardText = punchCard;
        isPunchCardSet = true;
    }

    /**
     * Opens the multi-select photo picker, limited to picNumLimit pictures, with every crop value
     * at 0.
     */
    private void openPhotoPicker() {
        String title = DeviceTool.getStringById(R.string.select_photo);
        GalleryOptions galleryOptions = new GalleryOptions.Builder()
                .setSingle(false)
                .setLimit(picNumLimit)
                .useGallery(false)
                .create();
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(0)
                .setAspectY(0)
                .setOutputX(0)
                .setOutputY(0)
                .create();
        PhotoActivity.takePhoto(this, title, galleryOptions, cropOptions);
    }

    /**
     * Builds the non-cancelable upload dialog once and reuses it. uploadProgress is taken from its
     * layout, so progress messages and resets can reach the arc.
     */
    private void showUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new Dialog(this, R.style.dialog);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.upload_dialog, null);
            uploadProgress = layout.findViewById(R.id.arcprocess);
            uploadDialog.setContentView(layout);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
        }
        uploadDialog.show();
    }

    /**
     * Tells the user the square is gone, using the server's text when one is given. Confirming
     * closes the activity; cancel leaves it open.
     */
    private void showTopicGoneDialog(String tip) {
        new MJDialogDefaultControl.Builder(TopicSquareActivity.this)
                .title(R.string.point_info)
                .content(TextUtils.isEmpty(tip) ? getString(R.string.topic_has_delete) : tip)
                .positiveText(R.string.ok)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        finish();
                    }
                }).show();
    }

    /**
     * Ends a send attempt: clears mIsSending, rewinds the progress arc, dismisses the dialog if it
     * is showing and, when asked, shows the image-upload error toast. Unlike clearAfterSend it
     * keeps the typed text and images, so the user can retry.
     */
    private void resetUploadState(boolean showError) {
        mIsSending = false;
        if (uploadProgress != null) {
            uploadProgress.setAngle(0);
        }
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        if (showError) {
            ToastUtil.showToast(getApplicationContext(), R.string.sns_upload_image_exception, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sharing needs the loaded square info; before it arrives, a share tap does nothing.
     */
    private void share() {
        if (squareInfo != null) {
            startShare(squareInfo.name, squareInfo.content, squareInfo.path);
        }
    }

    /**
     * With the emoticon or image panel open, back closes the panel, restores the emoticon icon and
     * consumes the event, so the activity stays open. With the panel closed, back goes on to the
     * default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (autoHeightLayout.isShow()) {
                autoHeightLayout.hideAutoView();
                emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * While the header is the first visible item, fades the title bar with the header's scroll
     * offset. Alpha is 255 × |top| / toHeight, ORed with the 0x212121 colour; for example, top
     * −100 with toHeight 200 gives 0.5, alpha 127 and colour 0x7f212121. Past toHeight, or once
     * the header has scrolled away, the bar is fully opaque. While square info loads, the refresh
     * header's alpha also falls from 1 to 0 across the head view height.
     */
    protected void doBarStateChanged(AbsListView view, int firstVisibleItem) {
        if (firstVisibleItem == 0) {
            View firstView = view.getChildAt(0);
            if (firstView != null) {
                int toHeight;
                if (!isLoadingInfo) {
                    toHeight = NORMAL_HEIGHT;
                } else {
                    toHeight = REFRESH_HEIGHT;
                    if (Math.abs(firstView.getTop()) < refreshContainer.getHeadViewHeight()) {
                        refreshContainer.setRefreshAlpha(1f - Math.abs(((float) firstView.getTop()) / refreshContainer.getHeadViewHeight()), false);
                    } else {
                        refreshContainer.setRefreshAlpha(0f, false);
                    }
                }
                if (Math.abs(firstView.getTop()) < toHeight) {
                    float percent = Math.abs(((float) firstView.getTop()) / toHeight);
                    // The shift by 24 puts the alpha into the top byte of the ARGB int.
                    int action = (int) (255 * percent) << 24 | 0x212121;
                    mTitleBar.setBackgroundColor(action);
                } else {
                    mTitleBar.setBackgroundColor(0xff212121);
                }
            }
        } else {
            mTitleBar.setBackgroundColor(0xff212121);
            refreshContainer.setRefreshAlpha(0, false);
        }
    }

    private ColorDrawable defaultColorDrawable;

    /**
     * Lazily creates one light-grey placeholder drawable and returns that same instance on later
     * calls.
     */
    public Drawable getDefaultDrawable() {
        if (defaultColorDrawable == null) {
            defaultColorDrawable = new ColorDrawable(0xfff2f4f8);
        }
        return defaultColorDrawable;

    }

    /**
     * Builds the share link from the loaded square's id, so squareInfo must be loaded when this is
     * called.
     */
    @Override
    protected String getShareURL() {
        return "http://share.example/square/" + squareInfo.id;
    }

    /**
     * Builds the punch-card text: the current date, a full-width comma, then the current weather.
     * insertPunchCard and restoreDraft both insert this text.
     */
    public String getWeatherPunchCard() {
        return new StringBuilder(ForumUtil.getCurrentDate()).append("，").append(ForumUtil.getCurrentWeather(this)).toString();
    }

    /**
     * Reads the square id, then shows the zero-image state and restores the draft. restoreDraft
     * needs squareId and the views and adapter that initView creates, so this must run after
     * initView.
     */
    @Override
    protected void initData() {
        isSqareShare = true;
        if (getIntent() != null) {
            squareId = getIntent().getLongExtra("square_id", 0);
        }
        updateImageCountView();
        restoreDraft();
    }

    /**
     * Wires the listeners for the reply bar, scrolling and paging, the image grid, panel resizing,
     * the header shortcuts, the punch-card text watcher and retry.
     */
    @Override
    protected void initEvent() {
        photoAfterClickView.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        emptyAddImageView.setOnClickListener(this);
        fakeCommentInput.setOnClickListener(this);
        squareImage.setOnClickListener(this);
        // One-shot layout listener: it hides the expanded reply bar after the first layout pass
        // and then removes itself.
        fakeCommentInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 输入条此时还是输入状态，键盘并未弹出来
                replyBarAfterClick.setVisibility(View.GONE);
                fakeCommentInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // A pull reloads the header info first; the topic list is then reloaded from that
        // request's success callback.
        refreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {

            @Override
            public void onContainerRefresh() {
                loadTopicSquareInfo();
            }

            @Override
            public void onRefreshComplete() {

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isAtBottom;

            // There are two paging triggers. Here, any scroll that reaches the last item loads the
            // next page when normal topics exist, no load is running and more pages remain.
            // onScrollStateChanged also loads when the last row fits fully on screen as scrolling
            // goes idle or starts to fling and no load is running.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                doBarStateChanged(view, firstVisibleItem);
                if (normalTopics.size() > 0 && totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (!isLoadingList && !isNoMore) {
                        loadTopicSquareList(false);
                    }
                }
                // 最后一项完全显示时视为滑到底部
                if (view.getLastVisiblePosition() == (totalItemCount - 1)) {
                    // The last child's bottom must lie within the list height, so a partly clipped
                    // last row does not count as the bottom.
                    if (view.getChildAt(visibleItemCount - 1) != null && view.getChildAt(visibleItemCount - 1).getBottom() <= view.getHeight()) {
                        isAtBottom = true;
                        return;
                    }
                }
                isAtBottom = false;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting a touch scroll closes the emoticon or image panel.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (autoHeightLayout.isShow()) {
                        autoHeightLayout.hideAutoView();
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                    }
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (isAtBottom && !isLoadingList) {
                        loadTopicSquareList(false);
                    }
                }
            }
        });
        // The image grid reports count changes and taps on its add entry through this listener.
        imageAdapter.setImageAdapterListener(new ImageAdapter.ImageAdapterListener() {

            @Override
            public void setImageNum() {
                updateImageCountView();
            }

            @Override
            public void showPhotoDialog() {
                openPhotoPicker();
            }
        });
        autoHeightLayout.setOnAutoResizeListener(new AutoHeightLayout.OnAutoResizeListener() {
            // Keyboard up means the emoticon panel is not in front, so the button shows the
            // emoticon icon again.
            @Override
            public void OnSoftPop() {
                emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
            }

            // When the keyboard closes while the emoticon panel is selected and shown, the button
            // switches to the words icon.
            @Override
            public void OnSoftClose() {
                if (mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON) {
                    if (autoHeightLayout.isShow()) {
                        emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                    }
                }
            }

            // When the panel hides, the collapsed bar mirrors the typed text and hides the topic
            // count. If only whitespace was typed, it shows the placeholder and the count instead.
            @Override
            public void OnHideAutoView() {
                if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    commentNumView.setVisibility(View.GONE);
                    fakeCommentInput.setText(commentEdit.getEditableText().toString());
                } else {
                    commentNumView.setVisibility(View.VISIBLE);
                    fakeCommentInput.setText(R.string.topic_thinking);
                }
            }
        });
        // Swaps the collapsed and expanded reply bars as the panel shows or hides.
        autoHeightLayout.setOnAutoViewStateChangedListener(new AutoHeightLayout.OnAutoViewStateChangedListener() {

            @Override
            public void OnStateChange(boolean show) {
                if (show) {
                    replyBarBeforeClick.setVisibility(View.GONE);
                    replyBarAfterClick.setVisibility(View.VISIBLE);
                } else {

                    replyBarBeforeClick.setVisibility(View.VISIBLE);
                    replyBarAfterClick.setVisibility(View.GONE);
                }
            }
        });

        // The header shortcuts log an event and then open the essence list, the hot list or the
        // member ranking for this square.
        essenceTopicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NICE_BUTTON_CLICK);
                Intent intent = new Intent(TopicSquareActivity.this, SquareTopicEssenceOrHotActivity.class);
                intent.putExtra("square_name", getResources().getString(R.string.essence_topic_list));
                intent.putExtra("square_id", squareId);
                startActivity(intent);
            }
        });
        hotTopicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG.HOT_BUTTON_CLICK);
                Intent intent = new Intent(TopicSquareActivity.this, SquareTopicEssenceOrHotActivity.class);
                intent.putExtra("square_name", getResources().getString(R.string.hot_topic_list));

                intent.putExtra("square_id", squareId);
                startActivity(intent);
            }
        });
        memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG.C_THEME_RANKING_MEMBER_CLICK);
                Intent intent = new Intent(TopicSquareActivity.this, SquareTopicMemberActivity.class);
                intent.putExtra("square_id", squareId);
                startActivity(intent);
            }
        });

        // Detects an edit that removes the punch card. beforeTextChanged records whether the card
        // was present. afterTextChanged clears the punch-card state only if the card was present
        // before and is gone now, and it also clears the draft's card when the draft belongs to
        // this square.
        commentEdit.addTextChangedListener(new TextWatcher() {
            private boolean containedPunchCard;

            @Override
            public void afterTextChanged(Editable editable) {
                if (containedPunchCard && editable != null && punchCardText != null && !(editable.toString().contains(punchCardText))) {
                    // 点击自带打卡话题删除
                    isPunchCardSet = false;
                    punchCardText = "";
                    String currentId = String.valueOf(squareId);
                    String draftId = draftController.getId();
                    if (currentId.equals(draftId)) {
                        draftController.clearPunchCard();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                if (sequence != null && punchCardText != null) {
                    containedPunchCard = sequence.toString().contains(punchCardText);
                }
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // A deletion of at least four characters with nothing inserted, as when a mention
                // span of id length plus three is removed, makes ForumUtil.checkTextContent
                // re-check the remaining text against atInfos.
                if (before > 3 && count == 0) {
                    String text = sequence.toString();
                    ForumUtil.checkTextContent(text, atInfos);
                }
                MJLogger.i("height", "act--onTextChanged--  " + (int) ForumUtil.getFontHeight(commentEdit.getPaint()));
            }
        });

        // Retry re-runs the info request unless one is already running.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLoadingInfo) {
                    loadTopicSquareInfo();
                }
            }
        });
    }

    /**
     * Finds and sizes the views. imageSize and picSize both take 42dp of margins off the screen
     * width and split the rest into three; for example, a 1080px screen at density 3 gives (1080 −
     * 126) / 3 = 318px. The list gets the header before its adapter and the loading footer after
     * it.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        imageSize = (int) (((DeviceTool.getScreenWidth() - ResUtil.getDensity() * 42) / 3));
        initTitleBar();

        picSize = (int) (((DeviceTool.getScreenWidth() - ResUtil.getDensity() * 16 * 2) - ResUtil.getDensity() * 10) / 3);
        statusLayout = findViewById(R.id.status_layout);
        statusLayout.showLoadingView();

        listView = findViewById(R.id.topic_listview);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        refreshContainer = findViewById(R.id.pulltofresh);
        // Uses HIDE_HEIGHT from initWindow, so initWindow must run before initView; otherwise the
        // head height would be 0.
        refreshContainer.setHeadViewHeight((int) Math.abs((HIDE_HEIGHT * 0.8f)));
        headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.header_topic_square, null);
        FrameLayout headerFrame = headerLayout.findViewById(R.id.fl_header_layout);
        // When isSDKHigh4_4() is false, the header frame gets a fixed height of 263dp.
        if (!DeviceTool.isSDKHigh4_4()) {
            int height = DeviceTool.dp2px(263f);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerFrame.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                headerFrame.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = height;
            }
            headerFrame.requestLayout();
        }

        commentNumView = (TextView) findViewById(R.id.comment_num);
        squareImage = headerLayout.findViewById(R.id.iv_topic_square_image);
        squareTitleImage = headerLayout.findViewById(R.id.iv_topic_square_title_image);
        squareContent = headerLayout.findViewById(R.id.tv_topic_square_content);
        squareReadCount = headerLayout.findViewById(R.id.tv_topic_square_read_count);
        squareDiscussCount = headerLayout.findViewById(R.id.tv_topic_square_discuss_count);
        essenceTopicLayout = headerLayout.findViewById(R.id.ll_essence_topic);
        hotTopicLayout = headerLayout.findViewById(R.id.ll_hot_topic);
        memberLayout = headerLayout.findViewById(R.id.ll_square_topic_member);
        nextView = headerLayout.findViewById(R.id.next);
        // The header stays invisible until square info arrives in loadTopicSquareInfo.
        headerLayout.setVisibility(View.INVISIBLE);

        initLoadingMoreLayout();

        imageLayout = (LinearLayout) findViewById(R.id.ll_image_layout);
        footLayout = (FrameLayout) findViewById(R.id.fl_foot_func);
        emotionLayout = (RelativeLayout) findViewById(R.id.rl_emotion);
        emptyAddImageLayout = (LinearLayout) findViewById(R.id.ll_empty_add_image);
        currentImageLayout = (LinearLayout) findViewById(R.id.ll_current_image_layout);
        emptyAddImageView = (ImageView) findViewById(R.id.iv_empty_add_image);
        setViewSize(emptyAddImageView, imageSize, imageSize);
        imageGrid = (GridView) findViewById(R.id.gv_comment_image);
        // Seeds the list with the add entry before the adapter wraps it; restoreDraft rebuilds it
        // later.
        imageInfos.add(new ImageInfo(1));
        // The adapter gets this same list object; later replacements of imageInfos reach it
        // through setImageList.
        imageAdapter = new ImageAdapter(this, imageInfos, imageSize, 3);
        imageGrid.setAdapter(imageAdapter);

        autoHeightLayout = (AutoHeightLayout) findViewById(R.id.rrl_rize_layout);
        autoHeightLayout.setAutoHeightLayoutView(footLayout);
        InputMethodManager imManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        commentEdit = (EditText) findViewById(R.id.edit_comment);
        fakeCommentInput = (TextView) findViewById(R.id.edit_comment0);

        emoticonButton = (ImageButton) findViewById(R.id.emoticonBtn);

        atButton = (ImageButton) findViewById(R.id.atBtn);

        // The emoticon fragment types into the real editor, not the collapsed input.
        emotionFragment = (EmotionFragment) getSupportFragmentManager().findFragmentById(R.id.emoticonFragment);
        emotionFragment.setmEditComment(commentEdit);

        sendButton = (Button) findViewById(R.id.sendBtn);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        photoAfterClickView = (ImageView) findViewById(R.id.iv_photo_after_click);
        // Both photo buttons get a badge, and updateImageCountView keeps the two badges in step.
        photoBadge = BadgeBuilder.context(this).style(11).targetView(photoView).build();
        photoAfterClickBadge = BadgeBuilder.context(this).style(11).targetView(photoAfterClickView).build();
        infoText = (TextView) findViewById(R.id.tv_info);
        emptyInfoText = (TextView) findViewById(R.id.tv_empty_info);
        emptyInfoText.setText(ResUtil.getStringById(R.string.topic_comment_image_select) + "0" + ResUtil.getStringById(R.string.topic_comment_image_pager));
        replyBarBeforeClick = (LinearLayout) findViewById(R.id.replyBarBeforeClick);
        replyBarAfterClick = (LinearLayout) findViewById(R.id.replyBarAfterClick);

        listView.addHeaderView(headerLayout);
        topicAdapter = new TopicSquareAdapter();
        listView.setAdapter(topicAdapter);
        listView.addFooterView(mLoadingLayout);

        View shareView = findViewById(R.id.iv_share);
        shareView.setOnClickListener(this);
    }

    /**
     * Sets the layout and the soft-input handling, then the scroll heights. NORMAL is pic − title
     * − |HIDE| and REFRESH is pic − title − 0.2 × |HIDE|; for example, 300, 50 and 100px give
     * NORMAL 150 and REFRESH 230, so the fade runs longer while info loads. The draft controller
     * is created here, before initData restores from it.
     */
    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_topic_square);
        if (DeviceTool.isSDKHigh4_4()) {
            // On release 4.4.4 with the input method that DeviceTool.isGoogleInputMethod detects,
            // the window pans; otherwise AndroidBug5497Workaround is installed.
            if (Build.VERSION.RELEASE.equals("4.4.4") && DeviceTool.isGoogleInputMethod(this)) {
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                new AndroidBug5497Workaround(this);
            }
        }
        if (DeviceTool.isSDKHigh4_4()) {
            HIDE_HEIGHT = (int) ResUtil.getDeminVal(R.dimen.full_banner_margintop) + DeviceTool.getStatusHeight();
        } else {
            HIDE_HEIGHT = (int) ResUtil.getDeminVal(R.dimen.full_banner_margintop);
        }

        NORMAL_HEIGHT = (int) (ResUtil.getDeminVal(R.dimen.city_liveview_pic_height) - ResUtil.getDeminVal(R.dimen.title_bar_height) - Math.abs(HIDE_HEIGHT));
        REFRESH_HEIGHT = (int) (ResUtil.getDeminVal(R.dimen.city_liveview_pic_height) - ResUtil.getDeminVal(R.dimen.title_bar_height) - Math.abs(HIDE_HEIGHT) * 0.19999999f);
        draftController = new SquareDrafController();
    }

    /**
     * Merges one page into the three lists. A full reload empties all three, copies hot_list into
     * hotTopics and turns paging back on. Every page's hot_list entries are marked is_hot and
     * added to stickyTopics, and topic_list entries go to normalTopics, each skipping ids already
     * present. A page with fewer than the 20 topics requested ends paging. Null input changes
     * nothing, not even pageCursor.
     */
    protected void insertToList(TopicSquareList topicSquareList, boolean needClear) {
        if (topicSquareList == null) {
            return;
        }
        pageCursor = topicSquareList.page_cursor;
        if (needClear) {
            stickyTopics.clear();
            normalTopics.clear();
            hotTopics.clear();

            hotTopics.addAll(topicSquareList.hot_list);
            if (isNoMore) {
                isNoMore = false;
                showLoadingMore();
            }
        }
        for (TopicSquareList.SquareTopic topic : topicSquareList.hot_list) {
            topic.is_hot = true;
            boolean hasData = false;
            for (TopicSquareList.SquareTopic topic2 : stickyTopics) {
                if (topic.id == topic2.id) {
                    hasData = true;
                    break;
                }
            }
            if (!hasData) {
                stickyTopics.add(topic);
            }
        }

        for (TopicSquareList.SquareTopic topic : topicSquareList.topic_list) {
            boolean hasData = false;
            for (TopicSquareList.SquareTopic topic2 : normalTopics) {
                if (topic.id == topic2.id) {
                    hasData = true;
                    break;
                }
            }
            if (!hasData) {
                normalTopics.add(topic);
            }
        }

        // The isNoMore check keeps showNoMore from running again once paging has ended.
        if (!isNoMore && topicSquareList.topic_list.size() < 20) {
            isNoMore = true;
            showNoMore();
        }

        topicAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the header info. On success it stores the info, fills the header views and images,
     * shows or hides the recommend-only parts and chains loadTopicSquareList(true); a null body
     * leaves the header hidden. On failure it stops the refresh and shows the error state. A
     * response that fails the check opens the square-gone dialog with the server's message.
     */
    protected void loadTopicSquareInfo() {
        isLoadingInfo = true;
        TopicSquareInfoRequest request = new TopicSquareInfoRequest(squareId);
        request.execute(new MJHttpCallback<TopicSquareInfo>() {

            @Override
            protected void onSuccess(TopicSquareInfo topicSquareInfo) {
                statusLayout.hideStatusView();

                if (isDestroyed) {
                    return;
                }
                isLoadingInfo = false;
                squareInfo = topicSquareInfo;

                if (squareInfo != null) {
                    squareType = squareInfo.type;
                    headerLayout.setVisibility(View.VISIBLE);
                    mTitleName.setText(squareInfo.name);
                    isRecommendSquare = squareInfo.is_recommend;
                    // Recommended squares show the essence entry and hide the next arrow; other
                    // squares hide the whole expand area and show the arrow.
                    if (isRecommendSquare) {
                        essenceTopicLayout.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.rl_expand).setVisibility(View.GONE);
                    }
                    if (isRecommendSquare) {
                        nextView.setVisibility(View.GONE);
                    } else {
                        nextView.setVisibility(View.VISIBLE);
                    }
                    squareContent.setText(squareInfo.content);
                    commentNumView.setText(getString(R.string.topic_num, squareInfo.comment_count));
                    squareReadCount.setText(squareInfo.browse_count);
                    squareDiscussCount.setText(squareInfo.comment_count);
                    loadImage(squareImage, squareInfo.path_blur);
                    loadImage(squareTitleImage, squareInfo.path);
                    loadTopicSquareList(true);

                }

            }

            @Override
            protected void onFailed(MJException e) {
                if (isDestroyed) {
                    return;
                }
                isLoadingInfo = false;
                refreshContainer.onComplete();
                showErrorView();
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                super.onResponseCheckFail(result);
                String msg = result.getDesc();
                showTopicGoneDialog(msg);
            }
        });


    }

    /**
     * Loads one page of 20 topics. A full reload resets pageIndex and sends page_past 0 with an
     * empty cursor; a next page increments pageIndex and sends page_past 1 with the saved
     * pageCursor. Both callbacks then set the footer: the no-comment face when every list is
     * empty, otherwise the no-more footer.
     */
    protected void loadTopicSquareList(final boolean needClear) {
        isLoadingList = true;
        showLoadingMore();

        HashMap<String, String> map = new HashMap<>();
        map.put("square_id", String.valueOf(squareId));

        if (needClear) {
            pageIndex = 0;
            map.put("page_past", "0");
            map.put("page_cursor", "");
            // The statistics label is the number of earlier full reloads, capped at 3: "0" for the
            // first load and "3" from the fourth load on.
            EventManager.getInstance().notifEvent(EVENT_TAG.THEME_PULL_SHOW, String.valueOf(Math.min(pullCount, 3)));
            pullCount++;
        } else {
            pageIndex++;
            // pageIndex is incremented first, so the first next page reports "1"; higher values
            // report "3".
            EventManager.getInstance().notifEvent(EVENT_TAG.THEME_REFRESH_SLIDE, String.valueOf(Math.min(pageIndex, 3)));
            map.put("page_past", "1");
            map.put("page_cursor", pageCursor);
        }
        map.put("page_length", "20");

        SquareListRequest request = new SquareListRequest(map);
        request.execute(new MJHttpCallback<TopicSquareList>() {

            @Override
            protected void onSuccess(TopicSquareList topicSquareList) {
                if (isDestroyed) {
                    return;
                }
                isLoadingList = false;
                insertToList(topicSquareList, needClear);

                if (needClear) {
                    refreshContainer.onComplete();
                }

                // An empty result after the merge shows the no-comment message, with the face
                // drawable to the right of the footer text.
                if (stickyTopics.size() == 0 && normalTopics.size() == 0) {
                    showMsg(R.string.no_comment);
                    if (noCommentDrawable == null) {
                        noCommentDrawable = getResources().getDrawable(R.drawable.no_comment_face);
                    }
                    if (noCommentDrawable != null) {
                        noCommentDrawable.setBounds(0, 0, noCommentDrawable.getMinimumWidth(), noCommentDrawable.getMinimumHeight());
                        mLoadingInfo.setCompoundDrawables(null, null, noCommentDrawable, null);
                    }
                } else {
                    showNoMore();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (isDestroyed) {
                    return;
                }
                refreshContainer.onComplete();
                isLoadingList = false;

                if (stickyTopics.size() == 0 && normalTopics.size() == 0) {
                    showMsg(R.string.no_comment);
                    if (noCommentDrawable == null) {
                        noCommentDrawable = getResources().getDrawable(R.drawable.no_comment_face);
                    }
                    if (noCommentDrawable != null) {
                        noCommentDrawable.setBounds(0, 0, noCommentDrawable.getMinimumWidth(), noCommentDrawable.getMinimumHeight());
                        mLoadingInfo.setCompoundDrawables(null, null, noCommentDrawable, null);
                    }
                } else {
                    showNoMore();
                }
                // Once the footer is set, showErrorView chooses between the error page, the gone
                // dialog and a toast.
                showErrorView();
            }
        });
    }

    /**
     * Handles four results: picked photos, a friend chosen for a mention, an edited image list,
     * and the unsent reply returned by TopicActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Adds picked photos in front of the last entry until picNumLimit local images exist.
            // With limit 3 and [A, add], picking B and C gives [A, B, add] and then [A, B, C,
            // add]. That list has 4 entries, more than 3, so the last entry, the add entry, is
            // removed, leaving [A, B, C]. Further picks stop at the count check.
            case 123:
                if (resultCode == RESULT_OK) {
                    List<Image> result = data.getParcelableArrayListExtra("result_extra_data");
                    if (result != null && !result.isEmpty()) {
                        for (Image temp : result) {
                            if (countLocalImages() >= picNumLimit) {
                                break;
                            }
                            ImageInfo imageInfo = new ImageInfo(temp.originalUri.toString(), 0, 11);
                            imageInfos.add((imageInfos.size() - 1 >= 0 ? imageInfos.size() - 1 : 0), imageInfo);
                            if (imageInfos.size() > picNumLimit) {
                                imageInfos.remove(imageInfos.size() - 1);
                            }
                        }
                        updateImageCountView();
                        imageAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case AT_FRIEND:
                if (resultCode == -1) {

                    // At most 20 mentions are allowed; the 21st is refused with a toast before the
                    // intent data is read.
                    if (atInfos.size() >= 20) {// 限定@好友上限
                        ToastUtil.showToast(this, R.string.at_more_than_limit_people, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    String nickName = data.getStringExtra("nickName");
                    String snsId = data.getStringExtra("snsId");
                    if (nickName != null && snsId != null) {
                        // The mention text is a space, '@', the sns id and a space, which is
                        // snsId.length() + 3 characters, and the image span covers all of it; for
                        // id "abc", " @abc " is spanned from 0 to 6. The text is inserted at the
                        // cursor, and atInfos is passed to getBitmapAndsetClipboardListener
                        // together with the nickname and id.
                        String replaceText = " @" + snsId + " ";
                        Bitmap copyBitmap = ForumUtil.getBitmapAndsetClipboardListener(this, nickName, snsId, atInfos);

                        SpannableString atText = new SpannableString(replaceText);
                        ImageSpan imageSpan = new MyImageSpan(TopicSquareActivity.this, copyBitmap);
                        atText.setSpan(imageSpan, 0, snsId.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Editable text = commentEdit.getEditableText();
                        int start = commentEdit.getSelectionStart();
                        text.insert(start, atText);
                        commentEdit.requestFocus();
                    }
                }
                break;

            case DEL_IMAGE:// 删除图片
                // The edited list arrives under "total_iamge_id". It replaces imageInfos, gains an
                // add entry if it is under the limit, and is handed to the adapter. A missing
                // extra returns with the list unchanged; any exception skips the remaining
                // updates, but the adapter is still notified.
                if (resultCode == RESULT_CANCELED) {
                    try {
                        if (data == null || data.getSerializableExtra("total_iamge_id") == null) {
                            return;
                        }
                        imageInfos.clear();
                        imageInfos = (ArrayList<ImageInfo>) data.getSerializableExtra("total_iamge_id");
                        if (imageInfos.size() < picNumLimit) {
                            imageInfos.add(new ImageInfo(1));
                        }
                        imageAdapter.setImageList(imageInfos);
                        updateImageCountView();
                    } catch (Exception e) {

                    }
                    imageAdapter.notifyDataSetChanged();
                }
                break;

            // Result from TopicActivity, which is opened from a topic row. The unsent reply text,
            // mentions and images are copied back onto the topic with the same id in both the
            // normal and sticky lists, so reopening that topic passes them back in the intent.
            case 184:
                if (data == null) {
                    return;
                }
                String topicId = data.getStringExtra("input_topic_id");
                for (int i = 0; i < normalTopics.size(); i++) {
                    if (("" + normalTopics.get(i).id).equals(topicId)) {
                        normalTopics.get(i).mInput = data.getStringExtra("input_content");
                        normalTopics.get(i).mAtInfoList = (ArrayList<AtInfo>) data.getSerializableExtra("input_at_info_list");
                        normalTopics.get(i).mImageList = (ArrayList<ImageInfo>) data.getSerializableExtra("input_image_list");
                        break;
                    }
                }
                for (int i = 0; i < stickyTopics.size(); i++) {
                    if (("" + stickyTopics.get(i).id).equals(topicId)) {
                        stickyTopics.get(i).mInput = data.getStringExtra("input_content");
                        stickyTopics.get(i).mAtInfoList = (ArrayList<AtInfo>) data.getSerializableExtra("input_at_info_list");
                        stickyTopics.get(i).mImageList = (ArrayList<ImageInfo>) data.getSerializableExtra("input_image_list");
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Dispatches on view id: the activity's own views, plus the item and face views of topic rows.
     * Praise taps and the more-hot row go to the adapter's own listener instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Normal topic rows open TopicActivity with request code 184 and pass any unsent reply
        // kept on the topic; from recommended squares they also pass from = 3.
        if (id == R.id.ll_topic_square_item) {
            if (v.getTag() != null) {
                if (v.getTag() instanceof TopicSquareList.SquareTopic) {
                    TopicSquareList.SquareTopic topic = (TopicSquareList.SquareTopic) v.getTag();
                    Intent intent = new Intent(TopicSquareActivity.this, TopicActivity.class);
                    if (isRecommendSquare) {
                        intent.putExtra("from", 3);
                    }
                    intent.putExtra("topic_id", "" + topic.id);
                    intent.putExtra("square_id", "" + squareId);
                    intent.putExtra(ISRECOMMENDCOTERIE, squareInfo != null ? squareInfo.is_recommend : false);
                    intent.putExtra("input_content", topic.mInput);
                    intent.putExtra("input_at_info_list", topic.mAtInfoList);
                    intent.putExtra("input_image_list", topic.mImageList);
                    startActivityForResult(intent, 184);
                }
            }
        } else if (id == R.id.iv_title_back) {
            // The title back button saves the draft before finishing, as the hardware back key
            // does in onKeyDown.
            EventManager.getInstance().notifEvent(EVENT_TAG.THEME_BACK_CLICK, isRecommendSquare ? "2" : "1");
            saveSquareDraft();
            finish();
        } else if (id == R.id.iv_share) {
            if (!DeviceTool.isConnected()) {
                ToastUtil.showToast(this, R.string.network_exception, Toast.LENGTH_LONG);
                return;
            }
            share();
        } else if (id == R.id.topic_list_header_item) {
            if (v.getTag() != null) {
                if (v.getTag() instanceof TopicSquareList.SquareTopic) {
                    // Sticky rows open the topic the same way as normal rows, but they log their
                    // own event and do not pass from.
                    TopicSquareList.SquareTopic topic = (TopicSquareList.SquareTopic) v.getTag();
                    EventManager.getInstance().notifEvent(EVENT_TAG.CIRCLE_TOP_POST_CLICK, String.valueOf(topic.id));
                    Intent intent = new Intent(TopicSquareActivity.this, TopicActivity.class);
                    intent.putExtra("topic_id", "" + topic.id);
                    intent.putExtra("square_id", "" + squareId);
                    intent.putExtra(ISRECOMMENDCOTERIE, squareInfo != null ? squareInfo.is_recommend : false);
                    intent.putExtra("input_content", topic.mInput);
                    intent.putExtra("input_at_info_list", topic.mAtInfoList);
                    intent.putExtra("input_image_list", topic.mImageList);
                    startActivityForResult(intent, 184);
                }
            }
        } else if (id == R.id.riv_item_face) {
            EventManager.getInstance().notifEvent(EVENT_TAG.THEME_AVATAR_CLICK, isRecommendSquare ? "2" : "1");
            if (v.getTag() != null) {
                if (v.getTag() instanceof TopicSquareList.SquareTopic) {
                    TopicSquareList.SquareTopic topic = (TopicSquareList.SquareTopic) v.getTag();
                    ForumUtil.goHome(TopicSquareActivity.this, topic.sns_id);
                }
            }
        } else if (id == R.id.atBtn) {
            // 话题@好友
            // 我的关注显示与点击
            EventManager.getInstance().notifEvent(EVENT_TAG.C_AT_FRIENDS_SHOW, "3");
            EventManager.getInstance().notifEvent(EVENT_TAG.C_AT_CLICK, "3");
            // MyFriendActivity returns the chosen friend's nickName and snsId under AT_FRIEND.
            Intent intent = new Intent(this, MyFriendActivity.class);
            intent.putExtra("from", 3);
            startActivityForResult(intent, AT_FRIEND);
        } else if (id == R.id.emoticonBtn) {
            // In keyboard state 100 or 103, the emoticon panel opens and the keyboard closes. In
            // state 102, a second tap while the emoticon panel is selected reopens the keyboard;
            // otherwise the panel switches to emoticons. Any other state does nothing.
            switch (autoHeightLayout.getKeyBoardState()) {
                case 100:
                case 103:
                    show(FUNC_CHILD_VIEW_EMOTICON);
                    emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                    EventManager.getInstance().notifEvent(EVENT_TAG.EMOJI_PAD_SHOW, "3");
                    autoHeightLayout.showAutoView();
                    ForumUtil.closeSoftKeyboard(this);
                    break;
                case 102:
                    if (mChildViewPosition == FUNC_CHILD_VIEW_EMOTICON) {
                        emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                        EventManager.getInstance().notifEvent(EVENT_TAG.TXT_PAD_SHOW, "3");
                        ForumUtil.openSoftKeyboard(commentEdit);
                    } else {
                        show(FUNC_CHILD_VIEW_EMOTICON);
                        EventManager.getInstance().notifEvent(EVENT_TAG.EMOJI_PAD_SHOW, "3");
                        emoticonButton.setBackgroundResource(R.drawable.add_words_forum);
                    }
                    break;
                default:
                    break;
            }
        } else if (id == R.id.iv_photo || id == R.id.iv_photo_after_click) {
            EventManager.getInstance().notifEvent(EVENT_TAG.CAMERA_CLICK, "3");
            // The photo buttons use the same state handling: the image panel opens, or in state
            // 102 a second tap on the image panel hides it. Only the collapsed-bar photo button
            // also inserts the punch card.
            switch (autoHeightLayout.getKeyBoardState()) {
                case 100:
                case 103:
                    show(FUNC_CHILD_VIEW_IMAGE);
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                    autoHeightLayout.showAutoView();
                    ForumUtil.closeSoftKeyboard(this);
                    break;
                case 102:
                    emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
                    if (mChildViewPosition == FUNC_CHILD_VIEW_IMAGE) {
                        autoHeightLayout.hideAutoView();
                    } else {
                        show(FUNC_CHILD_VIEW_IMAGE);
                    }
                    break;
                default:
                    break;
            }
            if (v.getId() == R.id.iv_photo) {
                insertPunchCard();
            }
        } else if (id == R.id.iv_empty_add_image) {
            // 社区选图
            EventManager.getInstance().notifEvent(EVENT_TAG.INCERT_PIC_CLICK, "4");
            // The picker needs mounted external storage; without it a toast is shown instead.
            if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                openPhotoPicker();
            } else {
                PatchedToast.makeText(this, getString(R.string.rc_nosdcardOrProtocted), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.sendBtn) {
            // Send checks, in order: not already sending, network connected, non-empty text,
            // logged in. Only then does AsyncUploadPic start and the panel close. Images without
            // text are refused, because the empty-text check returns first.
            if (mIsSending) {
                return;
            }
            if (!DeviceTool.isConnected()) {
                ToastUtil.showToast(this, R.string.network_exception, Toast.LENGTH_LONG);
                return;
            }
            if (!isRecommendSquare) {
                EventManager.getInstance().notifEvent(EVENT_TAG.THEME_FOLLOW_BTN_SEND, "1");
            }
            if (commentEdit.getText() == null || TextUtils.isEmpty(commentEdit.getText().toString())) {
                ToastUtil.showToast(getApplicationContext(), R.string.content_is_empty, Toast.LENGTH_SHORT);
                return;
            }
            if (ForumUtil.isSnsLogin()) {
                AsyncUploadPic upload = new AsyncUploadPic(ThreadPriority.NORMAL);
                upload.execute(ThreadType.NORMAL_THREAD);
                autoHeightLayout.hideAutoView();
                emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
            } else {
                ForumUtil.startLoginUI(this);
            }
        } else if (id == R.id.edit_comment0) {
            // Tapping the collapsed input opens the real editor with the keyboard and prefills the
            // punch card on an empty editor. On first use it also clears a draft that belongs to
            // another square.
            EventManager.getInstance().notifEvent(EVENT_TAG.CMT_INPUT_POST, "2");
            commentEdit.setFocusable(true);
            commentEdit.setFocusableInTouchMode(true);
            ForumUtil.openSoftKeyboard(commentEdit);
            emoticonButton.setBackgroundResource(R.drawable.add_emotion_forum);
            autoHeightLayout.showAutoView();
            insertPunchCard();
            checkDraftOwner();
        } else if (id == R.id.iv_topic_square_image) {
            EventManager.getInstance().notifEvent(EVENT_TAG.THEME_DETAIL_CLICK);
            if (squareInfo != null && !squareInfo.is_recommend) {
                Intent intent = new Intent(TopicSquareActivity.this, TopicDetailActivity.class);
                intent.putExtra("square_id", squareId);
                startActivity(intent);
            }
        }
    }

    /**
     * The flag is set after super, so any request or task callback that arrives later returns
     * early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * Back saves the draft and then defers to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                saveSquareDraft();

                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Long-pressing a topic row opens the shared long-click dialog. After a successful delete,
     * that topic id is removed from all three lists, stepping the index back after each removal so
     * neighbouring items are not skipped. Views without a topic tag are not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof TopicSquareList.SquareTopic) {
            final TopicSquareList.SquareTopic topic = (TopicSquareList.SquareTopic) v.getTag();

            CommonLongClickDialog.showTopicLongClickDialog(TopicSquareActivity.this, topic.sns_id, topic.is_moderator, false, "" + topic.id, "" + squareId, false, new CommonLongClickDialog.OnLongClickResultListener() {
                @Override
                public void onDeleteSuccessListener(String tId) {
                    long topicId = Long.parseLong(tId);
                    for (int i = 0; i < stickyTopics.size(); i++) {
                        if (!(stickyTopics.get(i).id == topicId)) {
                            continue;
                        } else {
                            stickyTopics.remove(i);
                            i--;
                        }
                    }
                    for (int i = 0; i < normalTopics.size(); i++) {
                        if (!(normalTopics.get(i).id == topicId)) {
                            continue;
                        } else {
                            normalTopics.remove(i);
                            i--;
                        }
                    }
                    for (int i = 0; i < hotTopics.size(); i++) {
                        if (hotTopics.get(i).id == topicId) {
                            hotTopics.remove(i);
                            i--;
                        }
                    }
                    topicAdapter.notifyDataSetChanged();
                }

                @Override
                public void onReply() {

                }
            });
            return true;
        }
        return false;
    }

    /**
     * Reports the time since the last onResume as the stay time for this square, then calls
     * autoHeightLayout.setListener(false); onResume undoes that with setListener(true).
     */
    @Override
    protected void onPause() {
        long stayTime = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.CIRCLE_THEME_STAY_TIME, String.valueOf(squareId), stayTime);
        autoHeightLayout.setListener(false);
        super.onPause();
    }

    /**
     * Calls doRefresh on the first resume only; later resumes only restore the resize listener and
     * restart the stay timer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstLoad) {
            isFirstLoad = false;
            refreshContainer.doRefresh();
            EventManager.getInstance().notifEvent(EVENT_TAG.THEME_REFRESH_SLIDE, "0");
        }
        autoHeightLayout.setListener(true);
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Saves the text, mentions and images under this square's id. Nothing is saved when the text
     * is empty, the image list holds at most one entry (the add entry alone fills that) and there
     * are no mentions, so an untouched editor leaves an older draft in place. For type 1 squares
     * the punch card is stored or cleared to match isPunchCardSet.
     */
    public void saveSquareDraft() {
        if (TextUtils.isEmpty(commentEdit.getText().toString())) {
            if ((imageInfos == null || imageInfos.size() <= 1) && (atInfos == null || atInfos.size() <= 0)) {
                return;
            }
        }

        draftController.saveId(squareId + "");
        draftController.saveContent(commentEdit.getText().toString());
        draftController.saveAtInfoList(atInfos);
        draftController.saveImageList(imageInfos);
        if (squareType == 1) {
            if (isPunchCardSet) {
                draftController.savePunchCard(punchCardText);
                draftController.saveIsPunchCard(isPunchCardSet);
            } else {
                draftController.clearPunchCard();
            }
        }
    }

    /**
     * Selects the panel content: 0 shows the emoticon layout and fragment, 1 the image layout. The
     * position is stored even for other values, which change nothing on screen.
     */
    public void show(int position) {
        mChildViewPosition = position;
        switch (position) {
            case 0:
                emotionLayout.setVisibility(View.VISIBLE);
                emotionFragment.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                break;
            case 1:
                emotionLayout.setVisibility(View.GONE);
                emotionFragment.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Chooses how to report a load failure. Before any square info exists, no network shows the
     * error page, while a connected device treats the failure as a deleted square. Once info
     * exists, a network toast is enough.
     */
    protected void showErrorView() {
        if (squareInfo == null && statusLayout != null) {
            if (!DeviceTool.isConnected()) {
                statusLayout.showErrorView(getString(R.string.no_network));
            } else {
                statusLayout.hideStatusView();

                showTopicGoneDialog(getString(R.string.theme_has_delete));
            }
        } else {
            ToastTool.showToast(R.string.network_exception);
        }
    }

    /**
     * Holds the label and divider of an indicator row; getView sets their colour and text by row
     * type.
     */
    public class IndicatorViewHolder {
        public View mDivider;
        public TextView mLabel;
    }

    /**
     * Holds the views of a sticky topic row; its image area is hidden when the row is created.
     */
    public class TopViewHolder {
        public TextView mTopTitle;
        public LinearLayout mImageLayout;
        public LinearLayout mLayout;
        public ImageView mDivider;
    }

    /**
     * Lays out the list in two modes. For recommended squares, stickyTopics rows (type 0) come
     * first, then normalTopics (type 1). Otherwise row 0 is an indicator, type 3 if hot topics
     * exist and type 4 if not. With five or more hot topics, five hot rows follow, then a more-hot
     * row (type 2) and an all-topics indicator; with fewer, the hot rows are followed by just the
     * indicator. Normal topics come last.
     */
    public class TopicSquareAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Tag values for getImageSpan; CREAM and HOT are also reused as row types 3 and 2 in
         * getItemViewType.
         */
        protected static final int CREAM = 3;
        protected static final int HOT = 2;
        protected static final int NEW = 1;
        private Drawable hotDrawable;
        private Drawable newDrawable;
        private Drawable creamDrawable;
        private ImageSpan hotSpan;
        private ImageSpan newSpan;
        private ImageSpan creamSpan;

        /**
         * Maps a list position to its topic with the same layout as getCount and getItemViewType.
         * For recommended squares, type 0 reads stickyTopics and other rows read normalTopics at
         * position − sticky count. Otherwise, with five hot topics, rows 1–5 map to hotTopics[0–4]
         * and row 8 to normalTopics[0]. With three, rows 1–3 map to hot topics, row 4 is the
         * indicator and row 5 maps to normalTopics[0] (5 − 3 − 2).
         */
        private TopicSquareList.SquareTopic getTopicByPosition(int type, int position) {
            MJLogger.e("TopicSquare", "getDataPosition: " + position);
            if (isRecommendSquare) {
                if (type == 0) {
                    return stickyTopics.get(position);
                } else {
                    return normalTopics.get(position - stickyTopics.size());
                }
            } else {
                if (hotTopics.isEmpty()) {
                    return normalTopics.get(position - 1);
                } else {
                    if (position < hotTopics.size() + 1 && type == 1) {
                        return hotTopics.get(position - 1);
                    } else if (hotTopics.size() < 5) {
                        return normalTopics.get(position - hotTopics.size() - 2);
                    } else {
                        return normalTopics.get(position - 5 - 3);
                    }
                }
            }
        }

        /**
         * Counts data rows plus indicator rows. Recommended squares add none. Non-recommended
         * squares add one row when there are no hot topics and two rows for one to four hot
         * topics. From five up, exactly five hot rows plus three extra rows are shown; for
         * example, 7 hot and 20 normal give 28.
         */
        @Override
        public int getCount() {
            if (isRecommendSquare) {
                return stickyTopics.size() + normalTopics.size();
            } else {
                if (hotTopics.isEmpty()) {
                    return normalTopics.size() + 1;
                } else {
                    if (hotTopics.size() >= 5) {
                        return normalTopics.size() + 5 + 3;
                    }
                    return hotTopics.size() + normalTopics.size() + 2;
                }
            }
        }

        /**
         * Rows are bound by position through getTopicByPosition, so no item object is exposed.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Five row types, 0 to 4, matching getItemViewType, so recycling hands each type a view of
         * its own layout.
         */
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        /**
         * Returns one cached ImageSpan per badge kind, creating the drawable and span on first
         * use; unknown tags fall back to the new badge. The same span instance is shared by every
         * row that shows that badge.
         */
        protected ImageSpan getImageSpan(int tag) {
            ImageSpan span = null;
            switch (tag) {
                case HOT:
                    if (hotSpan == null) {
                        if (hotDrawable == null) {
                            hotDrawable = getResources().getDrawable(R.drawable.hot_topic);
                        }
                        hotDrawable.setBounds(0, 0, hotDrawable.getIntrinsicWidth(), hotDrawable.getIntrinsicHeight());
                        hotSpan = new ImageSpan(hotDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                    }
                    span = hotSpan;
                    break;
                case NEW:
                    if (newSpan == null) {
                        if (newDrawable == null) {
                            newDrawable = getResources().getDrawable(R.drawable.new_topic);
                        }
                        newDrawable.setBounds(0, 0, newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight());
                        newSpan = new ImageSpan(newDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                    }
                    span = newSpan;
                    break;
                case CREAM:
                    if (creamSpan == null) {
                        if (creamDrawable == null) {
                            creamDrawable = getResources().getDrawable(R.drawable.cream_topic);
                        }
                        creamDrawable.setBounds(0, 0, creamDrawable.getIntrinsicWidth(), creamDrawable.getIntrinsicHeight());
                        creamSpan = new ImageSpan(creamDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                    }
                    span = creamSpan;
                    break;
                default:
                    if (newSpan == null) {
                        if (newDrawable == null) {
                            newDrawable = getResources().getDrawable(R.drawable.new_topic);
                        }
                        newDrawable.setBounds(0, 0, newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight());
                        newSpan = new ImageSpan(newDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                    }
                    span = newSpan;
                    break;
            }

            return span;
        }

        /**
         * For non-recommended squares, row 0 is the hot indicator when hot topics exist and the
         * all-topics indicator when none do. With five or more hot topics, row 6 is the more row
         * and row 7 the all-topics indicator; with h hot topics, h from 1 to 4, row h + 1 is the
         * indicator. Every other row is a topic row.
         */
        @Override
        public int getItemViewType(int position) {
            if (!isRecommendSquare) {
                if (position == 0) {
                    if (!hotTopics.isEmpty()) {
                        return CREAM;
                    } else {
                        return 4;
                    }
                } else {
                    if (!hotTopics.isEmpty() && hotTopics.size() >= 5) {
                        if (position == 6) {
                            return HOT;
                        }
                    }
                    if ((hotTopics.size() >= 5 && position == 7) ||
                            (!hotTopics.isEmpty() && hotTopics.size() < 5 && position == hotTopics.size() + 1)) {
                        return 4;
                    }
                    return 1;
                }
            } else {
                if (position < stickyTopics.size()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }

        /**
         * On first use, inflates a layout and a holder for the row type; otherwise it reuses the
         * holder stored on the recycled view. It then binds topic rows through bindTopHeader or
         * setNormalView and gives indicator rows a colour and label. The more row keeps the click
         * listener it got at inflation and needs no binding.
         */
        @SuppressWarnings("unused")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder holder = null;
            TopViewHolder topHolder = null;
            IndicatorViewHolder indicatorViewHolder = null;

            if (convertView == null) {
                switch (type) {
                    case 0:
                        convertView = LayoutInflater.from(TopicSquareActivity.this).inflate(R.layout.topic_list_header_item, parent, false);

                        topHolder = new TopViewHolder();
                        topHolder.mTopTitle = (TextView) convertView.findViewById(R.id.top_topic_title);
                        topHolder.mImageLayout = (LinearLayout) convertView.findViewById(R.id.ll_image);
                        topHolder.mDivider = (ImageView) convertView.findViewById(R.id.bottom_divider);
                        topHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.topic_list_header_item);
                        topHolder.mImageLayout.setVisibility(View.GONE);

                        convertView.setTag(topHolder);
                        break;
                    case CREAM:
                        convertView = LayoutInflater.from(TopicSquareActivity.this).inflate(R.layout.item_list_indicator, listView, false);
                        indicatorViewHolder = new IndicatorViewHolder();
                        indicatorViewHolder.mDivider = convertView.findViewById(R.id.divider);
                        indicatorViewHolder.mLabel = (TextView) convertView.findViewById(R.id.indicator_label);
                        convertView.setTag(indicatorViewHolder);
                        break;
                    case 4:
                        convertView = LayoutInflater.from(TopicSquareActivity.this).inflate(R.layout.item_list_indicator, listView, false);
                        indicatorViewHolder = new IndicatorViewHolder();
                        indicatorViewHolder.mDivider = convertView.findViewById(R.id.divider);
                        indicatorViewHolder.mLabel = (TextView) convertView.findViewById(R.id.indicator_label);
                        convertView.setTag(indicatorViewHolder);
                        break;
                    case 1:
                        convertView = LayoutInflater.from(TopicSquareActivity.this).inflate(R.layout.item_topic_square, parent, false);
                        holder = new ViewHolder();
                        holder.mTopicSquareItem = (LinearLayout) convertView.findViewById(R.id.ll_topic_square_item);

                        holder.mFace = (RoundCornerImageView) convertView.findViewById(R.id.riv_item_face);
                        holder.mTopicOwner = (TextView) convertView.findViewById(R.id.tv_topic_owner);
                        holder.mTopicTime = (TextView) convertView.findViewById(R.id.tv_topic_time);
                        holder.mPraiseNum = (TextView) convertView.findViewById(R.id.tv_topic_praise_num);
                        holder.mCommentNum = (TextView) convertView.findViewById(R.id.tv_topic_comment_num);
                        holder.mTitle = (TextView) convertView.findViewById(R.id.tv_topic_title);
                        holder.mContent = (TextView) convertView.findViewById(R.id.tv_topic_content);
                        holder.mPic1 = (ImageView) convertView.findViewById(R.id.iv_pic_1);
                        holder.mPic2 = (ImageView) convertView.findViewById(R.id.iv_pic_2);
                        holder.mPic3 = (ImageView) convertView.findViewById(R.id.iv_pic_3);

                        setViewSize(holder.mPic1, picSize, picSize);
                        setViewSize(holder.mPic2, picSize, picSize);
                        setViewSize(holder.mPic3, picSize, picSize);

                        holder.mDivider = convertView.findViewById(R.id.v_divider);

                        convertView.setTag(holder);

                        break;
                    case 2:
                    default:
                        // Type 2, and any type not listed, uses the more-hot layout; its button
                        // goes to the adapter's onClick.
                        convertView = LayoutInflater.from(TopicSquareActivity.this).inflate(R.layout.item_hot_more, listView, false);
                        View hotMore = convertView.findViewById(R.id.hot_more);
                        hotMore.setOnClickListener(this);
                        break;
                }

            } else {
                switch (type) {
                    case 0:
                        holder = null;
                        topHolder = (TopViewHolder) convertView.getTag();
                        indicatorViewHolder = null;
                        break;
                    case CREAM:
                    case 4:
                        holder = null;
                        topHolder = null;
                        indicatorViewHolder = (IndicatorViewHolder) convertView.getTag();
                        break;
                    case 1:
                        holder = (ViewHolder) convertView.getTag();
                        topHolder = null;
                        indicatorViewHolder = null;
                        break;
                    case 2:
                    default:
                        holder = null;
                        topHolder = null;
                        indicatorViewHolder = null;
                        break;
                }
            }
            if (type == 0) {
                bindTopHeader(topHolder, getTopicByPosition(type, position), position);
            } else if (type == 1) {
                setNormalView(holder, getTopicByPosition(type, position), position);
            } else if (type == 4) {
                indicatorViewHolder.mDivider.setBackgroundColor(Color.parseColor("#ff8200"));
                indicatorViewHolder.mLabel.setTextColor(Color.parseColor("#ff8200"));
                indicatorViewHolder.mLabel.setText(R.string.all_topic_list);
            } else if (type == CREAM) {
                indicatorViewHolder.mDivider.setBackgroundColor(Color.parseColor("#1094ed"));
                indicatorViewHolder.mLabel.setTextColor(Color.parseColor("#1094ed"));
                indicatorViewHolder.mLabel.setText(R.string.hot_topic_list);
            }
            return convertView;
        }

        /**
         * Puts one image badge per flag in front of the title, each on its own space, in the order
         * new, cream, hot. For example, is_new and is_hot give two spaces, with the new badge on
         * 0–1 and the hot badge on 1–2. With a name, the name is the title and the content shows
         * below, each limited to two lines; without a name, the content becomes the title with up
         * to three lines.
         */
        private void bindTitle(ViewHolder holder, TopicSquareList.SquareTopic topic) {
            holder.mTitle.setMaxLines(3);
            holder.mContent.setMaxLines(3);
            SpannableString titleContent = TextUtil.getEmojiText(topic.content);
            if (topic.is_cream || topic.is_new || topic.is_hot) {
                int type = 0;
                if (topic.is_new) {
                    type++;
                }
                if (topic.is_cream) {
                    type++;
                }
                if (topic.is_hot) {
                    type++;
                }

                String blankStr = "";
                for (int i = 0; i < type; i++) {
                    blankStr += " ";
                }
                SpannableString pre = new SpannableString(blankStr);
                int start = 0;
                int end = 0;
                if (topic.is_new) {
                    end = start + 1;
                    ImageSpan newSpan = getImageSpan(NEW);
                    pre.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = end;
                }

                if (topic.is_cream) {
                    end = start + 1;
                    ImageSpan creamSpan = getImageSpan(CREAM);
                    pre.setSpan(creamSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = end;
                }
                if (topic.is_hot) {
                    end = start + 1;
                    ImageSpan hotSpan = getImageSpan(HOT);
                    pre.setSpan(hotSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                holder.mTitle.setText(pre);

                if (!TextUtils.isEmpty(topic.name)) {
                    holder.mTitle.append(TextUtil.getEmojiText(topic.name));
                    if (!TextUtils.isEmpty(topic.content)) {
                        holder.mTitle.setMaxLines(2);
                        holder.mContent.setMaxLines(2);
                        holder.mContent.setVisibility(View.VISIBLE);
                        holder.mContent.setText(titleContent);
                    } else {
                        holder.mContent.setVisibility(View.GONE);
                    }
                } else {
                    holder.mTitle.append(titleContent);
                    holder.mContent.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(topic.name)) {
                    holder.mTitle.setText(TextUtil.getEmojiText(topic.name));
                    if (!TextUtils.isEmpty(topic.content)) {
                        holder.mTitle.setMaxLines(2);
                        holder.mContent.setMaxLines(2);
                        holder.mContent.setVisibility(View.VISIBLE);
                        holder.mContent.setText(titleContent);
                    } else {
                        holder.mContent.setVisibility(View.GONE);
                    }
                } else {
                    holder.mTitle.setText(titleContent);
                    holder.mContent.setVisibility(View.GONE);
                }
            }
        }

        /**
         * The last sticky row gets a 10dp bottom margin and no divider; the others get no margin
         * and a visible divider. The row view is tagged with its topic for the activity's click
         * and long-click handlers.
         */
        private void bindTopHeader(TopViewHolder holder, TopicSquareList.SquareTopic topic, int position) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mLayout.getLayoutParams();
            if (position == stickyTopics.size() - 1) {
                params.setMargins(0, 0, 0, (int) (10 * ResUtil.getDensity()));
                holder.mDivider.setVisibility(View.INVISIBLE);
            } else {
                params.setMargins(0, 0, 0, 0);
                holder.mDivider.setVisibility(View.VISIBLE);
            }
            holder.mLayout.requestLayout();
            holder.mTopTitle.setText(TextUtil.getEmojiText(topic.name));

            holder.mLayout.setTag(topic);
            holder.mLayout.setOnClickListener(TopicSquareActivity.this);
            holder.mLayout.setOnLongClickListener(TopicSquareActivity.this);
        }

        /**
         * Binds one topic row: face, nick, time, counts, title, thumbnails and tags. For
         * non-recommended squares the divider is hidden on the row whose position equals the hot
         * count; with three hot topics that is row 3, the last hot topic above the all-topics
         * indicator.
         */
        protected void setNormalView(final ViewHolder holder, final TopicSquareList.SquareTopic topic, int position) {
            if (isRecommendSquare) {
                holder.mDivider.setVisibility(View.VISIBLE);
            } else {
                if (!hotTopics.isEmpty() && position == hotTopics.size()) {
                    holder.mDivider.setVisibility(View.GONE);
                } else {
                    holder.mDivider.setVisibility(View.VISIBLE);
                }
            }

            // Sex 2 uses the female default face; any other value uses the general one.
            if (topic.sex == 2) {
                loadImage(holder.mFace, topic.face, R.drawable.sns_female_face_default);
            } else {
                loadImage(holder.mFace, topic.face, R.drawable.sns_face_default);
            }
            holder.mFace.setTag(topic);
            holder.mTopicOwner.setText(topic.nick);
            holder.mTopicTime.setText(DateFormatTool.formatTime(new Date(topic.create_time)));

            holder.mPraiseNum.setTag(topic);
            holder.mPraiseNum.setOnClickListener(this);
            holder.mPraiseNum.setText(topic.praise_count);
            holder.mCommentNum.setText(topic.comment_count);
            bindTitle(holder, topic);

            // A missing or "0" comment count shows a blue reply label and icon in place of the
            // number.
            if (TextUtils.isEmpty(topic.comment_count) || topic.comment_count.equals("0")) {
                holder.mCommentNum.setText(R.string.reply);
                holder.mCommentNum.setTextColor(0xff27a4f8);
                if (replyDrawable == null) {
                    replyDrawable = ResUtil.getDrawableByID(R.drawable.comment_icon_blue);
                    replyDrawable.setBounds(0, 0, replyDrawable.getIntrinsicWidth(), replyDrawable.getIntrinsicHeight());
                }
                holder.mCommentNum.setCompoundDrawables(replyDrawable, null, null, null);
            } else {
                holder.mCommentNum.setText(topic.comment_count);
                holder.mCommentNum.setTextColor(0xffababab);
                if (commentDrawable == null) {
                    commentDrawable = ResUtil.getDrawableByID(R.drawable.comment_icon);
                    commentDrawable.setBounds(0, 0, commentDrawable.getIntrinsicWidth(), commentDrawable.getIntrinsicHeight());
                }
                holder.mCommentNum.setCompoundDrawables(commentDrawable, null, null, null);
            }

            // A missing or "0" praise count shows the praise prompt; otherwise the count is shown,
            // with the filled icon when the user has praised the topic.
            if (TextUtils.isEmpty(topic.praise_count) || topic.praise_count.equals("0")) {
                holder.mPraiseNum.setText(R.string.do_praise);

                if (praiseDrawable == null) {
                    praiseDrawable = ResUtil.getDrawableByID(R.drawable.topic_praise_icon);
                    praiseDrawable.setBounds(0, 0, praiseDrawable.getIntrinsicWidth(), praiseDrawable.getIntrinsicHeight());
                }
                holder.mPraiseNum.setCompoundDrawables(praiseDrawable, null, null, null);
            } else {
                holder.mPraiseNum.setText(topic.praise_count);
                if (topic.is_praise) {
                    if (praisedDrawable == null) {
                        praisedDrawable = ResUtil.getDrawableByID(R.drawable.topic_has_praise_icon);
                        praisedDrawable.setBounds(0, 0, praisedDrawable.getIntrinsicWidth(), praisedDrawable.getIntrinsicHeight());
                    }
                    holder.mPraiseNum.setCompoundDrawables(praisedDrawable, null, null, null);
                } else {
                    if (praiseDrawable == null) {
                        praiseDrawable = ResUtil.getDrawableByID(R.drawable.topic_praise_icon);
                        praiseDrawable.setBounds(0, 0, praiseDrawable.getIntrinsicWidth(), praiseDrawable.getIntrinsicHeight());
                    }
                    holder.mPraiseNum.setCompoundDrawables(praiseDrawable, null, null, null);
                }

            }

            // Shows one thumbnail per image, at most three; a longer list still shows three, and
            // only the first three images load.
            if (topic.img_list == null || topic.img_list.size() == 0) {
                holder.mPic1.setVisibility(View.GONE);
                holder.mPic2.setVisibility(View.GONE);
                holder.mPic3.setVisibility(View.GONE);
            } else {
                switch (topic.img_list.size()) {
                    case 1:
                        holder.mPic1.setVisibility(View.VISIBLE);
                        holder.mPic2.setVisibility(View.GONE);
                        holder.mPic3.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.mPic1.setVisibility(View.VISIBLE);
                        holder.mPic2.setVisibility(View.VISIBLE);
                        holder.mPic3.setVisibility(View.GONE);
                        break;
                    case 3:
                    default:
                        holder.mPic1.setVisibility(View.VISIBLE);
                        holder.mPic2.setVisibility(View.VISIBLE);
                        holder.mPic3.setVisibility(View.VISIBLE);
                        break;
                }
                for (int i = 0; i < topic.img_list.size(); i++) {
                    if (i == 0) {
                        // Each thumbnail's tag holds the path last loaded into it, so a recycled
                        // row that shows the same path skips reloading.
                        if (holder.mPic1.getTag() == null || !(((String) holder.mPic1.getTag()).equals(topic.img_list.get(i).path))) {
                            loadImage(holder.mPic1, topic.img_list.get(i).path);
                            holder.mPic1.setTag(topic.img_list.get(i).path);
                        }

                    } else if (i == 1) {
                        if (holder.mPic2.getTag() == null || !(((String) holder.mPic2.getTag()).equals(topic.img_list.get(i).path))) {
                            loadImage(holder.mPic2, topic.img_list.get(i).path);
                            holder.mPic2.setTag(topic.img_list.get(i).path);
                        }

                    } else if (i == 2) {
                        if (holder.mPic3.getTag() == null || !(((String) holder.mPic3.getTag()).equals(topic.img_list.get(i).path))) {
                            loadImage(holder.mPic3, topic.img_list.get(i).path);
                            holder.mPic3.setTag(topic.img_list.get(i).path);
                        }
                    }
                }
            }

            holder.mTopicSquareItem.setTag(topic);
            holder.mTopicSquareItem.setOnClickListener(TopicSquareActivity.this);
            holder.mTopicSquareItem.setOnLongClickListener(TopicSquareActivity.this);

            holder.mFace.setTag(topic);
            holder.mFace.setOnClickListener(TopicSquareActivity.this);
        }

        /**
         * Handles praise taps, which require login, and the more-hot row, which opens the hot list
         * for this square.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_topic_praise_num) {
                EventManager.getInstance().notifEvent(EVENT_TAG.THEME_HOT_GOOD, isRecommendSquare ? "2" : "1");
                if (v.getTag() != null) {
                    if (v.getTag() instanceof TopicSquareList.SquareTopic) {
                        if (ForumUtil.isSnsLogin()) {
                            TopicSquareList.SquareTopic topic = (TopicSquareList.SquareTopic) v.getTag();
                            praiseTopic(topic);
                        } else {
                            ForumUtil.startLoginUI(TopicSquareActivity.this);
                        }
                    }
                }
            } else if (id == R.id.hot_more) {
                EventManager.getInstance().notifEvent(EVENT_TAG.THEME_MORE_HOTPOST_CLICK);
                Intent hotIntent = new Intent(TopicSquareActivity.this, SquareTopicEssenceOrHotActivity.class);
                hotIntent.putExtra("square_name", getResources().getString(R.string.hot_topic_list));
                hotIntent.putExtra("square_id", squareId);
                startActivity(hotIntent);
            }

        }

        /**
         * Sends a praise request. On success the topic is marked praised, takes the count returned
         * by the server and the list is rebound. A failed response check shows the server message
         * as a toast; other failures show nothing.
         */
        private void praiseTopic(final TopicSquareList.SquareTopic topic) {
            TopicPraiseRequest request = new TopicPraiseRequest(String.valueOf(topic.id));
            request.execute(new MJHttpCallback<TopicPraise>() {

                @Override
                public void onSuccess(TopicPraise topicPraise) {
                    topic.is_praise = true;
                    topic.praise_count = topicPraise.count + "";
                    topicAdapter.notifyDataSetChanged();
                }

                @Override
                protected void onResponseCheckFail(IResult result) {
                    super.onResponseCheckFail(result);
                    int code = result.getCode();
                    String msg = result.getDesc();
                    PatchedToast.makeText(TopicSquareActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFailed(MJException e) {

                }
            });
        }
    }


    /**
     * Runs one send. onPreExecute collects the local images and shows progress, doInBackground
     * uploads them one by one and builds the image_info string, and onPostExecute posts the topic
     * when the result is 1099 or resets with an error toast otherwise. The send button creates a
     * new instance each time, since listInfo and uploadInfo accumulate.
     */
    private class AsyncUploadPic extends MJAsyncTask<Void, Integer, Integer> {
        private List<ImageInfo> listInfo = new ArrayList<>();
        private String uploadInfo = "";

        public AsyncUploadPic(ThreadPriority priority) {
            super(priority);
        }

        /**
         * After a successful post: hides the progress, resets the images to a lone add entry,
         * empties both inputs, passes atInfos to ForumUtil.cleanBitmap, refreshes the list and
         * reports the credit task.
         */
        private void clearAfterSend() {
            if (uploadProgress != null) {
                uploadProgress.setAngle(0);
            }
            if (uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }
            imageInfos.clear();
            imageInfos.add(new ImageInfo(1));
            updateImageCountView();
            commentEdit.setText("");
            fakeCommentInput.setText(R.string.topic_thinking);
            if (atInfos != null && atInfos.size() > 0) {
                ForumUtil.cleanBitmap(atInfos);
            }

            imageAdapter.notifyDataSetChanged();
            refreshContainer.doRefresh();

            CreditTaskHelper.taskDone(TopicSquareActivity.this, CreditTaskType.PARTICIPATE_MOQUAN_TOPIC, null, true);

        }

        /**
         * Posts the topic with the forum id, the square id, the content with mentions formatted by
         * ForumUtil.replaceFormat, and type 1. image_info is added when non-empty and sids when
         * mentions exist. The plain loading dialog shows only for text-only posts, since the
         * upload dialog already covers posts with images. Success clears the draft and the inputs;
         * failures keep the input for a retry.
         */
        private void sendTopic(String imageInfo) {
            try {
                if (listInfo.size() == 0) {
                    showLoadDialog();
                }

                String comment = commentEdit.getText().toString();
                String commentFormat = ForumUtil.replaceFormat(comment, atInfos);
                HashMap<String, String> params = new HashMap<>();
                params.put("forum_id", String.valueOf(ForumUtil.getForumId()));
                params.put("square_id", String.valueOf(squareId));
                params.put("content", commentFormat);
                params.put("type", "1");
                if (!TextUtils.isEmpty(imageInfo)) {
                    params.put("image_info", imageInfo);
                }
                if (atInfos != null && atInfos.size() > 0) {
                    params.put("sids", ForumUtil.getSids(comment, atInfos));
                }
                NewTopicRequest request = new NewTopicRequest(params);
                request.execute(new MJHttpCallback<MJBaseRespRc>() {
                    @Override
                    protected void onFailed(MJException e) {
                        if (!isRecommendSquare) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.THEME_FOLLOW_CMT_FAILED, "1");
                        }
                        dismissLoadDialog();
                        resetUploadState(false);
                        mIsSending = false;
                    }

                    @Override
                    protected void onResponseCheckFail(IResult result) {
                        if (!isRecommendSquare) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.THEME_FOLLOW_CMT_FAILED, "1");
                        }
                        dismissLoadDialog();
                        resetUploadState(false);
                        mIsSending = false;
                        ToastTool.showToast(result.getDesc());
                    }

                    @Override
                    public void onSuccess(MJBaseRespRc mjBaseRespRc) {
                        draftController.clearDraft();
                        dismissLoadDialog();
                        clearAfterSend();
                        mIsSending = false;

                        if (!isRecommendSquare) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.THEME_FOLLOW_CMT_SUCCEED, "1");
                        }
                    }
                });
            } catch (Exception e) {
                ToastUtil.showToast(getApplicationContext(), R.string.sns_upload_imageinfo_failed, Toast.LENGTH_SHORT);
                resetUploadState(false);
            }
        }

        /**
         * Marks the send as running and copies the local image entries into listInfo, so pictures
         * added to imageInfos afterwards are not part of this upload. The progress dialog, with
         * the arc at zero, shows only when there is at least one image.
         */
        @Override
        protected void onPreExecute() {
            mIsSending = true;
            for (ImageInfo temp : imageInfos) {
                if (temp.type == 0) {
                    listInfo.add(temp);
                }
            }
            // 有本地图片时显示上传进度
            if (listInfo.size() > 0) {
                if (uploadDialog == null) {
                    showUploadDialog();
                } else if (!uploadDialog.isShowing()) {
                    uploadDialog.show();
                }
                if (uploadProgress != null) {
                    uploadProgress.setAngle(0);
                }

            }
        }

        /**
         * Each image is resized into the same upload file and uploaded, and the returned path must
         * end in .jpg. The file's bounds are read before the next image overwrites it. Entries are
         * joined as path,width,height with ';' between them; for example, two images give
         * "p1,800,600;p2,640,480". An empty or non-jpg path returns 1000, an exception 1001, and
         * otherwise the result is 1099.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                long start = System.currentTimeMillis();

                if (listInfo.size() != 0) {
                    for (int i = 0; i < listInfo.size(); i++) {
                        ForumUtil.resizePictureForum(listInfo.get(i).filePath, Constants.PATH_SD_FORUM_UPLOAD_JPG);
                        UploadImage uploadImage = new UploadImage(new File(Constants.PATH_SD_FORUM_UPLOAD_JPG), "https://upload.example/share/mqup");
                        String imagePath = uploadImage.executeSync();

                        if (TextUtils.isEmpty(imagePath)) {
                            return 1000;
                        } else if (!(imagePath.endsWith(".jpg"))) {
                            return 1000;
                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decodes only the header, which gives the size without allocating
                            // pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(Constants.PATH_SD_FORUM_UPLOAD_JPG, options);
                            int width = options.outWidth;
                            int height = options.outHeight;
                            if (i != listInfo.size() - 1) {
                                uploadInfo = uploadInfo + imagePath + "," + width + "," + height + ";";
                            } else {
                                uploadInfo = uploadInfo + imagePath + "," + width + "," + height;
                            }
                        }
                    }
                }

                return 1099;

            } catch (Exception e) {
                return 1001;
            }
        }

        /**
         * Ignored after onDestroy. 1099 posts the topic with the built image string. 1000, 1001
         * and any other value log a failure for non-recommended squares and reset the send with
         * the error toast.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (isDestroyed) {
                return;
            }
            switch (result) {
                case 1099:
                    sendTopic(uploadInfo);
                    break;
                default:
                    if (!isRecommendSquare) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.THEME_FOLLOW_CMT_FAILED, "1");
                    }
                    resetUploadState(true);
                    break;

            }
        }

        /**
         * Forwards progress to the handler as message 10; the handler sets the arc angle on the
         * thread it was created on.
         */
        @Override
        protected void onProgressUpdate(Integer... process) {
            super.onProgressUpdate(process);
            final Message msg = handler.obtainMessage(10);
            msg.arg1 = process[0];
            handler.sendMessage(msg);
        }
    }

    /**
     * Static handler that holds the activity through a WeakReference, so queued messages do not
     * keep a finished activity alive; messages that arrive after the activity is collected are
     * dropped.
     */
    private static class NewTopicHandler extends Handler {
        private final WeakReference<TopicSquareActivity> activityRef;

        public NewTopicHandler(TopicSquareActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TopicSquareActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 10) {
                if (activity.uploadProgress != null) {
                    activity.uploadProgress.setAngle(msg.arg1);
                }
            }

        }
    }

    /**
     * Copies a fixed photo file into the DCIM folder named by Constants.LOCAL_PHOTO_DCIM_MOJI
     * under fileName and registers it with the media store. It then looks the file up by path and
     * adds it in front of the add entry, trimming past picNumLimit as the picker result does.
     * activity and fileName must be set before execute.
     */
    @SuppressWarnings({"deprecation"})
    private class CopyPicTask extends MJAsyncTask<Void, Void, Void> {
        TopicSquareActivity activity;
        private String fileName;

        protected CopyPicTask() {
            super(null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.showLoadDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Lists DCIM to find whether the folder already exists, comparing names
                // case-insensitively, and creates the directory only when it is absent.
                String[] information = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/").list();
                boolean newDir = false;
                for (String path : information) {
                    if (path.equalsIgnoreCase("Moji")) {
                        newDir = true;
                    }
                }
                if (!newDir) {
                    if (new File(Environment.getExternalStorageDirectory().toString() + Constants.LOCAL_PHOTO_DCIM_MOJI).mkdirs()) {
                        MJLogger.d("TopicSquare", "mkdirs_success");
                    }
                }
                String path = Environment.getExternalStorageDirectory().toString() + Constants.LOCAL_PHOTO_DCIM_MOJI
                        + "/" + fileName;
                if (ForumUtil.copyFile(Environment.getExternalStorageDirectory() + "/DCIM/Moji/shijing_photo.jpg", path)) {
                    File file = new File(path);
                    // Registers the copied file with title, display name, date taken, MIME type,
                    // path and size, so the query in onPostExecute can find it by path.
                    ContentValues values = new ContentValues(6);
                    values.put(MediaStore.Images.Media.TITLE, file.getName());
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis());
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                    values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
                    activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Uri contentUri = Images.Media.EXTERNAL_CONTENT_URI;
            String path = Environment.getExternalStorageDirectory().toString() + Constants.LOCAL_PHOTO_DCIM_MOJI
                    + "/" + fileName;
            // Rows are sorted by id descending, so the newest row for this path is used; its first
            // column is read as the picture id.
            Cursor cursor = activity.getContentResolver().query(contentUri, ChoicePhotosActivity.PROJECTION_IMAGES, Images.Media.DATA + "=?",
                    new String[]{path}, Images.Media._ID + " desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long picId = cursor.getLong(0);
                    ImageInfo imageInfo = new ImageInfo(path, 0, picId);
                    activity.imageInfos.add((activity.imageInfos.size() - 1 >= 0 ? activity.imageInfos.size() - 1 : 0), imageInfo);
                    if (activity.imageInfos.size() > activity.picNumLimit) {
                        activity.imageInfos.remove(activity.imageInfos.size() - 1);
                    }
                    activity.updateImageCountView();
                    activity.imageAdapter.notifyDataSetChanged();
                }
                cursor.close();
            }
            activity.dismissLoadDialog();
        }
    }

    /**
     * Holds the views of a normal topic row; setNormalView sets each thumbnail's tag to the path
     * loaded into it.
     */
    public class ViewHolder {
        public RoundCornerImageView mFace;
        public View mDivider;
        public LinearLayout mTopicSquareItem;
        public TextView mTopicOwner;
        public TextView mTopicTime;
        public TextView mPraiseNum;
        public TextView mCommentNum;
        public TextView mContent;
        public ImageView mPic1;
        public ImageView mPic2;
        public ImageView mPic3;
        public TextView mTitle;
    }

}
