/*
 * Runs the screen where the user edits the back side of a list of postcards, one page per
 * fragment, in a horizontal RecyclerView that snaps page by page. onCreate binds the views,
 * attaches the listeners and then reads the PostCardItem list from the intent. It then fetches the
 * background and postmark lists on an IO thread, and separately fetches a list of common phrases.
 * As the list scrolls, the visible page is tracked so neighbouring pages can be scaled, the
 * indicator can follow the page, and text can be copied between pages while the sync checkbox is
 * checked. Next blocks VIP-only backgrounds for non-VIP accounts; otherwise it runs a save task
 * whose success callback opens OrderConfirmActivity and finishes this screen.
 */
package com.dradenix.postcard.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.postcard.GetBgUrlListRequest;
import com.dradenix.http.postcard.GetContentListRequest;
import com.dradenix.http.postcard.GetPostmarkListRequest;
import com.dradenix.http.postcard.entity.BgUrlListResult;
import com.dradenix.http.postcard.entity.ContentListResult;
import com.dradenix.http.postcard.entity.PostmarkListResult;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.EditBackgroundAdapter;
import com.dradenix.postcard.adapter.EditBackgroundFastSelectAdapter;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.postcard.presenter.PostCardSaveBackImageTask;
import com.dradenix.postcard.view.EditBackgroundIndicator;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑背景
 */
public class EditBackgroundActivity extends MJActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PostCardSaveBackImageTask.Callback, EditBackgroundFastSelectAdapter.OnTextItemClickListener {

    /**
     * Intent key for the ArrayList of PostCardItem parcelables that initData hands to the adapter
     * as they arrive.
     */
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Key for a Serializable value that is passed through to the member/order route in
     * showVipDialog. onSaveSuccess forwards the same value using an identical string literal.
     */
    public static final String EXTRA_DATA_INDEXACTIVITY_CLASS = "extra_data_indexactivity_class";
    /**
     * Request code that onActivityResult checks before it applies a chosen postmark to the current
     * page.
     */
    public static final int REQUEST_CODE_SELECT_POSTMARK = 100;


    //------------------------点击事件相关----------------------

    private MJDialog vipDialog;

    //------------------------View相关----------------------

    private View rootLayout;

    /**
     * Made visible when background loading starts. It is hidden only when both the background list
     * and the postmark list arrive non-empty; any failure leaves it showing.
     */
    private View progressLayout;

    private MJTitleBar titleBar;

    private View nextButton;

    public CheckBox mCheckBox;

    private ScrollView scrollView;

    public RecyclerView mRecyclerView;

    /**
     * Host for the tip popups. Its measured width and height are the reference for every popup and
     * guide position computed below.
     */
    private RelativeLayout popWindowContainer;

    public EditBackgroundAdapter mAdapter;

    private EditBackgroundIndicator indicator;

    private View topPopupView;

    private View bottomPopupView;

    private View inputLayout;

    private RecyclerView fastSelectRecyclerView;

    private TextView switchTextView;

    private View closeView;

    /**
     * Kept as a field because updateCurrentPosition and updateScaleEffect query its attached
     * children and positions on every scroll callback.
     */
    private LinearLayoutManager layoutManager;


    //------------------------数据相关----------------------

    private PostCardSaveBackImageTask saveTask;

    // 当前可见元素的位置
    private int currentPosition = 0;
    // 当前页面的偏移量
    private int scrollOffset = 0;
    //item的宽度
    private int itemWidth = 0;
    //上一页的位置
    private int lastPosition;
    // 常用评语集合
    private List<String> contentList;
    /**
     * Set once a positive keyboard height has been applied. After that, showFastCommentLayout
     * returns early, so the height is measured only once.
     */
    private ViewGroup.LayoutParams fastSelectLayoutParams;


