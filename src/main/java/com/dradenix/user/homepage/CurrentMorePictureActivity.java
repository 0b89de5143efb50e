/*
 * Shows one month of a user's pictures in a three-column grid. The grid is backed by
 * PerMothPictureAdapter and filled by CurrentMothPicturePresenter from the title, year-month and
 * sns id passed in the intent. The edit action is shown only when that id matches the account's
 * own sns id. In edit mode the adapter's mEditStatus makes taps select pictures, the title shows
 * the count, and the bottom bar sends selectedItems to the presenter for removal; outside edit
 * mode a tap opens the detail screen over picItems. Scrolling to the end pages through the
 * presenter unless mFooterStatus is 4, and the time between resume and pause is reported as a
 * statistic.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.detail.DeletePictureListEvent;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.user.R;
import com.dradenix.user.homepage.presenter.CurrentMothPicturePresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurrentMorePictureActivity extends BaseLiveViewActivity implements View.OnClickListener, CurrentMothPicturePresenter.CurrentMothPictureCallBack {
    /**
     * Intent extra keys read in initWindow; callers must put the title, year-month and sns id
     * under these names.
     */
    public static String TITLE_NAME = "title_name";
    public static String YEAR_MONTH = "year_month";
    public static String SNS_ID = "sns_id";

    private RecyclerView recyclerView;

    private MJTitleBar titleBar;
    private MJTitleBar.ActionText editAction;

    private PerMothPictureAdapter adapter;
    private CurrentMothPicturePresenter presenter;
    private String titleName;
    public String mYearMonth;
    public long mSnsId;
    /**
     * The list fillData receives as cachePicList. Detail screens and index lookups use it, while
     * the adapter is given the other list.
     */
    private ArrayList<UserPhotoListResult.PicItem> picItems;
    private long resumeTime;
    /**
     * Created on the first selection, so it can still be null; exitEditMode checks for that.
     */
    private ArrayList<UserPhotoListResult.PicItem> selectedItems;
    private LinearLayout deleteLayout;
    TranslateAnimation showDeleteAnimation;
    TranslateAnimation hideDeleteAnimation;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_current_more_picture);
        Intent intent = getIntent();
        if (intent != null) {
            titleName = intent.getStringExtra(TITLE_NAME);
            mYearMonth = intent.getStringExtra(YEAR_MONTH);
            // Falls back to 0 when the extra is absent.
            mSnsId = intent.getLongExtra(SNS_ID, 0);
        }
    }

    @Override
    protected void initView() {
        // Paired with unRegister in onDestroy so that DeletePictureEvent receives deletion events.
        Bus.getInstance().register(this);
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        mStatusLayout.showLoadingView();
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new PerMothPictureAdapter(this);
        recyclerView.setAdapter(adapter);

        // The presenter needs mYearMonth and mSnsId, so initWindow must already have read the
        // intent.
        presenter = new CurrentMothPicturePresenter(this, mYearMonth, mSnsId);
        presenter.loadData(true);

        // Compares the account's sns id with the decimal text of mSnsId, so an id of 12345 must
        // match "12345" exactly for the edit action to stay visible.
        if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(mSnsId))) {
            titleBar.showRightLayout();
        } else {
            titleBar.hideRightLayout();
        }
    }

    /**
     * Restores the title bar to its normal state (back view, edit text, original title) and clears
     * the adapter's check state and the selection. Callers reset mEditStatus themselves.
     */
    private void exitEditMode() {
        hideDeleteLayout();
        titleBar.showBackView();
        titleBar.removeAllActions();
        editAction.replaceText(R.string.edit);
        titleBar.addAction(editAction);
        adapter.clearCheckStatus();

        if (selectedItems != null) {
            selectedItems.clear();
        }
        titleBar.setTitleText(titleName);
    }

    @Override
    protected void initEvent() {
        titleBar.setTitleText(titleName);
        titleBar.setActionTextColor(0xff4294ea);
        // Inside this anonymous class, this is editAction itself, so the cancel text replaces its
        // own label.
        editAction = new MJTitleBar.ActionText(R.string.edit) {
            @Override
            public void performAction(View view) {
                if (adapter.mEditStatus) {
                    adapter.mEditStatus = false;
                    exitEditMode();
                } else {
                    showDeleteLayout();
                    titleBar.hideBackView();
                    titleBar.removeAllActions();
                    this.replaceText(R.string.cancel);
                    titleBar.addAction(this);
                    adapter.mEditStatus = true;
                }
                adapter.notifyDataSetChanged();
            }
        };
        titleBar.addAction(editAction);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    int extent = recyclerView.computeVerticalScrollExtent();
                    int range = recyclerView.computeVerticalScrollRange();
                    int offset = recyclerView.computeVerticalScrollOffset();
                    // footer status 4 means there is no more data to load
                    if ((offset + extent) >= range) {
                        if (adapter.mFooterStatus != 4) {
                            presenter.loadData(false);
                        }

                    }
                }
            }
        });

        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStatusLayout.showLoadingView();
                presenter.loadData(true);
            }
        });

        adapter.setOnItemClickListener(new AbsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The item's isCheck decides whether it is added or removed, so the flag must
                // already reflect the tap when this runs.
                UserPhotoListResult.PicItem picItem = (UserPhotoListResult.PicItem) view.getTag();
                if (adapter.mEditStatus) {
                    if (selectedItems == null) {
                        selectedItems = new ArrayList<>();
                    }
                    if (picItem.isCheck) {
                        selectedItems.add(picItem);
                    } else {
                        selectedItems.remove(picItem);
                    }
                    // The title becomes the selected-count string, formatted with the current
                    // size.
                    titleBar.setTitleText(DeviceTool.getStringById(R.string.selected_picture, selectedItems.size()));
                } else {
                    if (picItems != null) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_PIC_CLICK, "2");
                        ArrayList<ThumbPictureItem> thumbPictureList = toThumbPictureList(picItems);
                        // The index is looked up in picItems, which is the same list converted for
                        // the detail screen, so the positions line up.
                        int index = picItems.indexOf(picItem);
                        openPictureDetail(index, thumbPictureList);
                    }
                }
            }
        });

        deleteLayout.setOnClickListener(this);
    }

    private ArrayList<ThumbPictureItem> toThumbPictureList(ArrayList<UserPhotoListResult.PicItem> list) {
        ArrayList<ThumbPictureItem> thumbPictureItems = new ArrayList<>();
        for (IPicture item : list) {
            ThumbPictureItem thumbPictureItem = new ThumbPictureItem();
            thumbPictureItem.id = item.id();
            thumbPictureItem.url = item.url();
            thumbPictureItem.width = item.width();
            thumbPictureItem.height = item.height();
            thumbPictureItems.add(thumbPictureItem);
        }
        return thumbPictureItems;
    }

    private void openPictureDetail(int index, ArrayList<ThumbPictureItem> thumbPictureList) {
        Intent intent = new Intent(this, PictureDetailActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbPictureList);
        bundle.putInt("extra_data_target_position", index);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }

    @Override
    public void fillData(ArrayList<UserPhotoListResult.PicItem> list, ArrayList<UserPhotoListResult.PicItem> cachePicList) {
        // The two lists are kept apart: the adapter displays list, while taps resolve against
        // cachePicList.
        this.picItems = cachePicList;
        adapter.setData(list);
    }

    @Override
    public void loadDataComplete(boolean isRefresh) {
        if (isRefresh) {
            if (adapter.getItemCount() == 0) {
                titleBar.hideRightLayout();
                mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_picture, DeviceTool.getStringById(R.string.regrettably), DeviceTool.getStringById(R.string.no_uploaded_pic), null, null);
            } else {
                mStatusLayout.hideStatusView();
            }
        } else {
            if (adapter.getItemCount() != 0) {
                adapter.mFooterStatus = 2;
                adapter.notifyDataSetChanged();
            } else {
                showErrorView();
            }
        }
    }


    @Override
    public void noMoreData(boolean isEnd) {
        if (isEnd) {
            adapter.mFooterStatus = 4;
        } else {
            adapter.mFooterStatus = 1;
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int viewID = v.getId();
        // The whole delete bar is the click target, and it sends the current selection to the
        // presenter.
        if (viewID == R.id.ll_delete_layout) {
            presenter.removeSelectedPictures(selectedItems);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of the visible period measured in onPause.
        resumeTime = System.currentTimeMillis();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Elapsed milliseconds since the last resume; resumed at 10000 and paused at 25000 reports
        // 15000.
        long durationTime = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_DURATION, "", durationTime);
    }

    private TranslateAnimation.AnimationListener listener = new TranslateAnimation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            deleteLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private TranslateAnimation.AnimationListener hideListener = new TranslateAnimation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            deleteLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private void showDeleteLayout() {
        if (showDeleteAnimation == null) {
            // The bar starts 46.5dp below its resting place and slides up over 500 ms. The
            // listener makes it visible when the animation starts.
            showDeleteAnimation = new TranslateAnimation(0, 0, DeviceTool.dp2px(46.5f),
                    0);
            showDeleteAnimation.setDuration(500);
            showDeleteAnimation.setAnimationListener(listener);
        }
        deleteLayout.startAnimation(showDeleteAnimation);
    }

    private void hideDeleteLayout() {
        if (hideDeleteAnimation == null) {
            hideDeleteAnimation = new TranslateAnimation(0, 0, 0,
                    DeviceTool.dp2px(46.5f));
            hideDeleteAnimation.setDuration(500);
            hideDeleteAnimation.setAnimationListener(hideListener);
        }
        deleteLayout.startAnimation(hideDeleteAnimation);
    }

    @Override
    public void removeSelectedPictureSuccess(boolean success) {
        adapter.mEditStatus = false;
        adapter.clearPicItemList();
        exitEditMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeletePictureEvent(DeletePictureListEvent event) {
        if (presenter != null) {
            presenter.DeletePictureEvent(event);
        }
    }
}
