/*
 * Shows one picture dynamic above its paged comment list, and lets the user praise it, comment,
 * reply, copy and delete comments. initWindow takes either a full PictureDynamic or only its id
 * from the intent, and initView then loads the first comment page or fetches the dynamic.
 * DynamicCommentPresenter answers through DynamicCommentCallbackImpl, which edits the shared
 * comments list, commentCount and pageState, then rebuilds the whole adapter with
 * refreshCommentList. Changes are posted on Bus as EventDynamicComment, and on back as
 * EventDynamicData, so other screens can stay in sync.
 */
package com.dradenix.newliveview.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.MJProperty;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.DynamicReplyComment;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjweather.ipc.view.IconWithTextVerticalView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.MenuPopWindow;
import com.dradenix.mjweather.library.AndroidBug5497Workaround;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.NeedShowInputBoxActivity;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.comment.CommentPresenter;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.newliveview.dynamic.presenter.DynamicCommentPresenter;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks on the input box, the empty-list icon and the praise button, and the copy, delete
 * and reply items of the comment popup menu.
 */
public final class DynamicCommentActivity extends NeedShowInputBoxActivity
    implements View.OnClickListener, MenuPopWindow.OnMenuItemClickListener<ILiveViewComment> {

  /**
   * Intent extra key for a parcelable PictureDynamic; when it is present, DYNAMIC_ID is not read.
   */
  public static final String DYNAMIC_ITEM = "dynamic";
  public static final String DYNAMIC_ID = "dynamic_id";
  /**
   * Intent extra key for the comment to highlight; it is only read when the full dynamic is
   * passed.
   */
  public static final String DYNAMIC_COMMENT_ID = "comment_id";
  /**
   * A page with fewer items than this ends paging (pageState becomes 4).
   */
  public static final int PAGE_LENGTH = 20;

  /**
   * Top-level comments in display order. Loaded pages are appended, and a new direct comment is
   * inserted at index 0.
   */
  private ArrayList<DynamicComment> comments = new ArrayList<>();
  private PictureDynamic dynamic;
  private CustomRecyclerAdapter commentAdapter;
  /**
   * Total from the server, raised or lowered by one locally after each add or delete, and copied
   * into dynamic.comment_count.
   */
  private int commentCount; // 评论数
  private CommentHeaderCell commentHeaderCell;
  private DynamicCommentCallbackImpl commentCallback;
  private DynamicCommentPresenter presenter;
  private RecyclerView recyclerView;
  /**
   * Only 1 and 4 are assigned. While it is 4, scrolling to the bottom loads nothing more.
   */
  private int pageState = 1; // 1:为正常 4：没有更多内容
  private CommentCellCallBackImpl commentCellCallback;
  private FooterCell footerCell;
  private LinearLayout stickyLayout;
  private TextView commentNumView;
  private MJTitleBar titleBar;
  /**
   * Defaults to 0 when the extra is absent. The matching comment's cell is marked selected and the
   * comment is expanded on every rebuild.
   */
  private long highlightCommentId;//需要高亮显示的评论Id
  private MenuPopWindow<ILiveViewComment> menuPopWindow;
  private TextView commentEditView;
  private LottieAnimationView praiseAnimView;
  private IconWithTextVerticalView praiseView;
  private CommentPresenter commentPresenter;
  /**
   * Set in onResume and read in onPause to report the time spent on screen.
   */
  private long resumeTime;
  /**
   * Read from the intent only when no parcelable dynamic was passed; otherwise it stays 0.
   */
  private long dynamicId;
  /**
   * Looked up lazily on the first praise. It stays null, and is looked up again next time, if
   * APIManager returns nothing.
   */
  @Nullable private ICreditApi creditApi;
  /**
   * Receives the text typed in CommentPresenter's input box. Both paths ignore the hint (and
   * submitId) and pass only the text and the optional reply target to submitComment.
   */
  private CommentPresenter.CommentPresenterCallback commentPresenterCallback =
      new CommentPresenter.CommentPresenterCallback() {
        @Override public void onAddComment(long submitId, String submitEnter, String submitHint) {
          submitComment(submitEnter, null);
        }

        @Override
        public void onAddCommentForReply(LiveViewCommentImpl comment, String submitEnter,
                                         String submitHint) {
          submitComment(submitEnter, comment);
        }
      };
  private DynamicCell dynamicCell;

  /**
   * The IDs sent depend on the target. No target is a top-level comment (-1, -1). A DynamicComment
   * target is a reply to that comment (its id, -1). Any other target is a reply to a reply, so
   * both its comment id and its reply id are sent.
   */
  private void submitComment(String submitEnter, LiveViewCommentImpl replyTo) {
    // Text that is empty or only whitespace is not sent, and the input_empty toast is shown.
    if (!TextUtils.isEmpty(submitEnter.trim())) {
      if (replyTo == null) {
        presenter.addComment(submitEnter, dynamic.dynamic_id, -1, -1, GlobalUtils.getCityId(),
            GlobalUtils.getCityName(), replyTo);
      } else {
        if (replyTo instanceof DynamicComment) {
          presenter.addComment(submitEnter, dynamic.dynamic_id, replyTo.getCommentId(), -1,
              GlobalUtils.getCityId(), GlobalUtils.getCityName(), replyTo);
        } else {
          presenter.addComment(submitEnter, dynamic.dynamic_id, replyTo.getCommentId(),
              replyTo.getReplyCommentId(),
              GlobalUtils.getCityId(), GlobalUtils.getCityName(), replyTo);
        }
      }
    } else {
      ToastTool.showToast(R.string.input_empty);
    }
  }

  /**
   * 显示加载更多
   *
   * @param state
   */
  private void showFooter(int state) {
    if (footerCell == null) {
      footerCell = new FooterCell(state);
      footerCell.setShowArrow(false);
      footerCell.setLoadingText(DeviceTool.getStringById(R.string.upglide_load_more_comment));
    }
    footerCell.setStatus(state);
    // The index is comments.size() + 2 because the dynamic cell takes index 0 and the header takes
    // 1. With 20 comments the footer goes to index 22, right after the last comment at 21.
    if (comments.size() != 0) { // 没有评论时不插入footer
      commentAdapter.add(comments.size() + 2, footerCell);
    }
  }

  private void loadComments(boolean isFirstLoad) {
    presenter.loadCommentList(dynamic.dynamic_id, isFirstLoad);
  }

  /**
   * Called only after a praise that actually raised the count, so each successful first praise
   * sends one credit operation with code 14.
   */
  private void addPraiseCredit() {
    if (creditApi == null) {
      creditApi = APIManager.getLocal(ICreditApi.class);
    }
    if (creditApi != null) creditApi.opCredit(14);
  }

  /**
   * A count of 0 shows the rob_sofa prompt in the input box; any other count shows
   * write_you_want_to_say.
   */
  private void updateHintText(int commentNum) {
    if (commentNum == 0) {
      commentEditView.setText(DeviceTool.getStringById(R.string.rob_sofa));
    } else {
      commentEditView.setText(DeviceTool.getStringById(R.string.write_you_want_to_say));
    }
  }

  /**
   * Counts above 999 are capped for display: 1000 shows "999+", while 42 shows "42".
   */
  private void updatePraiseView(int praiseNum) {
    praiseView.setTextColor(R.color.c_ff5167);
    String praiseString;
    if (praiseNum <= 999) {
      praiseString = praiseNum + "";
    } else {
      praiseString = "999+";
    }
    praiseView.setText(praiseString);
    praiseView.setImageResource(R.drawable.ic_picture_detail_praise_select);
    // During the Lottie animation the static praise view is hidden, and the end listener swaps the
    // two views back.
    if (praiseAnimView != null) {
      praiseView.setVisibility(View.INVISIBLE);
      praiseAnimView.setVisibility(View.VISIBLE);
      praiseAnimView.playAnimation();
      praiseAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          praiseAnimView.setVisibility(View.GONE);
          praiseView.setVisibility(View.VISIBLE);

        }
      });
    }
  }

  /**
   * Rebuilds the whole list from scratch after every data change, in a fixed layout: dynamic cell
   * at 0, header at 1, one cell per comment, then the footer. It expects dynamicCell and
   * commentHeaderCell to exist already.
   */
  private void refreshCommentList() {
    commentAdapter.clear();
    commentAdapter.add(dynamicCell);
    commentHeaderCell.setCommentNum(commentCount);
    commentAdapter.add(commentHeaderCell);
    if (commentCellCallback == null) {
      commentCellCallback = new CommentCellCallBackImpl();
    }
    ArrayList<Cell> cells = new ArrayList<>();
    for (DynamicComment comment : comments) {
      DynamicCommentCell child = new DynamicCommentCell(comment, commentCellCallback);
      cells.add(child);
      // A highlight id of 0 matches no comment unless a comment really has id 0.
      if (highlightCommentId == comment.getCommentId()) {
        child.selected = true;
        comment.expand = true;
      }
    }
    commentAdapter.addAll(cells);
    showFooter(pageState);

    // Keeps the count in the sticky bar, shown once the list scrolls, equal to the header's count.
    setStickyLayoutText(commentCount); //更新悬浮评论的评论数
  }

  /**
   * Bus subscriber run on the main thread. A praise made on another screen for this same dynamic
   * goes through addPraiseSuccess, which does nothing if the dynamic is already praised, so the
   * count cannot go up twice.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void addPraiseEvent(AddPraiseEvent event) {
    if (event.mDynamicId == dynamic.dynamic_id) {
      if (commentCallback != null) {
        commentCallback.addPraiseSuccess(dynamicCell);
      }
    }
  }

  /**
   * Uses titleBar, menuPopWindow, commentEditView and recyclerView, which initView assigns, so
   * initView must run first.
   */
  @Override protected void initEvent() {
    super.initEvent();
    titleBar.setTitleText(R.string.dynamic_comment_detail);
    menuPopWindow.setOnMenuItemClickListener(this);
    commentEditView.setOnClickListener(this);
    // Retry reloads the first comment page. Before the dynamic has been fetched, there is nothing
    // to reload.
    mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (dynamic != null) {
          mStatusLayout.showLoadingView();
          loadComments(true);
        }
      }
    });
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Loads the next page once scrolling stops or settles with the bottom reached (offset +
        // extent >= range). The request is skipped while the presenter is still loading or when
        // the last page was short.
        if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING)
            && recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent()
            >= recyclerView.computeVerticalScrollRange() && !presenter.mIsLoading
            && pageState != 4) {
          loadComments(false);
        }
      }

      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Position 0 is the dynamic cell, so the sticky comment bar appears once that cell has
        // scrolled off the top.
        if (firstVisibleItemPosition >= 1) {
          stickyLayout.setVisibility(View.VISIBLE);
        } else {
          stickyLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Overridden as a no-op, so nothing is hidden here.
   */
  @Override protected void hideAutoView() {

  }

  /**
   * Sets up the list, the adapter and the presenter. With a dynamic from the intent, it shows the
   * praise state and loads the first comment page; otherwise it fetches the dynamic by dynamicId.
   */
  @Override protected void initView() {
    super.initView();
    // Registered here and unregistered in onDestroy. While registered, the @Subscribe methods
    // receive praise, login and attention events.
    Bus.getInstance().register(this);
    stickyLayout = findViewById(R.id.sticky_layout);
    commentNumView = findViewById(R.id.tv_comment_num);

    mStatusLayout = findViewById(R.id.status_layout);
    mStatusLayout.showLoadingView("");

    commentEditView = findViewById(R.id.edit_comment);
    titleBar = findViewById(R.id.title_layout);
    recyclerView = findViewById(R.id.tv_dynamic_comment);
    praiseView = findViewById(R.id.iv_praise);
    praiseAnimView = findViewById(R.id.praise_view);
    praiseView.setOnClickListener(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    commentAdapter = new CustomRecyclerAdapter();
    recyclerView.setAdapter(commentAdapter);
    commentCallback = new DynamicCommentCallbackImpl();
    presenter = new DynamicCommentPresenter(commentCallback);
    if (dynamic != null) {

      if (dynamic.is_praised) {
        praiseView.setImageResource(R.drawable.ic_picture_detail_praise_select);
        praiseView.setTextColor(R.color.c_ff5167);
        String praiseString;
        if (dynamic.praise_number <= 999) {
          praiseString = dynamic.praise_number + "";
        } else {
          praiseString = "999+";
        }
        praiseView.setText(praiseString);
      } else {
        praiseView.setImageResource(R.drawable.ic_picture_detail_praise_normal);
        praiseView.setText(R.string.click_praise);
        praiseView.setTextColor(R.color.c_323232);
      }
      loadComments(true);
    } else {
      //数据为空,去网络加载
      presenter.loadDynamic(dynamicId);
    }
    // Created last, yet initEvent and rootViewActionDownListener both dereference it.
    menuPopWindow = new MenuPopWindow<>(this);
  }

  /**
   * Runs before initView, because it sets the content view and fills dynamic, dynamicCell and
   * commentHeaderCell, which initView and refreshCommentList rely on.
   */
  @Override protected void initWindow() {
    EventManager.getInstance().notifEvent(
        EVENT_TAG.NEWLIVEVIEW_MOVES_DETAIL_SHOW);
    setContentView(R.layout.activity_dynamic_comment);
    if (DeviceTool.isSDKHigh4_4()) {
      // Android 4.4.4 with the Google input method gets adjustPan instead of the
      // translucent-status workaround. Other releases above 4.4 get the workaround.
      if (Build.VERSION.RELEASE.equals("4.4.4") && DeviceTool.isGoogleInputMethod(this)) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
      } else {
        // 沉浸式状态栏
        new AndroidBug5497Workaround(this).statusIsTranslucent(true);
      }
    }

    Intent intent = getIntent();
    if (intent != null) {
      dynamic = intent.getParcelableExtra(DYNAMIC_ITEM);
      if (dynamic == null) {
        // Defaults to 0 when the extra is absent; initView then calls loadDynamic with that 0.
        dynamicId = intent.getLongExtra(DYNAMIC_ID, 0);
      } else {
        // 清空评论列表
        dynamic.comment_list = null;
        highlightCommentId = intent.getLongExtra(DYNAMIC_COMMENT_ID, 0);

        dynamicCell = new DynamicCell(dynamic, new CellClickCallBackImpl(), 2);
        dynamicCell.showOnlyDynamic();
        dynamicCell.showAttentionButton();

        // commentCount is still 0 here; fillDateToList sets the real number.
        commentHeaderCell = new CommentHeaderCell(commentCount);
        commentHeaderCell.setNODataIconClickListener(DynamicCommentActivity.this);
      }
    }
  }


  /**
   * After a login, fetches the dynamic again. It uses the loaded dynamic's id if there is one,
   * otherwise the id from the intent.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
   public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
    if (presenter != null) {
      long dyId;
      if (dynamic == null) {
        dyId = dynamicId;
      } else {
        dyId = dynamic.dynamic_id;
      }
      presenter.loadDynamic(dyId);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards results to commentPresenter, which onCreate creates.
    commentPresenter.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Only when a dynamic is loaded, the final count and the comments list are posted on Bus for
   * other screens to read.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    if (dynamic != null) {
      EventDynamicData eventDynamicData =
          new EventDynamicData(dynamic.dynamic_id, commentCount, comments);
      Bus.getInstance().post(eventDynamicData);
    }
  }

  @Override public void onClick(View v) {
    // Returns at once when Utils.canClick() says no, so these actions do not run.
    if (!Utils.canClick()) {
      return;
    }
    int id = v.getId();
    // The input box and the empty-list icon both open the same comment input, using dynamicId.
    if (id == R.id.edit_comment) {
      commentPresenter.inputComment(this, dynamicId);
    } else if (id == R.id.iv_no_data) {
      commentPresenter.inputComment(this, dynamicId);
    } else if (id == R.id.iv_praise) {
      // The id comes from the dynamic cell's bound data when there is one, otherwise from the
      // intent id. A result of -1 means there is no dynamic to praise.
      long locDynamicId = -1;
      if (dynamicCell == null) {
        locDynamicId = dynamicId;
      } else if (dynamicCell.getBindData() == null) {
        locDynamicId = dynamicId;
      } else {
        locDynamicId = dynamicCell.getBindData().dynamic_id;
      }

      if (locDynamicId == -1) {
        return;
      }

      // A user who is not logged in is sent to login (source 2) instead of praising. The login
      // success event then reloads the dynamic.
      if (!AccountProvider.getInstance().isLogin()) {
        AccountProvider.getInstance().loginWithSource(v.getContext(), 2);
        return;
      }
      presenter.addPraise(locDynamicId);
    }
  }

  /**
   * Receives actions from the dynamic cell at the top of the list.
   */
  class CellClickCallBackImpl implements DynamicCell.CellClickCallBack {
    @Override public void addComment(View v, DynamicComment comment) {
      // Opens the input box only when the comment passed has id -1 and a dynamic id other than -1.
      if (comment.id == -1 && comment.dynamic_id != -1) {
        commentPresenter.inputComment(DynamicCommentActivity.this, dynamicId);
      }
    }

    @Override public void addPraise(DynamicCell cell) {
      if (cell.getBindData().dynamic_id == -1) {
        return;
      }

      if (!AccountProvider.getInstance().isLogin()) {
        AccountProvider.getInstance().loginWithSource(DynamicCommentActivity.this, 2);
        return;
      }
      presenter.addPraise(cell);
    }

    @Override public void openUserCenter(long snsId) {
      // An sns id of 0 opens nothing.
      if (snsId != 0) {
        AccountProvider.getInstance().openUserCenterActivity(DynamicCommentActivity.this,snsId);
      }
    }

    @Override public void deleteDynamic(DynamicCell cell) {
      // no delete dynamic
    }

    @Override public void startToActivity(Intent intent) {
      DynamicCommentActivity.this.startActivity(intent);
    }

    @Override public void attentionLogin() {
      // Login started from the follow button uses source 4; praise uses source 2.
      AccountProvider.getInstance().loginWithSource(DynamicCommentActivity.this, 4);
    }
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created after super.onCreate and used by onClick, by the reply and copy menu, by
    // onActivityResult and by addCommentSuccess.
    commentPresenter = new CommentPresenter(this, commentPresenterCallback);

  }

  @Override protected void onDestroy() {
    super.onDestroy();
    Bus.getInstance().unRegister(this);
  }

  @Override protected void onPause() {
    super.onPause();
    // Time on screen since the last onResume, reported as a duration event on every pause.
    long stayTime = System.currentTimeMillis() - resumeTime;
    EventManager.getInstance().notifEvent(
        EVENT_TAG.NEWLIVEVIEW_MOVES_DETAIL_DURATION,"",
        stayTime);
  }

  @Override protected void onResume() {
    super.onResume();
    resumeTime = System.currentTimeMillis();
  }

  /**
   * Follow or unfollow made anywhere for this dynamic's author (matched by sns_id) updates
   * is_concern and redraws the list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
   public void refreshAttentionEvent(AttentionEvent event) {
    if (dynamic == null) {
      return;
    }
    if (event.id == dynamic.sns_id) {
      dynamic.is_concern = event.isAttentioned;
      commentAdapter.notifyDataSetChanged();
    }
  }

  /**
   * A touch on the root view closes an open popup menu and returns true to say it was consumed;
   * otherwise returns false.
   */
  @Override protected boolean rootViewActionDownListener() {
    if (menuPopWindow.isShowing()) {
      menuPopWindow.dismiss();
      return true;
    }
    return false;
  }

  /**
   * Presenter results arrive here. Each one changes the shared comments, commentCount or dynamic,
   * then redraws the list and the input hint.
   */
  class DynamicCommentCallbackImpl implements DynamicCommentPresenter.DynamicCommentCallback {

    /**
     * 加载完成
     *
     * @param success 加载是否成功
     */
    @Override public void loadCommentComplete(boolean success) {
      // On failure the error view is shown, and its retry button reloads the first page.
      if (success) {
        mStatusLayout.hideStatusView();
      } else {
        showErrorView();
      }
    }

    /**
     * 填充数据到列表
     *
     * @param dynamicCommentList
     * @param commentCount
     */
    @Override public void fillDateToList(ArrayList<DynamicComment> dynamicCommentList,
                                         int commentCount, boolean isFirstLoad) {
      // Dereferences dynamic, so comment pages must only arrive after the dynamic is set. Item 0,
      // the dynamic cell, is redrawn to show the new count.
      DynamicCommentActivity.this.commentCount = commentCount;
      // 和评论一直联动
      dynamic.comment_count = DynamicCommentActivity.this.commentCount;
      commentAdapter.notifyItemChanged(0);

      // The first page replaces the list and later pages append. The retry button also asks for a
      // first load, so comments are never doubled.
      if (isFirstLoad) {
        comments.clear();
      }
      if (dynamicCommentList != null) {
        comments.addAll(dynamicCommentList);
      }
      // A full page means more may follow. For example, 20 items keeps pageState at 1, while 7
      // items or a null list sets it to 4 and stops loading more.
      if (dynamicCommentList != null && dynamicCommentList.size() >= PAGE_LENGTH) {
        pageState = 1;
      } else {
        pageState = 4;
      }
      refreshCommentList();
      updateHintText(commentCount);
    }

    /**
     * 增加赞
     *
     * @param dynamicId
     */
    @Override public void addPraiseSuccess(long dynamicId) {
      // Both overloads ignore their argument and update the same fields. The is_praised check
      // means a repeated success neither counts twice nor replays the animation.
      if (!DynamicCommentActivity.this.dynamic.is_praised) {
        DynamicCommentActivity.this.dynamic.is_praised = true;
        DynamicCommentActivity.this.dynamic.praise_number =
            DynamicCommentActivity.this.dynamic.praise_number + 1;
        dynamicCell.startPraiseAnimation();
        updatePraiseView(DynamicCommentActivity.this.dynamic.praise_number);
        addPraiseCredit();
      }
    }

    @Override public void addPraiseSuccess(DynamicCell cell) {
      if (!DynamicCommentActivity.this.dynamic.is_praised) {
        DynamicCommentActivity.this.dynamic.is_praised = true;
        DynamicCommentActivity.this.dynamic.praise_number =
            DynamicCommentActivity.this.dynamic.praise_number + 1;
        dynamicCell.startPraiseAnimation();
        updatePraiseView(DynamicCommentActivity.this.dynamic.praise_number);
        addPraiseCredit();
      }
    }

    /**
     * 加载动态结束，将动态显示在列表第一个
     *
     * @param dynamic
     */
    @Override public void loadDynamicSuccess(PictureDynamic dynamic) {
      // A null result is ignored. Otherwise the new dynamic replaces the old one, and the cells
      // are rebuilt just as in initWindow.
      if (dynamic == null) {
        return;
      }
      DynamicCommentActivity.this.dynamic = dynamic;
      // 清空评论列表
      dynamic.comment_list = null;
      dynamicCell = new DynamicCell(dynamic, new CellClickCallBackImpl(), 2);
      dynamicCell.showOnlyDynamic();
      dynamicCell.showAttentionButton();

      commentHeaderCell = new CommentHeaderCell(commentCount);
      commentHeaderCell.setNODataIconClickListener(DynamicCommentActivity.this);
      // Mirrors the praise setup in initView, using the same 999+ cap.
      if (dynamic.is_praised) {
        praiseView.setImageResource(R.drawable.ic_picture_detail_praise_select);
        praiseView.setTextColor(R.color.c_ff5167);
        String praiseString;
        if (DynamicCommentActivity.this.dynamic.praise_number <= 999) {
          praiseString = DynamicCommentActivity.this.dynamic.praise_number + "";
        } else {
          praiseString = "999+";
        }
        praiseView.setText(praiseString);
      } else {
        praiseView.setImageResource(R.drawable.ic_picture_detail_praise_normal);
        praiseView.setText(R.string.click_praise);
        praiseView.setTextColor(R.color.c_323232);
      }
    }

    /**
     * 添加评论成功
     *
     * @param newComment 新增的评论
     * @param isDirectReply 是否是根评论
     * @param replyTo
     */
    @Override public void addCommentSuccess(ILiveViewComment newComment, boolean isDirectReply,
                                            ILiveViewComment replyTo) {
      // For a reply, the parent is the comment whose id equals the new reply's comment id. The
      // reply is appended to that parent's list, and a parent with more than 3 replies is
      // expanded.
      if (!isDirectReply) {
        for (DynamicComment dynamicComment : comments) {
          if (dynamicComment.getCommentId() == newComment.getCommentId()) {
            if (dynamicComment.reply_comment_list == null) {
              dynamicComment.reply_comment_list = new ArrayList<>();
            }
            dynamicComment.reply_comment_list.add((DynamicReplyComment) newComment);
            if (dynamicComment.reply_comment_list.size() > 3) {
              dynamicComment.expand = true;
            }
            dynamicComment.dynamic_id = dynamic.dynamic_id;
            EventDynamicComment eventDynamicComment =
                new EventDynamicComment(true, dynamicComment, true, false);
            Bus.getInstance().post(eventDynamicComment);
            break;
          }
        }
      } else {
        // A new top-level comment goes to the front. Scrolling to position 1 shows the header with
        // the new comment just below it.
        DynamicComment dynamicComment = (DynamicComment) newComment;
        comments.add(0, dynamicComment);
        dynamicComment.dynamic_id = dynamic.dynamic_id;
        recyclerView.scrollToPosition(1);
        EventDynamicComment eventDynamicComment =
            new EventDynamicComment(true, dynamicComment, false, false);
        Bus.getInstance().post(eventDynamicComment);
      }
      // Every added comment or reply adds one to the count. For example, a count of 0 becomes 1,
      // so the hint changes from rob_sofa to write_you_want_to_say.
      updateHintText(++commentCount);
      // 刷新评论列表
      refreshCommentList();
      // 同步动态的评论数
      dynamic.comment_count = commentCount;
      commentAdapter.notifyItemChanged(0);

      // Clears the input cache kept for this reply target; replyTo is null for a top-level
      // comment.
      commentPresenter.clearCommentCache((LiveViewCommentImpl) replyTo);
    }

    /**
     * 删除评论或者回复
     *
     * @param commentId 一级评论id
     * @param deleteId 要删除的回复id，删除一级评论时为-1
     */
    @Override public void deleteDynamicCommentSuccess(long commentId, long deleteId) {
      // With deleteId -1, the top-level comment whose id matches is removed. Otherwise every reply
      // whose reply id equals deleteId is removed from its parent, and an event is posted for each
      // removal.
      Iterator<DynamicComment> iterator = comments.iterator();
      while (iterator.hasNext()) {
        DynamicComment comment = iterator.next();
        if (comment.getCommentId() == commentId && deleteId == -1) {
          iterator.remove();
          comment.dynamic_id = dynamic.dynamic_id;
          // 发布通知，单评论删除
          EventDynamicComment eventDynamicLeaderComment =
              new EventDynamicComment(false, comment, false, false);
          Bus.getInstance().post(eventDynamicLeaderComment);
        } else {
          List<DynamicReplyComment> replyCommentList = comment.getReplyCommentList();
          if (replyCommentList != null) {
            Iterator<DynamicReplyComment> iterator1 = replyCommentList.iterator();
            while (iterator1.hasNext()) {
              DynamicReplyComment replyCommentEntity = iterator1.next();
              if (replyCommentEntity.getReplyCommentId() == deleteId) {
                iterator1.remove();
                comment.dynamic_id = dynamic.dynamic_id;
                // 发布通知，回复删除
                EventDynamicComment eventDynamicComment =
                    new EventDynamicComment(false, comment, false, true);
                Bus.getInstance().post(eventDynamicComment);
              }
            }
          }
        }
      }
      // The count is lowered by exactly one on each call, whichever kind of item was removed.
      updateHintText(--commentCount);
      refreshCommentList();
      // 同步动态的评论数
      dynamic.comment_count = commentCount;
      commentAdapter.notifyItemChanged(0);
    }
  }

  /**
   * Receives actions from each comment cell; one shared instance is created lazily in
   * refreshCommentList.
   */
  class CommentCellCallBackImpl implements DynamicCommentCell.CommentCellCallBack {
    @Override public void onReplyComment(View view, ILiveViewComment comment) {
      // The logged-in user's own comments (sns id equal to MJProperty.getSnsid()) get the copy and
      // delete menu. Other comments get reply and copy. When no sns id is stored, the second menu
      // is shown.
      if (!TextUtils.isEmpty(MJProperty.getSnsid()) &&
          comment.getSnsId() == Long.valueOf(MJProperty.getSnsid())) {
        menuPopWindow.show(view, DeviceTool.getStringArray(R.array.copy_and_delete), comment);
      } else {
        menuPopWindow.show(view, DeviceTool.getStringArray(R.array.reply_and_copy), comment);
      }
    }

    @Override public void onClickExpandMoreComment() {
      // Redraws every cell, because expanding a comment changes its height.
      commentAdapter.notifyDataSetChanged();
    }

    @Override public void openUserCenter(long snsId) {
      AccountProvider.getInstance().openUserCenterActivity(DynamicCommentActivity.this, snsId);
    }

    @Override public void startToActivity(Intent intent) {
      startActivity(intent);
    }
  }

  /**
   * A count of 0 or less clears the text; 5 shows "(5)".
   */
  public void setStickyLayoutText(int commentCount) {
    if (commentCount <= 0) {
      commentNumView.setText("");
    } else {
      commentNumView.setText("(" + commentCount + ")");
    }
  }

  /**
   * The action is picked by comparing the tapped label with the localized delete and copy strings.
   * Any other label is treated as reply, and bindData is cast to LiveViewCommentImpl.
   */
  @Override public void onMenuItemClick(String item, ILiveViewComment bindData) {
    if (item.equals(DeviceTool.getStringById(R.string.delete))) {
      // A top-level comment is deleted with reply id -1; a reply sends its parent comment id
      // together with its own reply id.
      if (bindData instanceof DynamicComment) {
        presenter.deleteComment(dynamic.dynamic_id, bindData.getCommentId(), -1);
      } else {
        presenter.deleteComment(dynamic.dynamic_id, bindData.getCommentId(),
            bindData.getReplyCommentId());
      }
    } else if (item.equals(DeviceTool.getStringById(R.string.copy))) {
      String comment = bindData.getComment();
      ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      // Copies the comment text as plain text with a null clip label.
      ClipData clipData = ClipData.newPlainText(null, comment);
      cmb.setPrimaryClip(clipData);
    } else {
      commentPresenter.inputCommentForReply(this, (LiveViewCommentImpl) bindData);
    }
  }
}