    /**
     * 更新位置
     *
     * @param dx 偏移量
     */
    private void updateCurrentPosition(int dx) {
        // Accumulates every horizontal scroll delta, so scrollOffset is the total distance
        // scrolled from the first page, in pixels.
        scrollOffset += dx;

        // Item width is measured lazily from the first attached child as its width plus its right
        // margin (for example 900 + 30 = 930). It stays 0 until a child is laid out, and
        // onConfigurationChanged resets it.
        if (itemWidth == 0) {
            View firstChild = layoutManager.getChildAt(0);
            if (firstChild != null) {
                // The cast assumes the item layout uses margin-capable layout params.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) firstChild.getLayoutParams();
                if (layoutParams != null) {
                    itemWidth = firstChild.getWidth() + layoutParams.rightMargin;
                }
            }
        }

        // 查找覆盖屏幕水平中心的元素
        int count = layoutManager.getItemCount();
        // Picks the child whose on-screen horizontal span contains the screen's centre. For
        // example, with a 1080 px screen the centre is 540, and a child at x=90 with width 900
        // spans 90..990, so it wins.
        for (int i = 0; i < count; i++) {
            View child = layoutManager.getChildAt(i);
            int[] location = new int[2];
            int centerX = DeviceTool.getScreenWidth() / 2;

            // getChildAt returns null for indexes past the attached children; those are skipped.
            if (child == null) {
                continue;
            }

            child.getLocationOnScreen(location);
            if (location[0] <= centerX && centerX <= location[0] + child.getWidth()) {
                // The value is converted to an adapter position. If no child covers the centre,
                // currentPosition keeps its previous value.
                currentPosition = mRecyclerView.getChildAdapterPosition(child);
                return;
            }
        }
    }

    /**
     * 计算RecyclerView的边距
     */
    private int adjustRecyclerMargins() {
        // 获取RecyclerView的布局参数
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
        // Returns 0 when there are no params; callers then use 0 as the top offset for the guide
        // rectangle.
        if (params == null) {
            return 0;
        }

        // 动态获取必要尺寸
        int scrollHeight = scrollView.getHeight();
        // These heights are only meaningful after layout. This method is called from
        // onPostExecute, after the network work has finished.
        int recyclerHeight = mRecyclerView.getHeight();

        // 获取RecyclerView在屏幕中的位置
        int[] location = new int[2];
        mRecyclerView.getLocationOnScreen(location);

        // 目标应放置的位置
        int targetViewPosition = (int) (DeviceTool.getScreenHeight() * 0.545f);

        // 需要的下边距
        int requiredBottom = location[1] + recyclerHeight - targetViewPosition;

        // 调整边距策略
        if (scrollHeight > recyclerHeight) {
            // ScrollView更大：多余空间分给上下边距
            int extraSpace = scrollHeight - recyclerHeight;
            // Example: a scroll height of 1600 and a recycler height of 1200 leave 400 extra, so
            // the top margin is 200 and the bottom margin is 410 + 200 = 610.
            params.topMargin = extraSpace / 2;
            // The bottom margin adds half of the extra space on top of the required offset.
            params.bottomMargin = requiredBottom + extraSpace / 2;
        } else {
            // ScrollView更小：固定上边距，下边距扣除超出的高度
            params.topMargin = DeviceTool.dp2px(19);
            // Example: a scroll height of 1000 and a recycler height of 1200 give a bottom margin
            // of 410 - 200 = 210, with the top margin fixed at 19dp.
            params.bottomMargin = requiredBottom - (recyclerHeight - scrollHeight);
        }

        // The params are changed in place. Only the top margin is returned, and it feeds the
        // vertical offset of the guide rectangle.
        return params.topMargin;
    }

    /**
     * 请求常用评语
     */
    private void loadContentList() {
        // 请求常用评语
        new GetContentListRequest().execute(new MJHttpCallback<ContentListResult>() {
            @Override
            protected void onSuccess(ContentListResult data) {
                // contentList is replaced only by a successful response. Otherwise it stays null,
                // and that null is what the phrase adapter receives later.
                if (data != null && data.OK()) {
                    contentList = data.content_list;
                }
            }

            // Failures are ignored, so the phrase list simply stays unloaded.
            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    /**
     * 加载背景图的数据
     * <p>
     * 拿到背景图的数据后再去拿贴片的数据
     */
    private void loadBackgroundData() {
        // Shown before the background task starts, so the user sees loading while both requests
        // run.
        progressLayout.setVisibility(View.VISIBLE);

        // Two synchronous requests run one after the other on the IO thread. The postmark request
        // runs only if the background list came back non-empty.
        new MJAsyncTask<Integer, Boolean, Pair<List<BgUrlListResult.Model>, ArrayList<PostmarkListResult.Postmark>>>(ThreadPriority.NORMAL) {
            @Override
            protected Pair<List<BgUrlListResult.Model>, ArrayList<PostmarkListResult.Postmark>> doInBackground(Integer... params) {
                // 获取背景图片的数据
                BgUrlListResult result = new GetBgUrlListRequest().executeSync();

                // Any null, non-OK or empty response returns null, and onPostExecute then skips
                // setting data.
                if (result == null || !result.OK()) {
                    return null;
                }

                List<BgUrlListResult.Model> bgList = result.bg_list;
                if (bgList == null || bgList.isEmpty()) {
                    return null;
                }

                // 获取贴片的数据
                PostmarkListResult postmarkListResult = new GetPostmarkListRequest().executeSync();
                if (postmarkListResult == null || !postmarkListResult.OK()) {
                    return null;
                }

                ArrayList<PostmarkListResult.Postmark> postmarkList = postmarkListResult.postmark_list;
                if (postmarkList == null || postmarkList.isEmpty()) {
                    return null;
                }

                // first holds the background models and second holds the postmarks. Both are
                // non-empty at this point.
                return new Pair<>(result.bg_list, postmarkListResult.postmark_list);
            }

            @Override
            protected void onPostExecute(Pair<List<BgUrlListResult.Model>, ArrayList<PostmarkListResult.Postmark>> result) {
                // Fetched before the null check because the guide choice below needs the fragment
                // count even on failure.
                List<EditBackgroundFragment> allFragments = mAdapter.getAllFragments();

                // 拿到背景图数据和贴片数据后，为页面设置数据，并隐藏正在加载页面
                if (result != null) {
                    indicator.setData(result.first);

                    for (EditBackgroundFragment fragment : allFragments) {
                        // Every page starts with the first background and the first postmark.
                        // get(0) cannot fail because doInBackground rejected empty lists.
                        fragment.setModelAndPostmark(result.first.get(0), result.second.get(0));
                    }

                    progressLayout.setVisibility(View.GONE);
                }

                // 接口返回之后再进行布局的调整和新手引导的展示
                int recyclerViewTopMargin = adjustRecyclerMargins();

                //背景图的新手引导
                if (allFragments.size() > 1) {
                    showBackgroundGuide(recyclerViewTopMargin);
                } else {
                    showPostmarkGuide(recyclerViewTopMargin);
                }
            }
        }.execute(ThreadType.IO_THREAD);

    }

    /**
     * RecyclerView 切换新的页面的时候回调
     *
     * @param fromPosition 前一个页面
     * @param toPosition   将要进行切换的页面
     */
    private void onPageChanged(int fromPosition, int toPosition) {
        // 如果设置了同步，则同步编辑内容
        boolean isSync = mCheckBox.isChecked();
        // Text is copied from the page being left to every page, the new page included, so edits
        // carry forward while sync is on.
        if (isSync) {
            EditBackgroundFragment preFragment = mAdapter.getFragmentAt(fromPosition);
            String[] newContent = preFragment.getSyncContent();
            List<EditBackgroundFragment> allFragments = mAdapter.getAllFragments();

            for (EditBackgroundFragment fragment : allFragments) {
                fragment.setSyncContent(newContent);
            }
        }

        // 切换页面指示器的状态
        EditBackgroundFragment fragment = mAdapter.getFragmentAt(toPosition);
        // The indicator highlights the background model of the newly centred page.
        indicator.setCurrentItem(fragment.getModel());

        // 打点
        EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_OPPOSITE_PAGE_SD);
    }

    /**
     * 背景图的动画效果
     */
    private void updateScaleEffect() {
        // Avoids dividing by zero before the first child has been measured.
        if (itemWidth == 0) {
            return;
        }

        // 偏移量可以说是从0.0~1.0
        float factor = Math.abs(scrollOffset - currentPosition * itemWidth) / 1F / itemWidth;
        // Floors the factor at a tiny positive value so it is never exactly zero.
        factor = Math.max(factor, 0.0001f);

        // 获取当前前一个，当前，后一个
        View preView = null;
        View curView = null;
        View nextView = null;
        if (currentPosition > 0) {
            preView = layoutManager.findViewByPosition(currentPosition - 1);
        }
        curView = layoutManager.findViewByPosition(currentPosition);
        // Neighbours are looked up only inside the adapter range. findViewByPosition returns null
        // for positions that are not laid out, and the null checks below handle that.
        if (currentPosition < mAdapter.getItemCount() - 1) {
            nextView = layoutManager.findViewByPosition(currentPosition + 1);
        }

        // 前一个页面从0.9338到1，当前页面从1到0.9338，后一个页面从0.9338到1，
        if (preView != null) {
            // 0.06620002 is 1 - 0.9338. At factor 0.5 the neighbours scale to 0.9669 and the
            // current page shrinks to the same 0.9669.
            preView.setScaleY(0.9338f + 0.06620002f * factor);
        }
        if (curView != null) {
            curView.setScaleY(1 - 0.06620002f * factor);
        }
        if (nextView != null) {
            nextView.setScaleY(0.9338f + 0.06620002f * factor);
        }
    }

    /**
     * 背景图的新手引导
     */
    private void showBackgroundGuide(int recyclerViewTopMargin) {
        // Anchors the guide with right = container width / 4.5 (240 for a width of 1080). Top is
        // the title bar height plus the RecyclerView top margin plus a fixed fraction of the
        // container height.
        Rect rect = new Rect();
        rect.right = (int) (popWindowContainer.getWidth() / 4.5f);
        rect.top = titleBar.getHeight() + recyclerViewTopMargin + (int) (popWindowContainer.getHeight() / 1.674771f);
        GuideShowManager.showPostCardBackgroundGuideView(rect, this);
    }

    /**
     * With no intent, both loads are skipped and the progress layout is never shown.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The list goes to the adapter as-is and may be null if the extra is absent.
        ArrayList<PostCardItem> postCardList = intent.getParcelableArrayListExtra(EXTRA_DATA);
        mAdapter.setData(postCardList);
        mAdapter.notifyDataSetChanged();
        // The background/postmark task and the phrase request run independently, and neither waits
        // for the other.
        loadBackgroundData();
        loadContentList();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        titleBar.setTitleText("编辑明信片反面");
        // The title bar back arrow opens the same leave confirmation as the hardware back key.
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View view) {
                showLeaveDialog();
            }
        });
        nextButton.setOnClickListener(this);
        nextButton.setBackground(new MJStateDrawable(R.drawable.bg_corner_solid_blue));
        // Every user toggle opens the sync dialog. showSyncDialog detaches this listener while it
        // reverts a cancelled toggle.
        mCheckBox.setOnCheckedChangeListener(this);
        switchTextView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // 图片指示器的单击事件
        indicator.setItemClickListener(new EditBackgroundIndicator.OnItemClickListener() {
            @Override
            public void onClick(int position, BgUrlListResult.Model model) {
                // An indicator tap applies the chosen background to the current page only, even
                // when sync is on.
                EditBackgroundFragment fragment = mAdapter.getCurrentFragment();
                if (fragment != null) {
                    fragment.updateModel(model);
                }
            }
        });

        //图片指示器的选中事件
        indicator.setItemSelectedListener(new EditBackgroundIndicator.OnItemSelectedListener() {
            @Override
            public void onSelected(int position, BgUrlListResult.Model model) {
                // This only prompts. The Next handler checks every page again before it allows
                // saving.
                if (model.is_vip == 1 && !AccountProvider.getInstance().getIsVip()) {
                    showVipDialog();
                }
            }
        });

        // 翻页的监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // RecyclerView滚动的回调（dx：水平方向的偏移量，dy：垂直方向的偏移量）
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 更新当前位置和缩放效果
                updateCurrentPosition(dx);
                // Position must be updated before scaling, because updateScaleEffect reads
                // currentPosition.
                updateScaleEffect();

                // 位置变更时触发页面切换
                if (lastPosition != currentPosition) {
                    onPageChanged(lastPosition, currentPosition);
                    lastPosition = currentPosition;
                }
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            // 按下时隐藏气泡、常用寄语和键盘
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On touch-down, popups, the phrase panel and the keyboard are dismissed.
                // Returning false lets the RecyclerView still handle the gesture and scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideEditTopPopup();
                    hideEditBottomPopup();
                    hideFastCommentLayout();
                    DeviceTool.hideKeyboard(view);
                }
                return false;
            }
        });
    }

    /**
     * 显示小贴士的气泡
     */
    public void showEditTopPopup() {
        // The popup is inflated and added once, at 25% of the container width and 47% of its
        // height. Later calls only switch its visibility.
        if (topPopupView == null) {
            topPopupView = getLayoutInflater().inflate(R.layout.mjpostcard_view_edit_bg_top, null);
            topPopupView.measure(0, 0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) (popWindowContainer.getWidth() * 0.25f);
            layoutParams.topMargin = (int) (popWindowContainer.getHeight() * 0.47f);
            popWindowContainer.addView(topPopupView, layoutParams);
        }
        if (topPopupView.getVisibility() == View.GONE) {
            topPopupView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏小贴士的气泡
     */
    public void hideEditTopPopup() {
        if (topPopupView != null && topPopupView.getVisibility() == View.VISIBLE) {
            topPopupView.setVisibility(View.GONE);
        }
    }

    /**
     * 贴片的新手引导
     */
    private void showPostmarkGuide(int recyclerViewTopMargin) {
        // Uses the same anchor formula as showBackgroundGuide, so both guides point at the same
        // spot.
        Rect rect = new Rect();
        rect.right = (int) (popWindowContainer.getWidth() / 4.5f);
        rect.top = titleBar.getHeight() + recyclerViewTopMargin + (int) (popWindowContainer.getHeight() / 1.674771f);

        GuideShowManager.showPostmarkGuideView(rect, this);
    }


    public void showEditBottomPopup() {
        // Inflated and added once, at 56% of the container width and 79% of its height; afterwards
        // only its visibility changes.
        if (bottomPopupView == null) {
            bottomPopupView = getLayoutInflater().inflate(R.layout.mjpostcard_view_edit_bg_bottom, null);
            bottomPopupView.measure(0, 0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) (popWindowContainer.getWidth() * 0.56f);
            layoutParams.topMargin = (int) (popWindowContainer.getHeight() * 0.79f);
            popWindowContainer.addView(bottomPopupView, layoutParams);
        }
        if (bottomPopupView.getVisibility() == View.GONE) {
            bottomPopupView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEditBottomPopup() {
        if (bottomPopupView != null && bottomPopupView.getVisibility() == View.VISIBLE) {
            bottomPopupView.setVisibility(View.GONE);
        }

    }

    /**
     * 呼起选择"贴片"页面的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择完贴片的回调
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_POSTMARK) {
            PostCardItem postCardItem = data.getParcelableExtra("result_data_postcard");
            PostmarkListResult.Postmark postmark = data.getParcelableExtra("result_data_postmark");
            EditBackgroundFragment currentFragment = mAdapter.getCurrentFragment();

            if (currentFragment != null) {
                // Passes both the returned postmark and the returned card's post_mark to the
                // current page.
                currentFragment.updatePostmark(postmark, postCardItem.post_mark);
            }
        }
    }

    /**
     * 显示是否需要同步其他页面信息的弹窗
     */
    private void showSyncDialog(final boolean isSync) {
        // The button labelled "确认" (Confirm) is wired as negative and applies the change. "取消"
        // (Cancel) is positive and reverts the checkbox. Tapping outside cannot dismiss the
        // dialog.
        new MJDialogDefaultControl.Builder(this)
                .title("提示")
                .content(isSync ? "确认所有寄件人、收件人不允许单独编辑，需要保持一致，之前调整的内容将不再保留？" : "确认所有寄件人、收件人可以单独编辑，不需要保持一致？")
                .negativeText("确认")
                .positiveText("取消")
                .canceledOnTouchOutside(false)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // The listener is detached so that setChecked does not call
                        // onCheckedChanged and reopen this dialog. Setting !isSync restores the
                        // state from before the toggle.
                        mCheckBox.setOnCheckedChangeListener(null);
                        mCheckBox.setChecked(!isSync);
                        mCheckBox.setOnCheckedChangeListener(EditBackgroundActivity.this);
                    }
                })
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        //将当前页面的内容同步到其他页面
                        EditBackgroundFragment currentFragment = mAdapter.getCurrentFragment();
                        String[] content = currentFragment.getSyncContent();
                        List<EditBackgroundFragment> allFragments = mAdapter.getAllFragments();
                        for (EditBackgroundFragment fragment : allFragments) {
                            fragment.setSyncContent(content);
                        }
                    }
                })
                .negativeTextColor(0xFF666666)
                .positiveTextColor(0xFF666666)
                .show();
    }

    /**
     * 同步勾选框改变的回调
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        showSyncDialog(isChecked);
    }

    @Override
    public void onClick(View v) {
        // Returns early whenever Utils.canClick() reports false.
        if (!Utils.canClick()) {
            return;
        }

        int id = v.getId();

        if (id == R.id.tv_next) {
            // For non-VIP accounts, pages are scanned in order. A page with no model aborts the
            // whole action without saving. The first page with is_vip == 1 is scrolled into view
            // and the VIP dialog is shown.
            if (!AccountProvider.getInstance().getIsVip()) {
                List<EditBackgroundFragment> allFragments = mAdapter.getAllFragments();
                for (EditBackgroundFragment fragment : allFragments) {
                    BgUrlListResult.Model model = fragment.getModel();
                    if (model == null) {
                        return;
                    }

                    if (model.is_vip == 1) {
                        int index = allFragments.indexOf(fragment);
                        mRecyclerView.smoothScrollToPosition(index);
                        showVipDialog();
                        return;
                    }
                }
            }

            // The task receives this activity as both context and callback, and its result arrives
            // in onSaveSuccess. It is kept in a field so onDestroy can cancel it.
            saveTask = new PostCardSaveBackImageTask(this, this);
            saveTask.execute(ThreadType.IO_THREAD);

            // 打点
            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_OPPOSITE_NEXT_CK);

            // Reports "0" when sync is checked and "1" when it is not.
            String hintSw = mCheckBox.isChecked() ? "0" : "1";
            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_OPPOSITE_HINT_SW, hintSw);
        } else if (id == R.id.tv_switch) {
            // Hides the keyboard and restyles the switch label as a plain 16dp dark heading, the
            // reverse of the styling that showFastCommentLayout applies.
            DeviceTool.hideKeyboard(switchTextView);
            switchTextView.setTextColor(0xFF323232);
            switchTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            switchTextView.setText("常用寄语列表");
            switchTextView.setBackgroundDrawable(null);
        } else if (id == R.id.rl_close) {
            // 关闭常用寄语并滚动到顶部
            hideFastCommentLayout();
            // Closing the phrase panel also scrolls the content back to the top.
            scrollContent(true);
            DeviceTool.hideKeyboard(closeView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 重置item宽度，滚动时重新计算
        itemWidth = 0;

        if (mAdapter != null) {
            // 清除每个fragment的视图
            List<EditBackgroundFragment> allFragments = mAdapter.getAllFragments();
            // Each page drops its view before notifyDataSetChanged rebinds the pages.
            for (EditBackgroundFragment fragment : allFragments) {
                fragment.clearView();
            }

            // 重新绘制
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_edit_background);

        // Order matters: initView creates the layout manager and adapter that initEvent and
        // initData use.
        initView();
        initEvent();
        initData();

        //进入时打点
        EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_OPPOSITE_PAGE_SW);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the save task only while it is still running and not already cancelled.
        if (saveTask != null && !saveTask.isCancelled() && saveTask.getStatus() == MJAsyncTask.Status.RUNNING) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    /**
     * 截取返回键操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the screen closes only through the leave
        // dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showLeaveDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回调接口
     */
    @Override
    public void onSaveSuccess(ArrayList<PostCardItem> list) {
        // On success, the index-class extra and the saved list are forwarded to the order screen.
        // finish() then removes this screen from the back stack.
        Intent intent = new Intent(this, OrderConfirmActivity.class);
        // The 5 is only an initial capacity; two entries are actually stored.
        Bundle bundle = new Bundle(5);
        if (getIntent() != null) {
            bundle.putSerializable("extra_data_indexactivity_class", getIntent().getSerializableExtra("extra_data_indexactivity_class"));
        }

        bundle.putParcelableArrayList("extra_data_postcard_list", list);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * 常用评语的点击回调
     */
    @Override
    public void onTextItemClick(String content) {
        // Writes the tapped phrase into the current page's content input, replacing its text.
        EditBackgroundFragment currentFragment = mAdapter.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.getContentInputView().setText(content);
        }
    }

    /**
     * 切换contentTextView的位置，top-true，bottom-false
     */
    public void scrollContent(boolean top) {
        if (top) {
            scrollView.scrollTo(0, 0);
        } else {
            // 3000 is simply a large offset: ScrollView clamps scrollTo to its maximum range, so
            // this reaches the bottom.
            scrollView.scrollTo(0, 3000);
        }
    }

    private void initView() {
        rootLayout = findViewById(R.id.root_layout);
        progressLayout = findViewById(R.id.rl_progress_layout);
        titleBar = findViewById(R.id.title_layout);
        nextButton = findViewById(R.id.tv_next);
        scrollView = findViewById(R.id.sv_layout);
        popWindowContainer = findViewById(R.id.pop_window_container);
        mRecyclerView = findViewById(R.id.recycler_view);
        indicator = findViewById(R.id.indicator);
        mCheckBox = findViewById(R.id.cb_check);
        inputLayout = findViewById(R.id.view_input_layout);
        fastSelectRecyclerView = findViewById(R.id.rv_fast_select);
        switchTextView = findViewById(R.id.tv_switch);
        closeView = findViewById(R.id.rl_close);

        // 水平方向的布局管理器
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // 按页对齐滑动
        final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);

        mAdapter = new EditBackgroundAdapter(getSupportFragmentManager());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showLeaveDialog() {
        // "确认" is the negative button and finishes the screen. "取消" only dismisses the dialog, and
        // tapping outside cancels it.
        new MJDialogDefaultControl.Builder(this)
                .content("确认离开当前页面吗，离开内容编辑将不会保存？")
                .negativeText("确认")
                .positiveText("取消")
                .canceledOnTouchOutside(true)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        finish();
                    }
                })
                .negativeTextColor(0xFF666666)
                .positiveTextColor(0xFF666666)
                .show();
    }

    /**
     * 显示调起VIP的弹窗
     */
    private void showVipDialog() {
        // Prevents a second VIP dialog from stacking on one that is already showing.
        if (vipDialog != null && vipDialog.isShowing()) {
            return;
        }

        vipDialog = new MJDialogDefaultControl.Builder(this)
                .content("\n开通VIP会员，专享精美模板\n")
                .contentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .negativeText("以后再说")
                .positiveText("去开通")
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // Opens the member/order route with source 25 and this activity's class
                        // attached.
                        MJRouter.getInstance().build("member/order")
                                .withInt("source", 25)
                                .withSerializable(EXTRA_DATA_INDEXACTIVITY_CLASS, EditBackgroundActivity.class)
                                .start();
                    }
                })
                .negativeTextColor(0xFF4294EA)
                .positiveTextColor(0xFF4294EA)
                .show();
    }

    public void hideFastCommentLayout() {
        inputLayout.setVisibility(View.GONE);
    }

    public void showFastCommentLayout() {
        // Restyles the switch label as an active 14dp white-on-blue chip before the panel is
        // shown.
        switchTextView.setTextColor(0xFFFFFFFF);
        switchTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        switchTextView.setText("常用寄语");
        switchTextView.setBackgroundResource(R.drawable.bg_corner_solid_blue);
        inputLayout.setVisibility(View.VISIBLE);

        // 设置常用评语的高度
        if (fastSelectLayoutParams != null && fastSelectLayoutParams.height > 0) {
            return;
        }

        // Estimates the keyboard height as max(screen height, root height) minus the visible frame
        // height minus the status bar. For example, 2340 - 1400 - 80 = 860.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top;
        int layoutHeight = rootLayout.getHeight();
        int desktopLayoutHeight = Math.max(GlobalUtils.getScreenHeightWithoutCache(this), layoutHeight);
        int keyboardHeight = desktopLayoutHeight - visibleHeight - DeviceTool.getStatusBarHeight();

        // When no keyboard is detected (height <= 0), the list stays unsized and without an
        // adapter, and the next call tries again.
        if (keyboardHeight > 0) {
            fastSelectLayoutParams = fastSelectRecyclerView.getLayoutParams();
            fastSelectLayoutParams.height = keyboardHeight;
            fastSelectRecyclerView.setLayoutParams(fastSelectLayoutParams);
            fastSelectRecyclerView.requestLayout();

            // The adapter is created once, with whatever contentList holds at that moment,
            // possibly null if phrases have not loaded.
            if (fastSelectRecyclerView.getAdapter() == null) {
                fastSelectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                EditBackgroundFastSelectAdapter adapter = new EditBackgroundFastSelectAdapter(this);
                adapter.setData(contentList);
                adapter.setOnTextItemClickListener(this);
                fastSelectRecyclerView.setAdapter(adapter);
            }
        }
    }
}
